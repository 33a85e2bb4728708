/*
 * Selects the version query form by ordinal, ending with a LAST sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum QueryVersion {
	QUERYVERSION_COMPATIBILITY,
	QUERYVERSION_NEWFORMAT,
	QUERYVERSION_BOOTLOADER,
	// LAST
	QUERYVERSION_LAST;

	/**
	 * 2 gives BOOTLOADER, and negative values give null.
	 */
	public static QueryVersion intToEnum(int ordinal) {
		QueryVersion response = null;
		for (QueryVersion x : QueryVersion.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
