/*
 * Asks a lock to verify its connection to its configured host and shows the outcome in an info
 * box. verifyConnection calls the service and swaps a matching "OK" reply for a fixed success
 * text; updateUIForLockResponse displays any non-blank result and resetUI hides it again.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;

public class LockDiagnosticsVerifyConnectionController implements Initializable, LockResponseController {

    private static final String HOST_VERIFIED_SUCCESSFULLY = "Successfully verified connection to host.";

    @FXML
    private Label infoMessage;

    @FXML
    private HBox infoHBox;

    @FXML
    private ImageView infoImageView;

    private LockConfigurationService lockConfigurationService;


    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        LctGuiUtil.adjustImageViewSize(infoImageView, 16);
    }

    public String verifyConnection(ConnectedLock connectedLock, ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
        lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        // Each call creates a new service instance; failures propagate as LCTServiceException.
        String result = lockConfigurationService.verifyHost(connectedLock.getOtherSerialNumber(), connectedLock.getPort(), configOutputObserver);

        // Any result containing the word "OK" in any case, such as "Ok", is replaced by the success text.
        // Other results are returned unchanged.
        if (LCTUtils.isNotBlank(result) && result.matches("(?is).*\\bOK\\b.*")) {
            result = HOST_VERIFIED_SUCCESSFULLY;
        }
        return result;
    }

    @Override
    public void updateUIForLockResponse(Object response) {
        // Null or blank responses leave the previous message and visibility as they were.
        if (response != null && LCTUtils.isNotBlank(response.toString())) {

            infoMessage.setText(response.toString());
            infoHBox.setVisible(true);
        }
    }

    @Override
    public void resetUI() {
        infoMessage.setText("");
        infoHBox.setVisible(false);
    }
}
