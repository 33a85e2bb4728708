/*
 * Names the input sources by ordinal, NONE at 0 through CSCREADER at 4; intToEnum returns LAST for
 * 5 and null beyond that range.
 */
package com.assaabloy.lct.device.r3.generated;

public enum PpmiSource {
	PPMISOURCE_NONE,
	PPMISOURCE_PIN,
	PPMISOURCE_PROX,
	PPMISOURCE_MAGCARD,
	PPMISOURCE_CSCREADER,
	PPMISOURCE_LAST;	// Keep this as last please!


	public static PpmiSource intToEnum(int ord) {
		PpmiSource response = null;
		for(PpmiSource x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
