/*
 * Base for one configuration value that knows its item and type and encodes and decodes itself;
 * subclasses set both fields and report their encoded length.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;

public abstract class ConfigParameterValue {

    protected ConfigItem configItem;
    protected ConfigType configType;
    public abstract byte[] toByteArray();
    public abstract void loadFromByteArray(byte[] data);
    public abstract int getLength();

    public ConfigType getConfigType() {
        return configType;
    }
    public ConfigItem getConfigItem() {
        return configItem;
    }
}
