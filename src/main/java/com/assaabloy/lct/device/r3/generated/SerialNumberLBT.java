/*
 * Enumerates LBT serial-number codes by ordinal, with NONE at 0 and SMSD last at 21, and no LAST
 * sentinel follows.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberLBT {
	SERIALNUMBERLBT_NONE,
	SERIALNUMBERLBT_S82276,
	SERIALNUMBERLBT_S82277,
	SERIALNUMBERLBT_S82278,
	SERIALNUMBERLBT_S82279,
	SERIALNUMBERLBT_S10G77,
	SERIALNUMBERLBT_S8877,
	SERIALNUMBERLBT_S8878,
	SERIALNUMBERLBT_S8977,
	SERIALNUMBERLBT_S8978,
	SERIALNUMBERLBT_CRML20x36,
	SERIALNUMBERLBT_CRML20x35,
	SERIALNUMBERLBT_CRML20x34,
	SERIALNUMBERLBT_CRML20x33,
	SERIALNUMBERLBT_CRCL33x34,
	SERIALNUMBERLBT_CR9x34,
	SERIALNUMBERLBT_CR9x33,
	SERIALNUMBERLBT_CR9Mx34,
	SERIALNUMBERLBT_CR9Mx33,
	SERIALNUMBERLBT_S7900,
	SERIALNUMBERLBT_CRML201xx,
	SERIALNUMBERLBT_SMSD;

	/**
	 * Linear scan of values(): 10 gives CRML20x36, 22 gives null, and inserting a constant shifts
	 * every later mapping.
	 */
	public static SerialNumberLBT intToEnum(int ordinal) {
		SerialNumberLBT response = null;
		for (SerialNumberLBT x : SerialNumberLBT.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
