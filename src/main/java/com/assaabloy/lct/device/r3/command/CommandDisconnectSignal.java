/*
 * Provides a disconnect signal whose bytes are the five characters "~~~ds". It has no length or
 * ordinal header, even though getCommand reports CMD_DPAC.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandDisconnectSignal extends SimpleCommand
{
    /**
     * Built once per class load. toByteArray hands out this same array on each call rather than a
     * copy.
     */
    static final byte[] DISCONNECT;
    static {
        DISCONNECT = new byte[5];
        DISCONNECT[0] = ByteUtils.intToByte('~');
        DISCONNECT[1] = ByteUtils.intToByte('~');
        DISCONNECT[2] = ByteUtils.intToByte('~');
        DISCONNECT[3] = ByteUtils.intToByte('d');
        DISCONNECT[4] = ByteUtils.intToByte('s');
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_DPAC;
    }

    @Override
    public int getLength()
    {
        return DISCONNECT.length;
    }

    @Override
    public byte[] toByteArray()
    {
        return DISCONNECT;
    }
}
