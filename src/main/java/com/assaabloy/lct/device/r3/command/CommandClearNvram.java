/*
 * Builds the clear-NVRAM command from a set of clear options. The options are ORed into an int
 * bitmap, which is written in reversed byte order after a length byte and the command ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandClearNvram extends SimpleCommand
{
    /**
     * Package-visible and not copied, so changes to the caller's array show up in later
     * serializations.
     */
    NvramClearOptions[] nvramClearOptions;

    public CommandClearNvram(NvramClearOptions[] nvramClearOptions)
    {
        this.nvramClearOptions = nvramClearOptions;

    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_CLEARNVRAM;
    }

    @Override
    public byte[] toByteArray()
    {
        // Duplicate options have no extra effect under OR. An empty array gives a zero bitmap.
        int bitMap = 0;
        for (int i = 0; i < nvramClearOptions.length; i++) {
            NvramClearOptions nvramClearOption = nvramClearOptions[i];
            bitMap |= nvramClearOption.value();
        }
        byte[] data = ByteUtils.intToByteArrayInverseByteOrder(bitMap);

        byte[] result;
        result = new byte[2 + data.length];
        // The length byte counts the two header bytes plus the bitmap bytes returned by ByteUtils.
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(data, 0, result, 2, data.length);

        return result;
    }

    @Override
    public int getLength()
    {
        return toByteArray().length;
    }

    public NvramClearOptions[] getNvramClearOptions()
    {
        return nvramClearOptions;
    }

}
