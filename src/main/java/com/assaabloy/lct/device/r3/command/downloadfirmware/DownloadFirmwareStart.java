/*
 * Opens a firmware download by sending the command byte, one timeout byte and a zero byte as its
 * payload.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

import com.assaabloy.lct.device.utils.ByteUtils;

public class DownloadFirmwareStart extends DownloadFirmwareCommand {

	private int timeout;

	@Override
	protected byte[] getData() {
		// The payload is always three bytes, so every start frame is nine bytes.
		byte[] commandData = new byte[3];
		
		int j = 0;

		commandData[j++] = ByteUtils.intToByte(getCommand().ordinal());
		commandData[j++] = ByteUtils.intToByte(timeout);
		// The third payload byte is always zero.
		commandData[j++] = ByteUtils.intToByte(0);
		
		return commandData;
	}

	@Override
	protected CmdDownloadFirmware getCommand() {
		return CmdDownloadFirmware.DOWNLOADFIRMWARE_START;
	}

	public DownloadFirmwareStart(int packetNumber, int timeout) {
		super(packetNumber);
		this.timeout = timeout;
	}
}
