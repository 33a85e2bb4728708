/*
 * Builds the abort packet of the firmware download; the payload is only the ABORT ordinal byte.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

public class DownloadFirmwareAbort extends DownloadFirmwareCommand {

	@Override
	protected CmdDownloadFirmware getCommand() {
		return CmdDownloadFirmware.DOWNLOADFIRMWARE_ABORT;
	} 

	public DownloadFirmwareAbort(int packetNumber) {
		super(packetNumber);
	}
}
