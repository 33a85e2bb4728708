/*
 * Names send-expect commands by ordinal, clear 0, add 1, begin 2, log 3, file 4; intToEnum returns
 * LAST for 5 and null for anything else.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommSendExpect {
	NETCOMMSENDEXPECT_CLEAR,
	NETCOMMSENDEXPECT_ADD,
	NETCOMMSENDEXPECT_BEGIN,
	NETCOMMSENDEXPECT_LOG,
	NETCOMMSENDEXPECT_FILE,
	NETCOMMSENDEXPECT_LAST;	// Keep this as last please!


	public static NetcommSendExpect intToEnum(int ord) {
		NetcommSendExpect response = null;
		for(NetcommSendExpect x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
