package com.assaabloy.lct.device.r3.generated;

// enum AntiTailGating
public enum AntiTailGating {
	/**
	 * Positions 0 to 2 are the settings. 3 is the sentinel.
	 */
	ANTITAILGATING_OFF,		// Anti-tailgating is disabled.
	ANTITAILGATING_ONOPEN,	// On open per exception group.
	ANTITAILGATING_ONCLOSE,	// On close per exception group.
	ANTITAILGATING_LAST;	        // Needs to be last.

	/**
	 * Returns null for numbers outside 0 to 3.
	 */
	public static AntiTailGating intToEnum (int ordinal) {
        AntiTailGating response = null;
		for (AntiTailGating x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
}
// end-enum-AntiTailGating
