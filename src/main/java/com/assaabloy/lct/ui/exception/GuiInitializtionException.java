/*
 * Checked exception for GUI start-up failures. Its five constructors only pass the message, the
 * cause and the suppression and stack-trace flags on to Exception, and it adds no state of its
 * own.
 */
package com.assaabloy.lct.ui.exception;

public class GuiInitializtionException extends Exception {

	private static final long serialVersionUID = 1L;

	public GuiInitializtionException() {
	}

	public GuiInitializtionException(String message, Throwable cause,
	    boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public GuiInitializtionException(String message, Throwable cause) {
		super(message, cause);
	}

	public GuiInitializtionException(String message) {
		super(message);
	}

	public GuiInitializtionException(Throwable cause) {
		super(cause);
	}
}
