/*
 * A checked exception that always carries both a message and its underlying cause.
 */
package com.assaabloy.lct.ui.exception;

/**
 * Raised by a view when its values can't be taken into the model.
 */
public class GuiException extends Exception {

	private static final long serialVersionUID = 1L;

	public GuiException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
