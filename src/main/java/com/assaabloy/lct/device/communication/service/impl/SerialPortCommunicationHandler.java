/*
 * Wraps one jssc SerialPort and carries out request and response exchanges with a device over it.
 * Every write goes through writeBytes or writeByte, which run the jssc write on a separate thread,
 * give up after two seconds and close the port on failure. Reads poll the port by sleeping and
 * then draining whatever bytes are buffered. They collect bytes until a deadline, a run of null
 * polls or an expected token ends the loop. Serial errors become CommunicationException carrying
 * the port name, and interrupted sleeps become AbortedException. openPort replaces the shared port
 * field, so later calls use the newly opened object.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortTimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SerialPortCommunicationHandler class wrapper around serial port object.
 *
 */
public class SerialPortCommunicationHandler implements CommunicationHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(SerialPortCommunicationHandler.class);
    private SerialPort serialPort;
    /**
     * Number of consecutive null polls that readResponse tolerates once some bytes have arrived;
     * setMaxFailureCount changes it.
     */
    private Integer maxFailureCount = 5;
    /**
     * When true, each transmitted frame is logged in hex.
     */
    private Boolean logTX = true;

    public SerialPortCommunicationHandler(SerialPort serialPort) {
        this.serialPort = serialPort;
    }

    /**
     * Purges both buffers before writing, so bytes left from an earlier exchange are not read back
     * as this response. It then polls for up to responseTime ms, sleeping waitTime ms between
     * reads.
     */
    @Override
    public byte[] execute(byte[] command, int responseTime, int waitTime) throws CommunicationException, AbortedException {

        writeCommand(command);
        try {
            return readResponse(responseTime, waitTime);
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
    }

    @Override
    public void executeAndNoResponseRequired(byte[] command) throws CommunicationException, AbortedException {
        writeCommand(command);
    }

    /**
     * Clears the receive and transmit buffers before writing. The single-byte overload writes
     * without purging.
     */
    @Override
    public void writeTerminal(byte[] bytesToWrite) throws CommunicationException {
        try {
            serialPort.purgePort(SerialPort.PURGE_RXCLEAR | SerialPort.PURGE_TXCLEAR);
            writeBytes(bytesToWrite);
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }
    }

    @Override
    public void writeTerminal(byte bytesToWrite) throws CommunicationException {

        try {
            writeByte(bytesToWrite);

        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }
    }

    /**
     * Decodes the bytes with the platform default charset and polls every 30 ms. readTerminalBytes
     * uses the same loop with a 300 ms cycle and returns the raw bytes.
     */
    @Override
    public String readTerminal(int responseTime) throws CommunicationException, AbortedException {
        String response = "";

        try {
            response = new String(readResponse(responseTime, 30));
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
        return response;
    }

    @Override
    public byte[] readTerminalBytes(int responseTime) throws CommunicationException, AbortedException {
        byte[] data = null;
        try {
            data = readResponse(responseTime, 300);
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
        return data;

    }

    @Override
    public byte[] readReaderTerminalBytes(int responseTime, int waitTime) throws CommunicationException, AbortedException {
        byte[] data = null;
        try {
            data = readReaderResponse(responseTime, waitTime);
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
        return data;

    }

    /**
     * No purge happens here, so any bytes already buffered before the write become part of the
     * returned text.
     */
    @Override
    public String writeAndReadTerminal(byte[] bytesToWrite, int timeout, int oneReadCycleTime) throws CommunicationException, AbortedException {
        String response = "";

        try {
            writeBytes(bytesToWrite);
            response = new String(readResponse(timeout, oneReadCycleTime));
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
        return response;
    }

    /**
     * Returns everything read, not only the part up to the token; readTerminalForExpectedResponse
     * decides when reading stops.
     */
    @Override
    public String writeAndReadTerminalForExpectedResponse(byte[] bytesToWrite, int responseTime, String... expectedTokens) throws CommunicationException, AbortedException {
        String response = "";

        try {
            writeBytes(bytesToWrite);
            response = new String(readTerminalForExpectedResponse(responseTime, expectedTokens));
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (InterruptedException e) {
            throw new AbortedException("Aborted");
        }
        return response;
    }

    /**
     * jssc readBytes(1) waits for one byte; the method returns -1 if that read yields nothing.
     */
    @Override
    public byte readTerminalByte() throws CommunicationException {

        try {
            byte[] data = serialPort.readBytes(1);
            if (data == null || data.length == 0) {
                return (byte) -1;
            }

            return data[0];
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }
    }

    /**
     * The timeout is in milliseconds. An expired wait is reported as -1 rather than as an
     * exception.
     */
    @Override
    public byte readTerminalByte(int timeout) throws CommunicationException {

        try {
            byte[] data = serialPort.readBytes(1, timeout);
            if (data == null || data.length == 0) {
                return (byte) -1;
            }

            return data[0];
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        } catch (SerialPortTimeoutException e) {
            return (byte) -1;
        }
    }

    /**
     * Reapplies the full port settings (115200 baud, 8 data bits, 1 stop bit, no parity) with RTS
     * set to the argument and DTR always on. It returns the boolean result of setParams.
     */
    @Override
    public boolean setRTS(boolean enabled) throws CommunicationException {
        try {
            return serialPort.setParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, enabled, true);
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }
    }

    private void writeCommand(byte[] command) throws CommunicationException {

        try {
            serialPort.purgePort(SerialPort.PURGE_RXCLEAR | SerialPort.PURGE_TXCLEAR);
            writeBytes(command);

        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }

    }

    /**
     * Runs the write on a fresh single-thread executor, so a write that blocks can be abandoned
     * after two seconds. A timeout, an interruption or a failure inside the write closes the port
     * before throwing, so the port must be reopened, for example through openPort, before further
     * use. The finally block shuts the executor down, which also interrupts a write still in
     * progress.
     */
    private void writeBytes(byte[] command) throws CommunicationException, SerialPortException {
        if (logTX) {
            LOGGER.info("{} TX: {}", serialPort.getPortName(), HexStringUtils.toHex(command, " ").toUpperCase());
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(new Callable() {

            @Override
            public Boolean call() throws SerialPortException {

                return serialPort.writeBytes(command);
            }

        });

        try {
            future.get(2, TimeUnit.SECONDS);

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            serialPort.closePort();
            throw new CommunicationException(serialPort.getPortName(), e);
        }finally {
            executor.shutdownNow();
        }


    }

    /**
     * Same timed write as writeBytes, for a single byte logged as one hex value.
     */
    private void writeByte(byte command) throws CommunicationException, SerialPortException {
        if (logTX) {
            LOGGER.info("{} TX: {}", serialPort.getPortName(), HexStringUtils.toHex(command).toUpperCase());
        }

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(new Callable() {

            @Override
            public Boolean call() throws SerialPortException {

                return serialPort.writeByte(command);
            }

        });

        try {
            future.get(2, TimeUnit.SECONDS);

        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            serialPort.closePort();
            throw new CommunicationException(serialPort.getPortName(), e);
        }finally{
            executor.shutdownNow();
        }


    }


    /**
     * Performs a single read after a single waitTime sleep, with no polling loop.
     */
    private byte[] readReaderResponse( int responseTime, int waitTime) throws SerialPortException, InterruptedException {

        byte[] responseBytes = null;

        Thread.sleep(waitTime);
        responseBytes = serialPort.readBytes();

        LOGGER.info("{} RX: {}", serialPort.getPortName(), HexStringUtils.toHex(responseBytes).toUpperCase());

        return responseBytes;
    }

    /**
     * Polls every waitTime ms and keeps every byte received. Reading continues while nothing has
     * arrived and the deadline has not passed, while the last poll returned bytes, or while some
     * bytes exist and fewer than maxFailureCount consecutive polls have come back null. Example
     * with waitTime 30 and the default limit of 5: once data stops, five null polls (about 150 ms)
     * end the loop. If nothing ever arrives, the loop ends after responseTime ms with an empty
     * array.
     */
    private byte[] readResponse(int responseTime, int waitTime) throws SerialPortException, InterruptedException {


        long currentTimeInMillisec = System.currentTimeMillis();
        long responseTimeInMillisec = currentTimeInMillisec + responseTime;
        boolean isResponse = false;
        List<Byte> responseBytes = new ArrayList<>();
        byte[] lastResponseBytes = null;
        int failureCount = 0; //has done couple of consecutive failures, this failure need to be ignored.

        // The deadline is checked only while the buffer is empty, so a device that keeps sending
        // extends reading past responseTime.
        while ((responseBytes.isEmpty() && (responseTimeInMillisec - currentTimeInMillisec) >= 0L) ||
                (lastResponseBytes != null && lastResponseBytes.length != 0) ||
                (responseBytes.size() > 0 && failureCount < maxFailureCount)) {

            Thread.sleep(waitTime);
            lastResponseBytes = serialPort.readBytes();

            // Only a read that contains bytes resets the failure count. A null read increments it,
            // and an empty array leaves it unchanged.
            if (lastResponseBytes != null) {
                for (int i = 0; i < lastResponseBytes.length; i++) {
                    failureCount = 0;
                    responseBytes.add(lastResponseBytes[i]);
                }
            } else {
                failureCount++;
            }

            currentTimeInMillisec = System.currentTimeMillis();
        }


        byte[] returnData = getStringFromByteList(responseBytes);
        // Received data is logged only when something arrived.
        if (returnData.length > 0) {
            isResponse = true;
            LOGGER.info("{} RX: {}", serialPort.getPortName(), HexStringUtils.toHex(returnData).toUpperCase());
        }

        return returnData;

    }

    /**
     * Polls every 300 ms. The loop runs while no token has been seen and the deadline has not
     * passed, or while fewer than five consecutive null reads have occurred. So even after a token
     * appears, reading continues until five null polls in a row, roughly 1.5 s of silence.
     */
    private byte[] readTerminalForExpectedResponse(int responseTime, String... expectedTokens) throws SerialPortException, InterruptedException {
        //read data received from serial port approx every 300 milliseconds untill expected token is found
        //OR response time is unsuccessful.

        //TO DO : verify expected tokens
        long currentTimeInMillisec = System.currentTimeMillis();
        long responseTimeInMillisec = currentTimeInMillisec + responseTime;
        List<Byte> responseBytes = new ArrayList<>();
        byte[] lastResponseBytes = null;
        int failureCount = 0;

        while ((!responseContainAnyExpectedToken(responseBytes, expectedTokens) && (responseTimeInMillisec - currentTimeInMillisec) >= 0L) ||
                failureCount < 5) {

            Thread.sleep(300l);
            lastResponseBytes = serialPort.readBytes();

            if (lastResponseBytes != null) {

                for (int i = 0; i < lastResponseBytes.length; i++) {
                    failureCount = 0;
                    responseBytes.add(lastResponseBytes[i]);
                }
            } else {
                failureCount++;
            }

            currentTimeInMillisec = System.currentTimeMillis();
        }


        byte[] returnData = getStringFromByteList(responseBytes);
        LOGGER.info("{} RX: {}", serialPort.getPortName(), HexStringUtils.toHex(returnData).toUpperCase());
        return returnData;
    }

    /**
     * Decodes all collected bytes with the default charset on every call and returns true at the
     * first token found as a substring. A null list or null token array gives false.
     */
    private boolean responseContainAnyExpectedToken(List<Byte> responseByteList, String... expectedTokens) {

        boolean isTokenFound = false;
        if (responseByteList == null || expectedTokens == null) {
            return isTokenFound;
        }

        byte[] returnData = getStringFromByteList(responseByteList);
        String response = new String(returnData);

        for (String token : expectedTokens) {
            isTokenFound = response.contains(token);
            if (isTokenFound) {
                break;
            }
        }

        return isTokenFound;
    }

    /**
     * Copies the boxed byte list into a primitive array of the same size; an empty list gives an
     * empty array.
     */
    private byte[] getStringFromByteList(List<Byte> responseByteList) {
        byte[] returnData = new byte[responseByteList.size()];

        for (int i = 0; i < responseByteList.size(); i++) {
            returnData[i] = responseByteList.get(i);
        }
        return returnData;
    }


    @Override
    public SerialPort getPort() {
        return this.serialPort;
    }

    /**
     * Closes the port only if it is currently open, so a second call does not try to close it
     * again.
     */
    @Override
    public void closePort() throws CommunicationException {

        try {
            if (serialPort.isOpened()) {
                serialPort.closePort();
            }
        } catch (SerialPortException e) {
            throw new CommunicationException(serialPort.getPortName(), e);
        }
    }

    /**
     * Builds a new SerialPort for the current name and assigns it in finally. The field therefore
     * refers to the new object even when opening or configuring fails. In that case the exception
     * message carries the port name and the jssc error type.
     */
    @Override
    public void openPort() throws CommunicationException {
        String portName = this.serialPort.getPortName();
        SerialPort serialPort = new SerialPort(portName);
        try {
            serialPort.openPort();
            serialPort.setParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, true, true);

        } catch (SerialPortException e) {
            String message = String.format("Open lock port error on port: %1$s  Exception Type: %2$s", portName, e.getExceptionType());
            throw new CommunicationException(message, e);
        } finally {
            this.serialPort = serialPort;
        }
    }

    @Override
    public void setMaxFailureCount(Integer value) {
        this.maxFailureCount = value;
    }

    /**
     * The argument is stored directly in logTX, so passing true turns transmit logging on and
     * false turns it off.
     */
    @Override
    public void LogTXData(boolean disableLog) {
        this.logTX = disableLog;
    }

}
