/*
 * Builds the two-byte battery check command: a length byte of 2 followed by the
 * CMDMFG_BATTERYCHECK ordinal. It has no instance fields, so every instance gives the same bytes.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ManufacturingCommandBatteryCheck implements ManufacturingCommand {

	private static final int COMMAND_LENGTH = 2;

	public ManufacturingCommandBatteryCheck() {
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_BATTERYCHECK;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		// The length byte includes itself, so it equals COMMAND_LENGTH.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());

		return commandArray;
	}

	@Override
	public int getLength() {
		// Fixed here because the frame never varies; it must stay equal to the array size built
		// above.
		return COMMAND_LENGTH;
	}
	
	@Override 
	public String toString() {
		// The reflection builder skips static fields by default, so only the class name and empty
		// brackets print.
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
