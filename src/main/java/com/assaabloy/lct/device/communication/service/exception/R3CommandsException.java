/*
 * Checked exception for command failures. It may carry a ResponseType, which is appended to the
 * message in brackets.
 */
package com.assaabloy.lct.device.communication.service.exception;

import com.assaabloy.lct.device.r3.generated.ResponseType;

public class R3CommandsException extends Exception {
	private static final long serialVersionUID = 8189250572111349857L;
	private ResponseType responseType;

	public R3CommandsException(String message) {
		super(String.format("%s", message));
	}

	/**
	 * String.format uses the type's toString(), so message "Timeout" with type T gives "Timeout
	 * [T]". A null type prints as "null".
	 */
	public R3CommandsException(String message, ResponseType responseType) {
		super(String.format("%s [%s]", message, responseType));
		this.responseType = responseType;
	}

	/**
	 * Copies the message and type, but the given exception is not kept as the cause.
	 */
	public R3CommandsException(R3CommandsException exception) {
		super(exception.getMessage());
		this.responseType = exception.getResponseType();
	}

	/**
	 * Nests the inner message in brackets, so "Outer" around "Inner [T]" gives "Outer [Inner
	 * [T]]". It copies the inner type without keeping the cause.
	 */
	public R3CommandsException(String message, R3CommandsException exception) {
		super(String.format("%s [%s]", message, exception.getMessage()));
		this.responseType = exception.getResponseType();
	}

	public ResponseType getResponseType() {
		return responseType;
	}
}
