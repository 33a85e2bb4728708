/*
 * Drives the WPA2 AES/TKIP form: a plain text field and a password field share one key text
 * through a bidirectional binding, and the hide-characters checkbox chooses which one is shown.
 * validate combines the two WpaHexStringValidators through a CompositeValidator and treats a
 * controller whose initialize has not run as valid. populateFieldsFromProfile loads the stored key
 * into the form. populateProfileFromFields stores the typed key unchanged in a new Wpa2AesTkip.
 * Both touch the profile only when the profile, network setup, WiFi manager and encryption objects
 * all exist.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Wpa2AesTkip;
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

public class Wpa2PersonalAesTkipController implements Initializable, ProfileFieldsController {
  
  @FXML
  private GridPane wpa2PersonalAesTkipContainer;
  
  @FXML
  private TextField wpa2AesTkipKey;
  
  @FXML
  private PasswordField wpa2AesTkipSecretKey;
  
  @FXML
  private CheckBox hideCharacters;
  
  private CompositeValidator validator;
  
  /*
   * (non-Javadoc)
   * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
   */
  @Override
  public void initialize (URL url, ResourceBundle rb) {
    // The composite is built with both fields and a flag, then given one WpaHexStringValidator per
    // field.
    validator = new CompositeValidator(true, new TextField[] { wpa2AesTkipKey, wpa2AesTkipSecretKey });
    validator.addValidator(new WpaHexStringValidator(wpa2AesTkipKey));
    validator.addValidator(new WpaHexStringValidator(wpa2AesTkipSecretKey));
    
    wpa2AesTkipKey.visibleProperty().bind(hideCharacters.selectedProperty().not());
    wpa2AesTkipSecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
    // With the text bound both ways, reading or clearing wpa2AesTkipKey also covers the password
    // field.
    wpa2AesTkipKey.textProperty().bindBidirectional(wpa2AesTkipSecretKey.textProperty());
    
    LctGuiUtil.getNodesOfType(wpa2PersonalAesTkipContainer, Control.class);
  }
  
  public void resetFields () {
    wpa2AesTkipKey.clear();
    markFieldsAsValid();
    // Resetting shows the masked field again.
    hideCharacters.setSelected(true);
    
  }
  
  public void markFieldsAsValid () {
    LctGuiUtil.markFieldAsValid(wpa2AesTkipKey);
    LctGuiUtil.markFieldAsValid(wpa2AesTkipSecretKey);
  }
  
  public void cancelChanges () {
    
  }
  
  public boolean validate () {
    // A null validator, meaning initialize has not run, counts as valid.
    return (validator == null ? true : validator.isValid());
  }
  
  @Override
  public void populateProfileFromFields (Profile profile) {
    if (encryptionDataNotNull(profile)) {
      // A new object replaces any stored Wpa2AesTkip, and the key is copied exactly as typed, with
      // no hex conversion.
      Wpa2AesTkip wpa2AesTkip = new Wpa2AesTkip();
      wpa2AesTkip.setKeyWpa2AesTkip(wpa2AesTkipKey.getText());
      profile.getNetworkSetup().getWiFiManager().getEncryption().setWpa2AesTkip(wpa2AesTkip);
    }
  }
  
  @Override
  public void setProfileTabController (ProfileTabController profileTabController) {
    // Not needed because we do not have open another sub-view
  }
  
  @Override
  public void populateFieldsFromProfile (Profile selectedProfile) {
    // select hide characets so you cant see them if you reopen a profile
    hideCharacters.setSelected(true);
    if (encryptionDataNotNull(selectedProfile)) {
      Wpa2AesTkip wpa2AesTkip = selectedProfile.getNetworkSetup()
                                               .getWiFiManager()
                                               .getEncryption()
                                               .getWpa2AesTkip();
      // When no Wpa2AesTkip is stored, the field keeps its previous text.
      if (wpa2AesTkip != null) {
        wpa2AesTkipKey.setText(wpa2AesTkip.getKeyWpa2AesTkip());
      }
    }
  }
  
  /**
   * Check if the encryption data is not null
   * 
   * @param profile
   * @return true if profile and networksetup and wifimanager and encryption is not null
   */
  private boolean encryptionDataNotNull (Profile profile) {
    // The && chain short-circuits, so each getter runs only on an object that exists.
    return profile != null && profile.getNetworkSetup() != null && profile.getNetworkSetup().getWiFiManager() != null
        && profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
  }
  
}
