/*
 * Enumerates proxreader load-key config item fields, each identified by declaration order, so
 * reordering changes every int that maps to them.
 */
package com.assaabloy.lct.device.r3.generated;

public enum ProxreaderConfigItemLoadKey {
	PROXREADERCONFIGITEMLOADKEY_OID,
	PROXREADERCONFIGITEMLOADKEY_KEY,
	PROXREADERCONFIGITEMLOADKEY_PERSISTENCE,
	// LAST
	PROXREADERCONFIGITEMLOADKEY_LAST;

	/**
	 * Example: 1 gives KEY, 3 gives the LAST sentinel, and 4 gives null.
	 */
	public static ProxreaderConfigItemLoadKey intToEnum(int ordinal) {
		ProxreaderConfigItemLoadKey response = null;
		for (ProxreaderConfigItemLoadKey x : ProxreaderConfigItemLoadKey.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
