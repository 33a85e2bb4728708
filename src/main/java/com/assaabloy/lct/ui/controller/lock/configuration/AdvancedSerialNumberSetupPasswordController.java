/*
 * Backs a popup that must be passed before the advanced serial number setup mode is allowed.
 * initialize makes FALSE the default response, so any path that does not end in an accepted
 * okAction leaves the caller with FALSE. okAction first runs the composite validator on the
 * password field. It then compares the entered text with a fixed constant, and only on a match
 * does it set TRUE and close the window.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.ui.controller.PopupController;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Controller to support the serial number setup advanced mode screen.
 */
public class AdvancedSerialNumberSetupPasswordController extends PopupController implements Initializable {

    /**
     * Compared by passwordValid for exact, case-sensitive equality with the entered text.
     */
    private final static String ADVANCED_MODE_PASSWORD = "<ADVANCED_MODE_PASSWORD>";

    @FXML
    private VBox advancedModeContainer;

    @FXML
    private PasswordField advancedModePassword;

    @FXML
    private Button cancelButton;

    @FXML
    private Label errorMessage;

    private CompositeValidator validator;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Validates only the password field and reports problems in errorMessage; okAction
        // consults it before any password comparison.
        this.validator = new CompositeValidator(errorMessage, new TextField[]{advancedModePassword});
        // Denial is the answer until okAction accepts the password.
        super.setObjectResponse(Boolean.FALSE);

        LctGuiUtil.getNodesOfType(advancedModeContainer, ResourceBundle.Control.class);
    }

    @FXML
    public void okAction() {

        // Failed validation only reveals the error label: the stage stays open and the response
        // remains FALSE.
        if (!validator.isValid()) {
            errorMessage.setVisible(true);
            return;
        }

        // The stage is needed both to close the popup and as owner of the error dialog.
        Stage stage = (Stage) cancelButton.getScene().getWindow();

        if (passwordValid()) {
            super.setObjectResponse(Boolean.TRUE);
            stage.close();
        } else {
            // A wrong password keeps the popup open for another try, and the response stays FALSE.
            LCTOptionPane.showErrorMessageDialog("Invalid password!", stage);
        }

    }

    @FXML
    public void cancelAction() {
        // Set explicitly before closing so the caller sees a denial even if TRUE had been set
        // earlier.
        super.setObjectResponse(Boolean.FALSE);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    private boolean passwordValid() {
        // No trimming is applied, so extra leading or trailing spaces make the match fail.
        return advancedModePassword.getText().equals(ADVANCED_MODE_PASSWORD);
    }
}
