/*
 * Enumerates EAP modes, NONE plus outer and inner method pairs, each identified by ordinal;
 * intToEnum maps an int back by linear scan and returns null outside 0 to 10.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommEAPMode {
	NETCOMMEAPMODE_NONE,
	NETCOMMEAPMODE_FAST_MSCHAP,
	NETCOMMEAPMODE_FAST_GTC,
	NETCOMMEAPMODE_TLS_MSCHAP,
	NETCOMMEAPMODE_TLS_GTC,
	NETCOMMEAPMODE_TTLS_MSCHAP,
	NETCOMMEAPMODE_TTLS_GTC,
	NETCOMMEAPMODE_PEAP_MSCHAP,
	NETCOMMEAPMODE_PEAP_GTC,
	/**
	 * TTLS with PAP sits at ordinal 9, after the PEAP pairs.
	 */
	NETCOMMEAPMODE_TTLS_PAP,
	NETCOMMEAPMODE_LAST;	// Keep this as last please!


	public static NetcommEAPMode intToEnum(int ord) {
		NetcommEAPMode response = null;
		for(NetcommEAPMode x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
