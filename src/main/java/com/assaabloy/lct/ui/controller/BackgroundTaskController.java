/*
 * Shows a popup with an animated image and a label bound to a background task's message, and
 * closes it when the task is done or the user cancels. bindTask must be called before setDialog,
 * because the close worker that setDialog starts reads currentTask on another thread and would
 * fail on null. The worker polls the task once a second and hands the close to the JavaFX thread
 * through Platform.runLater.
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
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class BackgroundTaskController<T> implements Initializable {

	@FXML
	private VBox popupVbox;

	@FXML
	private Label messageLabel;

	@FXML
	private Label progressBarHeader;

	@FXML
	private ImageView imageView;

	@FXML
	private Button cancelBtn;

	private Task<?> currentTask;

	private Stage dialog;

	private ExecutorService dialogCloseExecutor;

	private String title;

	private boolean showAbort;

	/**
	 * Cancels the task before stopping the close worker, so the interrupted worker finds the task
	 * done on its next check; then closes the window that holds the cancel button.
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

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		imageView.setImage(new Image(getClass().getResourceAsStream("/images/progress.gif")));
		LctGuiUtil.getNodesOfType(popupVbox, Control.class);

		// Applies the scaled preferred size only when it is positive, and lifts the maximum so the
		// box can actually grow to it.
		double width = LctGuiUtil.adjustWidth(popupVbox.getPrefWidth());
		if (width > 0) {
			popupVbox.setMaxWidth(Double.MAX_VALUE);
			popupVbox.setPrefWidth(width);
		}
		double height = LctGuiUtil.adjustHeight(popupVbox.getPrefHeight());
		if (height > 0) {
			popupVbox.setMaxHeight(Double.MAX_VALUE);
			popupVbox.setPrefHeight(height);
		}
		// Both sides use the width multiplier; with a multiplier of 1.5 the image is 162 by 64.5.
		imageView.setFitWidth(108 * LctGuiUtil.getMultiplierWidth());
		imageView.setFitHeight(43 * LctGuiUtil.getMultiplierWidth());
	}

	/** Binds progress information of the task to the dialog display */
	public void bindTask(Task<?> task) {
		currentTask = task;
		ObservableValue<? extends String> valueProperty = task.messageProperty();
		messageLabel.textProperty().bind(valueProperty);
	}

	/**
	 * The dialog to be closed when task completes
	 */
	public void setDialog(final Stage dialog) {
		this.dialog = dialog;
		// Because of the one-second poll, the dialog closes up to about a second after the task is
		// done.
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
		// shutdown refuses further work but lets the submitted worker run on, so its thread ends
		// once the close has been queued.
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
