/*
 * Holds an integer read from a two-byte field through the inverse-byte-order unsigned short
 * helper. parseIntData builds and loads an instance in one step.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.utils.ByteUtils;

public class IntegerFieldParser implements FieldParser<Integer> {

    /**
     * Starts at 0, so toByteArray works before any load.
     */
    private Integer value = 0;

    @Override
    public void loadFromByteArray(byte[] data) {
        value = ByteUtils.unsignedShortToIntInverseByteOrder(data);
    }

    @Override
    public byte[] toByteArray() {
        return ByteUtils.intToByteArray(value);
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public static IntegerFieldParser parseIntData(byte[] bytes) {
        IntegerFieldParser integerFieldParser = new IntegerFieldParser();
        integerFieldParser.loadFromByteArray(bytes);
        return integerFieldParser;
    }
}
