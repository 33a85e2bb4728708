package com.assaabloy.lct.device.r3.generated;

// enum ChecksumResult
public enum ChecksumResult {
	/**
	 * The numbers 0 to 6 in the trailing comments are the declaration positions that intToEnum
	 * matches.
	 */
	CHECKSUMRESULT_CONFIGURATIONNVRAM,		//0) NVRAMGroup1_startRange - NVRAMGroup1_endRange
	CHECKSUMRESULT_EXCEPTIONS,				//1) exceptionRange start - end
	CHECKSUMRESULT_EXCEPTIONGROUPS,			//2) ExceptionsRange start - end
	CHECKSUMRESULT_TZCALENDARS,				//3) ByteRange start - end
	CHECKSUMRESULT_TIMEZONES,				//4) config, defaulttz
	CHECKSUMRESULT_USERS,					//5) UserRange Start - End
	CHECKSUMRESULT_CACHELRU,				//6) LRU Start - End
	CHECKSUMRESULT_LAST;					//Sentinel, not valid.
	
	/**
	 * Returns null for anything but 0 to 7, and 7 is the sentinel.
	 */
	public static ChecksumResult intToEnum (int ordinal) {
        ChecksumResult response = null;
		for (ChecksumResult x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
}
// end-enum-ChecksumResult
