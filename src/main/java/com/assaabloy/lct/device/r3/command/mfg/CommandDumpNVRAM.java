/*
 * Builds the three-byte manufacturing command that asks the terminal for an NVRAM dump. The bytes
 * are a length byte, the command ordinal and the ordinal of the chosen dump selection. Unlike the
 * firmware frames, it has a one-byte length, no packet number and no CRC.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.r3.generated.NvramDumpSelect;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandDumpNVRAM implements ManufacturingCommand {
 
	private static final int COMMAND_LENGTH = 3;
	
	private NvramDumpSelect nvramDumpSelect = NvramDumpSelect.NVRAMDUMPSELECT_ALL;
	
	//Constructor
	public CommandDumpNVRAM(NvramDumpSelect nvramDumpSelect) {
		this.nvramDumpSelect = nvramDumpSelect;
	}

	@Override
	public CmdMfgCommand getCmdMfgCommand() {
		return CmdMfgCommand.CMDMFG_DUMPNVRAM;
	}

	@Override
	public byte[] toByteArray() {
		int j = 0;

		byte[] commandArray = new byte[COMMAND_LENGTH];

		// The length byte counts itself, so it is always 3 here.
		commandArray[j++] = ByteUtils.intToByte(commandArray.length);
		commandArray[j++] = ByteUtils.intToByte(getCmdMfgCommand().ordinal());
		// Enum ordinals go on the wire, so reordering NvramDumpSelect changes the byte that is
		// sent. A null selection makes this line throw.
		commandArray[j] = ByteUtils.intToByte(nvramDumpSelect.ordinal());

		return commandArray;
	}

	@Override
	public int getLength() {
		return COMMAND_LENGTH;
	}
}
