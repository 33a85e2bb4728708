/*
 * Resets the lock's NVRAM from a background task. It runs either the plain reset or an extended
 * variant that also restores the factory-default configuration. The inactivity timeout is disabled
 * during the call and restored in finally. Service exceptions propagate and fail the task.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import javafx.concurrent.Task;

public class ResetNvramTask extends Task<Void>{
	
	private LockConfigurationService service;
	private ConnectedLock lock;
	private boolean extendedReset;
	/**
	 * Used only by the extended reset; the plain reset path does not read it.
	 */
	private boolean waitForResponse;
	public ResetNvramTask(LockConfigurationService service, ConnectedLock lock, boolean extendedReset, boolean waitForResponse) {
		this.service = service;
		this.lock = lock;
		this.extendedReset = extendedReset;
		this.waitForResponse = waitForResponse;
	}

	@Override
	public Void call() throws LCTServiceException {
		try {
			InactiveTimeoutHandler.INSTANCE.setEnable(false);
			// Ignores the incoming status text and always reports the NVRAM reset description.
			ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
				@Override
				public void notifyStatus(String status) {
					updateMessage(ConfigurationStatus.RESET_NVRAM.getDescription());
					
				}
		    };
		    
		    updateMessage(ConfigurationStatus.RESET_NVRAM.getDescription());
		    // Chooses between the extended reset, which also restores the factory-default
		    // configuration, and the plain reset.
		    if(extendedReset){
				service.resetNvramAndSetConfigToFactoryDefault(lock, observer, waitForResponse);
		    }else{
		    	service.resetNvram(lock, observer);
		    }
		}finally {
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
		return null;
	}
}
