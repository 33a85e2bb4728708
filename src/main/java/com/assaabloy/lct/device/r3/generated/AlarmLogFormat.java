package com.assaabloy.lct.device.r3.generated;

// enum AlarmLogFormat
public enum AlarmLogFormat {
	/**
	 * Position 0 is 16-byte entries and position 1 is 24-byte entries. A parser has to pick the
	 * stride from this.
	 */
	ALARMLOGFORMAT_COMPATIBILITY,	// Compatibility format (16-byte entry)
	ALARMLOGFORMAT_V2,              // Longer event log format (24-byte entry).
	ALARMLOGFORMAT_LAST;            // Last, outside of range.
	
	/**
	 * Returns null for anything but 0 to 2.
	 */
	public static AlarmLogFormat intToEnum (int ordinal) {
        AlarmLogFormat response = null;
		for (AlarmLogFormat x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}

}
// end-enum-AlarmLogFormat
