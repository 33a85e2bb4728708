/*
 * Enumerates serial-number NID codes by ordinal with UNKNOWN at 0, the two GAINSPAN entries at
 * ordinals 7 and 8, and no sentinel after them.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberNID {
	SERIALNUMBERNID_UNKNOWN,
	SERIALNUMBERNID_ETHERNET,
	SERIALNUMBERNID_DPAC_80211B,
	SERIALNUMBERNID_DPAC_80211BG,
	SERIALNUMBERNID_ZIGBEE,
	SERIALNUMBERNID_GPRS,
	SERIALNUMBERNID_DPAC_80211BGN,
	SERIALNUMBERNID_GAINSPAN_GS1500M,
	SERIALNUMBERNID_GAINSPAN_GS2011M;

	/**
	 * 9 or more gives null.
	 */
	public static SerialNumberNID intToEnum(int ordinal) {
		SerialNumberNID response = null;
		for (SerialNumberNID x : SerialNumberNID.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
