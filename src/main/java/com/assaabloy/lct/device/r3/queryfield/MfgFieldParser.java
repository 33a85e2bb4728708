/*
 * Passes manufacturing field bytes through unchanged: loading keeps the given array by reference,
 * and both toByteArray and getValue return that same array, which is null until loaded.
 */
package com.assaabloy.lct.device.r3.queryfield;

public class MfgFieldParser implements FieldParser<byte[]> {

    private byte[] value;

    @Override
    public void loadFromByteArray(byte[] data) {
        value = data;
    }

    @Override
    public byte[] toByteArray() {
        return value;
    }

    @Override
    public byte[] getValue() {
        return value;
    }

    public static MfgFieldParser parseIntData(byte[] bytes) {
        MfgFieldParser mfgFieldParser = new MfgFieldParser();
        mfgFieldParser.loadFromByteArray(bytes);
        return mfgFieldParser;
    }
}
