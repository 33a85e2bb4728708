/*
 * Pairs a configuration item with a text value and converts it to and from a length-prefixed byte
 * frame. Writing puts the total length and item ordinal first and ends with a zero byte, except
 * for a lock description of 32 or more characters. Reading decodes ASCII, stops at a NUL and
 * strips characters that are invalid in XML. parseConfigParameter creates an empty instance
 * through the private constructor and loads it, and getLength serialises the value to measure it.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.XmlStringUtils;

import java.nio.charset.Charset;

public class ConfigParameterValueString extends ConfigParameterValue {

    String parameterValue;

    /**
     * Stores a string config parameter
     *
     * @param configItem     The config parameter ConfigItem
     * @param parameterValue String value; a lock description is cut to 32 characters
     */
    public ConfigParameterValueString(ConfigItem configItem, String parameterValue) {
        this.parameterValue = parameterValue;
        this.configItem = configItem;
        this.configType = ConfigType.STRING;
    }

    private ConfigParameterValueString() {
    }

    private boolean isLockDescription(ConfigItem configItem) {
        return configItem == ConfigItem.CONFIGITEM_LOCKDESCRIPTION;
    }

    @Override
    public byte[] toByteArray() {
        // Only a lock description of at least 32 characters drops the terminator, and it is cut to
        // exactly 32 characters. The cut is stored back into the field, so later calls, including
        // getLength, see the shorter value.
        boolean terminatorDelimiterRequired = isLockDescription(configItem) && this.parameterValue.length() >= 32 ? false : true;
        int terminatorLen = terminatorDelimiterRequired ? 1 : 0;
        if (!terminatorDelimiterRequired) {
            parameterValue = parameterValue.substring(0, 32);
        }
        // getBytes uses the platform default charset, so non-ASCII text can give more bytes than
        // characters.
        byte[] parameter = parameterValue.getBytes();
        // The terminator slot is never written; it stays zero because new arrays are zero-filled.
        // Example: "ABC" gives a length of 6 and the bytes 6, ordinal, 'A', 'B', 'C', 0.
        byte[] result = new byte[2 + parameter.length + terminatorLen];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(configItem.ordinal());
        System.arraycopy(parameter, 0, result, 2, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        int size = ByteUtils.unsignedByteToInt(data[0]);
        configType = ConfigType.intToEnum(data[2]);

        byte b = data[1];
        int realByte = ByteUtils.unsignedByteToInt(b);

        configItem = ConfigItem.intToEnum(realByte);

        // The length byte counts the whole frame, so the payload is size - 3 bytes starting after
        // the three header bytes; a size of 6 yields a 3-byte payload.
        byte[] payload = new byte[size - 3];
        System.arraycopy(data, 3, payload, 0, payload.length);

        parameterValue = new String(payload, Charset.forName("US-ASCII"));

        // Cut the value at the first null character
        int nullpos = parameterValue.indexOf(0);
        if (nullpos > 0) {
            parameterValue = parameterValue.substring(0, nullpos);
        }
        parameterValue = XmlStringUtils.removeInvalidXMLCharacters(parameterValue);
    }

    public static ConfigParameterValueString parseConfigParameter(byte[] data) {
        ConfigParameterValueString param = new ConfigParameterValueString();
        param.loadFromByteArray(data);
        return param;
    }

    @Override
    public int getLength() {
        return toByteArray().length;
    }

    public String getValue() {
        return parameterValue;
    }

}
