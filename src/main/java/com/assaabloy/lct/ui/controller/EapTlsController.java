/*
 * Binds the EAP-TLS part of a profile form to the EapTls node under a Profile's network setup,
 * Wi-Fi manager and encryption settings. initialize builds a composite validator over the six text
 * inputs, with file checks on the three certificate paths. It also adds a listener that, while the
 * FreeRADIUS box is ticked, fills in preset values and locks those fields, and clears them again
 * when the box is unticked. populateFieldsFromProfile copies a stored EapTls into the controls.
 * populateProfileFromFields attaches a fresh EapTls holding, for each certificate path that
 * exists, both the path and the file's Base64-encoded content. The three browse handlers share one
 * chooser routine that remembers the last certificate folder in user preferences.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.gainspan.EapTlsCertFileSizeChecker;
import com.assaabloy.lct.model.gainspan.EapTlsCertificateStorageValidationResult;
import com.assaabloy.lct.model.generated.EapTls;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FileValidator;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EapTlsController implements Initializable, ProfileFieldsController {

    private static final Logger LOGGER = LoggerFactory.getLogger(EapTlsController.class);

    @FXML private GridPane eapTlsContainer;

    @FXML private PasswordField privateKeyPassword;

    @FXML private TextField eapIdentity;

    @FXML private PasswordField eapPassword;

    @FXML private CheckBox useFreeRadiusValue;

    @FXML private CheckBox enablePRFValue;

    @FXML private TextField caCertFile;

    @FXML private Button browseCAFileButton;

    @FXML private TextField clientCertificateFile;

    @FXML private Button browseClientFileName;

    @FXML private TextField privateKeyFile;

    @FXML private Button browsePrivateKeyFileButton;

    @FXML private Button validateCertButton;

    /**
     * Created in initialize, so validate() only works once FXML loading has run initialize.
     */
    private CompositeValidator validator;

    @Override
    public void initialize(URL url, ResourceBundle rb) {

        // The three certificate fields get an extra FileValidator built with the true flag, on top
        // of the composite checks over all six inputs.
        validator = new CompositeValidator(caCertFile, clientCertificateFile, privateKeyFile, privateKeyPassword, eapIdentity, eapPassword);

        FileValidator caCertFileValidator = new FileValidator(caCertFile, true);
        validator.addValidator(caCertFileValidator);

        FileValidator clientCertFileValidator = new FileValidator(clientCertificateFile, true);
        validator.addValidator(clientCertFileValidator);

        FileValidator privateFileValidator = new FileValidator(privateKeyFile, true);
        validator.addValidator(privateFileValidator);

        useFreeRadiusValue.selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldVal, Boolean newVal) {
                // The listener runs only when the value actually changes, so re-ticking an already
                // ticked box does not refill the presets.
                if(newVal) {

                    caCertFile.setText("frca.crt");
                    clientCertificateFile.setText("frclient.crt");
                    privateKeyFile.setText("frclient.pem");
                    privateKeyPassword.setText("password");
                    eapIdentity.setText("FreeRADIUS.net-Client");
                } else {
                    // resetFreeRadiusFields ends with setSelected(false), but the box is already
                    // false here, so no further change event fires and the listener does not
                    // recurse.
                    resetFreeRadiusFields();
                }

                // The same flag drives every control, so ticking locks the preset fields and their
                // browse and validate buttons, and unticking unlocks them; eapPassword and
                // enablePRFValue are never locked.
                caCertFile.disableProperty().set(newVal);
                clientCertificateFile.disableProperty().set(newVal);
                privateKeyFile.disableProperty().set(newVal);
                privateKeyPassword.disableProperty().set(newVal);
                eapIdentity.disableProperty().set(newVal);
                browseCAFileButton.setDisable(newVal);
                browseClientFileName.setDisable(newVal);
                browsePrivateKeyFileButton.setDisable(newVal);
                validateCertButton.setDisable(newVal);

            }
        });
		LctGuiUtil.getNodesOfType(eapTlsContainer, Control.class);

	}

    @FXML
    private void browseCACertificateFile(ActionEvent event) {
        browseCertificateFile(caCertFile, "Browse CA Certificate File");
    }

    @FXML
    private void validateCertificates() {
        // The size check and its dialog run only when all three paths name existing entries;
        // otherwise an error dialog asks for all three files.
        if (isFileExist(caCertFile.getText()) &&
                isFileExist(clientCertificateFile.getText()) &&
                isFileExist(privateKeyFile.getText())) {
            EapTlsCertificateStorageValidationResult certFileValidationResult = areCertificatesSizeInLimits();
            LCTOptionPane.showEAPTLSCertFileCheckDialog(certFileValidationResult, false, getOwner());
        } else {
            LCTOptionPane.showErrorMessageDialog("Please select valid CA Cert file, Client Cert file and Priv-Key cert file before proceeding.", getOwner());
        }
    }

    /**
     * Hands the three current paths to EapTlsCertFileSizeChecker and returns its doCertificatesFit
     * result unchanged, for the dialog to show.
     */
    private EapTlsCertificateStorageValidationResult areCertificatesSizeInLimits() {
        EapTlsCertFileSizeChecker gainspanCertStorage = new EapTlsCertFileSizeChecker(caCertFile.getText(), clientCertificateFile.getText(), privateKeyFile.getText());
        return gainspanCertStorage.doCertificatesFit();
    }

    private Stage getOwner() {
        // Uses the window of the scene holding eapIdentity as the dialog owner, so it needs the
        // form to be attached to a shown Stage.
        return (Stage) eapIdentity.getScene().getWindow();
    }

    /**
     * Opens the chooser in the folder saved under LCT_CERTIFICATE_LAST_LOC, or in the user home
     * when nothing is saved. When a file is picked, its absolute path goes into the given field
     * and its directory replaces the saved folder. Cancelling returns null and leaves both
     * unchanged. EapTtlsController uses the same preference key, so both forms open in the same
     * last folder.
     */
    private void browseCertificateFile(TextField configFileLocation, String title) {

        LCTFileChooser fileChooser = new LCTFileChooser();
        fileChooser.setTitle(title);
        String certificateLoc = Preferences.userRoot().get("LCT_CERTIFICATE_LAST_LOC", "");
        if (StringUtils.isEmpty(certificateLoc)) {
            fileChooser.setInitialDirectory(new File(LCTUtils.USER_HOME_LOC));
        } else {
            fileChooser.setInitialDirectory(new File(certificateLoc));
        }
        File certificateFile = fileChooser.showOpenDialog(configFileLocation.getScene().getWindow());
        if (certificateFile != null) {
            configFileLocation.setText(certificateFile.getAbsolutePath());
            certificateLoc = LCTUtils.getDirectoryPath(certificateFile.getAbsolutePath());
            Preferences.userRoot().put("LCT_CERTIFICATE_LAST_LOC", certificateLoc);
        }
    }

    @FXML
    private void browseClientCertificateFile(ActionEvent event) {
        browseCertificateFile(clientCertificateFile, "Browse Client Certificate File");
    }

    @FXML
    private void browsePrivateKeyCertificateFile(ActionEvent event) {
        browseCertificateFile(privateKeyFile, "Browse Private Key Certificate File");
    }

    @Override
    public void resetFields() {
        resetFreeRadiusFields();
        resetPasswordField();
    }

    /**
     * If the box was ticked, unticking it at the end fires the listener, which clears the same
     * fields once more and re-enables them; if it was already unticked, nothing else happens.
     */
    private void resetFreeRadiusFields() {
        privateKeyFile.clear();
        privateKeyPassword.clear();
        caCertFile.clear();
        clientCertificateFile.clear();
        eapIdentity.clear();
        markFieldsAsValid();
        useFreeRadiusValue.setSelected(false);
    }

    /**
     * Removes validation marks only from the five fields the FreeRADIUS option controls;
     * eapPassword is cleared separately in resetPasswordField.
     */
    public void markFieldsAsValid() {

        LctGuiUtil.markFieldAsValid(privateKeyFile);
        LctGuiUtil.markFieldAsValid(privateKeyPassword);
        LctGuiUtil.markFieldAsValid(caCertFile);
        LctGuiUtil.markFieldAsValid(clientCertificateFile);
        LctGuiUtil.markFieldAsValid(eapIdentity);
    }

    private void resetPasswordField() {
        eapPassword.clear();
        LctGuiUtil.markFieldAsValid(eapPassword);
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
        // When any node from the profile down to its encryption settings is missing, nothing is
        // written and any existing EapTls stays as it was.
        if(encrptionDataNotNull(profile)) {
            // A fresh EapTls replaces the previous one. A certificate whose file no longer exists
            // therefore ends up with no filename and no data, instead of keeping the old values.
            EapTls eapTls = new EapTls();
            profile.getNetworkSetup().getWiFiManager().getEncryption().setEapTls(eapTls);

            // The path and its encoded content are stored together, and only when File.exists() is
            // true, which also holds for a directory.
            if(isFileExist(caCertFile.getText())) {
                eapTls.setCaCertifiedFilenameTls(caCertFile.getText());
                eapTls.setCaCertifiedFileDataTls(extractCertificateInfoFromFile(new File(caCertFile.getText())));
            }

            if(isFileExist(clientCertificateFile.getText())) {
                eapTls.setClientcertifiedFilenameTls(clientCertificateFile.getText());
                eapTls.setClientcertifiedFiledataTls(extractCertificateInfoFromFile(new File(clientCertificateFile.getText())));
            }

            if(isFileExist(privateKeyFile.getText())) {
                eapTls.setPrivateKeyFilenameTls(privateKeyFile.getText());
                eapTls.setPrivateKeyFileDataTls(extractCertificateInfoFromFile(new File(privateKeyFile.getText())));
            }

            // Identity, passwords and both flags are copied even when they are empty.
            eapTls.setEapIdentityTls(eapIdentity.getText());
            eapTls.setEapPasswordTls(eapPassword.getText());
            eapTls.setPrivateKeyPasswordTls(privateKeyPassword.getText());
            eapTls.setUseFreeRadiusValuesTls(useFreeRadiusValue.isSelected());
            eapTls.setEnablePRFValuesTls(enablePRFValue.isSelected());
        }
    }
    private boolean isFileExist(String fileName) {
        return new File(fileName).exists();
    }

    private boolean encrptionDataNotNull(Profile profile) {
        return profile != null &&
                profile.getNetworkSetup() != null &&
                profile.getNetworkSetup().getWiFiManager() != null &&
                profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }

    /**
     * Reads the whole file through IOUtils.getBytes and Base64-encodes it. Base64 output is ASCII,
     * so building the String with the default charset keeps it intact. On an IOException the error
     * is logged and "" is returned, so the profile gets an empty data value instead of an
     * exception. Callers here always pass a non-null File.
     */
    private String extractCertificateInfoFromFile(File certificateFile){
        try {
            return  (certificateFile == null) ? "" : new String(Base64.encodeBase64(IOUtils.getBytes(certificateFile)));
        } catch (IOException e) {
            LOGGER.error("Error occurred while setting Eap TLS Authentication Params. Unable to find  authentication file:" + certificateFile.getAbsolutePath(), e);
            return "";
        }
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        // When the chain or the EapTls node is missing, the controls keep whatever they showed
        // before.
        if(encrptionDataNotNull(selectedProfile)) {

            EapTls eapTls = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getEapTls();
            if(eapTls != null) {
                privateKeyFile.setText(eapTls.getPrivateKeyFilenameTls());
                caCertFile.setText(eapTls.getCaCertifiedFilenameTls());
                clientCertificateFile.setText(eapTls.getClientcertifiedFilenameTls());
                eapIdentity.setText(eapTls.getEapIdentityTls());
                eapPassword.setText(eapTls.getEapPasswordTls());
                privateKeyPassword.setText(eapTls.getPrivateKeyPasswordTls());
                // This is set after the paths and identity are loaded, so any change of the box
                // fires the listener. A stored true replaces the loaded values with the presets,
                // and a change to false clears the five FreeRADIUS fields.
                useFreeRadiusValue.setSelected(eapTls.isUseFreeRadiusValuesTls());
                enablePRFValue.setSelected(eapTls.isEnablePRFValuesTls());
            }
        }
    }
}
