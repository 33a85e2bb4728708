/*
 * Upgrades the credential controller firmware of a connected lock, reads the controller's firmware
 * information, and decides whether a lock has a credential controller at all. The upgrade runs in
 * two phases, each a task on its own single-thread executor with a blocking popup: first the
 * upload, then a controller reset. The reset runs whatever the upload's outcome, and its result
 * never changes the returned pair. Results leave the anonymous runnables through the fields
 * isFirmwareUpgradeSucess, errorMsg and info, so these hold the outcome of the latest call on this
 * instance.
 */
package com.assaabloy.lct.ui.helper;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.lock.configuration.HumanInterface;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ResetControllerTask;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.CcFirmwareInfoTask;
import com.assaabloy.lct.ui.task.CcFirmwareUploadTask;
import com.assaabloy.lct.ui.util.FXUtilities;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class responsible for updating Credential Controller Firmware
 *
 */
public class CcFifmwareUpgradeHelper {
	private static final String FIRMWARE_CC = "dpimage.bin";
	private static final String FIRMWARE_UPLOAD_SUCCESSFULLY = "Credential controller firmware upload completed successfully.";
	/**
	 * Format template whose single positional argument is the message taken from the
	 * ExecutionException.
	 */
	private static final String FETCHING_CC_FIRMWARE_INFO_EXCEPTION = "Failed to fetch credential controller firmware info: %1$s";
	private static final Logger LOGGER = LoggerFactory.getLogger(CcFifmwareUpgradeHelper.class);
		
	private Boolean isFirmwareUpgradeSucess;
	/**
	 * Starts empty and is set only when the upload phase fails, so an empty message goes with a
	 * successful upload.
	 */
	private String errorMsg = "";
		
	CredentialContollerInfo info;
	
