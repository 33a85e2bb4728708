/*
 * Holds a netComm configuration parameter whose value is an unsigned 16-bit integer kept in an
 * int. It converts the value to and from a five-byte record of three header bytes and two value
 * bytes. On write, the value bytes come from intToByteArrayInverseByteOrder; on read,
 * unsignedShortToIntInverseByteOrder decodes them. The no-arg constructor is public here, and
 * parseNetcommConfigParameter uses it followed by loadFromByteArray.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Holder for netComm parameter of type short (16 bit unsigned integer)
 *
 */
public class NetcommConfigParameterValueShort extends NetcommConfigParameterValue {

    private int parameterValue;

    public NetcommConfigParameterValueShort(NetcommConfigItem netcommConfigItem, int parameterValue) {
        this.parameterValue = parameterValue;
        this.netcommConfigItem = netcommConfigItem;
        this.configType = ConfigType.U16;
    }

    public NetcommConfigParameterValueShort() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {
        byte[] parameter = ByteUtils.intToByteArrayInverseByteOrder(parameterValue);
        byte[] result = new byte[parameter.length + 3];
        // The length is the constant 5: the three header bytes plus two value bytes.
        result[0] = ByteUtils.intToByte(5); // lsb of length
        result[1] = ByteUtils.intToByte(0); // msb of length
        result[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type
        System.arraycopy(parameter, 0, result, 3, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configType = ConfigType.intToEnum(data[2]);
        netcommConfigItem = NetcommConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        byte[] param = new byte[2];
        // Only record bytes 3 and 4 are read, in record order, and the inverse-order helper turns
        // them into a value from 0 to 65535.
        param[0] = data[3];
        param[1] = data[4];
        parameterValue = ByteUtils.unsignedShortToIntInverseByteOrder(param);
    }


    public static NetcommConfigParameterValue parseNetcommConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueShort();
        param.loadFromByteArray(data);
        return param;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public int getValue() {
        return parameterValue;
    }
}
