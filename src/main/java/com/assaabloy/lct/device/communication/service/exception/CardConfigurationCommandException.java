/*
 * Checked exception that records which card command failed and the response text that came back.
 * The command type is also built into the message, so a type "X" gives "Error while executing card
 * - X".
 */
package com.assaabloy.lct.device.communication.service.exception;

public class CardConfigurationCommandException extends Exception {
	private static final long serialVersionUID = -5438784828620376329L;

	private String hexResponse;
	private String commandType;

	public CardConfigurationCommandException(String commandType, String hexResponse) {
		super("Error while executing card - " + commandType);
		this.hexResponse = hexResponse;
		this.commandType = commandType;
	}

	/**
	 * Returns the response text exactly as it was passed to the constructor, so it may be null.
	 */
	public String gethexResponse() {
		return hexResponse;
	}

	public String getCommandType() {
		return commandType;
	}
}
