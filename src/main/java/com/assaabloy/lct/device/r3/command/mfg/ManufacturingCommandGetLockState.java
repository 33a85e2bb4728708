/*
 * Builds the two-byte request for the mortise pin state: a length byte of 2 and the
 * CMDMFG_MORTISEPINS ordinal. It has no instance fields, so each call returns a new but equal
 * array.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Issue to retrieve the mortise pins state
 * 
 */
public class ManufacturingCommandGetLockState implements ManufacturingCommand {

	private static final int COMMAND_LENGTH = 2;

	public ManufacturingCommandGetLockState() {
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_MORTISEPINS;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		// The length byte counts itself; no checksum or packet number follows.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		// The index is not advanced because this fills the final slot of the two-byte array.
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
