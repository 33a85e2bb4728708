/*
 * Runs a ping from a lock's network interface to a host the user types, and appends each result to
 * a label. setLockForPingTest must run first: it stores the lock and shows either the IP entry box
 * or an unsupported message, depending on the interface type found from the serial number.
 * initiatePingTest then creates the service and hands the lock and typed address to
 * performPingTestOnLock. There a JavaFX Task runs the ping on its own single-thread executor while
 * a blocker popup waits on it on the FX thread. The inactivity timeout is switched off for the
 * length of the ping.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class LockDiagnosticsPingTestController implements Initializable, LockResponseController {

    @FXML
    private TextField ip;

    @FXML
    private Label pingTestResult;

    @FXML
    private HBox unsupportMessageHBox;

    @FXML
    private HBox ipTextFieldHBox;

    private LockConfigurationService lockConfigurationService;
    /**
     * Set only by setLockForPingTest; initiatePingTest uses it as-is.
     */
    private ConnectedLock connectedLock;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {

    }

    public String setLockForPingTest(ConnectedLock connectedLock) {

        NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice.getNetworkInterfaceDevice(connectedLock.getOtherSerialNumber());
        unsupportMessageHBox.setVisible(false);
        ipTextFieldHBox.setVisible(true);
        // Only a WIPORT interface gets the IP entry box; any other type, including an unrecognised
        // one, shows the unsupported message instead.
        if (!NetworkInterfaceDevice.WIPORT.equals(networkInterface)) {
            unsupportMessageHBox.setVisible(true);
            ipTextFieldHBox.setVisible(false);
        }

        this.connectedLock = connectedLock;
        // Always returns an empty string.
        return "";
    }

    @FXML
    public void initiatePingTest() {
        lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        performPingTestOnLock(connectedLock, ip.getText());
    }

    @FXML
    public void clearPingResult() {
        pingTestResult.setText("");
    }


    @Override
    public void updateUIForLockResponse(Object response) {

    }

    @Override
    public void resetUI() {
        ip.clear();
        // Clears both the typed host and every result appended so far.
        pingTestResult.setText("");

    }

    private void performPingTestOnLock(final ConnectedLock lock, final String ipAddress) {

        final Task<String> pingTask = new Task<String>() {
            @Override
            public String call() throws LCTServiceException {

                try {
                    // Turned off inside the task so the app does not time out during a long ping;
                    // the finally block turns it back on even when pingTest throws.
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            // Progress text from the service is published as the task's message.
                            updateMessage(status);
                        }
                    };
                    return lockConfigurationService.pingTest(lock, ipAddress, observer);
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };

        // Each ping gets its own executor, which is shut down in the finally block below.
        final ExecutorService pingTestExecutor = Executors.newSingleThreadExecutor();
        pingTestExecutor.submit(pingTask);

        Platform.runLater(new Runnable() {

            // The stage is read when this Runnable is built, on the calling thread, before run
            // executes.
            Stage stage = (Stage) ip.getScene().getWindow();

            @Override
            public void run() {

                LCTOptionPane.showBlockerPopupForBackgroundTask(pingTask,
                        stage,
                        "Ping Test",
                        false);

                try {
                    if (LCTUtils.isNotBlank(ip.getText())) {
                        // Results accumulate one per line until clearPingResult or resetUI empties
                        // the label; get returns at once if the task is done, or waits for it
                        // otherwise.
                        pingTestResult.setText(pingTestResult.getText() + "\n" + pingTask.get());
                    } else {
                        LCTOptionPane.showErrorMessageDialog("Please enter Host Name or IP Address.", (Stage) ip.getScene().getWindow());
                    }
                } catch (CancellationException ce) {
                    // On cancellation or interruption, shutdownNow interrupts the worker and no
                    // result is shown; the finally block still calls shutdown.
                    pingTestExecutor.shutdownNow();
                    return;
                } catch (InterruptedException e) {
                    pingTestExecutor.shutdownNow();
                    return;
                } catch (ExecutionException executionException) {
                    // A failure inside pingTest reaches here wrapped; LCTUtils turns it into the
                    // dialog text.
                    LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
                } finally {
                    pingTestExecutor.shutdown();
                }
            }
        });
    }

}
