/*
 * Names file steps erase, open, write and close as ordinals 0 to 3; intToEnum returns LAST for 4
 * and null for negatives or anything above.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommSexFile {
	NETCOMMSEXFILE_ERASE,
	NETCOMMSEXFILE_OPEN,
	NETCOMMSEXFILE_WRITE,
	NETCOMMSEXFILE_CLOSE,
	NETCOMMSEXFILE_LAST;	// Keep this as last please!


	public static NetcommSexFile intToEnum(int ord) {
		NetcommSexFile response = null;
		for(NetcommSexFile x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
