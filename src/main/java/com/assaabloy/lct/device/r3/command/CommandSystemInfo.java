/*
 * Frames a request for one SystemInfo item: three bytes, holding length 3, the command ordinal,
 * then the item's ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.SystemInfo;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandSystemInfo extends SimpleCommand {

    /**
     * Package-private and unchecked; a null item causes a NullPointerException only when the frame
     * is built.
     */
    SystemInfo info;

    public CommandSystemInfo(SystemInfo info) {
        this.info = info;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_SYSTEMINFO;
    }

    @Override
    public byte[] toByteArray() {
        // length and command are one byte each

        byte[] result = new byte[3];

        int pos = 0;

        result[pos++] = ByteUtils.intToByte(result.length);
        result[pos++] = ByteUtils.intToByte(getCommand().ordinal());
        result[pos] = ByteUtils.intToByte(info.ordinal());

        return result;
    }

    @Override
    public int getLength() {
        // Always 3.
        return this.toByteArray().length;
    }

}
