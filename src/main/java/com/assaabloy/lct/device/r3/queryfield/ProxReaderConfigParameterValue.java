package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ProxreaderConfigItem;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.model.ValidationUtil;

/**
 * ProxReaderConfigParameterValue.
 * 
 * ProxReaderConfigParameterValue class is used to set prox reader config parameter value. Array of ProxReaderConfigParameterValue Object 
 * can be used in setProxReaderConfig command.
 * 
 */
public class ProxReaderConfigParameterValue {
    /**
     * The item and value together form one entry of the setProxReaderConfig command payload.
     */
    private ProxreaderConfigItem proxReaderConfigItem;
    private byte[] data;

    public ProxReaderConfigParameterValue(ProxreaderConfigItem proxReaderConfigItem) {
        this(proxReaderConfigItem, new byte[] {});
    }

    public ProxReaderConfigParameterValue(ProxreaderConfigItem proxReaderConfigItem, byte value) {
        this(proxReaderConfigItem, new byte[] { value });
    }

    public ProxReaderConfigParameterValue(ProxreaderConfigItem proxReaderConfigItem, byte[] value) {
        ValidationUtil.validateNotNull(proxReaderConfigItem, "proxReaderConfigItem can't be null");
        ValidationUtil.validateNotNull(value, "value can't be null");

        this.proxReaderConfigItem = proxReaderConfigItem;
        // The array is kept as given, not copied, so later changes to it show up in toByteArray.
        this.data = value;
    }

    /**
     * Returns byte[] array of ProxReaderConfigParameterValue object.
     * @return byte[] array of ProxReaderConfigParameterValue object
     */
    public byte[] toByteArray() {
        int i = 0;
        // Layout is two length bytes, one item byte, then the value. The length counts the three
        // header bytes too, so a one-byte value gives 4.
        byte[] cmdData = new byte[data.length + 3];
        // The low part of the length goes first, then the part above 8 bits, so a 4-byte entry
        // starts 0x04 0x00.
        cmdData[i++] = ByteUtils.intToByte(cmdData.length);
        cmdData[i++] = ByteUtils.intToByte(cmdData.length >> 8);
        // The item is sent as its enum ordinal, so reordering the ProxreaderConfigItem constants
        // changes the byte sent.
        cmdData[i++] = ByteUtils.intToByte(proxReaderConfigItem.ordinal());
        System.arraycopy(data, 0, cmdData, i, data.length);
        return cmdData;

    }
}
