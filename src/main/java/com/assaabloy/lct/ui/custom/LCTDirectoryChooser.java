package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.ui.task.InactiveTimeoutHandler;

import java.io.File;

import javafx.stage.DirectoryChooser;
import javafx.stage.Window;

/*
 * This class is built to avoid inactivity timer on showing dialog for directory chooser.
 */

public class LCTDirectoryChooser {

	private DirectoryChooser lctDirectoryChooser;

	/**
	 * 
	 * LCTDirectoryChooser Constructor to initialize lctDirectoryChooser .
	 */
	public LCTDirectoryChooser() {
		lctDirectoryChooser = new DirectoryChooser();
	}

	/**
	 * 
	 * Method to set title.
	 */
	public void setTitle(String title) {
		lctDirectoryChooser.setTitle(title);
	}

	/**
	 * 
	 * Method to set initial directory property.
	 */
	public void setInitialDirectory(File file) {
		// file must be non-null. A path that does not exist falls back to the desktop directory.
		if (file.exists()) {
			lctDirectoryChooser.setInitialDirectory(file);
		} else {
			lctDirectoryChooser.setInitialDirectory(LCTUtils.getDesktopDirectoryLocation());
		}
	}

	public File showDialog(Window window) {
		try {
			// The dialog blocks until closed. The inactivity timer stays off for that time, and
			// the finally block turns it back on even if showing fails.
			InactiveTimeoutHandler.INSTANCE.setEnable(false);
			return lctDirectoryChooser.showDialog(window);
		} finally {
			InactiveTimeoutHandler.INSTANCE.setEnable(true);
		}
	}

}
