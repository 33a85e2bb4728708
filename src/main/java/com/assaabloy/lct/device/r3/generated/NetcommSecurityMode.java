/*
 * Lists wireless security modes identified by ordinal; intToEnum walks values() and returns the
 * constant whose ordinal equals the argument, or null when none does.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommSecurityMode {
	NETCOMMSECURITYMODE_DISABLE,
	NETCOMMSECURITYMODE_AUTO,
	NETCOMMSECURITYMODE_OPEN,
	NETCOMMSECURITYMODE_WEP,
	NETCOMMSECURITYMODE_WEP64,
	NETCOMMSECURITYMODE_WEP128,
	NETCOMMSECURITYMODE_WPAPSK,
	NETCOMMSECURITYMODE_WPA2PSK,
	NETCOMMSECURITYMODE_WPAENTERPRISE,
	NETCOMMSECURITYMODE_WPA2ENTERPRISE,
	NETCOMMSECURITYMODE_WPA2AESTKIP,
	NETCOMMSECURITYMODE_LAST;	// Keep this as last please!


	/**
	 * For example intToEnum(7) yields WPA2PSK, intToEnum(11) yields LAST and intToEnum(12) yields
	 * null.
	 */
	public static NetcommSecurityMode intToEnum(int ord) {
		NetcommSecurityMode response = null;
		for(NetcommSecurityMode x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
