/*
 * Enumerates serial-number PS codes by ordinal, with UNKNOWN at 0 and POE_BKUP at 5, and no
 * sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberPS {
	SERIALNUMBERPS_UNKNOWN,
	SERIALNUMBERPS_BATTERIES,
	SERIALNUMBERPS_EXTERNAL,
	SERIALNUMBERPS_POE,
	SERIALNUMBERPS_EXTERNAL_BKUP,
	SERIALNUMBERPS_POE_BKUP;

	/**
	 * 3 gives POE, and 6 gives null.
	 */
	public static SerialNumberPS intToEnum(int ordinal) {
		SerialNumberPS response = null;
		for (SerialNumberPS x : SerialNumberPS.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
