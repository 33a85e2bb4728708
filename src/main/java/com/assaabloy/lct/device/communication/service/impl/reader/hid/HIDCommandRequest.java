package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Builds the TLV list for one command to the object named by the OID. Each TLV's tag gets the
 * context-specific class and primitive flag added, so callers pass the bare tag number.
 */
public class HIDCommandRequest {

    //OID of the target object
    private byte[] OID;

    //List of TLVs to be exchanged with a target node
    private List<Tlv_s> commandPrimitiveTlvList = new ArrayList<Tlv_s>();


    public HIDCommandRequest(byte[] oID) {
        OID = oID;
    }

    public byte[] getOID() {
        return OID;
    }

    public List<Tlv_s> getCommandPrimitiveTlvList() {
        return commandPrimitiveTlvList;
    }

    /**
     * Writes value big-endian in length bytes, e.g. length 3 with 0x012345 gives {0x01, 0x23,
     * 0x45}. Lengths other than 0, 2, 3 and 4 add nothing to the list.
     */
    public void addTlv(byte tag, int length, int value) {
        switch (length) {
            case 0:
                createTlv(tag, length, new byte[]{0});
                break;
            case 2:
                createTlv(tag, length, new byte[]{(byte) (value >> 8), (byte) (value & 0xFF)});
                break;
            case 3:
                createTlv(tag, length, new byte[]{(byte) (value >> 16), (byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)});
                break;
            case 4:
                createTlv(tag, length, new byte[]{(byte) (value >> 24), (byte) (value >> 16 & 0xFF), (byte) (value >> 8 & 0xFF), (byte) (value & 0xFF)});
                break;
            default:
                break;
        }
    }

    /**
     * createTlv copies length bytes from a one-byte array, so length must be 0 or 1.
     */
    public void addTlv(byte tag, int length, byte value) {
        createTlv(tag, length, new byte[]{value});
    }

    public void addTlv(byte tag) {
        commandPrimitiveTlvList.add(createTlv(tag, new byte[]{}));
    }

    public void addTlv(byte tag, byte value) {
        commandPrimitiveTlvList.add(createTlv(tag, new byte[]{value}));
    }

    public void addTlv(byte tag, byte[] value) {
        commandPrimitiveTlvList.add(createTlv(tag, value));
    }

    /**
     * Copies exactly length bytes from value, so value must hold at least that many. A length of 0
     * still stores a one-byte {0} value while the length byte says 0.
     */
    public void createTlv(byte tag, int length, byte[] value) {

        Tlv_s newTlv = new Tlv_s();
        //ASN1 tag byte: tag number plus context specific class and primitive flag
        newTlv.tag = (byte) (tag + HIDReaderPresentationFrameBuilder.ASN.ASN1_CLASS_CONTEXT_SPECIFIC.getValue() + HIDReaderPresentationFrameBuilder.PC.ASN1_PRIMITIVE.getValue());

        // Above 128 the long form is used: a count byte, then the bytes from
        // calculateLengthByteCount in list order.
        if (length > 128) {
            List<Byte> sizeList = calculateLengthByteCount(length);
            newTlv.length = new byte[sizeList.size() + 1];
            // First byte is 128 plus the number of length bytes that follow
            newTlv.length[0] = (byte) (128 + sizeList.size());
            for (int i = 0; i < sizeList.size(); i++) {
                newTlv.length[1 + i] = sizeList.get(i);
            }
        } else {
            //Only one byte of length
            newTlv.length = new byte[1];
            newTlv.length[0] = (byte) length;
        }

        //As a minimum there should be an empty value field for every TLV object
        if (length > 0) {
            newTlv.value = new byte[length];
            System.arraycopy(value, 0, newTlv.value, 0, length);
        } else {
            newTlv.value = new byte[]{0};
        }

        //Insert tlv in the list
        commandPrimitiveTlvList.add(newTlv);
    }

    /**
     * Tag offset matches createTlv(byte, int, byte[]) so both paths produce the same tag byte.
     */
    private Tlv_s createTlv(byte tag, byte[] value) {
        tag = (byte) (tag + HIDReaderPresentationFrameBuilder.ASN.ASN1_CLASS_CONTEXT_SPECIFIC.getValue() + HIDReaderPresentationFrameBuilder.PC.ASN1_PRIMITIVE.getValue());
        Tlv_s tlv = new Tlv_s(tag, value);
        return tlv;
    }

    public static class Tlv_s {
        //ASN1 tag byte: class, primitive/constructed flag and tag number
        private byte tag;

        //length byte/s encoding of the total length of the following data bytes
        private byte[] length;

        //Value field
        private byte[] value;


        public Tlv_s() {
            super();
        }

        /**
         * The length is taken from value.length, so value must not be null.
         */
        public Tlv_s(byte tag, byte[] value) {
            int length = value.length;
            this.tag = tag;

            if (length > 128) {
                List<Byte> lengthSize = HIDCommandRequest.calculateLengthByteCount(length);
                this.length = new byte[lengthSize.size() + 1];
                // First byte is 128 plus the number of length bytes that follow
                this.length[0] = (byte) (128 + lengthSize.size());
                for (int i = 0; i < lengthSize.size(); i++) {
                    this.length[1 + i] = lengthSize.get(i);
                }
            } else {
                //Only one byte of length
                this.length = new byte[1];
                this.length[0] = (byte) length;
            }

            //As a minimum there should be an empty value field for every TLV object
            if (length > 0) {
                this.value = new byte[length];
                System.arraycopy(value, 0, this.value, 0, length);
            } else {
                this.value = new byte[]{0};
            }
        }

        public byte getTag() {
            return tag;
        }

        public void setTag(byte tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return "Tlv_s [tag=" + tag + ", length=" + Arrays.toString(length) + ", value=" + Arrays.toString(value) + "]";
        }

        public byte[] getLength() {
            return length;
        }

        public void setLength(byte[] length) {
            this.length = length;
        }

        public byte[] getValue() {
            return value;
        }

        public void setValue(byte[] value) {
            this.value = value;
        }

    }

    /**
     * Bytes come out in push order, least significant first, e.g. 300 gives [0x2C, 0x01]. The
     * count byte in createTlv relies on the list size, so any extra push adds one to that count.
     */
    private static List<Byte> calculateLengthByteCount(int size) {
        // Split the length into bytes, least significant first
        Stack<Byte> lengthList = new Stack<Byte>();
        byte data = 0;
        while (size > 0) {
            data = (byte) (size & 0xFF);
            lengthList.push(data);
            size = size >> 8;
        }
        //Push the last byte again if it is above 0x80
        if (data > 0x80) lengthList.push(data);
        return lengthList;
    }

}
