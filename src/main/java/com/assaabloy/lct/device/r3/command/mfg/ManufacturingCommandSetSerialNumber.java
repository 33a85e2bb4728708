/*
 * Builds the command that writes a serial number: a length byte, the CMDMFG_SETSERIALNUMBER
 * ordinal, then the serial number's bytes. The constructor rejects null values and values whose
 * trimmed length is not 16 characters, so a bad serial number is caught before any frame is built.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ManufacturingCommandSetSerialNumber implements ManufacturingCommand {
 
	private static final int SERIAL_NUMBER_LENGTH = 16;

	private byte[] serialNumberBytes;
	
	//Constructor
	public ManufacturingCommandSetSerialNumber(String serialNumber) {

		// Length is counted after trimming whitespace, but the stored bytes come from the
		// untrimmed string in the platform default charset.
		if (serialNumber == null || serialNumber.trim().length() != SERIAL_NUMBER_LENGTH)
			throw new IllegalArgumentException("Invalid serial number");
		this.serialNumberBytes = serialNumber.getBytes();
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_SETSERIALNUMBER;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		// For 16 single-byte characters, the frame is 18 bytes with a length byte of 18.
		byte[] commandArray = new byte[2 + serialNumberBytes.length];
		
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());
		
		for (int i = 0; i < serialNumberBytes.length; i++)
			commandArray[j++] = serialNumberBytes[i];

		return commandArray;
	}

	@Override
	public int getLength() {
		// This is the byte count, not the character count, so it must match the array size in
		// toByteArray.
		return serialNumberBytes.length + 2;
	}

	@Override 
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
