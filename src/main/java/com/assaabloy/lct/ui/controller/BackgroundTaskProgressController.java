/*
 * Shows a popup whose progress bar and message label follow a background task, and closes it when
 * the task is done or the user cancels. bindTask must be called before setDialog, since the close
 * worker reads currentTask from another thread. The worker polls the task each second and queues
 * the close on the JavaFX thread with Platform.runLater.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.ui.util.LctGuiUtil;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class BackgroundTaskProgressController<T> implements Initializable {

	@FXML
	private VBox popupVbox;

	@FXML
	private Label progressBarHeader;

	@FXML
	private Label messageLabel;

	@FXML
	private ProgressBar taskProgress;

	@FXML
	private Button cancelBtn;

	private Task<?> currentTask;

	private Stage dialog;

	private ExecutorService dialogCloseExecutor;

	private String title;

	private boolean showAbort;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		LctGuiUtil.getNodesOfType(popupVbox, Control.class);
	}

	/**
	 * Cancels the task first so the worker, once interrupted, sees it as done, then stops the
	 * worker and closes the window holding the button.
	 */
	@FXML
	public void cancelTask() {
		Stage stage = (Stage) cancelBtn.getScene().getWindow();
		if (currentTask != null) {
			currentTask.cancel(true);
		}
		if (dialogCloseExecutor != null) {
			dialogCloseExecutor.shutdownNow();
		}
		stage.close();
	}

	/** Binds progress information of the task to the dialog display */
	public void bindTask(Task<?> task) {
		currentTask = task;
		ObservableValue<Number> progressProperty = task.progressProperty();
		ObservableValue<? extends String> valueProperty = task.messageProperty();
		// Once bound, the bar and label track the task's progress and message updates and cannot
		// be set directly until unbound.
		taskProgress.progressProperty().bind(progressProperty);
		messageLabel.textProperty().bind(valueProperty);
	}

	/**
	 * The dialog to be closed when task completes
	 */
	public void setDialog(final Stage dialog) {
		// The dialog closes up to about one second after the task finishes, because of the polling
		// interval below.
		this.dialog = dialog;
		Runnable dialogCloseWorker = new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (currentTask.isDone()) {
						Platform.runLater(new Runnable() {

							@Override
							public void run() {
								dialog.close();
							}
						});
						break;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}

		};
		dialogCloseExecutor = Executors.newSingleThreadExecutor();
		dialogCloseExecutor.submit(dialogCloseWorker);
		// The submitted worker keeps running after shutdown, and its thread ends when the close
		// has been queued.
		dialogCloseExecutor.shutdown();
	}

	/**
	 * Title of the progress to show
	 */
	public void setTitle(String title) {
		progressBarHeader.setText(title);
	}

	/**
	 * Show abort/cancel button to the user to cancel the task
	 */
	public void setShowAbort(boolean showAbort) {
		this.showAbort = showAbort;
		cancelBtn.setVisible(showAbort);
	}

}
