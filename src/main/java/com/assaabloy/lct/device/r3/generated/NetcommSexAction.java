/*
 * Lists the NetcommSex actions, from DONE at 0 to QUIET_TIME at 18, each identified by its
 * ordinal; intToEnum converts an int back with a linear scan and returns null when no ordinal
 * matches.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommSexAction {
	NETCOMMSEXACTION_DONE,
	NETCOMMSEXACTION_NONE,
	NETCOMMSEXACTION_NEXT,
	NETCOMMSEXACTION_GOTO,
	NETCOMMSEXACTION_DELAY_ONLY,
	NETCOMMSEXACTION_ABORT,
	NETCOMMSEXACTION_RESET,
	NETCOMMSEXACTION_LOG_MESSAGE,
	NETCOMMSEXACTION_POWER_ENABLE,
	NETCOMMSEXACTION_POWER_DISABLE,
	NETCOMMSEXACTION_RESET_RELEASE,
	NETCOMMSEXACTION_RESET_ASSERT,
	NETCOMMSEXACTION_INTERFACE_UP,
	NETCOMMSEXACTION_INTERFACE_DOWN,
	NETCOMMSEXACTION_COMM_SESSION,
	NETCOMMSEXACTION_SEND_FILE,
	NETCOMMSEXACTION_BAUD_RATE,
	NETCOMMSEXACTION_SET_PACE,
	NETCOMMSEXACTION_QUIET_TIME,
	/**
	 * LAST has ordinal 19, equal to the number of real actions above it.
	 */
	NETCOMMSEXACTION_LAST;	// Keep this as last please!


	public static NetcommSexAction intToEnum(int ord) {
		NetcommSexAction response = null;
		for(NetcommSexAction x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
