/*
 * Selects the serial-number query form by ordinal, with LAST as an end sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum QuerySerialNumber {
	QUERYSERIALNUMBER_COMPATIBILITY,
	QUERYSERIALNUMBER_ACTUAL,
	// LAST
	QUERYSERIALNUMBER_LAST;

	/**
	 * 1 gives ACTUAL, and 3 or more gives null.
	 */
	public static QuerySerialNumber intToEnum(int ordinal) {
		QuerySerialNumber response = null;
		for (QuerySerialNumber x : QuerySerialNumber.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
