/*
 * Builds an outgoing frame for a credential control configuration item that carries raw bytes.
 * Every constructor goes through the three-argument one, which rejects a null item or value. The
 * one-byte form wraps a single byte, and the item-only form uses an empty array. The given array
 * is kept by reference.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.CredentialCtrlConfigItem;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.model.ValidationUtil;

public class CredentialCtrlConfigParameterValue {

    private byte[] data;
    private CredentialCtrlConfigItem CredentialCtrlConfigItem;

    public CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem CredentialCtrlConfigItem) {
        this(CredentialCtrlConfigItem, new byte[0]);
    }

    public CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem CredentialCtrlConfigItem, byte value) {
        this(CredentialCtrlConfigItem, new byte[]{value});
    }

    public CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem CredentialCtrlConfigItem, byte[] value) {
        ValidationUtil.validateNotNull(CredentialCtrlConfigItem, "proxReaderConfigItem can't be null");
        ValidationUtil.validateNotNull(value, "value can't be null");

        this.CredentialCtrlConfigItem = CredentialCtrlConfigItem;
        this.data = value;
    }

    public byte[] toByteArray() {
        int i = 0;
        // Frame layout: the total length low byte, then length >> 8, then the item ordinal, then
        // the data. Two data bytes give 5, 0, ordinal, d0, d1.
        byte[] cmdData = new byte[data.length + 3];
        cmdData[i++] = ByteUtils.intToByte(cmdData.length);
        cmdData[i++] = ByteUtils.intToByte(cmdData.length >> 8);
        cmdData[i++] = ByteUtils.intToByte(CredentialCtrlConfigItem.ordinal());

        System.arraycopy(data, 0, cmdData, i, data.length);
        return cmdData;
    }
}
