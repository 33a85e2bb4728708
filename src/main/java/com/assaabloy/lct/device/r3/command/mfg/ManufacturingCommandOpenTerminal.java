/*
 * Builds the two-byte request to open the terminal: a length byte of 2 followed by the
 * CMDMFG_TERMINAL ordinal. It has no fields, so every instance yields the same bytes.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Request an open terminal
 * 
 */
public class ManufacturingCommandOpenTerminal implements ManufacturingCommand {

	private static final int COMMAND_LENGTH = 2;

	public ManufacturingCommandOpenTerminal() {
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_TERMINAL;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		// The length byte counts itself; no checksum follows.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		// The index is not advanced because this writes the last slot.
		commandArray[j] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());

		return commandArray;
	}

	@Override
	public int getLength() {
		// This must match the array size in toByteArray.
		return COMMAND_LENGTH;
	}
	
	@Override 
	public String toString() {
		// With no instance fields, only the class name prints.
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
