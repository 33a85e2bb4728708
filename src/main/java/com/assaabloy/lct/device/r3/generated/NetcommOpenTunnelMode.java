/*
 * Gives each open-tunnel option an int value apart from its ordinal; the values read as one-bit
 * fields, RTS on bit 1 and flow control on bit 2, each with its own mask entry.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommOpenTunnelMode {
	NETCOMMOPENTUNNELMODE_RTS_LOW(0),
	NETCOMMOPENTUNNELMODE_RTS_TOGGLE(1),
	NETCOMMOPENTUNNELMODE_RTS_MASK(1),
	NETCOMMOPENTUNNELMODE_FLOWCTRL_ON(0),
	NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF(2),
	NETCOMMOPENTUNNELMODE_FLOWCTRL_MASK(2),
	NETCOMMOPENTUNNELMODE_LAST(4);	// Keep this as last please!

	private final int value;


	/**
	 * Matches on ordinal, not on value, so intToEnum(2) returns RTS_MASK and not FLOWCTRL_OFF,
	 * whose value is 2.
	 */
	public static NetcommOpenTunnelMode intToEnum(int ord) {
		NetcommOpenTunnelMode response = null;
		for(NetcommOpenTunnelMode x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}


	NetcommOpenTunnelMode(int value) {
		this.value = value;
	}


	public int value() {
		return value;
	}
}
