/*
 * Builds the five-byte force-options command that sets a CSC reader's power. The bytes are the
 * length, the command ordinal, a fixed option byte, the force item's ordinal, and 1 for on or 0
 * for off. It reuses CMDMFG_FORCEOPTIONS, so the option byte is what tells it apart from other
 * force options.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.r3.generated.ForceItem;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Issue to set power state (on/off) on a CSC reader.
 * 
 */
public class ManufacturingCommandCSCReaderPower implements ManufacturingCommand {

	private static final int COMMAND_LENGTH = 5;

	private boolean powerState;

	/**
	 * A null forceItem makes toByteArray throw a NullPointerException.
	 */
	private ForceItem forceItem;

	public ManufacturingCommandCSCReaderPower(ForceItem forceItem, boolean cscReaderPowerState) {
		this.powerState = cscReaderPowerState;
		this.forceItem = forceItem;
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_FORCEOPTIONS;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());
		// force option selecting the CSC reader power
		commandArray[j++] = ByteUtils.intToByte(3);
		// The ForceItem ordinal is sent as it is, so reordering that enum changes what the
		// terminal receives.
		commandArray[j++] = ByteUtils.intToByte(forceItem.ordinal());
		// For example, switching power on gives the frame 5, the command ordinal, 3, the item
		// ordinal and 1.
		commandArray[j] = ByteUtils.intToByte(powerState ? 1 : 0);

		return commandArray;
	}

	@Override
	public int getLength() {
		return COMMAND_LENGTH;
	}
	
	@Override 
	public String toString() {
		// The reflection builder prints forceItem and powerState, which helps when logging the
		// frames sent.
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
