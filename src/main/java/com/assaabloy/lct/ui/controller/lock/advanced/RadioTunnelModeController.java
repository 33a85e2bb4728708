/*
 * Drives a JavaFX panel that puts a lock's radio into an external tunnel and changes the radio's
 * baud rate and flow control. Each action builds a javafx Task that calls a
 * LockConfigurationService on its own single-thread executor. A Runnable queued with
 * Platform.runLater then shows a blocker popup for the task, waits on get() and reports either
 * success or the failure message. Opening copies the UI selections into a settings object held in
 * a field, and closing reuses that same object, so the two share state that openTunnel sets up.
 * setConnectedLock has to be called before any action, because every task passes the stored lock
 * to the service.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.ProgramMode;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class RadioTunnelModeController implements Initializable {

	private static final String CHANGE_BAUDRATE_115200 = "Change baudrate 9600 To 115,200...";
    private static final String CHANGE_BAUDRATE_9600 = "Change baudrate 115,200 To 9600...";
    private static final String BAUD_RATE_SUCCESS_MSG_9600 = "Baud rate is now: 9,600";
	private static final String BAUD_RATE_SUCCESS_MSG_115200 = "Baud rate is now: 115,200";
	private static final String BAUD_RATE_TITLE = "Baud Rate Change";
	private static final String ENABLE_FLOW_CONTROL = "Enable Flow Control";
	private static final String DISABLE_FLOW_CONTROL = "Disable Flow Control";
	private static final String FLOW_CONTROL_SET = "Flow Control = SET";
	private static final String FLOW_CONTROL_CLEAR = "Flow Control = CLEAR";
	/**
	 * These confirmation texts are shown by change9600To115200 and change115200To9600. Nothing is
	 * sent to the radio unless the user answers OK.
	 */
	private static final String CHANGE_RADIO_BAUDRATE_MSG_115200 = "This will change the Radio baudrate to 115,200. This assumes that the Radio is at 9600. Are you sure you want to Continue?";
	private static final String CHANGE_RADIO_BAUDRATE_MSG_9600 = "This will change the Radio baudrate to 9600. This assumes that the Radio is at 115,200. Are you sure you want to Continue?";
    private static final String RADIO_TUNNEL_MODE = "Radio Tunnel Mode";
    
    @FXML
    private HBox radioTunnelHBox;
	@FXML
    private RadioButton runMode;
    @FXML
    private RadioButton programMode;
    @FXML
    private RadioButton baudrate115200;
    @FXML
    private RadioButton baudrate9600;
    @FXML
    private CheckBox byPassAtCmd;
    @FXML
    private CheckBox flowControl;
    
    /**
     * The toggle groups make each pair of radio buttons mutually exclusive. That is why
     * populateTunnelModeSettingsFromUI can treat "not run" as program mode and "not 115200" as
     * 9600.
     */
    private ToggleGroup programModeGroup;
    private ToggleGroup baudrateGroup;
    
    private ConnectedLock connectedLock;
    /**
     * openTunnel creates this service, and both the open and close tasks use it. The close path is
     * only reached from the open flow, after the field has been set.
     */
    private LockConfigurationService service;
    /**
     * This holds a snapshot of the UI selections. openTunnel takes the snapshot, and a successful
     * flow control change refreshes it. The close task sends this same object.
     */
    private GainspanTunnelModeSettings gainspanTunnelModeSettings;
    
	@Override
	public void initialize(URL location, ResourceBundle resources) {
	    // The groups are set up before the defaults are selected, so selecting run mode and
	    // 115,200 leaves exactly one button on in each pair.
	    initializeProgramModeGroup();
        initializeBaudrateGroupMode();
        initializeTunnelDefaultSettings();
        LctGuiUtil.getNodesOfType(radioTunnelHBox, Control.class);
	}
    
    @FXML
    public void openTunnel(){
        // A fresh service is made for each open. The settings are read on the FX thread before the
        // task is submitted, because the worker thread reads both fields when call() runs.
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        populateTunnelModeSettingsFromUI();
        executeTaskToOpenTunnel();
        
    }
    

    /**
     * Sets the connectedLock.
     *
     * @param connectedLock the connectedLock to set
     */
    public void setConnectedLock(ConnectedLock connectedLock) {
        this.connectedLock = connectedLock;
    }
     
    /**
     * The defaults are run mode and 115,200 baud, with AT command bypass and flow control both
     * off. initialize also calls this method.
     */
    public void initializeTunnelDefaultSettings(){
        runMode.setSelected(true);
        baudrate115200.setSelected(true);
        byPassAtCmd.setSelected(false);
        flowControl.setSelected(false);
    }
	
    private void executeTaskToOpenTunnel() {
        final Task<Void> openTunnelTask = getOpenTunnelTask();
        final ExecutorService openTunnelExecuter = Executors.newSingleThreadExecutor();
        openTunnelExecuter.submit(openTunnelTask);
        // The dialogs must run on the FX thread. There, get() waits until the open task finishes,
        // and the outcome then decides whether a close is started.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                boolean closeTunnel = false;
                LCTOptionPane.showBlockerPopupForBackgroundTask(openTunnelTask, getOwner(),
                        RADIO_TUNNEL_MODE, false);
                try {
                    openTunnelTask.get();
                    // closeTunnel is set before the info dialog is shown. As a result, the finally
                    // block starts the close once that dialog call returns, or even if it throws.
                    closeTunnel = true;
                    LCTOptionPane.showInfoDialog("The Radio is in Full Tunnel Mode. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.",getOwner());            
                } catch (InterruptedException e) {
                    openTunnelExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
                    openTunnelExecuter.shutdown();
                    // Some open failures still require closing the tunnel. For those, the finally
                    // block starts a close. For every other failure the error is only shown.
                    if (isTunnelClosingRequired(executionException)) {
                        closeTunnel = true;
                    }
                } finally {
                    if (closeTunnel) {
                        executeTaskForClosingTunnel();
                    }
                }
            }

        });
    }
    
    /**
     * This returns true only when the cause is an LCTServiceException whose message is non-null
     * and contains the fixed text about a missing 'OK' reply to an AT command. A cause of any
     * other type, or one with a null message, gives false.
     */
    private boolean isTunnelClosingRequired(ExecutionException executionException) {
        return executionException.getCause() instanceof LCTServiceException
                && executionException.getCause().getMessage() != null
                && executionException
                        .getCause()
                        .getMessage()
                        .contains("Network Device: Never saw an 'OK' response for the AT+command");
    }
    
    /**
     * This mirrors executeTaskToOpenTunnel, but for closing. It can run again from
     * handelOpenLockPortException, and each run gets a new executor and a new task, since a Task
     * can run only once.
     */
    private void executeTaskForClosingTunnel(){
        final ExecutorService closeTunnelExecuter = Executors.newSingleThreadExecutor();
        final Task<Void> closeTunnelTask = getCloseTunnelTask();
        closeTunnelExecuter.submit(closeTunnelTask);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(closeTunnelTask, getOwner(),
                        RADIO_TUNNEL_MODE, false);
                try {
                    closeTunnelTask.get();
                    LCTOptionPane.showMessageDialog("Tunnel Closed Successfully.",
                            getOwner());
                } catch (InterruptedException e) {
                    closeTunnelExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    // A 'Port Busy' failure means another program still holds the port, so the
                    // user is offered a retry. Any other failure is reported, and the close
                    // attempt ends there.
                    if (isExceptionTypeOpenLockPort(executionException)) {
                        handelOpenLockPortException(closeTunnelExecuter, executionException);
                    } else {
                        handleExeption(closeTunnelExecuter, executionException);
                    }
                }
            }

        });
    }


    /**
     * The match is on the exception type string 'Port Busy' carried by LCTServiceException, not on
     * its message. A missing cause gives false.
     */
    private boolean isExceptionTypeOpenLockPort(ExecutionException executionException) {
        return executionException.getCause()!=null 
                && executionException.getCause() instanceof LCTServiceException
                && "Port Busy".equals(((LCTServiceException)executionException.getCause()).getExceptionType());
    }

    private void handleExeption(ExecutorService closeTunnelExecuter,
            ExecutionException executionException) {
        LCTOptionPane
        .showErrorMessageDialog(
                LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
        closeTunnelExecuter.shutdown();
    }

    private void handelOpenLockPortException(ExecutorService closeTunnelExecuter,
            ExecutionException executionException) {
        String retryMessage = String.format(
                "A third party application is running on this port: %1$s. Please close the 3rd Party application, then Click OK to retry, Cancel to abort.", connectedLock.getPort());
        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(retryMessage, getOwner());
        // OK starts a whole new close attempt, which can end up here again, so the user can retry
        // as many times as needed. Any other response reports the original failure and shuts this
        // executor down.
        if(ButtonPopupResponse.OK.equals(popupResponse)){
            executeTaskForClosingTunnel();
        }else{
            handleExeption(closeTunnelExecuter, executionException);
        }
    }
	
  
    /**
     * This works only while the panel is in a shown window. The tunnel dialogs use it as their
     * owner.
     */
    private Stage getOwner() {
        return (Stage) radioTunnelHBox.getScene().getWindow();
    }
    
    /**
     * The task disables the inactivity timeout for the length of the service call and re-enables
     * it in finally, so a call that throws still restores it. Status strings from the service
     * become the task message that the blocker displays.
     */
    private Task<Void> getCloseTunnelTask() {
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
                    service.closeExternalTunnel(connectedLock,
                            gainspanTunnelModeSettings, observer);
                    return null;
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };
    }
    
    /**
     * This task has the same shape as the close task, but it calls openExternalTunnel with the
     * same lock and settings fields.
     */
    private Task<Void> getOpenTunnelTask() {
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
                    service.openExternalTunnel(connectedLock,
                            gainspanTunnelModeSettings, observer);
                    return null;
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };
    }

    /**
     * A new settings object is built on every call instead of changing the old one in place. For
     * example, run mode with 9600 selected, flow control checked and bypass unchecked gives RUN,
     * BAUDRATE_9600, flow control true and bypass false.
     */
    private void populateTunnelModeSettingsFromUI() {
        gainspanTunnelModeSettings = new GainspanTunnelModeSettings();
        gainspanTunnelModeSettings.setFlowControl(flowControl.isSelected());
        gainspanTunnelModeSettings.setBypassAtCommand(byPassAtCmd.isSelected());
        if (runMode.isSelected()) {
            gainspanTunnelModeSettings.setProgramMode(ProgramMode.RUN);
        } else {
            gainspanTunnelModeSettings.setProgramMode(ProgramMode.PROGRAM);
        }
        if (baudrate115200.isSelected()) {
            gainspanTunnelModeSettings.setBaudrate(Baudrate.BAUDRATE_115200);
        } else {
            gainspanTunnelModeSettings.setBaudrate(Baudrate.BAUDRATE_9600);
        }
    }
    
    /**
     * Puts the run and program mode radio buttons into one toggle group.
     */
    private void initializeProgramModeGroup() {
        programModeGroup = new ToggleGroup();
        runMode.setToggleGroup(programModeGroup);
        programMode.setToggleGroup(programModeGroup);
    }
    
    /**
     * Puts the baudrate radio buttons into one toggle group.
     */
    private void initializeBaudrateGroupMode() {
        baudrateGroup = new ToggleGroup();
        baudrate115200.setToggleGroup(baudrateGroup);
        baudrate9600.setToggleGroup(baudrateGroup);
    }
    
    /**
     * A baud rate change is sent only after the user confirms with OK; any other response does
     * nothing. The dialog owner is taken from runMode's window.
     */
    public void change9600To115200() {
        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(CHANGE_RADIO_BAUDRATE_MSG_115200, (Stage) runMode.getScene().getWindow());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            changeBaudrateBlocker(BAUD_RATE_TITLE, BAUD_RATE_SUCCESS_MSG_115200, CHANGE_BAUDRATE_115200, Baudrate.BAUDRATE_115200);
        }
    }
    
    public void change115200To9600() {
        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(CHANGE_RADIO_BAUDRATE_MSG_9600, (Stage) runMode.getScene().getWindow());
        if (ButtonPopupResponse.OK.equals(popupResponse)) {
            changeBaudrateBlocker(BAUD_RATE_TITLE, BAUD_RATE_SUCCESS_MSG_9600, CHANGE_BAUDRATE_9600, Baudrate.BAUDRATE_9600);
        }
    }
    
    /**
     * The local task variable shadows the flowControl check box field inside this method and its
     * Runnable, even though the task changes the baud rate.
     */
    private void changeBaudrateBlocker(String blockerTitle, String baudrateSuccessMessage, String updatedBlockerMessage, Baudrate baudrateValue) {
        final Task<Void> flowControl = getBaudrateTask(updatedBlockerMessage, baudrateValue);
        final ExecutorService flowControlExecuter = Executors.newSingleThreadExecutor();
        flowControlExecuter.submit(flowControl);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(flowControl, getOwner(), blockerTitle, false);
                try {
                    // This waits for the baud rate task to finish. On success it shows the given
                    // message; for example, change9600To115200 ends with 'Baud rate is now:
                    // 115,200'.
                    flowControl.get();
                    LCTOptionPane.showInfoDialog(baudrateSuccessMessage, (Stage) runMode.getScene().getWindow());
                } catch (InterruptedException e) {
                    flowControlExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    flowControlExecuter.shutdown();
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
                }
            }
        });
    }
    
    /**
     * Unlike the tunnel tasks, this one creates its own local service, so it does not depend on
     * openTunnel having set the field. It shows the fixed progress text first, and the service's
     * status updates then replace it.
     */
    private Task<Void> getBaudrateTask(final String updatedBlockerMessage, final Baudrate baudrateValue) {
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
                    updateMessage(updatedBlockerMessage);
                    LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
                    service.changeBaudrateValue(baudrateValue, connectedLock, observer);
                    return null;
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };
    }
    
    /**
     * The title and the progress text come from one constant, with '...' added for the progress
     * text, for example 'Enable Flow Control...'.
     */
    public void enableFlowControl() {
        setFlowControlBlocker(ENABLE_FLOW_CONTROL, FLOW_CONTROL_SET, ENABLE_FLOW_CONTROL + "...", true);
    }

    public void disableFlowControl() {
        setFlowControlBlocker(DISABLE_FLOW_CONTROL, FLOW_CONTROL_CLEAR, DISABLE_FLOW_CONTROL + "...", false);
    }
    
    private void setFlowControlBlocker(String blockerTitle, String flowControlSuccess, String updatedBlockerMessage, boolean flowControlValue) {
        final Task<Void> flowControl = getFlowControlTask(updatedBlockerMessage, flowControlValue);
        final ExecutorService flowControlExecuter = Executors.newSingleThreadExecutor();
        flowControlExecuter.submit(flowControl);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                LCTOptionPane.showBlockerPopupForBackgroundTask(flowControl, getOwner(), blockerTitle, false);
                try {
                    flowControl.get();
                    LCTOptionPane.showInfoDialog(flowControlSuccess, (Stage) runMode.getScene().getWindow());
                    // After a successful change, the tunnel settings field is rebuilt from the
                    // current check box and radio button states.
                    populateTunnelModeSettingsFromUI();
                } catch (InterruptedException e) {
                    flowControlExecuter.shutdown();
                } catch (ExecutionException executionException) {
                    flowControlExecuter.shutdown();
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
                }
            }
        });
    }
        
    /**
     * Unlike the baud rate task, this observer ignores the status it receives. The blocker keeps
     * showing the fixed progress text for the whole call.
     */
    private Task<Void> getFlowControlTask(final String updatedBlockerMessage, final boolean flowControlValue) {
        return new Task<Void>() {
            @Override
            protected Void call() throws LCTServiceException {
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            updateMessage(updatedBlockerMessage);
                        }
                    };
                    updateMessage(updatedBlockerMessage);
                    LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
                    service.setFlowControl(flowControlValue, connectedLock, observer);
                    return null;
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
            }
        };
    }
    
}
