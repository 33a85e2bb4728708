/*
 * Drives the WPA2 TKIP key form, with the same pair of text and password fields bound to one text
 * and toggled by the hide-characters checkbox. initialize must run before validate, which calls
 * the validator without a null check. populateProfileFromFields attaches a new Wpa2Tkip to the
 * profile's encryption and then sets its key to the typed text. populateFieldsFromProfile copies a
 * stored key back into the form. Profile access happens only when the profile, network setup, WiFi
 * manager and encryption objects all exist.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Wpa2Tkip;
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

public class Wpa2TkipController implements Initializable, ProfileFieldsController {
  
  @FXML
  private GridPane wpa2TkipContainer;
  
  @FXML
  private TextField wpaKey;
  
  @FXML
  private PasswordField wpaSecretKey;
  
  @FXML
  private CheckBox hideCharacters;
  
  private CompositeValidator validator;
  
  /*
   * (non-Javadoc)
   * @see javafx.fxml.Initializable#initialize(java.net.URL, java.util.ResourceBundle)
   */
  @Override
  public void initialize (URL url, ResourceBundle rb) {
    // Two WpaHexStringValidators, one per field, are added to a composite that also receives both
    // fields.
    validator = new CompositeValidator(true, new TextField[] { wpaKey, wpaSecretKey });
    validator.addValidator(new WpaHexStringValidator(wpaKey));
    validator.addValidator(new WpaHexStringValidator(wpaSecretKey));
    
    wpaKey.visibleProperty().bind(hideCharacters.selectedProperty().not());
    wpaSecretKey.visibleProperty().bind(hideCharacters.selectedProperty());
    // The bidirectional binding means the key can be read from wpaKey whichever field the user
    // typed into.
    wpaKey.textProperty().bindBidirectional(wpaSecretKey.textProperty());
    
    LctGuiUtil.getNodesOfType(wpa2TkipContainer, Control.class);
  }
  
  public void resetFields () {
    wpaKey.clear();
    markFieldsAsValid();
    // Selecting the box shows the masked password field after a reset.
    hideCharacters.setSelected(true);
  }
  
  public void markFieldsAsValid () {
    LctGuiUtil.markFieldAsValid(wpaKey);
    LctGuiUtil.markFieldAsValid(wpaSecretKey);
  }
  
  public void cancelChanges () {
    
  }
  
  public boolean validate () {
    // Relies on initialize having created the validator first.
    return validator.isValid();
  }
  
  @Override
  public void populateProfileFromFields (Profile profile) {
    if (encryptionDataNotNull(profile)) {
      // The new Wpa2Tkip replaces any earlier one; the key is set after attaching, through the
      // same reference.
      Wpa2Tkip wpa2Tkip = new Wpa2Tkip();
      profile.getNetworkSetup().getWiFiManager().getEncryption().setWpa2Tkip(wpa2Tkip);
      wpa2Tkip.setKeyWpa2Tkip(wpaKey.getText());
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
      Wpa2Tkip wpa2Tkip = selectedProfile.getNetworkSetup()
                                         .getWiFiManager()
                                         .getEncryption()
                                         .getWpa2Tkip();
      // If the profile has no Wpa2Tkip, the field keeps its current text.
      if (wpa2Tkip != null) {
        wpaKey.setText(wpa2Tkip.getKeyWpa2Tkip());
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
    // Short-circuits at the first null, so no getter is called on a missing object.
    return profile != null && profile.getNetworkSetup() != null && profile.getNetworkSetup().getWiFiManager() != null
        && profile.getNetworkSetup().getWiFiManager().getEncryption() != null;
  }
  
}
