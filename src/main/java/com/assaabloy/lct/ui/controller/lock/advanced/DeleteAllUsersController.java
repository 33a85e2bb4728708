/*
 * Asks the user to confirm, then removes every user from a connected lock on a background thread
 * while a blocking popup is shown. deleteAllUsers creates the service and shows the confirmation
 * dialog. Only an OK answer reaches executeDeleteAllUsersTask, which submits the task from
 * createDeleteAllUsersTask to a new single-thread executor. It then waits for the result on the
 * JavaFX thread and reports success or the wrapped error. The service field is shared state:
 * deleteAllUsers sets it, and the task reads it later in call().
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller class for Delete All Users UI component.
 *
 */
public class DeleteAllUsersController implements Initializable {

    private static final String DELETE_ALL_USER_FUNCTIONALITY = "Delete All Users ?";
    private static final Logger LOGGER = LoggerFactory.getLogger(DeleteAllUsersController.class);
    /**
     * getStage reaches the window through this node's scene, so the view must be in a shown stage
     * before any dialog opens.
     */
    @FXML
    private HBox removeUserHBox;
    /**
     * deleteAllUsers reassigns this on each call, and the background task reads it when it runs.
     */
    private LockConfigurationService service;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // Empty Initializer
    }

    /**
     * Method to handle delete all users
     * 
     * @param lock the selected lock for deleting all user.
     */
    public void deleteAllUsers(ConnectedLock lock) {
        // The service is created here, not in initialize, so it exists before
        // executeDeleteAllUsersTask builds the task that uses it.
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        ButtonPopupResponse popupResponse = LCTOptionPane.advanceSetupConfirmInfoDailog(DELETE_ALL_USER_FUNCTIONALITY, getStage());
        // Any response other than OK leaves the lock untouched.
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            executeDeleteAllUsersTask(lock);
        }
    }

    private void executeDeleteAllUsersTask(ConnectedLock lock) {
        Task<Void> removeUserTask = createDeleteAllUsersTask(lock);
        // Each run gets its own single-thread executor, which the finally block below shuts down.
        ExecutorService removeUserTaskExecuter = Executors.newSingleThreadExecutor();
        removeUserTaskExecuter.submit(removeUserTask);
        // Dialogs belong on the JavaFX application thread, so showing the popup and handling the
        // result are queued there while the task runs on the executor thread.
        Platform.runLater(new Runnable() {

            @Override
            public void run() {

                LCTOptionPane.showBlockerPopupForBackgroundTask(removeUserTask, getStage(), "Removing Users...", false);

                // waiting for task completion.
                try {
                    // get() blocks until call() returns. An exception from call() arrives wrapped
                    // in ExecutionException, and the error dialog shows the message extracted from
                    // it.
                    removeUserTask.get();
                    // update dialog for success.
                    LCTOptionPane.showMessageDialog("All the users removed successfully.", getStage());
                } catch (InterruptedException e) {
                    // An interrupted wait is only logged; the user sees no dialog.
                    LOGGER.error("Error while executing delete all users task.", e);
                    return;
                } catch (ExecutionException executionException) {
                    // update dialog for error.
                    LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getStage());
                    return;
                } finally {
                    // Runs on every path, including the early returns, so the executor is always
                    // shut down.
                    removeUserTaskExecuter.shutdown();
                }
            }
        });
    }

    private Task<Void> createDeleteAllUsersTask(final ConnectedLock lock) {

        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException {

                try {
                    
                  // The inactivity timeout is switched off while users are deleted, and the
                  // finally block turns it back on even if deleteAllUsers throws.
                  InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    // Each status string from the service becomes the task's message through
                    // updateMessage.
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {

                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(status);
                        }
                    };
                    service.deleteAllUsers(lock, observer);
                }finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * Throws NullPointerException if the HBox has no scene yet.
     */
    private Stage getStage() {
        return (Stage) removeUserHBox.getScene().getWindow();
    }

}
