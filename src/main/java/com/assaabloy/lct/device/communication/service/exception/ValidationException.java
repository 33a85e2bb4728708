/*
 * Checked exception that holds only a message; DeviceMgmtServiceException tags it as
 * TYPE_VALIDATION_ERROR.
 */
package com.assaabloy.lct.device.communication.service.exception;

public class ValidationException extends Exception {
	private static final long serialVersionUID = 1805231429176150648L;

	public ValidationException(String msg) {
		super(msg);
	}
}
