/*
 * Selects which NVRAM area to dump by ordinal, 0 for all through 3 for events; intToEnum returns
 * LAST for 4 and null for others.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NvramDumpSelect {
	NVRAMDUMPSELECT_ALL,
	NVRAMDUMPSELECT_CONFIG,
	NVRAMDUMPSELECT_USER,
	NVRAMDUMPSELECT_EVENT,
	NVRAMDUMPSELECT_LAST;	// Keep this as last please!


	public static NvramDumpSelect intToEnum(int ord) {
		NvramDumpSelect response = null;
		for(NvramDumpSelect x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
