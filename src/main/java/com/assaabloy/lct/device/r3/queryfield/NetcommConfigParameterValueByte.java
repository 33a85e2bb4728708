/*
 * Holds one netComm configuration parameter whose value is a single byte and converts it to and
 * from a four-byte record. toByteArray writes the record as length low byte, length high byte, the
 * item's ordinal, then the value. The public constructor fills the fields for sending.
 * parseNetcommConfigParameter creates an instance with the private no-arg constructor, then fills
 * it from received bytes through loadFromByteArray.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Holder for netComm parameter of type byte
 *
 */
public class NetcommConfigParameterValueByte extends NetcommConfigParameterValue {

    private int parameterValue;

    public NetcommConfigParameterValueByte(NetcommConfigItem netcommConfigItem, int parameterValue) {
        this.parameterValue = parameterValue;
        this.netcommConfigItem = netcommConfigItem;
        this.configType = ConfigType.U8;
    }

    private NetcommConfigParameterValueByte() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {

        // The total length is fixed at 4 and is written into the record itself, so the high length
        // byte is always 0.
        byte[] byteArray = new byte[4];
        byteArray[0] = ByteUtils.intToByte(byteArray.length);
        byteArray[1] = ByteUtils.intToByte(0); // msb of length
        byteArray[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type
        byteArray[3] = ByteUtils.intToByte(parameterValue); // parameter value

        return byteArray;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configType = ConfigType.intToEnum(data[2]);
        netcommConfigItem = NetcommConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        // The value is read as unsigned, so a stored byte of -1 comes back as 255 and the range is
        // 0 to 255.
        parameterValue = ByteUtils.unsignedByteToInt(data[3]);
    }

    @Override
    public int getLength() {
        // Builds a whole record only to measure it, so the result is always 4.
        return this.toByteArray().length;
    }


    public static NetcommConfigParameterValue parseNetcommConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueByte();
        param.loadFromByteArray(data);
        return param;
    }

    public int getValue() {
        return parameterValue;
    }
}
