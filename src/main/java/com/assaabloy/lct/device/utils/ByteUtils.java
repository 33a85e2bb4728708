package com.assaabloy.lct.device.utils;

/**
 * Multi-byte reads use bytes from index 0, and any extra bytes are ignored. Every byte is masked
 * with 0xFF so that a negative byte such as 0x80 does not sign-extend into the high bits.
 */
public final class ByteUtils {


    /**
     * default constructor set to private to avoid instantiation.
     */
    private ByteUtils() {

    }

    /**
     * @param b byte array to convert
     * @return corresponding long value.
     */
    public static long unsignedIntToLong(final byte[] b) {
        long l = 0;
        // Big-endian with b[0] as the high byte, so {0xFF, 0xFF, 0xFF, 0xFF} gives 4294967295.
        // Needs at least four bytes.
        l |= b[0] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[3] & 0xFF;
        return l;
    }

    /**
     * Converts and unsigned short byte array into long value.
     * @param b array to be converted {X1 X2 , < 0 <= X1,X2 <= 255 >}
     * @return resulting unsigned short long value (0 <= result <= 65535 )
     */
    public static long unsignedShortToLong(final byte[] b) {
        long l = 0;
        // Big-endian, so {0x01, 0x02} gives 258.
        l |= b[0] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        return l;
    }


    /**
     * Converts and unsigned short byte array into int value.
     * sequence {X1 X2 , < 0 <= X1,X2 <= 255 >}
     * @param b array to be converted {X1 X2 , < 0 <= X1,X2 <= 255 >}
     * @return resulting unsigned short int value (0 <= result <= 65535 )
     */
    public static int unsignedShortToIntInverseByteOrder(final byte[] b) {
        int l = 0;
        // b[1] is the high byte, so {0x01, 0x02} gives 513.
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[0] & 0xFF;
        return l;
    }


    /**
     * Converts the first four bytes of the array, read in little-endian order, into a long value.
     */
    public static long unsignedShortToLongInverseByteOrder(final byte[] b) {
        long l = 0;
        // Reads four bytes with b[3] highest, so {0x01, 0x00, 0x00, 0x00} gives 1.
        l |= b[3] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[0] & 0xFF;
        return l;
    }

    /**
     * Converts two byte byte array into int value.
     * @param b array to be converted {X1 X2 , < 0 <= X1,X2 <= 255 >}
     * @return resulting unsigned short int value (0 <= result <= 65535 )
     */
    public static int unsignedShortToInt(final byte[] b) {
        int l = 0;
        // Same order as unsignedShortToIntInverseByteOrder, so {0x01, 0x02} gives 513.
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[0] & 0xFF;
        return l;
    }

    /**
     * Converts a single unsigned byte into an int.
     */
    public static int unsignedByteToInt(final byte b) {
        return b & 0xFF;
    }

    /**
     * Converts a long into a byte array of length 4 in big-endian order.
     * @param value to be converted
     * @return byte array of length 4 in big-endian order
     */
    public static byte[] longToByteArray(final long value) {
        final byte[] b = new byte[4];
        // Only the low 32 bits survive: 258 gives {0, 0, 1, 2}, and 0x100000001 gives {0, 0, 0,
        // 1}.
        for (int i = 0; i < 4; i++) {
            final int offset = b.length - 1 - i;
            b[offset] = (byte) (value >>> (i * 8));
        }
        return b;
    }

    /**
     * Converts an integer value to a two byte array in big-endian order.
     * @param i value to be converted.
     * @return byte array of size two.
     */
    public static byte[] intToByteArray(final int i) {
        // Bits above the low 16 are dropped, so 0x1234 and 0x11234 both give {0x12, 0x34}.
        return new byte[] {(byte) (i >> 8 & 0xFF), (byte) (i & 0xFF)};
    }


    /**
     * Converts a long into a byte array of length 4 in little-endian order.
     * @param value to be converted
     * @return byte array of length 4 in little-endian order
     */
    public static byte[] longToByteArrayInverseByteOrder(final long value) {
        byte[] b = longToByteArray(value);
        return new byte[] {b[3], b[2], b[1], b[0]};
    }

    /**
     * Converts an integer value to a two byte array in little-endian order.
     * @param i value to be converted.
     * @return byte array of size two.
     */
    public static byte[] intToByteArrayInverseByteOrder(final int i) {
        return new byte[] {(byte) (i & 0xFF), (byte) (i >> 8 & 0xFF)};
    }

    /**
     * Converts an integer value to a single byte.
     * 11111111 --> -1
     * 01111111 --> 127
     * @param i to be converted
     * @return resulting byte value
     */
    public static byte intToByte(final int i) {
        // 255 and -1 both give -1, and 256 gives 0.
        return (byte) (i & 0xFF);
    }


    /**
     * Converts an byte array to its long value in
     * inverse byte order.
     * Example:
     * [0x01, 0x00] result is 1
     * [0x01, 0x01] result is 257
     * [0x00, 0x01] result is 256
     *
     * @param b byte array of arbitrary length.
     * @return corresponding long value for parameter b
     */
    public static Long byteArrayToLongInverseOrder(final byte[] b) {
        long result = 0;
        for (int i = 0; i < b.length; i++) {
            // The mask is a long so that shifts of 32 or more do not wrap as int shifts would. An
            // empty array gives 0.
            result += (b[i] & 0xFFL) << (8 * i);
        }
        return result;
    }

    /**
     * Returns the value of the lower seven bits of the given byte.
     * @param b to be converted
     * @return  int value in range [0, 127]
     */
    public static int signedByteToInt(final byte b) {
        int i = 0;
        if ((b & 0x8F) == 0x80) {
            i = b & 0x7F;
        } else {
            i = b & 0x7F;
        }
        return i;
    }

    /** Merges given byte arrays.
     *  Order is based on order of occurrence in given parameter.
     *  Collection is tolerant for <null> values and zero sized arrays
     */
    public static byte[] mergeByteArrays(final byte[] ... byteArray) {
        int length = 0;
        for (final byte[] bs : byteArray) {
            // Null entries count as zero length and are skipped when copying, so {0x01}, null, {}
            // merges to {0x01}.
            length += bs != null ? bs.length : 0;
        }

        byte[] result = new byte[length];
        int index = 0;

        for (final byte[]bs : byteArray) {
            if (bs != null && bs.length != 0) {
                System.arraycopy(bs, 0, result, index, bs.length);
                index += bs.length;
            }
        }
        return result;
    }




}
