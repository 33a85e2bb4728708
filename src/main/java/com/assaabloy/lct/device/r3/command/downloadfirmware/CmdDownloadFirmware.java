package com.assaabloy.lct.device.r3.command.downloadfirmware;

/**
 * 
 * The PC use certain commands
 * it send to terminal to start download firmware with PC control.
 */
public enum CmdDownloadFirmware {

	/**
	 * Wire codes are the ordinals, so keep this order unchanged.
	 */
	DOWNLOADFIRMWARE_START,
	DOWNLOADFIRMWARE_DATA,
	DOWNLOADFIRMWARE_COMPLETED,
	DOWNLOADFIRMWARE_ABORT,
	DOWNLOADFIRMWARE_RESET
}
