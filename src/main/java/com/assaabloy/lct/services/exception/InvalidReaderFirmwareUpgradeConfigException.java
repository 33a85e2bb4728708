/*
 * Checked exception whose constructors only pass a message, a cause and the suppression and
 * stack-trace flags through to Exception, so callers must catch or declare it.
 */
package com.assaabloy.lct.services.exception;

public class InvalidReaderFirmwareUpgradeConfigException extends Exception {

	/**
	 * Default generated serialVersionUID.
	 */
	private static final long serialVersionUID = 8675719022767497153L;

	public InvalidReaderFirmwareUpgradeConfigException() {
	        
	}

	/**
	 * With writableStackTrace false no stack trace is filled in, and with enableSuppression false
	 * any addSuppressed call is ignored.
	 */
	public InvalidReaderFirmwareUpgradeConfigException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InvalidReaderFirmwareUpgradeConfigException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidReaderFirmwareUpgradeConfigException(String message) {
		super(message);
	}

	public InvalidReaderFirmwareUpgradeConfigException(Throwable cause) {
		super(cause);
	}

}
