/*
 * Stateless helper that computes a 16-bit CRC bit by bit over a slice of a byte array.
 */
package com.assaabloy.lct.device.utils;

/**
 * CRC-16 used by R3 packets, firmware download blocks and XMODEM-CRC.
 */
public final class CRC16 {

	/**
	 * CCITT generator polynomial x^16 + x^12 + x^5 + 1.
	 */
	private static final int POLYNOMIAL = 0x1021;

	private CRC16() {
	}

	/**
	 * Calculates the CRC-16/XMODEM of a part of a buffer: polynomial 0x1021, initial value 0, bits
	 * taken most significant first, no final xor. "123456789" gives 0x31C3.
	 *
	 * @param buf
	 *            data
	 * @param offset
	 *            index of the first byte to include
	 * @param length
	 *            number of bytes to include
	 * @return the CRC in the low 16 bits
	 */
	public static int CRC16CCITT(final byte[] buf, final int offset, final int length) {
		int crc = 0;
		// A length of 0 returns 0; a range past the end of buf throws
		// ArrayIndexOutOfBoundsException.
		for (int i = offset; i < offset + length; i++) {
			// Masking with 0xFF stops sign extension, so the byte 0x80 adds 0x8000, not
			// 0xFFFF8000.
			crc ^= (buf[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ POLYNOMIAL;
				} else {
					crc <<= 1;
				}
			}
		}
		// Bits shifted past bit 15 during the loop are cut off here, leaving only the low 16.
		return crc & 0xFFFF;
	}

}
