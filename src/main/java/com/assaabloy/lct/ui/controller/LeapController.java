/*
 * Moves a LEAP user name and password between two form fields and the Leap element found under a
 * Profile's network setup, WiFi manager and encryption. Both transfer directions first run
 * encryptionDataNotNull, so a profile missing any link in that chain is skipped without error.
 * validate defers to a validator over both fields, which initialize builds.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Leap;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;

/**
 * Controller for LEAP authentication type.
 */
public class LeapController implements Initializable, ProfileFieldsController {

    @FXML
    private GridPane leapContainer;
    @FXML
    private TextField leapUsername;
    @FXML
    private PasswordField leapPassword;
    @FXML
    private Font x1;

    private CompositeValidator validator;


    @Override
    public void initialize(URL url, ResourceBundle rb) {
        validator = new CompositeValidator(leapUsername, leapPassword);
        LctGuiUtil.getNodesOfType(leapContainer, Control.class);
    }

    @Override
    public void resetFields() {
        // Clearing alone leaves any error styling from earlier validation, so the fields are
        // marked valid afterwards.
        leapPassword.clear();
        leapUsername.clear();
        markFieldsAsValid();
    }

    public void markFieldsAsValid() {
        LctGuiUtil.markFieldAsValid(leapPassword);
        LctGuiUtil.markFieldAsValid(leapUsername);
    }

    @Override
    public void cancelChanges() {
        // no op
    }

    @Override
    public boolean validate() {
        // Until initialize has built the validator, validation passes rather than failing.
        return validator == null ? true : validator.isValid();
    }

    @Override
    public void populateProfileFromFields(Profile profile) {
        if (encryptionDataNotNull(profile)) {
            // A fresh Leap replaces whatever Leap the encryption held, so values are never merged
            // with older ones.
            Leap leap = new Leap();
            profile.getNetworkSetup().getWiFiManager().getEncryption().setLeap(leap);
            leap.setUserNameLeap(leapUsername.getText());
            leap.setPasswordLeap(leapPassword.getText());
        }
    }

    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
        // no op
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        if (encryptionDataNotNull(selectedProfile)) {
            Leap leap = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getLeap();
            // A profile whose encryption has no Leap leaves the fields with their current text
            // instead of clearing them.
            if (leap != null) {
                leapUsername.setText(leap.getUserNameLeap());
                leapPassword.setText(leap.getPasswordLeap());
            }
        }
    }

    private boolean encryptionDataNotNull(Profile profile) {
        // Checks each link in order, so the && short-circuit stops before a null is dereferenced.
        return profile != null && profile.getNetworkSetup() != null &&
                profile.getNetworkSetup().getWiFiManager() != null &&
                profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
    }
}
