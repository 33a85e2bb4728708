/*
 * Turns a lock's multi-line network device report into a grid of labels and adds it, with a copy
 * button, to an FXML HBox. A caller first fetches the report with getNetworkDeviceInfo, then
 * passes it to updateUIForLockResponse, which parses it with displayNetworkDeviceInfo. The parse
 * also reads whether the radio is connected and whether its host IP is zero, and these two flags
 * decide which warning dialog, if any, appears. The info icon and copy button are built once in
 * initialize and reused for every report, while resetUI empties the HBox between reports.
 */
package com.assaabloy.lct.ui.controller.lock.diagnostics;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

public class LockDiagnosticsNetworkDeviceInfoController implements Initializable, LockResponseController {

    private static final String COPY_TO_CLIPBOARD = "Copy to Clipboard";
    @FXML
    private HBox networkDeviceInfoHBox;
    /**
     * One ImageView built in initialize and placed in row 0 of every grid that
     * displayNetworkDeviceInfo builds.
     */
    private ImageView infoImage;
    @FXML
    private ScrollPane networkInfoScrollPane;
    /**
     * Built once in initialize; each report re-adds this same button and replaces its action.
     */
    private Button copyToClipBoardButton;

    private LockConfigurationService lockConfigurationService;

    @Override
    public void initialize(URL url, ResourceBundle resourceBundle) {
        // The image is read from the classpath, so the resource must be packaged with the
        // application or construction fails.
        infoImage = new ImageView(new Image(getClass().getResourceAsStream("/images/info.png")));

        copyToClipBoardButton = new Button(COPY_TO_CLIPBOARD);

        LctGuiUtil.getNodesOfType(networkDeviceInfoHBox, Control.class);
        // Adjust the height of the info image
        LctGuiUtil.adjustImageViewSize(infoImage, 16);
    }

