/*
 * Enumerates serial-number BI codes by ordinal with UNKNOWN at 0, and unlike the LAST-ended enums,
 * no sentinel follows.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SerialNumberBI {
	SERIALNUMBERBI_UNKNOWN,
	SERIALNUMBERBI_SX_PFM,
	SERIALNUMBERBI_PX_PFM,
	SERIALNUMBERBI_SX,
	SERIALNUMBERBI_CX,
	SERIALNUMBERBI_PX,
	SERIALNUMBERBI_PX_VAVE,
	SERIALNUMBERBI_SX_VAVE;

	/**
	 * 7 gives SX_VAVE, and 8 gives null.
	 */
	public static SerialNumberBI intToEnum(int ordinal) {
		SerialNumberBI response = null;
		for (SerialNumberBI x : SerialNumberBI.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
