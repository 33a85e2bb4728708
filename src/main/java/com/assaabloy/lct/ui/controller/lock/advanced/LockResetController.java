/*
 * Confirms, then runs a controller reset on a connected lock in the background, showing a blocking
 * popup and afterwards a result label or an error dialog. resetController hides the previous
 * result, creates the service and asks for confirmation. On OK, performControllerResetTaskOnLock
 * submits a ResetControllerTask to a new single-thread executor and waits for its Boolean result
 * on the JavaFX thread. A true result makes controllerResetResult visible. A false result shows an
 * error dialog, and exceptions either show an error dialog or return silently.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ResetControllerTask;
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
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller class for Lock reset actions.
 *
 */
public class LockResetController implements Initializable {

    private static final String CONTROLLER_RESET_FUNCTIONALITY = "perform reset controller ?";
    private static final Logger LOGGER = LoggerFactory.getLogger(LockResetController.class);
    /**
     * Hidden at the start of each reset and shown only when the task returns true; getStage also
     * uses it to find the window.
     */
    @FXML
    private Label controllerResetResult;
    @FXML
    private ImageView infoImageView;
    private LockConfigurationService service;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Sizes the info icon through LctGuiUtil with the value 16 when the FXML view loads.
        LctGuiUtil.adjustImageViewSize(infoImageView, 16);
    }

    /**
     * Method to perform lock reset process.
     * 
     * @param model the lock model.
     */
    public void resetController(ConnectedLock model) {
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        // Clears the label left by any earlier reset, so it reflects only the current attempt.
        controllerResetResult.setVisible(false);
        ButtonPopupResponse popupResponse = LCTOptionPane.advanceSetupConfirmInfoDailog(CONTROLLER_RESET_FUNCTIONALITY, getStage());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            performControllerResetTaskOnLock(model);
        }
    }

    private Stage getStage() {
        return (Stage) controllerResetResult.getScene().getWindow();
    }

    private void performControllerResetTaskOnLock(ConnectedLock model) {

        ExecutorService controllerResetExecuter = Executors.newSingleThreadExecutor();
        // The task gets the service and the lock model directly, and its Boolean result chooses
        // between the success label and the error dialog.
        final Task<Boolean> resetControllerTask = new ResetControllerTask(service, model);

        controllerResetExecuter.submit(resetControllerTask);

        Platform.runLater(new Runnable() {
            // This field is initialised when the anonymous Runnable is constructed, which happens
            // on the calling thread before runLater. Every dialog below reuses this one captured
            // stage.
            Stage stage = getStage();

            @Override
            public void run() {

                LCTOptionPane.showBlockerPopupForBackgroundTask(resetControllerTask, stage, "Resetting Controller...", false);

                // waiting for task completion.
                boolean isPortFound = false;
                try {
                    // Blocks until the task finishes. A false result counts as a failed reset and
                    // is reported with a fixed message.
                    isPortFound = resetControllerTask.get();
                    if (isPortFound) {
                        controllerResetResult.setVisible(true);
                    } else {
                        LCTOptionPane.showErrorMessageDialog("Unable to perform controller reset", stage);
                    }
                } catch (CancellationException e) {
                    controllerResetExecuter.shutdown();
                    return;
                } catch (InterruptedException e) {
                    controllerResetExecuter.shutdown();
                    return;
                } catch (ExecutionException executionException) {
                    controllerResetExecuter.shutdown();
                    // update dialog for error.
                    LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
                    return;
                } catch (Exception e) {
                    // update dialog for error.
                    LCTOptionPane.showErrorMessageDialog("Unable to perform controller reset", stage);
                    return;
                } finally {
                    // Also runs after each catch; a second shutdown call on an executor that is
                    // already shut down has no effect.
                    controllerResetExecuter.shutdown();
                }
            }
        });
    }
}
