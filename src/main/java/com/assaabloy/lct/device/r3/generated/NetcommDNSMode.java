/*
 * Names the DNS modes by ordinal, and intToEnum maps an int back: 0 is disabled, 1 enabled, 2
 * LAST, anything else null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommDNSMode {
	NETCOMMDNSMODE_DISABLED,
	NETCOMMDNSMODE_ENABLED,
	NETCOMMDNSMODE_LAST;	// Keep this as last please!


	public static NetcommDNSMode intToEnum(int ord) {
		NetcommDNSMode response = null;
		for(NetcommDNSMode x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
