/*
 * Pairs a configuration item with a 16-bit unsigned value and converts it to and from a byte
 * frame. The public constructor sets the type to U16. The no-argument constructor leaves the
 * fields unset until loadFromByteArray fills them, which is what parseConfigParameter does.
 * getLength builds the whole frame just to measure it.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

public class ConfigParameterValueShort extends ConfigParameterValue {

    /**
     * Defaults to 0. The constructor does not check the range, so the caller must keep it within
     * 0..65535.
     */
    int parameterValue = 0;

    /**
     * Stores a 2 byte unsigned integer config parameter
     *
     * @param configItem     The config parameter ConfigItem
     * @param parameterValue Integer value which should not exceed an unsigned maximum of (2^^16)-1
     */
    public ConfigParameterValueShort(ConfigItem configItem, int parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.U16;
    }

    public ConfigParameterValueShort() {
    }

    @Override
    public byte[] toByteArray() {
        // Outgoing frame: byte 0 is the constant 4, byte 1 is the item ordinal, and the bytes from
        // the inverse-byte-order helper follow from index 2.
        byte[] parameter = ByteUtils.intToByteArrayInverseByteOrder(parameterValue);
        byte[] result = new byte[2 + parameter.length];
        result[0] = ByteUtils.intToByte(4);
        result[1] = ByteUtils.intToByte(configItem.ordinal());
        System.arraycopy(parameter, 0, result, 2, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        // The incoming frame is read with the type at index 2, the item ordinal at index 1 and the
        // value at indexes 3 and 4, so data needs at least 5 bytes or indexing throws.
        configType = ConfigType.intToEnum(data[2]);
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        byte[] param = new byte[2];
        param[0] = data[3];
        param[1] = data[4];
        parameterValue = ByteUtils.unsignedShortToIntInverseByteOrder(param);
    }

    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueShort();
        param.loadFromByteArray(data);
        return param;
    }

    @Override
    public int getLength() {
        return toByteArray().length;
    }

    public int getValue() {
        return parameterValue;
    }
}
