/*
 * Checked exception that holds only a message; DeviceMgmtServiceException wraps it under
 * TYPE_ABORTED.
 */
package com.assaabloy.lct.device.communication.service.exception;

public class AbortedException extends Exception {
	private static final long serialVersionUID = 1805231429176150648L;

	public AbortedException(String msg) {
		super(msg);
	}
}
