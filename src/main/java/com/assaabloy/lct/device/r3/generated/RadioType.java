/*
 * Lists radio module types by ordinal, with NONE at ordinal 0 and LAST following the five real
 * types.
 */
package com.assaabloy.lct.device.r3.generated;

public enum RadioType {
	RADIOTYPE_NONE,
	RADIOTYPE_WIPORTNR,
	RADIOTYPE_DPAC80211B,
	RADIOTYPE_DPAC80211BG,
	RADIOTYPE_GS1500M,
	RADIOTYPE_GS2011M,
	// LAST
	RADIOTYPE_LAST;

	/**
	 * 7 or higher gives null.
	 */
	public static RadioType intToEnum(int ordinal) {
		RadioType response = null;
		for (RadioType x : RadioType.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
