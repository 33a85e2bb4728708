/*
 * Names the NetcommSex operations by ordinal, from RECORD at 0 to FILE at 9; intToEnum maps an int
 * back and returns null for any int outside 0 to 10.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommSexOp {
	NETCOMMSEXOP_RECORD,
	NETCOMMSEXOP_PRE_ACTION,
	NETCOMMSEXOP_SEND,
	NETCOMMSEXOP_WAIT,
	NETCOMMSEXOP_TIMEOUT_ACTION,
	NETCOMMSEXOP_EXPECT1_STRING,
	NETCOMMSEXOP_EXPECT1_ACTION,
	NETCOMMSEXOP_EXPECT2_STRING,
	NETCOMMSEXOP_EXPECT2_ACTION,
	NETCOMMSEXOP_FILE,
	NETCOMMSEXOP_LAST;	// Keep this as last please!


	public static NetcommSexOp intToEnum(int ord) {
		NetcommSexOp response = null;
		for(NetcommSexOp x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
