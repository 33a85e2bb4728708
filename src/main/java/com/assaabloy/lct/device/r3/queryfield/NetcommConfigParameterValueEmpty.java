/*
 * Represents a netComm configuration parameter that carries no value. It is encoded as a
 * three-byte header: length low byte, length high byte and item ordinal. Only the item is kept,
 * and neither constructor here sets configType. parseConfigParameter creates an instance with the
 * private constructor and reads the item back from a received record.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Expect parameter without buffer value
 *
 */
public class NetcommConfigParameterValueEmpty
        extends NetcommConfigParameterValue {

    public NetcommConfigParameterValueEmpty(NetcommConfigItem netcommConfigItem) {
        this.netcommConfigItem = netcommConfigItem;
    }

    private NetcommConfigParameterValueEmpty() {// empty constructor called by static loading parameters
    }

    @Override
    public byte[] toByteArray() {

        // The record is the header alone, so its length is 3 and the high length byte is 0.
        byte[] result = new byte[3];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(0); // msb of length
        result[2] = ByteUtils.intToByte(netcommConfigItem.ordinal()); // parameter type

        return result;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        netcommConfigItem = NetcommConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
    }

    @Override
    public int getLength() {
        // Always 3.
        return this.toByteArray().length;
    }

    public static NetcommConfigParameterValue parseConfigParameter(byte[] data) {
        NetcommConfigParameterValue param = new NetcommConfigParameterValueEmpty();
        param.loadFromByteArray(data);
        return param;
    }
}
