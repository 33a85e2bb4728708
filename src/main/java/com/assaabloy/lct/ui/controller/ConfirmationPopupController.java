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
 * Controller for the confirmation popup window.
 */
public class ConfirmationPopupController extends PopupController implements Initializable {

    /**
     * The popup container.
     */
    @FXML
    private VBox confirmationPopupContainer;
    
    /**
     * The Ok button
     */
    @FXML
    private Button okButton;
    
    /**
     * The cancel button
     */
    @FXML
    private Button cancelButton;
    
    
    /**
     * The label to show the confirmation message.
     */
    @FXML
    private Label confirmationLabel;

    /**
     * click action for the Ok button.
     */
    @FXML
    public void okAction() {
        // buttonResponse comes from PopupController. The response is recorded before the window
        // closes. Closing the window another way leaves it as this class found it.
        setButtonResponse(ButtonPopupResponse.OK);
        // The window is found through the button's scene, so the button must be in a shown stage.
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }
    /**
     * cancel click action for cancel button.
     */
    @FXML
    public void cancelAction() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Initializes the confirmation popup.
     *
     * @param location
     *            The location used to resolve relative paths for the root object, or <tt>null</tt> if the location is
     *            not known.
     *
     * @param resources
     *            The resources used to localize the root object, or <tt>null</tt> if the root object was not localized.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LctGuiUtil.getNodesOfType(confirmationPopupContainer, Control.class);
    }
    /**
     * Get the confirmation label.
     * 
     * @return The confirmation label.
     */
    public Label getConfirmationLabel() {
        return confirmationLabel;
    }
    /**
     * Set Confirmation Label.
     * 
     * @param confirmationLabel Confirmation Label.
     */
    public void setConfirmationLabel(Label confirmationLabel) {
        // This replaces only the reference. The new label is not put into the scene.
        this.confirmationLabel = confirmationLabel;
    }
	public Button getOkButton() {
		return okButton;
	}
	public Button getCancelButton() {
		return cancelButton;
	}
	/**
	 * okAction closes the window of whatever button is set here, so a replacement button must sit
	 * in this popup's scene.
	 */
	public void setOkButton(Button okButton) {
		this.okButton = okButton;
	}
	public void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}
    
}
