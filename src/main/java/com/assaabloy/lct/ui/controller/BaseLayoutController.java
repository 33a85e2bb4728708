/*
 * Drives the main window of the configuration tool: it sizes the layout, wires the toolbar
 * buttons, menus and keyboard shortcuts, and swaps tab content in and out as the user moves
 * between top-level tabs. Configuration data lives in the static ConfigurationFile cache; the new,
 * open, save and save-as actions read and write it, and loadConfig then refreshes the site labels,
 * tab set and buttons from it. Tab content is loaded from FXML the first time a tab is selected,
 * and its controller is kept in a field and registered with PortScannerService. Each later
 * selection of that tab restarts port scanning and reloads it. initialize must run first because
 * it builds the profile tab and installs the tab-selection listener, and the owner Stage must be
 * set before any dialog opens or the window closes.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.WindowRegistry;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.lock.configuration.LockConfigurationTabController;
import com.assaabloy.lct.ui.controller.lock.configuration.LockDiagnosticTabController;
import com.assaabloy.lct.ui.controller.systemuser.SystemUserTabController;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.TopLevelTabs;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.PortScannerService;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.ui.util.TabManagerUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseLayoutController implements Initializable {

    private static final String USER_MANUAL_NOT_FOUND = "Unable to locate lct user manual.";
    private static final String ABOUT = "About...";
    private static final String USER_MANUAL = "User's Manual";
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseLayoutController.class);
    private static final String PROFILE_TAB_FXML = "profile-tab.fxml";
    private static final String LOCK_CONFIGURATION_MAIN_FXML = "lock-configuration-main.fxml";
    private static final String LOCK_DIAGNOSTICS_MAIN_FXML = "lock-diagnostics-main.fxml";
    private static final String SYSTEM_USER_FXML = "system-user.fxml";
    private static final String BROWSE_CONFIGURATION_FILE_TITLE = "Browse Configuration File";
    /**
     * Minimum layout width; setMainContainer grows the window beyond it only when the reported
     * screen width is larger.
     */
    private static final Double BASE_WIDTH_OF_LCT = 1250.0;
    /**
     * Minimum layout height, paired with BASE_WIDTH_OF_LCT in setMainContainer's fallback branch.
     */
    private static final Double BASE_HEIGHT_OF_LCT = 737.0;

    @FXML
    private Pane baseLayoutController;

    @FXML
    private VBox mainContainer;

    @FXML
    private ScrollPane scrollController;

    @FXML
    private Button createNewConfigFileButton;

    @FXML
    private Button openConfigFileButton;

    @FXML
    private Button saveConfigFileButton;

    @FXML
    private MenuButton saveConfigFileAsButton;

    @FXML
    private MenuButton helpMenuButton;

    @FXML
    private Button editSiteInfoButton;

    @FXML
    private Button exitButton;

    @FXML
    private TabPane topLevelTabPane;

    @FXML
    private Tab lockConfigurationTab;

    @FXML
    private Label siteNameValue;

    @FXML
    private Label timeOutValue;

    @FXML
    private Label setLCTReleaseInfo;

    /**
     * Backs the site-name label through the one-way binding made in bindProperties, so the label
     * changes only when populateGeneralnfo sets this value.
     */
    private final StringProperty siteNameStringProperty = new SimpleStringProperty();
    /**
     * Backs the inactivity-timeout label in the same way as siteNameStringProperty.
     */
    private final StringProperty timeoutStringProperty = new SimpleStringProperty();

    @FXML
    private Tab lockProfileTab;
    @FXML
    private Tab diagnosticsTab;
    @FXML
    private Tab systemUserTab;

    @FXML
    private Tab advancedSetupTab;

    @FXML
    private Tab advancedReaderConfigTab;

    @FXML
    private GridPane buttonGrid;

    @FXML
    private HBox topMenuButtonHbox;

    @FXML
    private HBox footerHBox;

    @FXML
    private ImageView assaAbloyImage;

    @FXML
    private HBox imageHbox;

    @FXML
    private Tab advancedCredentialControllerConfigTab;

    /**
     * Controllers for lazily loaded tabs stay null until their tab is first selected, which is why
     * clearTabs, updateLock and deleteLock check each one for null.
     */
    private LockDiagnosticTabController diagnosticTabController;

    private ProfileTabController profileTabController;

    /**
     * These three controllers share the diagnostics FXML with diagnosticTabController but are
     * switched into different modes by the setter each loader calls.
     */
    private LockDiagnosticTabController diagnosticTabControllerForAdvancedSetupTab;
    private LockDiagnosticTabController diagnosticTabControllerForAdvancedReaderConfigTab;
    private LockDiagnosticTabController diagnosticTabControllerForCredentialsControllerConfigTab;
    /**
     * Index into topLevelTabPane's tab list that hidetab removes, so it depends on the tab order
     * declared in the FXML.
     */
    private static final int credentialCtrlTabPosition = 5;

    /**
     * Set by the save-as menu items just before they call saveConfigFileAs, which passes it to
     * LctGuiUtil to build the chooser and the final file name.
     */
    private String fileType;
    /**
     * Parent for every dialog this class opens, and the window that exitApplication closes.
     */
    private Stage owner;

    private LockConfigurationTabController lockConfigurationTabController;

    private SystemUserTabController systemUserTabController;

    /**
     * Always in the save-as menu once generateSaveMenuActions has run; saveClearText is added or
     * removed per user role by loadSaveAsByUserRole.
     */
    private MenuItem saveEncrypted;

    private MenuItem saveClearText;

    /**
     * Overwritten for each MenuButton in addImagesToButtons; every hover handler keeps its own
     * reference, so only the latest pair is held here.
     */
    private ImageView imageView;

    private ImageView hoverImageView;

    /**
     * Injected through setSlider and adjusted by the Ctrl+Up and Ctrl+Down handler installed in
     * configurationFileKeyboardShortcuts.
     */
    private Slider slider;

    private boolean creidentialCtrlTabVisible;

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean saveLogFile = false;

    public boolean isSaveLogFile() {
        return saveLogFile;
    }

    public void setSaveLogFile(boolean saveLogFile) {
        this.saveLogFile = saveLogFile;
    }

    /**
     * Lets the user save pending edits first, then on a SAVE answer from the new-file popup halts
     * scanning and rebuilds the whole UI from the configuration now held by ConfigurationFile.
     */
    @FXML
    public void createNewConfigFilePopup() {
        if (confirmSaveChanges()) {
            ButtonPopupResponse popupResponse = LCTOptionPane.showNewFilePopup(getOwner());
            if (ButtonPopupResponse.SAVE.equals(popupResponse)) {
                PortScannerService.INSTANCE.stopScanning();
                loadConfig();
            }
        }
    }

    /**
     * Same flow as createNewConfigFilePopup, except the open-file popup must answer OPEN before
     * scanning stops and the UI reloads.
     */
    @FXML
    public void openConfigFilePopup() {
        if (confirmSaveChanges()) {
            ButtonPopupResponse popupResponse = LCTOptionPane.showOpenFilePopup(getOwner());
            if (ButtonPopupResponse.OPEN.equals(popupResponse)) {
                PortScannerService.INSTANCE.stopScanning();
                loadConfig();
            }
        }
    }

    /**
     * Does nothing when there are no unsaved changes, so repeated Ctrl+S presses show no dialog.
     */
    @FXML
    public void saveConfigFile() {

        if (ConfigurationFile.hasUnSavedChanges()) {
            String currentFilePath = ConfigurationFile.getFilePath();
            try {
                // A path under the temp directory marks a configuration that has never been given
                // a real location, so the user must first pick a file, keeping the current
                // extension.
                if (LCTUtils.isNotBlank(currentFilePath) && currentFilePath.contains(LCTUtils.getTempDirectoryLocation())) {
                    String currentExtn = LCTUtils.getExtension(currentFilePath);
                    File configFile = browseConfigFile(currentExtn, exitButton.getScene().getWindow());
                    if (configFile == null) {
                        // A cancelled chooser leaves the changes unsaved; exitApplication relies
                        // on this, since it closes only if hasUnSavedChanges turns false.
                        return;
                    } else {
                        // Re-points ConfigurationFile at the chosen file, so the save call below
                        // writes there and not into the temp directory.
                        initAndSaveFile(configFile, currentExtn);
                    }
                }
                ConfigurationFile.save();
                LCTOptionPane.showMessageDialog("Configuration saved successfully.", getOwner());
            } catch (ConfigurationFileParseException e) {
                LCTExceptionHandler.handleException(e, getOwner());

            }

        }

    }

    /**
     * Empties every tab controller that exists before a new configuration is shown;
     * profileTabController has no null check because initialize always creates it through
     * loadProfileTab.
     */
    private void clearTabs() {
        profileTabController.clearData();
        if (lockConfigurationTabController != null) {
            lockConfigurationTabController.clearData();
        }
        if (diagnosticTabController != null) {
            diagnosticTabController.clearData();
        }
        if (diagnosticTabControllerForAdvancedSetupTab != null) {
            diagnosticTabControllerForAdvancedSetupTab.clearData();
        }
        if (diagnosticTabControllerForAdvancedReaderConfigTab != null) {
            diagnosticTabControllerForAdvancedReaderConfigTab.clearData();
        }

        if (diagnosticTabControllerForCredentialsControllerConfigTab != null) {
            diagnosticTabControllerForCredentialsControllerConfigTab.clearData();
        }
    }

    /**
     * Order matters: old tab data is cleared before the general info is read from the new
     * configuration, and enableButtons selects the first tab only after the tab set and profile
     * data are loaded, so the selection listener sees a ready configuration.
     */
    private void loadConfig() {
        clearTabs();
        populateGeneralnfo();
        loadTabPane();
        profileTabController.loadTabData();
        enableButtons();
        loadSaveAsByUserRole();
    }

    /**
     * Shows the clear-text save option only while the logged-in user is ADMINISTRATOR, compared
     * without case; both branches check membership first, so repeated loads never add the item
     * twice. For example "administrator" adds it once, and any other name removes it if present.
     */
    private void loadSaveAsByUserRole() {
        ObservableList<MenuItem> items = saveConfigFileAsButton.getItems();
        String loggedInUser = ConfigurationFile.getLoggedInUser();
        if (!items.contains(saveClearText) && "ADMINISTRATOR".equalsIgnoreCase(loggedInUser)) {
            items.add(saveClearText);
        } else if (items.contains(saveClearText) && !"ADMINISTRATOR".equalsIgnoreCase(loggedInUser)) {
            items.remove(saveClearText);
        }

    }

    /**
     * Hands the FXML-injected tabs to TabManagerUtil, which decides which top-level tabs appear
     * for the loaded configuration.
     */
    private void loadTabPane() {
        TabManagerUtil tabManager = new TabManagerUtil(topLevelTabPane, getTopLevelTabs());
        tabManager.loadTopLevelTabs();

    }

    private TopLevelTabs getTopLevelTabs() {
        TopLevelTabs topLevelTabs = new TopLevelTabs();
        topLevelTabs.setLockProfileTab(lockProfileTab);
        topLevelTabs.setLockConfigurationTab(lockConfigurationTab);
        topLevelTabs.setDiagnosticsTab(diagnosticsTab);
        topLevelTabs.setAdvancedSetupTab(advancedSetupTab);
        topLevelTabs.setAdvancedReaderConfigTab(advancedReaderConfigTab);
        topLevelTabs.setAdvancedCredentialControllerConfigTab(advancedCredentialControllerConfigTab);
        topLevelTabs.setSystemUserTab(systemUserTab);

        return topLevelTabs;
    }

    /**
     * Static so other controllers can reuse it; the desktop is the starting folder and the site
     * name is given to LctGuiUtil to prefill the chooser. A null result means the user cancelled,
     * which saveConfigFile treats as a stop.
     */
    public static File browseConfigFile(String fileExtn, Window stage) {
        LCTFileChooser fileChooser = new LCTFileChooser();
        fileChooser.setTitle(BROWSE_CONFIGURATION_FILE_TITLE);
        fileChooser.setInitialDirectory(LCTUtils.getDesktopDirectoryLocation());
        String siteName = ConfigurationFile.getCurrentConfiguration().getLCTGeneral().getSite();
        LctGuiUtil.constructFileChooserFromExtension(fileChooser, fileExtn, siteName);
        return fileChooser.showSaveDialog(stage);
    }

    /**
     * Passes the path through LctGuiUtil.getCompleteFileName only when the extension maps to a
     * non-blank file type, then runs saveAs before init, so the file at the chosen path is written
     * before ConfigurationFile is re-initialised on it.
     */
    public static void initAndSaveFile(File configurationFile, String extn) throws ConfigurationFileParseException {

        String filePath = configurationFile.getAbsoluteFile().toString();
        String fileType = LctGuiUtil.getFileTypeByExtn(extn);
        if (LCTUtils.isNotBlank(fileType)) {
            filePath = LctGuiUtil.getCompleteFileName(filePath, fileType);
        }

        ConfigurationFile.saveAs(filePath);
        ConfigurationFile.init(filePath);
    }

    private void handleExceptionOccurredWhileSavingConfigFile(ConfigurationFileParseException e) {
        LCTExceptionHandler.handleException("Exception occurred while saving Configuration File.", e, getOwner());
    }

    /**
     * fileType must already be set by one of the save-as menu items, as it shapes both the chooser
     * filters and the final file name.
     */
    @FXML
    public void saveConfigFileAs() {

        LCTFileChooser fileChooser = new LCTFileChooser();
        fileChooser.setTitle("Save Configuration File");
        String initialFileName;
        String currentFilePath = ConfigurationFile.getFilePath();
        // A temp-directory file starts the chooser on the desktop with the site name; a real file
        // starts in its own folder with its base name, e.g. a file named site.lct suggests "site"
        // because FilenameUtils.removeExtension strips ".lct".
        if (LCTUtils.isNotBlank(currentFilePath) && currentFilePath.contains(LCTUtils.getTempDirectoryLocation())) {
            fileChooser.setInitialDirectory(LCTUtils.getDesktopDirectoryLocation());
            initialFileName = ConfigurationFile.getCurrentConfiguration().getLCTGeneral().getSite();
        } else {
            fileChooser.setInitialDirectory(ConfigurationFile.getDirectory());
            initialFileName = FilenameUtils.removeExtension(ConfigurationFile.getFileName());
        }
        LctGuiUtil.constructFileChooser(fileChooser, fileType, initialFileName);
        File configurationFile = fileChooser.showSaveDialog(getOwner());
        if (configurationFile != null) {

            try {
                ConfigurationFile.saveAs(LctGuiUtil.getCompleteFileName(configurationFile.getAbsolutePath(), fileType));
                LCTOptionPane.showMessageDialog("Configuration saved successfully.", getOwner());
                // Refreshes the header labels after saving, but only when ConfigurationFile
                // reports it is initialised.
                if (ConfigurationFile.isInitialized()) {
                    populateGeneralnfo();
                }
            } catch (ConfigurationFileParseException e) {
                handleExceptionOccurredWhileSavingConfigFile(e);

            }

        }
    }

    /**
     * Only a SAVE answer refreshes the header labels and marks the configuration modified, so a
     * cancelled edit leaves the unsaved-changes flag as it was.
     */
    @FXML
    public void editSiteInfo() {
        ButtonPopupResponse popupResponse = LCTOptionPane.showEditSiteInfoPopup(getOwner());
        if (ButtonPopupResponse.SAVE.equals(popupResponse)) {
            populateGeneralnfo();
            ConfigurationFile.modified();
        }

    }

    @FXML
    public void exitApplication() {
        ConfigurationFile.getLoggedInUser();
        // With nothing unsaved the window closes without asking.
        if (ConfigurationFile.hasUnSavedChanges()) {

            ButtonPopupResponse popupResponse = LCTOptionPane
                    .showConfirmDialogWithOptionYesNo("You have unsaved changes. Do you want to save your changes before exit ?", getOwner());
            // CANCEL closes without saving and OK saves then closes once nothing is left unsaved.
            // Any other response leaves the window open.
            if (ButtonPopupResponse.CANCEL.equals(popupResponse)) {
                this.getOwner().close();
            } else if (ButtonPopupResponse.OK.equals(popupResponse)) {
                // If saveConfigFile returns early because the user cancelled the file chooser,
                // changes stay unsaved and the check below keeps the window open.
                saveConfigFile();
                if (!ConfigurationFile.hasUnSavedChanges()) {
                    this.getOwner().close();
                }
            }
        } else {
            this.getOwner().close();
        }
    }

    /**
     * Ctrl+N, Ctrl+O and Ctrl+S run only while buttonGrid is enabled, so shortcuts follow the same
     * rule as the toolbar.
     */
    @FXML
    public void configurationFileKeyboardShortcuts(KeyEvent keyEvent) {

        final KeyCombination ctrlPlusN = new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN);
        final KeyCombination ctrlPlusO = new KeyCodeCombination(KeyCode.O, KeyCombination.CONTROL_DOWN);
        final KeyCombination ctrlPlusS = new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN);
        final KeyCombination ctrlUp = new KeyCodeCombination(KeyCode.UP, KeyCombination.CONTROL_DOWN);
        final KeyCombination ctrlDown = new KeyCodeCombination(KeyCode.DOWN, KeyCombination.CONTROL_DOWN);

        if (!buttonGrid.isDisabled()) {
            if (ctrlPlusN.match(keyEvent)) {
                createNewConfigFilePopup();
            } else if (ctrlPlusO.match(keyEvent)) {
                openConfigFilePopup();
            } else if (ctrlPlusS.match(keyEvent)) {
                saveConfigFile();
            }
        }
        // Every call replaces the root's key-pressed handler with a new one doing the same zoom
        // steps; Slider.adjustValue keeps the result within the slider's min and max, e.g. from
        // 1.0 Ctrl+Up asks for 1.1.
        this.getOwner().getScene().getRoot().setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public synchronized void handle(KeyEvent keyEvent) {
                if (ctrlUp.match(keyEvent)) {
                    slider.adjustValue(slider.getValue() + 0.1);
                } else if (ctrlDown.match(keyEvent)) {
                    slider.adjustValue(slider.getValue() - 0.1);
                }

            }
        });

    }

    /**
     * Restarts port scanning on each visit, but loads the FXML and registers the controller as a
     * lock-list observer only on the first visit, so the observer is never added twice.
     */
    private void loadLockConfigurationTab() {
        try {
            PortScannerService.INSTANCE.stopScanning();
            PortScannerService.INSTANCE.startScanning();
            if (lockConfigurationTabController == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(LOCK_CONFIGURATION_MAIN_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                // If loading fails the controller field stays null, so the next selection of this
                // tab tries the load again.
                lockConfigurationTab.setContent((VBox) loader.load());
                lockConfigurationTabController = ((LockConfigurationTabController) loader.getController());
                lockConfigurationTabController.setBaseLayoutController(this);
                PortScannerService.INSTANCE.addLockListObservers(lockConfigurationTabController);
            }

            // loadTab runs on every selection, so the tab shows current data even though its
            // content was built once.
            lockConfigurationTabController.loadTab();

            lockConfigurationTabController.setTab(lockConfigurationTab);

        } catch (IOException e) {
            // A missing FXML resource is treated as fatal, while any other failure is logged and
            // shown as a normal error dialog.
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + LOCK_CONFIGURATION_MAIN_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to lock configuration screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());

        }

    }

    /**
     * Same lazy-load pattern as loadLockConfigurationTab; setAdvancedSetupTab(false) puts this
     * shared diagnostics controller in its plain diagnostics mode.
     */
    private void loadLockDiagnosticsTab() {
        try {
            PortScannerService.INSTANCE.stopScanning();
            PortScannerService.INSTANCE.startScanning();
            if (diagnosticTabController == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(LOCK_DIAGNOSTICS_MAIN_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                diagnosticsTab.setContent((VBox) loader.load());
                diagnosticTabController = ((LockDiagnosticTabController) loader.getController());
                diagnosticTabController.setBaseLayoutController(this);
                diagnosticTabController.setAdvancedSetupTab(false);
                PortScannerService.INSTANCE.addLockListObservers(diagnosticTabController);

            }

            diagnosticTabController.loadTab();

            diagnosticTabController.setTab(diagnosticsTab);

        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + LOCK_DIAGNOSTICS_MAIN_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to lock configuration screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }

    }

    /**
     * Builds a second, separate instance of the diagnostics FXML for this tab, with
     * setAdvancedSetupTab(true) selecting the advanced-setup mode.
     */
    private void loadAdvancedSetupTab() {
        try {
            PortScannerService.INSTANCE.stopScanning();
            PortScannerService.INSTANCE.startScanning();
            if (diagnosticTabControllerForAdvancedSetupTab == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(LOCK_DIAGNOSTICS_MAIN_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                advancedSetupTab.setContent((VBox) loader.load());
                diagnosticTabControllerForAdvancedSetupTab = ((LockDiagnosticTabController) loader.getController());
                diagnosticTabControllerForAdvancedSetupTab.setBaseLayoutController(this);
                diagnosticTabControllerForAdvancedSetupTab.setAdvancedSetupTab(true);
                PortScannerService.INSTANCE.addLockListObservers(diagnosticTabControllerForAdvancedSetupTab);

            }

            diagnosticTabControllerForAdvancedSetupTab.loadTab();

            diagnosticTabControllerForAdvancedSetupTab.setTab(advancedSetupTab);

        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + LOCK_DIAGNOSTICS_MAIN_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to lock configuration screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }

    }

    /**
     * Another separate diagnostics instance, put into credential-controller mode by
     * setAdvancedCredentialControllerSetupTab; it is protected, unlike the other tab loaders.
     */
    protected void loadAdvancedCredentialControllerConfigTab() {
        try {
            PortScannerService.INSTANCE.stopScanning();
            PortScannerService.INSTANCE.startScanning();

            if (diagnosticTabControllerForCredentialsControllerConfigTab == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(LOCK_DIAGNOSTICS_MAIN_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                advancedCredentialControllerConfigTab.setContent((VBox) loader.load());
                diagnosticTabControllerForCredentialsControllerConfigTab = ((LockDiagnosticTabController) loader.getController());
                diagnosticTabControllerForCredentialsControllerConfigTab.setBaseLayoutController(this);
                diagnosticTabControllerForCredentialsControllerConfigTab.setAdvancedCredentialControllerSetupTab(true);
                PortScannerService.INSTANCE.addLockListObservers(diagnosticTabControllerForCredentialsControllerConfigTab);
            }

            diagnosticTabControllerForCredentialsControllerConfigTab.loadTab();
            diagnosticTabControllerForCredentialsControllerConfigTab.setTab(advancedCredentialControllerConfigTab);

        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + LOCK_DIAGNOSTICS_MAIN_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to advanced reader screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }

    }

    /**
     * Another separate diagnostics instance, put into reader-configuration mode by
     * setAdvancedReaderConfigSetupTab.
     */
    private void loadAdvancedReaderConfigurationTab() {
        try {
            PortScannerService.INSTANCE.stopScanning();
            PortScannerService.INSTANCE.startScanning();
            if (diagnosticTabControllerForAdvancedReaderConfigTab == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(LOCK_DIAGNOSTICS_MAIN_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                advancedReaderConfigTab.setContent((VBox) loader.load());
                diagnosticTabControllerForAdvancedReaderConfigTab = ((LockDiagnosticTabController) loader.getController());
                diagnosticTabControllerForAdvancedReaderConfigTab.setBaseLayoutController(this);
                diagnosticTabControllerForAdvancedReaderConfigTab.setAdvancedReaderConfigSetupTab(true);
                PortScannerService.INSTANCE.addLockListObservers(diagnosticTabControllerForAdvancedReaderConfigTab);
            }

            diagnosticTabControllerForAdvancedReaderConfigTab.loadTab();
            diagnosticTabControllerForAdvancedReaderConfigTab.setTab(advancedReaderConfigTab);

        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + LOCK_DIAGNOSTICS_MAIN_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to advanced reader screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }

    }

    /**
     * Unlike the lock tabs it leaves port scanning alone, and it fills the user list only when a
     * configuration is loaded.
     */
    private void loadSystemUserTab() {
        try {
            if (systemUserTabController == null) {
                FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(SYSTEM_USER_FXML));
                loader.setResources(ApplicationContext.getResourceBundle());
                systemUserTab.setContent((Node) loader.load());
                systemUserTabController = ((SystemUserTabController) loader.getController());
            }
            if (ConfigurationFile.isInitialized()) {
                systemUserTabController.loadAllUsers(ConfigurationFile.getCurrentConfiguration().getLCTGeneral());

            }
        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + SYSTEM_USER_FXML, e);
        } catch (Exception e) {
            LOGGER.error("Exception while switching to system users screen: {}", e);
            LCTExceptionHandler.handleException(e, getOwner());
        }

    }

    /**
     * Runs once from initialize, not lazily, because loadConfig and clearTabs call
     * profileTabController directly; the controller also gets the button grid and this root
     * controller.
     */
    private void loadProfileTab() {

        try {
            FXMLLoader loader = new FXMLLoader(getClass().getClassLoader().getResource(PROFILE_TAB_FXML));
            VBox root = (VBox) loader.load();
            profileTabController = ((ProfileTabController) loader.getController());

            profileTabController.setButtonGrid(buttonGrid);
            profileTabController.setRootController(this);
            lockProfileTab.setContent(root);
            LctGuiUtil.setFontSizeMultiplier(root);

        } catch (IOException e) {
            LCTExceptionHandler.handleFatalException("Unable to find necessary source file" + PROFILE_TAB_FXML, e);
        }
    }

    /**
     * Installs the one listener that drives all lazy tab loading; the diagnostics tab is unloaded
     * on every change, then the new tab is loaded, and any tab without a loader, such as the
     * profile tab, or no selection stops port scanning.
     */
    private void loadAllTab() {
        topLevelTabPane.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<Tab>() {
            @Override
            public void changed(ObservableValue<? extends Tab> observable, Tab oldVal, Tab newVal) {

                unloadDiagnosticTab();
                if (newVal != null && newVal.equals(lockConfigurationTab)) {
                    loadLockConfigurationTab();
                } else if (newVal != null && newVal.equals(diagnosticsTab)) {
                    loadLockDiagnosticsTab();
                } else if (newVal != null && newVal.equals(systemUserTab)) {
                    loadSystemUserTab();
                } else if (newVal != null && newVal.equals(advancedSetupTab)) {
                    loadAdvancedSetupTab();
                } else if (newVal != null && newVal.equals(advancedReaderConfigTab)) {
                    loadAdvancedReaderConfigurationTab();
                } else if (newVal != null && newVal.equals(advancedCredentialControllerConfigTab)) {
                    loadAdvancedCredentialControllerConfigTab();
                } else {
                    stopPortScanningService();
                }
            }
        });
    }

    private void unloadDiagnosticTab() {
        if (diagnosticTabController != null) {
            diagnosticTabController.unloadDiagnosticTab();

        }
    }

    /**
     * Every path returns true, so callers always go on; only an OK answer runs saveConfigFile
     * first, and no answer or no unsaved changes skips the save.
     */
    private boolean confirmSaveChanges() {

        if (ConfigurationFile.isInitialized() && ConfigurationFile.hasUnSavedChanges()) {

            ButtonPopupResponse popupResponse = LCTOptionPane
                    .showConfirmDialogWithOptionYesNo("You have unsaved changes. Do you want to save your changes before exit ?", getOwner());
            if (ButtonPopupResponse.OK.equals(popupResponse)) {
                saveConfigFile();
            } else if (ButtonPopupResponse.CANCEL.equals(popupResponse)) {
                return true;
            }
        }
        return true;

    }

    /**
     * Keeps editing, saving and the tabs off until loadConfig calls enableButtons; the exit button
     * is left enabled.
     */
    private void disableButtonsAtStart() {
        editSiteInfoButton.setDisable(true);

        saveConfigFileButton.setDisable(true);

        saveConfigFileAsButton.setDisable(true);

        topLevelTabPane.setDisable(true);

    }

    /**
     * Selects the first tab before enabling the pane, which fires the selection listener when the
     * selection changes.
     */
    private void enableButtons() {
        topLevelTabPane.getSelectionModel().select(0);
        editSiteInfoButton.setDisable(false);

        saveConfigFileButton.setDisable(false);

        saveConfigFileAsButton.setDisable(false);

        topLevelTabPane.setDisable(false);

        exitButton.setDisable(false);

    }

    /**
     * Only the encrypted option is added here; loadSaveAsByUserRole adds the clear-text item
     * later. Each handler sets fileType before calling saveConfigFileAs, which reads it.
     */
    private void generateSaveMenuActions() {
        saveEncrypted = new MenuItem("Save as Encrypted Text");
        saveClearText = new MenuItem("Save as Clear Text");
        saveConfigFileAsButton.getItems().addAll(saveEncrypted);

        saveClearText.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                fileType = "Clear Text";
                saveConfigFileAs();

            }

        });

        saveEncrypted.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                fileType = "Encrypted";
                saveConfigFileAs();
            }

        });
    }

    /**
     * About opens the info popup; the user-manual item opens the file whose path WindowRegistry
     * returns for the given keys.
     */
    private void generateHelpMenuActions() {
        MenuItem help = new MenuItem(USER_MANUAL);
        MenuItem about = new MenuItem(ABOUT);

        helpMenuButton.getItems().addAll(about, help);

        about.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                LCTOptionPane.showLctInfoPopup(getOwner());
            }

        });

        help.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // Off the JavaFX thread: there, on Linux, Desktop.open never returns.
                new Thread(() -> {
                    try {
                        Desktop.getDesktop().open(new File(WindowRegistry.get("USERMANUAL", "assaabloyAEHG.lct.usermanual.info")));
                    } catch (IOException e) {
                        LOGGER.error(USER_MANUAL_NOT_FOUND);
                        // The error dialog is pushed back to the JavaFX thread with
                        // Platform.runLater, since this catch runs on the background thread.
                        Platform.runLater(() -> LCTExceptionHandler.handleException(USER_MANUAL_NOT_FOUND, e, getOwner()));
                    }
                }).start();

            }
        });

    }

    /**
     * Called once by FXMLLoader after injection; layout sizing and tab removal come first, buttons
     * start disabled, and the selection listener is added last, after the profile tab exists.
     */
    public void initialize(URL location, ResourceBundle resources) {
        setMainContainer();
        hidetab();

        loadMenuButtonImages();
        generateSaveMenuActions();
        generateHelpMenuActions();
        disableButtonsAtStart();
        bindProperties();
        loadProfileTab();

        loadAllTab();

    }

    /**
     * Reads the flag from LctConfiguration and, when it is false, drops the tab at
     * credentialCtrlTabPosition from the pane.
     */
    private void hidetab() {
        creidentialCtrlTabVisible = LctConfiguration.getCredentialCtrltab();

        System.out.println(creidentialCtrlTabVisible);

        if (!creidentialCtrlTabVisible) {
            topLevelTabPane.getTabs().remove(credentialCtrlTabPosition);
        }
    }

    /**
     * Example: on a screen reported 1920 wide the container takes the screen size and the logo is
     * 125 by 50 scaled by LctGuiUtil's width and height multipliers; at 1250 or less the fixed
     * 1250 by 737 minimum is used and the logo is left as the FXML sets it.
     */
    private void setMainContainer() {
        if (ApplicationContext.INSTANCE.getNewScreenWidth() > BASE_WIDTH_OF_LCT) {
            mainContainer.setMinWidth(ApplicationContext.INSTANCE.getNewScreenWidth());
            mainContainer.setMinHeight(ApplicationContext.INSTANCE.getNewScreenHeight());
            assaAbloyImage.setFitWidth(125 * LctGuiUtil.getMultiplierWidth());
            assaAbloyImage.setFitHeight(50 * LctGuiUtil.getMultiplierHeight());
            footerHBox.setMinHeight(assaAbloyImage.getFitHeight());
            baseLayoutController.setMinWidth(ApplicationContext.INSTANCE.getNewScreenWidth());
            baseLayoutController.setMinHeight(ApplicationContext.INSTANCE.getNewScreenHeight());

        } else {
            mainContainer.setMinWidth(BASE_WIDTH_OF_LCT);
            mainContainer.setMinHeight(BASE_HEIGHT_OF_LCT);

            baseLayoutController.setMinWidth(BASE_WIDTH_OF_LCT);
            baseLayoutController.setMinHeight(BASE_HEIGHT_OF_LCT);
        }
    }

    // keeps the menu button images sized to the configured button size
    private void loadMenuButtonImages() {
        // Example: a configured size of 40 gives buttonSize 36, a toolbar minimum height of 44,
        // and graphics fitted 32 high by 36 wide whenever a button's graphic changes.
        Integer buttonSize = ApplicationContext.INSTANCE.getButtonSize() - 4;
        topMenuButtonHbox.setMinHeight(buttonSize + 8);
        ObservableList<Node> list = buttonGrid.getChildrenUnmodifiable();
        for (Node node : list) {
            if (node instanceof Button) {
                Button button = (Button) node;
                button.graphicProperty().addListener(new ChangeListener<Node>() {
                    @Override
                    public void changed(ObservableValue<? extends Node> observable, Node oldProp, Node newProp) {
                        if (newProp != null && newProp instanceof ImageView) {
                            ((ImageView) newProp).setFitHeight(buttonSize - 4);
                            ((ImageView) newProp).setFitWidth(buttonSize);
                        }
                    }
                });

            }

            // The graphic listener is added before addImagesToButtons sets the image, so it fires
            // at once: the 32 by 32 image from the example above is refitted to 32 high by 36
            // wide, and each hover swap is refitted the same way.
            if (node instanceof MenuButton) {
                MenuButton menuButton = (MenuButton) node;
                menuButton.graphicProperty().addListener(new ChangeListener<Node>() {
                    @Override
                    public void changed(ObservableValue<? extends Node> observable, Node oldProp, Node newProp) {
                        if (newProp != null && newProp instanceof ImageView) {
                            ((ImageView) newProp).setFitHeight(buttonSize - 4);
                            ((ImageView) newProp).setFitWidth(buttonSize);
                        }
                    }
                });
                addImagesToButtons(menuButton, buttonSize - 4);

            }
        }

    }

    /**
     * Looks up the normal and hover image URLs from ApplicationContext by the button's id, the
     * hover one with ".hover" appended, and installs enter and exit handlers that swap between
     * them.
     */
    private void addImagesToButtons(ButtonBase menuButton, Integer buttonSize) {
        String buttonId = menuButton.getId();
        imageView = new ImageView(ApplicationContext.INSTANCE.getImageUrlValue(buttonId));
        hoverImageView = new ImageView(ApplicationContext.INSTANCE.getImageUrlValue(buttonId + ".hover"));

        imageView.setFitWidth(buttonSize);
        imageView.setFitHeight(buttonSize);
        hoverImageView.setFitWidth(buttonSize);
        hoverImageView.setFitHeight(buttonSize);
        menuButton.setPrefSize(buttonSize, buttonSize);

        menuButton.setGraphic(imageView);

        menuButton.addEventHandler(MouseEvent.MOUSE_ENTERED, new HoverButtonChangeEventHandler(menuButton, hoverImageView));
        menuButton.addEventHandler(MouseEvent.MOUSE_EXITED, new HoverButtonChangeEventHandler(menuButton, imageView));
    }

    /**
     * Sets one fixed graphic when its mouse event fires: the enter handler holds the hover image
     * and the exit handler holds the normal one.
     */
    private class HoverButtonChangeEventHandler implements EventHandler<MouseEvent> {
        private ButtonBase button;
        private ImageView imageView;

        public HoverButtonChangeEventHandler(ButtonBase button, ImageView imageView) {
            this.button = button;
            this.imageView = imageView;
        }

        @Override
        public void handle(MouseEvent event) {

            button.setGraphic(imageView);

        }

    }

    /**
     * Labels are bound one-way to the string properties, so their text is changed through those
     * properties and not set directly; the release label is set once.
     */
    private void bindProperties() {
        siteNameValue.textProperty().bind(siteNameStringProperty);
        timeOutValue.textProperty().bind(timeoutStringProperty);
        setLCTReleaseInfo.setText(ApplicationContext.getReleaseInfoWithoutDateAppended());
    }

    /**
     * Copies site name and inactivity timeout from the current configuration into the bound
     * properties, which updates the header labels; the timeout is shown as text, e.g. 30 becomes
     * "30".
     */
    private void populateGeneralnfo() {
        Configuration configuration = ConfigurationFile.getCurrentConfiguration();
        siteNameStringProperty.setValue(configuration.getLCTGeneral().getSite());
        timeoutStringProperty.setValue(String.valueOf(configuration.getLCTGeneral().getInactivityTimeout()));

    }

    /**
     * Passes this controller to the start-menu popup along with the owner window.
     */
    public void openStartMenu() {
        LCTOptionPane.showStartMenuPopup(getOwner(), this);
    }

    public Stage getOwner() {
        return owner;
    }

    public void setOwner(Stage owner) {
        this.owner = owner;
    }

    public void startPortScanningService() {
        PortScannerService.INSTANCE.startScanning();
    }

    public void stopPortScanningService() {
        PortScannerService.INSTANCE.stopScanning();
    }

    /**
     * Enables or disables the five tabs listed below together; the profile tab and the
     * credential-controller tab are not among them.
     */
    public void disableFirstLevelTabs(boolean val) {
        diagnosticsTab.setDisable(val);
        systemUserTab.setDisable(val);
        lockConfigurationTab.setDisable(val);
        advancedSetupTab.setDisable(val);
        advancedReaderConfigTab.setDisable(val);
    }

    /**
     * Forwards the lock only to the configuration and main diagnostics controllers that have been
     * created; the advanced diagnostics instances are not updated here.
     */
    public void updateLock(ConnectedLock selectedLock) {
        if (lockConfigurationTabController != null) {
            lockConfigurationTabController.updateLock(selectedLock);
        }
        if (diagnosticTabController != null) {
            diagnosticTabController.updateLock(selectedLock);
        }
    }

    /**
     * Only the main diagnostics controller is told to remove the lock from its list.
     */
    public void deleteLock(ConnectedLock selectedLock) {
        if (diagnosticTabController != null) {
            diagnosticTabController.deleteLockList(selectedLock);
        }
    }

    /**
     * Footer height is 50 times (factor + 0.4), fixed by setting min, max and pref alike; e.g.
     * factor 1.0 gives a 70 high footer and a window minimum height equal to the screen height.
     */
    public void adjustFooter(double factor) {
        double val = factor + 0.4;
        footerHBox.setMinHeight(50 * val);
        footerHBox.setMaxHeight(50 * val);
        footerHBox.setPrefHeight(50 * val);
        footerHBox.toFront();
        baseLayoutController.setMinHeight(ApplicationContext.INSTANCE.getNewScreenHeight() * factor);
    }

    public Slider getSlider() {
        return slider;
    }

    /**
     * Must be called before Ctrl+Up or Ctrl+Down is pressed, because the key handler in
     * configurationFileKeyboardShortcuts uses this slider directly.
     */
    public void setSlider(Slider slider) {
        this.slider = slider;
    }
}
