/*
 * Builds the define-exception command: a length byte and the command ordinal followed by the bytes
 * of an exception field parser.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.ExceptionFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandDefineException extends SimpleCommand
{
    private final ExceptionFieldParser exceptionFieldParser;

    /**
     * Fully qualified because the model's Exception would otherwise clash with
     * java.lang.Exception.
     */
    public CommandDefineException(com.assaabloy.lct.device.r3.model.Exception exception)
    {
        this.exceptionFieldParser = new ExceptionFieldParser(exception);
    }

    /**
     * Builds the parser from an exception number alone.
     */
    public CommandDefineException(Integer exceptionNumber)
    {
        this.exceptionFieldParser = new ExceptionFieldParser(exceptionNumber);
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_DEFINEEXCEPTION;
    }

    @Override
    public byte[] toByteArray()
    {
        byte[] data = exceptionFieldParser.toByteArray();

        byte[] result;
        // Two header bytes. Example: a six-byte parser payload gives an eight-byte command with
        // result[0] = 8.
        result = new byte[2 + data.length];

        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());

        System.arraycopy(data, 0, result, 2, data.length);

        return result;
    }

    @Override
    public int getLength()
    {
        // Serializes the parser again to compute the same total.
        return 2 + exceptionFieldParser.toByteArray().length;
    }
}
