/*
 * Connects a WPA-PSK key form to the Wi-Fi encryption data of a Profile. A plain text field and a
 * password field share one text value through a two-way binding, and the hide-characters box
 * decides which of them is shown. populateFieldsFromProfile copies the stored key into the form,
 * and populateProfileFromFields writes the form's key back into the profile. Both methods do
 * nothing when any link from profile to network setup to Wi-Fi manager to encryption is null. The
 * validator is built in initialize, so validate needs FXML loading to have run first.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.WpaPsk;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.WpaHexStringValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class WpaPskController implements Initializable, ProfileFieldsController {

    @FXML
    private GridPane wpaPskContainer;
    @FXML
    private TextField wpaPskKey;
    @FXML
    private PasswordField wpaPskSecretKey;
    @FXML
    private CheckBox hideCharacters;

    private CompositeValidator validator;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        validator = new CompositeValidator(true, wpaPskKey, wpaPskSecretKey);
        validator.addValidator(new WpaHexStringValidator(wpaPskKey));
        validator.addValidator(new WpaHexStringValidator(wpaPskSecretKey));

        // Exactly one field is visible at a time: checking hide-characters shows the password
        // field and hides the plain one.
        wpaPskKey.visibleProperty().bind(hideCharacters.selectedProperty().not());
        wpaPskSecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
        // Because of this two-way binding, clearing or setting wpaPskKey also changes
        // wpaPskSecretKey, so the other methods only touch wpaPskKey.
        wpaPskKey.textProperty().bindBidirectional(wpaPskSecretKey.textProperty());

        LctGuiUtil.getNodesOfType(wpaPskContainer, Control.class);
    }

    @Override
    public void resetFields() {
        wpaPskKey.clear();
        markFieldsAsValid();
        // The key is masked by default after a reset.
        hideCharacters.setSelected(true);
    }

    public void markFieldsAsValid() {
        LctGuiUtil.markFieldAsValid(wpaPskKey);
        LctGuiUtil.markFieldAsValid(wpaPskSecretKey);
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
        if (encryptionDataNotNull(profile)){
            // A new WpaPsk replaces any existing one on the encryption object instead of updating
            // it. The key is set after attaching, which works because the same object reference is
            // stored.
            WpaPsk wpaAes = new WpaPsk();
            profile.getNetworkSetup().getWiFiManager().getEncryption().setWpaPsk(wpaAes);
            wpaAes.setKeyWpaPsk(wpaPskKey.getText());
        }
    }
    
    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        hideCharacters.setSelected(true);
        if (encryptionDataNotNull(selectedProfile)) {
            WpaPsk wpaPsk = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getWpaPsk();
            // When the profile has no WpaPsk, the fields keep their previous text rather than
            // being cleared.
            if (wpaPsk != null) {
                wpaPskKey.setText(wpaPsk.getKeyWpaPsk());
            }
        }
    }

    /**
     * The short-circuit order checks each link before the next getter is called on it, so a
     * missing link gives false instead of a NullPointerException.
     */
    private boolean encryptionDataNotNull(Profile profile) {
        return profile != null
                && profile.getNetworkSetup() != null
                && profile.getNetworkSetup().getWiFiManager() != null
                && profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }

}
