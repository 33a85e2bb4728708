/*
 * Names the DHCP modes by ordinal; intToEnum scans values() and returns the constant at that
 * ordinal, or null outside 0 to 2.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommDHCPMode {
	NETCOMMDHCPMODE_DISABLED,
	NETCOMMDHCPMODE_ENABLED,
	NETCOMMDHCPMODE_LAST;	// Keep this as last please!


	public static NetcommDHCPMode intToEnum(int ord) {
		NetcommDHCPMode response = null;
		for(NetcommDHCPMode x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
