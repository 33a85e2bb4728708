/*
 * Carries only a message, with no cause and no packet bytes, so the message alone must say which
 * check failed.
 */
package com.assaabloy.lct.device.r3.exception;

/**
 * Thrown when a byte sequence does not form a valid R3 packet (sigil, length, xlen, scheme or CRC).
 * Checked, so the packet parsers declare it and the terminal handler maps it to a command error.
 */
public class MalformedPacketException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedPacketException(String message) {
		super(message);
	}

}
