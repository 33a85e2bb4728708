/*
 * Serialises an exception group as an 8-byte bitmask of the exception numbers it contains. It is
 * write-only, since loadFromByteArray throws UnsupportedOperationException. toByteArray collects
 * each exception's number into a BitSet, and bitSetToByteArray packs bits 0 to 63 into the array.
 * getExceptionGroupByteValue gives the group's own number as a byte, separate from the mask.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.model.Exception;
import com.assaabloy.lct.device.r3.model.ExceptionGroup;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Parse ExceptionGroupField configurations {@link ExceptionGroup}.
 */
public class ExceptionGroupFieldParser implements FieldParser<ExceptionGroup> {

    private final ExceptionGroup exceptionGroup;

    public ExceptionGroupFieldParser(ExceptionGroup exceptionGroup) {
        this.exceptionGroup = exceptionGroup;
    }

    public ExceptionGroupFieldParser(Integer exceptionGroupNumber) {
        exceptionGroup = new ExceptionGroup(exceptionGroupNumber);
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] toByteArray() {
        List<Exception> exceptions = new LinkedList<>(exceptionGroup.getExceptions());

        BitSet bitSet = new BitSet(64);
        for (Exception exception : exceptions) {
            int exceptionNumber = exception.getExceptionNumber();
            // Duplicate numbers set the same bit once. A negative number makes BitSet.set throw,
            // and numbers of 64 or more are set here but dropped when packing.
            bitSet.set(exceptionNumber);
        }
        return bitSetToByteArray(bitSet);
    }

    private byte[] bitSetToByteArray(BitSet bits) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 64; i++) {
            // Bit i goes into byte i / 8 at position i % 8, lowest bit first: exceptions 0 and 9
            // give 0x01 in byte 0 and 0x02 in byte 1.
            if (bits.get(i))
                bytes[i / 8] |= 1 << (i % 8);
        }
        return bytes;
    }

    @Override
    public ExceptionGroup getValue() {
        return exceptionGroup;
    }

    public byte getExceptionGroupByteValue() {
        return ByteUtils.intToByte(exceptionGroup.getExceptionGroupNumber());
    }

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
    }
}
