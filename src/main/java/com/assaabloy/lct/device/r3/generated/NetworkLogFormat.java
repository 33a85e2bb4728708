/*
 * Selects a network log format by ordinal, 0 compatibility, 1 V2, 2 LAST; intToEnum gives null for
 * any other int.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetworkLogFormat {
	NETWORKLOGFORMAT_COMPATIBILITY,
	NETWORKLOGFORMAT_V2,
	NETWORKLOGFORMAT_LAST;	// Keep this as last please!


	public static NetworkLogFormat intToEnum(int ord) {
		NetworkLogFormat response = null;
		for(NetworkLogFormat x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
