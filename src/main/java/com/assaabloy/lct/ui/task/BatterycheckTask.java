/*
 * Runs a lock battery check off the UI thread and fails the task when the lock has too little
 * power to be configured. call disables the inactivity timeout, posts a status message and asks
 * isLockBatteryLevelLow, which returns true when the lock may be configured. A false result ends
 * the task with an InterruptedException carrying LOW_BATTERIES_MESSAGE, and the finally block
 * re-enables the inactivity timeout whatever the outcome.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;

import javafx.concurrent.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task Class to handles the lock battery level checking.
 */
public class BatterycheckTask extends Task<Void> {

    ConnectedLock selectedLock;

    public BatterycheckTask(ConnectedLock lock) {
        selectedLock = lock;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(BatterycheckTask.class);

    private static final String LOW_BATTERIES_MESSAGE = "Low batteries. Please replace batteries before configuring lock.";

    @Override
    public Void call() throws Exception {
        try {
            // Keeps the inactivity timer from firing while the lock is queried; the finally block
            // undoes this even when the check throws.
            InactiveTimeoutHandler.INSTANCE.setEnable(false);
            
            new ConfigurationStatusObserver() {
                @Override
                public void notifyStatus(String message) {
                    updateMessage("Battery level checking...");
                }
            };
            updateMessage("Battery level check...");

            if (!isLockBatteryLevelLow()) {
                throw new InterruptedException(LOW_BATTERIES_MESSAGE);
            }
        } catch (LCTServiceException e) {
            throw e;
        } finally {
            InactiveTimeoutHandler.INSTANCE.setEnable(true);
        }

        return null;
    }

    /**
     * Returns true when either power source meets the configured minimum, so a lock with a weak
     * battery but enough auxiliary power still passes. Example with a minimum of 4.5: battery 3.9
     * and auxiliary 5.0 give true; battery 3.9 and auxiliary 0.0 give false.
     */
    private boolean isLockBatteryLevelLow() throws LCTServiceException {
        // Locks whose other serial number starts with "FL" skip the battery check.
        if (selectedLock.getOtherSerialNumber().startsWith("FL")) {
            return true;
        }

        LOGGER.info("Battery voltage value : " + LctConfiguration.getMinimumControllerVoltage());

        // Reads the voltages through a fresh configuration service instance; an
        // LCTServiceException raised here leaves call unchanged.
        MfgRawVoltageDataField mfgRawVoltageDataField = LockConfigurationServiceFactory.createLockConfigurationServiceInstance().performBatteryTest(selectedLock);
        double batteryVoltage = mfgRawVoltageDataField.getBatteryVoltage();
        double auxiliaryPowerInput = mfgRawVoltageDataField.getAuxiliaryPowerInput();

        return (batteryVoltage >= LctConfiguration.getMinimumControllerVoltage()) || (auxiliaryPowerInput >= LctConfiguration.getMinimumControllerVoltage());

    }

}
