/*
 * Frames one or more configuration parameter values. Each ConfigParameterValue serializes itself,
 * the results are concatenated in list order, and a header of total length and command ordinal
 * goes in front. Constructors fill the list from one value, a list or varargs, and
 * addConfigParameterValue appends later. Every toByteArray or getLength call rebuilds the frame
 * from the current list.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValue;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CommandSetConfig extends SimpleCommand {

    private final List<ConfigParameterValue> configParameterValues;

    public CommandSetConfig(ConfigParameterValue configParameterValue) {
        // Only this constructor checks for null; the list and varargs forms accept whatever
        // elements they are given.
        if (configParameterValue == null) {
            throw new IllegalArgumentException("Required parameter value is missing");
        }
        this.configParameterValues = new LinkedList<ConfigParameterValue>();
        this.configParameterValues.add(configParameterValue);
    }

    public CommandSetConfig(List<ConfigParameterValue> configParameterValues) {
        // Copies the caller's list, so later changes to it do not reach this command; a null list
        // throws here.
        this.configParameterValues = new ArrayList<ConfigParameterValue>(configParameterValues);
    }

    /**
     * An empty varargs call yields a header-only frame of length 2.
     */
    public CommandSetConfig(ConfigParameterValue... configParameterValues) {
        this.configParameterValues = new LinkedList<ConfigParameterValue>();
        for (ConfigParameterValue configParameterValue : configParameterValues) {
            this.configParameterValues.add(configParameterValue);
        }
    }

    public void addConfigParameterValue(ConfigParameterValue configParameterValue) {
        this.configParameterValues.add(configParameterValue);
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_SETCONFIG;
    }

    @Override
    public byte[] toByteArray() {
        byte[] configParameterBytes = getConfigParameterBytes();

        // length and command are one byte each
        byte[] result = new byte[2 + configParameterBytes.length];
        // With parameter blocks of 3 and 5 bytes, this byte is 10.
        result[0] = ByteUtils.intToByte(configParameterBytes.length + 2); // length
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(configParameterBytes, 0, result, 2, configParameterBytes.length);
        return result;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    private byte[] getConfigParameterBytes() {
        // Each value is serialized exactly once here and the sizes summed, so the output array is
        // allocated at its final size.
        byte[][] byteMatrix = new byte[this.configParameterValues.size()][];

        int i = 0;
        int totalSize = 0;
        for (ConfigParameterValue configParameterValue : this.configParameterValues) {

            byteMatrix[i] = configParameterValue.toByteArray();
            totalSize += byteMatrix[i].length;
            i++;
        }

        byte[] totalResult = new byte[totalSize];
        int destpos = 0;
        for (byte[] array : byteMatrix) {
            System.arraycopy(array, 0, totalResult, destpos, array.length);
            destpos += array.length;
        }

        return totalResult;
    }

    /**
     * Returns the internal list; edits made through it change later frames.
     */
    public List<ConfigParameterValue> getConfigParameterValues() {
        return this.configParameterValues;
    }

}
