/*
 * Maps the authentication text of a WiFi network to a fixed set of constants, each holding its
 * display string.
 */
package com.assaabloy.lct.model.wifi;

import com.assaabloy.lct.common.util.LCTUtils;

public enum WifiAuthenticationType {
	UNKNOWN("UNKNOWN"),
	WPA_PERSONAL("WPA-Personal"),
	WPA2_PERSONAL("WPA2-Personal"),
	WPA_ENTERPRISE("WPA-Enterprise"),
	WPA2_ENTERPRISE("WPA2-Enterprise"),
	WPA2_PERSONAL_MIXED_MODE("WPA2-Personal Mixed (AES or TKIP)"),
	OPEN("Open");
	
	private String type;
	
	private WifiAuthenticationType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}

	/**
	 * Compares the text case-insensitively with each constant's string, so "wpa2-personal" gives
	 * WPA2_PERSONAL; blank or unmatched text gives UNKNOWN.
	 */
	public static WifiAuthenticationType getWifiAuthenticationType(String type) {
		WifiAuthenticationType retVal = WifiAuthenticationType.UNKNOWN;

		if (!LCTUtils.isBlank(type)) {
			
			for (WifiAuthenticationType value: WifiAuthenticationType.values()) {
				if(value.getType().equalsIgnoreCase(type)) {
					retVal = value;
					break;
				}
			}
		}
		
		return retVal;
	}
}
