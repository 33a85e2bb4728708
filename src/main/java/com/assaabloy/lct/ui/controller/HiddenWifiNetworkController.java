/*
 * Popup that collects an SSID and writes it into a WiFiNetwork supplied by the caller through
 * setWiFiNetwork. That call must happen before either button action runs, since both actions write
 * to that object. OK stores the field text and closes the window only when the validator accepts
 * the field; otherwise it shows the error label and stays open. Cancel stores an empty SSID and
 * closes, so once the window is gone the caller reads either the typed name or an empty string.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CompositeValidator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class HiddenWifiNetworkController extends PopupController implements Initializable {

    @FXML
    private HBox hiddenWifiNetworkPopupController;
    @FXML
    private TextField ssid;
    @FXML
    private Button cancelButton;
    @FXML
    private Label errorMessage;

    private WiFiNetwork wiFiNetwork;

    private CompositeValidator validator;


    @Override
    public void initialize(URL location, ResourceBundle resources) {
        validator = new CompositeValidator(ssid);
        LctGuiUtil.getNodesOfType(hiddenWifiNetworkPopupController, Control.class);
    }

    @FXML
    public void okAction() {
        if (validator.isValid()) {
            wiFiNetwork.setSsid(ssid.getText());
            Stage stage = (Stage) cancelButton.getScene().getWindow();
            stage.close();
        } else {
            errorMessage.setVisible(true);
        }
    }

    @FXML
    public void cancelAction() {
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        wiFiNetwork.setSsid("");
        stage.close();
    }

    public WiFiNetwork getWiFiNetwork() {
        return wiFiNetwork;
    }

    public void setWiFiNetwork(WiFiNetwork wiFiNetwork) {
        this.wiFiNetwork = wiFiNetwork;
    }

}