    @Override
    public void updateUIForLockResponse(Object response) {
        // The response must be a String or null; any other type throws ClassCastException here.
        final String responseStr = (String) response;
        // A null or blank report returns before the HBox, handlers or dialogs are touched.
        if (responseStr == null || responseStr.trim().isEmpty())
            return;
        NetworkDeviceInfoData networkDeviceInfo = displayNetworkDeviceInfo(responseStr);


        // Clicking blank area in the same line of HBox will copy the full response to clipboard
        this.networkDeviceInfoHBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {

                // setOnMouseClicked replaces any earlier handler, so a click always copies the
                // report captured by the latest call.
                final Clipboard clipboard = Clipboard.getSystemClipboard();
                final ClipboardContent content = new ClipboardContent();
                content.putString(responseStr);
                clipboard.setContent(content);
            }

        });

        // Clicking copyToClipBoard button will copy the full response to clipboard
        copyToClipBoardButton.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {

                // Same copy as the HBox click; this handler is also replaced on each call and
                // copies the raw report, not the formatted grid.
                final Clipboard clipboard = Clipboard.getSystemClipboard();
                final ClipboardContent content = new ClipboardContent();
                content.putString(responseStr);
                clipboard.setContent(content);
            }
        });
        copyToClipBoardButton.setAlignment(Pos.TOP_RIGHT);

        // Each call appends one more grid and the copy button. The caller must call resetUI between
        // reports, or grids from earlier reports stay on screen.
        networkDeviceInfoHBox.getChildren().addAll(networkDeviceInfo.getGridPane(), copyToClipBoardButton);
        HBox.setHgrow(networkDeviceInfoHBox, Priority.ALWAYS);

        String warningMessage = null;
        // Connected with a zero IP gives the host name warning; not connected gives the wireless
        // settings warning; connected with any other IP shows no dialog.
        if (networkDeviceInfo.isConnected() && networkDeviceInfo.isIpAddressZero()) {
            warningMessage = "Warning: The radio has connected to the network but has reported a host IP address of 0.0.0.0. Please check the host name configured in the lock profile for this device.";
        } else if (!networkDeviceInfo.isConnected()) {
            warningMessage = "Warning: The radio was not able to connect to the network. Please check the wireless settings configured in the lock profile for this device.";
        }

        if (warningMessage != null) {
            // getStage needs the HBox to be in a shown scene, or this throws.
            LCTOptionPane.showWarningMessageDialog(warningMessage, getStage());
        }

    }

    /**
     * Result of one parse: the built grid plus two flags that start false and are set only by
     * displayNetworkDeviceInfo.
     */
    private class NetworkDeviceInfoData {
        GridPane gridPane;
        boolean isIpAddressZero = false;
        boolean isConnected = false;

        public boolean isConnected() {
            return isConnected;
        }

        public NetworkDeviceInfoData() {
        }

        public GridPane getGridPane() {
            return gridPane;
        }

        public boolean isIpAddressZero() {
            return isIpAddressZero;
        }
    }

    /**
     * Builds a grid of labels from each line of the response.
     * A line with a value after the character ':' is split into a name label and a value label;
     * any other line is held by one label spanning both columns.
     *
     * @param response the network device info reported by the lock
     * @return the grid together with the connection state read from the response
     */
    private NetworkDeviceInfoData displayNetworkDeviceInfo(String response) {
        NetworkDeviceInfoData infoData = new NetworkDeviceInfoData();
        GridPane gridPane = new GridPane();
        gridPane.setHgap(7);
        GridPane.setMargin(gridPane, new Insets(10));
        gridPane.setVgap(7);
        Label lbSetting = new Label();
        GridPane.setHalignment(lbSetting, HPos.LEFT);
        // The first line becomes the header beside the icon in row 0; each later line keeps its
        // line index as its grid row.
        String[] lines = response.split("\n");
        String setting = lines[0];
        lbSetting.setText(setting);
        gridPane.add(infoImage, 0, 0);
        gridPane.add(lbSetting, 1, 0);
        for (int i = 1; i < lines.length; i++) {
            final Label lbInfo = new Label();
            lbInfo.setStyle("-fx-font-size:110%;");
            GridPane.setHalignment(lbInfo, HPos.LEFT);
            final Label lbValue = new Label();
            GridPane.setHalignment(lbValue, HPos.LEFT);
            final String line = lines[i];
            // Blank lines are skipped but their row index is not reused, so row numbers still
            // match line numbers.
            if (line == null || line.trim().isEmpty())
                continue;
            // split drops trailing empty parts, so "Status:" gives one part and takes the spanning
            // branch below, while "Status:   " gives two parts with a blank value.
            String[] lineBlocks = line.split(":");
            if (lineBlocks.length == 2) {
                if (lineBlocks[1].trim().length() <= 0) {
                    lbInfo.setText(line.trim());
                    GridPane.setHalignment(lbInfo, HPos.LEFT);
                    gridPane.add(lbInfo, 1, i);
                    GridPane.setColumnSpan(lbInfo, 2);
                } else {
                    lbInfo.setText(lineBlocks[0].trim());
                    gridPane.add(lbInfo, 1, i); // column=1, row=i
                    lbValue.setText(lineBlocks[1].trim());
                    gridPane.add(lbValue, 2, i);
                    // Each "Host IP" line overwrites the flag, so the last such line decides it.
                    if (lineBlocks[0].trim().contains("Host IP")) {
                        if (lineBlocks[1].trim().contains("0.0.0.0")) {
                            infoData.isIpAddressZero = true;
                        } else {
                            infoData.isIpAddressZero = false;
                        }
                    }
                }
            } else {
                lbInfo.setText(line.trim());
                GridPane.setHalignment(lbInfo, HPos.LEFT);
                gridPane.add(lbInfo, 1, i);
                GridPane.setColumnSpan(lbInfo, 2);
            }
        }
        // Case-sensitive search over the whole report; any report without "NOT CONNECTED" counts
        // as connected.
        if (!response.contains("NOT CONNECTED")) {
            infoData.isConnected = true;
        }
        infoData.gridPane = gridPane;
        return infoData;
    }

    /**
     * Creates a fresh service instance on each call and asks it for the report, using the lock's
     * other serial number, port and firmware version; service failures propagate as
     * LCTServiceException.
     */
    public String getNetworkDeviceInfo(ConnectedLock connectedLock, ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
        String result = "";
        lockConfigurationService = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
        result = lockConfigurationService.getNetworkDeviceInfo(connectedLock.getOtherSerialNumber(), connectedLock.getPort(), connectedLock.getFirmwareVersion(), configOutputObserver);
        return result;
    }

    @Override
    public void resetUI() {
        // Removes every grid and the copy button added by earlier reports; the button's handler
        // stays until the next report replaces it.
        networkDeviceInfoHBox.getChildren().clear();

    }

    /**
     * Owner window for the warning dialog, taken from the HBox's current scene.
     */
    private Stage getStage() {
        return (Stage) networkDeviceInfoHBox.getScene().getWindow();
    }

}
