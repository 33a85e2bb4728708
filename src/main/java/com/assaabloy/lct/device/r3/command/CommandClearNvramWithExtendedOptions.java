/*
 * Variant of the clear-NVRAM command that builds its option bitmap as a long, for option values
 * beyond an int. It sends the same CMD_CLEARNVRAM ordinal, and the payload is the long written in
 * reversed byte order.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandClearNvramWithExtendedOptions extends SimpleCommand
{
    NvramClearOptions[] nvramClearOptions;

    public CommandClearNvramWithExtendedOptions(NvramClearOptions[] nvramClearOptions)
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
        // ORs every option value into the bitmap. Repeated options change nothing, and an empty
        // array gives 0.
        long bitMap = 0;
        for (int i = 0; i < nvramClearOptions.length; i++) {
            NvramClearOptions nvramClearOption = nvramClearOptions[i];
            bitMap |= nvramClearOption.value();
        }
        // The payload length is whatever ByteUtils returns for a long, and the length byte below
        // includes it.
        byte[] data = ByteUtils.longToByteArrayInverseByteOrder(bitMap);

        byte[] result;
        result = new byte[2 + data.length];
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
