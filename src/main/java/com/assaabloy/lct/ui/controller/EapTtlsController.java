/*
 * Binds the EAP-TTLS part of a profile form to the EapTtls node of a Profile's encryption
 * settings: one CA certificate, identity, anonymous identity, password, a phase-2 method and a PRF
 * flag. The password is shown either in a plain TextField or in a PasswordField, depending on
 * hideCharacters. The two fields share their text through a two-way binding, so the rest of the
 * code reads and writes only eapPasswordPeap. populateProfileFromFields writes a fresh EapTtls,
 * with the CA file's Base64 content added when a path is given. warn then inspects that written
 * node and flags a missing certificate.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.EapTtls;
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
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EapTtlsController implements Initializable, ProfileFieldsController, Warnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(EapTlsController.class);

    /**
     * These strings are offered in the phase-2 combo and stored in the profile as they are;
     * AUTH_MSCHAPV2 is the default on start and after a reset.
     */
    private static final String AUTH_MD5 = "auth=MD5";
    private static final String AUTH_PAP = "auth=PAP";
    private static final String AUTHEAP_MSCHAPV2 = "autheap=MSCHAPV2";
    private static final String AUTH_MSCHAPV2 = "auth=MSCHAPV2";

    @FXML private GridPane eapTtlsContainer;
    @FXML private TextField caCertFileTtls;
    @FXML private TextField eapPasswordKey;
    @FXML private Button browseCAFileButton;
    @FXML private TextField eapAnonIdentity;
    @FXML private PasswordField eapPasswordPeap;
    @FXML private TextField eapIdentityPeap;
    @FXML private ComboBox<String> eapPhase2;
    @FXML private CheckBox hideCharacters;
    @FXML private CheckBox enablePRFValue;


    private CompositeValidator validator;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        eapPhase2.setItems(FXCollections.observableArrayList(Arrays.asList(AUTH_MSCHAPV2,
                AUTHEAP_MSCHAPV2,
                AUTH_PAP,
                AUTH_MD5)));

        // With hideCharacters unticked only eapPasswordKey is visible, and with it ticked only
        // eapPasswordPeap is; the shared text keeps whatever was typed when the box is toggled.
        eapPasswordKey.visibleProperty().bind(hideCharacters.selectedProperty().not());
        eapPasswordPeap.visibleProperty().bind(hideCharacters.selectedProperty());
        eapPasswordKey.textProperty().bindBidirectional(eapPasswordPeap.textProperty());
        eapPhase2.setValue(AUTH_MSCHAPV2);

        // The CA file field gets a FileValidator built with the single-argument constructor,
        // unlike the TLS form's certificate fields, which pass true.
        validator = new CompositeValidator(eapAnonIdentity, eapIdentityPeap, eapPasswordPeap);
        validator.addValidator(new FileValidator(caCertFileTtls));
        LctGuiUtil.getNodesOfType(eapTtlsContainer, Control.class);

    }

    @FXML
    private void browseCACertificateFile(ActionEvent event) {
        browseCertificateFile(caCertFileTtls, "Browse CA Certificate File");
    }


    @Override
    public void resetFields() {
        // Clearing eapPasswordPeap also clears eapPasswordKey through the binding; hideCharacters
        // and enablePRFValue are not reset.
        caCertFileTtls.clear();
        eapIdentityPeap.clear();
        eapPasswordPeap.clear();
        eapAnonIdentity.clear();
        markFieldsAsValid();
        eapPhase2.setValue(AUTH_MSCHAPV2);
    }

    public void markFieldsAsValid() {
        LctGuiUtil.markFieldAsValid(caCertFileTtls);
        LctGuiUtil.markFieldAsValid(eapIdentityPeap);
        LctGuiUtil.markFieldAsValid(eapPasswordPeap);
        LctGuiUtil.markFieldAsValid(eapAnonIdentity);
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
        if(encryptionDataNotNull(profile)) {
            EapTtls eapTtls = new EapTtls();
            profile.getNetworkSetup().getWiFiManager().getEncryption().setEapTtls(eapTtls);

            // The filename is stored even when blank, but the content is read only for a non-blank
            // path. A path that cannot be read yields "" as content, which warn then reports.
            eapTtls.setCaCertifiedFilenameTtls(caCertFileTtls.getText());
            if(LCTUtils.isNotBlank(caCertFileTtls.getText())) {
                eapTtls.setCaCertifiedFileDataTtls(extractCertificateInfoFromFile(new File(caCertFileTtls.getText())));
            }
            eapTtls.setEapIdentityTtls(eapIdentityPeap.getText());
            eapTtls.setEapPasswordTtls(eapPasswordPeap.getText());
            eapTtls.setEapAnonIdentityTtls(eapAnonIdentity.getText());
            eapTtls.setEapPhase2Ttls(eapPhase2.getValue());
            eapTtls.setEnablePRFValuesTtls(enablePRFValue.isSelected());



        }

    }
    /**
     * Walks the profile, network setup, Wi-Fi manager and encryption in turn, stopping at the
     * first null.
     */
    private boolean encryptionDataNotNull(Profile profile) {
        return profile != null &&
                profile.getNetworkSetup() != null &&
                profile.getNetworkSetup().getWiFiManager() != null &&
                profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }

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

    /**
     * Same encoding as the TLS form: the whole file's bytes in Base64, or "" after logging when
     * reading fails.
     */
    private String extractCertificateInfoFromFile(File certificateFile){
        try {
            return  (certificateFile == null ) ? "" : new String(Base64.encodeBase64(IOUtils.getBytes(certificateFile)));
        } catch (IOException e) {
			LOGGER.error("Error occurred while setting Eap TTLS Authentication Params. Unable to find  authentication file:" + certificateFile.getAbsolutePath(), e);
            return  "";
        }
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        // Leaves the controls unchanged when the chain or the EapTtls node is absent.
        if(encryptionDataNotNull(selectedProfile)) {
            EapTtls eapTtls = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getEapTtls();
            if(eapTtls != null) {
                caCertFileTtls.setText(eapTtls.getCaCertifiedFilenameTtls());
                eapIdentityPeap.setText(eapTtls.getEapIdentityTtls());
                eapPasswordPeap.setText(eapTtls.getEapPasswordTtls());
                eapAnonIdentity.setText(eapTtls.getEapAnonIdentityTtls());
                eapPhase2.setValue(eapTtls.getEapPhase2Ttls());
                enablePRFValue.setSelected(eapTtls.isEnablePRFValuesTtls());
            }
        }
    }

    /**
     * Dereferences the full chain down to EapTtls without null checks, so the profile must already
     * hold the node that populateProfileFromFields attaches.
     */
    @Override
    public WarningResponse warn(final Profile profile) {
        WarningResponse warningResponse = new WarningResponse();
        // Enable warning message if Certificates are not selected
        if (StringUtils.isBlank(profile.getNetworkSetup().getWiFiManager().getEncryption().getEapTtls().getCaCertifiedFileDataTtls()) ||
                StringUtils.isBlank(profile.getNetworkSetup().getWiFiManager().getEncryption().getEapTtls().getCaCertifiedFilenameTtls())) {
            warningResponse.setMessage("EAP-TTLS Security certificate file has not been specified");
            warningResponse.setShowWarningMessage(true);
        }

        return warningResponse;
    }
}
