/*
 * Builds the credential-control configuration command from an ordered list of parameter values.
 * Values are added through the constructor or addCredentialCtrlConfigParameterValue and can be
 * cleared. toByteArray concatenates each value's own bytes in list order after a length byte and
 * the command ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.CredentialCtrlConfigParameterValue;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class CommandCredentialCtrlConfig extends SimpleCommand
{
    /**
     * Set only by the one-argument constructor. Serialization reads the list, not this field.
     */
    private CredentialCtrlConfigParameterValue parameterValue;

    /**
     * The payload source. It starts empty, so the no-argument constructor produces a two-byte
     * command until values are added.
     */
    private List<CredentialCtrlConfigParameterValue> credentialCtrlParameterValues = new ArrayList<CredentialCtrlConfigParameterValue>();

    public CommandCredentialCtrlConfig()
    {

    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_CREDENTIALCTRLCONFIG;
    }

    public List<CredentialCtrlConfigParameterValue> getCredentialCtrlParameterValues()
    {
        // Returns the live list, so callers' edits change what gets serialized.
        return credentialCtrlParameterValues;
    }

    public void clearCredentialCtrlParameterValues()
    {
        credentialCtrlParameterValues.clear();
    }

    /**
     * Rejects null with IllegalArgumentException and makes the value the first list entry.
     */
    public CommandCredentialCtrlConfig(CredentialCtrlConfigParameterValue parameterValue)
    {
        if (parameterValue == null)
            throw new IllegalArgumentException("Required parameter value is missing");

        this.parameterValue = parameterValue;
        this.credentialCtrlParameterValues.add(parameterValue);
    }

    /**
     * Appends to the end of the list. Values are sent in insertion order, and duplicates are kept.
     */
    public void addCredentialCtrlConfigParameterValue(CredentialCtrlConfigParameterValue credentialCtrlParameterValue)
    {
        this.credentialCtrlParameterValues.add(credentialCtrlParameterValue);
    }

    @Override
    public byte[] toByteArray()
    {
        byte[] data = getNCredentialCtrlConfigParameteBytes();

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

    /**
     * Works in two passes: it first serializes each value and sums the sizes, then copies the
     * pieces back to back. Example: values of 3 and 4 bytes give a seven-byte payload and a
     * nine-byte command.
     */
    private byte[] getNCredentialCtrlConfigParameteBytes()
    {
        byte[][] byteMatrix = new byte[credentialCtrlParameterValues.size()][];
        int i = 0;
        int totalSize = 0;
        for (CredentialCtrlConfigParameterValue credentialCtrlParameterValue : credentialCtrlParameterValues) {
            byteMatrix[i] = credentialCtrlParameterValue.toByteArray();
            totalSize = totalSize + byteMatrix[i].length;
            i++;
        }

        byte[] totalResult = new byte[totalSize];

        int destpos = 0;

        for (int j = 0; j < byteMatrix.length; j++) {
            System.arraycopy(byteMatrix[j], 0, totalResult, destpos, byteMatrix[j].length);
            destpos = destpos + byteMatrix[j].length;
        }

        return totalResult;
    }
}
