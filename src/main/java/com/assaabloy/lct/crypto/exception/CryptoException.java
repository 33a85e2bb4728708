/*
 * An exception whose only constructor wraps a cause; it adds no message or fields of its own.
 */
package com.assaabloy.lct.crypto.exception;

/**
 * Wraps a failure to set up the configuration file cipher.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(final Throwable cause) {
		super(cause);
	}
}
