/*
 * Builds the filter command frame. The hex string is turned into bytes and prefixed with its own
 * length and a target byte. That block is then wrapped in the usual length-and-command header.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.FilterSelect;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

public class CommandFilters extends SimpleCommand {

    private byte target;
    private String filterValue;

    public CommandFilters(FilterSelect target, String filterValue) {
        // Only the recording filter maps to 0; every other FilterSelect value becomes 1.
        this.target = (byte) (target == FilterSelect.FILTERSELECT_RECORDING ? 0x00 : 0x01);
        this.filterValue = filterValue;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_FILTERS;
    }

    @Override
    public byte[] toByteArray() {

        byte[] filter = HexStringUtils.toByteArray(filterValue);

        byte[] result = new byte[2 + filter.length];
        int pos = 0;
        result[pos++] = (byte) (filter.length & 0xFF);
        result[pos++] = (byte) (target & 0xFF);

        System.arraycopy(filter, 0, result, pos, filter.length);

        // The second pass wraps the inner block. For example, a 3-byte filter gives a 5-byte inner
        // block and a 7-byte frame whose first byte is 7.
        byte[] temp = result;
        result = new byte[2 + temp.length];

        pos = 0;
        result[pos++] = ByteUtils.intToByte(result.length);
        result[pos++] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(temp, 0, result, pos, temp.length);

        return result;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

}
