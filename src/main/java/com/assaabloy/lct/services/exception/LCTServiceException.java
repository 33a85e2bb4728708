/*
 * Checked exception that can carry a category string beside its message. The TYPE_ constants are
 * ready-made category values, and getExceptionType returns whatever string the two-string
 * constructor received.
 */
package com.assaabloy.lct.services.exception;

public class LCTServiceException extends Exception {

	/**
	 * Default generated serialVersionUID.
	 */
	private static final long serialVersionUID = 5140097468628056656L;

	public static final String TYPE_OPEN_PORT = "Open Port Error";

	public static final String TYPE_PORT_BUSY = "Port Busy";

	public static final String TYPE_SERIAL_NUMBER_MISMATCH = "Serial Number Mismatch";

	public static final String TYPE_VALIDATION_ERROR = "Invalid Configuraion";

	public static final String TYPE_BAD_RESPONSE = "Bad Response";

	public static final String TYPE_UNKNOWN = "Unknown Error";
	
	public static final String TYPE_ABORTED = "User Aborted";

	/**
	 * Stays null unless the (message, type) constructor was used, so callers must allow for a null
	 * category.
	 */
	private String exceptionType;

	public LCTServiceException() {

	}

	public LCTServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public LCTServiceException(String message) {
		super(message);
	}

	/**
	 * The second string is kept as the category, not as a cause or a detail message.
	 */
	public LCTServiceException(String message, String excepptionType) {
		super(message);
		this.exceptionType = excepptionType;
	}

	public LCTServiceException(Throwable cause) {
		super(cause);
	}

	public String getExceptionType() {
		return exceptionType;
	}

}
