/*
 * Shows a confirmation popup before a reader firmware upgrade. addUploadFileDetails lists each
 * task's name and picks the header text based on how many tasks there are. The OK and Cancel
 * handlers record a ButtonPopupResponse through the PopupController base class and close the
 * window.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.controller.PopupController;
import com.assaabloy.lct.ui.controller.lock.configuration.ReaderFirmwareUpgradeController.UploadTask;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ReaderFirmwareUpgradeSummaryController extends PopupController implements Initializable {

	private static final String READER_FIRMWARE_UPGRADE_PROGRESS_STRING = "The lock's reader firmware will be upgraded to : %1$s version. During upgrade you won't be able to access the reader. This process may take upto several minutes.";
	private static final String READER_FIRMWARE_CORE_SAM_UPGRADE_PROGRESS_STRING = "The lock's CORE/SAM will be upgraded. During upgrade you won't be able to access the reader. This process may take upto several minutes.";
    
    @FXML
    private VBox readerFirmwareUpgradeSummaryContainer;

    @FXML
    private Button okButton;

    @FXML
    private Button cancelButton;

    @FXML
    private VBox fileListVBox;

    @FXML
    private Label firmwareUploadTitleMessage;

    /**
     * OK Click Handler -  Sets the OK response and closes the dialog
     */
    @FXML
    public void okAction() {
        // The response is recorded before the window closes, so it is already set by the time the
        // stage is gone.
        setButtonResponse(ButtonPopupResponse.OK);
        Stage stage = (Stage) okButton.getScene().getWindow();
        stage.close();
    }
    
    /**
     * Cancel Click Handler - Sets the CANCEL response and closes the dialog
     */
    @FXML
    public void cancelAction() {
        setButtonResponse(ButtonPopupResponse.CANCEL);
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        LctGuiUtil.getNodesOfType(readerFirmwareUpgradeSummaryContainer, Control.class);
    }

	public void addUploadFileDetails(String fwVersion,
			List<UploadTask<Void>> programmingTasks) {
		// Adds one label per task, in list order.
		for (UploadTask<Void> progTask : programmingTasks) {
			Label lbl = new Label();
			lbl.setText(progTask.getTaskName());
			fileListVBox.getChildren().add(lbl);
		}

		// Fewer than two tasks, including none, selects the CORE/SAM text, which ignores
		// fwVersion; with two or more tasks the version string is inserted into the standard text.
		if(programmingTasks.size() < 2){
			// The CORE/SAM text has no format specifiers, so String.format returns it unchanged.
			firmwareUploadTitleMessage.setText(String.format(READER_FIRMWARE_CORE_SAM_UPGRADE_PROGRESS_STRING));
		} else {
			firmwareUploadTitleMessage.setText(String.format(READER_FIRMWARE_UPGRADE_PROGRESS_STRING, fwVersion));
		}

	}
}
