/*
 * Frames one or more network communication parameter values. Each NetcommConfigParameterValue
 * serializes itself, and the pieces are concatenated in list order after a length byte and the
 * command ordinal. The list is filled at construction or through add, and can be emptied with
 * clear. Every toByteArray or getLength call rebuilds the frame from the current contents.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValue;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class CommandNetCommConfig extends SimpleCommand {

    private List<NetcommConfigParameterValue> netcommConfigParameterValues;

    /**
     * Starts empty; with no values added the frame is just the two-byte header, length 2.
     */
    public CommandNetCommConfig() {
        this.netcommConfigParameterValues = new ArrayList<NetcommConfigParameterValue>();
    }

    public CommandNetCommConfig(NetcommConfigParameterValue netcommConfigParameterValue) {
        this.netcommConfigParameterValues = new ArrayList<NetcommConfigParameterValue>();
        // Only this constructor rejects null; the add method does not check its argument.
        if (netcommConfigParameterValue == null) {
            throw new IllegalArgumentException("Required parameter value is missing");
        }
        this.netcommConfigParameterValues.add(netcommConfigParameterValue);
    }

    public void addNetcommConfigParameterValue(NetcommConfigParameterValue netcommConfigParameterValue) {
        this.netcommConfigParameterValues.add(netcommConfigParameterValue);
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_NETCOMMCONFIG;
    }

    @Override
    public byte[] toByteArray() {
        byte[] netcommConfigParameterBytes = getNetcommConfigParameterBytes();

        // length and command are one byte each
        byte[] result = new byte[2 + netcommConfigParameterBytes.length];
        result[0] = ByteUtils.intToByte(result.length); // length
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(netcommConfigParameterBytes, 0, result, 2, netcommConfigParameterBytes.length);
        return result;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    private byte[] getNetcommConfigParameterBytes() {
        // Serializes each value once into its own row, summing sizes so the output array can be
        // allocated exactly before copying.
        byte[][] byteMatrix = new byte[this.netcommConfigParameterValues.size()][];

        int i = 0;
        int totalSize = 0;
        for (NetcommConfigParameterValue netcommConfigParameterValue : this.netcommConfigParameterValues) {

            byteMatrix[i] = netcommConfigParameterValue.toByteArray();
            totalSize += byteMatrix[i].length;
            i++;
        }

        byte[] totalResult = new byte[totalSize];
        int destpos = 0;
        // Copies the rows back to back; values of 3 and 4 bytes give a 7-byte block and a 9-byte
        // frame.
        for (i = 0; i < byteMatrix.length; i++) {
            System.arraycopy(byteMatrix[i], 0, totalResult, destpos, byteMatrix[i].length);
            destpos += byteMatrix[i].length;
        }

        return totalResult;
    }

    /**
     * Returns the live list; edits made through it change later frames.
     */
    public List<NetcommConfigParameterValue> getNetcommConfigParameterValues() {
        return netcommConfigParameterValues;
    }

    public void clearNetcommConfigParameterValues() {
        this.netcommConfigParameterValues.clear();
    }

}
