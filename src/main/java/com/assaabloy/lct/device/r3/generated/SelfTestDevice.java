/*
 * Names the target of a self-test by ordinal, with ALL at 0 and a LAST sentinel.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SelfTestDevice {
	SELFTESTDEVICE_ALL,
	SELFTESTDEVICE_OEM75,
	// LAST
	SELFTESTDEVICE_LAST;

	/**
	 * 3 or more gives null.
	 */
	public static SelfTestDevice intToEnum(int ordinal) {
		SelfTestDevice response = null;
		for (SelfTestDevice x : SelfTestDevice.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
