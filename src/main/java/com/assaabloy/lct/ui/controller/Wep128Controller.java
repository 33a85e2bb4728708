/*
 * Edits the WEP128 key and the shared or open authentication choice. The key appears in either a
 * plain field or a password field; both share one text through a bidirectional binding, and
 * hideCharacters decides which is visible. Values move to and from Profile → NetworkSetup →
 * WiFiManager → Encryption → Wep128, and only when every link of that chain is non-null. validate
 * combines two fixed-length hex validators, one per field.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.KeyType;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Wep128;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FixedLengthHexStringValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.GridPane;

/**
 * Controller for the WEP128 settings tab
 */
public class Wep128Controller implements Initializable, ProfileFieldsController {

    /**
     * WEP128  Container
     */
    @FXML
    private GridPane wep128Container;

    /**
     * WEP128  Key
     */
    @FXML
    private TextField wep128Key;

    /**
     * WEP128 Secret Key
     */
    @FXML
    private PasswordField wep128SecretKey;
    /**
     * Hide Characters checkbox
     */
    @FXML
    private CheckBox hideCharacters;
    /**
     * Shared Authentication Radio Button
     */
    @FXML
    private RadioButton sharedAuthenticationRadioButton;
    /**
     * Open Authentication Radio Button
     */
    @FXML
    private RadioButton openAuthRadioButton;
    /**
     * Authentication toggle group
     */
    private ToggleGroup authToggleGroup;
    /**
     * Key validator
     */
    private FixedLengthHexStringValidator validatorKey;
    /**
     * Secret key validator
     */
    private FixedLengthHexStringValidator validatorSecretKey;
    /**
     * Composite validator
     */
    private CompositeValidator validator;

    /**
     * Initialize
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // The toggle group makes the two authentication buttons exclusive, with shared selected by
        // default.
        authToggleGroup = new ToggleGroup();
        sharedAuthenticationRadioButton.setToggleGroup(authToggleGroup);
        openAuthRadioButton.setToggleGroup(authToggleGroup);
        authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
        validatorKey = new FixedLengthHexStringValidator(wep128Key);
        validatorSecretKey = new FixedLengthHexStringValidator(wep128SecretKey);
        validator = new CompositeValidator();
        validator.addValidator(validatorKey);
        validator.addValidator(validatorSecretKey);
        // Exactly one of the two fields is visible at a time. The binding keeps their text
        // identical, so each validator sees the same key.
        wep128Key.visibleProperty().bind(hideCharacters.selectedProperty().not());
        wep128SecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
        wep128Key.textProperty().bindBidirectional(wep128SecretKey.textProperty());

        LctGuiUtil.getNodesOfType(wep128Container, Control.class);
    }

    @Override
    public void resetFields() {
        // Through the binding, this also clears the password field.
        wep128Key.clear();
        markFieldsAsValid();
        // Hiding is the default, so the password field is shown.
        hideCharacters.setSelected(true);
        RadioButton selectedButton = (RadioButton) authToggleGroup.getSelectedToggle();
        if (selectedButton.equals(sharedAuthenticationRadioButton) == false) {
            authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
        }

    }

    /**
     * Mark the key fields as valid
     */
    public void markFieldsAsValid() {
        LctGuiUtil.markFieldAsValid(wep128Key);
        LctGuiUtil.markFieldAsValid(wep128SecretKey);
    }

    @Override
    public void cancelChanges() {
        // do nothing
    }

    @Override
    public boolean validate() {
        return validator.isValid();
    }

    @Override
    public void populateProfileFromFields(Profile profile) {
        // When the encryption chain is incomplete, the profile is left untouched.
        if(encrptionDataNotNull(profile)){
        Wep128 wep128 = new Wep128();
        // A new Wep128 object replaces any existing one before it is filled.
        profile.getNetworkSetup().getWiFiManager().getEncryption().setWep128(wep128);
        String text = wep128Key.getText();
        // Exactly 26 hex digits are stored unchanged. Any other text, such as 12 hex digits or
        // non-hex characters, is passed through LCTUtils.toHex first.
        if (!text.matches("^[0-9A-Fa-f]{26}+$")) {
            text = LCTUtils.toHex(text);
        }
        wep128.setKeyWep128(text);
        // The key type is derived from the label text of the selected button. With no selection,
        // the auth value is left unset.
        RadioButton rb = (RadioButton) authToggleGroup.getSelectedToggle();
        if (rb != null) {
            wep128.setAuthRadioWep128(LctGuiUtil.getKeyTypeFromString(rb.getText()));
        }
        }
    }

    /**
     * Set profile tab controller
     */
    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
        // do nothing
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        // Characters are hidden even when the profile has no WEP128 data.
        hideCharacters.setSelected(true);
        // When the chain or its Wep128 is null, the key and auth fields keep their current values.
        if(encrptionDataNotNull(selectedProfile)){
        Wep128 wep128 = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getWep128();
        if (wep128 != null) {
            wep128Key.setText(wep128.getKeyWep128());
            KeyType isShared = wep128.getAuthRadioWep128();
            RadioButton button = (RadioButton)authToggleGroup.getSelectedToggle();
            // The toggle changes only when it differs from the stored type. A stored type that is
            // neither OPEN nor SHARED leaves the current selection.
            if (button.equals(openAuthRadioButton) == false && isShared == KeyType.OPEN) {
                authToggleGroup.selectToggle(openAuthRadioButton);
            } else if (button.equals(sharedAuthenticationRadioButton) == false && isShared == KeyType.SHARED) {
                authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
            }
        }
        }
    }
    
    /**
     * Short-circuit evaluation checks each link before the next getter is called on it.
     */
    private boolean encrptionDataNotNull(Profile profile) {
        return profile != null &&
                profile.getNetworkSetup() != null &&
                profile.getNetworkSetup().getWiFiManager() != null &&
                profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }
}
