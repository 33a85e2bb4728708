/*
 * Frames firmware download commands for the terminal. Each subclass names its command, and may
 * override getData to add fields after the command byte. toByteArray wraps that payload as a
 * two-byte length, a two-byte packet number, the payload and a two-byte CRC16-CCITT.
 */
package com.assaabloy.lct.device.r3.command.downloadfirmware;

import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CRC16;

public abstract class DownloadFirmwareCommand  {

	protected abstract CmdDownloadFirmware getCommand(); 
	
	protected byte[] getData() {
		return new byte[] { ByteUtils.intToByte(getCommand().ordinal()) };
	}

	private final int packetNumber;
	
	public DownloadFirmwareCommand(int packetNumber) {
		this.packetNumber = packetNumber;
	}

	/**
	 * Builds the whole frame, CRC included, on every call.
	 */
	public int getLength() {
		return toByteArray().length;
	}

	public byte[] toByteArray() {
		byte[] data = getData();

		// Six extra bytes hold the length, the packet number and the CRC, so a one-byte payload
		// gives a 7-byte frame.
		byte[] commandArray = new byte[data.length + 6];
		int j = 0;

		// Length and packet number are written low byte first, and the length counts the whole
		// frame including the CRC.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(commandArray.length >> 8);
		commandArray[j++] = ByteUtils.intToByte(packetNumber); 
		commandArray[j++] = ByteUtils.intToByte(packetNumber >> 8);

		for (byte b: data)
			commandArray[j++] = b;

		// The CRC covers the header and payload only, as j stops before the two CRC slots.
		byte[] CRC16Bytes = ByteUtils.intToByteArray(CRC16.CRC16CCITT(commandArray, 0, j));
		commandArray[j++] = CRC16Bytes[1];
		commandArray[j++] = CRC16Bytes[0]; 
		return commandArray;
	}
}
