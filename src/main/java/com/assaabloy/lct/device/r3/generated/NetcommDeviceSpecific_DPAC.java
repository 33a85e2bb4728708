/*
 * Holds only the LAST marker, so intToEnum returns it for 0 and null for every other int.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommDeviceSpecific_DPAC {
	NETCOMMDEVICESPECIFIC_DPAC_LAST;	// Keep this as last please!


	public static NetcommDeviceSpecific_DPAC intToEnum(int ord) {
		NetcommDeviceSpecific_DPAC response = null;
		for(NetcommDeviceSpecific_DPAC x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
