/*
 * Names system config items by ordinal: MODE is 0, LIMITS is 1, and the LAST sentinel is 2.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SystemConfigItem {
	SYSTEMCONFIGITEM_MODE,
	SYSTEMCONFIGITEM_LIMITS,
	// LAST
	SYSTEMCONFIGITEM_LAST;

	/**
	 * 3 or more gives null.
	 */
	public static SystemConfigItem intToEnum(int ordinal) {
		SystemConfigItem response = null;
		for (SystemConfigItem x : SystemConfigItem.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
