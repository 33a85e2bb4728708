/*
 * Keeps one shared SerialPort per port name in a singleton enum and tracks which names are
 * currently lent out. All three methods are synchronized on the singleton, so the map and the
 * in-use set change together.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.model.ValidationUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import jssc.SerialPort;
import jssc.SerialPortException;

public enum SerialPortObjectPool {

    INSTANCE;

    private Map<String, SerialPort> pool = new HashMap<>();

    private Set<String> inUsePorts = new HashSet<>();

    /**
     * Reuses the pooled port only if it is open and not lent out. Otherwise it opens and
     * configures a new port (115200 baud, 8N1, RTS and DTR on), replacing any pooled entry for
     * that name.
     */
    public synchronized SerialPort getPort(String portName) throws SerialPortException {
        ValidationUtil.validateNotNull(portName, "port name cann't be null");
        SerialPort port = pool.get(portName);
        if (port != null && port.isOpened() && !inUsePorts.contains(portName)) {
            inUsePorts.add(portName);
            return port;
        }

        port = new SerialPort(portName);
        port.openPort();
        port.setParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE, true, true);
        pool.put(portName, port);
        inUsePorts.add(portName);

        return port;

    }

    /**
     * Only clears the in-use mark; the port stays open in the pool for reuse.
     */
    public synchronized void returnPort(SerialPort port) {
        ValidationUtil.validateNotNull(port, "port  cann't be null");
        inUsePorts.remove(port.getPortName());
    }

    /**
     * Removes the port from the pool before closing it, so the next getPort for that name opens a
     * fresh one.
     */
    public synchronized void closedPort(SerialPort port) throws SerialPortException {
        ValidationUtil.validateNotNull(port, "port  cann't be null");
        inUsePorts.remove(port.getPortName());
        pool.remove(port.getPortName());
        port.closePort();
    }
}
