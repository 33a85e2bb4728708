/*
 * Builds the reset packet of the firmware download; its payload is only the RESET ordinal byte.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

public class DownloadFirmwareReset extends DownloadFirmwareCommand {

	@Override
	protected CmdDownloadFirmware getCommand() {
		return CmdDownloadFirmware.DOWNLOADFIRMWARE_RESET;
	} 
 
	public DownloadFirmwareReset(int packetNumber) {
		super(packetNumber);
	}
}
