/*
 * Drives a JavaFX screen that reads a connected lock's reader firmware info through a temporary
 * reader tunnel and gates the upgrade controls behind a token tied to this machine, today's date
 * and the time zone. It then uploads SNMP, APDU, assembly, SAM and core files to the reader. Each
 * device operation is a JavaFX Task on its own single-thread executor, while
 * FXUtilities.runAndWait shows a blocking popup on the FX thread and waits on the task's result.
 * The fields readerInfo, config, closeTunnel, samRecoveryStatus and tokenValidityMap carry state
 * between calls. deviceInfo must fill readerInfo and config before programReader or sendFile can
 * do useful work, and the paths that open the tunnel close it in finally blocks while closeTunnel
 * is set.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.WindowRegistry;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ProcessStatusObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.FileExtension;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareProgramType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareProgrammingTask;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareStrategy;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareType;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeConfig;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeExecution;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareVersion;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.ReaderFimwareUpgradeServiceImpl;
import com.assaabloy.lct.services.ReaderFirmwareUpgradeService;
import com.assaabloy.lct.services.exception.InvalidReaderFirmwareUpgradeConfigException;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.FileType;
import com.assaabloy.lct.ui.custom.FirmwareFileChooser;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.ReaderFirmwareUpgradeProgressPopupController;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.helper.BatteryCheckHelper;
import com.assaabloy.lct.ui.service.LockExecutorFactory;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.ui.util.AesUtil;
import com.assaabloy.lct.ui.util.FXUtilities;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FileValidator;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReaderFirmwareUpgradeController implements Initializable {

	/**
	 * Resolved once when the class loads. getProgrammingFilePath resolves every configured
	 * programming file against this directory.
	 */
	private static final String READER_FIRMWARE_HOME_DIRECTORY = LctConfiguration.getReaderFirmwareHomeDirectoryPath();
	private static final String UPGRADE_EXECUTION_MISSING = "Invalid reader firmware version config file. Upgrade executions for selected reader firmware version is missing";
	/**
	 * Uses a String.format placeholder, while ERROR_OCCURRED_WHILE_FIRMWARE_DOWNLOAD below uses an
	 * SLF4J "{}" placeholder and is only passed to the logger.
	 */
	private static final String FETCHING_READER_FIRMWARE_INFO_EXCEPTION = "Failed to fetch reader firmware info: %1$s";
	private static final String ERROR_OCCURRED_WHILE_FIRMWARE_DOWNLOAD = "Error occurred while performing a reader firmware upload: {}";
	private static final String OPERATION_INTERRUPTED = "Send snmp file interrupted by user.";
	/**
	 * Formatted with the text of the selected radio button, so the message names the chosen file
	 * type.
	 */
	private static final String NO_FILE_SELECTED = "Please select a valid %1$s file.";

	private static final Logger LOGGER = LoggerFactory.getLogger(ReaderFirmwareUpgradeController.class);

	/**
	 * Shown by showAdvancedPopup; only an OK answer enables the manual send-file pane.
	 */
	private static final String WARN_MESSAGE_FOR_ADVANCE_FEATURE = "Under standard setup, these settings should not be altered and could render the product unusable. For additional support, please contact 800-555-0100. Click 'Ok' to continue or click 'Cancel' to abort";
	private static final String WARN_MESSAGE_FOR_READER_FW_BELOW_R8 = "APDU upload is only supported on SE32 Revision 8, LCT will now upgrade your unit. Click 'Ok' to continue or click 'Cancel' to abort";

	/**
	 * Preference keys under Preferences.userRoot holding the last APDU path passed to
	 * validateApduFileIsComptibleWithReader; deviceInfo restores one of them, chosen by reader
	 * architecture.
	 */
	private static final String READER_APDU_FILE_LOCATION_REV7 = "reader-apdu-file-location-rev-seven";
	private static final String READER_APDU_FILE_LOCATION_REV8 = "reader-apdu-file-location-rev-eight";

	private static final String ERROR_MSZ_APDU_NOT_SUPPORTED = "The APDU file selected is not supported on connected Reader. ";
	private static final String ERROR_MSZ_SNMP_NOT_SUPPORTED = "The SNMP file selected is not supported on connected Reader. ";
	/**
	 * Must match the start of the ExecutionException message exactly. FutureTask wraps the cause,
	 * so the message is the cause's toString, "fully.qualified.ClassName: message", and this
	 * prefix plus the status word is compared verbatim in executeTask.
	 */
	private static final String ERROR_LCT_SERVICE_EXCEPTION = "com.assaabloy.lct.services.exception.LCTServiceException: ";
	private static final String ERROR_SAM_ACEPTED_FAILURE_1 = "6985_ISO7816_SW_CONDITIONS_NOT_SATISFIED";

	/**
	 * Created in initialize. Reads the upgrade config, looks up versions and executions by type or
	 * id, and tests action strategies.
	 */
	private ReaderFirmwareUpgradeService readerFirmgradeService;

	@FXML
	private VBox readerFirmwareUpgradeContainer;

	@FXML
	private Label lockName;

	@FXML
	private Label tokenError;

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
	private Label configuredUpdatedDate;

	@FXML
	private TextField revisionSam;

	@FXML
	private TextField revisionCore;

	/**
	 * SAM firmware id shown read-only, filled by setFirmwareInfoFields and cleared by
	 * clearPreSelectedFields like the other reader info fields.
	 */
	@FXML
	private TextField frimwareIdSam;

	@FXML
	private TextField frimwareIdCore;

	@FXML
	private TextField cpuTypeSam;

	@FXML
	private TextField cpuTypeCore;

	@FXML
	private TextField bodyTypeCore;

	@FXML
	private TextField serialNumber;

	/**
	 * Hidden together with bleVersion when the reader reports no BLE support.
	 */
	@FXML
	private Label bleVersionLabel;

	@FXML
	private TextField bleVersion;

	@FXML
	private TextField programmingFile;

	/**
	 * Groups the APDU, SNMP and assembly radios. deselectFirstFileTypeRadio indexes toggles 0 to
	 * 2, so the group must hold at least three toggles.
	 */
	@FXML
	private ToggleGroup programmingFileToggleGroup;

	@FXML
	private RadioButton apduRadioButton;

	@FXML
	private RadioButton snmpRadioButton;

	@FXML
	private RadioButton assemblyRadioButton;

	@FXML
	private TextField hiddenIsDotNetArchitecture;

	/**
	 * Disabled until the advanced warning is accepted with OK; see applyChangesForAdvancedButton.
	 */
	@FXML
	private GridPane sendFileContainer;

	@FXML
	private Label errorLabelInfo;

	@FXML
	private GridPane readerFileDirectory;

	@FXML
	private GridPane samReaderDirectory;

	@FXML
	private GridPane coreReaderDirectory;

	@FXML
	private Button advanceReader;

	/**
	 * Its label switches between "Unlock" and "Program" in intilizeToken; the same handler,
	 * programReader, serves both roles.
	 */
	@FXML
	private Button programReader;

	/**
	 * Holds display wrappers of the firmware versions that fit the connected reader, filled by
	 * populateReaderFirmwareVersions after the config loads.
	 */
	@FXML
	private ComboBox<ReaderFirmwareDisplayVersion> readerFirmwareVersions;

	/**
	 * Shows the "System ID" (the hyphenated MAC address) while the screen is locked, so a token
	 * can be issued for this machine.
	 */
	@FXML
	private TextField passLebel;

	@FXML
	private Label validTokenLabel;

	/**
	 * Serves both as the token entry box while locked and as a read-only "Reader CORE/SAM
	 * Recovery" label when the reader is in a loader mode.
	 */
	@FXML
	private TextField tokenField;

	@FXML
	private Label newFirmwareLabel;

	/**
	 * Target lock for every device call. It is set by setSelectedLock, populateFields or
	 * readFirmwareVersion(ConnectedLock), and most methods dereference it without a null check.
	 */
	private ConnectedLock connectedLock;

	/**
	 * Combines the FileValidator on programmingFile with errorLabelInfo; validate() ANDs its
	 * result with the APDU/SNMP compatibility checks.
	 */
	private CompositeValidator sendFileValidator;

	private LockConfigurationDetailController tabController;

	/**
	 * Service that performs the device I/O for tunnels, file uploads and config items.
	 * getReaderFirmwareInfoTask creates its own instance instead.
	 */
	private LockConfigurationService service;

	/**
	 * Set to true when openReaderTunnel succeeds. finally blocks test it to decide whether the
	 * tunnel still needs closing, then reset it to false so the tunnel is not closed twice.
	 */
	private final SimpleBooleanProperty closeTunnel = new SimpleBooleanProperty();

	/**
	 * Null until a firmware info fetch succeeds, and reset to null by clearPreSelectedFields. The
	 * isDotNetArchitecture, isBleReader and isPurgeRequired helpers read null as false.
	 */
	private ReaderFirmwareInfo readerInfo;

	/**
	 * Reader firmware upgrade config, loaded in the background by
	 * executeTaskToLoadReaderFirmwareConfig; null until that succeeds.
	 */
	private ReaderFirmwareUpgradeConfig config;

	private LockDiagnosticTabController lockDiagnosticTabController;

	private boolean apduUploadProcess;
	private boolean apduAlreadyUploaded;

	/**
	 * Set to true by executeTask when the SAM answers with the status named in
	 * ERROR_SAM_ACEPTED_FAILURE_1. While true, configureReaderFirmware skips the summary dialog,
	 * config items and tunnel opening, and its finally leaves the tunnel open.
	 */
	private final BooleanProperty samRecoveryStatus = new SimpleBooleanProperty(false);
	private AtomicInteger samMaxRetyCount = new AtomicInteger(0);
	/**
	 * Keys are "macAddress", "tokenValidity" (the strings "true"/"false") and "message", all
	 * written by validateToken. Entries are overwritten but never removed, so a key stays present
	 * once set, including an earlier failure message.
	 */
	private Map<String, String> tokenValidityMap = new HashMap<>();
	/**
	 * Last token that passed validateToken; null until one does. Later calls to
	 * intilizeToken(token) revalidate it after each read or programming run.
	 */
	private String token = null;

	/**
	 * Progress popup for the full upgrade. closePopupOnThread closes it when the SAM recovery
	 * error is hit.
	 */
	private ReaderFirmwareUpgradeProgressPopupController controller;

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		readerFirmgradeService = new ReaderFimwareUpgradeServiceImpl();
		addChangeListenerToFileTypeRadio();

		sendFileValidator = new CompositeValidator(errorLabelInfo);
		FileValidator fileValidator = new FileValidator(programmingFile);
		sendFileValidator.addValidator(fileValidator);

		service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		customizeComboboxForReaderFwDisplayName();
		LctGuiUtil.getNodesOfType(readerFirmwareUpgradeContainer, Control.class);

		String token = LctConfiguration.getReaderAdPassKey();
		intilizeToken(token);
	}

	/**
	 * First resets the UI to the locked layout (button "Unlock", token entry visible, version list
	 * hidden). It then unlocks only if the token is valid and readerInfo exists: loader modes get
	 * a read-only recovery label, while a normal reader gets the version list and the token is
	 * saved to configuration. A valid token with readerInfo still null leaves the locked layout
	 * until the reader has been read.
	 */
	private void intilizeToken(String token) {
		validateToken(token);
		String macAddress = tokenValidityMap.get("macAddress");
		passLebel.setText("(System ID is " + macAddress + " )");
		programReader.setText("Unlock");
		passLebel.setVisible(true);
		tokenField.setVisible(true);
		tokenField.setEditable(true);
		tokenField.clear();
		validTokenLabel.setVisible(true);
		tokenError.setVisible(false);
		readerFirmwareVersions.setVisible(false);
		newFirmwareLabel.setVisible(true);
		// contentEquals on the literal treats a missing value as not valid. If the key is absent,
		// the message branch below decides what is shown.
		if (tokenValidityMap.containsKey("tokenValidity") && "true".contentEquals(tokenValidityMap.get("tokenValidity"))) {
			if (null != readerInfo) {
				if (readerInfo.isBootLoaderMode() || readerInfo.isSAMLoaderMode()) {
					programReader.setText("Program");
					passLebel.setVisible(false);
					validTokenLabel.setVisible(false);
					tokenField.setVisible(true);
					if (readerInfo.isBootLoaderMode()) {
						tokenField.setText("Reader CORE Recovery");
					} else {
						tokenField.setText("Reader SAM Recovery");
					}
					tokenField.setEditable(false);
					newFirmwareLabel.setVisible(false);
				} else {
					programReader.setText("Program");
					passLebel.setVisible(false);
					validTokenLabel.setVisible(false);
					tokenField.setVisible(false);
					tokenField.setEditable(true);
					tokenField.clear();
					// Persisted only on the normal-mode path, so a token entered while the reader
					// sits in a loader mode is not saved to configuration.
					LctConfiguration.setReaderAdPassKey(token);
					readerFirmwareVersions.setVisible(true);
					newFirmwareLabel.setVisible(true);
				}
			}

		} else if (tokenValidityMap.containsKey("message")) {
			String error = tokenValidityMap.get("message");
			// The empty-token case stores an empty message, so opening the screen with no token
			// shows no error text.
			if (!error.isEmpty()) {
				tokenError.setText("Error Message while validating the token  : " + error);
				tokenError.setVisible(true);
			}
		}
	}

	/**
	 * List cells render each entry as a label holding the reader firmware type's value().
	 * GRAPHIC_ONLY suppresses the cell's own text, so only that label is visible.
	 */
	private void customizeComboboxForReaderFwDisplayName() {

		readerFirmwareVersions.setCellFactory(new Callback<ListView<ReaderFirmwareDisplayVersion>, ListCell<ReaderFirmwareDisplayVersion>>() {

			@Override
			public ListCell<ReaderFirmwareDisplayVersion> call(ListView<ReaderFirmwareDisplayVersion> param) {
				return new ListCell<ReaderFirmwareDisplayVersion>() {
					private final Label lbl;
					{
						setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
						lbl = new Label();
					}

					@Override
					protected void updateItem(ReaderFirmwareDisplayVersion item, boolean empty) {
						super.updateItem(item, empty);
						if (item != null && !empty) {
							lbl.setText(item.getReaderFirmwareType().value());
							setGraphic(lbl);
						} else {
							setGraphic(null);
						}
					}
				};
			}
		});
		readerFirmwareVersions.setMinWidth(100);

	}

	/**
	 * Runs inside the background task of executeTaskToLoadReaderFirmwareConfig, so an invalid
	 * config reaches the FX thread as an ExecutionException rather than being thrown here.
	 */
	private void readAndLoadFirmwareUpgradeConfig() throws InvalidReaderFirmwareUpgradeConfigException {
		config = readerFirmgradeService.readReaderFirmwareUpgradeConfig();
	}

	private List<ReaderFirmwareVersion> getAllFirmwareVersions() {
		return config.getReaderFirmwareVersions().getReaderFirmwareVersion();
	}

	/**
	 * Despite the name, this only toggles the disabled state: true greys out the send-file grid
	 * and false enables it.
	 */
	public void showAndHideAdvanceReaderDirectory(boolean readerDirectory) {
		sendFileContainer.setDisable(readerDirectory);

	}

	@FXML
	public void showAdvancedPopup(ActionEvent event) {
		ButtonPopupResponse response = LCTOptionPane.showConfirmWarningDialog(WARN_MESSAGE_FOR_ADVANCE_FEATURE, getOwner());
		applyChangesForAdvancedButton(response);
	}

	/**
	 * OK enables the pane and selects toggle 0; any other answer disables the pane and clears all
	 * three toggles. In both cases the assembly radio stays usable only on dot-net architecture
	 * readers.
	 */
	private void applyChangesForAdvancedButton(ButtonPopupResponse response) {
		if (response.equals(ButtonPopupResponse.OK)) {
			showAndHideAdvanceReaderDirectory(false);
			selectFirstFileTypeRadio();
			this.disableAssemblyTypeFileRadio();
		} else {
			showAndHideAdvanceReaderDirectory(true);
			deselectFirstFileTypeRadio();
			this.disableAssemblyTypeFileRadio();
		}
	}

	/**
	 * Compares the lock controller's firmware with the minimum needed for reader upgrades and
	 * shows that minimum version when the check fails.
	 */
	private boolean isReaderFwUpgradeApplicable() {
		boolean hidReaderFwUpgradeAvailable = FirmwareVersion.createFirmwareVersion(connectedLock.getFirmwareVersion()).isHidReaderFwUpgradeAvailable();
		if (!hidReaderFwUpgradeAvailable) {
			LCTOptionPane.showErrorMessageDialog("The lock firmware version needs to be or higher: " + FirmwareVersion.getHidReaderFwUpgradeVersion(), getOwner());
		}
		return hidReaderFwUpgradeAvailable;
	}

	/**
	 * Only the R_8_0170_0162 target needs the extra controller firmware check; any other type
	 * returns true without one.
	 */
	private boolean isR7R8ReaderFwUpgradeApplicable(ReaderFirmwareType readerFirmwareType) {
		boolean hidReaderR7R8FwUpgradeAvailable = true;
		if (readerFirmwareType == ReaderFirmwareType.R_8_0170_0162) {
			hidReaderR7R8FwUpgradeAvailable = FirmwareVersion.createFirmwareVersion(connectedLock.getFirmwareVersion()).isHidR7toR8ReaderFwUpgradeAvailable();
		}
		if (!hidReaderR7R8FwUpgradeAvailable) {
			LCTOptionPane.showErrorMessageDialog(
					String.format("ERROR: Controller firmware does not support these features. Please update Controller firmware to version greater than or equal to %1$s before performing Reader update.", FirmwareVersion.getControllerFwVersionForHidReaderR7toR8Upgrade()),
					getOwner());
		}
		return hidReaderR7R8FwUpgradeAvailable;
	}

	/**
	 * Opens in the last browsed folder and records the chosen file's folder in the registry, so
	 * the next browse, of any type, starts there.
	 */
	public void browseSnmpFile() {
		FirmwareFileChooser fileChooser = new FirmwareFileChooser();
		fileChooser.setFileChooserProperties(FileType.SNMP);
		setInitialDirectory(fileChooser);
		File snmpFile = getBrowseFile(fileChooser);
		if (snmpFile != null) {
			LctGuiUtil.populateTextField(snmpFile.getAbsolutePath(), programmingFile);
			updateLastBrowsedReaderDirectoryInRegistry(LCTUtils.getDirectoryPath(snmpFile.getAbsolutePath()));
		}
	}

	public void browseApduFile() {
		FirmwareFileChooser fileChooser = new FirmwareFileChooser();
		fileChooser.setFileChooserProperties(FileType.APDU);
		setInitialDirectory(fileChooser);
		File apduFile = getBrowseFile(fileChooser);
		// Clears any earlier invalid mark before filling the path, because APDU files are checked
		// again in validate.
		if (apduFile != null) {
			LctGuiUtil.markFieldAsValid(programmingFile);
			LctGuiUtil.populateTextField(apduFile.getAbsolutePath(), programmingFile);
			updateLastBrowsedReaderDirectoryInRegistry(LCTUtils.getDirectoryPath(apduFile.getAbsolutePath()));
		}
	}

	public void browseAssemblyDataFile(TextField textField) {
		FirmwareFileChooser fileChooser = new FirmwareFileChooser();
		fileChooser.setFileChooserProperties(FileType.SERIAL);
		setInitialDirectory(fileChooser);
		File assemblyFile = getBrowseFile(fileChooser);
		if (assemblyFile != null) {
			LctGuiUtil.populateTextField(assemblyFile.getAbsolutePath(), textField);
			updateLastBrowsedReaderDirectoryInRegistry(LCTUtils.getDirectoryPath(assemblyFile.getAbsolutePath()));
		}
	}

	/**
	 * clearPreSelectedFields resets readerInfo to null, so the null branch below is always taken
	 * and the reader is queried again. Only when both SAM and core revisions come back non-blank
	 * are they copied onto the lock and saved to the configuration file; otherwise the token UI is
	 * refreshed.
	 */
	public void readFirmwareVersion(ConnectedLock connectedLock) {
		System.out.println("Load Reader Setup Tab");
		clearPreSelectedFields();
		this.connectedLock = connectedLock;
		if (readerInfo == null) {
			this.deviceInfo();
			if (readerInfo == null) {
				return;
			}
			// A blank revision means the read was incomplete or a part is in a loader mode, so the
			// token layout is recomputed from the partial readerInfo.
			if (StringUtils.isBlank(readerInfo.getSamRevision()) || StringUtils.isBlank(readerInfo.getCoreRevision())) {
				intilizeToken(token);
			}

			if (StringUtils.isNotBlank(readerInfo.getSamRevision()) && StringUtils.isNotBlank(readerInfo.getCoreRevision())) {
				connectedLock.setSamVersion(readerInfo.getSamRevision());
				connectedLock.setCoreVersion(readerInfo.getCoreRevision());
				connectedLock.setDotNetArchitecture(readerInfo.isDotNetArchitecture());
				saveLockConfiguration(connectedLock);
			}

		}

	}

	/**
	 * Same refresh for the current connectedLock, without copying the revisions to the lock or
	 * saving anything.
	 */
	public void readFirmwareVersion() {
		System.out.println("Load Reader Setup Tab");
		clearPreSelectedFields();
		this.deviceInfo();
	}

	/**
	 * Manual upload of a single user-chosen file. The lock and file checks run before the tunnel
	 * opens so a rejected file never opens it. SNMP and assembly uploads leave closing the tunnel
	 * to the finally block, while the APDU task closes it itself and clears closeTunnel so the
	 * finally block does not close it again.
	 */
	@FXML
	public void sendFile() {
		if (!isMulticlassReader()) {
			return;
		}
		if (!isReaderFwUpgradeApplicable()) {
			return;
		}

		String selectedFileName = programmingFile.getText();
		boolean isFileSelected = LCTUtils.isNotBlank(selectedFileName);
		if (!validate()) {
			return;
		}
		// Read before the tunnel opens, because a read failure shows a dialog and marks the field
		// invalid, and doing that while the tunnel is open would leave it idle.
		boolean isConfigBaseSNMP = isConfigBaseSNMP(selectedFileName);
		try {
			if (!openReaderTunnel()) {
				return;
			}
			if (snmpRadioButton.isSelected() && isFileSelected) {

				Task<Void> sendFileTask = new UploadTask<Void>("Sam") {
					@Override
					protected Void call() throws Exception {
						try {
							InactiveTimeoutHandler.INSTANCE.setEnable(false);
							updateMessage("Sending SNMP File to reader.");
							updateProgress(0, 1);
							ReaderFirmwareFileUploadData samData = ReaderFirmwareFileUploadData.createNew(selectedFileName, getDefaultLoaderFile(), isDotNetArchitecture(),
									getNewProgressObserver(this));
							samData.setConfigBaseSNMP(isConfigBaseSNMP);
							// The header passed to sendSnmpFile depends on whether the file
							// carries config-base section markers; see isConfigBaseSNMP.
							String primartySamString = isConfigBaseSNMP ? "440A44000000" : "445844000000";
							service.sendSnmpFile(connectedLock, samData, primartySamString, readerInfo);
							return null;
						} finally {
							InactiveTimeoutHandler.INSTANCE.setEnable(true);
						}
					}
				};
				// A fresh executor per upload. The runnable below shuts it down in its finally
				// once the result has been read.
				ExecutorService sendFileExec = Executors.newSingleThreadExecutor();
				sendFileExec.submit(sendFileTask);

				// runAndWait runs this on the FX thread and blocks the caller until it returns.
				// Inside, the popup tracks the task and get() waits for it, so success or error
				// dialogs appear only after the upload ends. Cancellation and interruption are
				// ignored here with no message.
				FXUtilities.runAndWait(new Runnable() {
					@Override
					public void run() {
						LCTOptionPane.showBlockerProgressPopupForBackgroundTask(sendFileTask, getOwner(), "Sending SNMP File", false);
						try {
							sendFileTask.get();
							LCTOptionPane.showMessageDialog("Successfully sent SNMP file.", getOwner());
						} catch (CancellationException | InterruptedException ce) {
						} catch (ExecutionException e) {
							LOGGER.error("Error occured while sending  snmp file.", e.getCause());
							LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e), getOwner());
						} finally {
							sendFileExec.shutdown();
						}
					}
				});

			} else if (apduRadioButton.isSelected() && isFileSelected) {
				Task<Void> sendApduTask = new Task<Void>() {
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
							service.sendApduFile(connectedLock, selectedFileName, observer);
							// Closed inside the task so the tunnel is released straight after the
							// APDU transfer; setting closeTunnel to false stops the outer finally
							// from closing it a second time.
							executeTaskToCloseReaderTunnel(connectedLock);
							closeTunnel.setValue(false);
						} finally {
							InactiveTimeoutHandler.INSTANCE.setEnable(true);
						}
						return null;
					}
				};
				ExecutorService sendApduExecutor = Executors.newSingleThreadExecutor();
				sendApduExecutor.submit(sendApduTask);

				FXUtilities.runAndWait(new Runnable() {
					@Override
					public void run() {
						Stage stage = getOwner();
						LCTOptionPane.showBlockerPopupForBackgroundTask(sendApduTask, stage, "Sending APDU File", false);
						try {
							sendApduTask.get();
							LCTOptionPane.showMessageDialog("Apdu file sent to reader successfully.", stage);
						} catch (CancellationException ce) {
							sendApduExecutor.shutdownNow();
						} catch (InterruptedException e) {
							sendApduExecutor.shutdownNow();
						} catch (ExecutionException executionException) {
							LOGGER.error("Error occured while sending apdu file:", executionException.getCause());
							LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), stage);
						} finally {
							sendApduExecutor.shutdown();
						}
					}
				});
			} else if (assemblyRadioButton.isSelected() && isFileSelected) {
				sendAssemblyFile(selectedFileName);
			}
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error("Error occured while performing send file operation.", e);
			LCTOptionPane.showErrorMessageDialog("Error occured while performing send file operation.", getOwner());
		} finally {
			// Closes the tunnel left open by the SNMP or assembly branches, or by a failure before
			// the APDU task cleared the flag.
			if (closeTunnel.get()) {
				executeTaskToCloseReaderTunnel(connectedLock);
			}

			closeTunnel.setValue(false);
		}
	}

	/**
	 * Builds the close-tunnel task. The inactivity timeout is off for the duration and turned back
	 * on in finally even if the close fails, and the observer forwards service status text to the
	 * task message shown in the popup.
	 */
	private Task<Void> getCloseReaderTunnelTask(ConnectedLock lock) {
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

	/**
	 * Closes the reader tunnel behind a blocking popup. A "Port Busy" cause asks the user to
	 * retry, and OK calls this method again recursively, so retries continue until the close
	 * succeeds or the user cancels. Other errors show the message, and the executor is
	 * force-stopped in finally.
	 */
	private void executeTaskToCloseReaderTunnel(ConnectedLock lock) {
		final ExecutorService closeReaderTunnelExecuter = Executors.newSingleThreadExecutor();
		final Task<Void> closeReaderTunnelTask = getCloseReaderTunnelTask(lock);
		closeReaderTunnelExecuter.submit(closeReaderTunnelTask);
		try {
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(closeReaderTunnelTask, getOwner(), "Reader Tunnel Mode", false);
					try {
						closeReaderTunnelTask.get();
					} catch (InterruptedException e) {
						closeReaderTunnelExecuter.shutdown();
					} catch (ExecutionException executionException) {
						if (isExceptionTypeOpenLockPort(executionException)) {
							handelOpenLockPortException(closeReaderTunnelExecuter, executionException, lock);
						} else {
							handleExeption(closeReaderTunnelExecuter, executionException);
						}
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			String message = "Exception occured while closing reader tunnel.";
			LOGGER.error(message, e);
			LCTOptionPane.showErrorMessageDialog(message, getOwner());
		} finally {
			closeReaderTunnelExecuter.shutdownNow();
		}
	}

	/**
	 * Loads the upgrade config in the background, then on the FX thread fills the version list
	 * filtered by dot-net architecture, BLE and MKII. readerInfo must be non-null, which
	 * deviceInfo checks before calling.
	 */
	private void executeTaskToLoadReaderFirmwareConfig(ConnectedLock lock) {
		final ExecutorService readFirmwareConfigExecuter = Executors.newSingleThreadExecutor();
		final Task<Void> readerFwConfigLoadTask = new Task<Void>() {
			@Override
			protected Void call() throws Exception {

				updateMessage("Reading reader firmware config file");
				readAndLoadFirmwareUpgradeConfig();
				return null;
			}
		};
		readFirmwareConfigExecuter.submit(readerFwConfigLoadTask);
		try {
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(readerFwConfigLoadTask, getOwner(), "Reading reader firmware config file", false);
					try {
						readerFwConfigLoadTask.get();
						populateReaderFirmwareVersions(isDotNetArchitecture(), isBleReader(), readerInfo.isMKII());
					} catch (InterruptedException e) {
						readFirmwareConfigExecuter.shutdown();
					} catch (ExecutionException executionException) {
						if (isExceptionTypeOpenLockPort(executionException)) {
							handelOpenLockPortException(readFirmwareConfigExecuter, executionException, lock);
						} else {
							handleExeption(readFirmwareConfigExecuter, executionException);
						}
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			String message = "Exception occured while loading reader firmware upgrade config file.";
			LOGGER.error(message, e);
			LCTOptionPane.showErrorMessageDialog(message, getOwner());
		} finally {
			readFirmwareConfigExecuter.shutdownNow();
		}

	}

	private boolean isPurgeRequired() {
		return readerInfo == null ? false : readerInfo.isPurgeRequired();
	}

	private boolean isBleReader() {
		return readerInfo == null ? false : readerInfo.isBle();
	}

	/**
	 * True only when the cause is an LCTServiceException whose type string is exactly "Port Busy";
	 * any other failure goes to handleExeption.
	 */
	private boolean isExceptionTypeOpenLockPort(ExecutionException executionException) {
		return executionException.getCause() != null && executionException.getCause() instanceof LCTServiceException
				&& "Port Busy".equals(((LCTServiceException) executionException.getCause()).getExceptionType());
	}

	private void handleExeption(ExecutorService closeTunnelExecuter, ExecutionException executionException) {
		LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
		closeTunnelExecuter.shutdown();
	}

	/**
	 * The dialog names the lock's port. OK retries the tunnel close; Cancel reports the original
	 * failure and shuts the executor down.
	 */
	private void handelOpenLockPortException(ExecutorService closeTunnelExecuter, ExecutionException executionException, ConnectedLock lock) {
		String retryMessage = String.format("A third party application is running on this port: %1$s. Please close the 3rd Party application, then Click OK to retry, Cancel to abort.", lock.getPort());
		ButtonPopupResponse popupResponse = LCTOptionPane.showConfirmDialog(retryMessage, getOwner());
		if (ButtonPopupResponse.OK.equals(popupResponse)) {
			executeTaskToCloseReaderTunnel(lock);
		} else {
			handleExeption(closeTunnelExecuter, executionException);
		}
	}

	/**
	 * Opens the tunnel behind a blocking popup and returns whether it worked. A BooleanProperty
	 * carries the result out of the anonymous runnable, which can only capture effectively final
	 * locals. The result is copied into closeTunnel so the callers' finally blocks know whether to
	 * close it.
	 */
	private boolean openReaderTunnel() {
		final BooleanProperty tunnelOpened = new SimpleBooleanProperty(false);
		final Task<Void> openReaderTunnelTask = createOpenExternalReaderTunnelTask(connectedLock);
		final ExecutorService openReaderTunnelExecuter = Executors.newSingleThreadExecutor();
		openReaderTunnelExecuter.submit(openReaderTunnelTask);
		try {
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(openReaderTunnelTask, getOwner(), "Reader Tunnel Mode", false);
					try {
						openReaderTunnelTask.get();
						tunnelOpened.set(true);
					} catch (InterruptedException e) {
						openReaderTunnelExecuter.shutdown();
					} catch (ExecutionException executionException) {
						LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
						openReaderTunnelExecuter.shutdown();
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			LCTOptionPane.showErrorMessageDialog("Exception occured while opening reader tunnel.", getOwner());
		}
		closeTunnel.set(tunnelOpened.get());
		return tunnelOpened.get();
	}

	/**
	 * Wraps service.setConfigItems in a task with the inactivity timeout disabled.
	 * configureReaderFirmware calls it with proximity config as needed and radio communication
	 * off, and the cleanup paths restore both flags to false.
	 */
	private Task<Void> createConfigItems(final ConnectedLock lock, final boolean isProxConfigRequired, final boolean disableRadioCommunication) {
		return new Task<Void>() {
			@Override
			protected Void call() throws Exception {
				try {
					InactiveTimeoutHandler.INSTANCE.setEnable(false);

					service.setConfigItems(lock, isProxConfigRequired, disableRadioCommunication);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return null;
			}
		};
	}

	/**
	 * The tunnel mode comes from ProxTunnelModeSettings at the time the task runs, and the last
	 * service argument is always null here.
	 */
	private Task<Void> createOpenExternalReaderTunnelTask(final ConnectedLock lock) {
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

					service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), observer, null);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return null;
			}
		};
	}

	/**
	 * Checks that a file is chosen, that an APDU or SNMP file fits the reader's architecture, and
	 * that the composite file validator passes. Every failed check marks programmingFile invalid
	 * and returns false. getSelectedFileTypeText assumes a radio is selected when the path is
	 * blank.
	 */
	private boolean validate() {
		clearErrorFilds();
		apduAlreadyUploaded = false;
		boolean isValid = true;
		String selectedFileName = programmingFile.getText();
		boolean isFileSelected = LCTUtils.isNotBlank(selectedFileName);
		errorLabelInfo.setVisible(!isFileSelected);
		if (!isFileSelected) {
			String message = String.format(NO_FILE_SELECTED, this.getSelectedFileTypeText());
			LctGuiUtil.markFieldAsInvalid(programmingFile, message);
			isValid = false;
		}

		if ((apduRadioButton.isSelected()) && isFileSelected) {
			try {
				if (!this.validateApduFileIsComptibleWithReader(selectedFileName)) {
					LctGuiUtil.markFieldAsInvalid(programmingFile, ERROR_MSZ_APDU_NOT_SUPPORTED);
					LCTOptionPane.showErrorMessageDialog(ERROR_MSZ_APDU_NOT_SUPPORTED + String.format(NO_FILE_SELECTED, this.getSelectedFileTypeText()), getOwner());
					isValid = false;
				}
			} catch (IOException e) {
				LCTOptionPane.showErrorMessageDialog("Error while reading selected file.", getOwner());
				LctGuiUtil.markFieldAsInvalid(programmingFile, "Error while reading selected file.");
				isValid = false;
			}
		}
		if ((snmpRadioButton.isSelected()) && isFileSelected) {
			try {
				if (!this.validateSnmpFileIsComptibleWithReader(selectedFileName)) {
					LctGuiUtil.markFieldAsInvalid(programmingFile, ERROR_MSZ_SNMP_NOT_SUPPORTED);
					LCTOptionPane.showErrorMessageDialog(ERROR_MSZ_SNMP_NOT_SUPPORTED + String.format(NO_FILE_SELECTED, this.getSelectedFileTypeText()), getOwner());
					isValid = false;
				}
			} catch (IOException e) {
				LCTOptionPane.showErrorMessageDialog("Error while reading selected file.", getOwner());
				LctGuiUtil.markFieldAsInvalid(programmingFile, "Error while reading selected file.");
				isValid = false;
			}
		}
		return isValid && sendFileValidator.isValid();
	}

	private void clearErrorFilds() {
		LctGuiUtil.markFieldAsValid(programmingFile);
	}

	/**
	 * False whenever readerInfo is null, for example right after clearPreSelectedFields, so the
	 * non-dot-net (R7) file choices apply until the reader is read.
	 */
	private boolean isDotNetArchitecture() {
		return readerInfo == null ? false : readerInfo.isDotNetArchitecture();
	}

	/**
	 * Returns null instead of a path when the task names no file; the SAM and core builders then
	 * skip the task through their blank checks.
	 */
	private String getProgrammingFilePath(String baseFolder, String fileName) {
		if (fileName == null) {
			return null;
		}
		return LCTUtils.getFile(READER_FIRMWARE_HOME_DIRECTORY, baseFolder, fileName).getAbsolutePath();
	}

	/**
	 * Uses the BLE-specific file only when the reader reports BLE and the task defines a non-blank
	 * BLE file; otherwise it falls back to the standard programming file.
	 */
	private String getProgrammingFileName(ReaderFirmwareProgrammingTask programmingTask) {
		String progFileName = "";
		if (isBleReader() && LCTUtils.isNotBlank(programmingTask.getBleReaderFirmwareProgrammingfile())) {
			progFileName = programmingTask.getBleReaderFirmwareProgrammingfile();
		} else {
			progFileName = programmingTask.getReaderFirmwareProgrammingfile();
		}
		return progFileName;
	}

	private void createApduTaskIfApplicable(final String apduFile, List<UploadTask<Void>> taskLists) {
		if (isFileExist(apduFile)) {
			UploadTask<Void> sendApduTask = new UploadTask<Void>(ReaderFirmwareProgramType.APDU + "-" + LCTUtils.getFileName(apduFile)) {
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
						updateProgress(0, 1);
						service.sendApduFile(connectedLock, apduFile, observer);
						updateProgress(1, 1);
					} finally {
						InactiveTimeoutHandler.INSTANCE.setEnable(true);
					}
					return null;
				}
			};
			taskLists.add(sendApduTask);
		}
	}

	/**
	 * One handler covers both unlock and program. While the token is invalid, the text in the
	 * token box is validated as a new token and false is returned. Once unlocked, a low battery
	 * aborts, the upgrade runs, any tunnel still flagged is closed, and config items are restored
	 * to (false, false).
	 */
	@FXML
	public boolean programReader() {

		// In a loader mode the version list is hidden, so the first entry is forced as the target;
		// this assumes the list is not empty.
		if (readerInfo != null && (readerInfo.isSAMLoaderMode() || readerInfo.isBootLoaderMode())) {
			ReaderFirmwareDisplayVersion recoveryVersion = readerFirmwareVersions.getItems().get(0);
			readerFirmwareVersions.setValue(recoveryVersion);
		}
		if (tokenValidityMap.containsKey("tokenValidity") && !"true".contentEquals(tokenValidityMap.get("tokenValidity"))) {
			String tempToken = tokenField.getText();
			intilizeToken(tempToken);
			return false;
		}
		if (readerInfo == null) {
			return false;
		}
		apduUploadProcess = false;
		BatteryCheckHelper batteryCheckHelper = LockExecutorFactory.createLockBatteryCheckHelperInstance();
		Boolean checkBatteryLevelLow = batteryCheckHelper.executeBatterycheckTask(getOwner(), getOwner(), connectedLock);
		// The helper returns true when the battery is too low, and then no device change is
		// attempted.
		if (checkBatteryLevelLow) {
			return false;
		}

		samRecoveryStatus.set(false);
		boolean isSuccess = configureReaderFirmware();
		samRecoveryStatus.set(false);
		if (closeTunnel.get()) {
			executeTaskToCloseReaderTunnel(connectedLock);
			closeTunnel.setValue(false);
		}
		// closeTunnel is always false here because the block above resets it, so config items are
		// restored after every programming attempt that gets past the battery check.
		if (!closeTunnel.get()) {
			setConfigItems(false, false);
		}
		return isSuccess;

	}

	private ReaderFirmwareDisplayVersion getRecoveryFirmwareVersion() {
		return new ReaderFirmwareDisplayVersion(readerFirmgradeService.getFirmwareVersionsByReaderType(config, ReaderFirmwareType.RECOVERY_DES_FIRE_MOBILE_REV_A));
	}

	/**
	 * Resolves the selected version to its upgrade execution and filters its programming tasks
	 * against the reader's properties. It builds upload tasks, confirms them with a summary, sets
	 * config items and opens the tunnel, then runs the uploads one after another. On success it
	 * reopens the tunnel and rereads the firmware info so the fields show the new version.
	 */
	private boolean configureReaderFirmware() {
		LOGGER.info("programReader");

		long start = System.currentTimeMillis();
		if (!isMulticlassReader()) {
			return false;
		}
		if (!isReaderFwUpgradeApplicable()) {
			return false;
		}
		if (readerFirmwareVersions.getItems().isEmpty()) {
			LCTOptionPane.showErrorMessageDialog("No reader firmware versions found for this reader. Please check the reader-firmware-upgrade-config file.", getOwner());
			return false;
		}

		if (readerFirmwareVersions.getValue() == null) {
			LCTOptionPane.showErrorMessageDialog("Please select a reader firmware version.", getOwner());
			return false;
		}

		LOGGER.info("Reader upgrade for Lock name : {} , serial number : {} ", connectedLock.getName(), connectedLock.getOtherSerialNumber());
		final BooleanProperty uploadSuccess = new SimpleBooleanProperty(true);
		clearErrorFilds();
		try {
			final ReaderFirmwareDisplayVersion targetVersion = readerFirmwareVersions.getSelectionModel().getSelectedItem();
			if (!isR7R8ReaderFwUpgradeApplicable(targetVersion.getReaderFirmwareType())) {
				return false;
			}

			// Looked up by the id of the selected display version; null means the config lists the
			// version but has no execution for it.
			final ReaderFirmwareUpgradeExecution upgradeExecution = readerFirmgradeService.getReaderFirmwareExecutionByReaderVersion(config, targetVersion.getId());

			if (upgradeExecution == null) {
				LCTOptionPane.showErrorMessageDialog(UPGRADE_EXECUTION_MISSING, getOwner());
				return false;
			}

			// Copied into a new list so the removals below do not change the execution's own task
			// list.
			List<ReaderFirmwareProgrammingTask> programmingTaskList = new ArrayList<ReaderFirmwareProgrammingTask>();

			programmingTaskList.addAll(upgradeExecution.getReaderFirmwareProgrammingTask());

			String baseFolder = upgradeExecution.getBaseFolder();

			List<ReaderFirmwareProgrammingTask> sortedTaskList = new ArrayList<ReaderFirmwareProgrammingTask>();

			// Only APDU, ASSEMBLY and SAM tasks are filtered. Each optional flag on a task, when
			// non-null, must equal the reader's value, while null means the task applies to any
			// reader. For example, a task with isBle TRUE is dropped for a non-BLE reader, but one
			// with isBle null is kept. A task whose purge flag is explicitly false is dropped when
			// the reader needs no purge.
			for (Iterator<ReaderFirmwareProgrammingTask> iterator = programmingTaskList.iterator(); iterator.hasNext();) {
				ReaderFirmwareProgrammingTask task = iterator.next();
				if ((task.getReaderFirmwareProgramType() == ReaderFirmwareProgramType.APDU) || (task.getReaderFirmwareProgramType() == ReaderFirmwareProgramType.ASSEMBLY)
						|| (task.getReaderFirmwareProgramType() == ReaderFirmwareProgramType.SAM)) {
					boolean isReaderCredentialController = readerInfo.isMKII();
					boolean isReaderBlueDiamond = HumanInterface.islockHumanInterfaceBDType(connectedLock);
					if ((task.isBle() != null && !task.isBle().equals(readerInfo.isBle())) || (task.isCredentialController() != null && !task.isCredentialController().equals(isReaderCredentialController))
							|| (task.isBlueDiamond() != null && !task.isBlueDiamond().equals(isReaderBlueDiamond)) || (task.isElite() != null && !task.isElite().equals(readerInfo.isElite()))
							|| ((task.isPurgeTask() != null && !task.isPurgeTask()) && !isPurgeRequired()) || (task.isPiv() != null && !task.isPiv().equals(readerInfo.isPiv()))
							|| (task.isFelica() != null && !task.isFelica().equals(readerInfo.isFelicaReader())) || (task.isDotNetArchitectureSAM() != null && !task.isDotNetArchitectureSAM().equals(readerInfo.isDotNetArchitecture())))
						iterator.remove();
				}
			}

			// The R8 bootloader SAM task only runs on R8 readers or when a purge is required
			for (Iterator<ReaderFirmwareProgrammingTask> iterator = programmingTaskList.iterator(); iterator.hasNext();) {
				ReaderFirmwareProgrammingTask task = iterator.next();
				if (task.getReaderFirmwareProgramType() == ReaderFirmwareProgramType.SAM) {
					// The file-name match ignores case, so "bootload-r8" and "Bootload-R8" both
					// count.
					if ((null != task.getReaderFirmwareProgrammingfile()) && (task.getReaderFirmwareProgrammingfile().toLowerCase().contains("Bootload-R8".toLowerCase())) && (!readerInfo.isDotNetArchitecture())
							&& !isPurgeRequired()) {
						iterator.remove();
					}
				}

			}

			// Supplies the config-items and clear-assembly flags for the selected type; it may be
			// null, and both uses check for that.
			ReaderFirmwareVersion readerFirmwareVersion = readerFirmgradeService.getFirmwareVersionsByReaderType(config, targetVersion.getReaderFirmwareType());

			final List<UploadTask<Void>> taskList = new ArrayList<UploadTask<Void>>();

			LOGGER.info("before upload tasks");

			reorderSamCoreTasks(programmingTaskList, readerInfo);

			// A reader in core bootloader mode gets only its CORE tasks, and one in SAM loader
			// mode only its SAM tasks, so a recovery reprograms just the stuck part.
			if (readerInfo.isBootLoaderMode()) {
				filterTaskForCore(programmingTaskList);
			}
			if (readerInfo.isSAMLoaderMode()) {
				filterTaskForSam(programmingTaskList);
			}
			createFirmwareUploadTasks(taskList, programmingTaskList, baseFolder, readerInfo, targetVersion, readerFirmwareVersion);

			if (!samRecoveryStatus.get()) {
				LOGGER.info("after upload tasks");

				// Cancel here returns before any config item or tunnel change is made.
				if (LCTOptionPane.showReaderFirmwareUploadSummaryDialog(targetVersion.getReaderFirmwareType().toString(), taskList, getOwner()) == ButtonPopupResponse.CANCEL) {
					return false;
				}
			}

			LOGGER.info(connectedLock.getOtherSerialNumber() + " - Reader -  Reader Firmware Upgrade Starts ");

			if (!samRecoveryStatus.get()) {
				boolean isProxConfigRequired = false;
				boolean disableRadioCommunication = true;
				// Proximity config is requested only when the version explicitly sets the 231/232
				// config flag to true; radio communication is always disabled for the upgrade.
				if (readerFirmwareVersion != null && readerFirmwareVersion.isConfigItems231232() != null && readerFirmwareVersion.isConfigItems231232()) {
					isProxConfigRequired = true;
				}
				setConfigItems(isProxConfigRequired, disableRadioCommunication);
				if (!openReaderTunnel()) {
					return false;
				}
			}

			// The outer task runs on its own executor and hands each UploadTask to
			// firmwareUpgradeExecutor, waiting for each one in turn. The first failure marks
			// uploadSuccess false and skips the rest, so later files never follow a failed one.
			final ExecutorService firmwareUpgradeExecutor = Executors.newSingleThreadExecutor();
			final Task<Void> firmwareUploadTask = new Task<Void>() {
				@Override
				protected Void call() throws Exception {
					for (UploadTask<Void> uploadTask : taskList) {
						if (!executeTask(uploadTask, firmwareUpgradeExecutor)) {
							uploadSuccess.setValue(false);
							break;
						}
					}
					return null;
				}
			};
			ExecutorService service = Executors.newSingleThreadExecutor();
			service.submit(firmwareUploadTask);
			controller = LCTOptionPane.showProgressPopupForReaderFirmwareUpload(taskList, getOwner());
			controller.getDialogPromt().showDialog();

			// Read after the progress dialog's showDialog returns; a failed or interrupted upload
			// returns false and leaves cleanup to finally.
			if (!uploadSuccess.get()) {
				return false;
			}
			// The tunnel is closed and reopened before the info is read again. The reopen sets
			// closeTunnel, so the finally below closes it afterwards.
			executeTaskToCloseReaderTunnel(connectedLock);
			openReaderTunnel();
			executeTaskToFetchFirmwareVersion();

		} finally {
			// In SAM recovery the tunnel is deliberately left open here; programReader closes it
			// afterwards, once samRecoveryStatus has been reset.
			if (!samRecoveryStatus.get() && closeTunnel.get()) {
				executeTaskToCloseReaderTunnel(connectedLock);
				closeTunnel.setValue(false);
			}
			if (!closeTunnel.get()) {
				setConfigItems(false, false);
			}
			long end = System.currentTimeMillis();
			long res = end - start;
			LOGGER.info("ProgramReadertask total time" + res);
			LOGGER.info(connectedLock.getOtherSerialNumber() + " - Reader -  Reader Firmware Upgrade Ends ");

			// Recomputes the locked or unlocked layout from the refreshed readerInfo, for example
			// leaving the recovery label once the reader is out of loader mode.
			intilizeToken(token);
		}
		return true;
	}

	/**
	 * Only in SAM loader mode, moves SAM tasks ahead of all others. Each SAM task is inserted at
	 * index 0, so SAM tasks end up in reverse order. For example, [CORE a, SAM b, SAM c] becomes
	 * [SAM c, SAM b, CORE a].
	 */
	private void reorderSamCoreTasks(List<ReaderFirmwareProgrammingTask> programmingTaskList, ReaderFirmwareInfo readerInfo) {

		List<ReaderFirmwareProgrammingTask> resSortedTaskList = new ArrayList<ReaderFirmwareProgrammingTask>();
		if (readerInfo.isSAMLoaderMode()) {
			try {
				for (Iterator<ReaderFirmwareProgrammingTask> iterator = programmingTaskList.iterator(); iterator.hasNext();) {
					ReaderFirmwareProgrammingTask readerFirmwareProgrammingTask = iterator.next();

					if (readerFirmwareProgrammingTask.getReaderFirmwareProgramType().equals(ReaderFirmwareProgramType.SAM)) {
						resSortedTaskList.add(0, readerFirmwareProgrammingTask);
						continue;
					}
					resSortedTaskList.add(readerFirmwareProgrammingTask);
				}
			} catch (Exception e) {
				System.out.println("dsd");
			}
			programmingTaskList.clear();
			programmingTaskList.addAll(resSortedTaskList);
		}
	}

	/**
	 * Removes every non-CORE task from the given list in place through its iterator.
	 */
	private void filterTaskForCore(List<ReaderFirmwareProgrammingTask> sortedTaskList) {

		List<ReaderFirmwareProgrammingTask> resSortedTaskList = new ArrayList<ReaderFirmwareProgrammingTask>();
		try {
			for (Iterator<ReaderFirmwareProgrammingTask> iterator = sortedTaskList.iterator(); iterator.hasNext();) {
				ReaderFirmwareProgrammingTask readerFirmwareProgrammingTask = iterator.next();

				if (!readerFirmwareProgrammingTask.getReaderFirmwareProgramType().equals(ReaderFirmwareProgramType.CORE)) {
					iterator.remove();
				}

			}
		} catch (Exception e) {
			System.out.println("dsd");
		}

	}

	/**
	 * Keeps only SAM tasks and also drops SAM tasks that carry a dot-net flag when connectedLock,
	 * not readerInfo, reports dot-net architecture.
	 */
	private void filterTaskForSam(List<ReaderFirmwareProgrammingTask> sortedTaskList) {

		List<ReaderFirmwareProgrammingTask> resSortedTaskList = new ArrayList<ReaderFirmwareProgrammingTask>();
		try {
			for (Iterator<ReaderFirmwareProgrammingTask> iterator = sortedTaskList.iterator(); iterator.hasNext();) {
				ReaderFirmwareProgrammingTask readerFirmwareProgrammingTask = iterator.next();

				if (!readerFirmwareProgrammingTask.getReaderFirmwareProgramType().equals(ReaderFirmwareProgramType.SAM)) {
					iterator.remove();
					continue;
				}

				if (null != readerFirmwareProgrammingTask.isDotNetArchitectureSAM() && connectedLock.isDotNetArchitecture() == true) {
					iterator.remove();
				}

			}
		} catch (Exception e) {
			System.out.println(e);
		}

	}

	/**
	 * Runs the config-items task and waits for it through runAndWait with no popup. Failures are
	 * only logged, so a failed config write never stops the upgrade or cleanup that calls this.
	 */
	private void setConfigItems(final boolean isProxConfigRequired, final boolean disableRadioCommunication) {
		final Task<Void> setConfigItemtask = createConfigItems(connectedLock, isProxConfigRequired, disableRadioCommunication);
		final ExecutorService setConfigItemExecuter = Executors.newSingleThreadExecutor();
		setConfigItemExecuter.submit(setConfigItemtask);
		try {
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						setConfigItemtask.get();
						LOGGER.info("Properties  set succesfully");
					} catch (InterruptedException e) {
						String message = "Setting confg paramter interrupted";
						LOGGER.error(message, e);

					} catch (ExecutionException e) {
						String message = String.format("Setting confg paramter exception", LCTUtils.getExecutionExceptionMessage(e));
						LOGGER.error(message, e);
					}

				}
			});
		} catch (InterruptedException e) {
			String message = "Setting confg paramter interrupted";
			LOGGER.error(message, e);
			setConfigItemExecuter.shutdown();

		} catch (ExecutionException e) {
			String message = String.format("Exception occue while Setting paramter Setting confg paramter", LCTUtils.getExecutionExceptionMessage(e));

			LOGGER.error(message, e);
			handleExeption(setConfigItemExecuter, e);
		}
	}

	/**
	 * Resolves each task's file through its action strategy and adds an upload task for each
	 * recognised type. The create helpers skip tasks whose files are blank or missing, so the
	 * upload list can be shorter than the task list. Only the first ASSEMBLY task receives the
	 * clearAssembly flag. The return value is false when some task had an unrecognised type.
	 */
	private boolean createFirmwareUploadTasks(List<UploadTask<Void>> uploadTasks, List<ReaderFirmwareProgrammingTask> programmingTaskList, String baseFolder, ReaderFirmwareInfo readerInfo,
			ReaderFirmwareDisplayVersion targetVersion, ReaderFirmwareVersion readerFirmwareVersion) {
		boolean isFirstApduSent = false;
		BoardType boardType = getBoardType(connectedLock, readerInfo);
		boolean clearAssembly = readerFirmwareVersion == null ? false : readerFirmwareVersion.isClearAssemblie();
		Integer counter = programmingTaskList.size();
		for (final ReaderFirmwareProgrammingTask readerFwTask : programmingTaskList) {

			final String programmingAppFile = getProgrammingFileBasedOnActionStrategy(readerFwTask, boardType, readerInfo);
			switch (readerFwTask.getReaderFirmwareProgramType()) {
			case SAM:
				counter--;

				// SAM uploads always use this fixed header, whereas the manual SNMP send chooses
				// between two headers.
				createSamUploadTaskIfApplicable(getProgrammingFilePath(baseFolder, programmingAppFile), getProgrammingFilePath(baseFolder, readerFwTask.getReaderFirmwareLoaderfile()), "445844000000", uploadTasks, readerInfo,
						readerFwTask.getFileExtension());
				break;
			case CORE:
				counter--;

				createCoreUploadTaskIfApplicable(getProgrammingFilePath(baseFolder, programmingAppFile), getProgrammingFilePath(baseFolder, readerFwTask.getReaderFirmwareLoaderfile()), uploadTasks,
						readerFwTask.getFileExtension());
				break;
			case APDU:
				counter--;

				createApduTaskIfApplicable(getProgrammingFilePath(baseFolder, programmingAppFile), uploadTasks);
				break;
			case ASSEMBLY:
				counter--;

				createAssemblyUploadTaskIfApplicable(getProgrammingFilePath(baseFolder, programmingAppFile), uploadTasks, clearAssembly);
				clearAssembly = false;
				break;
			default:
				continue;
			}
		}

		if (counter != 0) {
			return false;
		}

		return true;
	}

	/**
	 * Selects which per-board APDU file getAPDUFile reads from a task that uses the BOARD_TYPE
	 * strategy.
	 */
	public enum BoardType {
		IN, PN, PX,
	}

	/**
	 * Requires an other-serial-number of at least six characters, because it reads the character
	 * at index 5. MKII always wins as PN. Then "S" plus both the mag+multiclass and keypad
	 * interfaces gives PX, and a multiclass-only interface gives IN. Anything else returns null,
	 * so no board-specific APDU is sent.
	 */
	private BoardType getBoardType(ConnectedLock connectedLock, ReaderFirmwareInfo readerInfo) {
		BoardType boartType = null;
		String serialNo = connectedLock.getOtherSerialNumber();
		String targetCompany = serialNo.substring(5, 6);
		System.out.println(targetCompany);
		if (readerInfo.isMKII()) {
			boartType = BoardType.PN;
		} else if (targetCompany.equals("S") && HumanInterface.islockHumanInterfaceMagAndMulitclassType(connectedLock)
				&& HumanInterface.islockHumanInterfaceMagAndMulitclassAndKeypadType(connectedLock)) {
			boartType = BoardType.PX;
		} else if (HumanInterface.islockHumanInterfaceMulitclassOnlyType(connectedLock)) {
			boartType = BoardType.IN;
		}

		return boartType;
	}

	/**
	 * The strategies are checked in a fixed order: dot-net architecture (R8 vs R7 file), board
	 * type, MKII, then BLE selection. The first strategy present decides, and a task with none
	 * uses its plain programming file.
	 */
	private String getProgrammingFileBasedOnActionStrategy(ReaderFirmwareProgrammingTask readerFwTask, BoardType boardType, ReaderFirmwareInfo readerInfo) {
		String programmingAppFile = "";
		if (readerFirmgradeService.hasStrategy(readerFwTask.getReaderFirmwareActionStrategy(), ReaderFirmwareStrategy.DOT_NET_ARCHITECTURE_SAM)) {
			programmingAppFile = isDotNetArchitecture() ? readerFwTask.getReaderFirmwareProgrammingfileR8() : readerFwTask.getReaderFirmwareProgrammingfileR7();
		} else if (readerFirmgradeService.hasStrategy(readerFwTask.getReaderFirmwareActionStrategy(), ReaderFirmwareStrategy.BOARD_TYPE)) {
			programmingAppFile = getAPDUFile(readerFwTask, boardType);
		} else if (readerFirmgradeService.hasStrategy(readerFwTask.getReaderFirmwareActionStrategy(), ReaderFirmwareStrategy.MKII)) {
			programmingAppFile = readerInfo.isMKII() ? readerFwTask.getReaderFirmwareProgrammingfileMKII() : readerFwTask.getReaderFirmwareProgrammingfile();
		} else if (readerFirmgradeService.hasStrategy(readerFwTask.getReaderFirmwareActionStrategy(), ReaderFirmwareStrategy.BLE_SELECTION)) {
			programmingAppFile = getProgrammingFileName(readerFwTask);
		} else {
			programmingAppFile = readerFwTask.getReaderFirmwareProgrammingfile();
		}

		return programmingAppFile;
	}

	/**
	 * A null board type yields a null file, which getProgrammingFilePath passes on as null, so the
	 * APDU task is skipped.
	 */
	private String getAPDUFile(ReaderFirmwareProgrammingTask readerFwTask, BoardType boardType) {
		String file = null;
		if (boardType == null) {
			return file;
		}
		switch (boardType) {
		case IN:
			file = readerFwTask.getReaderFirmwareProgrammingfileIN120();
			break;
		case PN:
			file = readerFwTask.getReaderFirmwareProgrammingfilePN();
			break;
		case PX:
			file = readerFwTask.getReaderFirmwareProgrammingfilePX();
			break;
		default:
			break;
		}
		return file;
	}

	private boolean isFileExist(String assemblyFileName) {
		return LCTUtils.isNotBlank(assemblyFileName) && (new File(assemblyFileName).exists());
	}

	/**
	 * Shows the unsupported-model dialog itself, so callers just return when this is false.
	 */
	private boolean isMulticlassReader() {
		boolean isMulticlassReader = HumanInterface.islockHumanInterfaceMulticlassType(connectedLock);
		if (!isMulticlassReader) {
			LCTOptionPane.showErrorMessageDialog("This lock model does not support Reader Firmware Upgrade. Click on [Ok] to navigate back to the Configuration screen.", getOwner());
		}

		return isMulticlassReader;
	}

	/**
	 * Called from the upload worker thread in executeTask, so the dialog is posted to the FX
	 * thread instead of being shown directly.
	 */
	private void showExeptionOnThread(final String message) {

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				LCTOptionPane.showErrorMessageDialog(message, getOwner());
			}
		});

	}

	private void showInfoOnThread(final String message) {

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				LCTOptionPane.showInfoDialog(message, getOwner());
			}
		});

	}

	/**
	 * Sleeps two seconds on the calling upload thread so the failure status stays visible, then
	 * closes the progress popup on the FX thread, which lets configureReaderFirmware continue in
	 * recovery mode.
	 */
	private void closePopupOnThread() {
		try {
			Thread.currentThread().sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				getController().closeStage();
			}
		});
	}

	private ReaderFirmwareUpgradeProgressPopupController getController() {
		return controller;
	}

	/**
	 * Submits one upload, blocks until it finishes, and returns true only on success, which also
	 * clears samRecoveryStatus. On any failure the executor is shut down and false is returned,
	 * which ends the upload loop.
	 */
	private boolean executeTask(final UploadTask<Void> uploadTask, ExecutorService firmwareUpgradeExecutor) {
		final BooleanProperty executeResult = new SimpleBooleanProperty(false);
		try {

			firmwareUpgradeExecutor.submit(uploadTask);
			uploadTask.get();
			executeResult.set(true);
			samRecoveryStatus.set(false);
		} catch (InterruptedException e) {
			LOGGER.error(ERROR_OCCURRED_WHILE_FIRMWARE_DOWNLOAD, e);
			showExeptionOnThread(OPERATION_INTERRUPTED);
			firmwareUpgradeExecutor.shutdown();
		} catch (ExecutionException e) {
			LOGGER.error(ERROR_OCCURRED_WHILE_FIRMWARE_DOWNLOAD, e);
			// SW 6985 (conditions not satisfied) from the SAM switches to the recovery process
			String samError1 = ERROR_LCT_SERVICE_EXCEPTION + ERROR_SAM_ACEPTED_FAILURE_1;
			// Compared against the ExecutionException's message, which is the cause's toString;
			// see ERROR_LCT_SERVICE_EXCEPTION.
			if (samError1.equals(e.getLocalizedMessage())) {
				LOGGER.error("Expected error , perform recovery process");
				closePopupOnThread();
				samRecoveryStatus.set(true);
			} else {
				showExeptionOnThread(LCTUtils.getExecutionExceptionMessage(e));
				samRecoveryStatus.set(false);
			}

			firmwareUpgradeExecutor.shutdown();
		}
		return executeResult.get();
	}

	/**
	 * Adapts service progress callbacks to an UploadTask. The message-only form reports step
	 * counts kept by the base observer after super records the step, and the two-argument form
	 * reports a fraction of 1, so 0.25 shows a quarter-full bar.
	 */
	private ProcessStatusObserver getNewProgressObserver(final UploadTask<Void> task) {
		return new ProcessStatusObserver() {
			@Override
			public void notifyProgress(String message) {
				super.notifyProgress(message);
				task.updateMessageToTask(message);
				task.updateProgressToTask(getDoneSteps(), getTotalSteps());
			}

			@Override
			public void notifyProgress(String status, double progress) {
				super.notifyProgress(status);
				task.updateMessageToTask(status);
				task.updateProgressToTask(progress, 1d);
			}
		};
	}

	private void createAssemblyUploadTaskIfApplicable(final String assemblyFile, List<UploadTask<Void>> taskLists, final boolean clearAssembly) {
		if (isFileExist(assemblyFile)) {
			UploadTask<Void> fileUploadTask = new UploadTask<Void>(ReaderFirmwareProgramType.ASSEMBLY + "-" + LCTUtils.getFileName(assemblyFile)) {
				@Override
				protected Void call() throws Exception {
					try {
						InactiveTimeoutHandler.INSTANCE.setEnable(false);
						updateMessage("Upgrading Assembly");
						AssemblyFileUploadData data = AssemblyFileUploadData.createAssemblyFileUplaodData(assemblyFile, getNewProgressObserver(this));
						service.sendAssemblyFile(connectedLock, data, clearAssembly);
						return null;
					} finally {
						InactiveTimeoutHandler.INSTANCE.setEnable(true);
					}
				}
			};
			taskLists.add(fileUploadTask);
		}
	}

	/**
	 * Needs both the application file and the loader file. Bootloader mode is read from readerInfo
	 * when the task runs, not when it is created.
	 */
	private void createCoreUploadTaskIfApplicable(final String coreAppFile, final String coreApduFile, List<UploadTask<Void>> taskLists, final FileExtension fileExtension) {
		if (LCTUtils.isNotBlank(coreAppFile) && LCTUtils.isNotBlank(coreApduFile)) {
			UploadTask<Void> fileUploadTask = new UploadTask<Void>(ReaderFirmwareProgramType.CORE + " - " + LCTUtils.getFileName(coreAppFile)) {
				@Override
				protected Void call() throws Exception {
					try {
						InactiveTimeoutHandler.INSTANCE.setEnable(false);
						updateMessage("Upgrading Core");
						ReaderFirmwareFileUploadData coreData = ReaderFirmwareFileUploadData.createNew(coreAppFile, coreApduFile, isDotNetArchitecture(), getNewProgressObserver(this));
						coreData.setBootLoaderMode(readerInfo.isBootLoaderMode());
						coreData.setExtension(fileExtension);
						service.sendCoreFile(connectedLock, coreData);
						return null;
					} finally {
						InactiveTimeoutHandler.INSTANCE.setEnable(true);
					}
				}
			};
			taskLists.add(fileUploadTask);
		}
	}

	/**
	 * Same shape as the core task but sent through sendSnmpFile with the given header and the
	 * reader info captured at creation.
	 */
	private void createSamUploadTaskIfApplicable(final String samAppFile, final String samApduFile, final String headerString, List<UploadTask<Void>> taskLists, final ReaderFirmwareInfo readerInfo,
			final FileExtension fileExtension) {
		if (LCTUtils.isNotBlank(samAppFile) && LCTUtils.isNotBlank(samApduFile)) {
			UploadTask<Void> samFileUploadTask = new UploadTask<Void>(ReaderFirmwareProgramType.SAM + " - " + LCTUtils.getFileName(samAppFile)) {
				@Override
				protected Void call() throws Exception {
					try {
						InactiveTimeoutHandler.INSTANCE.setEnable(false);
						updateMessage("Upgrading SAM");
						ReaderFirmwareFileUploadData samData = ReaderFirmwareFileUploadData.createNew(samAppFile, samApduFile, isDotNetArchitecture(), getNewProgressObserver(this));
						samData.setBootLoaderMode(readerInfo.isBootLoaderMode());
						samData.setExtension(fileExtension);
						service.sendSnmpFile(connectedLock, samData, headerString, readerInfo);
						return null;
					} finally {
						InactiveTimeoutHandler.INSTANCE.setEnable(true);
					}
				}
			};
			taskLists.add(samFileUploadTask);
		}

	}

	/**
	 * Inner, non-static Task that carries a display name for the summary and progress popups. The
	 * constructor sets "Not Started" at progress 0/1, and a state listener replaces the message on
	 * scheduling, success and failure. The public update methods expose Task's protected updaters
	 * to progress observers.
	 */
	public abstract class UploadTask<V> extends Task<V> {
		private String taskName;

		public UploadTask(String taskName) {
			this.taskName = taskName;
			this.updateMessage("Not Started");
			this.updateProgress(0, 1);
			this.stateProperty().addListener(new ChangeListener<Worker.State>() {
				@Override
				public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldState, Worker.State newState) {
					switch (newState) {
					case READY:
					case SCHEDULED:
						UploadTask.this.updateMessage("Upload Scheduled.");
						break;
					case SUCCEEDED:
						UploadTask.this.updateMessage("Upload Successful.");
						break;
					case FAILED:
						UploadTask.this.updateMessage("Upload Failed.");
						break;
					default:
						break;
					}
				}
			});
		}

		public void updateMessageToTask(String message) {
			updateMessage(message);
		}

		/**
		 * Boxed parameters are unboxed into updateProgress, so a null value would throw.
		 */
		public void updateProgressToTask(Double done, Double total) {
			updateProgress(done, total);
		}

		public String getTaskName() {
			return this.taskName;
		}
	}

	@FXML
	public void defaultView() {
		clearPreSelectedFields();
		lockDiagnosticTabController.loadLockConfigurationList(true);
	}

	/**
	 * Checks the lock model and controller firmware, opens the tunnel, fetches reader info behind
	 * a popup and fills the fields. The finally block closes the tunnel, loads the config if the
	 * read succeeded, and restores the last APDU path for this architecture. It ends by refreshing
	 * the token layout.
	 */
	@FXML
	public void deviceInfo() {
		long currTime = System.currentTimeMillis();

		if (!isMulticlassReader()) {
			return;
		}
		// Controllers without the required file-length support are sent back to the configuration
		// list with no tunnel opened.
		if (!FIRMWARE.isValidFirmwareForDesfireFileLength(connectedLock.getFirmwareVersion())) {
			LCTOptionPane.showErrorMessageDialog(
					"The attached lock controller's firmware must be updated before a reader firmware upgrade may be performed. Please upgrade to the latest p07 firmware or greater to upgrade the reader.",
					getOwner());
			clearPreSelectedFields();
			lockDiagnosticTabController.loadLockConfigurationList(true);

			return;
		}
		try {
			if (!openReaderTunnel()) {
				return;
			}
			final Task<ReaderFirmwareInfo> readFirmwareVersionTask = getReaderFirmwareInfoTask();
			final ExecutorService firmwareInfoExecutor = Executors.newSingleThreadExecutor();
			firmwareInfoExecutor.submit(readFirmwareVersionTask);
			try {
				FXUtilities.runAndWait(new Runnable() {
					@Override
					public void run() {
						try {
							LCTOptionPane.showBlockerPopupForBackgroundTask(readFirmwareVersionTask, getOwner(), "Fetching reader firmware version info.", false);
							ReaderFirmwareInfo info = readFirmwareVersionTask.get();
							if (info != null) {
								setFirmwareInfoFields(info);
							}
						} catch (InterruptedException e) {
							firmwareInfoExecutor.shutdown();
						} catch (ExecutionException executionException) {
							String message = String.format(FETCHING_READER_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(executionException));
							LOGGER.error(message, executionException);
							LCTOptionPane.showErrorMessageDialog(message, getOwner());
						}
					}
				});
			} catch (InterruptedException e) {
				String message = "Fetch reader firmware info interrupted";
				LOGGER.error(message, e);
				LCTOptionPane.showErrorMessageDialog(message, getOwner());
			} catch (ExecutionException e) {
				String message = String.format(FETCHING_READER_FIRMWARE_INFO_EXCEPTION, LCTUtils.getExecutionExceptionMessage(e));
				LOGGER.error(message, e);
				LCTOptionPane.showErrorMessageDialog(message, getOwner());
			}
		} finally {
			if (closeTunnel.get()) {
				executeTaskToCloseReaderTunnel(connectedLock);
			}

			closeTunnel.setValue(false);

			if (readerInfo != null) {
				executeTaskToLoadReaderFirmwareConfig(connectedLock);
			}

			String readerApduFilePath = null;
			if (isDotNetArchitecture()) {
				readerApduFilePath = Preferences.userRoot().get(READER_APDU_FILE_LOCATION_REV8, "");
				LOGGER.debug("Revision 8 - : " + readerApduFilePath);
			} else if (!isDotNetArchitecture()) {
				readerApduFilePath = Preferences.userRoot().get(READER_APDU_FILE_LOCATION_REV7, "");
				LOGGER.debug("Revision 7 - : " + readerApduFilePath);
			}

			// Reset to the disabled, deselected state first, so the send pane opens only when a
			// stored path exists.
			applyChangesForAdvancedButton(ButtonPopupResponse.CANCEL);

			if (readerApduFilePath != null && readerApduFilePath.length() > 0) {
				// Choosing OK selects toggle 0, and the toggle listener clears programmingFile, so
				// the path is filled in again after the selection.
				programmingFile.setText(readerApduFilePath);
				applyChangesForAdvancedButton(ButtonPopupResponse.OK);
				LctGuiUtil.populateTextField(readerApduFilePath, programmingFile);

			}
		}

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - currTime;
		LOGGER.info("GetReaderInfoTask total time" + totalTime);
		intilizeToken(token);
	}

	/**
	 * Same read as in deviceInfo but without opening or closing the tunnel;
	 * configureReaderFirmware calls it after reopening the tunnel itself.
	 */
	private void executeTaskToFetchFirmwareVersion() {
		final Task<ReaderFirmwareInfo> readFirmwareVersionTask = getReaderFirmwareInfoTask();
		ExecutorService firmwareInfoExecutor = Executors.newSingleThreadExecutor();
		firmwareInfoExecutor.submit(readFirmwareVersionTask);
		try {
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					try {
						LCTOptionPane.showBlockerPopupForBackgroundTask(readFirmwareVersionTask, getOwner(), "Fetching reader firmware version info.", false);
						ReaderFirmwareInfo info = readFirmwareVersionTask.get();
						if (info != null) {
							setFirmwareInfoFields(info);
						}
					} catch (InterruptedException e) {
						firmwareInfoExecutor.shutdown();
					} catch (ExecutionException executionException) {
						LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(executionException), getOwner());
						firmwareInfoExecutor.shutdown();
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			String message = "Exception occured while reading reader firmware info.";
			LOGGER.error(message, e);
			LCTOptionPane.showErrorMessageDialog(message, getOwner());
		} finally {
			firmwareInfoExecutor.shutdownNow();
		}
	}

	/**
	 * Creates its own LockConfigurationService inside the task rather than using the field, and
	 * returns whatever the service reports, which may be null.
	 */
	private Task<ReaderFirmwareInfo> getReaderFirmwareInfoTask() {
		return new Task<ReaderFirmwareInfo>() {
			@Override
			protected ReaderFirmwareInfo call() throws LCTServiceException {
				ReaderFirmwareInfo info = null;
				try {
					InactiveTimeoutHandler.INSTANCE.setEnable(false);
					ConfigurationStatusObserver observer = new ConfigurationStatusObserver() {
						@Override
						public void notifyStatus(String status) {
							updateMessage(status);
						}
					};
					LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
					info = service.getReaderFirmwareInfo(connectedLock, observer);
				} finally {
					InactiveTimeoutHandler.INSTANCE.setEnable(true);
				}
				return info;
			}
		};
	}

	/**
	 * Joins the firmware folder from the registry with the loader file name. It is passed as the
	 * loader for the manual SNMP upload.
	 */
	private String getDefaultLoaderFile() {

		String defaultSnmpLoader = LCTUtils.getFirmwareFileLocationFromRegistry() + File.separatorChar + "HIDSwitchToSnmpLoaderHIDFactoryKeys.apdu";

		if (isDotNetArchitecture()) {
			defaultSnmpLoader = LCTUtils.getFirmwareFileLocationFromRegistry() + File.separatorChar + "HIDSwitchToSnmpLoaderHIDFactoryKeys.apdu";
		}

		return defaultSnmpLoader;
	}

	/**
	 * Owner stage for every dialog; requires setLockDiagnosticTabController to have been called.
	 */
	private Stage getOwner() {
		return lockDiagnosticTabController.getBaseLayoutController().getOwner();
	}

	public void populateFields(ConnectedLock lock) {
		this.connectedLock = lock;
		clearPreSelectedFields();
	}

	/**
	 * Also resets readerInfo, so the architecture, BLE and purge helpers read false until the next
	 * successful read.
	 */
	private void clearPreSelectedFields() {
		readerInfo = null;
		bodyTypeCore.clear();
		cpuTypeCore.clear();
		cpuTypeSam.clear();
		frimwareIdCore.clear();
		frimwareIdSam.clear();
		revisionCore.clear();
		serialNumber.clear();
		bleVersion.clear();
		revisionSam.clear();

		programmingFile.setEffect(null);
		errorLabelInfo.setVisible(false);
		programmingFile.clear();
		deSelectFirstFileTypeRadio();
		readerFirmwareVersions.getSelectionModel().clearSelection();
	}

	private void setInitialDirectory(LCTFileChooser fileChooser) {
		String fileFolder = getLastBrowsedFirmwareFileDirectory();
		fileChooser.setInitialDirectory(new File(fileFolder));
	}

	private File getBrowseFile(LCTFileChooser fileChooser) {
		return fileChooser.showOpenDialog(getOwner());
	}

	/**
	 * Shares one registry entry across SNMP, APDU and assembly browsing.
	 */
	private void updateLastBrowsedReaderDirectoryInRegistry(String value) {
		WindowRegistry.put("AdvanceReaderFilesLocation", "assaabloyaehg.lct.advance.reader.files.location", value);
	}

	private String getLastBrowsedFirmwareFileDirectory() {
		return WindowRegistry.get("AdvanceReaderFilesLocation", "assaabloyaehg.lct.advance.reader.files.location");
	}

	public void setTabController(LockConfigurationDetailController tabController) {
		this.tabController = tabController;
	}

	/**
	 * readerInfo is replaced even when info is null, which blocks programming until a later read
	 * succeeds.
	 */
	private void setFirmwareInfoFields(ReaderFirmwareInfo info) {

		if (null != info) {
			revisionSam.setText(info.getSamRevision());
			frimwareIdSam.setText(info.getSamFirmwareId());
			cpuTypeSam.setText(info.getSamCpuType());
			serialNumber.setText(info.getSamSerialNumber());
			bleVersion.setText(info.getBleVersion());
			if (!info.isBle()) {
				bleVersion.setVisible(false);
				bleVersionLabel.setVisible(false);
			} else {
				bleVersion.setVisible(true);
				bleVersionLabel.setVisible(true);
			}
			revisionCore.setText(info.getCoreRevision());
			bodyTypeCore.setText(info.getCoreBoradType());
			frimwareIdCore.setText(info.getCoreFirmwareId());
			cpuTypeCore.setText(info.getCoreCpuType());
		}
		readerInfo = info;
	}

	/**
	 * Selecting the first entry gives the version list a value, because configureReaderFirmware
	 * rejects a null selection.
	 */
	private void populateReaderFirmwareVersions(boolean isDotNetArch, boolean isSupportsBle, boolean mkII) {

		if (config != null) {
			readerFirmwareVersions.setItems(FXCollections.observableArrayList(getApplicableFirmwareVersionList(isDotNetArch, isSupportsBle, mkII)));
			readerFirmwareVersions.getSelectionModel().selectFirst();
		}
	}

	private void filterVersions(List<ReaderFirmwareVersion> readerVersions) {
		for (Iterator<ReaderFirmwareVersion> iterator = readerVersions.iterator(); iterator.hasNext();) {
			ReaderFirmwareVersion readerFirmwareVersion = iterator.next();
			if (!readerFirmwareVersion.isSupportsBle()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes versions whose non-null credential-controller, Blue Diamond or BLE flag differs from
	 * the reader. It removes them through the iterator of the list returned by config, and null
	 * flags keep the version for any reader.
	 */
	private List<ReaderFirmwareDisplayVersion> getApplicableFirmwareVersionList(boolean isDontNetArch, boolean isBle, boolean mkII) {
		List<ReaderFirmwareType> readerFwTypes = null;
		List<ReaderFirmwareVersion> listReaderVersions = config.getReaderFirmwareVersions().getReaderFirmwareVersion();

		boolean credentialController = mkII;
		boolean blueDiamond = HumanInterface.islockHumanInterfaceBDType(connectedLock);

		for (Iterator<ReaderFirmwareVersion> iterator = listReaderVersions.iterator(); iterator.hasNext();) {
			boolean isValid = false;
			ReaderFirmwareVersion readerFirmwareVersion = iterator.next();
			if ((readerFirmwareVersion.isCredentialController() != null && !readerFirmwareVersion.isCredentialController().equals(credentialController)) || (readerFirmwareVersion.isBlueDiamond() != null && !readerFirmwareVersion.isBlueDiamond().equals(blueDiamond)) || (readerFirmwareVersion.isSupportsBle() != null && !readerFirmwareVersion.isSupportsBle().equals(isBle)))
				iterator.remove();
		}
		return ReaderFirmwareDisplayVersion.convertToUIDisplayVersions(listReaderVersions);
	}

	private void filterBluetoothVersions(List<ReaderFirmwareVersion> readerVersions) {
		for (Iterator<ReaderFirmwareVersion> iterator = readerVersions.iterator(); iterator.hasNext();) {
			ReaderFirmwareVersion readerFirmwareVersion = iterator.next();
			if (!readerFirmwareVersion.isSupportsBle()) {
				iterator.remove();
			}
		}
	}

	@FXML
	public void browseSelectedFile() {
		if (apduRadioButton.isSelected()) {
			browseApduFile();
		} else if (snmpRadioButton.isSelected()) {
			browseSnmpFile();
		} else if (assemblyRadioButton.isSelected()) {
			browseAssemblyDataFile(programmingFile);
		}
	}

	/**
	 * Casts the selected toggle to a RadioButton and reads its label for messages; no selection
	 * would throw here.
	 */
	private String getSelectedFileTypeText() {
		RadioButton selectedRadio = (RadioButton) programmingFileToggleGroup.getSelectedToggle();
		return selectedRadio.getText();
	}

	/**
	 * Builds at most one assembly task, with clearing on, and runs it behind a progress popup. A
	 * path that does not exist creates no task, so nothing is sent and no message is shown.
	 */
	private void sendAssemblyFile(String assemblyFileName) throws InterruptedException, ExecutionException {
		final List<UploadTask<Void>> taskList = new ArrayList<>();
		createAssemblyUploadTaskIfApplicable(assemblyFileName, taskList, true);
		final ExecutorService sendFileExec = Executors.newSingleThreadExecutor();
		for (final UploadTask<Void> uploadTask : taskList) {
			sendFileExec.submit(uploadTask);
			FXUtilities.runAndWait(new Runnable() {
				@Override
				public void run() {
					LCTOptionPane.showBlockerProgressPopupForBackgroundTask(uploadTask, getOwner(), "Sending Assembly File", false);
					try {
						uploadTask.get();
						LCTOptionPane.showMessageDialog("Successfully sent Assembly file.", getOwner());
					} catch (CancellationException ce) {
						sendFileExec.shutdownNow();
					} catch (InterruptedException e) {
						sendFileExec.shutdownNow();
					} catch (ExecutionException e) {
						LOGGER.error("Error occured while sending  Assembly file.", e.getCause());
						LCTOptionPane.showErrorMessageDialog(LCTUtils.getExecutionExceptionMessage(e), getOwner());
					} finally {
						sendFileExec.shutdown();
					}
				}
			});
		}
	}

	/**
	 * Any change of file type clears the chosen path and its error state, so a file picked for one
	 * type is never sent as another.
	 */
	private void addChangeListenerToFileTypeRadio() {

		ChangeListener<Toggle> listener = new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observable, Toggle oldToggle, Toggle newToggle) {
				programmingFile.clear();
				LctGuiUtil.markFieldAsValid(programmingFile);
				errorLabelInfo.setVisible(false);
			}
		};
		programmingFileToggleGroup.selectedToggleProperty().addListener(listener);
	}

	private void deselectFirstFileTypeRadio() {
		programmingFileToggleGroup.getToggles().get(0).setSelected(false);
		programmingFileToggleGroup.getToggles().get(1).setSelected(false);
		programmingFileToggleGroup.getToggles().get(2).setSelected(false);

	}

	private void selectFirstFileTypeRadio() {
		programmingFileToggleGroup.getToggles().get(0).setSelected(true);

	}

	/**
	 * Assembly uploads are allowed only on dot-net architecture readers.
	 */
	private void disableAssemblyTypeFileRadio() {
		assemblyRadioButton.setDisable(!isDotNetArchitecture());
	}

	private void deSelectFirstFileTypeRadio() {
		if (programmingFileToggleGroup.getSelectedToggle() != null) {
			programmingFileToggleGroup.getSelectedToggle().setSelected(false);
		}
	}

	public void setSelectedLock(ConnectedLock selectedLock) {
		this.connectedLock = selectedLock;
	}

	public void setLockDiagnosticTabController(LockDiagnosticTabController lockDiagnosticTabController) {
		this.lockDiagnosticTabController = lockDiagnosticTabController;
	}

	public void loadLockDetailsForAdvancedReaderSetup() {
		lockName.setText(connectedLock.getName());
		lockSerialNum.setText(connectedLock.getSerialNumber());
		networkProfile.setText(connectedLock.getProfile());
		firmwareVersion.setText(connectedLock.getFirmwareVersion());
		connection.setText(LctGuiUtil.getLockConnectionType(connectedLock));
		configured.setText(connectedLock.isConfigured() ? "Yes" : "No");
		configuredUpdatedDate.setText(connectedLock.getLastConfiguredDate());

	}

	/**
	 * True when any line contains the "[MIBVersion]" or "[SnmpPacket]" section marker. A read
	 * failure shows an error, marks the field invalid and returns false.
	 */
	private boolean isConfigBaseSNMP(String selectedFileName) {
		boolean isConfigBaseSNMP = false;
		try {
			if (LCTUtils.isNotBlank(selectedFileName)) {
				List<String> lines = LCTUtils.readAllLines(selectedFileName);
				for (String line : lines) {
					if (line.contains("[MIBVersion]") || line.contains("[SnmpPacket]")) {
						isConfigBaseSNMP = true;
						break;
					}
				}
			}
		} catch (IOException e) {
			LCTOptionPane.showErrorMessageDialog("Error while reading selected file.", getOwner());
			LctGuiUtil.markFieldAsInvalid(programmingFile, "Error while reading selected file.");
			isConfigBaseSNMP = false;
		}
		return isConfigBaseSNMP;
	}

	/**
	 * For lines containing E:, U:, N: and O: in that order, takes the text between the last "O:"
	 * and the last comma. For example, "...O:1A54," gives "1A54", which ends in 54 and is rejected
	 * on a dot-net reader, while an ending of 5F is rejected on other readers. Once false, the
	 * result never returns to true.
	 */
	private boolean validateSnmpFileIsComptibleWithReader(String selectedFileName) throws IOException {
		Boolean isvalid = true;
		List<String> fileData = LCTUtils.readAllLines(selectedFileName);
		for (String readSingleLine : fileData) {
			if (readSingleLine.matches("(.*)E:(.*)U:(.*)N:(.*)O:(.*)")) {
				String oidRevision = readSingleLine.substring(readSingleLine.lastIndexOf("O:") + 2, readSingleLine.lastIndexOf(","));
				if (oidRevision.endsWith("54") && this.isDotNetArchitecture()) {
					isvalid = false;
				} else if (oidRevision.endsWith("5F") && !this.isDotNetArchitecture()) {
					isvalid = false;
				}
			}
		}
		return isvalid;

	}

	/**
	 * Applies the same line check as the SNMP validator, and it also stores the path under both
	 * preference keys whatever the result, so deviceInfo offers it again on the next read.
	 */
	private boolean validateApduFileIsComptibleWithReader(String selectedFileName) throws IOException {
		Boolean isvalid = true;
		if (selectedFileName.contains("SE32ConfigBasev1.1.apdu")) {
			Preferences.userRoot().put(READER_APDU_FILE_LOCATION_REV8, selectedFileName);
			Preferences.userRoot().put(READER_APDU_FILE_LOCATION_REV7, selectedFileName);
			isvalid = true;
		}

		List<String> fileData = LCTUtils.readAllLines(selectedFileName);
		for (String readSingleLine : fileData) {
			if (readSingleLine.matches("(.*)E:(.*)U:(.*)N:(.*)O:(.*)")) {
				String oidRevision = readSingleLine.substring(readSingleLine.lastIndexOf("O:") + 2, readSingleLine.lastIndexOf(","));
				if (oidRevision.endsWith("54") && this.isDotNetArchitecture()) {
					isvalid = false;
				} else if (oidRevision.endsWith("5F") && !this.isDotNetArchitecture()) {
					isvalid = false;
				}
			}
		}

		Preferences.userRoot().put(READER_APDU_FILE_LOCATION_REV8, selectedFileName);
		Preferences.userRoot().put(READER_APDU_FILE_LOCATION_REV7, selectedFileName);
		return isvalid;

	}

	/**
	 * Builds the time zone label that validateToken compares against the token, using the raw
	 * offset plus DST when in effect. For example, -18000000 ms gives "UTC-05:00" and +19800000 ms
	 * gives "UTC 05:30". A non-negative offset gets a space, not a plus sign.
	 */
	public String getOffSet() {
		Calendar c = Calendar.getInstance();
		System.out.println("current: " + c.getTime());

		TimeZone z = c.getTimeZone();
		int offset = z.getRawOffset();
		if (z.inDaylightTime(new Date())) {
			offset = offset + z.getDSTSavings();
		}
		int offsetHrs = offset / 1000 / 60 / 60;
		int offsetMins = offset / 1000 / 60 % 60;

		System.out.println("offset: " + offsetHrs);
		System.out.println("offset: " + offsetMins);

		int offsetInMillis = z.getOffset(c.getTimeInMillis());

		String offset1 = String.format("%02d:%02d", Math.abs(offset / 3600000), Math.abs(offset / 60000 % 60));
		offset1 = "UTC" + (offsetInMillis >= 0 ? " " : "-") + offset1;

		return offset1;
	}

	/**
	 * Records the MAC address of the interface holding the local host address as uppercase hex
	 * pairs joined by hyphens, for example bytes 0A and 1B give "0A-1B". The token is Base64 text
	 * split on "::" into at least three parts. The passphrase is the MAC with spaces plus a space
	 * plus part 0, and decrypting must yield "date::zone". The token is valid only if that date
	 * equals today's yyyy-MM-dd and that zone equals getOffSet().
	 */
	public void validateToken(String tempToken) {
		String macAddress = null;
		try {
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);

			StringBuilder sb = new StringBuilder();
			byte[] mac = network.getHardwareAddress();

			for (int i = 0; i < mac.length; i++) {
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
			}
			String macAdd = sb.toString();
			System.out.println("Current MAC address : " + macAdd);
			tokenValidityMap.put("macAddress", macAdd);

			macAddress = macAdd.replace('-', ' ');
			// An empty token is invalid with an empty message, so the locked layout shows no
			// error.
			if (StringUtils.isEmpty(tempToken)) {
				tokenValidityMap.put("tokenValidity", "false");
				tokenValidityMap.put("message", "");

			} else {

				String[] tokenData = new String(Base64.decodeBase64(tempToken)).split("::");
				String passPhrase = macAddress + " " + tokenData[0];
				String[] dateTimezone = AesUtil.decrypt(tokenData[0], tokenData[1], passPhrase, tokenData[2]).split("::");

				Calendar calendar = new GregorianCalendar();
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				System.out.println(calendar.getTimeZone().getDisplayName());
				System.out.println(calendar.getTimeZone().getDefault());

				String systemTimezone = getOffSet();
				LOGGER.info("System date : " + dateFormat.format(calendar.getTime()) + " token date :  " + dateTimezone[0]);
				LOGGER.info("System TimeZone : " + systemTimezone + " token TimeZone :  " + dateTimezone[1]);
				if ((dateFormat.format(calendar.getTime())).equals(dateTimezone[0]) && dateTimezone[1].contentEquals(systemTimezone)) {
					tokenValidityMap.put("tokenValidity", "true");
					token = tempToken;

				} else {
					LOGGER.error("Token invalid for current date and timezone.");
					tokenValidityMap.put("tokenValidity", "false");
					tokenValidityMap.put("message", "Token invalid for current date and timezone.");
				}
			}

		} catch (UnknownHostException | SocketException e) {
			LOGGER.error("Could not fetch MAC Address", e);
			tokenValidityMap.put("tokenValidity", "false");
			tokenValidityMap.put("message", "Could not fetch MAC Address");
		} catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
			LOGGER.error("Unparsable token.", e);
			tokenValidityMap.put("tokenValidity", "false");
			tokenValidityMap.put("message", "Unparsable token.");
		} catch (Exception e) {
			LOGGER.error("Error preparing/processing token validation.", e);
			tokenValidityMap.put("tokenValidity", "false");
			tokenValidityMap.put("message", "Error preparing/processing token validation.");
		}

	}

	/**
	 * Updates the in-memory lock cache first, then writes the whole configuration file; a parse
	 * failure is reported through the exception handler with the owner stage.
	 */
	public void saveLockConfiguration(ConnectedLock selectedLock) {
		ConfigurationFile.saveLockInMemory(selectedLock);
		saveFile();

	}

	private void saveFile() {
		try {
			ConfigurationFile.save();
		} catch (ConfigurationFileParseException e) {
			LCTExceptionHandler.handleException("Internal Error Occurred while saving file.", e, getOwner());
			LOGGER.error("Internal Error Occurred while saving file.", e);
		}

	}

}
