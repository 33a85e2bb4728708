/*
 * Shows the selected lock's details and its credential controller's hardware version, firmware
 * version and serial number, and lets the user flash a chosen firmware image onto it. The parent
 * tab passes in the lock with setSelectedLock and itself with setLockDiagnosticTabController. The
 * owner Stage for every helper dialog is reached through that parent, so both setters must run
 * before readFirmwareVersion, populateFields or the FXML actions. readFirmwareVersion clears the
 * fields and re-reads the device info, and populateFields fills the version drop-down from the
 * service. programCredentialCtrl flashes the selected version, then reads the device info again so
 * the fields show what the device now reports.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.helper.CcFifmwareUpgradeHelper;
import com.assaabloy.lct.ui.service.LockExecutorFactory;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives the Credential Controller (dpimage) firmware upgrade flow.
 *
 * <p>The controller itself holds no device I/O logic; it dispatches
 * to {@link CcFifmwareUpgradeHelper} (which reads the device info and
 * flashes the firmware) and to {@link LockConfigurationService} (the firmware-version
 * discovery used to populate {@link #CCFirmwareVersions}).</p>
 */
public class CredentialControllerFirmwareUpgradeController implements Initializable {

    private static final String FETCHING_CC_FIRMWARE_INFO_EXCEPTION = "Failed to fetch credential controller firmware info: %1$s";
    private static final String FIRMWARE_UPLOAD_SUCCESSFULLY = "Credential controller firmware upload completed successfully.";
    private static final Logger LOGGER = LoggerFactory.getLogger(CredentialControllerFirmwareUpgradeController.class);
    /**
     * File name looked for inside each version folder; getFirmwareFileName appends it to the
     * configured location and the version.
     */
    private static final String FIRMWARE_CC = "dpimage.bin";
    private static final String VERSION_TAG = "";

    @FXML
    private ResourceBundle resources;
    @FXML
    private URL location;
    @FXML
    private TextField ccFirmwareVersion;
    @FXML
    private GridPane checkingtesting;
    @FXML
    private Label configured;
    @FXML
    private Label configuredUpdatedDate;
    @FXML
    private Label connection;
    @FXML
    private VBox credentialControllerUpgradeContainer;
    @FXML
    private Label errorLabelInfo;
    @FXML
    private Label firmwareVersion;
    @FXML
    private TextField hardwareVersion;
    @FXML
    private TextField hiddenIsDotNetArchitecture;
    @FXML
    private Label lockName;
    @FXML
    private Label lockSerialNum;
    @FXML
    private Label networkProfile;
    @FXML
    private Button programCredentailController;
    @FXML
    private ToggleGroup programmingFileToggleGroup;
    @FXML
    private ComboBox<String> CCFirmwareVersions;
    @FXML
    private GridPane sendFileContainer;
    @FXML
    private TextField serialNumber;

    /** The selected lock. */
    private ConnectedLock connectedLock;
    /**
     * Last info stored by setFirmwareInfoFields, or null after clearPreSelectedFields or after a
     * read that returned nothing.
     */
    private CredentialContollerInfo credentialControllerInfo;
    /** Parent tab controller; used to reach back to the lock list and to the base layout for dialog owner. */
    private LockDiagnosticTabController lockDiagnosticTabController;
    private LockConfigurationTabController configurationTabController;
    /**
     * Created in initialize and used for both the version list and the flash; deviceInfo builds
     * its own instance instead of using this one.
     */
    private LockConfigurationService service;

    private final SimpleBooleanProperty firmwareUpgradeSucess = new SimpleBooleanProperty();
    private Boolean isCcAvailable;

    public void initialize(URL url, ResourceBundle resourceBundle) {
        LctGuiUtil.getNodesOfType(credentialControllerUpgradeContainer, Control.class);
        // Because the service is created here, populateFields needs FXML loading to have run
        // initialize first, or service is still null.
        service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        LctGuiUtil.getNodesOfType(credentialControllerUpgradeContainer, Control.class);
    }

    /**
     * Hands the dpimage file of the selected firmware version to the helper for
     * the device flash, then re-reads the device info.
     */
    @FXML
    void programCredentialCtrl(ActionEvent event) {
        // Nothing is flashed when no version is selected. That is also the state after
        // clearPreSelectedFields and when the version list is empty.
        String version = CCFirmwareVersions.getValue();
        if (version == null) {
            return;
        }
        // Path to the dpimage file of the selected version
        String firmwareFile = getFirmwareFileName(version);
        
        CcFifmwareUpgradeHelper CcFwHelper = LockExecutorFactory.createCcFifmwareCheckHelperInstance();
        // The helper receives the version string, the full image path, the lock, the owner window
        // and the service it needs for the device exchange.
        CcFwHelper.executeFirmwareUpgradeTask(version, firmwareFile,
                                                 connectedLock, getOwner(),service,true);
        // Re-reading afterwards replaces the hardware, firmware and serial fields with the values
        // the device reports after the flash.
        deviceInfo();
    }
    private String getFirmwareFileName(String version) {
    	
    	// Example: with version "2.1" the path is the configured location, a separator, "2.1", a
    	// separator and "dpimage.bin". Each version therefore has its own folder holding a file
    	// with the same name.
    	String firmareFileLocation = LctConfiguration.getCCFirmareFileLocation() + File.separator+version+ File.separator +FIRMWARE_CC;
    
    	return firmareFileLocation;
    
    }
    @FXML
    void defaultView(ActionEvent event) {
        // Resetting first leaves no stale controller info or version selection behind when the
        // user comes back to this view.
        clearPreSelectedFields();
        // Hands control back to the parent tab, which reloads its lock configuration list.
        lockDiagnosticTabController.loadLockConfigurationList(true);
    }

