/*
 * Handles the three start-menu choices. Each one closes the popup window, then queues the matching
 * BaseLayoutController action with Platform.runLater, so the action runs after the popup is
 * closed. setBaseController must be called before any choice is made.
 */
package com.assaabloy.lct.ui.controller;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Controller for the start menu popup
 */
public class StartMenuController implements Initializable {

    @FXML
    private Button cancelButton;
    /**
     * Base layout controller
     */
    private BaseLayoutController baseController;
    @FXML
    private VBox startMenuController;

    /**
     * Set base layout controller
     *
     * @param baseController base layout controller
     */
    public void setBaseController(BaseLayoutController baseController) {
        this.baseController = baseController;
    }

    /**
     * Initialize
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {

    }

    @FXML
    public void createNewConfigFilePopup() {
        closePopup();
        Platform.runLater(baseController::createNewConfigFilePopup);
    }

    @FXML
    public void openConfigFilePopup() {
        closePopup();
        Platform.runLater(baseController::openConfigFilePopup);
    }

    @FXML
    public void exitApplication() {
        closePopup();
        Platform.runLater(baseController::exitApplication);
    }

    /**
     * Method to close popup
     */
    private void closePopup() {
        // The window is found through cancelButton, so every action closes the popup that contains
        // that button.
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

}
