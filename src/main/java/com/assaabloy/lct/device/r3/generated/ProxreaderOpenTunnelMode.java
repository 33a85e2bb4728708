/*
 * Lists open-tunnel modes by ordinal, with LAST as a sentinel after the three real modes.
 */
package com.assaabloy.lct.device.r3.generated;

public enum ProxreaderOpenTunnelMode {
	PROXREADEROPENTUNNELMODE_NORMAL,
	PROXREADEROPENTUNNELMODE_TOGGLE,
	PROXREADEROPENTUNNELMODE_32_EXCLA,
	// LAST
	PROXREADEROPENTUNNELMODE_LAST;

	/**
	 * Returns null for any int outside 0..3, and 1 gives TOGGLE.
	 */
	public static ProxreaderOpenTunnelMode intToEnum(int ordinal) {
		ProxreaderOpenTunnelMode response = null;
		for (ProxreaderOpenTunnelMode x : ProxreaderOpenTunnelMode.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
