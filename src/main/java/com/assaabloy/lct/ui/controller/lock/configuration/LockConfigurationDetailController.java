/*
 * Drives the detail screen for one connected lock: it fills the form and status labels from a
 * ConnectedLock, hosts sub-tabs for firmware, serial number, reader and radio work, and runs the
 * configure action. configureLock() passes the chosen Profile, the lock's internal serial number
 * and its firmware string through a long chain of checks. Any failing check shows a dialog and
 * stops. Only when every check passes does it write the form values into selectedLock and call the
 * private overload, which runs background Tasks in order: battery check, raising system limits
 * (with an NVRAM reset and a wait when needed), the configuration itself, an optional smart-card
 * reader restart, and a controller reset. The result is written back into selectedLock and saved
 * through ConfigurationFile, and setTabController must be called before any dialog because
 * getOwner() reaches the window through it.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.LockOperatingMode;
import com.assaabloy.lct.model.LockVersionType;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.model.PowerSupply;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.gainspan.EapTlsCertFileSizeChecker;
import com.assaabloy.lct.model.gainspan.EapTlsCertificateStorageValidationResult;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.EapTls;
import com.assaabloy.lct.model.generated.Leap;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Peap;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Reader;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.model.generated.Wpa2AesTkip;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.service.translator.DeviceConfigurationTranslatorImpl;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.changelistener.TextFieldChangeListenerFactory;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.ReaderTypeDisplayValue;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.ControllerPortAvailableTask;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.LockConfigurationSubTabs;
import com.assaabloy.lct.ui.custom.ResetControllerTask;
import com.assaabloy.lct.ui.custom.ResetNvramTask;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.helper.BatteryCheckHelper;
import com.assaabloy.lct.ui.service.LockExecutorFactory;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.ControllersUtil;
import com.assaabloy.lct.ui.util.DescriptorUtil;
import com.assaabloy.lct.ui.util.FXUtilities;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.ui.util.TabManagerUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockConfigurationDetailController implements Initializable {

    /**
     * Both BLE messages are appended after the per-descriptor text in the confirm prompts of
     * isValidDescriptorEntryforCurrentVersion; answering OK keeps the descriptor and the check
     * moves on, and any other answer aborts the configuration.
     */
    private static final String BLE_H1030X_CONFIG_WITHOUT_TWIST_AND_GO_MSG = " HID Mobile Access card config will be enabled"
            + " without \"Twist & Go\" functionality. Do you want to continue?";

    private static final String BLE_H1030X_CONFIG_WITHOUT_BLE_ACTIVITY_INDICATOR_MSG = "HID Mobile Access card config will be enabled"
            + " without \"BLE Activity Indicator\" functionality. Do you want to continue?";

    /**
     * Handed to TextFieldChangeListenerFactory so the lockName field cannot grow past this many
     * characters; the same field is also one of the four the CompositeValidator checks.
     */
    private static final int LOCK_DESC_MAX_VALUE = 32;
    private static final String GAINSPAN_NOT_SUPPORT_LEAP = "This lock's network interface device does not support LEAP authentication method.";
    private static final String DPAC_NOT_SUPPORT_WPA_2_MIXED = "Currently Wpa2 Mixed authentication method is not supported for this network interface device.";
    private static final String PRIVACY_NOT_SUPPORTED_BY_LOCKBODY = "The Privacy Button will NOT be enabled on this lock because it has a deadbolt monitor (switch) "
            + "used for the Privacy function. ";
    private static final String LOW_BATTERIES_MESSAGE = "Low batteries. Please replace batteries before configuring lock.";
    private static final String CERTIFICATION_FILE_NOT_EXIST_1 = "Certification file does not exist for security type: ";
    private static final String CERTIFICATION_FILE_NOT_EXIST_2 = ". Press 'OK' to allow the lock configure "
            + "without certification file and " + "Press 'Cancel' to cancel lock configuration.";
    /**
     * The two tab titles are matched against Tab.getText() in the first tab-selection listener, so
     * the tab text in the FXML must equal these strings exactly or the radio and firmware tab
     * handling never runs.
     */
    private static final String RADIO_FIRMWARE_UPGRADE = "Radio Firmware Upgrade";
    private static final String LOCK_FIRMWARE_UPGRADE = "Firmware Upgrade";

    /**
     * Compared with the two characters at indexes 12 and 13 of the internal (other) serial number
     * in islockHumanInterfaceReplacementController.
     */
    private static final String REPLACEMENT_CONTROLLER_SUFFIX = "00";

    private static final String NOT_SUPPORT_RADIO_FIRMWARE_UPGRADE = "This lock model does not support Radio Firmware Upgrade. Click [Ok]"
            + " to navigate back to the Configuration " + "screen.";
    private static final String LABEL_ANONYMOUS_IDENTITY = "'Anonymous identity'";
    private static final String LABEL_VALIDATE_SERVER_CERTIFICATE = "'Validate Server Certificate'";
    private static final String LABEL_VAL_SERVER_CERT_ANONY_IDEN = LABEL_ANONYMOUS_IDENTITY + "/" + LABEL_VALIDATE_SERVER_CERTIFICATE;
    /**
     * The %1$s slot is filled with the text returned by getSelectedCheckBoxNames, for example
     * "'Anonymous identity'" when only that PEAP option is ticked.
     */
    private static final String ERROR_MESSAGE_ANONID_CERT_VALIDATION_NOT_SUPPORTED_ON_GS1500 = "%1$s cannot be enabled on Gainspan 1500 units. Do you "
            + "want to configure the controller without this " + "feature ?";

    private static final Logger LOGGER = LoggerFactory.getLogger(LockConfigurationDetailController.class);

    private static final int LOCK_SERIAL_NUMBER_YEAR_VALUE_POS = 2;

    private static final String EMPTY_STRING = "";

    private static final String ZERO_0 = "0";

    private static final String ONE_1 = "1";

    private static final String ZERO_3_BYTES = "000000";
    /**
     * Lower bound printed in the credential bit length error; the upper bound in that message
     * comes from the legacy-mode constant.
     */
    private final int MIN_CREDENTIALS_BIT_LENGTH = LctConstants.CREDENTIAL_BIT_LENGTH_MIN_LENGTH;

    @FXML
    private GridPane lockConfigurationDetailContainer;

    @FXML
    private GridPane gridLockDetails;

    @FXML
    private Label lockNameLabel;

    @FXML
    private Label lockNameHideBasedFV;

    @FXML
    private Label lockNameHideBasedFVAst;

    @FXML
    private Label hideMandatoryFieldsText;

    @FXML
    private Label serialNumLabel;

    @FXML
    private Label networkProfLabel;

    @FXML
    private Label firmwareVersionLabel;

    @FXML
    private Label connectionLabel;

    @FXML
    private Label configuredLabel;

    @FXML
    private TextField lockName;

    @FXML
    private TextField lockSerialNumber;

    @FXML
    private TextField firmwareVersion;

    @FXML
    private ComboBox<String> lockProfile;

    @FXML
    private Label lockConfigurationMessage;

    @FXML
    private Label errorLabelInfo;

    @FXML
    private Tab firmwareUpgradeTab;

    @FXML
    private Tab serialNumConfigurationTab;

    @FXML
    private Tab configurationTab;

    @FXML
    private Tab readerFirmwareUpgradeTab;

    @FXML
    private Tab radioFirmwareUpgradeTab;

    @FXML
    private Button configureBtn;

    @FXML
    private Button cancelButton;

    @FXML
    private RadioButton dhcpRadioButton;

    @FXML
    private RadioButton staticRadioButton;

    @FXML
    private TextField lockIPAddress;

    @FXML
    private TextField lockGateway;

    @FXML
    private TextField lockSubnetMask;

    @FXML
    private Label lockIpConfigurationTitle;

    @FXML
    private HBox lockIPAddressLabelHBox;

    @FXML
    private HBox lockGatewayLabelHBox;

    @FXML
    private HBox lockSubnetMaskLabelHBox;

    @FXML
    private HBox hBoxlockNameNotSupported;

    @FXML
    private TabPane lockDetailsTabPane;

    @FXML
    private Label lockSerialNumberLabel;

    @FXML
    private Label operatingModeSNLabel;

    @FXML
    private GridPane compatibilityGrid;

    @FXML
    private TextField operatingMode;

    @FXML
    private TextField intSerialNumber;

    @FXML
    private TextField compSerialNumber;

    @FXML
    private Label configuredUpdatedDate;

    @FXML
    private HBox lockConfigContainer;

    @FXML
    private ImageView statusImageView;

    /**
     * The lock shown on this screen: populateFields or setSelectedLock assigns it, configureLock()
     * writes the form values into it, and the completion code run through Platform.runLater marks
     * it configured or clears its settings before saving it.
     */
    private ConnectedLock selectedLock;

    /**
     * Snapshot taken just before a configuration attempt; it is read only on the failure path,
     * when the error was an open-port error, to put back the configured flag and profile name.
     */
    private ConnectedLock prevStateLock;

    private LockConfigurationTabController lockConfigurationTabController;

    private FirmwareUpgradeController firmwareUpgradeController;

    private SerialNumberSetupController serialNumberSetupController;

    private ReaderFirmwareUpgradeController readerFirmwareUpgradeController;

    private RadioFirmwareUpgradeController radioFirmwareUpgradeController;

    /**
     * Created in initialize and shared by the iClass helpers, the limit-change helper and every
     * background task, so it must exist before configureLock() runs.
     */
    private LockConfigurationService lockConfigService;

    /**
     * Built in initialize over the lock name and the three static IP fields; configureLock() runs
     * none of the profile checks unless isValid() passes.
     */
    private CompositeValidator validator;

    private boolean checkBatteryLevelLow;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Sub-tabs are loaded first so the firmware, serial number, reader and radio controllers
        // exist before the listeners below can refer to them.
        loadLockConfigurationSubTabs();
        lockConfigService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();

        // The status icon is sized as a square of 10 units times the width multiplier, so a
        // multiplier of 1.5 gives a 15 by 15 image.
        statusImageView.setFitHeight(10 * LctGuiUtil.getMultiplierWidth());
        statusImageView.setFitWidth(10 * LctGuiUtil.getMultiplierWidth());

        // The static IP fields start hidden and appear only once a profile whose isDhcp() is false
        // is selected.
        setVisibilityStaticIpFields(false);
        limitMaxAllowedCharsOnLockDesc();

        // Whenever the chosen profile changes, the static IP fields are shown for non-DHCP
        // profiles, and for DHCP profiles their text is also cleared, so the values that
        // configureLock() copies from those fields into selectedLock come out empty.
        lockProfile.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                Profile selectedProfile = ConfigurationFile.getProfileByName(newValue);
                // A name with no matching profile, such as a blank value, leaves the field
                // visibility exactly as it was.
                if (selectedProfile != null) {
                    boolean isDhcp = selectedProfile.isDhcp();

                    setVisibilityStaticIpFields(!isDhcp);

                    if (isDhcp) {
                        clearIpFields();
                    }
                }
            }
        });

        validator = new CompositeValidator(errorLabelInfo,
                new TextField[] { lockName, lockIPAddress, lockGateway, lockSubnetMask });

        // First of two listeners on the same selection property; this one recognises tabs by their
        // text, while the second compares the Tab object itself.
        lockDetailsTabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {

            @Override
            public void changed(ObservableValue<? extends Tab> observable, Tab oldValue, Tab newValue) {
                if (newValue != null && RADIO_FIRMWARE_UPGRADE.equals(newValue.getText())) {
                    // Radio firmware work needs a lock whose internal serial number maps to
                    // LockVersionType.CURRENT; otherwise an error is shown and
                    // loadLockConfigurationDetail reloads the detail view for the same lock.
                    if (!LockVersionType.CURRENT.equals(LockVersionType.getLockVersion(selectedLock.getOtherSerialNumber()))) {
                        LCTOptionPane.showErrorMessageDialog(NOT_SUPPORT_RADIO_FIRMWARE_UPGRADE,
                                (Stage) lockName.getScene().getWindow());
                        lockConfigurationTabController.loadLockConfigurationDetail(selectedLock);
                        return;
                    }

                    // After the version gate, the network interface decoded from the same serial
                    // number must be GAINSPAN; any other device gets the same error and reload.
                    NetworkInterfaceDevice networkInterface = NetworkInterfaceDevice
                            .getNetworkInterfaceDevice(selectedLock.getOtherSerialNumber());
                    if (!NetworkInterfaceDevice.GAINSPAN.equals(networkInterface)) {
                        LCTOptionPane.showErrorMessageDialog(NOT_SUPPORT_RADIO_FIRMWARE_UPGRADE,
                                (Stage) lockName.getScene().getWindow());
                        lockConfigurationTabController.loadLockConfigurationDetail(selectedLock);
                        return;
                    } else {
                        // Check for Gainspan Firmware upgrade availability
                        radioFirmwareUpgradeController.fetchRadioFirmwareVersion(selectedLock);

                        // The gate compares the lock firmware with the version from
                        // FirmwareVersion.getGsFwUpgradeVersion(); below it, the error names that
                        // version and the view is reloaded.
                        boolean gainspanFwUpgradeAvailable = FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion())
                                .isGainspanFwUpgradeAvailable();
                        if (!gainspanFwUpgradeAvailable) {
                            LCTOptionPane.showErrorMessageDialog("The lock firmware version needs to be or higher: "
                                    + FirmwareVersion.getGsFwUpgradeVersion(), (Stage) lockName.getScene().getWindow());
                            lockConfigurationTabController.loadLockConfigurationDetail(selectedLock);
                            return;
                        }
                    }

                } else if (newValue != null && LOCK_FIRMWARE_UPGRADE.equals(newValue.getText())) {
                    // Opening the lock Firmware Upgrade tab lets that controller show or hide its
                    // fields for the current lock.
                    firmwareUpgradeController.showAndHideFields(selectedLock);
                }
            }
        });

        lockDetailsTabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {

            @Override
            public void changed(ObservableValue<? extends Tab> observable, Tab oldValue, Tab newValue) {
                // Runs only when the reader firmware controller loaded; if its FXML failed to
                // load, the field stays null and selecting the tab does nothing here.
                if (newValue != null && newValue.equals(readerFirmwareUpgradeTab)
                        && readerFirmwareUpgradeController != null) {
                    // Reader firmware upgrade needs a multiclass human interface; any other lock
                    // gets an error and is sent back to the tab it came from.
                    if (!HumanInterface.islockHumanInterfaceMulticlassType(selectedLock)) {
                        LCTOptionPane.showErrorMessageDialog(
                                "This lock model does not support Reader Firmware Upgrade. Click on [Ok] to navigate "
                                        + "back to the Configuration screen.",
                                        getOwner());
                        // detach this listener while the previous tab is re-selected so it is not triggered again
                        lockDetailsTabPane.getSelectionModel().selectedItemProperty().removeListener(this);
                        // Because the listener is detached, re-selecting the old tab does not run
                        // this check again; the first listener still sees the change, but for the
                        // old tab.
                        lockDetailsTabPane.getSelectionModel().select(oldValue);
                        lockDetailsTabPane.getSelectionModel().selectedItemProperty().addListener(this);
                        lockConfigurationTabController.loadLockConfigurationDetail(selectedLock);
                        return;
                    } else {
                        // For a multiclass lock the reader controller reads the reader firmware
                        // version as soon as the tab opens.
                        readerFirmwareUpgradeController.readFirmwareVersion(selectedLock);
                    }
                }
            }
        });

        LctGuiUtil.getNodesOfType(lockConfigurationDetailContainer, ResourceBundle.Control.class);
        LctGuiUtil.getNodesOfType(lockConfigContainer, ResourceBundle.Control.class);
        LctGuiUtil.modifySelectedLockDetails(gridLockDetails);

    }

    /**
     * Adds change listeners on the Lock Name field to limit length of the lock desc to @LOCK_DESC_MAX_VALUE max chars
     */
    private void limitMaxAllowedCharsOnLockDesc() {
        // The listener from the factory keeps the text at most LOCK_DESC_MAX_VALUE characters
        // long.
        TextFieldChangeListenerFactory.addChangeListenerForMaximumLength(lockName, LOCK_DESC_MAX_VALUE);

    }

    /**
     * Each loader assigns one controller field, and the three loaders that call
     * setTabController(this) give those sub-controllers a way back to this screen.
     */
    private void loadLockConfigurationSubTabs() {
        loadLockProfileCombo();
        loadFirmwareUpgradeTab();
        loadSerialNumberConfigurationTab();
        loadReaderFirmwareUpgradeTab();
        loadRadioFirmwareUpgradeTab();
    }

    private void hideLockName(boolean hideLockName) {
        // A plain String comparison, so the ordering is lexicographic and holds only while both
        // version strings share the same layout. Below the threshold the name widgets follow the
        // argument and the not-supported box is shown; at or above it everything is shown and the
        // argument is ignored. populateFields passes false, so older firmware hides the name
        // field.
        if (firmwareVersion.getText().compareTo(FirmwareVersion.getReg162LockDescriptionVersion()) < 0) {
            lockName.setVisible(hideLockName);
            lockNameHideBasedFV.setVisible(hideLockName);
            lockNameHideBasedFVAst.setVisible(hideLockName);
            hideMandatoryFieldsText.setVisible(hideLockName);
            hBoxlockNameNotSupported.setVisible(true);
        } else {
            hBoxlockNameNotSupported.setVisible(false);
            lockName.setVisible(true);
            lockNameHideBasedFV.setVisible(true);
            lockNameHideBasedFVAst.setVisible(true);
            hideMandatoryFieldsText.setVisible(true);

        }
    }

    /**
     * Runs a battery test through a new service instance and returns true when either reading
     * reaches the configured minimum. For example, with a minimum of 4.0, a battery reading of 3.8
     * and an auxiliary reading of 12.0, the result is true. Errors from performBatteryTest
     * propagate as LCTServiceException.
     */
    private boolean isLockBatteryLevelLow() throws LCTServiceException {
        LOGGER.info("Battery voltage value : " + LctConfiguration.getMinimumControllerVoltage());
        MfgRawVoltageDataField mfgRawVoltageDataField = LockConfigurationServiceFactory.createLockConfigurationServiceInstance()
                .performBatteryTest(selectedLock);

        // We consider high battery voltage when at least one of the voltage readings is not below the minimum
        // controller voltage.
        double batteryVoltage = mfgRawVoltageDataField.getBatteryVoltage();
        double auxiliaryPowerInput = mfgRawVoltageDataField.getAuxiliaryPowerInput();
        return batteryVoltage >= LctConfiguration.getMinimumControllerVoltage()
                || auxiliaryPowerInput >= LctConfiguration.getMinimumControllerVoltage();
    }

    /**
     * Validates the lock and interface type, checks for profiles and then invokes the lock configuration service.
     */
    @FXML
    public void configureLock() {
        // Start of the timing logged at the end of the method; early returns skip that log.
        Long start = System.currentTimeMillis();

        // The save prompt appears only when the current file lies under the temp directory; a file
        // saved elsewhere goes on to configure with its unsaved changes still pending.
        if (ConfigurationFile.hasUnSavedChanges()) {
            String currentFilePath = ConfigurationFile.getFilePath();
            if (LCTUtils.isNotBlank(currentFilePath) && currentFilePath.contains(LCTUtils.getTempDirectoryLocation())) {
                ButtonPopupResponse response = LCTOptionPane.showConfirmDialog(
                        "The configuration file must be saved before configuring the lock. \n"
                                + "Press OK to save configuration file." + "\n" + "Press Cancel to abort the operation.",
                                getOwner());
                if (response != ButtonPopupResponse.OK) {
                    return;
                }

                try {
                    // A cancelled file browse comes back as FileNotFoundException, and together
                    // with a parse failure it is reported through LCTExceptionHandler and ends the
                    // attempt.
                    promptAndSaveConfigFile(currentFilePath);
                } catch (FileNotFoundException | ConfigurationFileParseException e) {
                    LCTExceptionHandler.handleException(e, getOwner());
                    return;
                }
            }
        }

        Stage stage = getOwner();

        // A generic replacement controller, or a lock body code of X, Y or Z, cannot be configured
        // directly. OK jumps to the Serial Number Setup tab, but either answer ends this attempt.
        if (islockHumanInterfaceReplacementController(selectedLock) || isLockBodyTypeNotConfigurable(selectedLock)) {
            ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(
                    "This controller's serial number indicates it is a generic replacement controller." + "\n"
                            + "Please use the 'Serial Number Setup' and select the appropriate human interface, "
                            + "power supply, and door hardware for this opening.",
                            stage);
            if (ButtonPopupResponse.OK.equals(popupResponse)) {
                lockDetailsTabPane.getSelectionModel().select(serialNumConfigurationTab);
            }
            return;
        }

        // The list checked here is the combo's item list, so an empty configuration file stops
        // here even before a profile is chosen.
        List<String> profiles = lockProfile.getItems();
        if (CollectionUtils.isEmpty(profiles)) {
            LCTOptionPane.showErrorMessageDialog("No profiles found. Atleast one profile is required for configuration.",
                    stage);
            return;
        }

        // The firmware text is compared lexicographically with the oldest supported release;
        // anything ordering below it is refused with a dialog naming that release.
        if (firmwareVersion.getText().compareTo(FirmwareVersion.getReleaseSupportedver()) < 0) {
            LCTOptionPane.showErrorMessageDialog(
                    "This lock firmware version " + firmwareVersion.getText()
                    + " is no longer supported. Please update lock firmware to "
                    + FirmwareVersion.getReleaseSupportedver() + " or later..",
                    stage);
            return;

        }


        // When the validator rejects a field, no profile check runs and nothing is configured, but
        // the timing log after this block is still written.
        if (validator.isValid()) {
            String otherSerialNumber = selectedLock.getOtherSerialNumber();
            NetworkInterfaceDevice networkInterfaceDevice = NetworkInterfaceDevice.getNetworkInterfaceDevice(otherSerialNumber);
            // Only DPAC, GAINSPAN and WIPORT pass; the device is decoded from the internal serial
            // number.
            if (!lockNetworkInterfaceSupportedForConfiguration(networkInterfaceDevice)) {
                LCTOptionPane.showErrorMessageDialog(
                        "Unsupported lock type. The network interface device " + networkInterfaceDevice.name() + " is not supported.", stage);
                return;
            }

            String selectedProfileName = lockProfile.getSelectionModel().getSelectedItem();
            Profile prof = ConfigurationFile.getProfileByName(selectedProfileName);
            // A selected name with no matching profile is treated the same as no selection.
            if (prof == null) {
                LCTOptionPane.showErrorMessageDialog("Please select a profile for configuration.", stage);
                return;
            }

            // Locks with LEGACY firmware refuse any card holder value that decodes to more than 18
            // bytes; newer firmware skips this check.
            if (FIRMWARE.FirmwareVersionType.LEGACY.equals(FIRMWARE.findFirmwareVersionType(firmwareVersion.getText()))) {
                boolean isValidLenth = getLengthOfCredential(prof.getCardholders().getCardHolder());
                if (false == isValidLenth) {
                    LCTOptionPane.showErrorMessageDialog(
                            "A card credential cannot exceed 18 bytes in length for a Legacy lockset", stage);
                    return;
                }
            }

            // GAINSPAN and DPAC need a non-blank network name in the profile; WIPORT passes
            // without one.
            if (lockNetworkInterfaceRequiresWifiConfiguration(networkInterfaceDevice)
                    && !profileContainsValidSsid(prof)) {
                LCTOptionPane.showErrorMessageDialog(
                        "Failed to configure the lock, SSID required. Return to the Lock Profile/Network Setup "
                                + "screen and select/enter the appropriate SSID.",
                                stage);
                return;
            }

            // For a MULTI_CLASS reader with a descriptor string, checkForDescriptor may refuse it
            // with its own dialog. Otherwise the string is reordered, limited for the reader type
            // and written back into the in-memory Profile, so every later check and the
            // configuration itself see the reordered text. Only the key of the reorder result is
            // used.
            if (profileContainsMultiClassReader(prof)) {
                Reader reader = prof.getReader();
                // Arrange in descriptor string in ascending order
                String hidDescriptor = reader.getHIDCardDescriptor();
                if ( hidDescriptor != null && hidDescriptor.length() > 0) {
                    if (!DescriptorUtil.checkForDescriptor(reader.getHIDCardDescriptor(), reader.getReaderType(), stage)) {
                        return;
                    }
                    AbstractMap.SimpleEntry<String, Integer> descriptorResult = DescriptorUtil.rearrangeDescriptor(hidDescriptor,
                            reader.getReaderType());
                    String resultHidDescriptor = DescriptorUtil.limitDesciptor(descriptorResult.getKey(),
                            reader.getReaderType());
                    prof.getReader().setHIDCardDescriptor(resultHidDescriptor);
                }
            }

            // Ensures a multiclass lock gets a multiclass profile with descriptors and that a
            // non-multiclass lock does not get a MULTI_CLASS reader.
            if (!validateMulticlassReaders(stage, prof)) {
                return;
            }

            // The two reader rules are mirror images: an iClass human interface refuses
            // NON_I_CLASS, and a Prox human interface accepts only NON_I_CLASS.
            if (HumanInterface.islockHumanInterfaceIclassType(selectedLock) && profileContainsReaderType(prof, ReaderType.NON_I_CLASS)) {
                LCTOptionPane.showErrorMessageDialog(
                        "Failed to configure lock. Cannot configure iClass reader with the Non iClass reader configuration. "
                                + "Return to the Lock Profile/Reader Setup screen and select appropriate Reader.",
                                getOwner());
                return;
            }

            if (HumanInterface.islockHumanInterfaceProxType(selectedLock) && !profileContainsReaderType(prof, ReaderType.NON_I_CLASS)) {
                LCTOptionPane.showErrorMessageDialog(
                        "Failed to configure lock. Cannot configure Prox reader with the iClass/Multi-Class reader configuration. "
                                + "Return to the Lock Profile/Reader Setup screen and select appropriate Reader.",
                                getOwner());
                return;
            }

            // The iClass firmware gate applies only when iClass configuration is applicable,
            // meaning a non-NON_I_CLASS reader type and a lock the service reports as supporting
            // it.
            if (!iclassConfigNotApplicable(selectedLock, prof) && !validateFirmwareVersionForIClass(selectedLock.getFirmwareVersion())) {
                LCTOptionPane.showErrorMessageDialog("Lock does not support iClass.", stage);
                return;
            }

            // When iClass applies, the profile's reader type must be one of the four accepted by
            // isReaderTypeIclass.
            if (!isValidIclassReader(selectedLock, prof)) {
                LCTOptionPane.showErrorMessageDialog("The profile does not specify an iclass reader type, required for configuring this lock.",
                        stage);
                return;
            }

            // The per-descriptor firmware checks run only for a MULTI_CLASS reader with a
            // non-blank descriptor string; that method may also rewrite the descriptor through the
            // profile's Reader.
            if (profileContainsMultiClassDescriptorString(prof) && !isValidDescriptorEntryforCurrentVersion(prof, selectedLock, stage)) {
                return;
            }

            // From here on the encryption object is reached through
            // getNetworkSetup().getWiFiManager().getEncryption() with no null checks, so the
            // profile is expected to carry all three levels.
            Leap leap = prof.getNetworkSetup().getWiFiManager().getEncryption().getLeap();
            if (null != leap && NetworkInterfaceDevice.GAINSPAN == networkInterfaceDevice) {
                LCTOptionPane.showErrorMessageDialog(GAINSPAN_NOT_SUPPORT_LEAP, getOwner());
                return;
            }

            // A DPAC device refuses PEAP with either the anonymous identity or the server
            // certificate option ticked, and the message names whichever options are set.
            Peap peap = prof.getNetworkSetup().getWiFiManager().getEncryption().getPeap();
            if (null != peap && NetworkInterfaceDevice.DPAC == networkInterfaceDevice
                    && (peap.isUseAnonIdCheckbox() || peap.isValidateServerCertCheckbox())) {
                String errorMessage = String.format("The selected lock type does not support %1$s feature",
                        getSelectedCheckBoxNames(peap.isUseAnonIdCheckbox(), peap.isValidateServerCertCheckbox()));
                LCTOptionPane.showErrorMessageDialog(errorMessage, getOwner());
                return;
            }

            // On GAINSPAN the PEAP options need more checks: 2011 units need firmware new enough
            // for them, which is a hard stop, while other units only get a warning that can be
            // accepted.
            if (null != peap && NetworkInterfaceDevice.GAINSPAN == networkInterfaceDevice) {
                /*
                 * ANON ID and cert validation are not supported on GS1500 units
                 */
                if (peap.isUseAnonIdCheckbox() || peap.isValidateServerCertCheckbox()) {
                    if (NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan2011(otherSerialNumber)) {
                        if (!isFirmwareSupportsCertValidationAndAnonIdent(selectedLock)) {
                            LCTOptionPane.showErrorMessageDialog(String.format(
                                    "The controller firmware does not support the %1$s feature. Please "
                                            + "upgrade the unit to %2$s or greater",
                                            getSelectedCheckBoxNames(peap.isUseAnonIdCheckbox(), peap.isValidateServerCertCheckbox()),
                                            FirmwareVersion.getFirmwareSupportNetworkCertValAndAnonyId()),
                                    getOwner());
                            return;
                        }
                    } else {
                        String errorMsg = String.format(ERROR_MESSAGE_ANONID_CERT_VALIDATION_NOT_SUPPORTED_ON_GS1500,
                                getSelectedCheckBoxNames(peap.isUseAnonIdCheckbox(), peap.isValidateServerCertCheckbox()));
                        ButtonPopupResponse response = LCTOptionPane.showConfirmWarningDialog(errorMsg, getOwner());
                        // A null response is treated like OK, so closing the warning without a
                        // button still continues the configuration.
                        if (response != null && response != ButtonPopupResponse.OK) {
                            return;
                        }
                    }

                }
            }

            // A WPA2 mixed (AES/TKIP) encryption block is refused outright on DPAC devices.
            Wpa2AesTkip wpa2AesTkip = prof.getNetworkSetup().getWiFiManager().getEncryption().getWpa2AesTkip();
            if (null != wpa2AesTkip
                    && NetworkInterfaceDevice.DPAC == networkInterfaceDevice) {
                LCTOptionPane.showErrorMessageDialog(DPAC_NOT_SUPPORT_WPA_2_MIXED, getOwner());
                return;
            }

            // validate eap-tls file size for gainspan 1500
            EapTls eapTls = prof.getNetworkSetup().getWiFiManager().getEncryption().getEapTls();
            // The size check runs only for GAINSPAN 1500 units with a CA certificate file named; a
            // FAILURE result shows the certificate dialog and stops.
            if (null != eapTls && NetworkInterfaceDevice.GAINSPAN == networkInterfaceDevice) {
                if (LCTUtils.isNotBlank(eapTls.getCaCertifiedFilenameTls())
                        && NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan1500(otherSerialNumber)) {
                    EapTlsCertFileSizeChecker eapTlsCertFileSizeChecker = new EapTlsCertFileSizeChecker(eapTls);
                    EapTlsCertificateStorageValidationResult validationResult = eapTlsCertFileSizeChecker.doCertificatesFit();
                    if (validationResult.getResult() == EapTlsCertificateStorageValidationResult.CertValidationResult.FAILURE) {
                        LCTOptionPane.showEAPTLSCertFileCheckDialog(validationResult, true, stage);
                        return;
                    }
                }
            }

            // Second-profile handling is guarded by a configuration flag. A 2011 unit with
            // firmware that lacks support, or any non-2011 unit, gets a warning that must be
            // accepted with OK. A 2011 unit with supporting firmware proceeds without a prompt.
            if (LctConfiguration.getSupportForNetworkSecondProfile() && isSecondProfileAvailable(prof)) {
                String msg = null;
                if (NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan2011(selectedLock.getOtherSerialNumber())
                        && !FIRMWARE.isValidFirmwareForNetworkSecondProfile(selectedLock.getFirmwareVersion())) {
                    msg = "Current firmware version on the controller does not support 'Second Profile'.";
                } else if (!NetworkInterfaceDevice.GainSpanInterfaceType.isUnitGainSpan2011(selectedLock.getOtherSerialNumber())) {
                    msg = "'Second Profile' is not applicable for selected type of controller.";
                }
                if (msg != null) {
                    ButtonPopupResponse showConfirmDialog = LCTOptionPane
                            .showConfirmWarningDialog(msg + "\nDo still want to continue with the configuration ?", stage);
                    if (showConfirmDialog != ButtonPopupResponse.OK) {
                        return;
                    }
                }
            }

            // Added copy of lock before configuring because if Open Port error is thrown
            // we manipulate this copy to set the previous state values
            prevStateLock = new ConnectedLock();
            LCTUtils.copyObject(prevStateLock, selectedLock);
            // The form values go into selectedLock only after every check has passed, so any
            // earlier return leaves the lock object as it was loaded.
            selectedLock.setProfile(selectedProfileName);
            selectedLock.setName(lockName.getText());
            selectedLock.setLmtIPAddress(lockIPAddress.getText());
            selectedLock.setGateway(lockGateway.getText());
            selectedLock.setSubnetMask(lockSubnetMask.getText());
            // Configuration finishes inside a Platform.runLater block, so the message below
            // appears and the timing is logged before the configuration result is known.
            configureLock(prof);
            lockConfigurationMessage.setVisible(true);
        }
        Long end = System.currentTimeMillis();
        Long res = end - start;
        // For example, 125000 ms gives res/1000 = 125 seconds, which is 2 minutes and 5 seconds.
        int min = (int) (res / 1000) / 60;
        long sec = (res / 1000) % 60;
        LOGGER.info("Lock total time : {}", res);
        LOGGER.info("Lock configuration total time taken minuate : {} second : {}", min, sec);
    }

    /**
     * @param cardHolder
     * @return true, if the length of bytes is not greater than 18
     */
    private boolean getLengthOfCredential(List<CardHolder> cardHolder) {
        // Returns false at the first card holder whose value, decoded by HexStringUtils, is longer
        // than 18 bytes, and true for an empty list.
        boolean isValid = true;
        for (CardHolder card : cardHolder) {
            String value = card.getValue();
            byte[] bytes = HexStringUtils.toByteArray(value);
            if (bytes.length > 18) {
                isValid = false;
                break;
            }
        }
        return isValid;

    }

    /**
     * Checks whether the profile defines a second network profile (engineering setting with an IP address).
     *
     * @return boolean
     */
    private boolean isSecondProfileAvailable(Profile prof) {
        // A profile with no engineering setting, or one whose IP address is null or empty, has no
        // second profile.
        return prof.getNetworkSetup().getEngSetting() != null
                && StringUtils.isNotEmpty(prof.getNetworkSetup().getEngSetting().getIpAddress());
    }

    /**
     * Builds the display names of the selected PEAP check boxes.
     */
    private String getSelectedCheckBoxNames(boolean useAnonIdCheckbox, boolean validateServerCertCheckbox) {
        // Returns null when neither option is set; every caller checks that at least one is set
        // first.
        String returnString = null;
        if (useAnonIdCheckbox && validateServerCertCheckbox) {
            returnString = LABEL_VAL_SERVER_CERT_ANONY_IDEN;
        } else if (useAnonIdCheckbox) {
            returnString = LABEL_ANONYMOUS_IDENTITY;
        } else if (validateServerCertCheckbox) {
            returnString = LABEL_VALIDATE_SERVER_CERTIFICATE;
        }
        return returnString;
    }

    private boolean isFirmwareSupportsCertValidationAndAnonIdent(ConnectedLock selectedLock) {
        // The check applies only to CURRENT-version locks: the firmware characters at indexes 11
        // to 14 are read as an integer and compared with the minimum supporting version. A
        // firmware string shorter than 15 characters throws StringIndexOutOfBoundsException, and
        // non-digits there throw NumberFormatException. Locks of any other version always pass.
        if (ControllersUtil.isLockVersionCurrent(selectedLock.getOtherSerialNumber())
                && Integer.parseInt(selectedLock.getFirmwareVersion().substring(11, 15)) < FirmwareVersion
                .getFirmwareSupportNetworkCertValAndAnonyId()) {
            return false;
        }
        return true;
    }

    private boolean isFileExists(String fileName) {
        // A blank name returns false without touching the file system.
        return LCTUtils.isNotBlank(fileName) && new File(fileName).exists();
    }

    private void promptAndSaveConfigFile(String currentFilePath) throws FileNotFoundException, ConfigurationFileParseException {
        // The existing extension is passed to the file chooser and to initAndSaveFile so the saved
        // copy keeps the same format.
        String currentExtn = LCTUtils.getExtension(currentFilePath);
        File configFile = BaseLayoutController.browseConfigFile(currentExtn, getOwner());
        // A null result means the user closed the chooser; it is turned into
        // FileNotFoundException, which configureLock() treats as an abort.
        if (configFile == null) {
            throw new FileNotFoundException("File saved operation aborted.");
        }

        BaseLayoutController.initAndSaveFile(configFile, currentExtn);
    }

    /**
     * Each '+'-separated descriptor is a comma-separated field list, read by DescriptorItemId
     * ordinal. The first hard conflict shows an error and returns false. An OK on the Felica or
     * BLE prompts moves on to the next descriptor; an OK on the special-data prompt reverts the
     * value and goes on checking the descriptor.
     */
    private boolean isValidDescriptorEntryforCurrentVersion(Profile prof, ConnectedLock selectedLock, Stage stage) {
        // Starts true, so a missing or empty descriptor string passes without any dialog.
        boolean isValidDescriptorEntry = true;

        // Both PIV flags live outside the loop, so they collect card types across all descriptors
        // of the profile.
        boolean againstPivCard = false;

        boolean pivClass = false;

        Reader reader = prof.getReader();
        String hidDescriptor = reader.getHIDCardDescriptor();

        if (hidDescriptor != null && hidDescriptor.length() > 0) {

            // The '+' is escaped because split takes a regular expression; "a,b+c,d" yields the
            // two descriptors "a,b" and "c,d".
            String[] descriptors = hidDescriptor.split("\\+");
            List<String> finalDescriptors = new ArrayList<>();

            for (String descriptorValue : descriptors) {
                // Fields are read by the ordinal of DescriptorItemId, so the order of that enum
                // must match the field order of the string. Required fields past the end of a
                // short descriptor would throw ArrayIndexOutOfBoundsException, while the optional
                // BLE flags are read through length-guarded helpers.
                String[] descriptor = descriptorValue.split(",");

                boolean isTwistAndGo = isTwistAndGoApplicable(descriptor);
                boolean isBleActivityIndicator = isBleActivityIndicatorEnabled(descriptor);

                // The numeric card type field indexes CardType.values(), and the label it yields
                // is what every comparison below uses.
                String cardType = DescriptorEnums.CardType.values()[Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()])].getLabel();

                // A PIV_PAC descriptor sets pivClass, and any Mifare or BLE_H1030X descriptor sets
                // againstPivCard. The conflict is reported on the first descriptor by which both
                // have been seen; for example, PIV in descriptor 1 and MIFARE_CLASSIC_1K in
                // descriptor 2 fail while descriptor 2 is checked.
                if (DescriptorEnums.CardType.PIV_PAC.getLabel().equals(cardType)) {
                    pivClass = true;
                } else if (isNotSupportedWithPiv(cardType)) {
                    againstPivCard = true;
                }
                // A BLE card on a BD human interface only produces a warning; the loop continues
                // and the descriptor stays in the string.
                if (HumanInterface.islockHumanInterfaceBDType(selectedLock) && DescriptorEnums.CardType.BLE_H1030X.getLabel().equals(cardType)) {
                    StringBuilder msg = new StringBuilder();
                    msg.append(
                            "HID BLE card type is not supported with this lock type, "
                                    + "this card type will NOT be push to the lock");
                    LCTOptionPane.showWarningMessageDialog(msg.toString(), stage);
                }

                // Classic cards are checked for the maximum offset length in the descriptor string.
                if (isCardTypeMifareClassic(cardType) && ControllersUtil.isLockVersionCurrent(selectedLock.getOtherSerialNumber())
                        && LockVersionType.getLockFirmwareVersionIntegerValue(selectedLock.getFirmwareVersion())
                        .intValue() < FirmwareVersion.getDescriptorSectorBlockOffsetLength()) {

                    StringBuilder msg = new StringBuilder();
                    msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()] + "\n");
                    StringBuilder conflictMessage = new StringBuilder();
                    // Each of the three fields above 15 adds its own line, so a descriptor with a
                    // block number of 16 and a length of 20 lists two conflicts in one dialog
                    // before returning false.
                    if (Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.FILE_NUMBER.ordinal()]) > 15) {
                        conflictMessage.append("The Block Number exceeds 15 \n");
                    }
                    if (Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.FILE_START.ordinal()]) > 15) {
                        conflictMessage.append("The Start Byte exceeds 15 \n");
                    }if (Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.FILE_LENGTH.ordinal()]) > 15) {
                        conflictMessage.append("The Length exceeds 15 \n");
                    }

                    if (conflictMessage.length() > 0) {
                        msg.append("Conflict: ").append(conflictMessage);
                        msg.append(
                                "Resolution: ");
                        msg.append("Update the Descriptor(s)\n \t \t     To Stay Within Range. \n");
                        msg.append("Upgrade the Controller's Firmware version: "+FirmwareVersion.getDescriptorSectorBlockOffsetLength()+" or Higher. \n");
                        msg.append("To Support This Feature/Parameter \n");
                        msg.append("For additional support, please contact \n 800-555-0100.");
                        LCTOptionPane.showErrorMessageDialog(msg.toString(), stage);
                        isValidDescriptorEntry = false;
                        return isValidDescriptorEntry;
                    }
                } if (DescriptorEnums.CardType.FELICA_OCTO_NON_C.getLabel().equals(cardType) && isLockVersionCurrent(selectedLock)
                        && LockVersionType.getLockFirmwareVersionIntegerValue(selectedLock.getFirmwareVersion())
                        .intValue() < FirmwareVersion.getFelicaDescriptorVersion()) {

                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);

                    errorMsg.append("\nConflict:");
                    errorMsg.append("\nFelica Octo Non-c is not Supported");
                    errorMsg.append("\nResolution:");
                    errorMsg.append("\nThis Descriptor will NOT be populated");
                    errorMsg.append(
                            "\nUpgrade to F/W Version: " + FirmwareVersion.getFelicaDescriptorVersion() + " To Support This Feature/Parameter");
                    errorMsg.append("\n\nFor additional support, please contact 800-555-0100.");
                    errorMsg.append(
                            "\n\nSelect [OK] to Accept the Resolution and Continue.\nSelect [Cancel] to Abort the Configuration");
                    ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(errorMsg.toString(), stage, 430f, 300f);
                    if (ButtonPopupResponse.OK.equals(popupResponse)) {
                        isValidDescriptorEntry = true;
                        continue;
                    } else {
                        isValidDescriptorEntry = false;
                        return isValidDescriptorEntry;
                    }
                }

                // The credential bit length is read from the FILE_LENGTH field. For Mifare Classic
                // or DESFire EV1, a value such as "160", which is above 144, fails unless the
                // firmware supports enhanced settings.
                String credBitValue = descriptor[DescriptorEnums.DescriptorItemId.FILE_LENGTH.ordinal()];
                if ((isCardTypeMifareClassic(cardType) || DescriptorEnums.CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType))
                        && !checkIfLengthGT144isSupported(selectedLock.getOtherSerialNumber(), selectedLock.getFirmwareVersion(),
                                credBitValue)) {

                    String conflictItem = "Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()];
                    String conflict = "Descriptor --> Credential Bit Length : Value (" + credBitValue + ")";
                    String resolution = "Supported value (" + MIN_CREDENTIALS_BIT_LENGTH + " to "
                            + LctConstants.CREDENTIAL_BIT_LENGTH_MAX_LENGTH_FOR_LEGACY_MODE + ")";

                    StringBuilder finalMessage = new StringBuilder();
                    finalMessage.append(conflictItem);
                    finalMessage.append("\nConflict:\t" + conflict);
                    finalMessage.append("\nResolution: " + resolution);
                    finalMessage.append("\nFor additional support, please contact 800-555-0100.");
                    LCTOptionPane.showErrorMessageDialog(finalMessage.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }

                // The value read here comes from the FILE_NUMBER field; for DESFire EV1, values
                // above 15 need firmware that passes isValidFirmwareForDesfireFileLength.
                int fileLength = Integer.parseInt(descriptor[DescriptorEnums.DescriptorItemId.FILE_NUMBER.ordinal()]);
                if ((DescriptorEnums.CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType)) && fileLength > 15
                        && !FIRMWARE.isValidFirmwareForDesfireFileLength(selectedLock.getFirmwareVersion())) {

                    String conflictItem = "Card Type : MIFARE DESFire EV1 \n Descriptor - FILE_NUMBER: "
                            + descriptor[DescriptorEnums.DescriptorItemId.FILE_NUMBER.ordinal()];
                    String conflict = "Descriptor --> File Number Length : Value (" + fileLength + ")";
                    String resolution = "Value greater then 15 Allow only for Firmware version greater then or equal to"
                            + " [3_0p07_cx_v3504] and [3_0p08_cx_v3501] ";

                    StringBuilder finalMessage = new StringBuilder();
                    finalMessage.append(conflictItem);
                    finalMessage.append("\nConflict:\t" + conflict);
                    finalMessage.append("\nResolution: " + resolution);
                    finalMessage.append("\nFor additional support, please contact 800-555-0100.");
                    LCTOptionPane.showErrorMessageDialog(finalMessage.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }

                // Only special values above 1 on Mifare Classic or DESFire EV1 for CURRENT locks
                // are checked further, so 0 and 1 always pass this step.
                Integer specialValue = Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.SPECIAL.ordinal()]);

                if ((isCardTypeMifareClassic(cardType) || DescriptorEnums.CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType))
                        && isLockVersionCurrent(selectedLock) && specialValue > 1) {

                    // ASCII_TO_BINARY on firmware below the ascii-to-hex version asks the user. OK
                    // resets the field to "0" and writes the whole descriptor string back to the
                    // reader, then goes on checking this descriptor; Cancel returns false.
                    if (specialValue == DescriptorEnums.SpecialTranslation.ASCII_TO_BINARY.ordinal() && LockVersionType
                            .getLockFirmwareVersionIntegerValue(selectedLock.getFirmwareVersion())
                            .intValue() < FirmwareVersion.getDescriptorSpecialdataAscii2hexVersion()) {

                        String conflictItem = "Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()];
                        String conflict = "Descriptor --> Data_Special: Value (" + DescriptorEnums.SpecialTranslation.ASCII_TO_BINARY.value() + ")";
                        String resolution = "Reverting to Default Value (" + DescriptorEnums.SpecialTranslation.NONE.value() + ")";

                        String finalMessage = conflictItem;
                        finalMessage += "\n\nConflict:" + "\n\t" + conflict;
                        finalMessage += "\n\nResolution:" + "\n\t" + resolution;
                        finalMessage += "\n\nUpgrade to F/W Version: " + FirmwareVersion.getDescriptorSpecialdataAscii2hexVersion();
                        finalMessage += "\n\nTo Support This Feature/Parameter";
                        finalMessage += "\nFor additional support, please contact 800-555-0100.";

                        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(finalMessage, stage, 400f, 300f);

                        if (ButtonPopupResponse.OK.equals(popupResponse)) {
                            descriptor[DescriptorEnums.DescriptorItemId.SPECIAL.ordinal()] = String.valueOf(0);
                            // indexOf finds the first element equal to this descriptor's original
                            // text, so identical descriptor strings would all resolve to that
                            // first position.
                            descriptors[Arrays.asList(descriptors).indexOf(descriptorValue)] = StringUtils.join(descriptor, ",");
                            reader.setHIDCardDescriptor(StringUtils.join(descriptors, "+"));
                            isValidDescriptorEntry = true;
                        } else {
                            isValidDescriptorEntry = false;
                            return isValidDescriptorEntry;
                        }

                    } else if (isBlackboardSpecialTranlation(specialValue)
                            && !FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion())
                            .isBlackboardSpecialTransationSupported()) {

                        String conflictItem = "Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()];
                        String conflict = "Descriptor --> Data_Special: Value (" + DescriptorEnums.SpecialTranslation.values()[specialValue].value() + ")";
                        String resolution = "Revert to Default Value (" + DescriptorEnums.SpecialTranslation.NONE.value() + ")";

                        String finalMessage = conflictItem;
                        finalMessage += "\n\nConflict:" + "\n\t" + conflict;
                        finalMessage += "\n\nResolution:" + "\n\t" + resolution;
                        finalMessage += "\n\t\t\tOR";
                        finalMessage += "\n\tUpgrade to F/W Version: "+ FirmwareVersion.getMinimumFwVersionForBlackboardSpecialTranslation();
                        finalMessage += "\n\nFor additional support, please contact 800-555-0100.";

                        LCTOptionPane.showErrorMessageDialogWithDimensions(finalMessage, stage, 348, 290);
                        isValidDescriptorEntry = false;
                        return isValidDescriptorEntry;
                    }
                }

                // The card data type field indexes CardDataTypesWithPacs.values(); PACS on Mifare
                // Classic or DESFire EV1 requires firmware that passes the PIV check.
                DescriptorEnums.CardDataTypesWithPacs cardDataType = DescriptorEnums.CardDataTypesWithPacs.values()[Integer
                        .valueOf(descriptor[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()])];

                if ((isCardTypeMifareClassic(cardType) || DescriptorEnums.CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType))
                        && !FIRMWARE.isValidFirmwareForPiv(selectedLock.getFirmwareVersion())
                        && cardDataType == DescriptorEnums.CardDataTypesWithPacs.PACS) {

                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);

                    errorMsg.append("\nConflict: ");
                    errorMsg.append(cardType + " with PACs is not supported on current firmware version.");
                    errorMsg.append("\nResolution: ");
                    errorMsg.append("Upgrade to F/W Version " + FIRMWARE.requiredFirmwareVersionString(FIRMWARE.FIT_FOR_PIV_PAC) + " or greater.");

                    LCTOptionPane.showErrorMessageDialog(errorMsg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }

                // Ultralight cards on CURRENT locks need at least the minimum Ultralight firmware
                // version.
                if (DescriptorEnums.CardType.MIFARE_ULTRALIGHT.getLabel().equals(cardType) && isLockVersionCurrent(selectedLock) && LockVersionType
                        .getLockFirmwareVersionIntegerValue(selectedLock.getFirmwareVersion()).intValue() < FirmwareVersion
                        .getMinimumSupportedVersionForUltraLightCards()) {

                    StringBuilder errorMsg = new StringBuilder();
                    errorMsg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                    errorMsg.append("\nConflict:");
                    errorMsg.append("\nMifare Ultra light cards are not supported.");
                    errorMsg.append("\nResolution:");
                    errorMsg.append("\nUpgrade to F/W Version " + FirmwareVersion.getMinimumSupportedVersionForUltraLightCards() + " or greater.");
                    LCTOptionPane.showErrorMessageDialog(errorMsg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }

                // MIFARE_PLUS_S and MIFARE_PLUS_X are refused on every lock, so the firmware check
                // that follows can only be reached by MIFARE_PLUS_S_X.
                if (cardType.equals(DescriptorEnums.CardType.MIFARE_PLUS_S.getLabel()) || cardType.equals(DescriptorEnums.CardType.MIFARE_PLUS_X.getLabel())) {

                    StringBuilder msg = new StringBuilder();
                    msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                    msg.append("\n'").append(cardType).append("' card type is not supported.");
                    msg.append(" For additional support, please contact 800-555-0100.");

                    LCTOptionPane.showErrorMessageDialog(msg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }
                // The Mifare Plus firmware gate applies only to CURRENT locks; other versions skip
                // it.
                if (cardTypeOfMifarePlus(cardType) && !isMifarePlusCardsSupported(selectedLock) && isLockVersionCurrent(selectedLock)) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                    msg.append("\nConfiguring '").append(cardType).append("' card type is not supported on this firmware version.");
                    msg.append("\nUpgrade to F/W Version " + FirmwareVersion.getMinimumFirmwareVersionForMifarePlusConfiguration()
                            + " or greater.");
                    LCTOptionPane.showErrorMessageDialog(msg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }
                if (cardType.equals(DescriptorEnums.CardType.PIV_PAC.getLabel()) && !FIRMWARE.isValidFirmwareForPiv(selectedLock.getFirmwareVersion())) {

                    StringBuilder msg = new StringBuilder();
                    msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                    msg.append("\nConflict: '").append(cardType).append("' card type is not supported on this firmware version.");
                    msg.append("\nUpgrade to F/W Version '" + FIRMWARE.requiredFirmwareVersionString(FIRMWARE.FIT_FOR_PIV_PAC) + "' or greater. ");
                    msg.append("For additional support, please contact 800-555-0100.");
                    LCTOptionPane.showErrorMessageDialog(msg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }
                // Reached on each descriptor that passed the checks above, so the flags hold every
                // card type seen up to and including this descriptor.
                if (pivClass && againstPivCard) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("'" + DescriptorEnums.CardType.BLE_H1030X.getLabel() + "','" + DescriptorEnums.CardType.SEOS_H1030X.getLabel()
                    + "'  or any kind of Mifare card type cannot be configured along with 'PIV'. ");
                    msg.append("For additional support, please contact 800-555-0100.");
                    LCTOptionPane.showErrorMessageDialog(msg.toString(), stage);
                    isValidDescriptorEntry = false;
                    return isValidDescriptorEntry;
                }

                // For BLE_H1030X on CURRENT locks, firmware without BLE config support is a hard
                // stop. After that, at most one of the four prompts below is shown, in the order
                // listed, and OK on it keeps the descriptor.
                if (DescriptorEnums.CardType.BLE_H1030X.getLabel().equals(cardType) && isLockVersionCurrent(selectedLock)) {
                    if (!FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion()).isBleCardTypeConfigSupported()) {
                        StringBuilder errorMsg = new StringBuilder();
                        errorMsg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                        errorMsg.append("\nConflict:");
                        errorMsg.append("HID Mobile Access card config is not supported on this firmware version.");
                        errorMsg.append("\nResolution:");
                        errorMsg.append("\nUpgrade to F/W Version " + FirmwareVersion.getMinimumFwVersionForBleCardConfig() + " or greater.");

                        LCTOptionPane.showErrorMessageDialog(errorMsg.toString(), stage);
                        isValidDescriptorEntry = false;
                        return isValidDescriptorEntry;
                    }
                    if (isBleActivityIndicator && isShowIndicatorNotSupported(selectedLock)) {

                        StringBuilder msg = new StringBuilder();
                        msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                        msg.append("\n \"BLE Activity Indicator\" is not supported on this firmware version.");
                        msg.append(BLE_H1030X_CONFIG_WITHOUT_BLE_ACTIVITY_INDICATOR_MSG);

                        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(msg.toString(), stage);
                        if (!ButtonPopupResponse.OK.equals(popupResponse)) {
                            isValidDescriptorEntry = false;
                            return isValidDescriptorEntry;
                        } else {
                            isValidDescriptorEntry = true;
                        }
                    } else if (isTwistAndGo && PowerSupply.BATTERIES == PowerSupply.getPowerSupply(selectedLock.getOtherSerialNumber())) {
                        StringBuilder msg = new StringBuilder();
                        msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                        msg.append("\n\"Twist & Go\" config is not supported for battery powered locks.");
                        msg.append(BLE_H1030X_CONFIG_WITHOUT_TWIST_AND_GO_MSG);

                        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(msg.toString(), stage);
                        if (!ButtonPopupResponse.OK.equals(popupResponse)) {
                            isValidDescriptorEntry = false;
                            return isValidDescriptorEntry;
                        } else {
                            isValidDescriptorEntry = true;
                        }
                    } else if (isTwistAndGo
                            && !FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion()).isConfigItemProxAlwaysOnSupported()) {
                        StringBuilder msg = new StringBuilder();
                        msg.append("Descriptor: " + descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()]);
                        msg.append("\n\"Twist & Go\" config is not supported on this firmware version.");
                        msg.append("Upgrade to F/W Version "+ FirmwareVersion.getMinimumFwVersionProxAlwaysOnConfigItem()+" or"
                                + " greater to support it.");
                        msg.append(BLE_H1030X_CONFIG_WITHOUT_TWIST_AND_GO_MSG);

                        ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(msg.toString(), stage);
                        if (!ButtonPopupResponse.OK.equals(popupResponse)) {
                            isValidDescriptorEntry = false;
                            return isValidDescriptorEntry;
                        } else {
                            isValidDescriptorEntry = true;
                        }
                    } else {
                        PowerSupply powerSupply = PowerSupply.getPowerSupply(selectedLock.getOtherSerialNumber());
                        // Only POE or externally powered locks with both Twist & Go and the
                        // activity indicator set reach this prompt, since the earlier branches
                        // handle the unsupported cases.
                        if ((PowerSupply.POE == powerSupply || PowerSupply.EXTERNAL_POWER == powerSupply) && isTwistAndGo && isBleActivityIndicator) {
                            StringBuilder msg = new StringBuilder();
                            msg.append(
                                    "You have chosen to enable both \"Twist & Go\" and \"BLE Activity Indicator\". Now, "
                                            + "POE and Hard-Powered lock will be enabled in \"Twist & Go\" mode and will not display the \"BLE Activity Indicator\". ");
                            msg.append("Do you want to continue ?");

                            ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(msg.toString(), stage);
                            if (!ButtonPopupResponse.OK.equals(popupResponse)) {
                                isValidDescriptorEntry = false;
                                return isValidDescriptorEntry;
                            } else {
                                isValidDescriptorEntry = true;
                            }
                        }
                    }
                }
            }
        }
        // True here means every descriptor passed or was accepted by the user; any refusal has
        // already returned false.
        return isValidDescriptorEntry;
    }

    private boolean isNotSupportedWithPiv(String cardType) {
        // Used only to set againstPivCard: every Mifare family and the BLE card conflict with a
        // PIV descriptor in the same profile.
        return isCardTypeOfMifare(cardType) || cardType.equals(DescriptorEnums.CardType.BLE_H1030X.getLabel());
    }

    private boolean isCardTypeOfMifare(String cardType) {
        return cardTypeOfMifarePlus(cardType) || isCardTypeMifareClassic(cardType)
                || DescriptorEnums.CardType.MIFARE_DESFIRE_EV1.getLabel().equals(cardType);
    }

    private boolean isShowIndicatorNotSupported(ConnectedLock selectedLock) {
        return !FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion()).isShowIndicatorSupported();
    }

    private boolean isMifarePlusCardsSupported(ConnectedLock selectedLock) {
        return FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion()).isMifarePlusCardSupported();
    }

    private boolean isLockVersionCurrent(ConnectedLock selectedLock) {
        return LockVersionType.CURRENT.equals(LockVersionType.getLockVersion(selectedLock.getOtherSerialNumber()));
    }

    private boolean cardTypeOfMifarePlus(String cardType) {
        // Covers all three Mifare Plus labels, including the combined S_X one.
        return cardType.equals(DescriptorEnums.CardType.MIFARE_PLUS_S.getLabel()) || cardType.equals(DescriptorEnums.CardType.MIFARE_PLUS_S_X.getLabel())
                || cardType.equals(DescriptorEnums.CardType.MIFARE_PLUS_X.getLabel());
    }

    /**
     * Checks whether a credential bit length greater than 144 is supported by the firmware.
     *
     * @return false if the length is greater than 144 and the firmware does not support enhanced settings
     */
    private boolean checkIfLengthGT144isSupported(String serialNumber, String firmwareVersion, String credBitValue) {

        boolean fwSupported = FIRMWARE.isValidFirmwareForEnhancedSettings(firmwareVersion);

        // A null value counts as supported, while a non-numeric value throws NumberFormatException
        // from parseInt. Only values strictly above 144 depend on the enhanced-settings firmware
        // check.
        if (credBitValue != null && Integer.parseInt(credBitValue) > 144 && !fwSupported) {
            return false;
        }
        return true;
    }

    private boolean isBleActivityIndicatorEnabled(String[] descriptor) {
        boolean retval = false;
        // Descriptors too short to hold the indicator field count as disabled, so older strings
        // without that field still pass.
        if (descriptor.length > DescriptorEnums.DescriptorItemId.SHOW_INDICATOR.ordinal()) {
            retval = DescriptorEnums.State.fromValue(descriptor[DescriptorEnums.DescriptorItemId.SHOW_INDICATOR.ordinal()]).booleanValue();
        }

        return retval;
    }

    /**
     * Checks if special translation is dedicated for Blackboard.
     *
     * @param specialTranslationValue special translation data.
     * @return true if special translation is for Blackboard.
     */
    private boolean isBlackboardSpecialTranlation(int specialTranslationValue) {
        return specialTranslationValue == DescriptorEnums.SpecialTranslation.BLACKBOARD_62_BIT.ordinal()
                || specialTranslationValue == DescriptorEnums.SpecialTranslation.BLACKBOARD_64_BIT.ordinal();
    }
    private boolean isTwistAndGoApplicable(String[] descriptor) {
        boolean retval = false;
        // Like the indicator flag, a descriptor without the Twist & Go field counts as disabled.
        if (descriptor.length > DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()) {
            retval = DescriptorEnums.State.fromValue(descriptor[DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()]).booleanValue();
        }

        return retval;
    }

    private boolean isCardTypeMifareClassic(String cardType) {
        // The three Classic labels are 1K, 4K and the combined 1K/4K.
        return DescriptorEnums.CardType.MIFARE_CLASSIC_1K.getLabel().equals(cardType) || DescriptorEnums.CardType.MIFARE_CLASSIC_4K.getLabel().equals(cardType)
                || DescriptorEnums.CardType.MIFARE_CLASSIC_1K_4K.getLabel().equals(cardType);
    }

    /**
     * This method will validate profile and reader of multiclass
     *
     * @param stage
     * @param prof
     */
    private boolean validateMulticlassReaders(Stage stage, Profile prof) {
        boolean validateResult = true;
        // A multiclass lock needs a MULTI_CLASS reader with a non-blank descriptor string. A lock
        // that is not multiclass must not use a MULTI_CLASS reader. Each failing case shows its
        // dialog and returns false.
        if (HumanInterface.islockHumanInterfaceMulticlassType(selectedLock)
                && !profileContainsMultiClassDescriptorString(prof)) {

            LCTOptionPane.showErrorMessageDialog(String.format("Incorrect Reader Selected.Please select '%1$s'"
                    + "and configure descriptors." + "For additional support, please contact 800-555-0100.", "multiCLASS"),
                    stage);
            validateResult = false;
        } else if (HumanInterface.islockHumanInterfaceMulticlassType(selectedLock) && !profileContainsMultiClassReader(prof)) {

            LCTOptionPane.showErrorMessageDialog(
                    String.format("Incorrect Reader Selected.Please select '%1$s' and configure descriptors." + "For additional support, please contact 800-555-0100.",
                            "multiCLASS"),
                            stage);
            validateResult = false;
        } else if (!HumanInterface.islockHumanInterfaceMulticlassType(selectedLock) && profileContainsMultiClassReader(prof)) {
            LCTOptionPane.showErrorMessageDialog(
                    String.format("Incorrect Reader Selected.This unit does not support '%1$s'." + "For additional support, please contact 800-555-0100.",
                            "multiCLASS"),
                            stage);
            validateResult = false;
        }
        return validateResult;
    }

    /**
     * Opens the view to display the list of locks.
     */
    @FXML
    public void showDefaultView() {
        // Passing true asks the tab controller to show the lock list again; it is also called
        // after a successful configuration.
        lockConfigurationTabController.loadLockConfigurationList(true);
    }

    /**
     * Populates the fields on the configure lock detail screen.
     *
     * @param lock
     */
    public void populateFields(ConnectedLock lock) {
        // resetFields runs before selectedLock is replaced and uses the firmware and serial number
        // sub-controllers, so those tabs must have loaded.
        resetFields();
        selectedLock = lock;
        populateFieldsForSelectedLock(lock);

        lockName.setText(selectedLock.getName());
        showHideCompatibilityGrid(lock);
        lockSerialNumber.setText(selectedLock.getSerialNumber());
        firmwareVersion.setText(selectedLock.getFirmwareVersion());
        lockIPAddress.setText(selectedLock.getLmtIPAddress());
        lockSubnetMask.setText(selectedLock.getSubnetMask());
        lockGateway.setText(selectedLock.getGateway());

        loadLockProfileCombo();
        Profile defaultProfile = ConfigurationFile.getDefaultProfile();
        String defaultProfileName = defaultProfile == null ? "" : defaultProfile.getName();
        // The lock's own profile wins. Otherwise the file's default profile is used, or an empty
        // string when there is none. When the selection changes, the listener from initialize runs
        // after the IP fields above were filled and clears them for a DHCP profile.
        lockProfile.setValue(LCTUtils.isNotBlank(selectedLock.getProfile()) ? selectedLock.getProfile() : defaultProfileName);
        if (serialNumberSetupController != null) {
            serialNumberSetupController.populateFields(lock);
        }

        // Must come after firmwareVersion is filled, because hideLockName reads the firmware text
        // from that field.
        hideLockName(false);
    }

    /**
     * Method get selected lock object.
     *
     * @return selectedLock selected lock object.
     */
    public Lock getSelectedLock() {
        return selectedLock;
    }

    /**
     * Method set selected lock.
     *
     * @param selectedLock selected lock.
     */
    public void setSelectedLock(ConnectedLock selectedLock) {
        this.selectedLock = selectedLock;
    }

    /**
     * Method get configuration tab .
     *
     * @return LockConfigurationTabController Object.
     */
    public LockConfigurationTabController getTabController() {
        return lockConfigurationTabController;
    }

    /**
     * Method set configuration tab.
     *
     * @param lockConfigurationTabController controller for lock configuration screen.
     */
    public void setTabController(LockConfigurationTabController lockConfigurationTabController) {
        this.lockConfigurationTabController = lockConfigurationTabController;
    }

    /**
     * Updates the lock serial number fields.
     *
     * @param internalSerialNumber
     * @param externalSerialNumber
     */
    public void updateSerialNumbers(String internalSerialNumber, String externalSerialNumber) {
        // The field shows the internal number, while the lock keeps the external one as its serial
        // number and the internal one as its other serial number. Profile, configured flag and
        // date are cleared, since a new serial number means the lock must be configured again.
        lockSerialNumber.setText(internalSerialNumber);
        selectedLock.setSerialNumber(externalSerialNumber);
        selectedLock.setOtherSerialNumber(internalSerialNumber);
        selectedLock.setProfile("");
        selectedLock.setConfigured(false);
        selectedLock.setLastConfiguredDate("");

        populateFieldsForSelectedLock(selectedLock);

        // The compatibility fields are refreshed only for a known non-legacy operating mode; null,
        // LEGACY_MODE and UNKNOWN leave them as they were.
        if (selectedLock.getOperatingMode() != null && selectedLock.getOperatingMode() != LockOperatingMode.LEGACY_MODE
                && selectedLock.getOperatingMode() != LockOperatingMode.UNKNOWN) {
            intSerialNumber.setText(selectedLock.getOtherSerialNumber());
            compSerialNumber.setText(selectedLock.getSerialNumber());
        }
    }

    /**
     * Method used to show lock details sub tabs.
     */
    public void showLockDetailsSubTabs() {
        // TabManagerUtil receives the configuration, firmware, serial number and radio tabs; the
        // reader firmware tab is shown through showAdvanceReaderConfigSubTabs instead.
        TabManagerUtil tabManagerUtil = new TabManagerUtil(lockDetailsTabPane, populateLockConfigurationSubTabs());
        tabManagerUtil.loadLockDetailsSubTab();

    }

    /**
     * populating Lock configuration subTabs to show.
     *
     * @return LockConfigurationSubTabs object which will contains sub tab contents to be displayed.
     */
    private LockConfigurationSubTabs populateLockConfigurationSubTabs() {
        LockConfigurationSubTabs lockConfigurationSubTabs = new LockConfigurationSubTabs();
        lockConfigurationSubTabs.setConfigurationTab(configurationTab);
        lockConfigurationSubTabs.setFirmwareUpgradeTab(firmwareUpgradeTab);
        lockConfigurationSubTabs.setSerialNumConfigurationTab(serialNumConfigurationTab);
        lockConfigurationSubTabs.setRadioFirmwareUpgradeTab(radioFirmwareUpgradeTab);
        return lockConfigurationSubTabs;
    }

    private LockConfigurationSubTabs populateAdvancedReaderConfigurationSubTabs() {
        LockConfigurationSubTabs lockConfigurationSubTabs = new LockConfigurationSubTabs();
        lockConfigurationSubTabs.setReaderFirmwareUpgradeTab(readerFirmwareUpgradeTab);
        return lockConfigurationSubTabs;
    }

    /**
     * Populate the fields on the UI for the selected lock.
     *
     * @param lock the selected lock.
     */

    void populateFieldsForSelectedLock(ConnectedLock lock) {
        // The first four labels read the argument, while connection type, configured flag and date
        // read the selectedLock field. Every caller in this class passes selectedLock or the lock
        // just assigned to it.
        lockNameLabel.setText(lock.getName());

        serialNumLabel.setText(lock.getSerialNumber());
        networkProfLabel.setText(lock.getProfile());
        firmwareVersionLabel.setText(lock.getFirmwareVersion());
        connectionLabel.setText(LctGuiUtil.getLockConnectionType(selectedLock));
        configuredLabel.setText(selectedLock.isConfigured() ? "Yes" : "No");
        configuredUpdatedDate.setText(selectedLock.getLastConfiguredDate());
    }

    public FirmwareUpgradeController getFirmwareUpgradeController() {
        return firmwareUpgradeController;
    }

    public ReaderFirmwareUpgradeController getReaderFirmwareUpgradeController() {
        return readerFirmwareUpgradeController;
    }

    public RadioFirmwareUpgradeController getRadioFirmwareUpgradeController() {
        return radioFirmwareUpgradeController;
    }

    public void loadFirmwareUpgradeTab() {
        try {
            FXMLLoader loader = LctGuiUtil.getFXMLLoader("firmware-upgrade.fxml");
            firmwareUpgradeTab.setContent((GridPane) loader.load());
            firmwareUpgradeController = (FirmwareUpgradeController) loader.getController();
        } catch (IOException e) {
            // A load failure here goes to the fatal handler, unlike the other sub-tab loaders,
            // which report a normal error.
            LCTExceptionHandler.handleFatalException("Fatal exception occurred while loading fxml. System will exit.", e);
            LOGGER.error("Fatal exception occurred while loading fxml", e);
        }
    }

    public void loadSerialNumberConfigurationTab() {
        try {
            FXMLLoader loader = LctGuiUtil.getFXMLLoader("serial-number-setup.fxml");
            serialNumConfigurationTab.setContent((Node) loader.load());
            serialNumberSetupController = (SerialNumberSetupController) loader.getController();
            // The serial number controller gets this controller so it can call back, for example
            // into updateSerialNumbers.
            serialNumberSetupController.setTabController(this);
        } catch (IOException e) {
            LCTExceptionHandler.handleException("Internal Error Occurred", e, (Stage) configureBtn.getScene().getWindow());
            LOGGER.error("Fatal exception occurred while loading fxml", e);
        }
    }

    private void loadRadioFirmwareUpgradeTab() {
        FXMLLoader loader;
        try {
            loader = LctGuiUtil.getFXMLLoader("radio-firmware-upgrade.fxml");
            radioFirmwareUpgradeTab.setContent((Node) loader.load());
            radioFirmwareUpgradeController = (RadioFirmwareUpgradeController) loader.getController();
            radioFirmwareUpgradeController.setTabController(this);
        } catch (IOException exception) {
            LCTExceptionHandler.handleException("Internal Error Occurred", exception, (Stage) configureBtn.getScene().getWindow());
            LOGGER.error("Fatal exception occurred while loading fxml", exception);
        }
    }

    private void loadReaderFirmwareUpgradeTab() {
        FXMLLoader loader;
        try {
            loader = LctGuiUtil.getFXMLLoader("reader-firmware-upgrade.fxml");
            readerFirmwareUpgradeTab.setContent((VBox) loader.load());
            readerFirmwareUpgradeController = (ReaderFirmwareUpgradeController) loader.getController();
            readerFirmwareUpgradeController.setTabController(this);
        } catch (IOException e) {
            LCTExceptionHandler.handleException("Internal Error Occurred", e, (Stage) configureBtn.getScene().getWindow());
            LOGGER.error("Fatal exception occurred while loading fxml", e);
        }
    }

    /**
     * Used to save a lock in memory and then to a file.
     *
     * @param selectedLock the lock to save
     */
    public void saveLockConfiguration(ConnectedLock selectedLock) {
        // The lock is stored in memory first and then the whole configuration file is written; a
        // save failure is reported in a dialog and not thrown to the caller.
        ConfigurationFile.saveLockInMemory(selectedLock);
        saveFile();
    }

    /**
     * Refresh the table views
     *
     * @param selectedLock the lock to refresh
     */
    public void updateTableViews(final ConnectedLock selectedLock) {
        populateFieldsForSelectedLock(selectedLock);
        // The same lock is pushed to the base layout through the tab controller so its list rows
        // show the new state.
        getTabController().getBaseLayoutController().updateLock(selectedLock);
    }

    /**
     * Sets visibility of the static IP fields.
     *
     * @param isStatic
     */
    private void setVisibilityStaticIpFields(boolean isStatic) {

        // The title, the three fields and their label boxes all switch together, so no label is
        // left without its field.
        lockIpConfigurationTitle.setVisible(isStatic);
        lockGateway.setVisible(isStatic);
        lockIPAddress.setVisible(isStatic);
        lockSubnetMask.setVisible(isStatic);

        lockIPAddressLabelHBox.setVisible(isStatic);
        lockSubnetMaskLabelHBox.setVisible(isStatic);
        lockGatewayLabelHBox.setVisible(isStatic);
    }

    /**
     * Format and loads the profiles on the lock profile ComboBox.
     */
    private void loadLockProfileCombo() {
        ObservableList<String> profileNames = FXCollections.observableArrayList();
        if (configurationHasProfiles()) {
            List<Profile> profiles = ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile();
            for (Profile profile : profiles) {
                profileNames.add(profile.getName());
            }
        }
        // Case-insensitive ordering: "beta" and "Alpha" become "Alpha", "beta". Duplicate names
        // stay in the list.
        Collections.sort(profileNames, new Comparator<String>() {

            @Override
            public int compare(String profileName, String profileNameToCompare) {
                return profileName.toLowerCase().compareTo(profileNameToCompare.toLowerCase());
            }
        });
        lockProfile.setItems(profileNames);
    }

    /**
     * Checks if configuration file has any profiles
     *
     * @return
     */
    private boolean configurationHasProfiles() {
        // Both the Profiles wrapper and its list must be non-null; otherwise the combo gets an
        // empty list.
        return ConfigurationFile.getCurrentConfiguration().getProfiles() != null
                && ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile() != null;
    }

    private boolean profileContainsValidSsid(Profile prof) {
        // The null checks let a profile without network setup or WiFi manager fail this test
        // instead of throwing.
        return prof.getNetworkSetup() != null && prof.getNetworkSetup().getWiFiManager() != null
                && LCTUtils.isNotBlank(prof.getNetworkSetup().getWiFiManager().getNetworkName());
    }

    private boolean lockNetworkInterfaceSupportedForConfiguration(NetworkInterfaceDevice networkInterface) {
        return networkInterface == NetworkInterfaceDevice.DPAC || networkInterface == NetworkInterfaceDevice.GAINSPAN
                || networkInterface == NetworkInterfaceDevice.WIPORT;
    }

    private boolean lockNetworkInterfaceRequiresWifiConfiguration(NetworkInterfaceDevice networkInterface) {
        // WIPORT is supported for configuration but is left out here, so it skips the SSID
        // requirement.
        return networkInterface == NetworkInterfaceDevice.GAINSPAN || networkInterface == NetworkInterfaceDevice.DPAC;
    }

    /**
     * Configures a lock using a profile selected by the user.
     *
     * @param profile the selected profile.
     */
    private void configureLock(final Profile profile) {

        // batterycheck
        BatteryCheckHelper batteryCheckHelper = LockExecutorFactory.createLockBatteryCheckHelperInstance();
        // The battery check shows its own dialogs against the owner stage; a true result stops the
        // whole configuration before any change is made to the lock.
        Boolean checkBatteryLevelLow = batteryCheckHelper.executeBatterycheckTask(getOwner(), getOwner(), selectedLock);

        if (checkBatteryLevelLow) {
            return;
        }

        // set Lock limit to MAX
        SimpleBooleanProperty lockLimitChangeSuccess = new SimpleBooleanProperty(false);
        // create lock limit change task
        Task<Void> lockLimitChangeTask = new Task<Void>() {
            @Override
            protected Void call() throws Exception {
                try {
                    // The inactivity timeout is switched off for the whole task and switched back
                    // on in finally, even when the limit change throws.
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    // Whatever status string arrives, this observer always shows the
                    // CHANGING_USER_LIMITS description, including for the NVRAM wait notice sent
                    // below.
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            String message = ConfigurationStatus.CHANGING_USER_LIMITS.getDescription();
                            updateMessage(message);
                        }
                    };

                    // A true result means limits were rewritten and an NVRAM reset was started, so
                    // the task must wait for the controller port before going on.
                    boolean waitRequired = changeLockLimitsToMax(observer);
                    if (waitRequired) {
                        try {
                            observer.notifyStatus("Waiting for lock to respond after NVRAM reset.");
                            ControllerPortAvailableTask resetControllerTask = new ControllerPortAvailableTask(
                                    lockConfigService, selectedLock, LctConfiguration.getWaitTimeForMvramReset());
                            ExecutorService waitControllerExecutor = Executors.newSingleThreadExecutor();
                            waitControllerExecutor.submit(resetControllerTask);
                            // get() blocks this background thread until the port task ends, within
                            // the NVRAM wait time taken from LctConfiguration; an interrupt is
                            // turned into LCTServiceException.
                            resetControllerTask.get();
                        } catch (InterruptedException exception) {
                            LOGGER.error("Error occured while waiting for controller after NVRAM reset (Lock limit change).");
                            throw new LCTServiceException(exception);
                        }
                    }
                    // Set only after the limit change and any wait succeed; an exception skips it
                    // and stops the configuration below.
                    lockLimitChangeSuccess.set(true);

                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };

        // create an executor
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(lockLimitChangeTask);

        try {
            FXUtilities.runAndWait(new Runnable() {

                @Override
                public void run() {
                    // The blocking popup tracks the task while get() waits for it. A failure shows
                    // the message extracted from the ExecutionException and shuts down its
                    // executor.
                    LCTOptionPane.showBlockerPopupForBackgroundTask(lockLimitChangeTask, getOwner(), "Lock Configuration Details", false);
                    try {
                        lockLimitChangeTask.get();
                    } catch (InterruptedException e) {
                        executorService.shutdown();
                    } catch (ExecutionException executionException) {
                        executorService.shutdown();
                        LCTOptionPane.showErrorMessageDialog(
                                LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
                    }
                }
            });
        } catch (InterruptedException | ExecutionException e1) {
            LCTExceptionHandler.handleException(e1, getOwner());
        }

        // don't proceed to configuration, if lock limit is not changed
        if (!lockLimitChangeSuccess.getValue()) {
            return;
        }

        // Lock Configuration task
        Task<Void> lockConfigurationTask = new Task<Void>() {
            @Override
            public Void call() throws LCTServiceException {
                try {
                    InactiveTimeoutHandler.INSTANCE.setEnable(false);
                    ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
                        @Override
                        public void notifyStatus(String status) {
                            String message = "Lock configuration in progress" + "\n" + status;
                            updateMessage(message);
                        }
                    };
                    // The observer prefixes every status from the service with a fixed progress
                    // line before showing it.
                    configureLock(profile, observer);
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };

        ExecutorService lockConfigurationExecutor = Executors.newSingleThreadExecutor();
        // The configuration starts at once; the popup and the result handling come later in the
        // runLater block.
        lockConfigurationExecutor.submit(lockConfigurationTask);

        // Smart reader Task
        Task<Void> smartReaderTask = new Task<Void>() {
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
                    lockConfigService.restartReaderAfterIclassReaderConfiguration(selectedLock, observer);
                } finally {
                    InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
            }
        };

        // Controller Reset Task
        ResetControllerTask resetControllerTask = new ResetControllerTask(lockConfigService, selectedLock);

        // Result handling is queued on the JavaFX thread because it shows dialogs and updates
        // controls.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                boolean executionSuccess = false;
                boolean isOpenPortError = false;
                final Stage stage = (Stage) configureBtn.getScene().getWindow();
                ExecutorService smartCardExecutor = null;
                ExecutorService controllerResetExecutor = null;

                LCTOptionPane.showBlockerPopupForBackgroundTask(lockConfigurationTask, stage, "Lock Configuration", false);

                try {
                    // get() rethrows a configuration failure as ExecutionException, or a cancel as
                    // CancellationException, and each has its own catch below.
                    lockConfigurationTask.get();

                    // A power cycle prompt appears only when iClass configuration applies and the
                    // reader type is one of the four iClass types. Cancel only shows a warning,
                    // and configuration still goes on to the reset.
                    if (isSmartCardPowerCycleRequired(selectedLock, profile)) {

                        String message = new StringBuilder()
                                .append("Controller successfully set to use ").append(ReaderTypeDisplayValue
                                        .getReaderTypeDisplayValueFromReaderType(profile.getReader().getReaderType()).value())
                                .append("\nTo change the reader, " + "please have the appropriate card ready. ")
                                .append("\nClick OK when you are ready to present card.").toString();

                        if (LCTOptionPane.showConfirmDialog(message, getOwner()) == ButtonPopupResponse.OK) {
                            // show popup for waiting for card to be presented
                            smartCardExecutor = Executors.newSingleThreadExecutor();
                            smartCardExecutor.submit(smartReaderTask);
                            LCTOptionPane.showBlockerPopupForBackgroundTask(smartReaderTask, stage, "Lock Configuration", false);
                            smartReaderTask.get();
                            String mes = "Please present the appropriate configuration card to the reader during the next 30 seconds."
                                    + " \rContinue to hold until the red LED on the reader lights.";
                            LCTOptionPane.showInfoDialog(mes, getOwner());
                            mes = "Set smart card reader Mode Success.";
                            LCTOptionPane.showMessageDialog(mes, getOwner());
                        } else {
                            LCTOptionPane.showWarningMessageDialog("Set Smart Card Reader Mode Canceled.",
                                    getOwner());
                        }
                    }

                    // This notice depends on the translated reader settings, the power supply and
                    // the firmware, matching the rules in isTwistAndGoConfigApplicable.
                    if (isTwistAndGoConfigApplicable(profile, selectedLock.getOtherSerialNumber(), selectedLock.getFirmwareVersion())) {
                        LCTOptionPane.showMessageDialog("Twist & Go config applied. Please use the BLE Config App and Admin Card to activate it on the reader.",
                                getOwner());
                    }

                    controllerResetExecutor = Executors.newSingleThreadExecutor();

                    // show blocker pop up while reseting controller
                    controllerResetExecutor.submit(resetControllerTask);
                    LCTOptionPane.showBlockerPopupForBackgroundTask(resetControllerTask, stage, "Lock Configuration", false);
                    resetControllerTask.get();

                    LCTOptionPane.showMessageDialog("Lock configuration completed successfully.",
                            (Stage) configureBtn.getScene().getWindow());

                    // Only after the controller reset succeeds is the lock marked configured and
                    // dated, then saved, refreshed in the tables and the list view shown.
                    selectedLock.setConfigured(true);
                    selectedLock.setLastConfiguredDate(LCTUtils.getCurrentDateFormat());

                    saveLockConfiguration(selectedLock);
                    updateTableViews(selectedLock);
                    executionSuccess = true;
                    showDefaultView();
                } catch (CancellationException ce) {
                    // Each catch returns early, but the finally block still runs, so every failure
                    // path also resets and saves the lock.
                    LOGGER.error("Lock configuration aborted by user.", ce);
                    LCTOptionPane.showErrorMessageDialog("Lock configuration aborted by user.", stage);
                    return;
                } catch (InterruptedException e) {
                    LOGGER.error("Internal error: background thread interrupted.", e);
                    LCTOptionPane.showErrorMessageDialog("Internal error: background thread interrupted.", stage);
                    return;
                } catch (ExecutionException executionException) {
                    LOGGER.error("Error occured while configuring lock :", executionException.getCause());
                    LCTOptionPane.showErrorMessageDialog(
                            LCTUtils.getExecutionExceptionMessage(executionException), stage);
                    // The open-port check looks at the cause of the ExecutionException's cause, as
                    // isOpenLockPortError does.
                    if (isOpenLockPortError(executionException.getCause())) {
                        isOpenPortError = true;
                    }
                    return;
                } finally {
                    // On any failure the lock is saved as unconfigured with profile, IP settings,
                    // date and DHCP cleared. For an open-port error the configured flag and
                    // profile are then put back from prevStateLock, while the IP fields stay
                    // cleared.
                    if (!executionSuccess) {
                        LCTOptionPane.showErrorMessageDialog("Unable to complete lock configuration.", getOwner());
                        selectedLock.setConfigured(false);
                        selectedLock.setProfile("");
                        selectedLock.setLmtIPAddress("");
                        selectedLock.setGateway("");
                        selectedLock.setSubnetMask("");
                        selectedLock.setLastConfiguredDate("");
                        selectedLock.setDhcp(false);
                        if (isOpenPortError) {
                            // if Open Port error is thrown,Set the prev state of Lock i.e.
                            // selectedLock should have same configuration as when page was loaded.
                            selectedLock.setConfigured(prevStateLock.isConfigured());
                            selectedLock.setProfile(prevStateLock.getProfile());
                        }
                        saveLockConfiguration(selectedLock);
                        updateTableViews(selectedLock);
                    }
                    // The configuration and smart-card executors are shut down on both success and
                    // failure.
                    lockConfigurationExecutor.shutdown();
                    if (smartCardExecutor != null) {
                        smartCardExecutor.shutdown();
                    }
                }
            }
        });
    }

    private boolean isTwistAndGoConfigApplicable(Profile profile, String serialNum, String firmwareVersion) {
        // Twist & Go counts only when the translated reader settings enable it, the power supply
        // decoded from the serial is not BATTERIES, and the firmware supports the prox-always-on
        // item.
        ReaderSettings settings = new DeviceConfigurationTranslatorImpl().translateReaderInfo(profile, firmwareVersion);
        PowerSupply supply = PowerSupply.getPowerSupply(serialNum);
        return settings.isEnableBluetoothTwistAndGo() && supply != PowerSupply.BATTERIES
                && FirmwareVersion.createFirmwareVersion(selectedLock.getFirmwareVersion()).isConfigItemProxAlwaysOnSupported();
    }

    private boolean isOpenLockPortError(Throwable exp) {
        boolean isOpenPortError = false;
        String errorType = "Open Port Error";
        // The ExecutionException's cause is passed in, so this inspects one level deeper. A
        // DeviceMgmtServiceException there whose type equals "Open Port Error", ignoring case,
        // marks an open-port error; any other chain returns false.
        if (exp != null && exp.getCause() instanceof DeviceMgmtServiceException) {
            DeviceMgmtServiceException devMgmtServiceExp = (DeviceMgmtServiceException) exp.getCause();
            if (devMgmtServiceExp != null && devMgmtServiceExp.getExceptionType().equalsIgnoreCase(errorType)) {
                isOpenPortError = true;
            }
        }
        return isOpenPortError;
    }

    /**
     * Checks whether the firmware version supports iClass.
     */
    private boolean validateFirmwareVersionForIClass(String firmwareVersion) {
        // The first six characters are compared lexicographically with a fixed version prefix. A
        // firmware string shorter than six characters throws StringIndexOutOfBoundsException.
        if (firmwareVersion.substring(0, 6).compareTo("3_0n04") < 0) {
            return false;
        }

        return true;

    }

    private void saveFile() {
        try {
            // Errors while saving are reported to the user and logged; callers go on as if the
            // save finished.
            ConfigurationFile.save();
        } catch (ConfigurationFileParseException e) {
            LCTExceptionHandler.handleException("Internal Error Occurred while saving file.", e, getOwner());
            LOGGER.error("Internal Error Occurred while saving file.", e);
        }
    }

    private void configureLock(Profile profile, final ConfigurationStatusObserver observer) throws LCTServiceException {

        // Runs on the configuration task's background thread; the observer passes service progress
        // to the task's message.
        lockConfigService.configureLock(selectedLock, profile, observer);
    }

    private boolean isValidIclassReader(ConnectedLock lock, Profile profile) {
        // When iClass configuration does not apply, any reader counts as valid, so non-iClass
        // profiles pass this check.
        if (iclassConfigNotApplicable(lock, profile)) {
            return true;
        }
        return isReaderTypeIclass(profile.getReader().getReaderType());
    }

    private boolean isReaderTypeIclass(ReaderType iclassReader) {
        // Four reader types count as iClass here, including the two Mifare CSN types.
        return iclassReader == ReaderType.I_CLASS_APPLICATION_DATA || iclassReader == ReaderType.I_CLASS_CSN_FELICA_CSN
                || iclassReader == ReaderType.MIFARE_DES_FIRE_EV_1_CSN || iclassReader == ReaderType.MIFARE_CLASSIC_CSN;
    }

    private boolean isSmartCardPowerCycleRequired(ConnectedLock lock, Profile profile) {
        // Same test as isValidIclassReader except that the not-applicable case yields false, so a
        // NON_I_CLASS profile gets no smart-card prompt.
        if (iclassConfigNotApplicable(lock, profile)) {
            return false;
        }
        return isReaderTypeIclass(profile.getReader().getReaderType());
    }

    private boolean iclassConfigNotApplicable(ConnectedLock lock, Profile profile) {
        // The null checks come first, so the service is asked about iClass support only for a
        // profile with a reader type other than NON_I_CLASS.
        return profile == null || profile.getReader() == null || profile.getReader().getReaderType() == null
                || profile.getReader().getReaderType() == ReaderType.NON_I_CLASS
                || !lockConfigService.supportsIclassReaderConfiguration(lock);
    }

    /**
     * @param profile
     *            selected Profile in screen
     * @return true when profile contains Multi class reader else false.
     */
    private boolean profileContainsMultiClassReader(Profile profile) {
        // A profile without a Reader is treated as having no MULTI_CLASS reader.
        if (profile.getReader() != null) {
            ReaderType iclassReader = profile.getReader().getReaderType();

            if (iclassReader == ReaderType.MULTI_CLASS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check for descriptor string entry is not blank and has a value
     * This code is for checking Reader type as Multiclass and descriptor string empty
     * @param profile
     * @return
     */
    private boolean profileContainsMultiClassDescriptorString(Profile profile) {

        if (profile.getReader() != null) {
            ReaderType readerType = profile.getReader().getReaderType();
            String hidReaderString = profile.getReader().getHIDCardDescriptor();
            // Both conditions are needed: a MULTI_CLASS reader with a blank descriptor returns
            // false.
            if (readerType == ReaderType.MULTI_CLASS && LCTUtils.isNotBlank(hidReaderString) ) {
                return true;
            }

        }
        return false;
    }

    private boolean profileContainsReaderType(Profile profile, ReaderType readerType) {

        if (profile.getReader() != null) {
            // A profile without a Reader never matches, even when the requested type is
            // NON_I_CLASS.
            return profile.getReader().getReaderType() == readerType;
        }

        return false;
    }

    /**
     * Validates with the specified business logic that the lock passed in the input parameter is configurable or not.
     *
     * @param lock
     * @return
     */
    public boolean islockHumanInterfaceReplacementController(ConnectedLock lock) {
        String serialNumber = lock.getOtherSerialNumber();
        // The internal serial must have at least 14 characters, with "00" at indexes 12 and 13. A
        // 13-character or blank serial is never treated as a replacement controller.
        return LCTUtils.isNotBlank(serialNumber) && serialNumber.length() >= 14
                && REPLACEMENT_CONTROLLER_SUFFIX.equals(serialNumber.substring(12, 14));
    }

    /**
     * Checks whether the lock is configurable or not based on serial number.
     *
     * @param lock
     *            current lock which is selected.
     * @return true if the configuration is not supported else false
     */
    private boolean isLockBodyTypeNotConfigurable(ConnectedLock lock) {
        boolean isSupported = false;
        String serialNumber = lock.getOtherSerialNumber();
        // The 16th character (index 15), upper-cased, marks the lock body. X, Y or Z returns true,
        // meaning the lock is not configurable; serials of 15 characters or fewer return false.
        if (LCTUtils.isNotBlank(serialNumber) && serialNumber.length() > 15) {
            char lockBodyChar = serialNumber.toUpperCase().charAt(15);
            isSupported = (lockBodyChar == 'X' || lockBodyChar == 'Y' || lockBodyChar == 'Z');
        }

        return isSupported;
    }

    /**
     * Returns the owner stage used for dialogs.
     *
     * @return
     */
    private Stage getOwner() {
        // Reaches the window through the tab controller and base layout, so it fails until
        // setTabController has been called.
        return getTabController().getBaseLayoutController().getOwner();
    }

    /**
     * Based on two serial numbers coming from the lock we display compatibility grid which will contain both the serial
     * numbers respectively for EAC i.e. new version of VT hardware and Legacy version.
     *
     * @param lock
     *            currently selected lock from list of locks.
     */
    private void showHideCompatibilityGrid(ConnectedLock lock) {
        // The defaults show the single serial number field; only NEW_V2_COMPATABILITY_MODE swaps
        // it for the compatibility grid with the internal and compatibility serials.
        lockSerialNumberLabel.setVisible(true);
        lockSerialNumber.setVisible(true);
        compatibilityGrid.setVisible(false);
        if (null != lock.getOperatingMode() && lock.getOperatingMode().equals(LockOperatingMode.NEW_V2_COMPATABILITY_MODE)) {
            compatibilityGrid.setVisible(true);
            operatingMode.setText(lock.getOperatingMode().getLabel());
            intSerialNumber.setText(lock.getOtherSerialNumber());
            operatingModeSNLabel.setText(getSerialNumberLabelForLockOperatingMode(lock.getOperatingMode()));
            compSerialNumber.setText(lock.getSerialNumber());
            lockSerialNumberLabel.setVisible(false);
            lockSerialNumber.setVisible(false);
        }
    }

    /**
     * Based on serial number label to be displayed on compatibility grid is decided.
     *
     * @param mode
     *            lockOperatingMode of the current controller.
     * @return String serial number label for the compatibility grid.
     */
    private String getSerialNumberLabelForLockOperatingMode(LockOperatingMode mode) {

        String serialNumberText = "";
        // Called here only for NEW_V2_COMPATABILITY_MODE, so on this screen the label is always
        // "Compatibility S/N". Other modes map as listed, and anything else gives "Unknown Mode".
        switch (mode) {
        case LEGACY_MODE:
            serialNumberText = "Legacy S/N";
            break;
        case NEW_V2_COMPATABILITY_MODE:
            serialNumberText = "Compatibility S/N";
            break;
        case NEW_V2_MODE:
            serialNumberText = "External EAC S/N";
            break;
        default:
            serialNumberText = "Unknown Mode";
            break;
        }
        return serialNumberText;
    }

    private void resetFields() {
        // Returns to the first sub-tab, hides old errors and clears the IP fields and their error
        // marks. The sub-controllers must be loaded, since their reset methods are called
        // directly.
        lockDetailsTabPane.getSelectionModel().selectFirst();
        errorLabelInfo.setVisible(false);
        clearIpFields();
        clearValidationErrorOnIpFields();
        firmwareUpgradeController.resetField();
        serialNumberSetupController.resetFields();
    }

    private void clearIpFields() {
        lockIPAddress.clear();
        lockGateway.clear();
        lockSubnetMask.clear();
    }

    private void clearValidationErrorOnIpFields() {
        // The lock name is cleared of its error mark along with the three IP fields, covering all
        // four fields the validator checks.
        LctGuiUtil.markFieldAsValid(lockName);
        LctGuiUtil.markFieldAsValid(lockIPAddress);
        LctGuiUtil.markFieldAsValid(lockSubnetMask);
        LctGuiUtil.markFieldAsValid(lockGateway);
    }

    /**
     * Method used to show lock details advanced reader configuration sub tabs.
     */
    public void showAdvanceReaderConfigSubTabs() {
        // Only the reader firmware tab is handed to TabManagerUtil for the advanced reader view.
        TabManagerUtil tabManagerUtil = new TabManagerUtil(lockDetailsTabPane, populateAdvancedReaderConfigurationSubTabs());
        tabManagerUtil.loadAdvanceReaderConfigSubTab();
    }

    /**
     * @param observer
     * @return true if waiting is required for controller to respond
     * @throws LCTServiceException
     */
    private boolean changeLockLimitsToMax(ConfigurationStatusObserver observer) throws LCTServiceException {

        // prerequisites for the action to work with MAX
        if (FIRMWARE.findFirmwareVersionType(selectedLock.getFirmwareVersion()) == FIRMWARE.FirmwareVersionType.LEGACY) {
            return false;
        }

        // When the service reports the limits are already at maximum, nothing is written and no
        // wait is needed.
        boolean isLimitsSetToMax = lockConfigService.getSystemLimits(selectedLock, observer);
        LOGGER.warn("S/N : " + selectedLock.getSerialNumber() + " | Limit is set to Max ? : " + isLimitsSetToMax);

        if (isLimitsSetToMax) {
            return false;
        }

        // The limits are written first and then an NVRAM reset task is started on its own executor
        // without waiting; returning true makes the caller wait for the controller port before
        // configuring.
        lockConfigService.configureSystemLimits(selectedLock, observer);
        ResetNvramTask nvramClearTask = new ResetNvramTask(lockConfigService, selectedLock, true, false);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(nvramClearTask);

        return true;

    }

}
