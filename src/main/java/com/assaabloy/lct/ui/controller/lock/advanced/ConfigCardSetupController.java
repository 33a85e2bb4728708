/*
 * Runs a card-driven reader configuration through a connected lock's external reader tunnel for
 * one of three card types. Each service step runs as a JavaFX Task on its own single-thread
 * executor, while the FX thread shows a blocker popup for it and then waits on get(). The order
 * is: open the tunnel, suspend autonomous mode, ask the user to present the card (with a 25 s
 * timer that repeats the suspend up to a configured limit), run HF field off, scan, card
 * processing and SAM reset, then close the tunnel and show a result dialog. The fields service,
 * retryCount/retryLimit, isTimedOut, the timer and dialog link the timer thread, the info dialog
 * and the task results. Failures at the open, suspend and configure stages lead to a tunnel-close
 * task; a "Port Busy" failure while closing offers the user a retry.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.MessagePopupController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class ConfigCardSetupController implements Initializable {

    public static final String READER_TUNNEL_MODE = "Reader Tunnel Mode";
    public static final String INSTRUCTION_TO_USER = "Continue to hold/press the card in front of the reader";
    public static final String PRE_CONFIG_MESSAGE = "Preparing the reader for configuration";
    /**
     * The %s is filled with the card type, for example "Error - Process aborted for MKYD Mobile
     * Card due to timeout. Please try again."
     */
    public static final String TIMEOUT_ERROR = "Error - Process aborted for %s due to timeout. Please try again.";
    public static final String SUCCESS_MESSAGE = "was successfully processed.";
    /**
     * These card-type strings are shown to the user and also select the processing call in
     * createConfigureCardTask, so changing a value changes which branch runs.
     */
    public static final String P000_ICE_ADMIN_CARD = "P000 ICE Admin Card";
    public static final String P000_ICE_MEDIA_CARD = "P001 ICE Media Card";
    public static final String MKYD_MOBILE = "MKYD Mobile Card";

    private static final String MESSAGE_INFO_POPUP_FXML = "message-info-popup.fxml";
    private static final String INFORMATION_POPUP_HEADER = "Message";
    private static final String CLOSE_TUNNEL_MODE_MESSAGE = "Closing the tunnel mode. ";
    private static final String REMOVE_CARD_MESSAGE = "You can now remove the card.";
    private static final String CARD_TIMEOUT_MESSAGE = "Card presentation timeout. ";
    private static final String RETRY_AGAIN_MESSAGE = "\r\n\r\nPlease remove the card and try again.";

    private Baudrate baudRate;
    private LockConfigurationService service;
    private ConnectedLock connectedLock;

    /**
     * Set to true once the tunnel has opened and back to false after a close task succeeds.
     */
    boolean closeTunnel = false;
    /**
     * Set to false before and true after the service calls inside the suspend and configure tasks,
     * so it stays false when one of those calls throws.
     */
    boolean isConfigCardProcessCompleted = false;
    /**
     * Set by the timeout timer or by a failed retry; the first suspend flow checks it after the
     * info dialog returns, to decide whether to go on to card configuration.
     */
    boolean isTimedOut = false;

    /**
     * Replaced on each start of the tracker; the previous instance is cancelled first in
     * executeSuspendAutonomousModeTask.
     */
    Timer suspendAutonomousModeTimeoutTracker;
    ExecutorService createConfigureCardTaskExecutor = null;
    /**
     * The card-presentation dialog from showInfoDialog, kept so that the timer and a failed retry
     * can close it from outside.
     */
    LCTOptionPane.Dialog dialog;

    /**
     * retryLimit is read from configuration on each execute; retryCount counts suspend retries
     * within one tracker run and is reset to 0 on start and on timeout.
     */
    int retryLimit = 0;
    int retryCount = 0;

    @FXML
    private GridPane configCardSetupPane;

    /**
     * Needs the pane to be attached to a showing scene; every popup in this controller uses this
     * stage as owner.
     */
    private Stage getStage() {
        return (Stage) this.configCardSetupPane.getScene().getWindow();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    /**
     * Must be called before any execute button is used, because the tasks read the port from this
     * field.
     */
    public void setConnectedLock(ConnectedLock connectedLock) {
        this.connectedLock = connectedLock;
    }

    @FXML
    public void executeP000ICEAdmin() {
        // A fresh service instance is created per button press and is shared by every task in that
        // run, including the closing ones.
        this.service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        execute(connectedLock, P000_ICE_ADMIN_CARD);
    }

    @FXML
    public void executeP001ICEMedia() {
        this.service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        execute(connectedLock, P000_ICE_MEDIA_CARD);
    }

    @FXML
    public void executeMKYDMobile() {
        this.service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        execute(connectedLock, MKYD_MOBILE);
    }

    /**
     * Starts a run: the retry limit is refreshed and the baud rate fixed at 115200 before the
     * open-tunnel task reads it through getBaudRate.
     */
    private void execute(final ConnectedLock connectedLock, final String cardType) {

        this.retryLimit = LctConfiguration.getConfigCardEnableReaderRetryCount();
        this.setBaudRate(Baudrate.BAUDRATE_115200);
        executeOpenReaderTunnelTask(connectedLock, cardType);
    }

    private void executeOpenReaderTunnelTask(final ConnectedLock lock, final String cardType) {

        final Task<Void> openReaderTunnelTask = createOpenExternalReaderTunnelTask(lock);
        final ExecutorService openReaderTunnelExecuter = Executors.newSingleThreadExecutor();
        openReaderTunnelExecuter.submit(openReaderTunnelTask);

        // The wait on get() happens on the FX thread after the blocker popup for the task, so the
        // next stage starts from there.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                closeTunnel = false;
                LCTOptionPane.showBlockerPopupForBackgroundTask(openReaderTunnelTask, getStage(), "LCT", false);
                try {
                    openReaderTunnelTask.get();
                    // Marks the tunnel as open before chaining to the first, non-retrying suspend
                    // of autonomous mode.
                    closeTunnel = true;

                    // Execute the Task: Suspend Autonomous Mode
                    executeSuspendAutonomousModeTask(lock, cardType, false);

                } catch (InterruptedException e) {
                    executeTaskToCloseReaderTunnel(lock, CLOSE_TUNNEL_MODE_MESSAGE);
                    openReaderTunnelExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    // The error is shown in the finally block of the close flow, after the close
                    // attempt.
                    executeTaskToCloseReaderTunnel(lock, false, LCTUtils.getExecutionExceptionRawMessage(executionException), CLOSE_TUNNEL_MODE_MESSAGE);
                    openReaderTunnelExecuter.shutdown();
                    // When the cause message contains the AT-command "OK" text, a second close
                    // task is started without a result dialog.
                    if (isTunnelClosingRequired(executionException)) {
                        executeTaskToCloseReaderTunnel(lock, CLOSE_TUNNEL_MODE_MESSAGE);
                    }
                }
            }
        });
    }

    private Task<Void> createOpenExternalReaderTunnelTask(final ConnectedLock lock) {
        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException {
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    // Whatever status text the service reports, the popup shows only the
                    // preparation message.
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(PRE_CONFIG_MESSAGE);
                        }
                    };
                    service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), observer, getBaudRate());
                } finally {
                    // The inactivity timeout is disabled while the service call runs and
                    // re-enabled in finally, even when the call throws.
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * Runs the card configuration task; its executor is stored in a field, unlike the other
     * stages.
     */
    private void executecreateConfigureCardTask(final ConnectedLock lock, final String cardType) {

        final Task<Void> createConfigureCardTask = createConfigureCardTask(lock, INSTRUCTION_TO_USER, cardType);
        this.createConfigureCardTaskExecutor = Executors.newSingleThreadExecutor();
        createConfigureCardTaskExecutor.submit(createConfigureCardTask);

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(createConfigureCardTask, getStage(), "LCT", false);
                boolean isCompleted = false;
                try {
                    createConfigureCardTask.get();
                    isCompleted = true;

                } catch (InterruptedException e) {
                    executeTaskToCloseReaderTunnel(lock, CLOSE_TUNNEL_MODE_MESSAGE + REMOVE_CARD_MESSAGE);
                    createConfigureCardTaskExecutor.shutdown();
                } catch (ExecutionException executionException) {
                    executeTaskToCloseReaderTunnel(lock, false, LCTUtils.getExecutionExceptionRawMessage(executionException) + RETRY_AGAIN_MESSAGE, CLOSE_TUNNEL_MODE_MESSAGE + REMOVE_CARD_MESSAGE);
                    createConfigureCardTaskExecutor.shutdown();
                } finally {
                    // The success dialog is raised from finally only when get() returned normally;
                    // failures have already started their own close with an error message.
                    if (isCompleted) {
                        executeTaskToCloseReaderTunnel(lock, true, "Operation successful for " + cardType + "!\r\n" + REMOVE_CARD_MESSAGE + "\r\n" + " \r\n" + "Press Ok to continue \u2026\r\n", CLOSE_TUNNEL_MODE_MESSAGE + REMOVE_CARD_MESSAGE);
                    }
                }
            }
        });
    }

    /**
     * Builds the task that suspends the reader's autonomous mode; every service exception is
     * rethrown as an LCTServiceException whose message is what the user later sees.
     */
    private Task<Void> createSuspendAutonomousModeTask(final ConnectedLock lock, final String statusMessage, final String cardType) {
        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException {
                String errorMessage = "";
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(status);
                        }
                    };

                    updateMessage(statusMessage);
                    try {
                        isConfigCardProcessCompleted = false;
                        service.suspendAutonomousMode(connectedLock.getPort());
                        isConfigCardProcessCompleted = true;
                    } catch (LCTServiceException e) {
                        errorMessage = e.getMessage();
                        throw new LCTServiceException(errorMessage, e);
                    } catch (HidReaderServiceException e1) {
                        // For example an exception type "Suspend Autonomous Mode" with card "P000
                        // ICE Admin Card" gives "Error - Processing Suspend Autonomous Mode for
                        // P000 ICE Admin Card".
                        errorMessage = formatErrorMessage(e1.getExceptionType(), cardType);
                        throw new LCTServiceException(errorMessage, e1);
                    } catch (CardConfigurationCommandException e2) {
                        // The hex response from the reader is appended after " - " so the raw
                        // reply appears in the error text.
                        errorMessage = formatErrorMessage(e2.getCommandType(), cardType) + " - " + e2.gethexResponse();
                        throw new LCTServiceException(errorMessage, e2);
                    }
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * With isRetrying false this is the first suspend, which shows a popup and drives the
     * card-presentation step; with true it is a timer retry that shows no popup and only reacts on
     * failure.
     */
    private void executeSuspendAutonomousModeTask(final ConnectedLock lock, final String cardType, final boolean isRetrying) {

        final Task<Void> createSuspendAutonomousModeTask = createSuspendAutonomousModeTask(lock, PRE_CONFIG_MESSAGE, cardType);
        final ExecutorService createSuspendAutonomousModeTaskExecutor = Executors.newSingleThreadExecutor();
        createSuspendAutonomousModeTaskExecutor.submit(createSuspendAutonomousModeTask);

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if (!isRetrying) {
                    LCTOptionPane.showBlockerPopupForBackgroundTask(createSuspendAutonomousModeTask, getStage(),
                            "LCT", false);
                }
                try {
                    createSuspendAutonomousModeTask.get();
                    // Retries end here on success: the dialog and timer started by the first call
                    // stay in charge.
                    if (!isRetrying) {
                        isTimedOut = false;
                        // Every 25 seconds without user action, suspend autonomous mode again, up to the
                        // configured retry limit, before closing tunnel mode. The timer is stopped once the
                        // message dialog is closed by the user.
                        if (suspendAutonomousModeTimeoutTracker != null) {
                            suspendAutonomousModeTimeoutTracker.cancel();
                        }
                        // The tracker must start before showInfoDialog, because the dialog is
                        // expected to stay open until the user closes it or the timer closes it.
                        startSuspendAutonomousModeTimeoutTracker(cardType);
                        showInfoDialog("Please present the \u201c" + cardType + "\u201d to the reader.\r\n" + "Keep it pressed until the process is completed.\r\n" + " \r\n" + "Press Ok to continue \u2026", getStage());
                        // Reached after the dialog returns, whether the user pressed OK or the
                        // timer closed it; cancelling stops further retries.
                        suspendAutonomousModeTimeoutTracker.cancel();
                        // If the timer or a failed retry closed the dialog, isTimedOut is true and
                        // that path already started closing the tunnel, so configuration is
                        // skipped.
                        if (!isTimedOut) {
                            // Execute the Task: Create Configure Card
                            executecreateConfigureCardTask(lock, cardType);
                        }
                    }
                } catch (InterruptedException e) {
                    executeTaskToCloseReaderTunnel(lock, CLOSE_TUNNEL_MODE_MESSAGE);
                    createSuspendAutonomousModeTaskExecutor.shutdown();
                } catch (ExecutionException executionException) {
                    // A failed retry marks the run as timed out and closes the dialog so the
                    // waiting first call does not continue to card configuration.
                    if (isRetrying) {
                        isTimedOut = true;
                        suspendAutonomousModeTimeoutTracker.cancel();
                        if (dialog.isShowing()) {
                            dialog.close();
                        }
                    }
                    executeTaskToCloseReaderTunnel(lock, false, LCTUtils.getExecutionExceptionRawMessage(executionException), CLOSE_TUNNEL_MODE_MESSAGE);
                    createSuspendAutonomousModeTaskExecutor.shutdown();
                }
            }
        });
    }

    /**
     * Builds the card configuration task; the status message shown first is the instruction to
     * keep holding the card.
     */
    private Task<Void> createConfigureCardTask(final ConnectedLock lock, final String statusMessage, final String cardType) {
        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException {
                String errorMessage = "";
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(status);
                        }
                    };

                    updateMessage(statusMessage);
                    try {
                        isConfigCardProcessCompleted = false;
                        // The order is HF field off, scan for the card, card-specific processing,
                        // then SAM reset; a failure in any step skips the rest.
                        service.executeHfFieldOff(connectedLock.getPort());
                        service.scanFieldForCard(connectedLock.getPort());
                        // A card type matching none of the three constants skips the processing
                        // step but still resets the SAM.
                        if (cardType.contentEquals(P000_ICE_ADMIN_CARD)) {
                            service.processAdminCard(connectedLock.getPort());
                        } else if (cardType.equals(P000_ICE_MEDIA_CARD)) {
                            service.processMediaCard(connectedLock.getPort());
                        } else if (cardType.equals(MKYD_MOBILE)) {
                            service.processMKYDMobileCard(connectedLock.getPort());
                        }

                        service.processResetSAM(connectedLock.getPort());
                        isConfigCardProcessCompleted = true;

                    } catch (LCTServiceException e) {
                        errorMessage = e.getMessage();
                        throw new LCTServiceException(errorMessage, e);
                    } catch (HidReaderServiceException e1) {
                        errorMessage = formatErrorMessage(e1.getExceptionType(), cardType);
                        throw new LCTServiceException(errorMessage, e1);
                    } catch (CardConfigurationCommandException e2) {
                        errorMessage = formatErrorMessage(e2.getCommandType(), cardType) + " - " + e2.gethexResponse();
                        throw new LCTServiceException(errorMessage, e2);
                    }
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * Closes the tunnel without a final result dialog; used for interrupts and for the port-busy
     * retry.
     */
    private void executeTaskToCloseReaderTunnel(final ConnectedLock lock, final String closingTunnelMessage) {
        final ExecutorService closeReaderTunnelExecuter = Executors.newSingleThreadExecutor();
        final Task<Void> closeReaderTunnelTask = getCloseReaderTunnelTask(lock, closingTunnelMessage);

        closeReaderTunnelExecuter.submit(closeReaderTunnelTask);

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(closeReaderTunnelTask, getStage(), READER_TUNNEL_MODE, false);
                try {
                    closeReaderTunnelTask.get();
                    // Only a successful close clears closeTunnel; failure paths leave it true.
                    closeTunnel = false;
                } catch (InterruptedException e) {
                    closeReaderTunnelExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    // A "Port Busy" cause asks the user to close the other application and retry;
                    // any other cause shows the error and shuts down this executor.
                    if (isExceptionTypeOpenLockPort(executionException)) {
                        handelOpenLockPortException(closeReaderTunnelExecuter, executionException, lock);
                    } else {
                        handleExeption(closeReaderTunnelExecuter, executionException);
                    }
                }
            }
        });
    }

    /**
     * Same close flow as the two-argument version, followed by a result dialog whatever the close
     * outcome.
     */
    private void executeTaskToCloseReaderTunnel(final ConnectedLock lock, final boolean isSuccess, final String statusMessage, final String closingTunnelMessage) {
        final ExecutorService closeReaderTunnelExecuter = Executors.newSingleThreadExecutor();
        final Task<Void> closeReaderTunnelTask = getCloseReaderTunnelTask(lock, closingTunnelMessage);
        closeReaderTunnelExecuter.submit(closeReaderTunnelTask);

        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(closeReaderTunnelTask, getStage(), READER_TUNNEL_MODE, false);
                try {
                    closeReaderTunnelTask.get();
                    closeTunnel = false;
                } catch (InterruptedException e) {
                    closeReaderTunnelExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    if (isExceptionTypeOpenLockPort(executionException)) {
                        handelOpenLockPortException(closeReaderTunnelExecuter, executionException, lock);
                    } else {
                        handleExeption(closeReaderTunnelExecuter, executionException);
                    }
                } finally {
                    // Runs after the close attempt and its error handling, so a port-busy prompt
                    // or close error appears before the result message.
                    if (isSuccess) {
                        LCTOptionPane.showMessageDialog(statusMessage, getStage());
                    } else {
                        LCTOptionPane.showErrorMessageDialog(statusMessage, getStage());
                    }
                }
            }
        });
    }

    /**
     * The observer replaces every service status with the given closing text, so the popup shows a
     * fixed message such as "Closing the tunnel mode. You can now remove the card."
     */
    private Task<Void> getCloseReaderTunnelTask(final ConnectedLock lock, final String closingTunnelMessage) {
        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException {
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(closingTunnelMessage);
                        }
                    };
                    service.closeExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), observer);
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };
    }

    /**
     * True only when the cause is an LCTServiceException with a non-null message containing the
     * AT-command "OK" text.
     */
    private boolean isTunnelClosingRequired(ExecutionException executionException) {
        return executionException.getCause() instanceof LCTServiceException
                && executionException.getCause().getMessage() != null && executionException.getCause().getMessage().contains("Network Device: Never saw an 'OK' response for the AT+command");
    }

    /**
     * On OK the close is retried with the two-argument variant, so no second result dialog
     * appears; on Cancel the original error is shown.
     */
    private void handelOpenLockPortException(final ExecutorService closeTunnelExecuter, final ExecutionException executionException, final ConnectedLock lock) {
        String retryMessage = String.format("A third party application is running on this port: %1$s. Please close the 3rd Party application, then Click OK to retry, Cancel to abort.", lock.getPort());
        ButtonPopupResponse popupResponse = LCTOptionPane
                .showConfirmDialog(retryMessage, getStage());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            executeTaskToCloseReaderTunnel(lock, CLOSE_TUNNEL_MODE_MESSAGE);
        } else {
            handleExeption(closeTunnelExecuter, executionException);
        }
    }

    /**
     * Shows the unwrapped execution error and shuts down the executor that ran the failed task.
     */
    private void handleExeption(final ExecutorService closeTunnelExecuter, final ExecutionException executionException) {
        LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getStage());
        closeTunnelExecuter.shutdown();
    }

    /**
     * The cause is matched by its exception type string "Port Busy", not by its message.
     */
    private boolean isExceptionTypeOpenLockPort(ExecutionException executionException) {
        return executionException.getCause() != null && executionException.getCause() instanceof LCTServiceException && "Port Busy".equals(((LCTServiceException) executionException.getCause()).getExceptionType());
    }

    private Baudrate getBaudRate() {
        return this.baudRate;
    }

    private void setBaudRate(Baudrate baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * Resets the timeout state and starts a timer whose first tick comes after 25000 ms and then
     * every 25000 ms.
     */
    private void startSuspendAutonomousModeTimeoutTracker(final String cardType) {
        this.isTimedOut = false;
        retryCount = 0;
        this.suspendAutonomousModeTimeoutTracker = new Timer();
        // Each tick hands its work to the FX thread through Platform.runLater, so counters, tasks
        // and the dialog are changed there.
        this.suspendAutonomousModeTimeoutTracker.schedule(new TimerTask() {
            @Override
            public void run() {
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        // With retryLimit 2, the ticks at 25 s and 50 s each start a retry suspend
                        // and the tick at 75 s times out; with retryLimit 0 the first tick times
                        // out.
                        if (retryCount < retryLimit) {
                            executeSuspendAutonomousModeTask(connectedLock, cardType, true);
                            retryCount++;
                        }
                        // Maximum number of retry reached for this timeout. Reset counter
                        else {
                            // The counter is reset and the run marked as timed out before the
                            // dialog is closed, so the waiting first suspend call sees isTimedOut
                            // and stops.
                            retryCount = 0;
                            isTimedOut = true;
                            if (dialog.isShowing()) {
                                dialog.close();
                                // The timeout close with its error message is started only when
                                // the dialog was still showing at that tick.
                                executeTaskToCloseReaderTunnel(connectedLock, false, String.format(TIMEOUT_ERROR, cardType), CARD_TIMEOUT_MESSAGE + CLOSE_TUNNEL_MODE_MESSAGE);

                            }
                            // This cancels only the TimerTask, so no further ticks run.
                            cancel();
                        }
                    }
                });
            }
        }, 25000, 25000);
    }

    /**
     * Card-processing command types name only the card, for example "Error - Processing P001 ICE
     * Media Card"; step commands also name the step, for example "Error - Processing Scan Field
     * for MKYD Mobile Card".
     */
    private String formatErrorMessage(String commandType, String cardType) {
        String message = "";
        switch (commandType) {
            case "Admin Card":
            case "Media Card":
            case "MKYD Mobile Card":
                message = "Error - Processing " + cardType;
                break;
            case "Suspend Autonomous Mode":
            case "Scan Field":
            case "HF Field Off":
            case "Reset SAM Command":
                message = "Error - Processing " + commandType + " for " + cardType;
                break;
            default:
        }
        // Any other command type yields an empty string, so the user message is empty or begins
        // with " - " and the hex response.
        return message;
    }

    /**
     * Loads the message popup layout, sets its label text and applies the font size multiplier to
     * the root before building the dialog.
     */
    public void showInfoDialog(String mesage, Stage owner) {
        FXMLLoader loader = new FXMLLoader(LCTOptionPane.class.getClassLoader().getResource(MESSAGE_INFO_POPUP_FXML));
        Parent root = LCTOptionPane.loadParent(loader);
        MessagePopupController popupController = loader.getController();
        popupController.getConfirmationLabel().setText(mesage);
        final Scene scene = new Scene(root);
        LctGuiUtil.setFontSizeMultiplier(root);
        // The dialog is stored before showDialog is called so that the timer and a failed retry
        // can close it while it is open.
        this.dialog = new LCTOptionPane.Dialog(INFORMATION_POPUP_HEADER, owner, scene);
        this.dialog.showDialog();

    }
}
