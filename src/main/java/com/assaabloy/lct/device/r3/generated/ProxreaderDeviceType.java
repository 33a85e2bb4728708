/*
 * Lists proxreader device types by ordinal, with a trailing LAST sentinel whose ordinal 4 equals
 * the count of real types.
 */
package com.assaabloy.lct.device.r3.generated;

public enum ProxreaderDeviceType {
	PROXREADERDEVICETYPE_NONE,
	PROXREADERDEVICETYPE_125KHZ,
	PROXREADERDEVICETYPE_OEM75,
	PROXREADERDEVICETYPE_SE32,
	// LAST
	PROXREADERDEVICETYPE_LAST;

	/**
	 * Linear search over values(): 2 yields OEM75, 5 yields null.
	 */
	public static ProxreaderDeviceType intToEnum(int ordinal) {
		ProxreaderDeviceType response = null;
		for (ProxreaderDeviceType x : ProxreaderDeviceType.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
