/*
 * Wraps the package's other exception kinds in one checked exception and tags each with a type
 * string. A single catch can then branch on getExceptionType() instead of the cause class, while
 * the original exception stays reachable through getCause().
 */
package com.assaabloy.lct.device.communication.service.exception;

public class DeviceMgmtServiceException extends Exception {

	public static final String TYPE_OPEN_PORT = "Open Port Error";
	public static final String TYPE_PORT_BUSY = "Port Busy";
	public static final String TYPE_SERIAL_NUMBER_MISMATCH = "Serial Number Mismatch";
	public static final String TYPE_VALIDATION_ERROR = "Invalid Configuraion";
	public static final String TYPE_BAD_RESPONSE = "Bad Response";
	public static final String TYPE_UNKNOWN = "Unknown Error";
	public static final String TYPE_ABORTED = "User Aborted";

	private static final long serialVersionUID = 4488253888519119399L;
	private String exceptionType;

	/**
	 * Java picks the overload from the argument's static type, not its runtime class. An
	 * AbortedException held in an Exception variable therefore reaches the Exception overload and
	 * gets TYPE_UNKNOWN. A RadioTunnelException, being an R3CommandsException, gets
	 * TYPE_BAD_RESPONSE.
	 */
	public DeviceMgmtServiceException(R3CommandsException e) {
		super(e.getMessage(), e);
		this.exceptionType = TYPE_BAD_RESPONSE;
	}

	/**
	 * Communication failures get the same TYPE_UNKNOWN tag as the generic Exception overload.
	 */
	public DeviceMgmtServiceException(CommunicationException exception) {
		super(exception.getMessage(), exception);
		this.exceptionType = TYPE_UNKNOWN;
	}


	public DeviceMgmtServiceException(AbortedException exception) {
		super(exception.getMessage(), exception);
		this.exceptionType = TYPE_ABORTED;
	}

	public DeviceMgmtServiceException(ValidationException exception) {
		super(exception.getMessage(), exception);
		this.exceptionType = TYPE_VALIDATION_ERROR;

	}

	/**
	 * The only constructor that attaches no cause; exceptionType can be any string, not just one
	 * of the constants above.
	 */
	public DeviceMgmtServiceException(String message, String exceptionType) {
		super(message);
		this.exceptionType=exceptionType;
	}

	public DeviceMgmtServiceException(Exception exception) {
		super(exception.getMessage(), exception);
		this.exceptionType = TYPE_UNKNOWN;
	}

	public String getExceptionType() {
		return exceptionType;
	}
}
