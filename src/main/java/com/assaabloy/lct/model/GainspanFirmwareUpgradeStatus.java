package com.assaabloy.lct.model;

/**
 * Status of the gainspan firmware upgrading Process
 *
 */
public enum GainspanFirmwareUpgradeStatus {

	INITIALIZING("Initializing configuration..."),

	OPENING_AND_CONNECTING("Opening and Connecting..."),
	SEND_PSEUDO_COMMAND("Sending Pseudo-Commands..."),
	ERASING_FLASH("Erasing flash memory..."),
	UPGRADING_GAINSPAN("Upgrading to new version..."),
	UPGRADING_FINISHED("Upgrading finished...");

	private String description;

	private GainspanFirmwareUpgradeStatus(String description) {
		this.description = description;
	}

	/**
	 * Return a description for the status
	 *
	 * @return description for the status
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the number of status constant available
	 *
	 * @return the number of status constant
	 */
	public static int getNumberOfStatusConstant() {
		// Returns 6 with the constants as declared. Adding or removing a status changes the
		// result.
		return GainspanFirmwareUpgradeStatus.values().length;
	}
}
