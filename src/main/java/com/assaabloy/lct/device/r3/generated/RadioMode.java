/*
 * Names which side starts radio contact, indexed by ordinal and ended by LAST.
 */
package com.assaabloy.lct.device.r3.generated;

public enum RadioMode {
	RADIOMODE_HOSTINITIATED,
	RADIOMODE_LOCKINITIATED,
	// LAST
	RADIOMODE_LAST;

	/**
	 * 0 gives HOSTINITIATED, and 3 gives null.
	 */
	public static RadioMode intToEnum(int ordinal) {
		RadioMode response = null;
		for (RadioMode x : RadioMode.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
