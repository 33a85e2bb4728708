/*
 * Drives the WEP 64 form: a plain text field and a password field share one key text through a
 * bidirectional binding, and the hide-characters checkbox decides which of the two is shown.
 * initialize must run before any other method, because it creates the authentication toggle group
 * and the validators the others rely on. populateFieldsFromProfile copies a stored Wep64 key and
 * authentication type into the form. populateProfileFromFields builds a fresh Wep64 from the form,
 * passing the key through LCTUtils.toHex unless it is already 10 hex digits. Both touch the
 * profile only when the profile, network setup, WiFi manager and encryption objects all exist.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.KeyType;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Wep64;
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

public class Wep64Controller implements Initializable, ProfileFieldsController {
  
  @FXML
  private GridPane wep64Container;
  
  @FXML
  private TextField wep64Key;
  
  @FXML
  private PasswordField wep64SecretKey;
  
  @FXML
  private CheckBox hideCharacters;
  
  @FXML
  private RadioButton sharedAuthenticationRadioButton;
  
  @FXML
  private RadioButton openAuthRadioButton;
  
  
  private FixedLengthHexStringValidator validatorKey;
  
  private FixedLengthHexStringValidator validatorSecretKey;
  
  private CompositeValidator validator;
  
  private ToggleGroup authToggleGroup;
  
  
  @Override
  public void initialize (URL url, ResourceBundle rb) {
    
    // set up the toggle group for radio buttons
    authToggleGroup = new ToggleGroup();
    // Putting both radio buttons in one group means selecting one deselects the other, so exactly
    // one authentication mode is chosen at a time.
    sharedAuthenticationRadioButton.setToggleGroup(authToggleGroup);
    openAuthRadioButton.setToggleGroup(authToggleGroup);
    
    // Sharedauth is default so select sharedauth radio button
    authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
    
    // One validator per field; validate() asks only the composite built below, so both validators
    // must be added to it.
    validatorKey = new FixedLengthHexStringValidator(wep64Key);
    validatorSecretKey = new FixedLengthHexStringValidator(wep64SecretKey);
    
    validator = new CompositeValidator();
    
    validator.addValidator(validatorKey);
    validator.addValidator(validatorSecretKey);
    
    // Exactly one field is visible at a time: checked shows the password field, unchecked shows
    // the plain one.
    wep64Key.visibleProperty().bind(hideCharacters.selectedProperty().not());
    wep64SecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
    // Because the two texts are bound both ways, clearing or reading wep64Key alone also covers
    // what was typed into the password field.
    wep64Key.textProperty().bindBidirectional(wep64SecretKey.textProperty());
    
    LctGuiUtil.getNodesOfType(wep64Container, Control.class);
    
  }
  
  @Override
  public void resetFields() {
    wep64Key.clear();
    markFieldsAsValid();
    // Checking the box switches the view back to the masked password field.
    hideCharacters.setSelected(true);
    // Reset radio buttons to default value
    final RadioButton selectedButton = (RadioButton) authToggleGroup.getSelectedToggle();
    // The group is only reselected when open authentication is chosen, restoring the shared
    // default set in initialize.
    if (!selectedButton.equals(sharedAuthenticationRadioButton)) {
      authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
    }
  }
  
  public void markFieldsAsValid() {
    LctGuiUtil.markFieldAsValid(wep64Key);
    LctGuiUtil.markFieldAsValid(wep64SecretKey);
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
    
    if (encrptionDataNotNull(profile)) {
      // A new Wep64 replaces whatever was stored before; it is attached first and filled
      // afterwards through the same reference.
      Wep64 wep64 = new Wep64();
      profile.getNetworkSetup().getWiFiManager().getEncryption().setWep64(wep64);
      String text = wep64Key.getText();
      // Text of exactly 10 hex digits, such as "0A1B2C3D4E", is stored as typed; anything else,
      // such as "abcde", is passed through LCTUtils.toHex first.
      if (!text.matches("^[0-9A-Fa-f]{10}+$")) {
        text = LCTUtils.toHex(text);
      }
      wep64.setKeyWep64(text);
    
      RadioButton rb = (RadioButton) authToggleGroup.getSelectedToggle();
      // The KeyType comes from the selected button's label text, so changing the labels changes
      // what is stored; with no selection the type is left unset.
      if (rb != null) {
        wep64.setAuthRadioWep64(LctGuiUtil.getKeyTypeFromString(rb.getText()));
      }
    }
  }
  
  @Override
  public void setProfileTabController(ProfileTabController profileTabController) {
    // Not needed because not open any sub view
  }
  
  @Override
  public void populateFieldsFromProfile(Profile selectedProfile) {
    // select hide characets so you cant see them if you reopen a profile
    hideCharacters.setSelected(true);
    
    if (encrptionDataNotNull(selectedProfile)) {
      Wep64 wep64 = selectedProfile.getNetworkSetup().getWiFiManager().getEncryption().getWep64();
      if (wep64 != null) {
        // When the profile holds no Wep64, this is skipped and the field keeps its current text.
        wep64Key.setText(wep64.getKeyWep64());
        
        KeyType isShared = wep64.getAuthRadioWep64();
        final RadioButton button = (RadioButton) authToggleGroup.getSelectedToggle();
        // The toggle changes only when the stored type differs from the current selection; a null
        // or other KeyType leaves the selection unchanged.
        if (!button.equals(openAuthRadioButton) && isShared == KeyType.OPEN) {
          authToggleGroup.selectToggle(openAuthRadioButton);
        } else if (!button.equals(sharedAuthenticationRadioButton) && isShared == KeyType.SHARED) {
          authToggleGroup.selectToggle(sharedAuthenticationRadioButton);
        }
      }
    }
  }
  
  /**
   * Check if the encryption data is not null
   * 
   * @param profile
   * @return true if profile and networksetup and wifimanager and encryption is not null
   */
  private boolean encrptionDataNotNull(Profile profile) {
    // The && chain stops at the first null, so each later getter is called only on an object that
    // exists.
    return profile != null && profile.getNetworkSetup() != null && profile.getNetworkSetup().getWiFiManager() != null
        && profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
  }
  
}
