/*
 * Reads a lock's description from one named port as a Callable, so an executor can run the lookup
 * and return the result through a Future. call gets a fresh DeviceMgmtService from
 * LockCommunicationServiceFactory and asks it for the lock on the port. It then marks the returned
 * ConnectedLock with that port, a Serial connection type and connected set to true. The instance
 * holds only its final port name, so the same object can be submitted many times, as Main does.
 */
package com.assaabloy.lct.device.communication;

import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;

import java.util.concurrent.Callable;

/**
 * Class will fetch the Lock Information from given port name.
 *
 */
final class LockInformationThread implements Callable<ConnectedLock> {

    private static final String CONNECTION_TYPE = "Serial";
    private final String portName;

    /**
     * Constructor, will take port name to identify the lock.
     * 
     * @param portName name of the port.
     */
    LockInformationThread(String portName) {
        this.portName = portName;
    }

    /**
     * Call method to instantiate the thread to execute.
     */
    @Override
    public ConnectedLock call() throws DeviceMgmtServiceException {
        return getLock(portName);
    }

    /**
     * Method to fetch the lock information from given port.
     * 
     * @param portName name of the port.
     * @return ConnectedLock object.
     * @throws DeviceMgmtServiceException if anything goes wrong while fetching the lock.
     */
    private ConnectedLock getLock(String portName) throws DeviceMgmtServiceException {
        DeviceMgmtService deviceMgmtService =
                LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();

        // Any DeviceMgmtServiceException from the lookup passes straight out of call, and a Future
        // wraps it in an ExecutionException.
        ConnectedLock lock = deviceMgmtService.getLockFromPort(portName);
        lock.setPort(portName);
        lock.setConnectionType(CONNECTION_TYPE);
        lock.setConnected(true);
        return lock;

    }

    /**
     * Repeats the lookup on the literal port string "portName" once a second until the thread is
     * interrupted or the service throws, and then only prints the exception.
     */
    Runnable r1 = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    System.out.println("COM36 Info!");
                    DeviceMgmtService deviceMgmtService =
                            LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();

                    deviceMgmtService.getLockFromPort("portName");
                    Thread.sleep(1000);
                }

            } catch (InterruptedException iex) {
                iex.printStackTrace();
            } catch (DeviceMgmtServiceException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Same loop as r1, but against COM1.
     */
    Runnable r2 = new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    System.out.println("COM1 Info!");
                    DeviceMgmtService deviceMgmtService =
                            LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();

                    deviceMgmtService.getLockFromPort("COM1");
                    Thread.sleep(1000);
                }
            } catch (InterruptedException iex) {
                iex.printStackTrace();
            } catch (DeviceMgmtServiceException e) {
                e.printStackTrace();
            }

        }
    };
}
