/*
 * Reads the credential controller firmware information from a connected lock, and resets the
 * controller and retries once if the first read fails. Status text reaches the task message only
 * when showPopup is true. The retry path runs a ResetControllerTask on its own executor, then
 * shows a blocking popup for it on the JavaFX thread and waits there for it to end. Only a reset
 * that completes without error leads to the second read, and the inactivity timeout stays disabled
 * for the whole call.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ResetControllerTask;
import com.assaabloy.lct.ui.util.FXUtilities;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CcFirmwareInfoTask extends Task<CredentialContollerInfo> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CcFirmwareInfoTask.class);


    ConnectedLock selectedLock;
    Boolean showPopup;
    private Stage owner;

    public CcFirmwareInfoTask(ConnectedLock connectedLock, Stage owner, boolean showPopup) {
        selectedLock = connectedLock;
        this.showPopup = showPopup;
        this.owner = owner;
    }

    @Override
    protected CredentialContollerInfo call() throws LCTServiceException {
        CredentialContollerInfo info = null;
        try {
            InactiveTimeoutHandler.INSTANCE.setEnable(false);
            // Stays null when showPopup is false, so the service gets no status observer and no
            // messages reach the UI.
            ConfigurationStatusObserver observer = null;
            if (showPopup) {
                observer = new ConfigurationStatusObserver() {

                    @Override
                    public void notifyStatus(String status) {
                        updateMessage(status);
                    }
                };
            }
            LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
            try {
                info = service.getCredentialControllerFirmwareInfo(selectedLock, observer, showPopup);
            } catch (LCTServiceException e) {
                // Reset the controller and retry once
                service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
                ResetControllerTask resetControllerTask = new ResetControllerTask(service, selectedLock);
                ExecutorService controllerResetExecutor = Executors.newSingleThreadExecutor();
                controllerResetExecutor.submit(resetControllerTask);
                final SimpleBooleanProperty isResetController = new SimpleBooleanProperty(false);
                try {
                    // runAndWait blocks this background thread until the runnable has finished on
                    // the JavaFX thread, so isResetController is settled before it is read below.
                    FXUtilities.runAndWait(new Runnable() {

                        @Override
                        public void run() {
                            LCTOptionPane.showBlockerPopupForBackgroundTask(resetControllerTask, owner, "Fetching credential controller info.", false);
                            try {
                                // get waits for the reset to end; a failed reset raises
                                // ExecutionException, which is only printed and leaves
                                // isResetController false.
                                resetControllerTask.get();
                                isResetController.set(true);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (InterruptedException | ExecutionException e1) {
                    e1.printStackTrace();
                }
                try {
                    // When the reset did not complete, no retry is made and call returns null
                    // instead of throwing, so callers must handle a null result.
                    if (isResetController.getValue()) {
                        info = service.getCredentialControllerFirmwareInfo(selectedLock, observer, showPopup);
                    }
                } catch (LCTServiceException e1) {
                    // The rethrown exception carries only the message of the retry failure, not
                    // its cause.
                    throw new LCTServiceException(e1.getMessage());
                }
            }
        } finally {
            InactiveTimeoutHandler.INSTANCE.setEnable(true);
        }

        return info;
    }
}
