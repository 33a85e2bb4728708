/*
 * Runs a battery check on the selected lock in a background task and reports whether the check
 * failed. The task is submitted to a single-thread executor, and a blocking popup is shown while
 * it runs. The result is kept in a field because the anonymous runnable cannot assign to a local
 * variable of the enclosing method.
 */
package com.assaabloy.lct.ui.helper;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.exception.handler.LCTExceptionHandler;
import com.assaabloy.lct.ui.task.BatterycheckTask;
import com.assaabloy.lct.ui.util.FXUtilities;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.stage.Stage;

/**
 * Class responsible for checking the battery level of the connected lock. 
 *
 */
public class BatteryCheckHelper {

	private Boolean checkBatteryLevelLow;
	
	public BatteryCheckHelper() {
		super();
	}

	public Boolean executeBatterycheckTask(final Stage owner, final Stage stage, final ConnectedLock selectedLock) {
		// Starts as true and becomes false only when the task finishes without an exception, so an
		// interrupt, a task failure or a failure inside runAndWait all return true.
		checkBatteryLevelLow = true;
		final BatterycheckTask batterycheckTask = new BatterycheckTask(selectedLock);
		final ExecutorService batteryCheckExecutor = Executors.newSingleThreadExecutor();
		batteryCheckExecutor.submit(batterycheckTask);
		
		try {
			FXUtilities.runAndWait(new Runnable() {
				
				@Override
				public void run() {
					LCTOptionPane.showBlockerPopupForBackgroundTask(batterycheckTask, owner,
							"Lock Configuration Details", false);
					try {
						// Waits for the battery check, and rethrows any failure of the task
						// wrapped in an ExecutionException.
						batterycheckTask.get();
						checkBatteryLevelLow = false;
					} catch (final InterruptedException e) {
						return;
					} catch (final ExecutionException executionException) {
						LCTOptionPane.showErrorMessageDialog(
								LCTUtils.getExecutionExceptionMessage(executionException), stage);
						return;
					} finally {
						batteryCheckExecutor.shutdown();
					}
				}
			});
		} catch (InterruptedException | ExecutionException e) {
			LCTExceptionHandler.handleException(e, stage);
		}
		
		return checkBatteryLevelLow;		
	}
	
	
}
