/*
 * Confirms, then runs an NVRAM reset on a connected lock in the background. For WiFi communication
 * units, identified from the lock's other serial number, it then guides the user through
 * replugging the USB cable and polls until the serial port opens again. resetNvram hides the old
 * result, creates the service and asks for confirmation. On OK, performNvramResetTaskOnLock
 * submits a ResetNvramTask to a single-thread executor and handles the outcome on the JavaFX
 * thread. Success shows nvramResetResult, an ExecutionException shows the wrapped error, and other
 * failures return silently.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.model.BoardType;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ResetNvramTask;
import com.assaabloy.lct.ui.util.LctGuiUtil;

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
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import jssc.SerialPort;

/**
 * Controller class for NVRAM reset actions.
 *
 */
public class NvramResetController implements Initializable {

    private static final String NVRAM_RESET_FUNCTIONALITY = "perform reset NVRAM ?";
    @FXML
    private Label nvramResetResult;
    @FXML
    private ImageView infoImageView;
    private AdvancedSetupDetailController parentController;
    private LockConfigurationService service;
    @FXML
    private HBox nvramResetControl;

    public void setParentController(AdvancedSetupDetailController advancedController) {
        this.parentController = advancedController;
    }

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LctGuiUtil.getNodesOfType(nvramResetControl, Control.class);
        LctGuiUtil.adjustImageViewSize(infoImageView, 16);   
    }

    /**
     * Method to perform NVRAM reset process.
     * 
     * @param model the lock model.
     */
    public void resetNvram(ConnectedLock model) {
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        // Clears the success label from any earlier run before the new confirmation.
        nvramResetResult.setVisible(false);
        ButtonPopupResponse popupResponse = LCTOptionPane.advanceSetupConfirmInfoDailog(NVRAM_RESET_FUNCTIONALITY, getStage());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            performNvramResetTaskOnLock(model);
        }
    }

    private Stage getStage() {
        return (Stage) nvramResetResult.getScene().getWindow();
    }

    private void performNvramResetTaskOnLock(ConnectedLock model) {

        ExecutorService nvramResetExecuter = Executors.newSingleThreadExecutor();
        // The task returns no value, so its outcome is seen only through get() below.
        final Task<Void> resetNvramTask = new ResetNvramTask(service, model, false, true);

        nvramResetExecuter.submit(resetNvramTask);

        Platform.runLater(new Runnable() {
            // Captured when the Runnable is built, before runLater, and reused by every dialog.
            Stage stage = getStage();

            @Override
            public void run() {

                LCTOptionPane.showBlockerPopupForBackgroundTask(resetNvramTask, stage, "Resetting NVRAM...", false);

                // waiting for task completion.
                try {

                    // Blocks until the reset finishes. An exception from the task arrives as
                    // ExecutionException and skips the replug steps.
                    resetNvramTask.get();
                    // Only boards judged to be WiFi communication units from the other serial
                    // number go through the replug step; all others go straight to the success
                    // label.
                    if (BoardType.isCommWiFiUnit(model.getOtherSerialNumber())) {
                        String unPlugMsg = "Now unplug the USB cable, \nWait 15-seconds and re-insert the USB cable. \nWhen done, click the OK button";
                        LCTOptionPane.showInfoDialog(unPlugMsg, stage);
                        int retry = 0;
                        SerialPort serPort = null;
                        do {
                            try {
                                // On success serPort is set and the loop ends. A
                                // DeviceMgmtServiceException shows the prompt again and pauses
                                // 2000 ms. For example, if the third attempt opens the port, two
                                // more prompts and two pauses come first, and the loop ends with
                                // retry at 3.
                                serPort = service.getOpenedSerialPort(model.getPort());
                            } catch (DeviceMgmtServiceException e) {
                                LCTOptionPane.showInfoDialog(unPlugMsg, stage);
                                Thread.sleep(2000);
                            }
                            retry ++;
                        } while (retry < 60 && serPort == null);
                        // The port was opened only to check that it is back, so it is closed
                        // again.
                        service.closeSerialPort(serPort);
                    }
                    // update dialog for success.
                    nvramResetResult.setVisible(true);
                }catch(DeviceMgmtServiceException applicationException) {
                    nvramResetExecuter.shutdown();
                    return;
                }catch (CancellationException e) {
                    nvramResetExecuter.shutdown();
                    return;
                } catch (InterruptedException e) {
                    nvramResetExecuter.shutdown();
                    return;
                } catch (ExecutionException executionException) {
                    nvramResetExecuter.shutdown();
                    // update dialog for error.
                    LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
                    return;
                }
                finally {
                    // Runs on every path, so the executor is shut down after the early returns
                    // too.
                    nvramResetExecuter.shutdown();
                }
            }
        });
    }
}
