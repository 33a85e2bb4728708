/*
 * Builds the completed packet of the firmware download; its payload is only the COMPLETED ordinal
 * byte.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

public class DownloadFirmwareCompleted extends DownloadFirmwareCommand {

	@Override
	protected CmdDownloadFirmware getCommand() {
		return CmdDownloadFirmware.DOWNLOADFIRMWARE_COMPLETED;
	} 

	public DownloadFirmwareCompleted(int packetNumber) {
		super(packetNumber);
	}
	 
}
