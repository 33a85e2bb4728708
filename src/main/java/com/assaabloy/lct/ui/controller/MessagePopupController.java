/*
 * Backs a message popup with a label, an icon loaded from a class-path resource, and an OK button
 * that closes the window containing it. Unlike the info popup, initialize passes the root VBox to
 * LctGuiUtil.getNodesOfType with Control as the type.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class MessagePopupController extends PopupController implements Initializable {


    @FXML
    private VBox messagePopup;

    @FXML
    private Button okButton;
    @FXML
    private Label confirmationLabel;
    @FXML
    private ImageView popupIcon;

    @FXML
    public void okAction(){
        // The window is reached through okButton's scene, so this works only while the button is
        // attached to a displayed scene.
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LctGuiUtil.getNodesOfType(messagePopup, Control.class);
    }

    public javafx.scene.control.Label getConfirmationLabel() {
        return confirmationLabel;
    }

    public void setConfirmationLabel(javafx.scene.control.Label confirmationLabel) {
        this.confirmationLabel = confirmationLabel;
    }

    public void setIcon ( String imagePath ){
        this.popupIcon.setImage(new Image(this.getClass().getResourceAsStream(imagePath)));
    }

}
