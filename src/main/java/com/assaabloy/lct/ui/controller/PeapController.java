/*
 * Edits the PEAP Wi-Fi security settings of a profile: a CA certificate path, identity, password,
 * phase 1 and phase 2 option strings, two checkboxes and a connection-speed radio pair. initialize
 * fills the combo boxes, groups the radio buttons and builds the validator, and it must run before
 * the other methods. populateFieldsFromProfile and populateProfileFromFields copy values between
 * the controls and the profile's Peap object. When saving, the certificate file is read and stored
 * as Base64 text. warn then reads that saved Peap to decide whether a missing-certificate warning
 * is needed.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.NetworkConnectionProtocol;
import com.assaabloy.lct.model.generated.Peap;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.model.Warnable;
import com.assaabloy.lct.ui.model.WarningResponse;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FileValidator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PeapController implements Initializable, ProfileFieldsController, Warnable {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(PeapController.class);
	@FXML private GridPane peapContainer;
	@FXML private TextField caCertFile;
	@FXML private Button browseCAFileButton;
	
	
	@FXML private ComboBox<String> eapPhase1;
	
	@FXML private PasswordField eapPasswordPeap;
	@FXML private TextField eapIdentityPeap;
	
	
	@FXML private RadioButton connectionSpeedAuto;
	@FXML private RadioButton connectionSpeedBOnly;
	private ToggleGroup connectionSpeedGroup;
	
	
	@FXML private ComboBox<String> eapPhase2;
	private CompositeValidator validator;
	
	
	@FXML
	private CheckBox validateServerCertCheckbox;
	
	@FXML
	private CheckBox useAnonIdCheckbox;
	
	private static final String AUTHHEAP_MD5 = "autheap=MD5";
	
	private static final String AUTHEAP_MSCHAPV2 = "autheap=MSCHAPV2";
	
	private static final String AUTH_MSCHAPV2 = "auth=MSCHAPV2";
	
	private static final String AUTH_EAP_GTC = "auth=EAP-GTC";
	
	private static final String CRYPTO_BINDING_2= "crypto_binding=2";
	
	private static final String CRYPTO_BINDING_1= "crypto_binding=1";
	
	private static final String CRYPTO_BINDING_0= "crypto_binding=0";
	
	private static final String RESULT_IND_1= "result_ind=1";
	
	private static final String INCLUDE_TLS_LENGTH_1= "include_tls_length=1";
	
	private static final String PEAP_OUTER_SUCCESS_0= "peap_outer_success=0";
	
	private static final String PEPVER_1 = "peapver=1";
	
	private static final String PEAPVER_0 = "peapver=0";
	
	private static final String PEAPLABEL_1= "peaplabel=1";
	
	private static final String PEAPLABEL_0= "peaplabel=0";
	

	@Override
	public void initialize(URL url, ResourceBundle rb) {
		// The first entry of each list is also the value that resetFields restores, so the
		// defaults must stay members of these lists.
		ObservableList<String> eapPhase1Values = FXCollections.observableArrayList(PEAPLABEL_0, PEAPLABEL_1, PEAPVER_0, PEPVER_1,
				PEAP_OUTER_SUCCESS_0, INCLUDE_TLS_LENGTH_1, RESULT_IND_1, CRYPTO_BINDING_0, CRYPTO_BINDING_1, CRYPTO_BINDING_2);
		eapPhase1.getItems().removeAll(eapPhase1Values);
		eapPhase1.setItems(eapPhase1Values);
		eapPhase1.setValue(PEAPLABEL_0);
		
		ObservableList<String> eapPhase2Values = FXCollections.observableArrayList(AUTH_MSCHAPV2,AUTHEAP_MSCHAPV2, AUTHHEAP_MD5, AUTH_EAP_GTC);
		eapPhase2.setItems(eapPhase2Values);
		eapPhase2.setValue(AUTH_MSCHAPV2);
		
		// The group lives only in this controller, so exactly one of the two speed buttons is
		// selected at a time, starting with automatic.
		connectionSpeedGroup = new ToggleGroup();
		connectionSpeedAuto.setToggleGroup(connectionSpeedGroup);
		connectionSpeedBOnly.setToggleGroup(connectionSpeedGroup);
		connectionSpeedGroup.selectToggle(connectionSpeedAuto);
		
		// Validation covers the identity, the password and, through the added FileValidator, the
		// CA certificate path; validate() reports this combined result.
		validator = new CompositeValidator(eapIdentityPeap, eapPasswordPeap);
		validator.addValidator(new FileValidator(caCertFile));
		LctGuiUtil.getNodesOfType(peapContainer, Control.class);
	}

	@FXML
	private void browseCACertificateFile(ActionEvent event) {
		this.browseCertificateFile(this.caCertFile,
				"Browse CA Certificate File");
	}

	
	/**
	 * The chosen file's directory is stored under a per-user Preferences key, so the next browse
	 * dialog opens there; the first time, it opens in the user's home directory. If the dialog is
	 * cancelled, the text field and the stored directory stay unchanged.
	 */
	private void browseCertificateFile(final TextField configFileLocation,String title) {
		LCTFileChooser fileChooser = new LCTFileChooser();
		fileChooser.setTitle(title);

		String certificateLoc = Preferences.userRoot().get("LCT_CERTIFICATE_LAST_LOC", "");
		if(StringUtils.isEmpty(certificateLoc)){
			fileChooser.setInitialDirectory(new File(LCTUtils.USER_HOME_LOC));
		} else {
			fileChooser.setInitialDirectory(new File(certificateLoc));
		}
		File certificateFile = fileChooser.showOpenDialog(configFileLocation.getScene().getWindow());
		if(certificateFile!=null){
			configFileLocation.setText(certificateFile.getAbsolutePath());
			certificateLoc = LCTUtils.getDirectoryPath(certificateFile.getAbsolutePath());
			Preferences.userRoot().put("LCT_CERTIFICATE_LAST_LOC", certificateLoc);
		}	
	}

	@Override
	public void resetFields() {
		caCertFile.clear();
		eapIdentityPeap.clear();
		eapPasswordPeap.clear();
		eapPhase1.setValue(PEAPLABEL_0);
		eapPhase2.setValue(AUTH_MSCHAPV2);
		validateServerCertCheckbox.setSelected(false);
		useAnonIdCheckbox.setSelected(false);
		markFieldsAsValid();
		// Automatic is re-selected only if some other toggle, or none, is currently selected.
		RadioButton selectedRadio = (RadioButton) this.connectionSpeedGroup.getSelectedToggle();
		if(selectedRadio != connectionSpeedAuto){
			connectionSpeedGroup.selectToggle(connectionSpeedAuto);
		}
	}

	public void markFieldsAsValid() {
		LctGuiUtil.markFieldAsValid(caCertFile);
		LctGuiUtil.markFieldAsValid(eapIdentityPeap);
		LctGuiUtil.markFieldAsValid(eapPasswordPeap);
	}

	@Override
	public void cancelChanges() {
		
	}

	@Override
	public boolean validate() {
		return validator.isValid();
	}

	@Override
	public void populateProfileFromFields(Profile profile) {
		// If any link from the profile down to its encryption settings is null, the profile is
		// left untouched.
		if(encryptionDataNotNull(profile)) {
				// A new Peap replaces any existing one, so PEAP values from before the edit are
				// not carried over.
				Peap peap = new Peap();
				profile.getNetworkSetup().getWiFiManager().getEncryption().setPeap(peap);
				peap.setCaCertifiedFilenamePeap(caCertFile.getText());
				// The file name is stored even when blank, but the Base64 data is set only for a
				// non-blank path.
				if (LCTUtils.isNotBlank(caCertFile.getText())) {
					peap.setCaCertifiedFileDataPeap(extractCertificateInfoFromFile(new File(caCertFile.getText())));
				}
				peap.setEapIdentityPeap(eapIdentityPeap.getText());
				peap.setEapPasswordPeap(eapPasswordPeap.getText());
				peap.setEapPhase1Peap(eapPhase1.getValue());
				peap.setEapPhase2Peap(eapPhase2.getValue());
				peap.setUseAnonIdCheckbox(useAnonIdCheckbox.isSelected());
				peap.setValidateServerCertCheckbox(validateServerCertCheckbox.isSelected());
				setPeapNetworkProtocol(peap);
		}
	}
	
	/**
	 * Only the B-only button maps to B; automatic, or no selection at all, maps to AUTO.
	 */
	private void setPeapNetworkProtocol(Peap peap){
		if(connectionSpeedBOnly == (RadioButton) connectionSpeedGroup.getSelectedToggle()){
			peap.setNetworkConnectionProtocol(NetworkConnectionProtocol.B);
		} else {
			peap.setNetworkConnectionProtocol(NetworkConnectionProtocol.AUTO);
		}
	}
	
	private boolean encryptionDataNotNull(Profile profile){
		return profile!=null && profile.getNetworkSetup()!=null && profile.getNetworkSetup().getWiFiManager()!=null && profile.getNetworkSetup().getWiFiManager().getEncryption()!=null;
	}


	/**
	 * The whole file is read and Base64-encoded, so 3 bytes become 4 characters and 4 bytes become
	 * 8 characters with padding. If reading fails, the error is logged and an empty string is
	 * stored in place of the data.
	 */
	private String extractCertificateInfoFromFile(File certificateFile) {
		try{
	      return certificateFile == null ? "" : new String(Base64.encodeBase64(IOUtils.getBytes(certificateFile)));
		}catch(IOException e){
			LOGGER.error("Error occurred while setting Eap Peap Authentication Params. Unable to find  authentication file:"+certificateFile.getAbsolutePath(), e);
		}
		
		return "";
	}

	@Override
	public void setProfileTabController(ProfileTabController profileTabController) {
	}

	@Override
	public void populateFieldsFromProfile(Profile selectedProfile) {
		
		if(encryptionDataNotNull(selectedProfile)) {
			Peap peap = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getPeap();
			// If the profile has no Peap, every control keeps its current value.
			if(peap!=null){
				caCertFile.setText(peap.getCaCertifiedFilenamePeap());
				eapIdentityPeap.setText(peap.getEapIdentityPeap());
				eapPasswordPeap.setText(peap.getEapPasswordPeap());
				eapPhase1.setValue(peap.getEapPhase1Peap());
				eapPhase2.setValue(peap.getEapPhase2Peap());
				useAnonIdCheckbox.setSelected(peap.isUseAnonIdCheckbox());
				validateServerCertCheckbox.setSelected(peap.isValidateServerCertCheckbox());
				RadioButton selectedButton = (RadioButton) connectionSpeedGroup.getSelectedToggle();
				// The radio pair changes only when the stored protocol is B or AUTO and differs
				// from the current choice; any other value leaves the selection as it is.
				if(peap.getNetworkConnectionProtocol() == NetworkConnectionProtocol.B && selectedButton != connectionSpeedBOnly){
					connectionSpeedGroup.selectToggle(connectionSpeedBOnly);
				} else if(peap.getNetworkConnectionProtocol() == NetworkConnectionProtocol.AUTO && selectedButton!= connectionSpeedAuto){
					connectionSpeedGroup.selectToggle(connectionSpeedAuto);
				}
			}
		}
	}

	@Override
	public WarningResponse warn(Profile profile) {
		WarningResponse warningResponse = new WarningResponse();
		if (StringUtils.isBlank(profile.getNetworkSetup().getWiFiManager().getEncryption().getPeap().getCaCertifiedFileDataPeap())
				|| StringUtils.isBlank(profile.getNetworkSetup().getWiFiManager().getEncryption().getPeap().getCaCertifiedFilenamePeap())) {
			if (this.validateServerCertCheckbox.isSelected()) {
				warningResponse.setMessage("PEAP Security certificate file has not been specified");
				warningResponse.setShowWarningMessage(true);
			}
		}
		return warningResponse;
	}

}
