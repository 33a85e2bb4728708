/*
 * Pairs each HID serial-number constant with a distinct single-bit value from 0x0001 to 0x0040.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberHID {
	SERIALNUMBERHID_KEYPAD(0x0001),
	SERIALNUMBERHID_EPROX(0x0002),
	SERIALNUMBERHID_OEM75(0x0004),
	SERIALNUMBERHID_MAGCARD(0x0008),
	SERIALNUMBERHID_BIOMETRIC(0x0010),
	SERIALNUMBERHID_SE32(0x0020),
	SERIALNUMBERHID_CC(0x0040);

	private final int value;

	/**
	 * Matches on ordinal, not on value(): 2 gives OEM75, whose value() is 0x0004.
	 */
	public static SerialNumberHID intToEnum(int ordinal) {
		SerialNumberHID response = null;
		for (SerialNumberHID x : SerialNumberHID.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}

	private SerialNumberHID(int value) {
		this.value = value;
	}

	/**
	 * Returns the bit, for example 0x0010 for BIOMETRIC.
	 */
	public int value() {
		return value;
	}
}
