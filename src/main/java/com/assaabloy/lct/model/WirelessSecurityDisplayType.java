/*
 * Maps each wireless security mode to its display label, and maps a label back to its constant.
 */
package com.assaabloy.lct.model;

public enum WirelessSecurityDisplayType {
	NONE("None"), WEP_64("WEP-64"), WEP_128("WEP-128"), WPA_PERSONAL_AES("WPA-Personal(AES)"), WPA_PERSONAL_TKIP(
			"WPA-Personal(TKIP)"), WPA2_PERSONAL_AES("WPA2-Personal(AES)"), WPA_2_PERSONAL_TKIP(
					"WPA2-Personal(TKIP)"), WPA_2_PERSONAL_AES_TKIP("WPA2-Personal Mixed Mode(AES or TKIP)"), LEAP(
							"LEAP"), WPA_ENTERPRISE_PEAP("WPA Enterprise(PEAP)"), WPA_ENTERPRISE_EAP_TLS(
									"WPA Enterprise(EAP-TLS)"), WPA_ENTERPRISE_EAP_TTLS(
											"WPA Enterprise(EAP-TTLS)"), WPA2_ENTERPRISE_PEAP(
													"WPA2 Enterprise(PEAP)"), WPA2_ENTERPRISE_EAP_TLS(
															"WPA2 Enterprise(EAP-TLS)"), WPA2_ENTERPRISE_EAP_TTLS(
																	"WPA2 Enterprise(EAP-TTLS)");

	private final String value;

	WirelessSecurityDisplayType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Linear scan with an exact, case-sensitive match on the label; an unknown label or null
	 * matches nothing and throws IllegalArgumentException carrying the input as its message.
	 */
	public static WirelessSecurityDisplayType fromValue(String v) {
		for (WirelessSecurityDisplayType c : WirelessSecurityDisplayType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}
	
	/**
	 * Returns the label, not the constant name, so string conversion of WEP_64 yields "WEP-64",
	 * which fromValue maps back to WEP_64.
	 */
	@Override
	public String toString() {
	    return this.value;
	}
}
