package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import java.io.File;

import javafx.collections.ObservableList;
import javafx.stage.FileChooser;
import javafx.stage.Window;

/**
 * This class is built to avoid inactivity timer on showing dialogs for file
 * chooser.
 */
public class LCTFileChooser {
	/**
	 * Wraps a FileChooser so every dialog it shows pauses the inactivity timer.
	 */
	private FileChooser lctFileChooser;

	public LCTFileChooser() {
		lctFileChooser = new FileChooser();
	}

	public void setTitle(String title) {
		lctFileChooser.setTitle(title);
	}

	/**
	 * Setting initial Directory property.
	 */
	public void setInitialDirectory(File file) {

		// Fall back to the desktop when the directory does not exist.
		if (file.exists()) {
			lctFileChooser.setInitialDirectory(file);
		} else {
			lctFileChooser.setInitialDirectory(LCTUtils.getDesktopDirectoryLocation());
		}
	}

	public File showOpenDialog(Window window) {
		try {
			// The timer is disabled only while the blocking dialog is open. finally re-enables it
			// even if showing throws.
			InactiveTimeoutHandler.INSTANCE.setEnable(false);
			return lctFileChooser.showOpenDialog(window);
		} finally {
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
	}

	public File showSaveDialog(Window window) {
		try {
			InactiveTimeoutHandler.INSTANCE.setEnable(false);
			return lctFileChooser.showSaveDialog(window);
		} finally {
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
	}

	/**
	 * Returns the chooser's live list, so edits change the filters the dialog shows.
	 */
	public ObservableList<FileChooser.ExtensionFilter> getExtensionFilters() {
		return lctFileChooser.getExtensionFilters();
	}

	public void setInitialFileName(String fileName) {
		lctFileChooser.setInitialFileName(fileName);
	}
}
