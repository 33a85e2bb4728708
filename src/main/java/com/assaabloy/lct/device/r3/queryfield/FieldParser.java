/*
 * Contract for fields that load from bytes, serialise to bytes and expose a typed value.
 */
package com.assaabloy.lct.device.r3.queryfield;

public interface FieldParser<T> {
    void loadFromByteArray(byte[] data);

    byte[] toByteArray();

    T getValue();
}
