/*
 * Represents a configuration item with no value, encoded as one byte holding the item ordinal.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Parameter to be sent downstream
 */
public class ConfigParameterValueEmpty extends ConfigParameterValue {

    public ConfigParameterValueEmpty(ConfigItem configItem) {
        this.configItem = configItem;
    }

    private ConfigParameterValueEmpty() {
    }

    @Override
    public byte[] toByteArray() {
        return new byte[]{ ByteUtils.intToByte(configItem.ordinal())};
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
    }

    /**
     * Always 1, which ConfigItemFieldParser.toByteArray adds once per item when sizing a query.
     */
    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueEmpty();
        param.loadFromByteArray(data);
        return param;
    }
}
