package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.gainspan.EapTlsCertificateStorageValidationResult;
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
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Popup dialog to show file validation result details to user.
 */
public class EapTlsCertFileValidationPopupController extends PopupController implements Initializable {

    /**
     * Width of window, if certificate storage is valid.
     */
    private static final int SUCCESS_WIDTH = 400;

    /**
     * Height of window, if certificate storage is valid.
     */
    private static final int SUCCESS_HEIGHT = 280;

    /**
     * Width of window, if certificate storage is not valid.
     */
    private static final int FAILURE_WIDTH = 400;

    /**
     * Height of window, if certificate storage is not valid.
     */
    private static final int FAILURE_HEIGHT = 280;

    /**
     * The container for the all components.
     */
    @FXML
    private GridPane gridPane;

    /**
     * The label to show detailed certificate storage validation result.
     */
    @FXML
    private Label confirmationLabel;

    /**
     * The icon to show status of the certificate file.
     */
    @FXML
    private ImageView popupIcon;

    /**
     * The Ok button
     */
    @FXML
    private Button okButton;

    /**
     * The width of the window.
     */
    private double width;

    /**
     * The height of the window.
     */
    private double height;

    /**
     * click action for the Ok button.
     */
    @FXML
    public void okAction() {
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        LctGuiUtil.getNodesOfType(gridPane, Control.class);
    }

    /**
     * Set the popup icon from the given resource path.
     *
     * @param imagePath
     *            - path of the image resource.
     */
    public void setIcon(String imagePath) {
        // Without a leading "/" the path is resolved relative to this class's package.
        popupIcon.setImage(new Image(getClass().getResourceAsStream(imagePath)));
    }

    /**
     * Set the Certification file validation result.
     *
     * @param eapTlsCertResult
     *            - EapTlsCertificateStorageValidationResult.
     * @param showErrorDialog
     *            - boolean showErrorDialog (show error dialog on failure)
     */
    public void setCertificationFileValidationResult(EapTlsCertificateStorageValidationResult eapTlsCertResult,
            boolean showErrorDialog) {
        // Only the failure branch sets an icon, LctGuiUtil.FAILURE. On success the icon stays as
        // setIcon or the FXML left it. Both branches give a 400 by 280 window.
        if (showErrorDialog) {
            confirmationLabel.setText(eapTlsCertResult.getErrorMessageForGainspan());
            width = FAILURE_WIDTH;
            height = FAILURE_HEIGHT;
            popupIcon.setImage(LctGuiUtil.FAILURE);
        } else {
            confirmationLabel.setText(eapTlsCertResult.getDetailedValidationResult());
            width = SUCCESS_WIDTH;
            height = SUCCESS_HEIGHT;
        }
    }

    /**
     * Width and height stay 0.0 until setCertificationFileValidationResult has run.
     */
    public double getWidth() {
        return this.width;
    }

    public double getHeight() {
        return this.height;
    }

}
