/*
 * Holds a netComm configuration parameter whose value is a sequence of byte-sized ints. It encodes
 * them as three header bytes followed by one byte per element. The header carries the total record
 * length, low byte then high byte, and the item ordinal. parseNetcommConfigParameter builds an
 * empty instance through the private constructor and fills it from a received record with
 * loadFromByteArray.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Holder for netComm parameter of type array of bytes
 *
 */
public class NetcommConfigParameterValueByteArray extends NetcommConfigParameterValue {

    private int[] parameterValue;

    public NetcommConfigParameterValueByteArray(NetcommConfigItem netcommConfigItem, int... parameterValue) {
        this.parameterValue = parameterValue;
        this.netcommConfigItem = netcommConfigItem;
        this.configType = ConfigType.U8;
    }

    private NetcommConfigParameterValueByteArray() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {

        // The three header bytes count toward the length, so values {1, 2} give a length of 5,
        // written as 5 and 0.
        int arrayLength = 3 + parameterValue.length;
        byte[] byteArray = new byte[arrayLength];
        byteArray[0] = ByteUtils.intToByte(arrayLength);
        byteArray[1] = ByteUtils.intToByte(arrayLength >> 8); // msb of length
        byteArray[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type

        for (int i = 0; i < parameterValue.length; i++) {
            byteArray[3 + i] = ByteUtils.intToByte(parameterValue[i]);
        }

        return byteArray;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        // Only the low length byte is read, and the payload size is that byte minus 3. The record
        // must therefore hold at least that many bytes, and a length byte below 3 gives a negative
        // array size, which throws.
        int size = ByteUtils.unsignedByteToInt(data[0]);
        configType = ConfigType.intToEnum(data[2]);
        netcommConfigItem = NetcommConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        byte[] payload = new byte[size - 3];
        System.arraycopy(data, 3, payload, 0, payload.length);
        int[] arr = new int[payload.length];
        for (int i = 0; i < payload.length; i++) {
            // Masking with 0xff maps each signed byte to 0..255, so -1 is stored as 255.
            arr[i] = payload[i] & 0xff;
        }
        parameterValue = arr;
    }

    @Override
    public int getLength() {
        // The result equals 3 plus the number of values.
        return this.toByteArray().length;
    }


    public static NetcommConfigParameterValue parseNetcommConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueByteArray();
        param.loadFromByteArray(data);
        return param;
    }

    public int[] getValue() {
        return parameterValue;
    }
}
