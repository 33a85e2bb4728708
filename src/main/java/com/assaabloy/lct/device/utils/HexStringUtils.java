package com.assaabloy.lct.device.utils;

import java.util.Arrays;

/** Utility class for Hexadecimal representation to/from bytes
 *
 */
public final class HexStringUtils {
	private HexStringUtils() {
	}

	/**
	 * Creates a hex character from a given number
	 * @param nybble to be represented, expected to be in interval [0,15]
	 * @return hex character representing nybble
	 */
	private static char nybbleToChar(final int nybble) {
		// Values above 9 map to lowercase letters, so 11 gives 'b'.
		if (nybble >= 0 && nybble <= 0x09) {
			return (char) ('0' + (char) nybble);
		}
		return (char) ('a' + (char) nybble - 10);
	}

	/**
	 * Gets hexadecimal representation of given parameter (byte).
	 * @param src must be a byte
	 * @return Hexadecimal representation of passed in byte, always two characters.
	 */
	public static String toHex(final byte src) {
		// Masking before the shift keeps a negative byte from sign-extending, so (byte) 0xAF gives
		// "af".
		return "" + nybbleToChar((src & 0xF0) >> 4) + nybbleToChar(src & 0x0F);
	}

	public static void main(String[] args) {
		byte[] arr = {0x00, 0x1e, 0x01, 0x44, 0x00, 0x00, 0x00, 0x00, (byte) 0xbd, (byte) 0x82, 0x00, 0x14, (byte) 0x82, 0x12, (byte) 0x80, 0x02, 0x01, 0x28, (byte) 0x81, 0x06, 0x31, (byte) 0xba, 0x69, (byte) 0xda, 0x3e, (byte) 0x80, (byte) 0x82, 0x01, 0x03, (byte) 0x83, 0x01, 0x02, 0x45, 0x50};
		System.out.println(Arrays.toString(new String(arr).getBytes()));
	}
	/** Gets a Hexadecimal representation of the specified
	 * byte array.
	 * @param src byte array
	 * @param offset position from where hex representation should start
	 * @param length amount of bytes to convert
	 * @param separator in-between bytes, null if no separator is wanted
	 * @return Hexadecimal representation of bytes in provided byte array.
	 */
	public static String toHex(final byte[] src, final int offset, final int length, final String separator) {
		final StringBuffer buffer = new StringBuffer();
		int i = 0;
		// The last byte is appended after the loop so no separator trails it. The loop also stops
		// at the array end, which clips a length that runs past it.
		for (i = 0; i < length - 1 && offset + i < src.length - 1; i++) {
			buffer.append(HexStringUtils.toHex(src[offset + i]));
			if (separator != null) {
				buffer.append(separator);
			}
		}
		buffer.append(toHex(src[offset + i]));
		return buffer.toString();
	}

	/** Get a corresponding Hex String value
	 *
	 * @param src bytes to convert to Hex (and String)
	 * @return Hexadecimal representation of given byte array
	 */
	public static String toHex(final byte[] src) {
		if (src == null || src.length == 0) {
			return "";
		}
		return toHex(src, 0, src.length, "");
	}

	/**Gets the hexadecimal representation of the given byte []
	 * @param src bytes to convert to hex (and String)
	 * @return Hexadecimal representation of given byte array
	 */
    public static String toHex(final byte[] src, final String separator) {
          if (src.length > 0) {
                return toHex(src, 0, src.length, separator);
          }

          return "";
    }

	public static byte[] toByteArray(final String hexString) {
		if (hexString == null) {
			throw new IllegalArgumentException("Given hex string was null");
		}
		// An odd-length string drops its last character, so "0aF" gives {0x0a}. "ff" gives -1, and
		// a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0, h = 0; i < bytes.length; i++, h = h + 2) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(h, h + 2), 16);
		}
		return bytes;
	}

    public static byte[] toByteArray(final String hexString, final String divider) {
        // replaceAll treats the divider as a regular expression, so dividers such as "." or "|"
        // must be escaped.
        return toByteArray(hexString.replaceAll(divider, ""));
    }


}
