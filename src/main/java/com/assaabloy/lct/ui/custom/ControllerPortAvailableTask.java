package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import javafx.concurrent.Task;

import jssc.SerialPort;

/**
 * Background task that waits for the controller's serial port to come back after a reset. The
 * Boolean result is true only when the port was opened six times.
 */
public class ControllerPortAvailableTask extends Task<Boolean> {
	private LockConfigurationService service;
	private ConnectedLock lock;
	private long delay;
	

	public ControllerPortAvailableTask(LockConfigurationService service,
			ConnectedLock lock, long delayMilliSec) {
		this.service = service;
		this.lock = lock;
		this.delay=delayMilliSec;
	}
	
	@Override
	protected Boolean call() throws Exception {
		SerialPort serPort = null;
		Boolean isPortFound=false;
		try {
			// It will stop the monitoring . It Will resume this after the controller reset operation done.
			InactiveTimeoutHandler.INSTANCE.setEnable(false);

			ConfigurationStatusObserver configurationObserver = new ConfigurationStatusObserver() {
				@Override
				public void notifyStatus(final String status) {
					updateMessage(ConfigurationStatus.RESET_CONTROLLER.getDescription());
				}
			};
			//Update Status Message 
			updateMessage(ConfigurationStatus.RESET_CONTROLLER.getDescription());
			
			int totalOpened = 0;

			// Poll for controller port - wait for The controller comes up.
			Thread.sleep(delay);

			// At most 15 attempts. Failed attempts and non-final successful ones pause 4 s each,
			// so with a 2000 ms delay the wait stays near 62 s plus call time.
			for (int i = 0; i < 15 && serPort == null; i++) {

				try {
					// Check the port is opened or Not after init Reboot
					serPort = service.getOpenedSerialPort(lock.getPort());
					if (serPort != null) {
						// Stop polling once the port has been opened six times
						totalOpened++;
						// The sixth open leaves serPort set, which ends polling and lets the
						// finally block close it and report success.
						if (totalOpened == 6) {
							break;
						}
						// Serial port is successfully opened by configuration
						// need to closed this.
						service.closeSerialPort(serPort);
						Thread.sleep(4000L);
						serPort = null;

					}
				} catch (DeviceMgmtServiceException deviceException) {
					// Port not available yet, wait before the next attempt.
					Thread.sleep(4000L);
				}

			}
		} finally {
			// This runs on every exit, so the inactivity monitor is re-enabled even when polling
			// throws or is interrupted. The 5 s pause follows the last close.
			if (serPort != null) {
				isPortFound=true;
				service.closeSerialPort(serPort);
				Thread.sleep(5000L);
			}
			// it will resume monitoring
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
		return isPortFound;
	}

}
