/*
 * Names NVRAM commands by ordinal, backup 0, erase 1, restore 2; intToEnum returns LAST for 3 and
 * null otherwise.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NvramCommand {
	NVRAMCOMMAND_BACKUP,
	NVRAMCOMMAND_ERASE,
	NVRAMCOMMAND_RESTORE,
	NVRAMCOMMAND_LAST;	// Keep this as last please!


	public static NvramCommand intToEnum(int ord) {
		NvramCommand response = null;
		for(NvramCommand x: values()) {
			if (x.ordinal() == ord) {
				response = x;
				break;
			}
		}
		return response;
	}
}
