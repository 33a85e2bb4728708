/*
 * Builds the define-exception-group command: a length byte, the command ordinal and a group byte,
 * followed by the parser's bytes.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.model.ExceptionGroup;
import com.assaabloy.lct.device.r3.queryfield.ExceptionGroupFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandDefineExceptionGroup extends SimpleCommand
{
    private final ExceptionGroupFieldParser exceptionGroupFieldParser;

    public CommandDefineExceptionGroup(ExceptionGroup exceptionGroup)
    {
        this.exceptionGroupFieldParser = new ExceptionGroupFieldParser(exceptionGroup);
    }

    /**
     * Builds the parser from a group number alone.
     */
    public CommandDefineExceptionGroup(Integer exceptionGroupNumber)
    {
        this.exceptionGroupFieldParser = new ExceptionGroupFieldParser(exceptionGroupNumber);
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_DEFINEEXCEPTIONGROUP;
    }

    @Override
    public byte[] toByteArray()
    {
        byte[] data = exceptionGroupFieldParser.toByteArray();

        byte[] result;
        // Three header bytes. Example: a five-byte payload gives an eight-byte command with
        // result[0] = 8.
        result = new byte[3 + data.length];

        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        // Takes the third header byte from the parser, not from the serialized payload.
        result[2] = exceptionGroupFieldParser.getExceptionGroupByteValue();

        System.arraycopy(data, 0, result, 3, data.length);

        return result;
    }

    @Override
    public int getLength()
    {
        // Repeats the serialization to get the same count as toByteArray.
        return 3 + exceptionGroupFieldParser.toByteArray().length;
    }
}
