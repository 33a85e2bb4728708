/*
 * Runs the popup for editing the site name, inactivity timeout and auto-save flag held in the
 * LCTGeneral section of the current configuration. initialize loads these values when a
 * configuration is present. Saving validates the inputs, writes them back, marks the configuration
 * as modified and closes the popup with a SAVE response. Auto-save is stored as an int: on load
 * any value above -1 ticks the box, and on save the box becomes 1 or -1. Each time,
 * InactiveTimeoutHandler is told the resulting flag.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.LCTGeneral;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;
import com.assaabloy.lct.validation.CompositeValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class EditGeneralInfoController extends PopupController implements Initializable {

    @FXML private VBox editSiteInfoPopupController;
    @FXML private Button saveSiteInfoButton;
    @FXML private Button cancelButton;
    @FXML private TextField siteNameEdit;
    @FXML private TextField inactivityTimeoutEdit;
    @FXML private Label errorLabelInfo;
    @FXML private CheckBox checkAutoSaveProfile;

    private CompositeValidator validator;


    @Override
    public void initialize(URL arg0, ResourceBundle arg1) {
        validator = new CompositeValidator(inactivityTimeoutEdit, siteNameEdit);

        if (ConfigurationFile.isInitialized()) {
            Configuration configuration = ConfigurationFile.getCurrentConfiguration();
            LCTGeneral generalInfo = configuration.getLCTGeneral();
            siteNameEdit.setText(generalInfo.getSite());
            inactivityTimeoutEdit.setText(String.valueOf(generalInfo.getInactivityTimeout()));

            // For example, a stored 0 shows as ticked, and saving it back writes 1.
            if(generalInfo.getAutoSaveProfile() > -1) {
                checkAutoSaveProfile.setSelected(true);
            } else {
                checkAutoSaveProfile.setSelected(false);
            }
            InactiveTimeoutHandler.setSaveConfig(checkAutoSaveProfile.isSelected());
        }
    }

    @FXML
    public void closeEditSiteInfo() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    @FXML
    public void saveEditSiteInfo() {

        if(validator.isValid()) {
            errorLabelInfo.setVisible(false);
            if(ConfigurationFile.isInitialized()) {
                Configuration configuration = ConfigurationFile.getCurrentConfiguration();
                LCTGeneral generalInfo = configuration.getLCTGeneral();
                generalInfo.setSite(siteNameEdit.getText());
                // Stored as 1 when ticked and -1 when not, so loading it again gives the same tick
                // state.
                int autoSave = checkAutoSaveProfile.isSelected() ? 1 : -1;
                generalInfo.setAutoSaveProfile(autoSave);
                try {
                    // Surrounding spaces are trimmed, so " 15 " stores 15; text that does not
                    // parse, such as "abc", stores 0.
                    generalInfo.setInactivityTimeout(Integer.parseInt(inactivityTimeoutEdit.getText().trim()));
                } catch (NumberFormatException nfe) {
                    generalInfo.setInactivityTimeout(0);
                }
                InactiveTimeoutHandler.setSaveConfig(checkAutoSaveProfile.isSelected());
                configuration.setLCTGeneral(generalInfo);
                // Only flags the configuration as changed; it does not write it anywhere itself.
                ConfigurationFile.modified();
            }
            // closeEditSiteInfo sets the CANCEL response, so SAVE must be set after it to be the
            // final response.
            closeEditSiteInfo();
            setButtonResponse(ButtonPopupResponse.SAVE);
        } else {
            // With invalid input the popup stays open and only the error label is shown.
            errorLabelInfo.setVisible(true);
        }

    }


}
