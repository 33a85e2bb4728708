/*
 * Holds an eight-bit configuration value, encoded as length 3, the item ordinal and the value
 * byte; input records carry a type byte at index 2 and the value at index 3.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

public class ConfigParameterValueByte extends ConfigParameterValue {

    int parameterValue;

    public ConfigParameterValueByte(ConfigItem configItem, int parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.U8;
    }

    private ConfigParameterValueByte() {
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{0x03, ByteUtils.intToByte(configItem.ordinal()), ByteUtils.intToByte(parameterValue)};
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configType = ConfigType.intToEnum(data[2]);
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        // The value is read as an unsigned byte, so 0x80 to 0xFF come back as 128 to 255.
        parameterValue = ByteUtils.unsignedByteToInt(data[3]);
    }

    /**
     * Always 3, the length without the type byte, which toUpstreamByteArray adds on top.
     */
    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    /**
     * Factory that ConfigItemFieldParser calls when the type byte says U8.
     */
    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueByte();
        param.loadFromByteArray(data);
        return param;
    }

    public int getValue() {
        return parameterValue;
    }

}
