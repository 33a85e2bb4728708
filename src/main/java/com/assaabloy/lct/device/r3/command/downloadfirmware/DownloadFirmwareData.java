/*
 * Carries one chunk of firmware to the terminal together with the memory address it belongs at.
 * Its payload places a four-byte address and a one-byte length after the command byte, followed by
 * the chunk bytes.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

import com.assaabloy.lct.device.utils.ByteUtils;

public class DownloadFirmwareData extends DownloadFirmwareCommand {

	private final long memoryLocation;
	
	private final byte[] fileData;

	public DownloadFirmwareData(int packetNumber, long memoryLocation, byte[] fileData) {
		super(packetNumber);
		this.memoryLocation = memoryLocation;
		this.fileData = fileData;
	}
	
	@Override
	protected byte[] getData() {
		// Six header bytes come before the chunk, so a 128-byte chunk gives a 134-byte payload and
		// a 140-byte frame.
		byte[] commandData = new byte[fileData.length + 6];
		
		int j = 0;

		commandData[j++] = ByteUtils.intToByte(getCommand().ordinal());
		// The address goes low byte first, and bits above 32 are not sent.
		commandData[j++] = (byte) memoryLocation;
		commandData[j++] = (byte) (memoryLocation >> 8);
		commandData[j++] = (byte) (memoryLocation >> 16);
		commandData[j++] = (byte) (memoryLocation >> 24);
		// The length field is a single byte.
		commandData[j++] = ByteUtils.intToByte(fileData.length);
		
		for (byte b : fileData) 
			commandData[j++] = b;

		return commandData;
	}

	@Override
	protected CmdDownloadFirmware getCommand() {
		return CmdDownloadFirmware.DOWNLOADFIRMWARE_DATA;
	}
}
