/*
 * Holds a netComm configuration parameter whose value is an unsigned 32-bit integer kept in a
 * long, so values up to 4294967295 stay positive. toByteArray puts a three-byte header before the
 * value bytes produced by longToByteArrayInverseByteOrder. loadFromByteArray gathers bytes 3 to 6
 * of a received record in reversed order and then converts them to a long.
 * parseNetcommConfigParameter pairs the private constructor with that load.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Holder for netComm parameter of type int (32 bit unsigned integer)
 *
 */
public class NetcommConfigParameterValueInt extends NetcommConfigParameterValue {

    long parameterValue;

    public NetcommConfigParameterValueInt(NetcommConfigItem netcommConfigItem, long parameterValue) {
        this.parameterValue = parameterValue;
        this.netcommConfigItem = netcommConfigItem;
        this.configType = ConfigType.U32;
    }

    private NetcommConfigParameterValueInt() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {
        byte[] parameter = ByteUtils.longToByteArrayInverseByteOrder(parameterValue);
        byte[] result = new byte[parameter.length + 3];
        // The length is written as the constant 7, made up of three header bytes plus four value
        // bytes.
        result[0] = ByteUtils.intToByte(7); // lsb of length
        result[1] = ByteUtils.intToByte(0); // msb of length
        result[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type
        System.arraycopy(parameter, 0, result, 3, parameter.length);
        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        configType = ConfigType.intToEnum(data[2]);
        netcommConfigItem = NetcommConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        byte[] param = new byte[4];
        // Record bytes 3..6 are stored reversed before unsignedIntToLong converts them, so record
        // bytes 01 02 03 04 become param 04 03 02 01. The record must hold at least seven bytes.
        param[3] = data[3];
        param[2] = data[4];
        param[1] = data[5];
        param[0] = data[6];
        parameterValue = ByteUtils.unsignedIntToLong(param);
    }


    public static NetcommConfigParameterValue parseNetcommConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueInt();
        param.loadFromByteArray(data);
        return param;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    public long getValue() {
        return parameterValue;
    }
}
