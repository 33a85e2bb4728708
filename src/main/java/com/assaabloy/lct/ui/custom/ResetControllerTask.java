/*
 * Resets the lock's controller through the service, then checks whether the lock's serial port can
 * be opened again, returning true if it can. The inactivity timeout is disabled for the whole run
 * and re-enabled in finally, even when an exception propagates.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import javafx.concurrent.Task;

import jssc.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetControllerTask extends Task<Boolean>{
	private static final Logger LOGGER = LoggerFactory.getLogger(ResetControllerTask.class);
	private LockConfigurationService service;
	private ConnectedLock lock;

	public ResetControllerTask(LockConfigurationService service, ConnectedLock lock) {
		this.service = service;
		this.lock = lock;
	}

	@Override
	protected Boolean call() throws Exception {
		SerialPort serPort = null;
		Boolean isPortFound = false;
		// Used only to log the elapsed milliseconds at the end.
		Long start = System.currentTimeMillis();
		try {
			LOGGER.info("Reset Controller Process Start");			
			InactiveTimeoutHandler.INSTANCE.setEnable(false);

			// Ignores the status string it receives and always reports the same reset description.
			ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
				@Override
				public void notifyStatus(String status) {
					updateMessage(ConfigurationStatus.RESET_CONTROLLER.getDescription());
				}
			};
			updateMessage(ConfigurationStatus.RESET_CONTROLLER.getDescription());
			service.resetController(lock, observer);
			
			/* Waiting for Reset complete. */
			Thread.sleep(5000);
			// Makes at most 10 attempts to open the port. The 1-second wait happens only after an
			// exception, so an attempt that returns null retries immediately; the worst case is
			// about 5 s plus 10 s.
			int retry = 0;
			/*
			 * Checking the Serial Port open Retrying 10 times @ 1 second
			 * interval.
			 */
			do {
				try {
					serPort = service.getOpenedSerialPort(lock.getPort());
					if (serPort != null) {
						break;
					}
				} catch (DeviceMgmtServiceException e) {
					Thread.sleep(1000);
				}

			} while (++retry < 10 && serPort == null);
			
		} finally {
			// A port that opened is closed again right away, followed by a 1-second pause, so the
			// task only proves the port is reachable.
			if (serPort != null) {
				isPortFound = true;
				service.closeSerialPort(serPort);
				Thread.sleep(1000);
			}else{
				LOGGER.info("Port NUll");
			}
			// Re-enabled in finally so the timeout is restored even when the reset or a sleep
			// throws.
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
		LOGGER.info("Reset Controller Process end : {}", (System.currentTimeMillis() - start));
		LOGGER.info("Port found : {}", isPortFound);
		return isPortFound;

	}
}
