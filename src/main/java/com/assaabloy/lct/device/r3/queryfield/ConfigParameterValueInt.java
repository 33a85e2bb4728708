/*
 * Holds a 32-bit configuration value in a long, written as length 6, the item ordinal and the
 * bytes from ByteUtils.longToByteArrayInverseByteOrder. Reading takes the type byte at index 2 and
 * four value bytes at indexes 3 to 6.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

public class ConfigParameterValueInt extends ConfigParameterValue {

    long parameterValue;

    public ConfigParameterValueInt(ConfigItem configItem, long parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.U32;
    }

    private ConfigParameterValueInt() {
    }

    @Override
    public byte[] toByteArray() {
        byte[] parameter = ByteUtils.longToByteArrayInverseByteOrder(parameterValue);
        byte[] result = new byte[parameter.length + 2];
        result[0] = ByteUtils.intToByte(6);
        result[1] = ByteUtils.intToByte(configItem.ordinal());
        System.arraycopy(parameter, 0, result, 2, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configType = ConfigType.intToEnum(data[2]);
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        // Reverses the four wire bytes before conversion, so data[6] lands in param[0] and data[3]
        // in param[3]; the record must have at least seven bytes.
        byte[] param = new byte[4];
        param[3] = data[3];
        param[2] = data[4];
        param[1] = data[5];
        param[0] = data[6];
        parameterValue = ByteUtils.unsignedIntToLong(param);
    }

    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueInt();
        param.loadFromByteArray(data);
        return param;
    }

    /**
     * Counts the bytes toByteArray produces, which depends on the array that
     * longToByteArrayInverseByteOrder returns.
     */
    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public long getValue() {
        return parameterValue;
    }

}
