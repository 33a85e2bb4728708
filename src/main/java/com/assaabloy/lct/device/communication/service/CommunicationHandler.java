/*
 * Serial-line I/O contract over a jssc SerialPort: raw byte commands, text terminal reads and
 * writes, RTS control, and explicit port opening and closing.
 */
package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;

import jssc.SerialPort;

public interface CommunicationHandler {

	/**
	 * Returns the device's reply as raw bytes, unlike the terminal methods, which return a String.
	 */
	byte[] execute(byte[] command, int retryCount, int retryDealy) throws CommunicationException, AbortedException;

	void writeTerminal(byte[] command) throws CommunicationException;

	void writeTerminal(byte command) throws CommunicationException;

	String readTerminal(final int terminationTimeout) throws CommunicationException, AbortedException;

	String writeAndReadTerminal(byte[] command, int retryCount, final int terminationTimeout)
			throws CommunicationException, AbortedException;

	byte readTerminalByte() throws CommunicationException;

	byte readTerminalByte(final int timeOut) throws CommunicationException, AbortedException;

	byte[] readTerminalBytes(int readCount) throws CommunicationException, AbortedException;

	boolean setRTS(boolean toggle) throws CommunicationException;

	void closePort() throws CommunicationException;

	void openPort() throws CommunicationException;

	SerialPort getPort();

	/**
	 * Accepts any number of expected response strings as varargs, including none.
	 */
	String writeAndReadTerminalForExpectedResponse(final byte[] commands, final int retryCount,
			final String... expectedResponses) throws CommunicationException, AbortedException;

	/**
	 * Has the same command argument as execute but returns nothing and takes no retry arguments.
	 */
	void executeAndNoResponseRequired(byte[] command) throws CommunicationException, AbortedException;

	/**
	 * The Integer is boxed, so null is a possible argument.
	 */
	public void setMaxFailureCount(Integer maxFailureCount);

	public byte[] readReaderTerminalBytes(int readCount, int timeOut)
			throws CommunicationException, AbortedException;

	public void LogTXData(boolean logData);
}