    /**
     * Binds the selected lock into this controller.
     */
    public void setSelectedLock(ConnectedLock selectedLock) {
        this.connectedLock = selectedLock;
    }

    public void setLockDiagnosticTabController(LockDiagnosticTabController lockDiagnosticTabController) {
        this.lockDiagnosticTabController = lockDiagnosticTabController;
    }


    /**
     * Populate the top lock-info panel (lock name, serial, profile, firmware,
     * connection type, configured flag, last-configured date) from the lock.
     */
    public void loadLockDetailsForCredentialControllerSetup() {
        // Reads straight from connectedLock, so setSelectedLock must have been called first; the
        // configured flag is shown as "Yes" or "No".
        lockName.setText(connectedLock.getName());
        lockSerialNum.setText(connectedLock.getSerialNumber());
        networkProfile.setText(connectedLock.getProfile());
        firmwareVersion.setText(connectedLock.getFirmwareVersion());
        connection.setText(LctGuiUtil.getLockConnectionType(connectedLock));
        configured.setText(connectedLock.isConfigured() ? "Yes" : "No");
        configuredUpdatedDate.setText(connectedLock.getLastConfiguredDate());
    }

    public void readFirmwareVersion() {
    	System.out.println("Load CC Setup Tab");
    	
        // Clearing first means the fields stay empty if the lock turns out to have no credential
        // controller.
        clearPreSelectedFields();
        deviceInfo();
    }

    @FXML
    void deviceInfo() {
       
        // Read the deployed credential controller firmware info
        CcFifmwareUpgradeHelper CcFwHelper = LockExecutorFactory.createCcFifmwareCheckHelperInstance();
        LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        
        // The device is first asked whether a credential controller is present. The info task runs
        // only when it is, so a lock without one leaves the fields as they were.
        Boolean isCcAvailable = CcFwHelper.isCredentialController(getOwner(), connectedLock, true, service);
        if(! isCcAvailable)
           isCcAvailable = false;
        else
        {
        	CredentialContollerInfo info = CcFwHelper.executeCcFwDeviceInfoTask( connectedLock, getOwner(), service, true);
        	setFirmwareInfoFields(info);
 
        }

    }
    
    protected void setFirmwareInfoFields(CredentialContollerInfo info)
    {
    	// A null info leaves the text fields untouched, but the stored info is still replaced with
    	// null below.
    	if(info != null)
    	{

    		hardwareVersion.setText(info.getHardwareVersion());
    		ccFirmwareVersion.setText(info.getFirmwareVersion());
    		serialNumber.setText(info.getSerialNumber());
    	}
    		
    	credentialControllerInfo = info;
    }

    
    private Stage getOwner() {
    	// The dialog owner comes from the parent's base layout, so a missing parent controller
    	// makes this throw.
    	return lockDiagnosticTabController.getBaseLayoutController().getOwner();
    }
    private void clearPreSelectedFields() {
    	credentialControllerInfo=null;
    	hardwareVersion.clear();
    	serialNumber.clear();
    	ccFirmwareVersion.clear();
    	// This is the only place the error label is hidden again after populateAvailableFirmwares
    	// has shown it.
    	errorLabelInfo.setVisible(false);
    	// With the selection cleared, programCredentialCtrl returns early until a version is
    	// picked again.
    	CCFirmwareVersions.getSelectionModel().clearSelection();
    }
    
    /*
     * Populate firmware combobox
     */
    
	public void populateFields() {
		// A failure to read the versions is logged and reported through the shared exception
		// handler in a dialog owned by the main stage. The drop-down then keeps its previous
		// items.
		try {
				// populate combobox with available firmwares
			populateAvailableFirmwares();
		} catch (LCTServiceException e) {
			LOGGER.error("Exception occurred while fetching firmwares from disk.", e);
			LCTExceptionHandler.handleException(e, getOwner());
		}

	}
	
    private void populateAvailableFirmwares() throws LCTServiceException {
		// The current version passed to the service is always null here.
		String currentFirmwareVersion =  null;
		List<String> firmwareVersions =
				service.getApplicableCredentialCtrlFwVersions(currentFirmwareVersion);
		boolean isEmpty = firmwareVersions.isEmpty();
		// An empty list disables the program button and shows the error text; a non-empty list
		// enables it again.
		programCredentailController.setDisable(isEmpty);
		if (isEmpty) {
			errorLabelInfo.setText("No Firmware Found : Firmware Upload Not Allowed");
			errorLabelInfo.setVisible(true);
		}
		
		// setAll replaces the old items rather than appending, so repeated calls do not duplicate
		// versions.
		CCFirmwareVersions.getItems().setAll(firmwareVersions);
		// pre-select the drop down item
		if (!(isEmpty)) {
			// The first version returned is preselected, so programming can start without the user
			// touching the drop-down.
			CCFirmwareVersions.setValue(firmwareVersions.get(0));
		}
	}

	public LockConfigurationTabController getConfigurationTabController() {
		return configurationTabController;
	}


	public void setConfigurationTabController(LockConfigurationTabController configurationTabController) {
		this.configurationTabController = configurationTabController;
	}

}
