/*
 * Popup that opens an existing configuration file after checking a user name and password stored
 * in it. The location field, prefilled from a user preference, drives the flow. Its listener
 * enables the password field only while the field holds non-blank text, and browseConfigFile fills
 * it from a file chooser. openConfigFile validates it and reads the file's users; on a matching
 * password it loads the file through ConfigurationFile, runs its upgrade and closes with OPEN. The
 * last location that passed validation is kept under LCT_CONFIG_FILE_LOCATION, so the next popup
 * and file chooser start from it.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.services.ConfigFileHandler;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.LockProfileService;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.cache.ConfigurationFileUpgrade;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.LCTFileChooser;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.FieldErrorHandler;
import com.assaabloy.lct.validation.FileValidator;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenConfigFileController extends PopupController implements Initializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(OpenConfigFileController.class);
    private static final String BROWSE_CONFIGURATION_FILE = "Browse Configuration File";
    /**
     * Preferences key under the user root that holds the last configuration file path.
     */
    private static final String LCT_CONFIG_FILE_LOCATION = "lct-config-file-location";

    @FXML
    private VBox openFilePopup;
    @FXML
    private Button browseConfigFileButton;
    @FXML
    private Button openConfigFileButton;
    @FXML
    private Button cancelButton;
    @FXML
    private TextField configFileLocationOpen;
    @FXML
    private ComboBox<String> fileOpenUsername;
    @FXML
    private TextField fileOpenPassword;
    @FXML
    private Label errorLabelInfo;

    /**
     * Handlers that mark the location and password fields as valid or in error; openConfigFile
     * resets both to valid on every attempt.
     */
    private FieldErrorHandler fileLocationHandler;
    private FieldErrorHandler filePasswordHandler;
    private CompositeValidator validator;

    private final LockProfileService lockProfileService = LockConfigurationServiceFactory.createLockProfileServiceImplInstance();

    private FileValidator fileValidator;

    @FXML
    private void browseConfigFile() {

        LCTFileChooser fileChooser = new LCTFileChooser();
        fileChooser.setTitle(BROWSE_CONFIGURATION_FILE);
        LctGuiUtil.addAllSupportedExtensionFilter(fileChooser);

        // A saved path opens the chooser in that file's directory; with no saved path the chooser
        // falls back to the desktop.
        String configFilePath = Preferences.userRoot().get(LCT_CONFIG_FILE_LOCATION, "");
        if (LCTUtils.isNotBlank(configFilePath)) {
            fileChooser.setInitialDirectory(new File(LCTUtils.getDirectoryPath(configFilePath)));
        } else {
            fileChooser.setInitialDirectory(LCTUtils.getDesktopDirectoryLocation());
        }
        File configurationFile = fileChooser.showOpenDialog(cancelButton.getScene().getWindow());

        // A cancelled chooser returns null and leaves the field unchanged.
        if (configurationFile != null) {
            String path = configurationFile.getAbsolutePath();
            configFileLocationOpen.setText(path);
            configFileLocationOpen.setTooltip(new Tooltip(path));
        }
    }

    @FXML
    private void closeConfigWindowBox() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    @FXML
    public void openConfigFile() {

        fileLocationHandler.handle(true);
        filePasswordHandler.handle(true);
        errorLabelInfo.setVisible(false);

        // A password of only spaces counts as blank because it is trimmed. This check runs before
        // the location validator, so a blank password is reported even when the location is also
        // bad.
        if (fileOpenPassword != null && fileOpenPassword.getText().trim().length() < 1) {
            filePasswordHandler.handle(false);
            showErrorLabelInfo(true);
            LctGuiUtil.setErrorToolTip(fileOpenPassword, "Password field cannot be blank.");
        } else if (validator.isValid()) {

            if (configFileLocationOpen.getText() != null) {
                try {
                    ConfigFileHandler handler = LockConfigurationServiceFactory
                            .createConfigFileHandlerImplInstance(configFileLocationOpen.getText());

                    User user = lockProfileService.getUser(
                            handler.getUsers(), fileOpenUsername.getSelectionModel().getSelectedItem());
                    // The user is accepted only when present in the file and the stored password
                    // equals the typed one exactly, including case and without trimming.
                    boolean userInFile = user != null && user.getPassword().equals(fileOpenPassword.getText());

                    // The password field and the error label are set from the same result, so a
                    // wrong password shows both and a correct one clears them.
                    filePasswordHandler.handle(userInFile);
                    showErrorLabelInfo(!userInFile);

                    if (userInFile) {

                        // Loads the file into ConfigurationFile and upgrades it before the window
                        // closes.
                        ConfigurationFile.init(configFileLocationOpen.getText());
                        ConfigurationFileUpgrade.performUpgrade();

                        closeConfigWindowBox();
                        // closeConfigWindowBox records CANCEL, so OPEN must follow it to be the
                        // final response.
                        setButtonResponse(ButtonPopupResponse.OPEN);
                        ConfigurationFile.setLoggedInUser(fileOpenUsername.getSelectionModel().getSelectedItem());

                        // if administrator logged in only
                        if (ConfigurationFile.getLoggedInUser().equalsIgnoreCase("ADMINISTRATOR")) {
                            // check log4j configuration
                            if (LCTUtils.checkLog4jFile()) {
                                LCTUtils.updateLog4jConfiguration();
                            }
                        }
                    }
                } catch (ConfigurationFileParseException e) {
                    // A file that fails to parse marks the location field rather than the password
                    // field.
                    showErrorLabelInfo(true);
                    fileLocationHandler.handle(false);
                    LOGGER.error("Invalid File", e);
                }
            }
            // Runs whenever validation passed, including when the password was wrong or parsing
            // failed, so the entered path is remembered either way.
            String newLoc = configFileLocationOpen.getText();

            // The stored value is rewritten only when it differs ignoring case, so a path that
            // differs only in letter case is not saved.
            if(!newLoc.equalsIgnoreCase(Preferences.userRoot().get(LCT_CONFIG_FILE_LOCATION, ""))){
                Preferences.userRoot().put(LCT_CONFIG_FILE_LOCATION, newLoc);
            }

        } else {
            showErrorLabelInfo(true);
        }
    }

    private void showErrorLabelInfo(boolean showErrorMessage) {
        errorLabelInfo.setVisible(showErrorMessage);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        String savedLocation = Preferences.userRoot().get(LCT_CONFIG_FILE_LOCATION, "");
        // The location must pass both the composite's field check and FileValidator before an open
        // is attempted.
        validator = new CompositeValidator(configFileLocationOpen);
        fileValidator = new FileValidator(configFileLocationOpen);
        validator.addValidator(fileValidator);

        // Registered before the saved location is written into the field, so writing a non-blank
        // saved path that differs from the field's current text enables the password field.
        configFileLocationOpen.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed ( ObservableValue<? extends String> observable, String old, String newVal ) {
                if(StringUtils.isNotBlank(newVal)){
                    fileOpenPassword.setDisable(false);
                }else{
                    fileOpenPassword.setDisable(true);
                }
            }
        });

        ObservableList<String> userNames = LctGuiUtil.getUserNames();
        fileOpenUsername.setItems(userNames);
        fileOpenUsername.setValue("ADMINISTRATOR");

        fileLocationHandler = new FieldErrorHandler(configFileLocationOpen);
        filePasswordHandler = new FieldErrorHandler(fileOpenPassword);

        configFileLocationOpen.setText(savedLocation);
        if (LCTUtils.isNotBlank(savedLocation)) {
            configFileLocationOpen.setTooltip(new Tooltip(savedLocation));
        } else {
            configFileLocationOpen.setTooltip(new Tooltip("Location of configuration file."));
        }

        LctGuiUtil.getNodesOfType(openFilePopup, Control.class);
        // The minimum size is 30 percent of the width and 20 percent of the height from
        // ApplicationContext; a width of 1920 gives 576.0.
        openFilePopup.setMinSize(30.0 * ApplicationContext.INSTANCE.getNewScreenWidth() / 100.0,
                20.0 * ApplicationContext.INSTANCE.getNewScreenHeight() / 100.0);
    }
}
