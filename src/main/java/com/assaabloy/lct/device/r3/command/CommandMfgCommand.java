/*
 * Frames a manufacturing sub-command: the wrapped ManufacturingCommand supplies its length and
 * bytes, and this class places them after a two-byte header.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommand;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandMfgCommand extends SimpleCommand {

    /**
     * Size of the header: one length byte and one command byte.
     */
    private static final int CMD_HEAD_LEN = 2;
    
    private final ManufacturingCommand manufacturingCommand;

    public CommandMfgCommand(ManufacturingCommand manufacturingCommand) {
        this.manufacturingCommand = manufacturingCommand;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_MFGCOMMAND;
    }

    @Override
    public byte[] toByteArray() {
    	
        // The buffer is sized from getLength, so the wrapped command's getLength must match its
        // toByteArray length or the copy below throws or truncates.
        int mfgLen = manufacturingCommand.getLength();
        byte[] result = new byte[CMD_HEAD_LEN + mfgLen];
        int pos = 0;
        result[pos++] = ByteUtils.intToByte(CMD_HEAD_LEN); // length
        result[pos++] = ByteUtils.intToByte(getCommand().ordinal()); // command 
        System.arraycopy(manufacturingCommand.toByteArray(), 0, result, pos, mfgLen);
        return result;
    }

    @Override
    public int getLength() {
        return (CMD_HEAD_LEN + manufacturingCommand.getLength());
    }

    /**
     * @return the manufacturingCommand
     */
    public ManufacturingCommand getManufacturingCommand() {
        return manufacturingCommand;
    }

}
