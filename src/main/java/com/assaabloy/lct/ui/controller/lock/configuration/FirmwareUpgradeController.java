/*
 * Drives a JavaFX view that upgrades the firmware of the selected connected lock and, when the
 * lock has a credential controller, the controller's firmware as well. populateFields must run
 * first: it stores the lock, checks the controller type and fills the version list, and every
 * other method relies on these. On upload, uploadFirmware builds the image path from the lock's
 * current version and reads the version stored inside the image, either from a text tag line or
 * from binary TLV records. It then runs checkUpdateFirmware, which does the compatibility and
 * confirmation checks and also sets the two allow flags. Next it upgrades the controller
 * synchronously and the lock on a background task. Results appear in option-pane dialogs, and
 * after a successful lock upload the lock is removed from the connected set.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.helper.CcFifmwareUpgradeHelper;
import com.assaabloy.lct.ui.service.LockExecutorFactory;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.task.PortScannerService;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmwareUpgradeController implements Initializable {

    private static final String UPDATE_FIRMWARE_ISSUE = "Cannot update firmware. Board need rework by the factory.";
    private static final String CANNOT_UPDATE_NON_PFM_FIRMWARE_TO_PFM_LOCK = "Cannot update non-PFM firmware to PFM lock";
    private static final String LOCK_FIRMWARE_COMPATIBLE_ISSUE = "Lock firmware and lock are not compatible.";
    private static final String FIRMWARE_UPLOAD_SUCCESSFULLY = "Firmware upload completed successfully. Firmware will now be updated - unit will be unresponsive for up to 6 minutes.";
    private static final String CONTROLLER_REQUIRES_RECENT_BOOTLOADER = "Your Controller Requires a more recent Bootloader. For additional support, please contact 800-555-0100.";
    /**
     * Format arguments: %1$s is the requested version and %2$s is p05FirmwareVersion, the version
     * the user must install first.
     */
    private static final String MSG_ALICORN_UPGRADE_ISREQUIRED = "Firmware upgrade to %1$s is not allowed. Please upgrade to %2$s first. For additional support, please contact 800-555-0100.";

    private static final Logger LOGGER = LoggerFactory.getLogger(FirmwareUpgradeController.class);
    /**
     * Marker searched for line by line in a firmware file; in the first matching line, the text
     * from the index equal to the marker's length onward becomes the file's version.
     */
    private static final String VERSION_TAG = "Version Tag";
    /**
     * Substrings matched with contains against version strings in checkUpdateFirmware; "pfm" is
     * also joined to the others, as in "sx_pfm".
     */
    private static final String HX_TYPE_FIRMWARE_VERSION = "hx";
    private static final String PX_TYPE_FIRMWARE_VERSION = "px";
    private static final String SX_TYPE_FIRMWARE_VERSION = "sx";
    private static final String PFM_TYPE_FIRMWARE_VERSION = "pfm";
    /**
     * File-name suffixes that getFirmwareFileName appends to the requested version; which one
     * applies depends on the lock's current version and whether it contains "pfm".
     */
    private static final String FIRMWARE_PX_PFM = "_px_pfm.bin";
    private static final String FIRMWARE_SX_PFM = "_sx_pfm.bin";;
    private static final String FIRMWARE_PX = "_px.bin";
    private static final String FIRMWARE_SX = "_sx.bin";
    private static final String FIRMWARE_HX_PFM = "_pfm.bin";
    private static final String FIRMWARE_HX = ".bin";
    private static final String CX_TYPE_FIRMWARE_VERSION = "cx";
    /**
     * Fixed image name used for every lock whose current version contains "cx", whatever version
     * is requested.
     */
    private static final String IN120_FIRMWARE_FILENAME = "image.bin";

    /**
     * Version the user is told to install first when trying to skip branch 5;
     * populateAvailableFirmwares resets it and may replace it with a listed branch-5 version.
     */
    private String p05FirmwareVersion = FIRMWARE
            .requiredFirmwareVersionString(FIRMWARE.FIT_FOR_BASILISK_UPGRADE);

    /**
     * A file in a version folder whose name contains this text is taken as the credential
     * controller image.
     */
    public static final String CREDENTIAL_CONTROLLER_FILE_PREFIX = "dpimage_v";
    public static final String CREDENTIAL_CONTROLLER_VERSION_PREFIX = "v00.01.00.";
    /**
     * Equals the length of the file prefix, so parsing starts right after it: "dpimage_v12.bin"
     * gives "12".
     */
    public static final int CREDENTIAL_CONTROLLER_VERSION_START_INDEX = 9;

    @FXML
    private Button firmwareUploadBtn;

    @FXML
    private ComboBox<String> firmwareValuesCombo;

    @FXML
    private GridPane firmwareUpgradeController;

    @FXML
    private TextField firmwareCurrentVersion;
    private LockConfigurationService service;

    @FXML
    private GridPane ccGridPane;

    @FXML
    private TextField ccFirmwareVersion;

    @FXML
    private TextField ccHardwareVersion;

    @FXML
    private TextField ccSerialNumber;

    @FXML
    private TextField ccNextAvailableFirmwareVersion;

    @FXML
    private Label ccErrorMsg;

    @FXML
    private HBox labelCCFwUpNotAllowed;

    /**
     * Refreshes the controller info panel on demand, with the helper's popup shown.
     */
    @FXML
    void CcDeviceInfo(ActionEvent event) {
        getCcDeviceInfo(selectedLock, true);
    }

    /**
     * Set by checkUpdateFirmware and checkUpdateCCFirmware and read afterwards by uploadFirmware;
     * they decide whether the lock image and the controller image are sent.
     */
    boolean isLockFwAllowed = false;
    boolean isCtrlFwAllowed = false;
    private ConnectedLock selectedLock;
    private LockConfigurationTabController configurationTabController;
    /**
     * Last device info read from the controller; it is null until getCcDeviceInfo succeeds, and
     * while it is null the controller upgrade is skipped.
     */
    private CredentialContollerInfo credentialControllerInfo;
    /**
     * Outcome of the controller upgrade in the current upload; the key is success and the value is
     * the helper's message, used in failure dialogs.
     */
    private boolean isCcFwUpgradeSuccess;
    Map.Entry<Boolean, String> ccFirmwareUpgradeResult;
    private boolean isFirmwareUploadSuccess = false;
    /**
     * Message from the last failed lock upload, appended to the summary dialog.
     */
    private String errorMsgLockFW;
    /**
     * Result that populateFields reads from the lock itself; used instead of the human-interface
     * check when the lock firmware is new enough.
     */
    private boolean isCredentialControllerType;

    /**
     * Wires the combo so each new selection updates the next controller version shown. The
     * listener reads selectedLock, so combo values must only be set after populateFields has
     * stored the lock.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {

        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        LctGuiUtil.getNodesOfType(firmwareUpgradeController, Control.class);

        firmwareValuesCombo.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> ov, String oldvlaue, String newValue) {

                setCcNextAvailableFirmwareVersion(findCCFirmwareVersionText(newValue).getLeft());
            }

        });

        // The not-allowed banner starts hidden and is shown only when controller info cannot be
        // read.
        labelCCFwUpNotAllowed.setVisible(false);

    }

    /**
     * Blank input clears the field, so a lock without a controller image shows nothing instead of
     * the bare prefix.
     */
    private void setCcNextAvailableFirmwareVersion(String ccfirmwareVersionFromFile) {
        if (StringUtils.isNotBlank(ccfirmwareVersionFromFile)) {
            ccNextAvailableFirmwareVersion.setText(CREDENTIAL_CONTROLLER_VERSION_PREFIX + ccfirmwareVersionFromFile);
        } else {
            ccNextAvailableFirmwareVersion.setText("");
        }
    }

    private String getCcNextAvailableFirmwareVersion() {
        // Trimmed text of the field; this is the target version string passed to the controller
        // upgrade helper.
        return this.ccNextAvailableFirmwareVersion.getText().trim();
    }

    private String getCCVersionFromFirmware(String ccVersionText) {
        String ccVersion = "";
        try {
            ccVersion = StringUtils.isBlank(ccVersionText) ? ""
                    : ccVersionText.substring(ccVersionText.lastIndexOf('.') + 1, ccVersionText.length());
        } catch (IndexOutOfBoundsException e) {
            LOGGER.error("Not a valid credential controller Version");
        }
        return ccVersion;

    }

    /**
     * Handler for the upload button. It checks the image against the requested version, the
     * bootloader and the branch rule, then runs checkUpdateFirmware, upgrades the controller if
     * allowed, and finally starts the lock upload in the background when allowed.
     */
    @FXML
    public void uploadFirmware() {
        String requestedFirmwareVersion = firmwareValuesCombo.getValue();
        // The path comes from the lock's current version and the requested one; the version is
        // then read from inside the image, so a wrong or missing file is caught by the check
        // below.
        String firmwareFile = findFirmwareFile(requestedFirmwareVersion);
        String firmwareVersionFromFile = findFirmwareVersion(firmwareFile, VERSION_TAG);
        String version = firmwareVersionFromFile != null ? firmwareVersionFromFile.trim() : firmwareVersionFromFile;
        // The image's own version must contain the requested version, ignoring case; a missing
        // file, a read error or a blank version all lead to the final else branch.
        if (!StringUtils.isBlank(version) && version.toLowerCase().contains(requestedFirmwareVersion.toLowerCase())) {
            FirmwareVersion checkVersionCompatability = FirmwareVersion
                    .createFirmwareVersion(selectedLock.getFirmwareVersion());
            if (!checkVersionCompatability.isFwUpgradeAvailable()) {
                LCTOptionPane.showErrorMessageDialog(CONTROLLER_REQUIRES_RECENT_BOOTLOADER, getOwner());
                return;
            }

            // Moving from a branch below 5 straight to a branch above 5 is refused: from branch 4,
            // branch 6 is rejected and branch 5 is accepted.
            if (FIRMWARE.getCxBranchForFirmware(selectedLock.getFirmwareVersion()) < 5
                    && FIRMWARE.getCxBranchForFirmware(requestedFirmwareVersion) > 5) {
                LCTOptionPane.showErrorMessageDialog(
                        String.format(MSG_ALICORN_UPGRADE_ISREQUIRED, requestedFirmwareVersion, p05FirmwareVersion),
                        getOwner());
                return;
            }
            // checkUpdateFirmware shows its own dialogs and, as a side effect, sets
            // isLockFwAllowed and isCtrlFwAllowed, which the rest of this method reads.
            if (StringUtils.isNotBlank(firmwareFile) && checkUpdateFirmware(selectedLock.getFirmwareVersion(), version)) {
                boolean isCredentialController = false;

                // Newer lock firmware uses the type read from the lock in populateFields, while
                // older firmware uses the human-interface check; findCCFirmwareVersionText,
                // checkUpdateCCFirmware, showAndHideFields and getCcDeviceInfo make the same
                // choice.
                if (LctGuiUtil.getControllerFwVersion(selectedLock
                        .getFirmwareVersion()) >= FirmwareVersion.getFirmwareSupportHardwareOptionsMfg()) {
                    isCredentialController = isCredentialControllerType;
                } else {
                    isCredentialController = islockHumanInterfaceCredentialControllerType(selectedLock);
                }

                if (isCredentialController) {
                    // Needs device info read earlier and a controller upgrade allowed by
                    // checkUpdateCCFirmware.
                    if (credentialControllerInfo != null && isCtrlFwAllowed) {
                        // Cleared so that a missing image does not report the outcome of an
                        // earlier run.
                        isCcFwUpgradeSuccess = false;
                        ccFirmwareUpgradeResult = null;
                        // The controller image is looked up in the folder of the version read from
                        // the image file, not the combo value.
                        MutablePair<String, String> ccFirmware = findCCFirmwareVersionText(version);
                        File f = new File(ccFirmware.getRight());
                        // A missing controller image is only logged, and isCcFwUpgradeSuccess
                        // stays false.
                        if (!f.exists()) {
                            LOGGER.info("Credetial controller file not fount at path  : {}", ccFirmware.getRight());

                        } else {
                            CcFifmwareUpgradeHelper CcFwHelper = LockExecutorFactory
                                    .createCcFifmwareCheckHelperInstance();
                            // Runs synchronously on the calling thread before the lock task
                            // starts, with the displayed next version as the target.
                            this.ccFirmwareUpgradeResult = CcFwHelper.executeFirmwareUpgradeTask(getCcNextAvailableFirmwareVersion(),
                                    ccFirmware.getRight(), selectedLock, getOwner(), service, false);

                            isCcFwUpgradeSuccess = this.ccFirmwareUpgradeResult.getKey();
                            if (isCcFwUpgradeSuccess) {
                                ccFirmwareVersion.setText(ccNextAvailableFirmwareVersion.getText());
                            }
                            // When no lock upload follows, the controller result is reported on
                            // its own; otherwise it is included in the summary shown after the
                            // lock task.
                            if (!isLockFwAllowed) {
                                if (isCcFwUpgradeSuccess) {
                                    LCTOptionPane.showMessageDialog("Credential controller firmware upload completed successfully.", getOwner());
                                } else {
                                    LCTOptionPane.showErrorMessageDialog("Failed "+(ccFirmwareUpgradeResult != null ? ccFirmwareUpgradeResult.getValue() : ""), getOwner());
                                }

                            }
                        }
                    }
                }
                if (isLockFwAllowed) {
                    Task<Boolean> firmwareUploadTask = new Task<Boolean>() {

                        private final SimpleBooleanProperty firmwareUpgradeSucess = new SimpleBooleanProperty();

                        @Override
                        public Boolean call() throws LCTServiceException {
                            try {
                                // The inactivity timeout is off for the whole upload and is
                                // restored in finally, even when the service throws.
                                InactiveTimeoutHandler.INSTANCE.setEnable(false);
                                updateProgress(0, 1L);
                                updateMessage("Initiating...");
                                LOGGER.info("Upgrading lock firmware...");
                                LockConfigurationService service = LockConfigurationServiceFactory
                                        .createLockConfigurationServiceInstance();
                                ProgressObserver observer = new ProgressObserver() {

                                    @Override
                                    public void notifyProgress(String status, double progress) {
                                        // Progress is treated as a fraction of 1.
                                        updateProgress(progress, 1);
                                        updateMessage(getStatus(version, status));
                                    }

                                    @Override
                                    public void addTotalStep(double numberOfStepsToAdd) {
                                    }

                                    @Override
                                    public void addDoneStep(double numberOfStepsToAdd) {
                                    }

                                    @Override
                                    public void notifyProgress(String status) {
                                    }
                                };
                                LOGGER.info("Upgrading lock firmware start.");
                                // Any exception here propagates out of call and comes back as an
                                // ExecutionException from get below.
                                service.upgradeLockFirmware(selectedLock, firmwareFile, observer);
                                firmwareUpgradeSucess.set(true);
                                LOGGER.info("Upgrading lock firmware finished.");
                            } finally {
                                InactiveTimeoutHandler.INSTANCE.setEnable(true);
                            }
                            // True only when upgradeLockFirmware returned normally.
                            return firmwareUpgradeSucess.getValue();
                        }
                    };

                    // A new single-thread executor is made for each upload and shut down in the
                    // finally block of the UI runnable.
                    ExecutorService firmwareUploadExec = Executors.newSingleThreadExecutor();
                    firmwareUploadExec.submit(firmwareUploadTask);
                    // The progress popup and the handling of the result run on the FX thread.
                    Platform.runLater(new Runnable() {

                        @Override
                        public void run() {
                            LCTOptionPane.showBlockerProgressPopupForBackgroundTask(firmwareUploadTask,
                                    getOwner(), "Firmware Upload", false);

                            String msg = "";
                            isFirmwareUploadSuccess = false;
                            try {
                                // Waits for the task if it is still running and rethrows its
                                // failure as an ExecutionException.
                                firmwareUploadTask.get();
                                isFirmwareUploadSuccess = true;
                                selectedLock.setConnected(false);
                            } catch (CancellationException ce) {
                                // Cancellation or interruption stops the worker; the finally block
                                // below still runs despite the return.
                                firmwareUploadExec.shutdownNow();
                                return;
                            } catch (InterruptedException e
                            ) {
                                firmwareUploadExec.shutdownNow();
                                return;
                            }
                            catch (ExecutionException e) {
                                LOGGER.error("Error occured while upgrading firmware", e.getCause());
                                // The cause's message is kept for the summary dialog.
                                errorMsgLockFW = LCTUtils.getExecutionExceptionMessage(e);

                                return;
                            }
                            finally {
                                // Runs on every path, including the early returns above, so each
                                // outcome ends with a summary dialog and an executor shutdown.
                                if (isCtrlFwAllowed) {
                                    if (isCcFwUpgradeSuccess) {
                                        msg = "Credential controller Upgrade successful.\n";
                                    } else {
                                        msg = "failed " + (ccFirmwareUpgradeResult != null ? ccFirmwareUpgradeResult.getValue() : "") + ".\n";
                                    }
                                }
                                String fwUpgradeMsg = isFirmwareUploadSuccess ? FIRMWARE_UPLOAD_SUCCESSFULLY
                                        : "LC fimrware upgrade failed " + errorMsgLockFW;

                                // An error-style dialog is used only when both the lock and the
                                // controller failed; if either succeeded, the plain message dialog
                                // is used.
                                if ((!isFirmwareUploadSuccess) && (!isCcFwUpgradeSuccess)) {
                                    LCTOptionPane.showErrorMessageDialog(msg + fwUpgradeMsg, getOwner());
                                } else {
                                    LCTOptionPane.showMessageDialog(msg + fwUpgradeMsg, getOwner());
                                }

                                // After a successful upload the lock is marked disconnected and
                                // removed from the connected set, and the list is reloaded,
                                // matching the success message that the unit goes unresponsive
                                // while it updates.
                                if (isFirmwareUploadSuccess) {
                                    PortScannerService.INSTANCE.removeLockFormConnectedLocksMap(selectedLock);
                                    configurationTabController.updateLock(selectedLock, false);
                                    configurationTabController.loadLockConfigurationList(true);
                                }

                                firmwareUploadExec.shutdown();

                            }
                        }
                    });
                }
            }
        } else {
            LCTOptionPane.showErrorMessageDialog("No valid firmware file found for the selected firmware version.",
                    getOwner());
        }
    }

    /**
     * Version "V" and status "3/10" give the two lines "Upgrading Firmware to Version : V" and
     * "Send Packet: 3/10".
     */
    private String getStatus(String version, String status) {
        return new StringBuilder().append("Upgrading Firmware to Version : ").append(version).append("\n")
                .append("Send Packet: ").append(status).toString();
    }

    @FXML
    public void showDefaultView() {
        // Returns to the list view by reloading the configuration list.
        configurationTabController.loadLockConfigurationList(true);
    }

    public void resetField() {
        labelCCFwUpNotAllowed.setVisible(false);
    }
    
    public Lock getSelectedLock(){
    	return selectedLock;
    }

    /**
     * Entry point when a lock is selected; it must come before any other call that reads
     * selectedLock.
     */
    public void populateFields(ConnectedLock selectedLock) {
        this.selectedLock = selectedLock;
        this.firmwareCurrentVersion.setText(this.selectedLock.getFirmwareVersion());
        // Checked before the list is filled because findCCFirmwareVersionText, reached through
        // populateAvailableFirmwares and the combo listener, reads this flag.
        this.isCredentialControllerType = isLockCredentialControllerType(selectedLock);

        try {
            // If reading firmwares from disk fails, the error is logged and reported, and the
            // combo keeps its previous items.
            populateAvailableFirmwares();
        } catch (LCTServiceException e) {
            LOGGER.error("Exception occurred while fetching firmwares from disk.", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }
    }

    /**
     * Fills the combo with the versions applicable to the current one and selects the first; when
     * the lock's branch is below 5, it selects the first branch-5 entry instead and records it as
     * p05FirmwareVersion.
     */
    private void populateAvailableFirmwares() throws LCTServiceException {
        String currentFirmwareVersion = selectedLock.getFirmwareVersion();

        List<String> firmwareVersions = service.getApplicableFirmwareVersions(currentFirmwareVersion);
        boolean isEmpty = firmwareVersions.isEmpty();
        // An empty list disables the upload button.
        firmwareUploadBtn.setDisable(isEmpty);
        // Reset on every load so that a branch-5 entry from a previously selected lock does not
        // remain.
        p05FirmwareVersion = FIRMWARE.requiredFirmwareVersionString(FIRMWARE.FIT_FOR_BASILISK_UPGRADE);

        firmwareValuesCombo.getItems().setAll(firmwareVersions);
        if (!isEmpty) {
            firmwareValuesCombo.setValue(firmwareVersions.get(0));
            MutablePair<String, String> ccfirmwareVersion = findCCFirmwareVersionText(firmwareVersions.get(0));

            // Also set here because the listener fires only when the value actually changes;
            // selecting the same first entry again would otherwise leave the controller field
            // stale.
            setCcNextAvailableFirmwareVersion(ccfirmwareVersion.getLeft());
        }

        // For example, current branch 4 with a list of a branch-6 and a branch-5 version selects
        // the branch-5 one; with no branch-5 entry the first item stays selected and
        // p05FirmwareVersion keeps its default.
        if (FIRMWARE.getCxBranchForFirmware(currentFirmwareVersion) < 5 && !isEmpty) {
            for (int i = 0; i < firmwareVersions.size(); i++) {
                if (FIRMWARE.getCxBranchForFirmware(firmwareVersions.get(i)) == 5) {
                    p05FirmwareVersion = firmwareVersions.get(i);
                    firmwareValuesCombo.setValue(firmwareVersions.get(i));
                    return;
                }
            }
        } else {
            return;
        }

    }

    /**
     * Returns the version and absolute path of the controller image in the folder named
     * lockFirmwareVersion, under the base folder for that version's type. Both parts are empty
     * when the lock has no credential controller, the folder is missing or has no matching file,
     * or the name has no '.' after the prefix.
     */
    public MutablePair<String, String> findCCFirmwareVersionText(String lockFirmwareVersion) {
        String ccFwVersion = "";
        String ccFwFilePath = "";
        MutablePair<String, String> pair = new MutablePair<String, String>(ccFwVersion, ccFwFilePath);
        boolean isCredentialController = false;

        if (LctGuiUtil.getControllerFwVersion(selectedLock.getFirmwareVersion()) >= FirmwareVersion
                .getFirmwareSupportHardwareOptionsMfg()) {

            isCredentialController = isCredentialControllerType;
        } else {
            isCredentialController = islockHumanInterfaceCredentialControllerType(selectedLock);
        }
        
        if(isCredentialController){
        String firmwareBasePath = "";
        switch (FirmwareVersion.getFirmwareType(lockFirmwareVersion)) {
        case CX:
            firmwareBasePath = LctConfiguration.getCXFirmareFileLocation();
            break;
        case SX_PX:
            firmwareBasePath = LctConfiguration.getSXPXFirmareFileLocation();
            break;
        default:
            break;
        }

        // The path is base, separator, version; with an unknown type the base is empty and the
        // path starts at the separator.
        File rootDirectory = new File(firmwareBasePath + File.separator + lockFirmwareVersion);
        
        
        try{
        // listFiles returns null when the path is not a readable directory, which is treated as no
        // files; its order is not specified, so with several matches the first one returned wins.
        File[] ccFiles = rootDirectory.listFiles();
        for (File file : ccFiles != null ? ccFiles : new File[0]) {
            if (file.isFile() && StringUtils.isNotBlank(file.getName())
                    && file.getName().contains(CREDENTIAL_CONTROLLER_FILE_PREFIX)) {

                // The version is the text from index 9 up to the last '.': "dpimage_v12.bin" gives
                // "12". A name with no later '.' throws, the error is caught below, and the pair
                // stays empty.
                ccFwVersion = file.getName().substring(CREDENTIAL_CONTROLLER_VERSION_START_INDEX,
                        file.getName().lastIndexOf('.'));
                ccFwFilePath = file.getAbsolutePath();
                pair.setLeft(ccFwVersion);
                pair.setRight(ccFwFilePath);
                return pair;

            }
        }
        }
catch(IndexOutOfBoundsException e){
    LOGGER.debug("No Credential controller fw version found");
}
        }
        return pair;
    }

    public LockConfigurationTabController getConfigurationTabController() {
        return configurationTabController;
    }

    public void setConfigurationTabController(LockConfigurationTabController configurationTabController) {
        this.configurationTabController = configurationTabController;
    }

    /**
     * The lock counts as PFM when the sixth character (index 5) of its other serial number is 'I',
     * 'S' or 'T'; a null lock, a null serial or a serial of five or fewer characters gives false.
     */
    private boolean isPFMLock() {
        boolean isPFMLock = false;
        if (selectedLock != null && selectedLock.getOtherSerialNumber() != null) {

            Character pfmChar = null;
            if (selectedLock.getOtherSerialNumber().length() > 5) {
                pfmChar = selectedLock.getOtherSerialNumber().charAt(5);
            }

            if (pfmChar != null && (pfmChar == 'I' || pfmChar == 'S' || pfmChar == 'T')) {
                isPFMLock = true;
            }
        }
        return isPFMLock;

    }

    /**
     * Builds the controller part of the confirmation prompt and sets isCtrlFwAllowed. The flag is
     * cleared first, so any path that does not allow the upgrade leaves it false and returns an
     * empty message.
     */
    private String checkUpdateCCFirmware() {
        String ctrlUpgradeValidationMsg = "";
        this.isCtrlFwAllowed = false;
        boolean isCredentialController = false;
        if (LctGuiUtil.getControllerFwVersion(selectedLock.getFirmwareVersion()) >= FirmwareVersion
                .getFirmwareSupportHardwareOptionsMfg()) {

            isCredentialController = isCredentialControllerType;
        } else {
            isCredentialController = islockHumanInterfaceCredentialControllerType(selectedLock);
        }
        if (isCredentialController) {
            String currentCtrlVersion = getCCVersionFromFirmware(ccFirmwareVersion.getText().trim());
            String nextCtrlVersion = getCCVersionFromFirmware(ccNextAvailableFirmwareVersion.getText().trim());
            if (StringUtils.isNotBlank(currentCtrlVersion) && StringUtils.isNotBlank(nextCtrlVersion)) {
                // Equal versions are allowed only when the configuration permits same-version
                // upgrades.
                if ((!currentCtrlVersion.equals(nextCtrlVersion))
                        || LctConfiguration.getSameLockFwUpgradepermission()) {
                    ctrlUpgradeValidationMsg = String.format(
                            "Update credential controller from version %s to version %s ?\n",
                            this.ccFirmwareVersion.getText(), this.ccNextAvailableFirmwareVersion.getText());
                    this.isCtrlFwAllowed = true;
                }

            }
        }
        return ctrlUpgradeValidationMsg;

    }

    /**
     * Asks the service whether the lock on its port has a credential controller; errors are logged
     * and count as false. It also replaces the service field with a new instance.
     */
    public boolean isLockCredentialControllerType(ConnectedLock selectedLock) {
        boolean lockTypeCredentialController = false;
        this.service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();

        try {
            lockTypeCredentialController = service.checkCredentialController(selectedLock, selectedLock.getPort());
        } catch (LCTServiceException e) {
            LOGGER.info("Error identifying Credential Controller.");
        }
        return lockTypeCredentialController;
    }

    /**
     * Checks the move from the current version to newVersion and asks the user to confirm; true
     * means go ahead. Each rejection shows its own dialog. The checks run in this order: type
     * compatibility, the polarity threshold, then the allow flags and confirmation. Matching uses
     * substrings, so one version can satisfy several branches.
     */
    private boolean checkUpdateFirmware(String version, String newVersion) {
        boolean bRet = false;
        // For a lock whose serial marks it as PFM, only the type pairing is checked: the same
        // type, or sx and hx in either direction. Current "sx" to new "hx" passes, while a px
        // version to an sx-only version is rejected.
        if (isPFMLock()) {
            if (version.contains(PX_TYPE_FIRMWARE_VERSION) && newVersion.contains(PX_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(SX_TYPE_FIRMWARE_VERSION) && newVersion.contains(SX_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(HX_TYPE_FIRMWARE_VERSION) && newVersion.contains(HX_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(SX_TYPE_FIRMWARE_VERSION) && newVersion.contains(HX_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(HX_TYPE_FIRMWARE_VERSION) && newVersion.contains(SX_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if ((version.contains(CX_TYPE_FIRMWARE_VERSION) && newVersion.contains(CX_TYPE_FIRMWARE_VERSION))) {
                bRet = true;
            } else {
                LCTOptionPane.showErrorMessageDialog(LOCK_FIRMWARE_COMPATIBLE_ISSUE, getOwner());
                return false;
            }
        } else if (version.contains(PFM_TYPE_FIRMWARE_VERSION)) {
            if (!newVersion.contains(PFM_TYPE_FIRMWARE_VERSION)) {
                LCTOptionPane.showErrorMessageDialog(CANNOT_UPDATE_NON_PFM_FIRMWARE_TO_PFM_LOCK, getOwner());
                return false;
            }
            if (version.contains(SX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)
                    && newVersion.contains(SX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(PX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)
                    && newVersion.contains(PX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(HX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)
                    && newVersion.contains(HX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(SX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)
                    && newVersion.contains(HX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else if (version.contains(HX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)
                    && newVersion.contains(SX_TYPE_FIRMWARE_VERSION + "_" + PFM_TYPE_FIRMWARE_VERSION)) {
                bRet = true;
            } else {
                LCTOptionPane.showErrorMessageDialog(LOCK_FIRMWARE_COMPATIBLE_ISSUE, getOwner());
                return false;
            }
        } else if (newVersion.contains(PFM_TYPE_FIRMWARE_VERSION)) {
            LCTOptionPane.showErrorMessageDialog("Cannot update PFM firmware to non-PFM lock",
                    getOwner());
            return false;
        } else if (version.contains(PX_TYPE_FIRMWARE_VERSION) && newVersion.contains(PX_TYPE_FIRMWARE_VERSION)) {
            bRet = true;
        } else if (version.contains(SX_TYPE_FIRMWARE_VERSION) && newVersion.contains(SX_TYPE_FIRMWARE_VERSION)) {
            bRet = true;
        } else if (version.contains(HX_TYPE_FIRMWARE_VERSION) && newVersion.contains(HX_TYPE_FIRMWARE_VERSION)) {
            bRet = true;
        } else if (version.contains(SX_TYPE_FIRMWARE_VERSION) && newVersion.contains(HX_TYPE_FIRMWARE_VERSION)) {
            bRet = true;
        } else if (version.contains(HX_TYPE_FIRMWARE_VERSION) && newVersion.contains(SX_TYPE_FIRMWARE_VERSION)) {
            bRet = true;
        } else if ((version.contains(CX_TYPE_FIRMWARE_VERSION) && newVersion.contains(CX_TYPE_FIRMWARE_VERSION))) {
            bRet = true;
        } else {
            LCTOptionPane.showErrorMessageDialog(LOCK_FIRMWARE_COMPATIBLE_ISSUE, getOwner());
            return false;
        }
        
        // Compares the first six characters of each version as strings against the threshold;
        // moving from below it to at or above it is rejected.
        if (version.substring(0, 6).compareTo(FirmwareVersion.getPic12f629PolarityChangever()) < 0 &&
        		newVersion.substring(0, 6).compareTo(FirmwareVersion.getPic12f629PolarityChangever()) >= 0) {
        	
        	LCTOptionPane.showErrorMessageDialog(UPDATE_FIRMWARE_ISSUE, getOwner());
            return false;
        }
        
		// Runs only after the compatibility checks pass, and refreshes isCtrlFwAllowed for
		// uploadFirmware.
		String ctrlMsg = checkUpdateCCFirmware();
		String lockMsg = "";
		// Cleared first; the lock upgrade is allowed when the versions differ or same-version
		// upgrades are permitted.
		isLockFwAllowed = false;
		if (!version.equals(newVersion) || LctConfiguration.getSameLockFwUpgradepermission()) {
			isLockFwAllowed = true;
			lockMsg = String.format("Update firmware from version %s to version %s ?\n", version, newVersion);

		}
		if (isCtrlFwAllowed || isLockFwAllowed) {
			// One confirmation covers both parts, and either message may be empty.
			ButtonPopupResponse response = LCTOptionPane.showConfirmDialog(ctrlMsg + "\n" + lockMsg, getOwner());
			if (ButtonPopupResponse.OK.equals(response)) {

				// Downgrade guard on the first six characters: current "AB0203" against new
				// "AB0201" compares greater, so the user is asked again.
				if (version.substring(0, 6).compareTo(newVersion.substring(0, 6)) > 0) {
					String msg = String.format(
							"The currently loaded firmware version %s is newer than version %s.  Are you sure you want to load an older firmware version ?",
							version, newVersion);
					if (LCTOptionPane.showConfirmDialog(msg, getOwner()) != ButtonPopupResponse.OK) {
						return false;
					}
				}
			} else {
				// Declining the confirmation returns false even when the checks passed.
				bRet = false;
			}
		} else {
			LCTOptionPane.showErrorMessageDialog("Firmware Upgrade not allowed", getOwner());
			bRet = false;
		}
		return bRet;
	}

    private Stage getOwner() {
        // The window of the scene that holds the combo, cast to Stage; the view must be showing.
        return (Stage) firmwareValuesCombo.getScene().getWindow();
    }

    /**
     * Reads only the first line and returns the text from its first 'v' onward with every '$'
     * removed, so "Build v1.2$" gives "v1.2". A missing file gives an empty string and an
     * IOException gives null.
     */
    private String findPNFirmwareVersion(String firmwareFile) {
        final File file = new File(firmwareFile);
        String firmwareVersion = "";
        if (file.exists()) {

            BufferedReader reader = null;
            try {

                reader = new BufferedReader(new FileReader(file));

                final String line = reader.readLine();
                System.out.println(line);
                String res = line.substring(line.indexOf('v'), line.length());
                System.out.println(res);

                firmwareVersion = res.replace("$", "");
            } catch (IOException e) {
                LOGGER.error("Error occured file finding firware from file", e);
                return null;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOGGER.error("Error occured While closing the BufferReader", e);
                }
            }
        }
        LOGGER.info(firmwareVersion);
        return firmwareVersion;
    }

    /**
     * Text search first: the first line containing versionTag gives everything from the index
     * equal to the tag's length, so "Version Tag 3.1" gives " 3.1", which the caller trims. A
     * missing file or blank result falls back to the binary scan, while a read error returns null
     * with no fallback.
     */
    private String findFirmwareVersion(String fileName, String versionTag) {
        String version = null;
        final File file = new File(fileName);
        if (file.exists()) {
            try (BufferedReader sr = new BufferedReader(new FileReader(file));) {

                String line = sr.readLine();
                while (line != null) {
                    if (line.contains(versionTag)) {
                        version = line.substring(versionTag.length());
                        break;
                    }
                    line = sr.readLine();
                }
            } catch (IOException e) {
                LOGGER.error("Error occured file finding firware from file", e);
                return null;
            }
        }

        if (StringUtils.isBlank(version)) {
            version = findFirmwareVersion(fileName);
        }

        return version;
    }

    /**
     * Reads the whole file and walks tag-length-value records from offset 0: a tag byte, then a
     * length byte that counts the tag, length and value, then the value. Only the version record
     * is decoded: its value is split on spaces and the first token containing "3_0" is returned.
     * An unknown tag ends the walk, any exception such as reading past the end returns null, and a
     * missing or empty file returns null.
     */
    private String findFirmwareVersion(String fileName) {
        String version = null;
        byte[] fileBytes = null;
        final File file = new File(fileName);
        if (file.exists()) {
            try (DataInputStream dis = new DataInputStream(new FileInputStream(file));) {
                fileBytes = new byte[(int) file.length()];
                dis.read(fileBytes, 0, (int) file.length());
            } catch (IOException e) {
                LOGGER.error("Error occured file finding firware from file", e);
                return null;
            }

            // Walk the TLV records of the image until the version record is found
            boolean done = false;
            TlvState state = TlvState.ProcessingType;
            byte newByte = ' ';
            int dataIndex = 0;
            int actualFieldLength = 0;
            byte[] valueFinalArray = null;
            if (fileBytes.length == 0) {
                done = true;
            }
            while (!done) {
                try {
                    newByte = fileBytes[dataIndex];
                    switch (state) {
                    case ProcessingType:
                        FirmwareTlvTag val = FirmwareTlvTag.convert(newByte);
                        switch (val) {
                        case FIRMWARETLVTAG_VERSION:
                            // With length byte L, the value holds L-2 bytes starting two bytes
                            // after the tag: a tag at 10 with L = 8 has value bytes 12 to 17.
                            actualFieldLength = fileBytes[dataIndex + 1] - 2;
                            valueFinalArray = new byte[fileBytes[dataIndex + 1] - 1];
                            dataIndex++;
                            dataIndex++;
                            state = TlvState.ProcessingVersion;
                            break;
                        case FIRMWARETLVTAG_UNKNOWN:
                            done = true;
                            break;
                        case FIRMWARETLVTAG_SIGIL:
                        case FIRMWARETLVTAG_MD5SUM:
                        case FIRMWARETLVTAG_IMAGELEN:
                        case FIRMWARETLVTAG_IMAGEOFFSET:
                        case FIRMWARETLVTAG_BUILDDATE:
                        case FIRMWARETLVTAG_DESCRIPTION:
                        case FIRMWARETLVTAG_LAST:
                            // A zero or negative length byte stops the scan with null; byte values
                            // above 127 read as negative in Java.
                            if (fileBytes[dataIndex + 1] <= 0) {
                                return null;
                            }
                            // Results in the tag's index plus its length byte, since the
                            // post-increment takes effect before the array read: a tag at 20 with
                            // length 6 moves to 26.
                            dataIndex = dataIndex++ + fileBytes[dataIndex];
                            break;
                        }
                        break;
                    case ProcessingVersion:
                        // Copies exactly the value bytes, which are then decoded with the platform
                        // default charset.
                        valueFinalArray = Arrays.copyOfRange(fileBytes, dataIndex, dataIndex + actualFieldLength);
                        String completeVersionDescription = new String(valueFinalArray);
                        String versionDesription[] = completeVersionDescription.split(" ");
                        for (String tempStr : versionDesription) {
                            if (tempStr.contains("3_0")) {
                                version = tempStr;
                                done = true;
                                break;
                            }
                        }

                        // Moves past the value to the next record's tag.
                        dataIndex = dataIndex + actualFieldLength;
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    LOGGER.error("Error occured file finding firware from file", e);
                    return null;
                }

            }
        }
        return version;
    }

    /**
     * States of the record walk in findFirmwareVersion(String).
     */
    private enum TlvState {

        ProcessingType,
        ProcessingValue,
        ProcessingVersion;
    }

    /**
     * Tag bytes are ordinals: byte n maps to the constant at ordinal n, so the declaration order
     * must not change.
     */
    private enum FirmwareTlvTag {

        FIRMWARETLVTAG_UNKNOWN,
        FIRMWARETLVTAG_SIGIL,
        FIRMWARETLVTAG_MD5SUM,
        FIRMWARETLVTAG_IMAGELEN,
        FIRMWARETLVTAG_IMAGEOFFSET,
        FIRMWARETLVTAG_VERSION,
        FIRMWARETLVTAG_BUILDDATE,
        FIRMWARETLVTAG_DESCRIPTION,
        FIRMWARETLVTAG_LAST;

        public static FirmwareTlvTag convert(byte value) {
            // Bytes 1 through 8 map to a known tag; 0, negative values and anything above 8 map to
            // UNKNOWN, which ends the walk.
            if (value > FIRMWARETLVTAG_UNKNOWN.ordinal() && value <= FIRMWARETLVTAG_LAST.ordinal()) {
                return FirmwareTlvTag.values()[value];
            } else {
                return FIRMWARETLVTAG_UNKNOWN;
            }
        };
    }

    /**
     * The PFM choice here comes from "pfm" in the lock's current version text, not from the serial
     * number that isPFMLock uses.
     */
    public String findFirmwareFile(String requiredFirmwareVersion) {
        String lockFirmwareVersion = selectedLock.getFirmwareVersion();
        boolean isPFMType = StringUtils.containsIgnoreCase(lockFirmwareVersion, "pfm");

        return getFirmwareFileName(isPFMType, lockFirmwareVersion, requiredFirmwareVersion);
    }

    /**
     * Builds base, requested version and file name joined by separators. The base follows the
     * current version's type and is empty for other types. The name follows the current version
     * first: "cx" uses image.bin and "px" uses the px suffix. Otherwise a requested "hx" version
     * uses its own name with ".bin" or "_pfm.bin", and an sx or hx lock uses the sx suffix. With
     * no match the name is empty.
     */
    private String getFirmwareFileName(boolean isPFMType, String lockFirmwareVersion, String requiredFirmwareVersion) {

        String firmwareBasePath = "";
        switch (FirmwareVersion.getFirmwareType(lockFirmwareVersion)) {
        case CX:
            firmwareBasePath = LctConfiguration.getCXFirmareFileLocation();
            break;
        case SX_PX:
            firmwareBasePath = LctConfiguration.getSXPXFirmareFileLocation();
            break;
        default:
            break;
        }

        String fileName = "";
        if (StringUtils.containsIgnoreCase(lockFirmwareVersion, "cx")) {
            fileName = IN120_FIRMWARE_FILENAME;
        } else {
            if (StringUtils.containsIgnoreCase(lockFirmwareVersion, "px")) {
                // Requested "R_hx" gives "R_px.bin", or "R_px_pfm.bin" for a pfm lock, inside
                // folder "R_hx".
                String requiredVersion = requiredFirmwareVersion.split("_hx")[0];
                fileName = requiredVersion + FIRMWARE_PX_PFM;
                if (!isPFMType) {
                    fileName = requiredVersion + FIRMWARE_PX;
                }
            } else if (StringUtils.containsIgnoreCase(requiredFirmwareVersion, "hx")) {
                fileName = requiredFirmwareVersion + FIRMWARE_HX_PFM;
                if (!isPFMType) {
                    fileName = requiredFirmwareVersion + FIRMWARE_HX;
                }
            } else if (StringUtils.containsIgnoreCase(lockFirmwareVersion, "sx")
                    || StringUtils.containsIgnoreCase(lockFirmwareVersion, "hx")) {
                fileName = requiredFirmwareVersion + FIRMWARE_SX_PFM;
                if (!isPFMType) {
                    fileName = requiredFirmwareVersion + FIRMWARE_SX;
                }
            }
        }

        StringBuilder firmwareFilePathBuilder = new StringBuilder();
        firmwareFilePathBuilder.append(firmwareBasePath);
        firmwareFilePathBuilder.append(File.separator);
        firmwareFilePathBuilder.append(requiredFirmwareVersion);
        firmwareFilePathBuilder.append(File.separator);
        firmwareFilePathBuilder.append(fileName);
        return firmwareFilePathBuilder.toString();
    }

    /**
     * Clears the controller fields first so that data from a previously selected lock does not
     * remain, then reads and shows controller info only when the lock has a controller, and hides
     * the panel otherwise.
     */
    public void showAndHideFields(ConnectedLock selectedLock) {
        clearCCField();
        boolean isCredentialController = false;
        if (LctGuiUtil.getControllerFwVersion(selectedLock.getFirmwareVersion()) >= FirmwareVersion
                .getFirmwareSupportHardwareOptionsMfg()) {

            isCredentialController = isCredentialControllerType;
        } else {
            isCredentialController = islockHumanInterfaceCredentialControllerType(selectedLock);
        }
        if (isCredentialController) {
            getCcDeviceInfo(selectedLock, true);
            ccGridPane.setVisible(true);

        } else {
            ccGridPane.setVisible(false);

        }

    }

    /**
     * Reads device info through the helper, with the configuration tab's window as owner, and
     * copies it into the fields; when the lock has no credential controller, it returns null
     * without calling the helper.
     */
    private CredentialContollerInfo getCcDeviceInfo(ConnectedLock selectedLock,boolean showPopup) {
        CredentialContollerInfo info = null;
        boolean isCredentialController = false;
        if (LctGuiUtil.getControllerFwVersion(selectedLock.getFirmwareVersion()) >= FirmwareVersion
                .getFirmwareSupportHardwareOptionsMfg()) {

            isCredentialController = isCredentialControllerType;
        } else {
            isCredentialController = islockHumanInterfaceCredentialControllerType(selectedLock);
        }
        if (isCredentialController) {
            LOGGER.info("Get CC device Info");
            Stage owner = getconfigurationTabOwner();

            info = LockExecutorFactory.createCcFifmwareCheckHelperInstance()
                    .executeCcFwDeviceInfoTask(selectedLock, owner, service, showPopup);
            setFirmwareInfoFields(info);

        }
        return info;
    }

    public boolean islockHumanInterfaceCredentialControllerType(ConnectedLock selectedLock) {
        return HumanInterface.islockHumanInterfaceCredentialControllerType(selectedLock);
    }

    private Stage getconfigurationTabOwner() {
        return configurationTabController.getBaseLayoutController().getOwner();
    }

    /**
     * Non-null info is kept for the upgrade check; null shows the not-allowed banner and clears
     * the fields, which also drops the stored info.
     */
    protected void setFirmwareInfoFields(CredentialContollerInfo info) {

        if (info != null) {
            credentialControllerInfo = info;
            this.ccHardwareVersion.setText(info.getHardwareVersion());
            this.ccFirmwareVersion.setText(info.getFirmwareVersion());

            this.ccSerialNumber.setText(info.getSerialNumber());

        } else {
            this.labelCCFwUpNotAllowed.setVisible(true);
            clearCCField();

        }
    }

    /**
     * Also drops the stored info, so uploadFirmware skips the controller until info is read again.
     */
    private void clearCCField() {
        this.ccHardwareVersion.setText("");
        this.ccFirmwareVersion.setText("");
        this.ccSerialNumber.setText("");
        credentialControllerInfo = null;
    }

}
