/*
 * Edits the lock AES key and the radio AES encryption checkbox, and copies them to and from a
 * Profile's Encryption. Listeners link the two controls. The checkbox is enabled only while the
 * key text has exactly 32 characters, and it is cleared whenever it becomes disabled while the key
 * field is still enabled. populateFieldsFromProfile resets first and then loads a non-blank key.
 * populateProfileFromFields always writes a new Encryption object.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.generated.Encryption;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

/**
 * Encryption Tab controller class
 */
public class ProfileEncryptionController implements ProfileFieldsController, Initializable {

    /**
     * Encryption Tab  Container
     */
    @FXML
    private HBox lockEncryptionContainer;
    /**
     * Aes Key text field
     */
    @FXML
    private TextField aesKey;
    /**
     * Generate Aes Key button
     */
    @FXML
    private Button generateAESKeyButton;
    /**
     * Label information
     */
    @FXML
    private Label errorLabelInfo;
    /**
     * AES Encryption Radio Button
     */
    @FXML
    private CheckBox radioAesEncryptionButton;
    /**
     * Validator
     */
    private CompositeValidator validator;

    /**
     * Initialize
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // validate delegates to this validator, which reports through errorLabelInfo.
        validator = new CompositeValidator(
                errorLabelInfo,
                new TextField[]{
                    aesKey});
        aesKey.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                if (newValue != null) {
                    // A null text leaves the checkbox as it is. For example, 31 characters disable
                    // it, and 32 enable it.
                    radioAesEncryptionButton.setDisable(newValue.length() != 32);
                }
            }
        });
        radioAesEncryptionButton.disabledProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // When the whole tab is disabled through disableTab, aesKey also reports disabled,
                // so the checkbox keeps its selection. Only a disable caused by the key length
                // clears it.
                if (newValue && aesKey.isDisabled() == false) {
                    radioAesEncryptionButton.setSelected(false);
                }
            }
        });

    }

    public void disableTab(boolean disable) {
        lockEncryptionContainer.setDisable(disable);
    }

    /**
     * Reset fields to their default state
     */
    @Override
    public void resetFields() {
        // Clearing the key fires the text listener, which disables the checkbox and, through the
        // disabled listener, unselects it. The two lines after that make the same end state
        // explicit.
        aesKey.clear();
        LctGuiUtil.markFieldAsValid(aesKey);
        errorLabelInfo.setVisible(false);
        radioAesEncryptionButton.setSelected(false);
        radioAesEncryptionButton.setDisable(true);
    }

    @Override
    public void populateFieldsFromProfile(Profile selectedProfile) {
        // Resetting first means that a profile with no encryption or a blank key shows the default
        // empty state.
        resetFields();
        if (selectedProfile.getEncryption() != null) {
            Encryption AesEncryption = selectedProfile.getEncryption();
            if (AesEncryption != null && LCTUtils.isNotBlank(AesEncryption.getLockAESKey())) {
                // The text listener enables the checkbox only for 32 characters. The line after
                // the next enables it anyway for any non-blank stored key.
                aesKey.setText(AesEncryption.getLockAESKey());
                radioAesEncryptionButton.setSelected(AesEncryption.isRadioAESEnable());
                radioAesEncryptionButton.setDisable(false);
            }
        }
    }

    @Override
    public void cancelChanges() {
        // Only the text is cleared here. The checkbox follows through the listeners.
        aesKey.setText("");
    }

    /**
     * Generates a Key to display in the Key field
     */
    @FXML
    public void generateAesKey() {
        SecureRandom random = new SecureRandom();
        // The 16 random bytes are shown as hex text. The text listener then enables the checkbox
        // if that text is 32 characters long.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        aesKey.setText(HexStringUtils.toHex(bytes));
    }

    @Override
    public boolean validate() {
        return validator.isValid();
    }

    /**
     * Set profile tab controller
     */
    @Override
    public void setProfileTabController(ProfileTabController profileTabController) {
        // do nothing
    }

    @Override
    public void populateProfileFromFields(Profile selectedProfile) {
        Encryption encryption = new Encryption();
        encryption.setLockAESKey(aesKey.getText());
        // Radio encryption is saved as enabled only for a 32-character key. A 30-character key
        // saves false even when the box is ticked. The key text itself is stored as typed, even
        // when empty.
        encryption.setRadioAESEnable(aesKey.getText().length() == 32 ? radioAesEncryptionButton.isSelected() : false);
        selectedProfile.setEncryption(encryption);
    }
}
