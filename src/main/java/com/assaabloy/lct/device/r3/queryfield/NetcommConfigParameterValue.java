/*
 * Abstract base for Netcomm configuration values: subclasses set the shared item and type fields
 * and implement byte conversion and length, while this class only exposes both fields.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;

public abstract class NetcommConfigParameterValue {

    protected NetcommConfigItem netcommConfigItem;
    protected ConfigType configType;

    public abstract byte[] toByteArray();

    public abstract void loadFromByteArray(byte[] data);

    public abstract int getLength();

    public ConfigType getConfigType() {
        return configType;
    }

    public NetcommConfigItem getNetcommConfigItem() {
        return netcommConfigItem;
    }
}
