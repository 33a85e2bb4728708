/*
 * Popup that creates a new configuration in memory. After validation it builds a temporary file
 * name, asks ConfigurationFile to create a Configuration there, stamps the creation date, site and
 * inactivity timeout, and sets the ADMINISTRATOR user's password. initialize must run first,
 * because it builds the validator and fills the file type list that createConfigFile reads. The
 * button response recorded through PopupController is CANCEL on the cancel path and SAVE after a
 * successful create. A parse failure leaves the popup open with its error label shown.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.LCTGeneral;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.LockProfileService;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.ConfirmPasswordValidator;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewConfigFileController extends PopupController implements Initializable {

    /**
     * Day, month and four-digit year with no separators, as stored in the created date.
     */
    private static final String DATE_FORMAT = "ddMMyyyy";
    private static final Logger LOGGER = LoggerFactory.getLogger(OpenConfigFileController.class);

    @FXML
    private VBox newFilePopupContainer;
    @FXML
    private Button createConfigButton;
    @FXML
    private Button cancelButton;
    @FXML
    private TextField siteName;
    @FXML
    private TextField inactivityTimeout;
    @FXML
    private PasswordField adminPassword;
    @FXML
    private PasswordField confirmPassword;
    @FXML
    private Label errorLabelInfo;
    @FXML
    private ComboBox<String> fileTypeCombo;

    private CompositeValidator validator;

    private final LockProfileService lockProfileService = LockConfigurationServiceFactory.createLockProfileServiceImplInstance();

    @FXML
    private void closeConfigWindowBox() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    @FXML
    private void createConfigFile() {
        // Hides any error from an earlier attempt before validating again.
        errorLabelInfo.setVisible(false);
        if (validator.isValid()) {
            errorLabelInfo.setVisible(false);
            try {

                String fileName = LCTUtils.getTempDirectoryLocation() + "tempFile";
                String fileType = fileTypeCombo.getSelectionModel().getSelectedItem();
                // Only the two known combo values add an extension; any other selection leaves the
                // name as the temp directory plus tempFile.
                if ("Clear Text".equals(fileType)) {
                    fileName = fileName + ".xml";
                }
                if ("Encrypted".equals(fileType)) {
                    fileName = fileName + ".exml";
                }

                Configuration configuration = ConfigurationFile.createNew(fileName);
                LCTGeneral general = configuration.getLCTGeneral();
                general.setCreatedDate(new SimpleDateFormat(DATE_FORMAT).format(new Date()));
                general.setSite(siteName.getText());
                try {
                    // Text that does not parse as an int, such as an empty field or 12a, gives a
                    // timeout of 0 instead of aborting creation.
                    general.setInactivityTimeout(Integer.parseInt(inactivityTimeout.getText()));
                } catch (NumberFormatException nfe) {
                    general.setInactivityTimeout(0);
                }

                List<User> usersList = configuration.getLCTGeneral().getUsers().getUser();
                // The administrator entry is looked up in the users list of the newly created
                // configuration, and that user also becomes the logged-in user.
                User user = lockProfileService.getUser(usersList, "ADMINISTRATOR");
                ConfigurationFile.setLoggedInUser("ADMINISTRATOR");

                user.setPassword(adminPassword.getText());
                // closeConfigWindowBox records CANCEL, so SAVE is set afterwards to overwrite it;
                // swapping these two lines would report a cancel.
                closeConfigWindowBox();
                setButtonResponse(ButtonPopupResponse.SAVE);
            } catch (ConfigurationFileParseException e) {
                errorLabelInfo.setVisible(true);
                LOGGER.error("Invalid File", e);
            }
        } else {
            errorLabelInfo.setVisible(true);
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        validator = new CompositeValidator(inactivityTimeout, siteName, adminPassword);
        // Adds a check that pairs the password with its confirmation, on top of the per-field
        // checks for timeout, site and password.
        validator.addValidator(new ConfirmPasswordValidator(adminPassword, confirmPassword));
        fileTypeCombo.setItems(LctGuiUtil.getFileTypes());
        // Preselects the first entry from getFileTypes.
        fileTypeCombo.setValue(LctGuiUtil.getFileTypes().get(0));

        LctGuiUtil.getNodesOfType(newFilePopupContainer, Control.class);
    }
}
