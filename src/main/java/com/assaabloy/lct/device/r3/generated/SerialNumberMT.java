/*
 * Enumerates MT serial-number codes by ordinal, with ordinals 0 to 19 in the same order as
 * SerialNumberLBT and 20 as CRML72xxx.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberMT {
	SERIALNUMBERMT_NONE,
	SERIALNUMBERMT_S82276,
	SERIALNUMBERMT_S82277,
	SERIALNUMBERMT_S82278,
	SERIALNUMBERMT_S82279,
	SERIALNUMBERMT_S10G77,
	SERIALNUMBERMT_S8877,
	SERIALNUMBERMT_S8878,
	SERIALNUMBERMT_S8977,
	SERIALNUMBERMT_S8978,
	SERIALNUMBERMT_CRML20x36,
	SERIALNUMBERMT_CRML20x35,
	SERIALNUMBERMT_CRML20x34,
	SERIALNUMBERMT_CRML20x33,
	SERIALNUMBERMT_CRCL33x34,
	SERIALNUMBERMT_CR9x34,
	SERIALNUMBERMT_CR9x33,
	SERIALNUMBERMT_CR9Mx34,
	SERIALNUMBERMT_CR9Mx33,
	SERIALNUMBERMT_S7900,
	SERIALNUMBERMT_CRML72xxx;

	/**
	 * 19 gives S7900, and 21 or more gives null because there is no sentinel to return.
	 */
	public static SerialNumberMT intToEnum(int ordinal) {
		SerialNumberMT response = null;
		for (SerialNumberMT x : SerialNumberMT.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
