/*
 * Wraps a string that is built from raw bytes and turned back into bytes. Both loading and
 * parseSerialNumberData decode with the platform default charset, and toByteArray encodes with
 * that charset again.
 */
package com.assaabloy.lct.device.r3.queryfield;

public class StringFieldParser implements FieldParser<String> {
    private String value;
    
    /**
     * Static method. Returns new StringFieldParser.
     * @param serialNumberData raw serial number bytes
     * @return StringFieldParser
     */
    public static StringFieldParser parseSerialNumberData(byte[] serialNumberData) {
        StringFieldParser stringParser = new StringFieldParser();
        stringParser.loadFromByteArray(serialNumberData);
        return stringParser;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void loadFromByteArray(byte[] valueByteArray) {
        value = new String(valueByteArray);        
    }

    @Override
    public byte[] toByteArray() {        
        // This throws NullPointerException if it is called before any load, since value starts
        // null.
        return value.getBytes();
    }
}
