/*
 * Encodes a Date through a DateTimeFieldParser created at construction and frames its bytes behind
 * a length byte and the command ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Date;

public class CommandSetDateTime extends SimpleCommand {

    private final DateTimeFieldParser dateTimeFieldParser;

    public CommandSetDateTime(Date datetime) {
        this.dateTimeFieldParser = new DateTimeFieldParser(datetime);
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_SETDATETIME;
    }

    @Override
    public byte[] toByteArray() {
        byte[] dateTimeBytes = dateTimeFieldParser.toByteArray();
        byte[] result = new byte[2 + dateTimeBytes.length];
        int pos = 0;
        // The length byte counts the header too: payload plus two.
        result[pos++] = ByteUtils.intToByte(result.length); // length
        result[pos++] = ByteUtils.intToByte(getCommand().ordinal()); // command 
        System.arraycopy(dateTimeBytes, 0, result, pos, dateTimeBytes.length);
        return result;
    }

    @Override
    public int getLength() {
        // Gives the same size as toByteArray without building the header, though the parser still
        // serializes.
        return (2 + dateTimeFieldParser.toByteArray().length);
    }
}
