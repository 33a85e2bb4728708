/*
 * Uploads a credential controller firmware file to a connected lock on a background thread and
 * reports progress and status through the task's properties. call disables the inactivity timeout
 * and builds a progress observer that maps the service's progress fraction onto updateProgress and
 * a formatted message. It also builds a status observer that forwards raw status text, then runs
 * the upgrade. It returns true when the upgrade call returns normally; an LCTServiceException
 * propagates out instead.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This will handle the functionality of uploading the firmware and will execute it in a separate thread. 
 */
public class CcFirmwareUploadTask extends Task<Boolean> {
    ConnectedLock selectedLock;
    String firmwareFile;
    String fwVersion;
    private LockConfigurationService service;
    /**
     * Set false at the start of each call and true only after the upgrade returns, so its value is
     * the result of call.
     */
    private final SimpleBooleanProperty firmwareUpgradeSucess = new SimpleBooleanProperty();

    public CcFirmwareUploadTask(ConnectedLock connectedLock, String version, String firmwareFile, LockConfigurationService service) {
        selectedLock = connectedLock;
        this.firmwareFile = firmwareFile;
        this.service = service;
        this.fwVersion = version;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CcFirmwareUploadTask.class);

    @Override
    protected Boolean call() throws LCTServiceException {

        try {
            firmwareUpgradeSucess.set(false);
            InactiveTimeoutHandler.INSTANCE.setEnable(false);

            updateProgress(0, 1);
            updateMessage("Initiating...");

            LOGGER.info("Upgrading CredentialCtrl firmware...");

            // Replaces the service passed to the constructor with a fresh instance before the
            // upgrade starts.
            service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();

            ProgressObserver observer = new ProgressObserver() {

                @Override
                public void notifyProgress(String message) {

                }

                @Override
                public void notifyProgress(String message, double taskProgress) {
                    // taskProgress is taken as a fraction of 1, so 0.25 shows a quarter-full bar.
                    updateProgress(taskProgress, 1);
                    updateMessage(getStatus(fwVersion, message));
                }

                @Override
                public void addTotalStep(double stepsToAdd) {

                }

                @Override
                public void addDoneStep(double doneSteps) {

                }
            };

            ConfigurationStatusObserver configObserver = new ConfigurationStatusObserver() {

                @Override
                public void notifyStatus(String status) {
                    updateMessage(status);
                }

            };
            service.upgradeCredentialCtrlFirmware(selectedLock, firmwareFile, observer, configObserver);

            LOGGER.info("Uploading CredentialCtrl firmware finished.");
            firmwareUpgradeSucess.set(true);
        } finally {
            InactiveTimeoutHandler.INSTANCE.setEnable(true);
        }
        return firmwareUpgradeSucess.getValue();
    }

    /**
     * Example: version 2.1 and progress 10/40 give two lines, "Upgrading Firmware to Version :
     * 2.1" and "Send Packet: 10/40".
     */
    private String getStatus(String version, String progress) {
        return "Upgrading Firmware to Version : " + version + "\n" + "Send Packet: " + progress;
    }

}
