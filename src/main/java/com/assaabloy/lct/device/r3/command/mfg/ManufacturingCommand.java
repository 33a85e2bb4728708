/*
 * A contract for manufacturing commands, each giving its command code, its wire bytes and their
 * byte count.
 */
package com.assaabloy.lct.device.r3.command.mfg;

import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;

public interface ManufacturingCommand {

	public CmdMfgCommand getCmdMfgCommand();
	
	public byte[] toByteArray();
	
	public int getLength();

}
