/*
 * Finds locks on the machine's serial ports by probing every port in parallel. One task per port
 * runs on a fixed pool sized to the port count. Each task asks a factory-made DeviceMgmtService
 * for the lock on its port, then stamps it with the port name, a "Serial" connection type and a
 * connected flag. Results come back in submission order, and a port whose task failed is logged
 * and dropped, so the list may be shorter than the port count.
 */
package com.assaabloy.lct.device.communication.port.scanner;

import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jssc.SerialPortList;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PortScanner {

	private static final Logger LOGGER = LoggerFactory.getLogger(PortScanner.class);

	private static final PortScanner INSTANCE = new PortScanner();

	private PortScanner() {
	}

	/**
	 * Returns a new LinkedList on every call, so callers may change it freely.
	 */
	public static List<ConnectedLock> getConnectedLocks() {
		return new LinkedList<ConnectedLock>(INSTANCE.getConnectedLocksFromAllPorts());
	}

	private List<ConnectedLock> getConnectedLocksFromAllPorts() {

		List<ConnectedLock> connectedLocks = new LinkedList<ConnectedLock>();

		/*
		 * Get the list of ports
		 */
		List<String> portNames = Arrays.asList(SerialPortList.getPortNames());

		// Skips the pool when there are no ports, because newFixedThreadPool rejects a size of
		// zero with IllegalArgumentException.
		if (CollectionUtils.isNotEmpty(portNames)) {

			/*
			 * Create an executor service with the size of List of ports
			 */
			ExecutorService methodExecutor = Executors.newFixedThreadPool(portNames.size());

			/*
			 * List of futures to maintain
			 */
			List<Future<ConnectedLock>> connectedLocksFutures = new LinkedList<Future<ConnectedLock>>();

			/*
			 * Execute the communication method for each port
			 */
			for (String portName : portNames) {
				Future<ConnectedLock> future = methodExecutor.submit(new LockInformationThread(portName));
				connectedLocksFutures.add(future);
			}

			/*
			 * Wait for the result
			 */
			for (Future<ConnectedLock> future : connectedLocksFutures) {

				try {
					// Waits on each future in submission order; since all tasks run at once, the
					// whole loop takes about as long as the slowest port.
					ConnectedLock lock = future.get();
					connectedLocks.add(lock);
					LOGGER.debug("Lock info retrived : [ {} ] ", lock);
				} catch (InterruptedException e) {
					// On interrupt, only the task being waited for is cancelled, and the loop goes
					// on to the remaining futures.
					future.cancel(true);
				} catch (ExecutionException e) {
					// A DeviceMgmtServiceException or runtime error thrown by the task arrives
					// here wrapped, and that port is left out of the result.
					LOGGER.error("Error in getting lock information from port", e);
				}
			}

			// Lets the pool's threads end once their tasks finish; without it they would stay
			// alive after the scan.
			methodExecutor.shutdown();
		}

		return connectedLocks;
	}

	private static final class LockInformationThread implements Callable<ConnectedLock> {

		private static final String CONNECTION_TYPE = "Serial";

		private final String portName;

		private LockInformationThread(String portName) {
			this.portName = portName;
		}

		@Override
		public ConnectedLock call() throws DeviceMgmtServiceException {
			ConnectedLock lock = getLock(portName);
			return lock;
		}

		private ConnectedLock getLock(String portName) throws DeviceMgmtServiceException {

			LOGGER.debug("Getting lock information from port {}", portName);

			DeviceMgmtService deviceMgmtService = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();

			// If this returns null, the setter below throws NullPointerException, which the caller
			// sees as an ExecutionException and so drops the port.
			ConnectedLock lock = deviceMgmtService.getLockFromPort(portName);

			lock.setPort(portName);
			lock.setConnectionType(CONNECTION_TYPE);
			lock.setConnected(true);

			return lock;
		}
	}
}
