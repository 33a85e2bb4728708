/*
 * Enumerates serial-number Mfg codes by ordinal, from UNKNOWN at 0 through TYCO at 4, with no
 * sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberMfg {
	SERIALNUMBERMFG_UNKNOWN,
	SERIALNUMBERMFG_CORBIN,
	SERIALNUMBERMFG_PERSONA,
	SERIALNUMBERMFG_SARGENT,
	SERIALNUMBERMFG_TYCO;

	/**
	 * 5 or more gives null, and 2 gives PERSONA.
	 */
	public static SerialNumberMfg intToEnum(int ordinal) {
		SerialNumberMfg response = null;
		for (SerialNumberMfg x : SerialNumberMfg.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
