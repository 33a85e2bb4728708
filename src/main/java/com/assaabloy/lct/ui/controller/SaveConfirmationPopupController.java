package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * This class is to display the save confirmation pop up
 */
public class SaveConfirmationPopupController extends PopupController implements Initializable {

    @FXML
    private VBox confirmationPopupContainer;
    @FXML
    private Button okButton;
    @FXML
    private Button cancelButton;

    @FXML
    private Label confirmationLabel;

    /**
     * OK button action
     */
    @FXML
    public void okAction() {
        // The response is recorded before the window closes, so it is already set when the stage
        // is gone.
        setButtonResponse(ButtonPopupResponse.OK);
        // The popup window is assumed to be a Stage.
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Cancel button action
     */
    @FXML
    public void cancelAction() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Initialize
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        LctGuiUtil.getNodesOfType(confirmationPopupContainer, Control.class);
    }

    /**
     * Confirmation Label
     *
     * @return confirmation label
     */
    public Label getConfirmationLabel() {
        return confirmationLabel;
    }

    /**
     * Set confirmation label
     *
     * @param confirmationLabel confirmation label
     */
    public void setConfirmationLabel(Label confirmationLabel) {
        // Only the field is replaced; the label already shown in the scene is not affected.
        this.confirmationLabel = confirmationLabel;
    }

    /**
     * Ok button
     *
     * @return ok button
     */
    public Button getOkButton() {
        return okButton;
    }

    /**
     * Get cancel button
     *
     * @return cancel button
     */
    public Button getCancelButton() {
        return cancelButton;
    }

    /**
     * Set Ok button
     *
     * @param okButton ok button
     */
    public void setOkButton(Button okButton) {
        // okAction closes the window of whichever button is stored here, so a replacement must
        // already be in the popup's scene.
        this.okButton = okButton;
    }

    /**
     * Set Cancel button
     *
     * @param cancelButton cancel button
     */
    public void setCancelButton(Button cancelButton) {
        // cancelAction closes the window of whichever button is stored here, so a replacement must
        // already be in the popup's scene.
        this.cancelButton = cancelButton;
    }

}