	/**
	 * Returns a pair of the upload success flag and the upload error message. When ShowPopup is
	 * false, failures are only logged and recorded, and no dialog is shown.
	 */
	public Map.Entry<Boolean, String> executeFirmwareUpgradeTask(final String version, final String firmwareFile, final ConnectedLock connectedLock, final Stage owner, LockConfigurationService service, final boolean ShowPopup) {
		
		/* Task for CC firmware upgrade */
		final CcFirmwareUploadTask cccFwUploadtask = new CcFirmwareUploadTask(connectedLock, version, firmwareFile, service);
		final ExecutorService CcFirmwareUploadExecutor = Executors.newSingleThreadExecutor();
		CcFirmwareUploadExecutor.submit(cccFwUploadtask);
		
		try {
			// Cleared before waiting, so any exception from the upload task leaves the result
			// false.
			isFirmwareUpgradeSucess =false;
			FXUtilities.runAndWait(new Runnable() {
				
				@Override
				public void run() {
					LCTOptionPane.showBlockerProgressPopupForBackgroundTask(cccFwUploadtask, owner,
							"Credential Controller Firmware Upload", false);
					try {
						isFirmwareUpgradeSucess = cccFwUploadtask.get();
					} catch (final CancellationException ce) {
						// A cancelled task is treated as an abort by the user, and shutdownNow
						// interrupts the worker thread.
						CcFirmwareUploadExecutor.shutdownNow();
						LOGGER.error("Credential Ctrl aborted by user.", ce);
						errorMsg = "Credential Ctrl aborted by user.";
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog("Credential Ctrl aborted by user.",owner);
						}
						return;
					} catch (final InterruptedException e) {
						CcFirmwareUploadExecutor.shutdownNow();
						errorMsg = "Internal error: background thread interrupted.";
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog(
									"Internal error: background thread interrupted.", owner);
						}
						return;
					} catch (final ExecutionException e) {
						errorMsg = LCTUtils.getExecutionExceptionMessage(e);
						LOGGER.error("Error occured while upgrading Credential Ctrl firmware", e.getCause());
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog(
									LCTUtils.getExecutionExceptionMessage(e), owner);
						}
						
						return;
					} finally {
						CcFirmwareUploadExecutor.shutdown();
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			if(ShowPopup) {
				LCTExceptionHandler.handleException(e, owner);
			}
		} finally {
			// Shutting the executor down again after the runnable already did so has no further
			// effect.
			LOGGER.info("CcFirmwareUploadExecutor  isShutdown: {}", CcFirmwareUploadExecutor.isShutdown() );
			CcFirmwareUploadExecutor.shutdown();
		}
		
		// Replaces the caller's service with a fresh instance from the factory for the reset
		// phase.
		service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		final ResetControllerTask resetControllerTask = new ResetControllerTask(service, connectedLock);
		final ExecutorService controllerResetExecutor = Executors.newSingleThreadExecutor();
		controllerResetExecutor.submit(resetControllerTask);
		
		try {
			FXUtilities.runAndWait(new Runnable() {
				
				@Override
				public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(resetControllerTask, owner,
							"Reset Controller", false);
					try {
						resetControllerTask.get();
						// The success dialog appears only once the reset has also completed, and
						// only if the upload succeeded.
						if (isFirmwareUpgradeSucess) {
							if(ShowPopup) {
								LCTOptionPane.showMessageDialog(FIRMWARE_UPLOAD_SUCCESSFULLY, owner);
							}
						}
						// Pauses for five seconds after the reset completes. An interrupt during
						// this pause is handled by the InterruptedException branch below.
						Thread.sleep(5000);
					} catch (final CancellationException ce) {
						LOGGER.error("Credential Ctrl aborted by user.", ce);
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog("Credential Ctrl aborted by user.",owner);
						}
						return;
					} catch (final InterruptedException e) {
						LOGGER.error("Internal error: background thread interrupted.", e);
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog("Internal error: background thread interrupted.", owner);
						}						return;
					} catch (final ExecutionException executionException) {
						LOGGER.error("Error occured while uploading Firmware :",executionException.getCause());
						if(ShowPopup) {
							LCTOptionPane.showErrorMessageDialog(
									LCTUtils.getExecutionExceptionMessage(executionException), owner);
						}
						return;
					} finally {
						controllerResetExecutor.shutdown();
					}
				}
			});
		} catch (Exception e1) {
			controllerResetExecutor.shutdown();
			LOGGER.info("controllerResetExecutor shutdown");
			if(ShowPopup) {
				LCTExceptionHandler.handleException(e1, owner);
			}
		} finally {
			LOGGER.info("controllerResetExecutor shutdown");
			LOGGER.info("controllerResetExecutor  isShutdown : {}", controllerResetExecutor.isShutdown());
			controllerResetExecutor.shutdown();
		}
		
		return new AbstractMap.SimpleEntry<Boolean, String>(isFirmwareUpgradeSucess, errorMsg);
	}
	
	/**
	 * Executes a task in which information about the CC firmware is obtained.
	 * 
	 * @param connectedLock
	 * @param owner
	 * @param service
	 */
	public CredentialContollerInfo executeCcFwDeviceInfoTask(final ConnectedLock connectedLock, final Stage owner, LockConfigurationService service, final boolean showPopup) {		
		
		
		final CcFirmwareInfoTask cccFwInfotask = new CcFirmwareInfoTask(connectedLock, owner, showPopup);
		final ExecutorService CcFirmwareInfoExecutor = Executors.newSingleThreadExecutor();
		CcFirmwareInfoExecutor.submit(cccFwInfotask);
		
		try {			
			FXUtilities.runAndWait(new Runnable() {
				
				@Override
				public void run() {
					try {
						
						if(showPopup){
							LCTOptionPane.showBlockerPopupForBackgroundTask(cccFwInfotask, owner,
									"Fetching credential controller info.",false);
						}
						
						final CredentialContollerInfo info = cccFwInfotask.get();						
						
						// Only a non-null result replaces the stored info.
						if (info != null) {							
							setInfo(info);							
						}
					
					} catch (final InterruptedException e) {
						CcFirmwareInfoExecutor.shutdown();
						return;
					} catch (final ExecutionException executionException) {
						final String message = String.format(FETCHING_CC_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(executionException));
						LOGGER.error(message, executionException);
						if(showPopup){
							LCTOptionPane.showErrorMessageDialog(message, owner);
						}
						return;
					} finally {
						CcFirmwareInfoExecutor.shutdown();						
					}
				}
			});
		} catch (final InterruptedException e) {
			final String message = "Fetch reader firmware info interrupted";
			LOGGER.error(message, e);
			if(showPopup){
				LCTOptionPane.showErrorMessageDialog(message, owner);
			}
			
		} catch (final ExecutionException e) {
			final String message = String.format(FETCHING_CC_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(e));
			LOGGER.error(message, e);
			if(showPopup){
				LCTOptionPane.showErrorMessageDialog(message, owner);
			}
			
		}finally {
			CcFirmwareInfoExecutor.shutdown();
			LOGGER.info("CcFirmwareUploadExecutor  isShutdown: {}", CcFirmwareInfoExecutor.isShutdown() );
		}
		
		return info;
	}
	
	private void setInfo(final CredentialContollerInfo info) {
		this.info = info;
	}
	
	/**
	 * Returns true when the lock reports a credential controller. Controller firmware at or above
	 * the version from FirmwareVersion.getFirmwareSupportHardwareOptionsMfg() is asked directly
	 * through the service over the lock's port. A service failure is logged and leaves the answer
	 * false.
	 */
	public boolean isCredentialController(final Stage owner, final ConnectedLock connectedLock, final boolean showPopup, final LockConfigurationService service) {
		
		boolean isCredentialController = false;
		
		if(LctGuiUtil.getControllerFwVersion(connectedLock.getFirmwareVersion()) >= FirmwareVersion.getFirmwareSupportHardwareOptionsMfg()) {
			
			try {
				isCredentialController = service.checkCredentialController(connectedLock, connectedLock.getPort());
			} catch (LCTServiceException e) {
				
				e.printStackTrace();
				LOGGER.info("Error identifying Credential Controller.");
			}
			
		} else {			
			//Older controller firmware: derive the type from the human interface configuration.			
			isCredentialController = HumanInterface.islockHumanInterfaceCredentialControllerType(connectedLock);
		}	
		
		
		return isCredentialController;
	}

}
