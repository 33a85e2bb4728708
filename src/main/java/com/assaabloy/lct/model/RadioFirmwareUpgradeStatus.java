/*
 * Lists the steps of a radio firmware upgrade as constants, each carrying a fixed progress
 * description. A constant's position gives its ordinal, and getNumberOfStatusConstant reports how
 * many constants there are, so inserting or reordering constants changes both. main prints one
 * ordinal and the count.
 */
package com.assaabloy.lct.model;

/**
 * The Enum RadioFirmwareUpgradeStatus.
 */
public enum RadioFirmwareUpgradeStatus{
	/**
	 * Declaration order matters: INITIALIZING has ordinal 0, and each later constant has the next
	 * number.
	 */
	INITIALIZING("Initializing configuration..."),
	OPENING_AND_CONNECTING("Opening and Connecting..."),
	SEND_PSEUDO_COMMAND("Send Pseudo-Command thru the NetComm Object to set the Gainspan in Program Mode"),
	CHECKING_THE_MAC_ADDRESS("Checking the Mac Address..."),
	COMPARING_MAC_WITH_VALID_FORMAT("Comparing Mac with valid format..."),
	ERASE_FLASHBLOCKS("Erase flashblocks..."),
	TRANSFER_X3X_MAC_TO_BINARY_FILE("Transfer x3x MAC to binary file..."),
	DUMPING_MAC_TO("Dumping Mac to: "),
	STORING_MAC_ADDRESS_IN("Storing Mac address in: "),
	COPYING_MAC_ADDRESS("Copying Mac address..."),
	ERASING_APP0_APP1_WLAN_FW("Erasing App0, App1 & Wlan FW..."),
	PROGRAMMING_RECOVERY("Programming Recovery..."),
	SWITCHING_TO_RUN_MODE("Switching to RUN mode..."),
	ERASING_EXTERNAL_FLASH("Erasing External Flash..."), 
	PROGRAMMING_EXTERNAL_FLASH("Programming External Flash..."), 
	PROGRAMMING_MAC_BLOCK("Programming MacBlock..."),
	PROGRAMMING_WEB_FILE("Programming WEB file..."),
	SWITCHING_TO_PROGRAM_MODE("Switching to PROGRAM Mode..."),
	PROGRAMMING_REL_APP1_APP2("Programming REL, App1 & App2"),
	RESTORING_MAC_ADDRESS("Restoring Mac Address..."),
	/**
	 * Has the same description as SWITCHING_TO_RUN_MODE, so two different constants cannot be told
	 * apart by their text alone.
	 */
	SWITCHING_TO_RUN_MODES("Switching to RUN mode..."),
	BAUDRATE_FROM_9600_TO_115_200("Baudrate from 9600 to 115,200..."),
	OPENING_SESSION_9600("Opening session @9600..."),
	OPENING_SESSION_115_200("Opening session @115,200..."),
	CHANGING_BAUDRATES_TO_115_200("Changing baudrates to 115,200..."),
	CHANGING_BAUDRATES_TO_9600("Changing baudrates to 9600..."),
	CHANGING_BAUDRATES_TUNNEL_115_200("Opening the Tunnel @115,200..."),
	CHANGING_BAUDRATES_TUNNEL_9600("Opening the Tunnel @9600..."),
	SAVING_PROFILE("Saving baudrates to Profile...");
	
	/** The description. */
	private String description;
	
	/**
	 * Instantiates a new radio firmware upgrade status.
	 *
	 * @param description the description
	 */
	private RadioFirmwareUpgradeStatus(String description) {
		this.description = description;
	}
	
	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Gets the number of status constant.
	 *
	 * @return the number of status constant
	 */
	public static int getNumberOfStatusConstant() {
		// values() holds the 29 constants from INITIALIZING to SAVING_PROFILE, so this returns 29
		// and the ordinals run from 0 to 28.
		return RadioFirmwareUpgradeStatus.values().length;
	}
	
	public static void main(String[] args) {
		// Prints 3, because CHECKING_THE_MAC_ADDRESS is the fourth constant declared.
		System.out.println(CHECKING_THE_MAC_ADDRESS.ordinal());
		System.out.println(RadioFirmwareUpgradeStatus.getNumberOfStatusConstant());
	}
}
