/*
 * Lists proxreader version-info entries by ordinal, with entries for one reader type next to each
 * other and LAST following the seven real entries.
 */
package com.assaabloy.lct.device.r3.generated;

public enum ProxreaderVersionInfo {
	PROXREADERVERSIONINFO_SE32_CORE,
	PROXREADERVERSIONINFO_SE32_SAM,
	PROXREADERVERSIONINFO_OEM75_HSI,
	PROXREADERVERSIONINFO_OEM75_CORE,
	PROXREADERVERSIONINFO_OEM75_ADMIN,
	PROXREADERVERSIONINFO_OEM75_AUXPROX,
	PROXREADERVERSIONINFO_125KHZ_ALL,
	// LAST
	PROXREADERVERSIONINFO_LAST;

	/**
	 * For example, 6 gives 125KHZ_ALL and 8 gives null.
	 */
	public static ProxreaderVersionInfo intToEnum(int ordinal) {
		ProxreaderVersionInfo response = null;
		for (ProxreaderVersionInfo x : ProxreaderVersionInfo.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
