/*
 * Lists network security modes, each with an int code returned by value(). DISABLE, AUTO and LAST
 * all carry code 0, so a code alone does not identify a constant.
 */
package com.assaabloy.lct.device.r3.model;

public enum NetcommSecurityMode {
	NETCOMMSECURITYMODE_DISABLE (0),
	NETCOMMSECURITYMODE_AUTO (0),
	NETCOMMSECURITYMODE_OPEN (1),
	NETCOMMSECURITYMODE_WEP (2),
	NETCOMMSECURITYMODE_WEP64 (3),
	NETCOMMSECURITYMODE_WEP128 (4),
	NETCOMMSECURITYMODE_WPAPSK (5),
	NETCOMMSECURITYMODE_WPA2PSK (6),
	NETCOMMSECURITYMODE_WPAENTERPRISE (7),
	NETCOMMSECURITYMODE_WPA2ENTERPRISE (8),
	NETCOMMSECURITYMODE_WPA2AESTKIP (9),	
	NETCOMMSECURITYMODE_LAST (0);

	private final int value;    

	/**
	 * Matches by declaration position, not by code. For example, intToEnum(1) returns
	 * NETCOMMSECURITYMODE_AUTO even though its value is 0, and any position outside 0 to 11
	 * returns null.
	 */
	public static NetcommSecurityMode intToEnum(int ordinal) {
		NetcommSecurityMode response = null;
		for (NetcommSecurityMode x : NetcommSecurityMode.values()){
			if (x.ordinal() == ordinal){
				response = x; 
				break;
			}
		}
		return (response);	
	}

	private NetcommSecurityMode(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
