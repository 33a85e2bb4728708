/*
 * Enumerates serial-number TC codes by ordinal in the same order as SerialNumberMfg, from UNKNOWN
 * at 0 through TYCO at 4.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberTC {
	SERIALNUMBERTC_UNKNOWN,
	SERIALNUMBERTC_CORBIN,
	SERIALNUMBERTC_PERSONA,
	SERIALNUMBERTC_SARGENT,
	SERIALNUMBERTC_TYCO;

	/**
	 * 5 or more gives null.
	 */
	public static SerialNumberTC intToEnum(int ordinal) {
		SerialNumberTC response = null;
		for (SerialNumberTC x : SerialNumberTC.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
