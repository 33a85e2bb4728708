/*
 * Holds a netComm configuration parameter whose value is text, encoded as a three-byte header
 * followed by the string's bytes and a zero terminator. On read, loadFromByteArray takes the
 * payload after the header and decodes it as US-ASCII. It then cuts the text at the first zero
 * character and removes characters that XmlStringUtils treats as invalid in XML, so getValue
 * returns the filtered string. parseConfigParameter pairs the private constructor with that load.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.XmlStringUtils;

import java.nio.charset.Charset;

/**
 * Holder for netComm parameter of type string
 *
 */
public class NetcommConfigParameterValueString extends NetcommConfigParameterValue {

    private String parameterValue;

    public NetcommConfigParameterValueString(NetcommConfigItem configItem, String parameterValue) {
        this.parameterValue = parameterValue;
        this.netcommConfigItem = configItem;
        this.configType = ConfigType.STRING;
    }

    private NetcommConfigParameterValueString() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {

        // The terminator byte is counted in the record length, so "AB" gives a 6-byte record: 6,
        // 0, ordinal, 'A', 'B', 0.
        int nullTerminatorLen = 1;
        // getBytes with no charset uses the platform default encoding, so a non-ASCII character
        // can take more than one byte.
        byte[] parameter = parameterValue.getBytes();
        byte[] result = new byte[parameter.length + 3 + nullTerminatorLen];
        result[0] = ByteUtils.intToByte(result.length);
        // Lengths above 255 spill into this high byte, so a 300-byte record writes the pair 44 and
        // 1.
        result[1] = ByteUtils.intToByte(result.length >> 8); // msb of length
        result[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type
        System.arraycopy(parameter, 0, result, 3, parameter.length);
        result[result.length - 1] = ByteUtils.intToByte(0); // null terminator

        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        // Only the low length byte is read, and the payload is that value minus 3, which includes
        // the terminator when one is present.
        int size = ByteUtils.unsignedByteToInt(data[0]);
        configType = ConfigType.intToEnum(data[2]);
        byte b = data[1];
        int realByte = ByteUtils.unsignedByteToInt(b);
        netcommConfigItem = NetcommConfigItem.intToEnum(realByte);
        byte[] payload = new byte[size - 3];
        System.arraycopy(data, 3, payload, 0, payload.length);
        parameterValue = new String(payload, Charset.forName("US-ASCII"));

        // strip of the null terminator
        int nullpos = parameterValue.indexOf((char) 0);
        // Text from the first zero character onward is dropped. With no zero, indexOf returns -1
        // and the string stays whole.
        if (nullpos > 0) {
            parameterValue = parameterValue.substring(0, nullpos);
        }

        // This filter runs after the cut, so only the kept text is checked.
        parameterValue = XmlStringUtils.removeInvalidXMLCharacters(parameterValue);
    }

    public static NetcommConfigParameterValue parseConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueString();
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
