/*
 * Switches a connected lock's reader into external tunnel mode at a user-chosen baud rate, then
 * takes it back out. openExternalReaderTunnel creates the service, records the selected rate in
 * baudRate, and submits an open task to its own single-thread executor. It then queues work on the
 * FX thread that shows a blocking popup, waits for the task result and shows an info dialog. After
 * that dialog returns, a close task runs the same way. setConnectedLock must be called first,
 * because the stored lock goes straight to the service. Both tasks turn the inactivity timeout off
 * for the duration of the service call. A "Port Busy" failure while closing offers a retry that
 * starts a fresh close attempt.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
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
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class AdvancedReaderConfigurationController implements Initializable {

	/**
	 * Title passed to every blocker popup this controller shows.
	 */
	public static final String READER_TUNNEL_MODE = "Reader Tunnel Mode ?";

	@FXML
	private HBox readerTunnelHBox;

	@FXML
	private RadioButton baudrate115200;

	@FXML
	private RadioButton baudrate9600;

	/**
	 * A new service is created on each open request. Both tasks read this field when they run, so
	 * the close task uses the instance from the latest open.
	 */
	private LockConfigurationService service;

	private ConnectedLock connectedLock;

	private Baudrate baudRate;

	/**
	 * The group makes the two baud-rate radio buttons mutually exclusive.
	 */
	private ToggleGroup baudrateGroup;

	@Override
	public void initialize(URL arg0, ResourceBundle arg1) {
		initializeTunnelDefaultSettings();
		initializeBaudrateGroupMode();
		LctGuiUtil.getNodesOfType(readerTunnelHBox, Control.class);
	}
		
	public void initializeTunnelDefaultSettings() {
		// 115200 is preselected, so an untouched form opens the tunnel at 115200.
		baudrate115200.setSelected(true);
	}

	private void initializeBaudrateGroupMode() {
		baudrateGroup = new ToggleGroup();
		baudrate115200.setToggleGroup(baudrateGroup);
		baudrate9600.setToggleGroup(baudrateGroup);
	}

	public void setConnectedLock(ConnectedLock connectedLock) {
		this.connectedLock = connectedLock;
	}

	@FXML
	public void openExternalReaderTunnel() {
		service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		populateBaudRateFromUI();
		executeOpenReaderTunnelTask(connectedLock);

	}

	private void populateBaudRateFromUI() {
		// Any state other than 115200 being selected maps to 9600, including the case where
		// neither button is selected.
		if (baudrate115200.isSelected()) {
			setBaudRate(Baudrate.BAUDRATE_115200);
		} else {
			setBaudRate(Baudrate.BAUDRATE_9600);
		}
	}

	private void executeOpenReaderTunnelTask(ConnectedLock lock) {
		final Task<Void> openReaderTunnelTask = createOpenExternalReaderTunnelTask(lock);
		final ExecutorService openReaderTunnelExecuter = Executors.newSingleThreadExecutor();
		openReaderTunnelExecuter.submit(openReaderTunnelTask);
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				// The flag decides in the finally block whether the close task is started. It
				// becomes true when the open succeeded, or when the failure matches the AT-command
				// message.
				boolean closeTunnel = false;
				LCTOptionPane.showBlockerPopupForBackgroundTask(openReaderTunnelTask, getOwner(), READER_TUNNEL_MODE, false);
				try {
					// get waits for the open task and rethrows its failure wrapped in an
					// ExecutionException.
					openReaderTunnelTask.get();
					// The flag is set before the dialogs, so the finally block still closes the
					// tunnel if showing a dialog throws.
					closeTunnel = true;
					// The close task in finally starts only after this dialog returns, which the
					// message text ties to the user clicking OK.
					if (Baudrate.BAUDRATE_9600.equals(getBaudRate())) {
						LCTOptionPane.showInfoDialog(
								"The Reader is in Full Tunnel Mode 9600. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.",
								getOwner());
					} else {
						LCTOptionPane.showInfoDialog(
								"The Reader is in Full Tunnel Mode 115200. You can open a 3rd party application on this COM port. Make sure to close the 3rd application when done first, then Click[OK] to exit the tunnel mode.",
								getOwner());
					}
				} catch (InterruptedException e) {
					// On interruption the executor is shut down and no close is attempted.
					openReaderTunnelExecuter.shutdown();
				} catch (ExecutionException executionException) {
					LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
					openReaderTunnelExecuter.shutdown();

					// A failure whose cause message contains the AT-command text still requires
					// closing the tunnel. Any other failure leaves closeTunnel false.
					if (isTunnelClosingRequired(executionException)) {
						closeTunnel = true;
					}
				} finally {
					if (closeTunnel) {
						executeTaskToCloseReaderTunnel(lock);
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
					// The inactivity timeout is disabled during the service call, and the finally
					// block turns it back on whether the call succeeds or throws.
					InactiveTimeoutHandler.INSTANCE.setEnable(false);
					ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {

						@Override
						public void notifyStatus(String status) {
							// Each status string from the service becomes the task's message,
							// which FX-thread observers of the task can read.
							updateMessage(status);
						}
					};
					// The baud rate was stored on the FX thread before submission, so this
					// background read sees the user's choice.
					service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), observer, getBaudRate());
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return null;
			}
		};
	}

	private void executeTaskToCloseReaderTunnel(final ConnectedLock lock) {
		final ExecutorService closeReaderTunnelExecuter = Executors.newSingleThreadExecutor();
		final Task<Void> closeReaderTunnelTask = getCloseReaderTunnelTask(lock);
		closeReaderTunnelExecuter.submit(closeReaderTunnelTask);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				LCTOptionPane.showBlockerPopupForBackgroundTask(closeReaderTunnelTask, getOwner(), READER_TUNNEL_MODE, false);
				try {
					closeReaderTunnelTask.get();
					LCTOptionPane.showMessageDialog("Reader Tunnel Closed Successfully.", getOwner());
				} catch (InterruptedException e) {
					closeReaderTunnelExecuter.shutdown();
				} catch (ExecutionException executionException) {
					// A busy port gets a retry prompt; every other failure is reported and ends
					// the close attempt.
					if (isExceptionTypeOpenLockPort(executionException)) {
						handelOpenLockPortException(closeReaderTunnelExecuter, executionException, lock);
					} else {
						handleExeption(closeReaderTunnelExecuter, executionException);
					}
				}
			}
		});
	}

	private Task<Void> getCloseReaderTunnelTask(final ConnectedLock lock) {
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
					service.closeExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), observer);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return null;
			}
		};
	}


	private Stage getOwner() {
		// This only works while the HBox is attached to a scene whose window is a Stage.
		return (Stage) readerTunnelHBox.getScene().getWindow();
	}

	private boolean isTunnelClosingRequired(ExecutionException executionException) {
		// The check is false when the cause is not an LCTServiceException or has a null message,
		// and true only when the message contains that exact AT-command text.
		return executionException.getCause() instanceof LCTServiceException
				&& executionException.getCause().getMessage() != null && executionException.getCause().getMessage().contains("Network Device: Never saw an 'OK' response for the AT+command");
	}

	private boolean isExceptionTypeOpenLockPort(ExecutionException executionException) {
		// The check matches the exception type field of LCTServiceException, not its message.
		return executionException.getCause() != null && executionException.getCause() instanceof LCTServiceException
				&& "Port Busy".equals(((LCTServiceException) executionException.getCause()).getExceptionType());
	}

	private void handleExeption(ExecutorService closeTunnelExecuter, ExecutionException executionException) {
		LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
		closeTunnelExecuter.shutdown();
	}

	private void handelOpenLockPortException(ExecutorService closeTunnelExecuter, ExecutionException executionException, final ConnectedLock lock) {
		String retryMessage = String.format(
				"A third party application is running on this port: %1$s. Please close the 3rd Party application, then Click OK to retry, Cancel to abort.", lock.getPort());
		// If the user clicks OK, a new close attempt is made with its own executor. Any other
		// response, such as Cancel, reports the original error and shuts down this executor.
		ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(retryMessage, getOwner());
		if (ButtonPopupResponse.OK.equals(popupResponse)) {
			executeTaskToCloseReaderTunnel(lock);
		} else {
			handleExeption(closeTunnelExecuter, executionException);
		}
	}

	private Baudrate getBaudRate() {
		return baudRate;
	}

	private void setBaudRate(Baudrate baudRate) {
		this.baudRate = baudRate;
	}
}
