/*
 * Finds locks on the host's serial ports and feeds the results to the lock configuration tab as
 * they arrive. call lists the ports and starts one worker per port to query its lock. It then
 * polls the workers every half second and passes the locks found so far with an in-progress flag,
 * until every worker still tracked has finished. Failed workers are dropped from tracking and do
 * not appear in the list, and the executor is shut down with interruption when polling ends.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.lock.configuration.LockConfigurationTabController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javafx.concurrent.Task;

import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockListingTask extends Task<Void> {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(LockListingTask.class);
	private LockConfigurationTabController lockConfigurationTabController;

	public LockListingTask(LockConfigurationTabController lockConfigurationTabController) {
		this.lockConfigurationTabController = lockConfigurationTabController;
	}

	@Override
	public Void call() throws LCTServiceException {
		updateMessage("Scanning Com Ports...");

		final List<String> portNames = Arrays.asList(SerialPortList
				.getPortNames());

		// With no ports, the tab gets an empty, finished list, and the scanning message is neither
		// turned on nor off.
		if (portNames.isEmpty()) {
			lockConfigurationTabController.updateLockList(
					Collections.<ConnectedLock> emptyList(), false);
			return null;
		}else{
			lockConfigurationTabController.showPortScanningMessage(true);
		}

		// One thread per port lets all ports be queried at the same time.
		final ExecutorService methodExecutor = Executors
				.newFixedThreadPool(portNames.size());
		try {
			List<Future<ConnectedLock>> connectedLocksFutures = new ArrayList<>(
					portNames.size());

			for (String portName : portNames) {
				Future<ConnectedLock> future = methodExecutor
						.submit(new LockInformationThread(portName));
				connectedLocksFutures.add(future);
			}

			while (true) {
				boolean isIntrupted = false;
				final List<ConnectedLock> connectedLocks = new ArrayList<>(
						portNames.size());
				final List<Future<ConnectedLock>> locksToRemove = new ArrayList<>();

				for (Future<ConnectedLock> future : connectedLocksFutures) {
					try {
						if (future.isDone()) {
							ConnectedLock lock = future.get();
							connectedLocks.add(lock);
							LOGGER.debug("Lock info retrived : [ {} ] ", lock);
						}
						
					} catch (InterruptedException e) {
						future.cancel(true);
						isIntrupted = true;
						LOGGER.error("Port Scanning Interupted");
						break;
					} catch (ExecutionException e) {
						LOGGER.error("Error in getting lock information from port", e);
						// Failed futures are removed after the loop, because removing them during
						// the for-each would break the iteration.
						locksToRemove.add(future);
					}
				}
				connectedLocksFutures.removeAll(locksToRemove);
				// Finished when every remaining future has produced a lock. Example: with three
				// ports, one failed and two done, 2 == 2 ends polling; if only one of the two were
				// done, 2 != 1 and polling continues.
				boolean isDone = connectedLocksFutures.size() == connectedLocks.size();

				// An interruption also ends polling and reports the locks gathered so far as the
				// final list.
				if (isDone || isIntrupted) {
					lockConfigurationTabController.updateLockList(connectedLocks, false);
					break;
				} else {
						// The true flag marks the list as partial while ports are still being
						// queried.
						lockConfigurationTabController.updateLockList(connectedLocks, true);
					Thread.sleep(500);
				}
			}

		} catch (InterruptedException e) {
			LOGGER.error("Port Scanning Interupted");
		} finally {
			// Interrupts any worker still talking to a port, which matters when polling ended
			// through interruption.
			methodExecutor.shutdownNow();
			
		}
		
		lockConfigurationTabController.showPortScanningMessage(false);

		return null;
	}

	/**
	 * Thread to get lock informations from Lock controllers connected to serial
	 * ports of the host system.
	 */
	final class LockInformationThread implements Callable<ConnectedLock> {

		private static final String CONNECTION_TYPE = "Serial";
		private final String portName;

		private LockInformationThread(String portName) {
			this.portName = portName;
		}

		@Override
		public ConnectedLock call() throws DeviceMgmtServiceException {
			return getLock(portName);
		}

		private ConnectedLock getLock(String portName) throws DeviceMgmtServiceException {

			LOGGER.debug("Getting lock information from port {}", portName);

			DeviceMgmtService deviceMgmtService = LockCommunicationServiceFactory
					.createDeviceMgmtServiceInstance();

			// A DeviceMgmtServiceException raised here reaches the poller as an
			// ExecutionException, and the port is dropped from the list.
			ConnectedLock lock = deviceMgmtService.getLockFromPort(portName);
			lock.setPort(portName);
			lock.setConnectionType(CONNECTION_TYPE);
			lock.setConnected(true);
			return lock;
		}
	}


}
