/*
 * Drives the screen that reprograms a lock's Gainspan radio module, for either the GS1500 or the
 * GS2011 family. fetchRadioFirmwareVersion reads the radio's current versions on a background
 * task, fills the version fields, and narrows the firmware list when the app version identifies
 * the module. initializeProgramGainspsan then picks the family, from the app version or else from
 * the family combo box, and hands off to one of two upload paths. Each path first checks the
 * firmware files on disk, then runs the service upgrade on a single-thread executor while the
 * inactivity timeout is switched off. On success the lock is marked disconnected, dropped from the
 * port scanner's map, and the configuration list is reloaded, so selectedLock,
 * configurationTabController and tabController must be set before these actions run.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanModule;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.GainspanFirmwareUpgradeStatus;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.RadioFirmwareUpgradeStatus;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.LockConfigurationServiceImpl;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.task.PortScannerService;
import com.assaabloy.lct.ui.util.FXUtilities;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioFirmwareUpgradeController implements Initializable {

  /**
   * One list shared by every instance of this controller, built once when the class loads from
   * GainspanModule's family list; initialize installs it as the family combo's items, so a change
   * to it shows in each combo that uses it.
   */
  private static final ObservableList<String>  DEFAULT_GS_FAMILIES = FXCollections.observableArrayList(GainspanModule.getListOfGSFamilies());

  /**
   * File names that isRadiofirmwareFileExistForExecution requires in the GS1500 version folder;
   * each is prefixed with SEPARATOR and appended to that folder path.
   */
  private static final String                  GS_SFP_EXE                   = "gs_sfp.exe";

  private static final String                  GS_FACDEF_EXE                = "gs_facdef.exe";

  private static final String                  GS_FLASHPROGRAM_EXE          = "gs_flashprogram.exe";

  private static final String                  MAC_I_DX3X_BIN               = "macIDx3x.bin";

  private static final String                  MAC_I_DX4X_BIN               = "macIDx4x.bin";

  private static final String                  MAC_ID_BIN                   = "macID.bin";

  private static final String                  SUPERBLOCK_BIN               = "superblock.bin";

  /**
   * Subpath appended after the selected version folder for GS2011; because it starts with
   * File.separator, root R and version V give R/V/GS_programming_tool/DOS_Files, with the platform
   * separator in place of '/'. The superblock, single image and flash program files are looked up
   * inside it.
   */
  private static final String                  BASE_PATH_GS_V_5             = File.separator + "GS_programming_tool" + File.separator + "DOS_Files";

  private static final String                  SINGLE_IMAGE_BIN             = "gs2000_SingleImage.bin";

  /**
   * Same name as GS_FLASHPROGRAM_EXE; the GS1500 file check uses this constant while the GS2011
   * path uses the other one.
   */
  private static final String                  GS_FLASH_PROGRAM_EXE         = "gs_flashprogram.exe";

  private static final String                  FAC_DFLTTEMP_BIN             = "facDflttemp.bin";

  private static final String                  FAC_DFLT_BIN                 = "facDflt.bin";

  private static final String                  FAC_DEF_TXT                  = "facDef.txt";

  private static final String                  SF_INFO_BIN                  = "sf_info.bin";

  private static final String                  MAC_I_DVALID_BIN             = "macIDvalid.bin";

  private static final String                  MACBLOCK_BIN                 = "macblock.bin";

  private static final String                  WEB_IMAGE_BIN                = "web_image.bin";

  /**
   * Shown after either upgrade path completes without an exception.
   */
  private static final String                  RADIO_FIRMWARE_UPLOAD_SUCCESSFULLY = "Network Device Program Complete. The Network Device has been loaded with Default Factory Information. Please, Configure the Lock to update the Network Device with your Information.";

  private static final String                  SEPARATOR                    = File.separator;

  /**
   * Titles for the progress popup: RADIO_FIRMWARE_UPLOAD on the GS1500 path,
   * GAINSPAN_FIRMWARE_UPLOAD on the GS2011 path.
   */
  private static final String                  RADIO_FIRMWARE_UPLOAD        = "Radio Firmware Upgrade";

  private static final String                  GAINSPAN_FIRMWARE_UPLOAD     = "Gainspan Firmware Upgrade";

  private static final Logger                  LOGGER                       = LoggerFactory.getLogger(RadioFirmwareUpgradeController.class);

  /**
   * Used both as the error label text and as the dialog message when reading the radio's firmware
   * info fails.
   */
  protected static final String                FETCHING_GAINSPAN_FIRMWARE_INFO_EXCEPTION = "Failed to fetch radio firmware info";

  /**
   * Root grid injected from FXML; initialize also scans it for Control descendants.
   */
  @FXML
  private GridPane radioFirmwareUpgradeController;

  /**
   * Shown with an error text after a failed fetch or upgrade; hidden again by a new fetch, by
   * initializeRadioDirectoryFileFields and by a successful GS2011 upgrade.
   */
  @FXML
  private Label            customErrorLabel;

  @FXML
  private TextField        gepsVersionText;

  /**
   * Also acts as state: while it holds text, fetchRadioFirmwareVersion skips the radio query, and
   * programming derives the module from it.
   */
  @FXML
  private TextField        appVersionText;

  @FXML
  private TextField        wlanVersionText;

  /**
   * FXMLLoader replaces this placeholder when the FXML has a matching fx:id. Its entries are
   * version folder names, and the selected name is appended to the family's root folder to locate
   * the firmware files.
   */
  @FXML
  private ComboBox<String> firmwareVersionsCombo        = new ComboBox<>();

  /**
   * Family chosen by display value; programming consults it only when the module cannot be derived
   * from the app version, and a fetch that identifies the module disables it.
   */
  @FXML
  private ComboBox<String> gainspanFamilyCombo          = new ComboBox<>();

  /**
   * Besides being the trigger, its scene's window is the owner Stage for every dialog and popup in
   * this class.
   */
  @FXML
  private Button           gainspanProgramButton;

  /**
   * The four images the GS1500 path passes to the service; they are also part of that path's file
   * check.
   */
  private static final String   RELEASE_FILE                 = "WFW-GS1500-REL.bin";

  private static final String   RECOVERY_FILE                = "WFW_GS1500_RECOVERY_WD_DISABLE.bin";

  private static final String   APP_ONE_FILE                 = "s2w-app1.bin";

  private static final String   APP_TWO_FILE                 = "s2w-app2.bin";

  /**
   * Root folders under which each firmware version has its own subfolder; initialize loads them
   * from LctConfiguration, and the setters let other code replace them.
   */
  private String           gainspan2011RootFolderPath       = "";

  private String           gainspan1500RootFolderPath       = "";

  /**
   * Receives defaultView's request to show the default view.
   */
  private LockConfigurationDetailController tabController;

  /**
   * Lock being programmed: it supplies the port and the controller firmware version for the GS2011
   * check, and is marked disconnected after a successful upgrade.
   */
  private ConnectedLock                 selectedLock;

  /**
   * Told to update the lock and reload its list after a successful upgrade.
   */
  private LockConfigurationTabController configurationTabController;

  public String getGainspan2011RootFolderPath() {
    return gainspan2011RootFolderPath;
  }

  public void setGainspan2011RootFolderPath(String gainspan2011RootFolderPath) {
    this.gainspan2011RootFolderPath = gainspan2011RootFolderPath;
  }

  public String getGainspan1500RootFolderPath() {
    return gainspan1500RootFolderPath;
  }

  public void setGainspan1500RootFolderPath(String gainspan1500RootFolderPath) {
    this.gainspan1500RootFolderPath = gainspan1500RootFolderPath;
  }

  public Label getCustomErrorLabel() {
    return customErrorLabel;
  }

  public void setCustomErrorLabel(Label customErrorLabel) {
    this.customErrorLabel = customErrorLabel;
  }

  public TextField getGepsVersionText() {
    return gepsVersionText;
  }

  public void setGepsVersionText(TextField gepsVersionText) {
    this.gepsVersionText = gepsVersionText;
  }

  public TextField getAppVersionText() {
    return appVersionText;
  }

  public void setAppVersionText(TextField appVersionText) {
    this.appVersionText = appVersionText;
  }

  public TextField getWlanVersionText() {
    return wlanVersionText;
  }

  public void setWlanVersionText(TextField wlanVersionText) {
    this.wlanVersionText = wlanVersionText;
  }

  public Button getGainspanProgramButton() {
    return gainspanProgramButton;
  }

  public void setGainspanProgramButton(Button gainspanProgramButton) {
    this.gainspanProgramButton = gainspanProgramButton;
  }

  /**
   * Runs once after FXML injection: loads both root folders from configuration, then fills and
   * enables the family combo.
   */
  @Override
  public final void initialize(URL url, ResourceBundle resourceBundle) {
    setGainspan2011RootFolderPath(LctConfiguration.getGainspan2011FwLocation());
    setGainspan1500RootFolderPath(LctConfiguration.getGainspan1500FwLocation());
    gainspanFamilyCombo.setItems(DEFAULT_GS_FAMILIES);
    gainspanFamilyCombo.setDisable(false);
    LctGuiUtil.getNodesOfType(radioFirmwareUpgradeController, Control.class);
  }

  /**
   * Hands back to the detail controller; tabController must have been set through
   * setTabController.
   */
  @FXML
  public final void defaultView() {
    tabController.showDefaultView();
  }

  /**
   * Entry point of the program button. Requires a non-empty firmware selection; when no app
   * version was read, the user must confirm and pick a family. A GS_1500 or GS_2011 module derived
   * from the app version wins over the family combo, which is consulted only otherwise.
   * programSuccess is true once an upgrade task has been scheduled, not when it has finished, so
   * the error label here covers only checks that failed before scheduling.
   */
  @FXML
  public final void initializeProgramGainspsan() {
    boolean programSuccess = false;
    if (null != firmwareVersionsCombo.getSelectionModel().getSelectedItem() && !firmwareVersionsCombo.getSelectionModel().getSelectedItem().isEmpty()) {
      if (null == appVersionText.getText() || appVersionText.getText().isEmpty()) {
        // Any answer other than OK cancels without touching the error label.
        if (!LCTOptionPane.showConfirmDialog(
                "LCT unable to determine the current radio firmware version. \nPlease make sure the firmware "
                        + "version selected is compatible with the radio. Programming an uncompatible firmware may damage the radio. Are you sure you want to continue?",
                getOwner()).equals(ButtonPopupResponse.OK)) {
          return;
        }
        // With no app version the family combo is the only way to choose the module, so a blank
        // choice stops here.
        if (LCTUtils.isBlank(gainspanFamilyCombo.getSelectionModel().getSelectedItem())) {
          LCTOptionPane.showErrorMessageDialog("Please select a valid gainspan family and try again.", getOwner());
          return;
        }
      }
      // Example: an app version that GainspanModule maps to GS_2011 sends control to the GS2011
      // path even if the family combo shows another family.
      GainspanModule module = GainspanModule.getGainspanModuleByAppVersion(appVersionText.getText());
      if (module.equals(GainspanModule.GS_1500)) {
        programSuccess = uploadGainspan1500FirmwareVersion();
      } else if (module.equals(GainspanModule.GS_2011)) {
        programSuccess = uploadGainspanFirmware2011Version();
      } else {
        // Reached for an unknown or empty app version; if the chosen family matches neither
        // module, programSuccess stays false.
        GainspanModule selectedModule = GainspanModule.getGSModuleyByDisplayValue(gainspanFamilyCombo.getSelectionModel().getSelectedItem());
        if (selectedModule.equals(GainspanModule.GS_1500)) {
          programSuccess = uploadGainspan1500FirmwareVersion();
        } else if (selectedModule.equals(GainspanModule.GS_2011)) {
          programSuccess = uploadGainspanFirmware2011Version();
        }
      }
      // Also reached when a file check or the GS2011 compatibility check failed after showing its
      // own dialog.
      if (!programSuccess) {
        this.customErrorLabel.setText("Some error occured while upgrading gainspan module. Please try again later");
        this.customErrorLabel.setVisible(true);
      }
    } else {
      LCTOptionPane.showErrorMessageDialog("Please select new firmware version from the dropdown", getOwner());
    }
  }

  /**
   * Checks that the lock firmware permits a GS2011 upgrade, builds the file set under
   * root/version/GS_programming_tool/DOS_Files, and verifies four paths in order: that folder, the
   * flash program, the superblock, then the single image. Each missing one reports its own dialog
   * and log line. It then schedules the upgrade and returns true at once; the outcome is handled
   * later on the FX thread. Any failed check returns false.
   */
  private boolean uploadGainspanFirmware2011Version() {
    if (!checkFirmwareVersionIsCompatibleWithGS2011Upgrade()) {
      LCTOptionPane.showErrorMessageDialog("Radio Firmware upgrade for GS2011 radio module is supported on firmware version : '3_0p05_cx_v" + FirmwareVersion.getFirmwareSupportRadioFwUpgradeOnGs2011()
          + "' or higher. " + "For additional support, please contact 555-0100.", getOwner());
      LOGGER.error("Controller Firmware version is not compatible with the minimum version required for GS2011 " + selectedLock.getFirmwareVersion() + " and required is "
          + "v" + FirmwareVersion.getFirmwareSupportRadioFwUpgradeOnGs2011());
      return false;
    }
    // Every path is derived from the version-specific folder, so the selected version name decides
    // where all files are looked for.
    GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile = new GainspanFirmwareUpdateFile();
    gainspanFirmwareUpdateFile.setBaseFolderPath(getGainspan2011RootFolderPath());
    gainspanFirmwareUpdateFile
        .setGainspanVersionSpecificPath(getGainspan2011RootFolderPath() + SEPARATOR + firmwareVersionsCombo.getSelectionModel().getSelectedItem() + BASE_PATH_GS_V_5);
    gainspanFirmwareUpdateFile.setSingleImageFileName(gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath() + SEPARATOR + SINGLE_IMAGE_BIN);
    gainspanFirmwareUpdateFile.setSuperblockFileName(gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath() + SEPARATOR + SUPERBLOCK_BIN);
    gainspanFirmwareUpdateFile.setFlashProgramFile(gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath() + SEPARATOR + GS_FLASHPROGRAM_EXE);
    gainspanFirmwareUpdateFile.setPortNumber(selectedLock.getPort());
    // isFileExist gets the full path as its first argument and an empty prefix, so it tests that
    // exact path.
    if (null != gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath() && !gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath().isEmpty()
            && isFileExist(gainspanFirmwareUpdateFile.getGainspanVersionSpecificPath(), "")) {
      if (null != gainspanFirmwareUpdateFile.getFlashProgramFile() && !gainspanFirmwareUpdateFile.getFlashProgramFile().isEmpty()
              && isFileExist(gainspanFirmwareUpdateFile.getFlashProgramFile(), "")) {
        if (null != gainspanFirmwareUpdateFile.getSuperblockFileName() && !gainspanFirmwareUpdateFile.getSuperblockFileName().isEmpty()
                && isFileExist(gainspanFirmwareUpdateFile.getSuperblockFileName(), "")) {
          if (null != gainspanFirmwareUpdateFile.getSingleImageFileName() && !gainspanFirmwareUpdateFile.getSingleImageFileName().isEmpty()
                  && isFileExist(gainspanFirmwareUpdateFile.getSingleImageFileName(), "")) {
            // Runs off the FX thread. The inactivity timeout is disabled for the whole upgrade and
            // re-enabled in finally, so an exception from the service still restores it; that
            // exception then reaches get() as an ExecutionException.
            final Task<Void> firmwareUploadTask = new Task<Void>() {
              @Override
              public Void call() throws LCTServiceException {
                try {
                  InactiveTimeoutHandler.INSTANCE.setEnable(false);
                  // Starts the progress at zero before the service reports anything.
                  this.updateProgress(0, GainspanFirmwareUpgradeStatus.INITIALIZING.ordinal());
                  this.updateMessage(GainspanFirmwareUpgradeStatus.INITIALIZING.getDescription());
                  LOGGER.info("Upgrading lock firmware...");
                  LockConfigurationService service = new LockConfigurationServiceImpl();
                  // Only the two-argument notifyProgress is acted on; the other status callback
                  // and both step counts are ignored.
                  ProgressObserver observer = new ProgressObserver() {

                    @Override
                    public void notifyProgress(String status, double progress) {
                      // Progress is measured against getNumberOfStatusConstant() as the maximum; a
                      // report of 3 against a maximum of 6 gives 0.5. The status text is shown
                      // unchanged.
                      updateProgress(progress, GainspanFirmwareUpgradeStatus.getNumberOfStatusConstant());
                      updateMessage(getStatus(status));
                    }

                    @Override
                    public void notifyProgress(String status) {
                      // do nothing
                    }

                    @Override
                    public void addTotalStep(double numberOfStepsToAdd) {
                      // Do Nothing
                    }

                    @Override
                    public void addDoneStep(double numberOfStepsToAdd) {
                      // Do Nothing
                    }
                  };
                  service.gainspan2011FirmwareUpgrade(gainspanFirmwareUpdateFile, selectedLock, observer);
                  LOGGER.info("Upgrading lock firmware finished.");
                } finally {
                  InactiveTimeoutHandler.INSTANCE.setEnable(true);
                }
                return null;
              }
            };
            // A new single-thread executor per upgrade; the finally below shuts it down once the
            // outcome is known, and cancellation or interruption uses shutdownNow instead.
            ExecutorService firmwareUploadExec = Executors.newSingleThreadExecutor();
            firmwareUploadExec.submit(firmwareUploadTask);
            // Queued to the FX application thread, so the dialogs, label and controller updates
            // below happen there; get() waits for the task's result before any of them.
            Platform.runLater(new Runnable() {

              @Override
              public void run() {
                LCTOptionPane.showBlockerProgressPopupForBackgroundTask(firmwareUploadTask, getStage(), GAINSPAN_FIRMWARE_UPLOAD, false);
                try {
                  firmwareUploadTask.get();
                  LCTOptionPane.showMessageDialog(RADIO_FIRMWARE_UPLOAD_SUCCESSFULLY, getStage());
                  getCustomErrorLabel().setVisible(false);
                  // After the reflash the lock is treated as gone: marked disconnected, removed
                  // from the port scanner's connected map, then the tab controller updates it and
                  // reloads the list.
                  selectedLock.setConnected(false);
                  PortScannerService.INSTANCE.removeLockFormConnectedLocksMap(selectedLock);
                  configurationTabController.updateLock(selectedLock, false);
                  configurationTabController.loadLockConfigurationList(true);
                } catch (CancellationException ce) {
                  firmwareUploadExec.shutdownNow();
                } catch (InterruptedException e) {
                  firmwareUploadExec.shutdownNow();
                } catch (ExecutionException e) {
                  // The cause carries the service's failure; the dialog text comes from LCTUtils,
                  // and the label gets a retry hint.
                  LOGGER.error("Error occured while upgrading the radio firmware ", e.getCause());
                  LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e), getStage());
                  getCustomErrorLabel().setText("Error occured while upgrading the radio firmware.Please Try Again");
                  getCustomErrorLabel().setVisible(true);
                } finally {
                  firmwareUploadExec.shutdown();
                }
              }
            });
            // True means scheduled; the upgrade may still fail later.
            return true;
          } else {
            LCTOptionPane.showErrorMessageDialog("SingleImage Binary File Missing for gainspan upgrade", getOwner());
            LOGGER.error("SingleImage Binary File Missing for gainspan upgrade");
          }
        } else {
          LCTOptionPane.showErrorMessageDialog("SuperBlock Binary File Missing for gainspan upgrade", getOwner());
          LOGGER.error("SuperBlock Binary File Missing for gainspan upgrade");
        }
      } else {
        LCTOptionPane.showErrorMessageDialog("Exe Flash File Missing for gainspan upgrade", getOwner());
        LOGGER.error("Exe Flash File Missing for gainspan upgrade");
      }
    } else {
      LCTOptionPane.showErrorMessageDialog("Root Folder Missing for gainspan upgrade", getOwner());
      LOGGER.error("Root Folder Missing for gainspan upgrade");
    }
    // Reached after any failed folder or file check.
    return false;
  }

  /**
   * Builds the GS1500 file set from root/version, requires every file in the list checked by
   * isRadiofirmwareFileExistForExecution in that folder, then schedules the upgrade the same way
   * as the GS2011 path and returns true at once. Unlike that path it has no lock-firmware
   * compatibility check and does not hide the error label on success.
   */
  private boolean uploadGainspan1500FirmwareVersion() {
    String rootFolderLoc = getGainspan1500RootFolderPath() + File.separator + firmwareVersionsCombo.getSelectionModel().getSelectedItem();
    // Temporary location handed to the service along with the images.
    String tempFileLoc = LCTUtils.getLctProgramDataDirectoryLocation();
    String releasePath = rootFolderLoc + File.separator + RELEASE_FILE;
    String recoveryPath = rootFolderLoc + File.separator + RECOVERY_FILE;
    String appOnePath = rootFolderLoc + File.separator + APP_ONE_FILE;
    String appTwoPath = rootFolderLoc + File.separator + APP_TWO_FILE;
    if (null != releasePath && null != recoveryPath && null != appOnePath && null != appTwoPath && null != rootFolderLoc && !releasePath.isEmpty() && !recoveryPath.isEmpty() && !appOnePath.isEmpty()
            && !appTwoPath.isEmpty() && !rootFolderLoc.isEmpty()) {
      // Check If File is Present or Not
      if (!isRadiofirmwareFileExistForExecution(rootFolderLoc)) {
        // The failing check has already shown a dialog naming the missing file.
        return false;
      }
      LOGGER.info("value  is   :   " + rootFolderLoc);
      RadioFirmwareUpdateFile updateFile = new RadioFirmwareUpdateFile();
      updateFile.setCurrentFileFolderPath(rootFolderLoc);
      updateFile.setTempFileLocation(tempFileLoc);
      updateFile.setGsRelease(releasePath);
      updateFile.setGsRecoveryfile(recoveryPath);
      updateFile.setGsApp1(appOnePath);
      updateFile.setGsApp2(appTwoPath);
      updateFile.setPortNumber(selectedLock.getPort());

      final Task<Void> firmwareUploadTask = new Task<Void>() {
        @Override
        public Void call() throws LCTServiceException {
          try {
            InactiveTimeoutHandler.INSTANCE.setEnable(false);
            // Same progress scheme as the GS2011 task, but measured against
            // RadioFirmwareUpgradeStatus.
            this.updateProgress(0, RadioFirmwareUpgradeStatus.INITIALIZING.ordinal());
            this.updateMessage(RadioFirmwareUpgradeStatus.INITIALIZING.getDescription());
            LOGGER.info("Upgrading lock firmware...");
            LockConfigurationService service = new LockConfigurationServiceImpl();
            ProgressObserver observer = new ProgressObserver() {

              @Override
              public void notifyProgress(String status, double progress) {
                updateProgress(progress, RadioFirmwareUpgradeStatus.getNumberOfStatusConstant());
                updateMessage(getStatus(status));
              }

              @Override
              public void notifyProgress(String status) {
                // do nothing
              }

              @Override
              public void addTotalStep(double numberOfStepsToAdd) {
                // Do Nothing
              }

              @Override
              public void addDoneStep(double numberOfStepsToAdd) {
                // Do Nothing
              }
            };
            service.gainspan1500FirmwareUpgrade(updateFile, selectedLock, observer);
            LOGGER.info("Upgrading lock firmware finished.");
          } finally {
            InactiveTimeoutHandler.INSTANCE.setEnable(true);
          }
          return null;
        }
      };
      // Executor lifecycle matches the GS2011 path: shut down in finally, or with shutdownNow on
      // cancellation or interruption.
      ExecutorService firmwareUploadExec = Executors.newSingleThreadExecutor();
      firmwareUploadExec.submit(firmwareUploadTask);
      Platform.runLater(new Runnable() {

        @Override
        public void run() {
          // Uses the RADIO_FIRMWARE_UPLOAD title rather than the GS2011 title.
          LCTOptionPane.showBlockerProgressPopupForBackgroundTask(firmwareUploadTask, getStage(), RADIO_FIRMWARE_UPLOAD, false);
          try {
            firmwareUploadTask.get();
            LCTOptionPane.showMessageDialog(RADIO_FIRMWARE_UPLOAD_SUCCESSFULLY, getStage());
            selectedLock.setConnected(false);
            PortScannerService.INSTANCE.removeLockFormConnectedLocksMap(selectedLock);
            configurationTabController.updateLock(selectedLock, false);
            configurationTabController.loadLockConfigurationList(true);
          } catch (CancellationException ce) {
            firmwareUploadExec.shutdownNow();
          } catch (InterruptedException e) {
            firmwareUploadExec.shutdownNow();
          } catch (ExecutionException e) {
            // On failure only the dialog is shown; the error label keeps its state.
            LOGGER.error("Error occured while upgrading the radio firmware ", e.getCause());
            LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e), getStage());
          } finally {
            firmwareUploadExec.shutdown();
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Casts the program button's window to Stage, so the button must be attached to a scene shown in
   * a Stage before any dialog helper here is used.
   */
  private Stage getStage() {
    return (Stage) gainspanProgramButton.getScene().getWindow();
  }

  /**
   * Checks seventeen files directly in rootFolderLoc in a fixed order and stops at the first
   * missing one, so each attempt shows one dialog naming only that file; a later attempt may then
   * report the next one. Each name is prefixed with SEPARATOR because
   * validateAndHandleIfFileNotExists appends it to the folder path.
   */
  private boolean isRadiofirmwareFileExistForExecution(String rootFolderLoc) {
    String currentPath = rootFolderLoc;
    String webImg = SEPARATOR + WEB_IMAGE_BIN;
    String macBlock = SEPARATOR + MACBLOCK_BIN;
    String macIDvalid = SEPARATOR + MAC_I_DVALID_BIN;
    String sfInfo = SEPARATOR + SF_INFO_BIN;
    String facDefTxt = SEPARATOR + FAC_DEF_TXT;
    String facDflt = SEPARATOR + FAC_DFLT_BIN;
    String facDflttemp = SEPARATOR + FAC_DFLTTEMP_BIN;
    String macID = SEPARATOR + MAC_ID_BIN;
    String macIDx4x = SEPARATOR + MAC_I_DX4X_BIN;
    String macIDx3x = SEPARATOR + MAC_I_DX3X_BIN;
    String flashProgram = SEPARATOR + GS_FLASH_PROGRAM_EXE;
    String facDef = SEPARATOR + GS_FACDEF_EXE;
    String sfp = SEPARATOR + GS_SFP_EXE;
    String releaseFile = SEPARATOR + RELEASE_FILE;
    String recoveryFile = SEPARATOR + RECOVERY_FILE;
    String appOneFile = SEPARATOR + APP_ONE_FILE;
    String appTWOFile = SEPARATOR + APP_TWO_FILE;
    if (!validateAndHandleIfFileNotExists(webImg, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(macBlock, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(macIDvalid, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(sfInfo, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(facDefTxt, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(facDflt, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(facDflttemp, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(macID, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(macIDx4x, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(macIDx3x, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(flashProgram, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(sfp, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(facDef, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(releaseFile, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(recoveryFile, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(appOneFile, currentPath)) {
      return false;
    } else if (!validateAndHandleIfFileNotExists(appTWOFile, currentPath)) {
      return false;
    }
    return true;
  }

  /**
   * fileName must start with a one-character separator: it is appended to currentPath for the
   * check, and substring(1) drops it for the dialog. Example: folder F and SEPARATOR + macID.bin
   * test F/macID.bin and report File Name: macID.bin, Folder Name: F. Shows the dialog and returns
   * false when the file is missing.
   */
  private boolean validateAndHandleIfFileNotExists(String fileName, String currentPath) throws IllegalArgumentException {
    if (!isFileExist(fileName, currentPath)) {
      String message = "Required binary files missing. File Name: %1$s , Folder Name: %2$s. Please select valid folder location.";
      LCTOptionPane.showErrorMessageDialog(String.format(message, fileName.substring(1), currentPath), getOwner());
      return false;
    }
    return true;
  }

  /**
   * Plain concatenation with no separator inserted; callers supply it either inside fileName or by
   * passing a full path with an empty currentPath.
   */
  private boolean isFileExist(String fileName, String currentPath) {
    return new File(currentPath + fileName).exists();
  }

  /**
   * Returned as Lock although it is stored as ConnectedLock.
   */
  public final Lock getSelectedLock() {
    return selectedLock;
  }

  public final void setSelectedLock(ConnectedLock selectedLock) {
    this.selectedLock = selectedLock;
  }

  /**
   * Clearing the app version makes the next fetchRadioFirmwareVersion query the radio again
   * instead of keeping the earlier reading.
   */
  public final void resetField() {
    if (null != getAppVersionText()) {
      getAppVersionText().setText("");
    }
  }

  public final LockConfigurationTabController getConfigurationTabController() {
    return configurationTabController;
  }

  public final void setConfigurationTabController(LockConfigurationTabController configurationTabController) {
    this.configurationTabController = configurationTabController;
  }

  /**
   * Returns the status unchanged; both upgrade observers route their text through it.
   */
  private String getStatus(String status) {
    return status;
  }

  /**
   * Dialog owner; the same Stage that getStage returns.
   */
  private Stage getOwner() {
    return getStage();
  }

  public void initializeRadioDirectoryFileFields() {
    customErrorLabel.setVisible(false);
  }

  /**
   * Lists the firmware versions the service gives for GainspanModule.UNKNOWN; fills the version
   * combo before the radio has identified its module.
   */
  private ObservableList<String> fetchAllGsFirmwaresOnDisk() {
    return FXCollections.observableArrayList(populateAvailableGainspanFirmwares(GainspanModule.UNKNOWN));
  }

  public final void setTabController(LockConfigurationDetailController tabController) {
    this.tabController = tabController;
  }

  /**
   * Skipped while appVersionText holds text, so repeated calls keep the earlier reading until
   * resetField or a failed fetch clears it. Otherwise it shows the UNKNOWN list and re-enables the
   * family combo, then reads the radio on a background task and handles the result in the runnable
   * given to FXUtilities.runAndWait. A known module narrows the version list, sets the family and
   * disables the combo; a null result or a failure clears the version fields and shows the error
   * label.
   */
  public void fetchRadioFirmwareVersion(final ConnectedLock selectedLock) {
    // dont query radio if appversion already set
    if (null == getAppVersionText() || null == getAppVersionText().getText() || getAppVersionText().getText().isEmpty()) {
      firmwareVersionsCombo.setItems(fetchAllGsFirmwaresOnDisk());
      firmwareVersionsCombo.getSelectionModel().clearSelection();
      // Preselects the first on-disk version so the combo has a value while the radio is read.
      firmwareVersionsCombo.getSelectionModel().selectFirst();
      customErrorLabel.setVisible(false);
      // Re-enabled because an earlier fetch may have disabled it after identifying the module.
      gainspanFamilyCombo.setDisable(false);
      gainspanFamilyCombo.getSelectionModel().clearSelection();
      final Task<RadioFirmwareVersionInfo> radioFirmwareVersionTask = getRadioFirmwareInfoTask(selectedLock);
      // Separate single-thread executor for the read; the task's own get() below waits for its
      // result.
      final ExecutorService firmwareInfoExecutor = Executors.newSingleThreadExecutor();
      firmwareInfoExecutor.submit(radioFirmwareVersionTask);
      try {
        FXUtilities.runAndWait(new Runnable() {
          @Override
          public void run() {
            try {
              LCTOptionPane.showBlockerPopupForBackgroundTask(radioFirmwareVersionTask, getOwner(), "Fetching gainspan firmware version info.", false);
              RadioFirmwareVersionInfo info = radioFirmwareVersionTask.get();
              if (info != null) {
                // Null versions become empty strings, so a missing app version leaves the field
                // empty and the next call will query the radio again.
                getAppVersionText().setText(info.getS2w_app_version() == null ? "" : info.getS2w_app_version());
                getGepsVersionText().setText(info.getS2w_geps_version() == null ? "" : info.getS2w_geps_version());
                getWlanVersionText().setText(info.getS2w_wlan_version() == null ? "" : info.getS2w_wlan_version());

                // determine module from app version
                GainspanModule module = GainspanModule.getGainspanModuleByAppVersion(info.getS2w_app_version());

                // if this module is known, populate combobox accordingly / disable manual input
                if (!module.equals(GainspanModule.UNKNOWN)) {
                  List<String> availableGSFirmwares = populateAvailableGainspanFirmwares(module);
                  firmwareVersionsCombo.setItems(FXCollections.observableArrayList(availableGSFirmwares));
                  // Shows the detected family by its display value; with the combo disabled, the
                  // user cannot change the family from here.
                  gainspanFamilyCombo.setValue(module.getDisplayVal());
                  gainspanFamilyCombo.setDisable(true);
                }

              } else {
                // An empty string keeps whatever text the error label already has.
                showGainSpanFetchFailureMessage("");
              }
              // The selection is reset to the first entry after every outcome that does not throw,
              // including after the list was narrowed, so a stale version from the wider list is
              // not kept.
              firmwareVersionsCombo.getSelectionModel().clearSelection();
              firmwareVersionsCombo.getSelectionModel().selectFirst();
            } catch (InterruptedException e) {
              showGainSpanFetchFailureMessage("");
              firmwareInfoExecutor.shutdown();
            } catch (ExecutionException executionException) {
              showGainSpanFetchFailureMessage(FETCHING_GAINSPAN_FIRMWARE_INFO_EXCEPTION);
              String message = String.format(FETCHING_GAINSPAN_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(executionException));
              LOGGER.error(message, executionException);
              LCTOptionPane.showErrorMessageDialog(message, getOwner());
            }
          }

          private void setGSComboBoxValue(List<String> availableGSFirmwares) {
            if (availableGSFirmwares.size() > 0) {
              firmwareVersionsCombo.setValue(availableGSFirmwares.get(0));
            }
          }
        });
      } catch (InterruptedException e) {
        String message = "Fetch gainspan firmware info interrupted";
        LOGGER.error(message, e);
        LCTOptionPane.showErrorMessageDialog(message, getOwner());
      } catch (ExecutionException e) {
        String message = String.format(FETCHING_GAINSPAN_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(e));
        LOGGER.error(message, e);
        LCTOptionPane.showErrorMessageDialog(message, getOwner());
      }
    }
  }

  /**
   * Asks a new factory-built service for the versions that apply to the module and returns its
   * list as is.
   */
  public List<String> populateAvailableGainspanFirmwares(GainspanModule module) {
    LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
    List<String> gainspanFwVersions = service.getApplicableGainspanFwVersions(module);
    return (gainspanFwVersions);
  }

  /**
   * Clearing appVersionText also means a later program attempt asks for confirmation and a family,
   * and a later fetch queries the radio again.
   */
  private void showGainSpanFetchFailureMessage(String errorMessage) {
    getCustomErrorLabel().setVisible(true);
    if (null != errorMessage && !errorMessage.isEmpty()) {
      getCustomErrorLabel().setText(errorMessage);
    }
    getAppVersionText().setText("");
    getGepsVersionText().setText("");
    getWlanVersionText().setText("");
  }

  /**
   * The returned task re-enables the inactivity timeout in finally, passes each status string from
   * the service to the task's message, and returns a null result as is, which the caller treats as
   * a fetch failure.
   */
  private Task<RadioFirmwareVersionInfo> getRadioFirmwareInfoTask(final ConnectedLock selectedLock) {
    return new Task<RadioFirmwareVersionInfo>() {
      @Override
      protected RadioFirmwareVersionInfo call() throws LCTServiceException {
        RadioFirmwareVersionInfo info = null;
        try {
          InactiveTimeoutHandler.INSTANCE.setEnable(false);

          ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {

            @Override
            public void notifyStatus(String status) {
              updateMessage(status);
            }
          };
          LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
          info = service.getRadioFirmwareInfo(selectedLock, observer);
        } finally {
          InactiveTimeoutHandler.INSTANCE.setEnable(true);
        }
        return info;
      }
    };
  }

  /**
   * Passes only when the cx branch of the lock firmware is at least 5 and the four characters at
   * indices 11 to 14 parse to an integer at or above the required minimum; && parses them only
   * after the branch test passes. Example: characters 0123 there give 123, which is compared with
   * getFirmwareSupportRadioFwUpgradeOnGs2011(). A string shorter than 15 characters throws
   * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
   */
  private boolean checkFirmwareVersionIsCompatibleWithGS2011Upgrade() {
    String firmwareVersion = selectedLock.getFirmwareVersion();
    if (FIRMWARE.getCxBranchForFirmware(firmwareVersion) >= 5 && Integer.parseInt(firmwareVersion.substring(11, 15)) >= FirmwareVersion.getFirmwareSupportRadioFwUpgradeOnGs2011()) {
      return true;
    } else {
      return false;
    }
  }
}
