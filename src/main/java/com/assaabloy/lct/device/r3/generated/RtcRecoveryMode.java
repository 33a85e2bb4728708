/*
 * Lists RTC recovery modes by ordinal, with NONE at 0 and a LAST sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum RtcRecoveryMode {
	RTCRECOVERYMODE_NONE,
	RTCRECOVERYMODE_COMM,
	RTCRECOVERYMODE_ALARM,
	// LAST
	RTCRECOVERYMODE_LAST;

	/**
	 * 2 gives ALARM, and 4 gives null.
	 */
	public static RtcRecoveryMode intToEnum(int ordinal) {
		RtcRecoveryMode response = null;
		for (RtcRecoveryMode x : RtcRecoveryMode.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
