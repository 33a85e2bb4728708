package com.assaabloy.lct.device.r3.generated;

// enum Capabilities
public enum Capabilities {
	/**
	 * Each position names one table size or log depth, 0 to 11. For example, 4 is the event log
	 * depth.
	 */
	CAPABILITIES_USERS,					// Size of the users table
	CAPABILITIES_TIMEZONES,			// Size of the timezones table
	CAPABILITIES_EXCEPTIONS,		// Size of the exceptions table,
	CAPABILITIES_EXCEPTIONGROUPS,	// Size of the exceptiongroups table,
	CAPABILITIES_EVENTLOG,		    // Depth of the event log,
	CAPABILITIES_DECLINEDLOG,		// Depth of the declined log,
	CAPABILITIES_ALARMLOG,		    // Depth of the alarm log,
	CAPABILITIES_TOTALEVENTS,		// Total events
	CAPABILITIES_PROXCARDDESCRIPTORS, // Supported Proximity Card Descriptors
	CAPABILITIES_NETWORKLOG,		// Depth of the network log,
	CAPABILITIES_COMMANDLOG,		// Depth of the command log,
	CAPABILITIES_USAGELOG,			// Depth of the usage log,
	CAPABILITIES_LAST;				// Needs to be last
	
	/**
	 * 12 returns the sentinel rather than null. Anything outside 0 to 12 returns null.
	 */
	public static Capabilities intToEnum (int ordinal) {
        Capabilities response = null;
		for (Capabilities x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
}
// end-enum-Capabilities
