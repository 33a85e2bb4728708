/*
 * Drives a JavaFX screen for editing a lock's 16-character internal serial number, in which each
 * combo box owns a fixed character range of the new-serial text field, and a text listener decodes
 * those ranges back into the combos. populateFields must run for a lock before the read or apply
 * actions, because both use the selected lock's port. Reads and writes run as background Tasks on
 * single-thread executors while a blocker popup is shown from the FX thread, and the
 * InactiveTimeoutHandler is switched off for the duration. A successful write replaces the lock
 * entry in the parent detail controller and then offers an NVRAM reset followed by
 * reconfiguration. While the company combo is disabled, the power supply and lock body lists are
 * filtered by codes read from the serial.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.r3.generated.VersionType;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.PowerSupply;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ResetNvramTask;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.task.PortScannerService;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import jssc.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SerialNumberSetupController implements Initializable {

	/**
	 * Appended to both final messages of the NVRAM reset flow, whether or not the reset was run.
	 */
	private static final String MSG_RE_CONFIGURE_CNTROLLER = "Please re-configure the controller to make it work properly.";

	/**
	 * Shown by the apply action when the character at index 11, which the network interface combo
	 * owns, differs between the new and original serial.
	 */
	private static final String WARN_MESSAGE_WIRELESS_INTERFACE_CHANGE = "If the identification of the radio device does not match the physical device, the unit will be non-operational. Do you want to change Network Interface ? Click 'Ok' to continue or click 'Cancel' to abort";
	/**
	 * Index of the board type row among the children of snDetailsComboContainer; the row is
	 * removed from this slot for legacy units and reinserted at it otherwise.
	 */
	private static final int BOARD_TYPE_ROW_NUM = 1;

	/**
	 * Template shown in both serial fields before any lock is loaded; it is 16 characters long, so
	 * the index-based substring and charAt calls in this class stay in range.
	 */
	private static final String SERIAL_NUMBER_FORMAT="XXywwBssssMNHHPL";

	private static final Logger LOGGER = LoggerFactory.getLogger(SerialNumberSetupController.class);

	@FXML private GridPane serialNumberConfigPane;
	@FXML private HBox serialNumberConfigHbox;
	@FXML private Label originalSerialNumber;
	@FXML private TextField newSerialNumber;
	@FXML private GridPane boardTypeRow;
	@FXML private VBox snDetailsComboContainer;
	@FXML private Insets x1;
	@FXML private ComboBox<String> targetCompanyComboBox;
	@FXML private ComboBox<String> boardTypeComboBox;
	@FXML private ComboBox<String> networkInterfaceCombo;
	@FXML private ComboBox<String> humanInterfaceCombo;
	@FXML private ComboBox<String> powerSupplyCombo;
	@FXML private ComboBox<String> lockBodyCombo;
	@FXML private Button advancedButton;
	@FXML private Button readSNButton;
	@FXML private ComboBox<String> manufacturerComboBox;
	@FXML private Label manufacturerlabel;
	@FXML private Button backButton;
	/**
	 * Created once in initialize and shared by the read, write, NVRAM reset and reconfiguration
	 * tasks.
	 */
	private LockConfigurationService service;
	/**
	 * Lock passed to populateFields; its port is used for every device call, and its serial number
	 * filters the company list in initComboBoxes.
	 */
	private ConnectedLock selectedLock;
	/**
	 * Copy of the selected lock built after a successful write; it carries the new internal and
	 * external serials and replaces the old entry in the parent views.
	 */
	private ConnectedLock updatedLock;
	private LockConfigurationDetailController lockConfigurationDetailController;
	/**
	 * Set from the firmware version type in populateFields and shared with the board type
	 * component.
	 */
	private BooleanProperty isLegacy = new SimpleBooleanProperty(false);
	/**
	 * Owns the board type combo and its part of the serial text; it is created before
	 * initComboBoxes runs, because that method calls populateComponent on it.
	 */
	private SerialNumberSetupComponent boardTypeSetupComponent;
	/**
	 * Warning confirmed by the user before applying a serial whose index-10 code moves away from
	 * the special-cased manufacturer constant.
	 */
	private String TYCO_WARNING_MESSAGE= "Manufacturer change cannot be undone! DO NOT apply this change without understanding the results! This lock will no longer work as a  licensed Tyco product. Please call 800-555-0100 before making this change.";

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// Both the manufacturer combo and its label are shown only when the configuration flag
		// enables manufacturer editing.
		manufacturerComboBox.setVisible(LctConfiguration.getEnableManufacture());
		manufacturerlabel.setVisible(LctConfiguration.getEnableManufacture());
		boardTypeSetupComponent = new BoardTypeSerialNumberSetupComponent(boardTypeComboBox, isLegacy, newSerialNumber);
		initComboBoxes();
		service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		// The template is set before the text listener is attached below, so this change does not
		// trigger a combo refresh.
		originalSerialNumber.setText(SERIAL_NUMBER_FORMAT);
		newSerialNumber.setText(SERIAL_NUMBER_FORMAT);
		// The power list is filtered only when the company combo is disabled; in that case it
		// reads charAt(11) of the template set just above.
		setPowerTypeCombo();
		setLockBodiesCombo();
		// Combo-to-text listeners are attached before the text-to-combo listener, and the two
		// together keep the serial text and the combos in step in both directions.
		setChangeSerialNumberOnComboboxChangeBehavior();
		setComboboxChangeOnSerialNumberChangeBehavior();
		LctGuiUtil.getNodesOfType(serialNumberConfigPane, Control.class);
	}

	public void populateFields(ConnectedLock lock) {
		// The view is reused for every lock: emptied combos write no earlier lock's value back
		// when their lists are refilled below (the board type listener skips only null).
		lockBodyCombo.setValue("");
		targetCompanyComboBox.setValue("");
		networkInterfaceCombo.setValue("");
		boardTypeComboBox.setValue(null);
		humanInterfaceCombo.setValue("");
		powerSupplyCombo.setValue("");
		manufacturerComboBox.setValue("");
		// The legacy flag must be set before the board type row is added or removed, since that
		// step reads it.
		setIfLegacyUnit(lock);
		removeBoardTypeIfLegacyUnit(lock);
		// The original serial label and the editable field both start from the lock's internal
		// serial; apply later compares the two to detect changes.
		originalSerialNumber.setText(lock.getOtherSerialNumber());
		newSerialNumber.setText(lock.getOtherSerialNumber());
		selectedLock = lock;
		// Passing false enables the advanced fields, restores the full unfiltered lists and
		// decodes the loaded serial into the combos.
		disableAdvancedFields(false);
		// The advanced button is hidden and disabled for each newly loaded lock; only
		// showAdvancedPopup toggles its disabled state afterwards.
		advancedButton.setDisable(true);
		advancedButton.setVisible(false);
		setComboBoxes();
	}

	private void removeBoardTypeIfLegacyUnit(ConnectedLock lock) {
		// Requires the container to have at least two children; the node in slot 1 tells whether
		// the board type row is currently shown.
		Node secondRowInComboxContainer = snDetailsComboContainer.getChildren().get(BOARD_TYPE_ROW_NUM);
		// Both branches check the current slot so that repeated calls for legacy or non-legacy
		// locks do not remove or insert the row twice.
		if (isLegacy.get() && secondRowInComboxContainer.equals(boardTypeRow)) {
			snDetailsComboContainer.getChildren().remove(boardTypeRow);
		} else if (!isLegacy.get() && !secondRowInComboxContainer.equals(boardTypeRow)) {
			snDetailsComboContainer.getChildren().add(BOARD_TYPE_ROW_NUM, boardTypeRow);
		}
	}

	private void setIfLegacyUnit(ConnectedLock lock) {
		isLegacy.setValue(false);
		// The flag is cleared first and set only when the parsed firmware version type is LEGACY.
		FirmwareVersion firmwareVersionObj = FirmwareVersion.createFirmwareVersion(lock.getFirmwareVersion());
		if(VersionType.LEGACY == firmwareVersionObj.getVersionType()){
			isLegacy.setValue(true);
		}
	}

	@FXML
	public void showDefaultView() {
		// Back action: returns to the lock list in the parent tab controller.
		lockConfigurationDetailController.getTabController().loadLockConfigurationList(true);
	}

	@FXML
	public void showAdvancedPopup(ActionEvent event) {
		// A matching password enables the advanced fields and disables the button; a failed check
		// disables the fields and applies the filtered power and lock body lists.
		boolean passwordSame = LCTOptionPane.showSerialNumberAdvancedSetup(getOwner());
		disableAdvancedFields(!passwordSame);
		advancedButton.setDisable(passwordSame);
	}

	@FXML
	public void readSerialNumber(ActionEvent event) {
		// Runs the device read off the FX thread; status updates from the service become the task
		// message, which the blocker popup can display.
		Task<String> readSNTask = new Task<String>() {
			@Override
			public String call() throws LCTServiceException {
				String serialNumber = null;
				try {

					// The inactivity timeout is switched off during device I/O and switched back
					// on in finally, so a failed read cannot leave it disabled.
					InactiveTimeoutHandler.INSTANCE.setEnable(false);
					ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
						@Override
						public void notifyStatus(String status) {
							updateMessage(status);
						}
					};
					serialNumber = service.readInternalSerialNumberFromLock(selectedLock.getPort(), observer);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return serialNumber;
			}
		};

		// A new executor is created for each read and shut down in the finally block of the
		// FX-thread runnable on every path.
		ExecutorService readSNExecutor = Executors.newSingleThreadExecutor();
		readSNExecutor.submit(readSNTask);

	    Platform.runLater(new Runnable() {
            public void run() {
				Stage stage = (Stage) readSNButton.getScene().getWindow();
				LCTOptionPane.showBlockerPopupForBackgroundTask(readSNTask, stage, "Serial Number Configuration" , false);
				try {
					// get() returns the read serial, which fills both the original and new fields.
					// A cancelled task throws CancellationException, and a failure in the service
					// arrives wrapped in ExecutionException.
					String lockSN = readSNTask.get();
					originalSerialNumber.setText(lockSN);
					newSerialNumber.setText(lockSN);
					LCTOptionPane.showMessageDialog("Serial number read successfully.",stage);
				} catch (CancellationException ce) {
					// shutdownNow interrupts the worker if it is still running after a cancel or
					// interrupt.
					readSNExecutor.shutdownNow();
					return;
				}catch (InterruptedException e) {
					readSNExecutor.shutdownNow();
					return;
				}catch (ExecutionException executionException) {
					LOGGER.error("Error occured while reading serial number:", executionException.getCause());
					LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
					return;
				}finally {
					readSNExecutor.shutdown();
				}
            }
        });

	}

	/**
	 * Runs three confirmation gates in order (network code change, unchanged serial, manufacturer
	 * change away from the special-cased one), then writes on a background task and handles the
	 * result on the FX thread.
	 */
	@FXML
	public void applySerialNumberConfiguration(ActionEvent event) {
		// Compares index 11, the network interface code; if the user does not confirm, the combo
		// is reset to the original code. Its listener writes that code back into the new serial,
		// and apply stops there.
		if((newSerialNumber.getText().charAt(11) != originalSerialNumber.getText().charAt(11))&&
				ButtonPopupResponse.OK!= LCTOptionPane.showConfirmWarningDialog(WARN_MESSAGE_WIRELESS_INTERFACE_CHANGE,getOwner())){
				String serNo = originalSerialNumber.getText();
				networkInterfaceCombo.setValue(NetworkInterface.getNetworkInterfaceFromLabelOrCode(serNo.substring(11, 12)).getLabel());
				return;
		}
		// An unchanged serial is still written, but only after an explicit OK.
		if(newSerialNumber.getText().equals(originalSerialNumber.getText())){
			if (LCTOptionPane.showConfirmDialog("The new serial number to apply is same as existing serial number on lock. Are you sure you want to continue.", getOwner()) != ButtonPopupResponse.OK) {
				return;
			}
		}
		String serialSuffix = newSerialNumber.getText();
		// Index 10 holds the manufacturer code in both the new and original serial; the warning
		// applies only when both codes resolve and only the original one is the special-cased
		// manufacturer.
		Manufacturer manufacturer = Manufacturer.getManufacturerFromLabelOrCode(serialSuffix.substring(10,11));
		Manufacturer oldManufacturer = Manufacturer.getManufacturerFromLabelOrCode(originalSerialNumber.getText().substring(10,11));
		if(null != manufacturer && !manufacturer.equals(Manufacturer.TYCO)  && null != oldManufacturer && oldManufacturer.equals(Manufacturer.TYCO)){
			if (LCTOptionPane.showConfirmWarningDialog(TYCO_WARNING_MESSAGE, getOwner()) != ButtonPopupResponse.OK) {
				return;
			}
			// After the change is confirmed, the company list is rebuilt from the new serial,
			// which drops the special-cased entry, and the new manufacturer label is selected
			// again.
			targetCompanyComboBox.setItems(FXCollections.observableArrayList(removeTycoIfNotRequired(serialSuffix)));
			setValueInComboIfNotBlank(targetCompanyComboBox, manufacturer == null? "" : manufacturer.getLabel());
		}
		Task<Void> applySNTask = new Task<Void>() {

			@Override
			public Void call() throws LCTServiceException {
				try {
					InactiveTimeoutHandler.INSTANCE.setEnable(false);
					ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
						@Override
						public void notifyStatus(String status) {
							updateMessage(status);
						}
					};
					// Sends both the new and the original serial text along with the selected
					// lock's port and the status observer.
					service.writeSerialNumberToLock(selectedLock.getPort(), newSerialNumber.getText(),
							originalSerialNumber.getText(), observer);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}

		        return null;
			}
		};

		// As in the read flow, the executor is shut down in the runnable's finally; only the
		// cancel, interrupt and service-error paths call shutdownNow.
		ExecutorService writeSNExecutor = Executors.newSingleThreadExecutor();
		writeSNExecutor.submit(applySNTask);

	    Platform.runLater(new Runnable() {
            public void run() {
				Stage stage = getOwner();
				LCTOptionPane.showBlockerPopupForBackgroundTask(applySNTask, stage, "Serial number update in progress" , false);
				try {
					// Waits for the write to finish; the remaining steps run only after a
					// successful write, because a failure jumps to the ExecutionException handler.
					applySNTask.get();
					String updatedSN = newSerialNumber.getText();
		            // The external serial is re-read from the lock so the updated entry shows the
		            // value the device now reports; a failure here is caught as
		            // LCTServiceException.
		            String updatedExternalSN = service.readSerialNumberFromLock(selectedLock.getPort());

                    // The old entry is marked configured with a temporary profile before it is
                    // removed from the tab controller.
                    selectedLock.setConfigured(true);
                    selectedLock.setProfile("temp");

					// The new entry copies connection, network, firmware and naming fields from
					// the old lock, takes both serials from this write, and starts unconfigured
					// with a blank profile and blank last-configured date.
					updatedLock = new ConnectedLock();
					updatedLock.setSerialNumber(updatedExternalSN);
					updatedLock.setOtherSerialNumber(updatedSN);
					updatedLock.setPort(selectedLock.getPort());
					updatedLock.setConfigured(false);
					updatedLock.setConnected(selectedLock.isConnected());
					updatedLock.setDhcp(selectedLock.isDhcp());
					updatedLock.setLmtIPAddress(selectedLock.getLmtIPAddress());
					updatedLock.setGateway(selectedLock.getGateway());
					updatedLock.setFirmwareVersion(selectedLock.getFirmwareVersion());
					updatedLock.setProfile("");
					updatedLock.setConnectionType(selectedLock.getConnectionType());
					updatedLock.setName(selectedLock.getName());
					updatedLock.setOperatingMode(selectedLock.getOperatingMode());
					updatedLock.setLastConfiguredDate("");
					updatedLock.setSamVersion(selectedLock.getSamVersion());
					updatedLock.setCoreVersion(selectedLock.getCoreVersion());
					updatedLock.setDotNetArchitecture(selectedLock.isDotNetArchitecture());
					// Replace the old lock entry with the updated lock
					lockConfigurationDetailController.getTabController().removeLock(selectedLock);
					// After the old entry is removed from the tab controller, the table views
					// receive the updated lock, which is saved when the old entry is configured
					// and has a non-blank profile; the port scanner map is then updated.
					lockConfigurationDetailController.updateTableViews(updatedLock);
					if (selectedLock.isConfigured() && LCTUtils.isNotBlank(selectedLock.getProfile())) {
						lockConfigurationDetailController.saveLockConfiguration(updatedLock);
                    }
					//add to port scanner
                    PortScannerService.INSTANCE.updateConnectedLocksMap(updatedLock);
					// The new serial becomes the original, so a later apply compares against what
					// was just written.
					originalSerialNumber.setText(updatedSN);

					lockConfigurationDetailController.updateSerialNumbers(updatedSN, updatedExternalSN);

					// The NVRAM reset prompt comes last, after all parent views already show the
					// new serial.
					performNvramReset(updatedLock);
				}catch (CancellationException ce) {
					writeSNExecutor.shutdownNow();
					return;
				}catch (InterruptedException e) {
					writeSNExecutor.shutdownNow();
					return;
				} catch (LCTServiceException e) {
					// Caught from the external serial read and from performNvramReset; the message
					// of the cause is shown when one exists, otherwise the exception's own
					// message.
					writeSNExecutor.shutdownNow();
					LOGGER.error("Error occured while resetting nvram: ", e.getCause());
					String message = e.getCause() == null ? e.getMessage() : e.getCause().getMessage();
					LCTOptionPane.showErrorMessageDialog(message, getOwner());
					return;
				}catch (ExecutionException executionException) {
					// The cause of the wrapped failure is logged, and LCTUtils builds the user
					// message from the ExecutionException.
					LOGGER.error("Error occured updating serial number:", executionException.getCause());
					LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
					return;
				}finally {
					writeSNExecutor.shutdown();
				}
            }
        });
	}

	public void setTabController(LockConfigurationDetailController lockConfigurationDetailController) {
		this.lockConfigurationDetailController = lockConfigurationDetailController;
	}

	/**
	 * Restores the unfiltered combo lists and empties both serial fields.
	 */
	public void resetFields() {
		initComboBoxes();
		originalSerialNumber.setText("");
		newSerialNumber.clear();
	}

	/**
	 * The window of the read button is used as the owner of every dialog and blocker popup on this
	 * screen.
	 */
	private Stage getOwner() {
        return (Stage) readSNButton.getScene().getWindow();
    }

	/**
	 * Disabling locks the company, board type and network combos and filters power and lock body
	 * lists by the serial's codes. Enabling restores the full lists. Either way the combos are
	 * then set again from the current serial text.
	 */
	private void disableAdvancedFields(boolean disable) {
		targetCompanyComboBox.setDisable(disable);
		boardTypeSetupComponent.disableComponent(disable);
		networkInterfaceCombo.setDisable(disable);
		if(disable){
			setLockBodiesCombo();
			setPowerTypeCombo();
		}else{
			initComboBoxes();
		}
		setComboBoxes();
	}

	/**
	 * Accepts only non-blank text of exactly 16 characters.
	 */
	private boolean isValidSerialNumber(String oldVal) {
		return LCTUtils.isNotBlank(oldVal)&&oldVal.length()==16;
	}

	private void setComboboxChangeOnSerialNumberChangeBehavior() {
		newSerialNumber.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				// The combos are refreshed only when both the old and new text are full
				// 16-character serials. Edits that pass through other lengths are ignored, and so
				// is the first load over an empty field after resetFields.
				if (isValidSerialNumber(oldVal)&&isValidSerialNumber(newVal)) {
					setLockBodiesCombo();
					setPowerTypeCombo();
					setComboBoxes();
				}
			}
		});

	}

	/**
	 * Asks before resetting. On OK, the NVRAM reset task runs first. For WiFi communication units
	 * the user must then replug the cable and the port is polled until it opens. After that, a
	 * reconfiguration task writes the new serial settings back.
	 */
	private void performNvramReset(ConnectedLock lock) throws LCTServiceException {
		String msg = "Successful! changed the lock serial number to: " + newSerialNumber.getText();
		msg += "\r\nClick OK to start resetting NVRAM...";

		if (LCTOptionPane.showConfirmDialog(msg, getOwner()) == ButtonPopupResponse.OK) {

			// The two boolean arguments are passed to ResetNvramTask as given; the service and the
			// target lock are the same ones used for the write.
			Task<Void> resetNvramTask = new ResetNvramTask(service, lock, true, true);
			ExecutorService nvramResetExecutor = Executors.newSingleThreadExecutor();
			nvramResetExecutor.submit(resetNvramTask);

			// The reconfiguration executor is created before the runnable, so the finally block
			// can shut it down on every path, including early failures.
			ExecutorService reConfigExecutor = Executors.newSingleThreadExecutor();
	        Platform.runLater(new Runnable() {
	            public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(resetNvramTask, getOwner(), "NVRAM reset", false);
					try {
						// Waits for the reset to finish; a reset failure arrives as
						// ExecutionException and skips the replug and reconfiguration steps.
						resetNvramTask.get();
						// The unit type is decided from the lock's internal serial, which on the
						// updated lock already holds the new value.
						if (com.assaabloy.lct.model.BoardType.isCommWiFiUnit(lock.getOtherSerialNumber())) {
							String unPlugMsg = "Now unplug the USB cable, \nWait 40-seconds and re-insert the USB cable. \nWhen done, click the OK button";
							LCTOptionPane.showInfoDialog(unPlugMsg, getOwner());
							// re-open the USB port
							int retry = 0;
							// Up to 60 attempts are made to open the port. Each failed attempt
							// shows the replug message again and then sleeps 2000 ms, so the
							// polling waits at most about two minutes plus the time the user
							// spends on the dialogs.
							SerialPort serPort = null;
							do {
								try {
									serPort = service.getOpenedSerialPort(lock.getPort());
								} catch (DeviceMgmtServiceException e) {
									LCTOptionPane.showInfoDialog(unPlugMsg, getOwner());
									Thread.sleep(2000);
								}
							} while ((++retry < 60) && serPort == null);
							// The port is opened only to confirm that the device is back, and
							// closed straight away; a close failure is handled by the
							// DeviceMgmtServiceException handler.
							service.closeSerialPort(serPort);
						}

						Task<Void> reConfigTask = new Task<Void>() {
							@Override
							public Void call() throws LCTServiceException {
								try {
									InactiveTimeoutHandler.INSTANCE.setEnable(false);
									ConfigurationStatusObserver configObserver = new ConfigurationStatusObserver() {
										@Override
										public void notifyStatus(String status) {
											updateMessage(status);
										}
									};
									// The lock's internal serial is set to the new text before the
									// service reconfigures the lock from it.
									lock.setOtherSerialNumber(newSerialNumber.getText());

									service.reconfigureLockAfterNvramReset(lock, configObserver);
									originalSerialNumber.setText(newSerialNumber.getText());
								} finally {
									InactiveTimeoutHandler.INSTANCE.setEnable(true);
								}
								return null;
							}

						};

						// Reconfiguration is submitted only after the reset has completed and,
						// when needed, the port has reopened; the blocker popup then covers it.
						reConfigExecutor.submit(reConfigTask);
						LCTOptionPane.showBlockerPopupForBackgroundTask(reConfigTask, getOwner(), "NVRAM reset", false);
						reConfigTask.get();
						LCTOptionPane.showMessageDialog(
								"Successful! Changed lock serial number, along with NVRAM reset. "
								+ MSG_RE_CONFIGURE_CNTROLLER, getOwner());

					} catch (DeviceMgmtServiceException e) {
						// Only closeSerialPort can raise this exception here, because failures
						// inside the polling loop are caught within it.
						LCTOptionPane.showErrorMessageDialog("Error while closing the port.", getOwner());
						reConfigExecutor.shutdownNow();
						nvramResetExecutor.shutdownNow();
						return;
					}catch (CancellationException ce) {
						reConfigExecutor.shutdownNow();
						nvramResetExecutor.shutdownNow();
						return;
					}catch (InterruptedException e) {
						reConfigExecutor.shutdownNow();
						nvramResetExecutor.shutdownNow();
						return;
					}catch (ExecutionException executionException) {
						LOGGER.error("Error occured while resetting nvram: ", executionException.getCause());
						LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
						return;
					}finally {
						// The reconfiguration executor is always force-stopped at the end, while
						// the reset executor, whose task has already been waited on, is shut down
						// normally.
						reConfigExecutor.shutdownNow();
						nvramResetExecutor.shutdown();
					}
	            }
	        });
		} else {
			// The user declined the reset; the write itself has already succeeded at this point.
			LCTOptionPane.showMessageDialog(
				"Successful! Changed lock serial number, but NO NVRAM reset. " + MSG_RE_CONFIGURE_CNTROLLER, getOwner());
		}
	}

	private void initComboBoxes(){
		// With no lock loaded, or no external serial, every manufacturer label is offered;
		// otherwise the list is filtered by the lock's external serial.
		if(selectedLock==null || selectedLock.getSerialNumber()==null){
			targetCompanyComboBox.setItems(FXCollections.observableArrayList(Manufacturer.labels()));
		}else{
			targetCompanyComboBox.setItems(FXCollections.observableArrayList(removeTycoIfNotRequired(selectedLock.getSerialNumber())));
		}
		networkInterfaceCombo.setItems(FXCollections.observableArrayList(NetworkInterface.labels()));
		boardTypeSetupComponent.populateComponent();
		humanInterfaceCombo.setItems(FXCollections.observableArrayList(HumanInterface.labels()));
		powerSupplyCombo.setItems(FXCollections.observableArrayList((PowerSupply.labels())));
		lockBodyCombo.setItems(FXCollections.observableArrayList(LockBody.labels()));
		// Setting the minimum width to the current width keeps these combos from narrowing when
		// their item lists change.
		targetCompanyComboBox.setMinWidth(targetCompanyComboBox.getWidth());
		powerSupplyCombo.setMinWidth(powerSupplyCombo.getWidth());
		manufacturerComboBox.setItems(FXCollections.observableArrayList(ManufacturerInterface.labels()));
	}

	private List<String> removeTycoIfNotRequired(String serialNumber) {
		List<String> manufacturaerLabels=Manufacturer.labels();
		// A serial of at most 10 characters after trimming has no code at index 10, so the full
		// label list is returned.
		if(serialNumber.trim().length()>10){
			Manufacturer manufacturer = Manufacturer.getManufacturerFromLabelOrCode(serialNumber.substring(10,11));
			// The special-cased manufacturer's label is offered only when the serial already
			// carries that manufacturer's code.
			if(!manufacturer.equals(Manufacturer.TYCO)){
				manufacturaerLabels.remove(Manufacturer.TYCO.getLabel());
			}
		}
		return manufacturaerLabels;
	}

	private void setLockBodiesCombo() {
		ObservableList<String> lockBodies = FXCollections.observableArrayList(LockBody.labels());
		// The code at index 10 chooses which lock body prefix to drop: C removes labels starting
		// with S, and S removes labels starting with C.
		String uncompatibleSuffix = getUncompatibleSuffix();
		// Filtering happens only while the company combo is disabled; with advanced fields
		// enabled, every lock body is offered.
		if (LCTUtils.isNotBlank(uncompatibleSuffix) && targetCompanyComboBox.isDisabled()) {

			for (Iterator<String> iterator = lockBodies.iterator(); iterator.hasNext();) {
				 String lockBodyEntry = iterator.next();
				 if (lockBodyEntry.startsWith(uncompatibleSuffix))
			         iterator.remove();
		    }
		}

		lockBodyCombo.setItems(lockBodies);
	}

	private void setPowerTypeCombo() {
		ObservableList<String> powerSupplies = FXCollections.observableArrayList(PowerSupply.labels());
		// Power filtering reads the network code at index 11, so the text must have at least 12
		// characters. Code A removes the battery and external power options. Codes B, C and F
		// remove the PoE options. Any other code keeps the full list.
		if(targetCompanyComboBox.isDisabled()){
			char networkInterfaceChar = newSerialNumber.getText().charAt(11);
			if(networkInterfaceChar=='A'){
				powerSupplies.remove(PowerSupply.BATTERIES.getLabel());
				powerSupplies.remove(PowerSupply.EXTERNAL_POWER.getLabel());
				powerSupplies.remove(PowerSupply.EXTERNAL_POWER_WITH_BATTERY_BACKUP.getLabel());
			}else if(networkInterfaceChar=='B' || networkInterfaceChar=='C'|| networkInterfaceChar=='F'){
				powerSupplies.remove(PowerSupply.POE.getLabel());
				powerSupplies.remove(PowerSupply.POE_WITH_BATTERY_BACKUP.getLabel());
			}
		}

		powerSupplyCombo.setItems(powerSupplies);
	}

	private String getUncompatibleSuffix() {
		String uncompatibleSuffix="";
		String serNo=newSerialNumber.getText();
		if(LCTUtils.isNotBlank(serNo)){
		String lockBodyIdentifier="";
		// The code at index 10 is read only when the text is longer than 10 characters; anything
		// else yields an empty suffix, which disables filtering.
		lockBodyIdentifier=serNo.length()>10?serNo.substring(10, 11):"";
		if("C".equals(lockBodyIdentifier)){
			uncompatibleSuffix="S";
		}else if("S".equals(lockBodyIdentifier)){
			uncompatibleSuffix="C";
		}
		}
		return uncompatibleSuffix;
	}


	private void setComboBoxes(){
		// Decoding runs only for text of at least 16 characters after trimming. Each segment maps
		// to a combo, and a code with no match leaves that combo unchanged.
		if(newSerialNumber.getText().trim().length()>15){
		String serialSuffix = newSerialNumber.getText();
		// Setting a combo value fires its selection listener, which writes the same code back into
		// the text; as the text does not change, the refresh does not repeat.
		Manufacturer manufacturer = Manufacturer.getManufacturerFromLabelOrCode(serialSuffix.substring(10,11));
		setValueInComboIfNotBlank(targetCompanyComboBox, manufacturer == null? "" : manufacturer.getLabel());
		NetworkInterface networkInterface = NetworkInterface.getNetworkInterfaceFromLabelOrCode(serialSuffix.substring(11, 12));
		setValueInComboIfNotBlank(networkInterfaceCombo, networkInterface == null? "" : networkInterface.getLabel());
		// The board type component decodes its own part of the serial.
		boardTypeSetupComponent.selectComponentValueBySerialNumber();
		HumanInterface humanInterface = HumanInterface.getHumanInterfaceFromLabelOrCode(serialSuffix.substring(12, 14));
		setValueInComboIfNotBlank(humanInterfaceCombo, humanInterface == null? "" : humanInterface.getLabel());
		PowerSupply powerSupply = PowerSupply.getPowerSupplyFromLabelOrCode(serialSuffix.substring(14, 15));
		setValueInComboIfNotBlank(powerSupplyCombo, powerSupply == null? "" : powerSupply.getLabel());
		// Everything from index 15 onward is passed as the lock body code.
		LockBody lockBody = LockBody.getLockBodyFromLabelOrCode(serialSuffix.substring(15));
		setValueInComboIfNotBlank(lockBodyCombo, lockBody == null? "" : lockBody.getLabel());
		// The first two characters hold the manufacturer interface code shown in the manufacturer
		// combo.
		ManufacturerInterface ManufacturerVal = ManufacturerInterface.getManufacturerFromLabelOrCode(serialSuffix.substring(0, 2));
				setValueInComboIfNotBlank(manufacturerComboBox, ManufacturerVal == null? "" : ManufacturerVal.getLabel());
		}
	}

	/**
	 * Blank labels are skipped, so an unknown code never clears a combo's current selection.
	 */
	private void setValueInComboIfNotBlank(ComboBox<String> combo, String value) {
		if(LCTUtils.isNotBlank(value)){
			combo.setValue(value);
		}
	}

	/**
	 * Each listener splices its combo's code into a fixed range of the serial text, and any value
	 * with no matching code leaves the text alone. For example, for 0123456789ABCDEF, a
	 * one-character network code Z at index 11 gives 0123456789AZCDEF, and the length stays 16.
	 */
	private void setChangeSerialNumberOnComboboxChangeBehavior() {
		targetCompanyComboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				Manufacturer manufacturer = Manufacturer.getManufacturerFromLabelOrCode(newVal);
				if (manufacturer != null) {
					String serNo = newSerialNumber.getText();
					// The company code replaces the single character at index 10.
					serNo = serNo.substring(0, 10) +  manufacturer.getCode() + serNo.substring(11, serNo.length());
					newSerialNumber.setText(serNo);
				}
			}
		});
		networkInterfaceCombo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				NetworkInterface networkInterface = NetworkInterface.getNetworkInterfaceFromLabelOrCode(newVal);
				if (networkInterface != null) {
					String serNo = newSerialNumber.getText();
					serNo = serNo.substring(0, 11) +  networkInterface.getCode() + serNo.substring(12, serNo.length());
					newSerialNumber.setText(serNo);
				}
			}
		});

		manufacturerComboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				ManufacturerInterface manufacturerInterface = ManufacturerInterface.getManufacturerFromLabelOrCode(newVal);
				System.out.println(newSerialNumber.getText());
				if (manufacturerInterface != null) {
					String serNo = newSerialNumber.getText();
					// The manufacturer interface code replaces the first two characters; the rest
					// of the text is kept.
					serNo = manufacturerInterface.getCode()  + serNo.substring(2, serNo.length());
					newSerialNumber.setText(serNo);
				}
				System.out.println(newSerialNumber.getText());
			}
		});
		// The board type component attaches its own listener, which edits its part of the serial
		// text.
		boardTypeSetupComponent.setChangeSerialNumberOnComponentUpdateBehavior();

		humanInterfaceCombo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				HumanInterface humanInterface = HumanInterface.getHumanInterfaceFromLabelOrCode(newVal);
				if (humanInterface != null) {
					String serNo = newSerialNumber.getText();
					// The human interface code replaces the two characters at indexes 12 and 13.
					serNo = serNo.substring(0, 12) + humanInterface.getCode() + serNo.substring(14, serNo.length());
					newSerialNumber.setText(serNo);
				}
			}
		});
		powerSupplyCombo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				PowerSupply powerSupply = PowerSupply.getPowerSupplyFromLabelOrCode(newVal);
				if (powerSupply != null) {
					String serNo = newSerialNumber.getText();
					// The power supply code replaces the single character at index 14.
					serNo = serNo.substring(0, 14) +  powerSupply.getCode() +  serNo.substring(15, serNo.length());
					newSerialNumber.setText(serNo);
				}
			}
		});
		lockBodyCombo.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
				LockBody lockBody = LockBody.getLockBodyFromLabelOrCode(newVal);
				if (lockBody != null) {
					String serNo = newSerialNumber.getText();
					// The lock body code replaces everything from index 15 onward, so it ends the
					// serial.
					serNo = serNo.substring(0, 15) + lockBody.getCode();
					newSerialNumber.setText(serNo);
				}
			}
		});
	}

}
