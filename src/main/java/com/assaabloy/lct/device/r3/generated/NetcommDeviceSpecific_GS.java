/*
 * Names the GS run and program modes by ordinal; intToEnum maps 0 to run mode, 1 to program mode,
 * 2 to LAST, and anything else to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommDeviceSpecific_GS {
	NETCOMMDEVICESPECIFIC_GS_RUNMODE,
	NETCOMMDEVICESPECIFIC_GS_PGMMODE,
	NETCOMMDEVICESPECIFIC_GS_LAST;	// Keep this as last please!


	public static NetcommDeviceSpecific_GS intToEnum(int ord) {
		NetcommDeviceSpecific_GS response = null;
		for(NetcommDeviceSpecific_GS x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
