/*
 * Drives the lock diagnostics details pane: it shows the selected lock's details and six toggle
 * buttons in one group. Each button carries a sub-view loaded from FXML as its user data, and each
 * sub-view has its own sub-controller. Selecting a toggle swaps that sub-view in and resets its
 * sub-controller. The switch-state toggle then polls the lock every second over an opened serial
 * port, while every other toggle runs one background task behind a blocker popup and hands the
 * result to the sub-controller. setConnectedLock must be called before loadLockDiagnosticsDetail,
 * and setLockDiagnosticTabController before showDefaultView. Deselection, picking another toggle
 * and showDefaultView all stop polling and close the port.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.model.ApplicationPermissions;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.controller.AlarmsController;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.PermissionedToggleButton;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import jssc.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Controller class for Lock Diagnostic tab Details
 * 
 */
public class LockDiagnosticsDetailsController implements Initializable {
	private static final Logger LOGGER = LoggerFactory.getLogger(LockDiagnosticsDetailsController.class);
	/**
	 * Guards a polling tick; tryLock lets a tick that finds it held return at once instead of
	 * starting another read.
	 */
	final ReentrantLock lock = new ReentrantLock();
	@FXML
	private VBox lockDiagnosticsDetailController;
	@FXML
	private GridPane gridLockDetails;
	@FXML
	private Label lockName;
	@FXML
	private Label lockSerialNum;
	@FXML
	private Label networkProfile;
	@FXML
	private Label firmwareVersion;
	@FXML
	private Label connection;
	@FXML
	private Label configured;
	@FXML
	private PermissionedToggleButton ping;
	@FXML
	private PermissionedToggleButton batteryTest;
	@FXML
	private PermissionedToggleButton lockSwitchState;
	@FXML
	private PermissionedToggleButton verifyConnection;
	@FXML
	private PermissionedToggleButton networkDeviceInfo;
	@FXML
	private HBox detailHBox;
	@FXML
	private PermissionedToggleButton diagnosticsAlarm;
	@FXML
	private Label configuredUpdatedDate;
	@FXML
	private ImageView statusImageView;
	private AlarmsController alarmsController;
	private ToggleGroup toggleGroup;
	private ConnectedLock selectedLock;
	/**
	 * Sub-controller of the current toggle, chosen in resetUI and later given the background
	 * task's result.
	 */
	private LockResponseController lockResponseController;
	private LockDiagnosticsBatteryTestController batteryTestController;
	private LockDiagnosticsSwitchStateController switchStateController;
	private LockDiagnosticsVerifyConnectionController verifyConnectionController;
	private LockDiagnosticsPingTestController pingTestController;
	private LockDiagnosticTabController lockDiagnosticTabController;
	private LockDiagnosticsNetworkDeviceInfoController networkDeviceInfoController;
	/**
	 * Latest polling read, replaced by each tick that gets the lock.
	 */
	private Task<Void> lockSwStateTask;
	/**
	 * Runs the one-second polling ticks; each tick submits its read to singleTaskExecutor, while
	 * firstTaskExecutor runs the initial read that also matches the serial number.
	 */
	private ScheduledExecutorService service;
	private ExecutorService singleTaskExecutor;
	private ExecutorService firstTaskExecutor;
	private Runnable singleExecution;
	private Task<Void> firstExecution;
	/**
	 * Opened when polling starts, used by every read, and closed and cleared by
	 * stopLockSwitchStateTimer.
	 */
	private SerialPort serialPort;
	private LockConfigurationService lockConfigurationService; 
	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// The group and all sub-views must exist before the listener is attached, because the
		// listener reads each toggle's user data.
		initializeToggleGroup();
		lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		statusImageView.setFitHeight(10 * LctGuiUtil.getMultiplierWidth());
		statusImageView.setFitWidth(10 * LctGuiUtil.getMultiplierWidth());
		// Every selection change, including deselection to null, goes through
		// clearTabDataOnToggle, which also starts or stops polling.
		toggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldVal, Toggle newVal) {
				clearTabDataOnToggle(newVal);
			}
		});
		LctGuiUtil.getNodesOfType(lockDiagnosticsDetailController, ResourceBundle.Control.class);
		LctGuiUtil.modifySelectedLockDetails(gridLockDetails);
	}

	@FXML
	public void showDefaultView() {
		// Polling stops and the port closes before the pane goes back to the configuration list.
		stopLockSwitchStateTimer();
		lockDiagnosticTabController.loadLockConfigurationList(true);
	}

	/**
	 * Load the Lock Diagnostics Tab Details and Reset the Toggle Group.
	 */
	public void loadLockDiagnosticsDetail() {

		// Each button is tied to exactly one permission.
		ping.executeUserPermisson(Collections.singletonList(ApplicationPermissions.PING_TEST));
		batteryTest.executeUserPermisson(Collections.singletonList(ApplicationPermissions.BATTERY_TEST));
		lockSwitchState.executeUserPermisson(Collections.singletonList(ApplicationPermissions.LOCK_SWITCH_STATE));
		verifyConnection.executeUserPermisson(Collections.singletonList(ApplicationPermissions.VERIFY_CONNECTION));
		networkDeviceInfo.executeUserPermisson(Collections.singletonList(ApplicationPermissions.NETWORK_DEVICE_INFO));
		diagnosticsAlarm.executeUserPermisson(Collections.singletonList(ApplicationPermissions.READ_ALARMS));

		// selectedLock must already be set through setConnectedLock.
		lockName.setText(selectedLock.getName());
		lockSerialNum.setText(selectedLock.getSerialNumber());
		networkProfile.setText(selectedLock.getProfile());
		firmwareVersion.setText(selectedLock.getFirmwareVersion());
		connection.setText(LctGuiUtil.getLockConnectionType(selectedLock));
		configured.setText(selectedLock.isConfigured() ? "Yes" : "No");
		configuredUpdatedDate.setText(selectedLock.getLastConfiguredDate());
		// Clearing the selection fires the listener with null, which shows the prompt and stops
		// any polling left from an earlier lock.
		toggleGroup.selectToggle(null);
	}

	/**
	 * Set the Updated Lock Data
	 * 
	 * @param connectedLock
	 */
	public void setConnectedLock(ConnectedLock connectedLock) {
		selectedLock = connectedLock;

	}

	/**
	 * Set the LockDiagnosticsTabController for Loading the Lock COnfiguration
	 * List
	 * 
	 * @param lockDiagnosticTabController
	 */
	public void setLockDiagnosticTabController(LockDiagnosticTabController lockDiagnosticTabController) {
		this.lockDiagnosticTabController = lockDiagnosticTabController;
	}

	/**
	 * Ping has no branch, so its task starts with a null message; the other five toggles each get
	 * a text.
	 */
	private String getUiBlockerMessage(Toggle button) {
		String info = null;
		if (batteryTest.equals(button)) {
			info = "Reading the battery levels from lock.";
		} else if (verifyConnection.equals(button)) {
			info = "Verifying the connection.";
		}else if (lockSwitchState.equals(button)) {
			info = "Reading lock switch state from the lock.";
        } else if (diagnosticsAlarm.equals(button)) {
        	info = "Read Alarm Configuration";		 
        }  else if (networkDeviceInfo.equals(button)) {
        	info = "Get Network Device Info...";
        }
		return info;
	}

	private void initializeToggleGroup() {
		toggleGroup = new ToggleGroup();
		ping.setToggleGroup(toggleGroup);
		batteryTest.setToggleGroup(toggleGroup);
		lockSwitchState.setToggleGroup(toggleGroup);
		verifyConnection.setToggleGroup(toggleGroup);
		networkDeviceInfo.setToggleGroup(toggleGroup);
		diagnosticsAlarm.setToggleGroup(toggleGroup);
		initializeToggleButtons();
	}

	private void clearTabDataOnToggle(Toggle toggleButton) {
		// The prompt is always added first and replaced only when a toggle is selected, so
		// deselection leaves the prompt showing.
		detailHBox.getChildren().clear();
		detailHBox.getChildren().add(new Label("Please click on one of the buttons to get the corresponding diagnostic info."));
		if (null != toggleButton) {
			detailHBox.getChildren().clear();
			detailHBox.getChildren().add((Node) toggleButton.getUserData());
			HBox.setHgrow((Node) toggleButton.getUserData(), Priority.ALWAYS);
			LctGuiUtil.setFontSizeMultiplier(detailHBox);
			// Clears the sub-view before new work starts and sets lockResponseController, which
			// later receives the task result.
			resetUI(toggleButton);
			// Switch state is polled repeatedly; every other toggle stops any running poll and
			// then runs once as a background task.
			if (toggleButton.equals(lockSwitchState)) {
				startLockSwitchStateTimer();
			} else {
				stopLockSwitchStateTimer();
				createBackGroundTaks(toggleButton);
			}
		} else {
			stopLockSwitchStateTimer();
		}
	}

	/**
	 * Builds, but does not start, one switch-state read. Only the first read shows a progress
	 * message and matches the lock's other serial number against the open port. A non-null state
	 * is shown on the FX thread, where the switch-state view is also put back into detailHBox.
	 */
	private synchronized  Task<Void> getLockSwitchStateTask(final ConfigurationStatusObserver configOutputObserver, final boolean firstOne) {
		final Task<Void> lockSwStateTask = new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				if (firstOne) {
					updateMessage("Getting Lock Switch States");
					lockConfigurationService.matchLockSerialNumber(selectedLock.getOtherSerialNumber(), serialPort);
				}
				final Object switchState = switchStateController.retrieveLockSwitchState(selectedLock, configOutputObserver,serialPort);
				if (null != switchState) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							switchStateController.updateUIForLockResponse(switchState);
							detailHBox.getChildren().clear();
							detailHBox.getChildren().add((HBox) lockSwitchState.getUserData());
							HBox.setHgrow((Node) lockSwitchState.getUserData(), Priority.ALWAYS);
						}
					});
				}
				return null;
			}
		};
		return lockSwStateTask;
	}

	private void startLockSwitchStateTimer() {
		switchStateController.setSelectedLock(selectedLock);
		// If the port cannot be opened, the error is shown and no read or timer starts.
		try {
			openSerialPort();
		} catch (DeviceMgmtServiceException e2) {
			LCTExceptionHandler.handleException(e2, getStage());
			return;
		}
		// Status updates are ignored while polling.
		final ConfigurationStatusObserver configOutputObserver = new ConfigurationStatusObserver() {
			@Override
			public void notifyStatus(String status) {
			}
		};
		firstExecution = getLockSwitchStateTask(configOutputObserver, true);
		firstTaskExecutor = Executors.newSingleThreadExecutor();
		// The inactivity timeout is off while the first read is submitted and its blocker popup
		// shown, and is switched back on before the timer starts.
		InactiveTimeoutHandler.INSTANCE.setEnable(false);
		firstTaskExecutor.submit(firstExecution);
		LCTOptionPane.showBlockerPopupForBackgroundTask(firstExecution, getStage(),
				"Getting lock switch state", false);
		
		singleTaskExecutor = Executors.newSingleThreadExecutor();
		InactiveTimeoutHandler.INSTANCE.setEnable(true);
		singleExecution = new Runnable() {
			@Override
			public void run() {
				// tryLock does not wait, so a tick that finds the lock held does nothing and reads
				// never overlap.
				boolean locktaken = lock.tryLock();
				if (locktaken) {
					try {
						lockSwStateTask = getLockSwitchStateTask(configOutputObserver, false);
						singleTaskExecutor.submit(lockSwStateTask);
						// Blocks the scheduler thread until the read finishes. An interrupt comes
						// from stopLockSwitchStateTimer, which already stops polling and closes the
						// port. A failure stops polling and closes the port, and its message is
						// shown on the FX thread.
						lockSwStateTask.get();
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the scheduler thread sees the shutdown.
						Thread.currentThread().interrupt();
					} catch (final ExecutionException e) {
						// A failed read ends polling and closes the port before its message is
						// shown.
						stopLockSwitchStateTimer();
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e),
										getStage());
							}
						});
					} finally {
						lock.unlock();
					}
				}
			}
		};
		// With one scheduler thread, the first tick runs at once and later ticks run every second;
		// a tick that runs long delays the next one rather than overlapping it.
		service = Executors.newScheduledThreadPool(1);
		service.scheduleAtFixedRate(singleExecution, 0, 1, TimeUnit.SECONDS);
	}

	private void openSerialPort() throws DeviceMgmtServiceException {
		// The port is looked up by the lock's port name and is closed only through
		// stopLockSwitchStateTimer.
		serialPort = lockConfigurationService.getOpenedSerialPort(selectedLock.getPort());
	}

	private Stage getStage() {
		// Needs the switch-state button to be in a showing scene; error dialogs of every operation
		// use this stage.
		return (Stage) lockSwitchState.getScene().getWindow();
	}

	/**
	 * Runs on every toggle change, including deselection and leaving the view. shutdownNow
	 * interrupts a running tick, and the finally block closes the port whenever serialPort is set,
	 * even if a shutdown throws, and then clears it so the port is closed once.
	 */
	public synchronized void stopLockSwitchStateTimer() {
		try {
			// Null checks cover calls made before polling ever started; a shut-down executor stays
			// until the next start replaces it.
			if (singleTaskExecutor != null) {
				singleTaskExecutor.shutdownNow();
			}
			if (service != null) {
				service.shutdownNow();
			}
		} finally {
			if (serialPort != null) {
				try {
					lockConfigurationService.closeSerialPort(serialPort);
				} catch (DeviceMgmtServiceException e) {
					LCTExceptionHandler.handleException(e, getStage());
				}
				serialPort = null;
			}
		}
	}

	/**
	 * Picks the sub-controller that matches the toggle and clears its view; the battery branch
	 * also requires that controller to have loaded, and if no branch matches, the previous
	 * lockResponseController is reset.
	 */
	private void resetUI(Toggle toggleButton) {
		if (batteryTest.equals(toggleButton) && batteryTestController != null) {
			lockResponseController = batteryTestController;
		} else if (lockSwitchState.equals(toggleButton)) {
			lockResponseController = switchStateController;
		} else if (verifyConnection.equals(toggleButton)) {
			lockResponseController = verifyConnectionController;
		} else if (ping.equals(toggleButton)) {
			lockResponseController = pingTestController;
		} else if (networkDeviceInfo.equals(toggleButton)) {
			lockResponseController = networkDeviceInfoController;
		} else if (diagnosticsAlarm.equals(toggleButton)) {
			lockResponseController = alarmsController;
		}
		lockResponseController.resetUI();
	}

	/**
	 * Runs on the background thread and returns the operation's raw result; switch state has no
	 * branch because it is polled, so for that toggle this returns null.
	 */
	private Object performSelectedOparation(Toggle toggleButton, final ConfigurationStatusObserver observer) throws LCTServiceException {
		Object result = null;
		if (batteryTest.equals(toggleButton) && batteryTestController != null) {
			result = batteryTestController.performBatteryTest(selectedLock);
		} else if (verifyConnection.equals(toggleButton)) {
			result = verifyConnectionController.verifyConnection(selectedLock, observer);
		} else if (ping.equals(toggleButton)) {
			result = pingTestController.setLockForPingTest(selectedLock);
		} else if (networkDeviceInfo.equals(toggleButton)) {
			result = networkDeviceInfoController.getNetworkDeviceInfo(selectedLock, observer);
		} else if (diagnosticsAlarm.equals(toggleButton)) {
			result = alarmsController.getAlarmFromController(selectedLock, observer);
		}
		return result;
	}

	/**
	 * Runs one diagnostic off the FX thread; the observer forwards status to updateMessage, so the
	 * popup text follows the operation's progress.
	 */
	private void createBackGroundTaks(final Toggle operation) {
		final Task<Object> lockDiagnosticTask = new Task<Object>() {
			@Override
			protected Object call() throws Exception {
				final ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
					@Override
					public void notifyStatus(String status) {
						updateMessage(status);
					}
				};	
				updateMessage(getUiBlockerMessage(operation));
				return performSelectedOparation(operation,observer);
			}
		};
		// For verify connection on a GAINSPAN interface the user must confirm first; any answer
		// but OK returns without starting a task.
		if(operation == verifyConnection){
			NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice.getNetworkInterfaceDevice(selectedLock.getOtherSerialNumber());
			if(networkInterface.equals(NetworkInterfaceDevice.GAINSPAN)){
				ButtonPopupResponse response = LCTOptionPane.showConfirmDialog("The Test will not work without an EAC system present.\n\nOK to continue?", new Stage());
				if(!ButtonPopupResponse.OK.equals(response)){
					return;
				}
			}
		}
		// A new single-thread executor for each run, shut down in the finally block once the
		// result has been taken.
		final ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(lockDiagnosticTask);
		// The popup, the wait for the result and the UI update run on the FX thread, and the
		// result goes to the lockResponseController chosen by resetUI.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					InactiveTimeoutHandler.INSTANCE.setEnable(false);
					LCTOptionPane.showBlockerPopupForBackgroundTask(lockDiagnosticTask,(Stage) detailHBox.getScene().getWindow(),
							getBlockerHeaderText(), false);
					// get rethrows a failure inside call as ExecutionException, whose message is
					// shown in a dialog.
					final Object response = lockDiagnosticTask.get();
					lockResponseController.updateUIForLockResponse(response);
				} catch (ExecutionException e) {
					LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e), getStage());
				} catch (InterruptedException e) {
					LOGGER.error("Error in executing background task.", e);
				} finally {
					executor.shutdownNow();
					// The timeout is re-enabled whether the task succeeded, failed or was
					// interrupted.
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
			}
		});
	}

	/**
	 * Uses the selected button's text as the popup header, so a toggle must be selected when this
	 * is called.
	 */
	private String getBlockerHeaderText() {
		return ((ToggleButton) toggleGroup.getSelectedToggle()).getText();
	}

	/**
	 * Each sub-view is loaded once at start; an IOException is only logged and skips the views
	 * after it, whose buttons then have no user data or controller.
	 */
	private void initializeToggleButtons() {
		try {
			loadPingButtonData();
			loadBatteryTestButtonData();
			loadLockSwitchStateButtonData();
			loadVerifyConnectionButtonData();
			loadNetworkDeviceInfoButtonData();
			loadAlarmButtonData();
		} catch (IOException e) {
			LOGGER.error("Error in loading lock diagnostics fxml", e);
		}
	}

	private void loadPingButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("ping.fxml");
		Node data = null;
		data = (Node) loader.load();
		ping.setUserData(data);
		pingTestController = (LockDiagnosticsPingTestController) loader.getController();
	}

	private void loadBatteryTestButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("battery-test.fxml");
		Node data = null;

		data = (Node) loader.load();
		batteryTest.setUserData(data);
		batteryTestController = (LockDiagnosticsBatteryTestController) loader.getController();
	}

	private void loadLockSwitchStateButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("lock-switch-state.fxml");
		Node data = null;

		data = (Node) loader.load();
		lockSwitchState.setUserData(data);
		switchStateController = (LockDiagnosticsSwitchStateController) loader.getController();
	}

	private void loadVerifyConnectionButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("verify-connection.fxml");
		Node data = null;

		data = (Node) loader.load();
		verifyConnection.setUserData(data);
		verifyConnectionController = (LockDiagnosticsVerifyConnectionController) loader.getController();
	}

	private void loadNetworkDeviceInfoButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("network-device-info.fxml");
		Node data = null;

		data = (Node) loader.load();
		networkDeviceInfo.setUserData(data);
		networkDeviceInfoController = (LockDiagnosticsNetworkDeviceInfoController) loader.getController();
	}
	
	private void loadAlarmButtonData() throws IOException {
		FXMLLoader loader = getFXMLLoader("alarms.fxml");
		Node data = null;

		data = (Node) loader.load();
		diagnosticsAlarm.setUserData(data);
		alarmsController = (AlarmsController) loader.getController();
		// The alarm view is switched to read-only mode inside diagnostics.
		alarmsController.showReadonlyAlarms();
	}

	private FXMLLoader getFXMLLoader(String fileName) {
		// Looks up the FXML by name from the class path and gives it the application's resource
		// bundle.
		FXMLLoader loader = new FXMLLoader(this.getClass().getClassLoader().getResource(fileName));
		loader.setResources(ApplicationContext.getResourceBundle());
		return loader;
	}
}
