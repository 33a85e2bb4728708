/*
 * Lists generic device commands, each identified by its ordinal; intToEnum walks values() for a
 * matching ordinal and returns null for a negative int or anything past LAST at 11.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommDeviceGeneric {
	NETCOMMDEVICEGENERIC_OPENTUNNEL,
	NETCOMMDEVICEGENERIC_BAUDRATE9600,
	NETCOMMDEVICEGENERIC_BAUDRATE115200,
	NETCOMMDEVICEGENERIC_BAUDRATE230400,
	NETCOMMDEVICEGENERIC_BAUDRATE460800,
	NETCOMMDEVICEGENERIC_BAUDRATE921600,
	NETCOMMDEVICEGENERIC_POWERENABLE,
	NETCOMMDEVICEGENERIC_POWERDISABLE,
	NETCOMMDEVICEGENERIC_RESETRELEASE,
	NETCOMMDEVICEGENERIC_RESETASSERT,
	/**
	 * Baud rate 38400 takes ordinal 10, after the reset entries, so the baud rates do not run in
	 * ascending ordinal order.
	 */
	NETCOMMDEVICEGENERIC_BAUDRATE38400,
	NETCOMMDEVICEGENERIC_LAST;	// Keep this as last please!


	public static NetcommDeviceGeneric intToEnum(int ord) {
		NetcommDeviceGeneric response = null;
		for(NetcommDeviceGeneric x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
