/*
 * Holds a configuration value given as a hex string and encodes it as raw bytes: a length byte
 * counting the whole record, the item ordinal, then the decoded bytes. Input records also carry a
 * type byte at index 2, and the payload after it is turned back into hex text.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

public class ConfigParameterValueHexString extends ConfigParameterValue {

    String parameterValue;

    public ConfigParameterValueHexString(ConfigItem configItem, String parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.STRING;
    }

    private ConfigParameterValueHexString() {
    }

    @Override
    public byte[] toByteArray() {
        // Example: a hex string for three bytes gives a five-byte record with 5 in its length
        // byte.
        byte[] parameter = HexStringUtils.toByteArray(parameterValue);
        byte[] result = new byte[parameter.length + 2];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(configItem.ordinal());
        System.arraycopy(parameter, 0, result, 2, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        // The length byte bounds the payload; a value under 3 or beyond the array throws, and a
        // size of exactly 3 gives an empty payload.
        int size =  ByteUtils.unsignedByteToInt(data[0]);
        if (size < 3 || size > data.length) {
            throw new IllegalArgumentException("Invalid config parameter length " + size);
        }
        configType = ConfigType.intToEnum(data[2]);
        configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        // Bytes past the stated size are ignored.
        byte[] payload = new byte[size - 3];
        System.arraycopy(data, 3, payload, 0, payload.length);
        parameterValue = HexStringUtils.toHex(payload);
    }

    public static ConfigParameterValue parseConfigParameter(byte[] data) {
        ConfigParameterValue param = new ConfigParameterValueHexString();
        param.loadFromByteArray(data);
        return param;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public String getValue() {
        return parameterValue;
    }

}
