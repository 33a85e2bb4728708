/*
 * Frames a single prox reader configuration value: the value serializes itself and is placed after
 * a one-byte total length and the command ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.ProxReaderConfigParameterValue;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandProxReaderConfig extends SimpleCommand {

    private ProxReaderConfigParameterValue parameterValue;

    public CommandProxReaderConfig(ProxReaderConfigParameterValue proxReaderConfigParameter) {
        // Null is refused at construction, so toByteArray can always dereference the value.
        if (proxReaderConfigParameter == null) {
            throw new IllegalArgumentException("Required parameter value is missing");
        }
        this.parameterValue = proxReaderConfigParameter;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_PROXREADERCONFIG;
    }

    @Override
    public byte[] toByteArray() {
        byte[] parameters = parameterValue.toByteArray();

        // length and command are one byte each
        byte[] result = new byte[2 + parameters.length];
        // Holds the total frame size, payload plus two; a 4-byte value gives 6.
        result[0] = ByteUtils.intToByte(result.length); // length
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(parameters, 0, result, 2, parameters.length);
        return result;
    }

    @Override
    public int getLength() {
        // Builds the whole frame just to measure it.
        return this.toByteArray().length;
    }
}
