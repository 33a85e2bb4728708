/*
 * Changes a lock's user limits and then resets its NVRAM, after the user confirms a warning. The
 * change runs as a Task on its own single-thread executor, and a blocker popup for it is shown on
 * the FX thread. Inside that task's call(), the worker starts a second task for the NVRAM reset,
 * with its own blocker, and waits for it to finish. A failure in either step makes the outer task
 * fail, and its message is shown in an error dialog.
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
import com.assaabloy.lct.ui.custom.ResetNvramTask;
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
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemLimitsController implements Initializable {

    private static final String SYSTEM_LIMITS_CHANGE_POP_UP = "change user limits ?" + '\n'
            + "Please note that this operation will also perform NVRAM reset on the controller.";
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemLimitsController.class);
    @FXML
    private HBox changeUserLimitsHBox;

    /**
     * setSystemLimits creates this service. Both the limits task and the NVRAM reset task use it.
     */
    private LockConfigurationService service;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
    }

    /**
     * Nothing is sent unless the confirmation returns OK. The service is created even when the
     * user cancels.
     */
    public void setSystemLimits(ConnectedLock lock) {
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        ButtonPopupResponse popupResponse = LCTOptionPane.advanceSetupConfirmInfoDailog(
                SYSTEM_LIMITS_CHANGE_POP_UP, getStage());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            executeSetSystemLimitOperation(lock);
        }
    }

    private void executeSetSystemLimitOperation(final ConnectedLock lock) {
        final Task<Void> configureUserLimitTask = createChangeSystemLimitTask(lock);
        final ExecutorService removeUserTaskExecuter = Executors.newSingleThreadExecutor();
        removeUserTaskExecuter.submit(configureUserLimitTask);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(configureUserLimitTask, getStage(),
                        "Setting user limits...", false);
                try {
                    configureUserLimitTask.get();
                    LCTOptionPane.showMessageDialog(
                            "User limits are changed successfully along with NVRAM reset.",
                            getStage());
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and no dialog is shown in that case.
                    LOGGER.error("Error while executing change system limit task.", e);
                } catch (ExecutionException executionException) {
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(executionException), getStage());
                } finally {
                    // The executor is shut down on every outcome, including success.
                    removeUserTaskExecuter.shutdown();
                }
            }

        });
    }

    private Task<Void> createChangeSystemLimitTask(final ConnectedLock lock) {
        return new Task<Void>() {

            @Override
            protected Void call() throws LCTServiceException {
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(status);
                        }
                    };
                    // The limits are configured first, and the reset runs only if that call
                    // returns. If either step throws, the task fails, and
                    // executeSetSystemLimitOperation shows the error dialog.
                    service.configureSystemLimits(lock, observer);
                    performNvramResetTaskOnLock(lock);
                    return null;
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };
    }

    /**
     * Runs the NVRAM reset task on the lock and shows a blocker while it runs.
     *
     * @param lock the lock to reset
     */
    private void performNvramResetTaskOnLock(ConnectedLock lock) {
        // Called from the worker thread inside call(). The blocker is handed to the FX thread
        // through runLater, and the worker waits here until the reset has finished.
        final ExecutorService nvramResetExecuter = Executors.newSingleThreadExecutor();
        final Task<Void> resetNvramTask = new ResetNvramTask(service, lock, false, true);
        nvramResetExecuter.submit(resetNvramTask);
        Platform.runLater(new Runnable() {
            // This field initializer runs when the Runnable is constructed, so getStage is called
            // on the worker thread before runLater hands the Runnable over.
            Stage stage = getStage();

            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(resetNvramTask, stage,
                        "Resetting NVRAM...", false);
                // The FX-side handler only shows the blocker and shuts the executor down, which
                // its finally block does on every path. Outcomes are reported through the worker's
                // own get below.
                try {
                    resetNvramTask.get();
                } catch (CancellationException e) {
                    nvramResetExecuter.shutdown();
                } catch (InterruptedException e) {
                    nvramResetExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    nvramResetExecuter.shutdown();
                } finally {
                    nvramResetExecuter.shutdown();
                }

            }
        });
        // The worker waits here on the same task. An interrupt restores the interrupt flag and is
        // rethrown as a CancellationException. A reset failure is rethrown as an
        // IllegalStateException that carries its message. Either one makes the outer limits task
        // fail.
        try {
            resetNvramTask.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CancellationException("NVRAM reset was interrupted.");
        } catch (ExecutionException executionException) {
            throw new IllegalStateException(LCTUtils.getExecutionExceptionMessage(executionException), executionException.getCause());
        }
    }

    private Stage getStage() {
        return (Stage) changeUserLimitsHBox.getScene().getWindow();
    }
}
