/*
 * Holds a boolean configuration value and writes it as three bytes: length 3, the item ordinal,
 * then 1 or 0. It reads from a record that also carries a type byte at index 2, so on input the
 * value sits at index 3.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

public class ConfigParameterValueBoolean extends ConfigParameterValue {

    boolean parameterValue;

    public ConfigParameterValueBoolean(ConfigItem configItem, boolean parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.BOOL;
    }

    private ConfigParameterValueBoolean() {
    }

    @Override
    public byte[] toByteArray() {
        byte b = (byte) (parameterValue ? 0x01 : 0x00);
        return new byte[]{0x03, ByteUtils.intToByte(configItem.ordinal()), b};
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        configType = ConfigType.intToEnum(data[2]);
        // Any non-zero byte reads as true.
        parameterValue = data[3]!= 0;
    }

    /**
     * Always 3, the size of the encoding without a type byte.
     */
    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueBoolean();
        param.loadFromByteArray(data);
        return param;
    }

    public boolean getValue() {
        return parameterValue;
    }

}
