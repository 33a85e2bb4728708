package com.assaabloy.lct.ui.exception.handler;

import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.custom.LCTOptionPane;

import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class is responsible for handling Exceptions Occurred in LCT 
 * 
 */
public class LCTExceptionHandler  {

	private static final Logger LOGGER = LoggerFactory.getLogger(LCTExceptionHandler.class);
	
	/**
     * Handles and logs any exceptions occurred in the application
     * 
     * @param exception
     *            the exception
     */
	public static void handleException(Exception exception,Stage stage) {
		// This log message is used when the caller gives none.
		handleException("Internal Error Occurred:", exception, stage);
	}
	
	/**
     * Handles and logs any exceptions occurred in the application
     * 
     * @param message
     *            message to write to log file
     * @param exception
     *            the exception
     */
	public static void handleException(String message , Exception exception,Stage stage) {
		// The error is always logged first, whether or not a dialog follows.
		logException(message, exception);
		//Decide where to show the error message.
    	if (ApplicationContext.INSTANCE.showErrorMessageOnScreen()) {
    		showGeneralErrorMessagePopup(exception.getMessage(),stage);
    	} else if (ApplicationContext.INSTANCE.showDebugErrorMessageOnScreen()) {
    		showDebugErrorMessagePopup(exception.getMessage(), stage);
    	} 
	}
	
	/**
     * Handle and logs any exceptions occurred in the application
     * 
     * @param message
     *            message
     * @param exception
     *            the exception
     */
	private static  void logException(String message, Exception exception) {
		LOGGER.error(message, exception);
	}
	
	/**
	 * Fatal Exception, Will terminate the system
	 * @param exception
	 */
	public static void handleFatalException(String message , Exception exception) {
		LOGGER.error(message, exception);
		// Exits the JVM with status 1 right after logging, so no dialog is shown and the caller
		// never regains control.
		System.exit(1);
	}

	private static void showGeneralErrorMessagePopup(String message, Stage stage) {
		LCTOptionPane.showErrorMessageDialog(message,stage);
	}
	
	/**
	 * This shows the same dialog as the general popup.
	 */
	private static void showDebugErrorMessagePopup(String message, Stage stage) {
		LCTOptionPane.showErrorMessageDialog(message,stage);
	}
	
	
	
}
