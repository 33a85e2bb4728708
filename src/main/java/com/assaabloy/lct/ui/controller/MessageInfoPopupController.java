/*
 * Backs a simple information popup. A caller can fill in its label and its icon, and the OK action
 * closes the window the popup sits in. Nothing is set up in initialize.
 */
package com.assaabloy.lct.ui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

public class MessageInfoPopupController extends PopupController implements Initializable {

    @FXML
    private Button okButton;
    @FXML
    private Label confirmationLabel;
    @FXML
    private ImageView popupIcon;

    @FXML
    public void okAction(){
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        //nothing to initialize
    }

    public javafx.scene.control.Label getConfirmationLabel() {
        return confirmationLabel;
    }

    public void setConfirmationLabel(javafx.scene.control.Label confirmationLabel) {
        this.confirmationLabel = confirmationLabel;
    }

    public void setIcon ( String imagePath ){
        // The image is loaded through this class's getResourceAsStream, so a path without a
        // leading slash is resolved relative to this class's package.
        this.popupIcon.setImage(new Image(this.getClass().getResourceAsStream(imagePath)));
    }

}
