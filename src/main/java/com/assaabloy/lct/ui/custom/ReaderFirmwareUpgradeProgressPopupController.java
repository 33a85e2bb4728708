/*
 * Runs the reader-firmware upgrade progress popup. createProgressBar builds one icon-and-label row
 * per upload task and attaches a state listener to each task. That listener updates the task's own
 * row and the shared header, progress bar and current-file display as the task runs, succeeds or
 * fails. setDialog stores the stage and starts a background poller that checks every second until
 * all tasks are done, then posts the final outcome and enables OK on the JavaFX thread. initialize
 * disables OK, and createProgressBar must run before setDialog because both the poller and the
 * step text read uploadTasks.
 */
package com.assaabloy.lct.ui.custom;

import static com.assaabloy.lct.ui.util.LctGuiUtil.FAILURE;
import static com.assaabloy.lct.ui.util.LctGuiUtil.NOT_STARTED;
import static com.assaabloy.lct.ui.util.LctGuiUtil.PROGRESS;
import static com.assaabloy.lct.ui.util.LctGuiUtil.SUCCESS;

import com.assaabloy.lct.ui.controller.lock.configuration.ReaderFirmwareUpgradeController.UploadTask;
import com.assaabloy.lct.ui.custom.LCTOptionPane.Dialog;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class ReaderFirmwareUpgradeProgressPopupController implements Initializable {

	private static final String READER_FIRMWARE_UPGRADE_PROGRESS_STRING = "Reader Firmware Upgrade: Performing step %1$s of %2$s ";
	private static final String UPGRADE_FAILED = "Failed to upgrade reader firmware";
	private static final String UPGRADE_SUCCESSFUL = "Successfully upgraded reader firmware.";
	private static final String SAM_CORE_UPGRADE_SUCCESSFUL= "The reader has been recovered. Please attempt a full reader firmware upgrade again.";
	
	private static final String STATUS_COMPLETED="status-completed";
	private static final String STATUS_FAILED="status-failed";
	private static final String STATUS_IN_PROGRESS="status-in-progress";
	private static final String STATUS_NOT_STARTED="status-not-started";
    /**
     * Starts true and is cleared only by markUpgradeProcessFailed or the setter; the final success
     * banner does not read it but checks every task's state through isProcessSuccessful.
     */
    private boolean uploadSuccess = true;
    
    @FXML
    private VBox readerFirmwareUpgradeProgressPopupContainer;

    @FXML
    private Button okButton;

    @FXML
    private VBox programmingTaskVBox;

    @FXML
    private ProgressBar currentTaskProgressBar;

    @FXML
    private Label currentUploadingFileName;

    @FXML
    private Label firmwareUploadStatusMessage;
    
    @FXML
    private Label fileUploadStatus;
    @FXML
    private ImageView currentFileProgressImage;
    @FXML
    private ImageView firmwareUploadStatusImage;
    private Stage dialog;
    
    /**
     * Only stored and returned by the accessors below; nothing in this class reads it otherwise.
     */
    LCTOptionPane.Dialog dialogPromt;
   
	public Stage getDialog() {
		return dialog;
	}

	public Dialog getDialogPromt() {
		return dialogPromt;
	}

	public void setDialogPromt(Dialog dialogPromt) {
		this.dialogPromt = dialogPromt;
	}

	private ExecutorService dialogCloseExecutor;
    /**
     * Written by setShowAbort but never read in this class.
     */
    private boolean showAbort;
    
    //Used to store the list of upload tasks from the reader firmware upgrade process
    private List<UploadTask<Void>> uploadTasks;

    public ReaderFirmwareUpgradeProgressPopupController(List<UploadTask<Void>> uploadTasks) {
    
    	this.uploadTasks = uploadTasks;
    }

    public ReaderFirmwareUpgradeProgressPopupController() {
	}
    /**
     * Closes the Progress Popup stage
     */
    public void closeStage() {
    	dialog.close();
    }

     /**
      * Sets the initial status of a task row and updates the row and the
      * overall progress display whenever the task state changes.
      */
	private void setStatusBehavior(UploadTask<Void> task, ImageView imageView, Label uploadFileLabel, int stepNumber) {
        // Style classes are only ever added to the row label, never removed, so a finished row
        // carries status-not-started, status-in-progress and its final class together, and the
        // stylesheet's rule order decides which one shows.
        imageView.setImage(NOT_STARTED); 
        uploadFileLabel.getStyleClass().add(STATUS_NOT_STARTED);
        uploadFileLabel.setText(task.getTaskName());

		// Task state changes arrive on the JavaFX application thread, so this listener updates
		// nodes directly without Platform.runLater.
		task.stateProperty().addListener(new ChangeListener<State>() {
		
		@Override
			public void changed(ObservableValue<? extends State> observable,
                                    State oldState, State newState) {
				switch (newState) {

                    case RUNNING:
                        // stepNumber is the 1-based position assigned in createProgressBar, so the
                        // second of three tasks shows "Performing step 2 of 3".
                        firmwareUploadStatusMessage.setText(String.format(READER_FIRMWARE_UPGRADE_PROGRESS_STRING,
		    			  stepNumber, uploadTasks.size()));
                        imageView.setImage(PROGRESS);    // setting progress
                        firmwareUploadStatusImage.setImage(PROGRESS);
                        currentFileProgressImage.setImage(PROGRESS);
                        // The single shared bar is rebound to each task as it starts, so it always
                        // reflects only the task currently running.
                        currentTaskProgressBar.progressProperty().unbind();
                        currentTaskProgressBar.progressProperty().bind(task.progressProperty());
                        currentUploadingFileName.setText(task.getTaskName());
                        
                        // The status text follows the running task's messages; it is unbound on
                        // success but stays bound after a failure, keeping the failed task's last
                        // message.
                        fileUploadStatus.textProperty().bind(task.messageProperty());
                        uploadFileLabel.getStyleClass().add(STATUS_IN_PROGRESS);
                        break;
                    case SUCCEEDED:
                        imageView.setImage(SUCCESS);  // setting success image
                        uploadFileLabel.getStyleClass().add(STATUS_COMPLETED);
                        
                        fileUploadStatus.textProperty().unbind();
                        
                        // Clears the current-file display between tasks; the next task's RUNNING
                        // event fills it in again.
                        currentUploadingFileName.setText("");
                        currentFileProgressImage.setImage(null);
                        break;
                    case FAILED:
                        imageView.setImage(FAILURE);  // setting failure image
                        uploadFileLabel.getStyleClass().add(STATUS_FAILED);
                        // One failed task marks the whole upgrade failed and enables OK
                        // immediately, without waiting for the other tasks to finish.
                        markUpgradeProcessFailed();
                        break;
                    default:
                        break;
				}
			}
		});

	}

    /**
     * Initializes the Programming Task VBox Container i.e List of Uploading Tasks
     * 
     */
    public void createProgressBar(List<UploadTask<Void>> uploadTasks) {
    	
    	// Replaces any list passed to the constructor; the poller started by setDialog and the
    	// step count both read this field.
    	this.uploadTasks = uploadTasks;

        int count = 1;

        for (UploadTask<Void> uploadTask : uploadTasks) {
            HBox hbox = new HBox();
            hbox.setAlignment(Pos.CENTER_LEFT);

            ImageView imageView = new ImageView();
            imageView.setFitWidth(32);
            imageView.setFitHeight(24);
            imageView.setPreserveRatio(true);


            Label uploadFileLabel  = new Label();
            uploadFileLabel.setAlignment(Pos.CENTER);
            uploadFileLabel.setPrefHeight(25);
            HBox.setMargin(uploadFileLabel, new Insets(0.0,0.0,0.0,10.0));
            imageView.setImage(NOT_STARTED);
            // count++ passes the current value and then increments it, so the first task is step
            // 1, the second is step 2, and so on.
            setStatusBehavior (uploadTask, imageView, uploadFileLabel, count++);
            hbox.getChildren().add(imageView);
            hbox.getChildren().add(uploadFileLabel);
            programmingTaskVBox.getChildren().add(hbox);
        }
        firmwareUploadStatusImage.setImage(NOT_STARTED);
    }
    
    public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}
    
    private void markUpgradeProcessFailed() {
    	// Runs from the FAILED listener on the FX thread; the error dialog is owned by the stage
    	// given to setDialog.
    	okButton.setDisable(false);
    	firmwareUploadStatusMessage.setText(UPGRADE_FAILED);
		setUploadSuccess(false);
		currentUploadingFileName.getStyleClass().add(STATUS_FAILED);
		currentFileProgressImage.setImage(FAILURE);
    	firmwareUploadStatusImage.setImage(FAILURE);
    	LCTOptionPane.showErrorMessageDialog(UPGRADE_FAILED, dialog);
    }
    
	public void setShowAbort(boolean showAbort) {
		this.showAbort = showAbort;
	}
	
	public void setDialog(Stage dialog) {
	
	this.dialog=dialog;
	
	// Polls on a worker thread instead of the FX thread so the popup stays responsive while the
	// tasks run.
	Runnable dialogCloseWorker = new Runnable() {
		@Override
		public void run() {
			for (;;) {
				// Uses the task's FutureTask isDone, which is true once the call returned, threw
				// or was cancelled; an empty task list counts as done at once.
				if (areAllTasksDone()) {
					// The UI changes are posted to the FX thread because this loop runs on the
					// executor's thread.
					Platform.runLater(new Runnable() {

						@Override
						public void run() {
							// Success requires every task to be SUCCEEDED; on failure only OK is
							// enabled here, because the FAILED listener already updated the rest
							// of the display.
							boolean isSuccess = isProcessSuccessful();
							if (isSuccess) {
								firmwareUploadStatusImage.setImage(SUCCESS);
								currentFileProgressImage.setImage(null);
								// A single-task run is treated as a core/SAM recovery and gets the
								// recovery message, matching the task-count rule in the summary
								// popup; the status line below still shows the standard success
								// text.
								if(uploadTasks.size() < 2){
									LCTOptionPane.showMessageDialog(SAM_CORE_UPGRADE_SUCCESSFUL, dialog);
								}else{
									LCTOptionPane.showMessageDialog(UPGRADE_SUCCESSFUL, dialog);
								}								
								firmwareUploadStatusMessage.setText(UPGRADE_SUCCESSFUL);
							}
							okButton.setDisable(false);
						}
					});

					// Leaves the loop after posting the result once, so the worker thread ends.
					break;
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
	};

	// Each call to setDialog starts a fresh single-thread poller; calling shutdown right after
	// submit lets the poller finish but blocks any further submissions.
	dialogCloseExecutor = Executors.newSingleThreadExecutor();
	dialogCloseExecutor.submit(dialogCloseWorker);
	dialogCloseExecutor.shutdown();
	}

    /**
     * OK Click Handler -  Closes the Popup Stage
     */
    @FXML
    public void okAction() {
    	dialog.close();
    }

	/**
	 * AND-chains every task's state; an empty list yields true.
	 */
	private boolean isProcessSuccessful() {
	    boolean success = true;
		for (UploadTask<Void> uploadTask : uploadTasks) {
			success = success && uploadTask.getState() == State.SUCCEEDED;
		}
		return success;
	}

	private boolean areAllTasksDone() {
		boolean isDone = true;
		for (UploadTask<Void> uploadTask : uploadTasks) {
			isDone = isDone && uploadTask.isDone();
		}
		return isDone;
	}

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        
        //Disabling OK button, so that it can be enabled after upgrade completion.
        okButton.setDisable(true);
        
        LctGuiUtil.getNodesOfType(readerFirmwareUpgradeProgressPopupContainer, Control.class);
    }
}
