/*
 * Connects a WPA-TKIP key form to the Wi-Fi encryption data of a Profile. A visible text field and
 * a masked password field hold one shared value through a two-way binding, and the hide-characters
 * box toggles which one is shown. Loading a profile copies its stored TKIP key into the form, and
 * saving attaches a fresh WpaTkip holding the form's key. Each direction is skipped when the
 * profile, network setup, Wi-Fi manager or encryption is null. initialize creates the validator,
 * so validate relies on FXML loading having happened.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.WpaTkip;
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

public class WpaTkipController implements Initializable, ProfileFieldsController {

    @FXML
    private GridPane wpaTkipController;
    @FXML
    private TextField wpaKey;
    @FXML
    private PasswordField wpaSecretKey;
    @FXML
    private CheckBox hideCharacters;

    private CompositeValidator validator;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        validator = new CompositeValidator(true, wpaKey, wpaSecretKey);
        validator.addValidator(new WpaHexStringValidator(wpaKey));
        validator.addValidator(new WpaHexStringValidator(wpaSecretKey));

        // Only one of the two key fields is visible at any moment. When hide-characters is
        // checked, the password field is shown.
        wpaKey.visibleProperty().bind(hideCharacters.selectedProperty().not());
        wpaSecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
        // Text typed into either field appears in the other, so reading or clearing wpaKey covers
        // both.
        wpaKey.textProperty().bindBidirectional(wpaSecretKey.textProperty());

        LctGuiUtil.getNodesOfType(wpaTkipController, Control.class);
    }

    @Override
    public void resetFields() {
        wpaKey.clear();
        markFieldsAsValid();
        // Resetting leaves the key hidden by default.
        hideCharacters.setSelected(true);
    }

    public void markFieldsAsValid() {
        LctGuiUtil.markFieldAsValid(wpaKey);
        LctGuiUtil.markFieldAsValid(wpaSecretKey);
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
        if (encryptionDataNotNull(profile)) {
            // Any WpaTkip already on the encryption object is replaced, not edited in place.
            WpaTkip wpaTkip = new WpaTkip();
            profile.getNetworkSetup().getWiFiManager().getEncryption().setWpaTkip(wpaTkip);
            wpaTkip.setKeyWpaTkip(wpaKey.getText());
        }
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        hideCharacters.setSelected(true);
        if (encryptionDataNotNull(selectedProfile)) {
            WpaTkip wpaTkip = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getWpaTkip();
            // If the profile has no TKIP data, the fields keep whatever they held before.
            if (wpaTkip != null) {
                wpaKey.setText(wpaTkip.getKeyWpaTkip());
            }
        }
    }

    /**
     * Each getter runs only after the previous link is known to be non-null, so an incomplete
     * profile yields false.
     */
    private boolean encryptionDataNotNull(Profile profile) {
        return profile != null
                && profile.getNetworkSetup() != null
                && profile.getNetworkSetup().getWiFiManager() != null
                && profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }

}
