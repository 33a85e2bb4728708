/*
 * Builds the three-byte remote unlock command: a length byte of 3, the CMDMFG_REMOTEUNLOCK
 * ordinal, then the ordinal of the requested unlock mode. The mode is the only state, and it is
 * set once in the constructor.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.r3.generated.UnlockMode;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class ManufacturingCommandRemoteUnlock implements ManufacturingCommand {
 
	private static final int COMMAND_LENGTH = 3;
	
	private UnlockMode unlockMode = UnlockMode.UNLOCKMODE_NORMAL;
	
	//Constructor
	public ManufacturingCommandRemoteUnlock(UnlockMode unlockMode) {
		// A null mode is stored as given and makes toByteArray throw.
		this.unlockMode = unlockMode;
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_REMOTEUNLOCK;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		// The length byte counts itself, so it is 3.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());
		// The UnlockMode ordinal is sent as it is, so reordering that enum changes the byte the
		// terminal receives.
		commandArray[j] = ByteUtils.intToByte(unlockMode.ordinal());

		return commandArray;
	}

	@Override
	public int getLength() {
		return COMMAND_LENGTH;
	}
	
	@Override 
	public String toString() {
		// The reflection builder prints the unlockMode field.
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
