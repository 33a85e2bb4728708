/*
 * Blocks the caller until a Runnable has run on the JavaFX application thread, passing any failure
 * back as an ExecutionException from task.get.
 */
package com.assaabloy.lct.ui.util;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * JavaFX thread helpers.
 */
public final class FXUtilities {

	private FXUtilities() {
	}

	/**
	 * Runs the action on the JavaFX thread and waits until it has finished. On the JavaFX thread
	 * itself the action runs at once.
	 */
	public static void runAndWait(final Runnable action) throws InterruptedException, ExecutionException {
		final FutureTask<Void> task = new FutureTask<Void>(action, null);
		// Posting with runLater and then waiting while already on the FX thread would block that
		// thread for good, so the task runs inline here.
		if (Platform.isFxApplicationThread()) {
			task.run();
		} else {
			Platform.runLater(task);
		}
		task.get();
	}
}
