package com.assaabloy.lct.model.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LCTUtils {
	private static final Logger LOGGER = LoggerFactory.getLogger(LCTUtils.class);

	/**
	 * Null alarms give 0 whatever the firmware. Otherwise the count depends only on the first six
	 * characters of the version, and a shorter version string throws.
	 */
	public static int getAlarmsCountByFirmwareVersion(String firmwareVersion, byte[] customAlarms) {
		if (customAlarms == null) {
			LOGGER.debug("No alarm configuration required");
			return 0;
		}
		int maxAlarms = 9;
		// This is a lexicographic prefix comparison, and the later test overrides the earlier one.
		// So "3_0p01" or above gives 13, "3_0k09" up to that point gives 11, and anything lower
		// gives 9.
		if (firmwareVersion.substring(0, 6).compareTo("3_0k09") >= 0) {
			// OLD CX GT 09
			maxAlarms = 11;
		}
		// New CX FW 3.0p01 firmware
		if (firmwareVersion.substring(0, 6).compareTo("3_0p01") >= 0) {
			// New CX FW (3.0p01)
			maxAlarms = 13;
		}
		LOGGER.debug("Number of alarms supported by device : {}", maxAlarms);
		return maxAlarms;
	}

	/**
	 * This will return 1st for 1, 2nd for 2, 3rd for 3, 4th for 4, 5th for 5
	 * and so on <br>
	 * But 11, 12 and 13 will be exceptional cases those will return 11th,
	 * 12th and 13th respectively
	 * 
	 * @param value
	 * @return
	 */
	public static String getSuffixForPassedPosition(int value) {
		String suffix = "";
		// Negative values get no suffix. The % 100 test handles the teens at any magnitude: 112
		// becomes "112th", while 22 becomes "22nd".
		if (value > -1) {
			int mod = value % 10;
			if (mod == 0 || mod > 3 || (value % 100 >= 11 && value % 100 <= 13)) {
				suffix = "th";
			} else if (mod == 1) {
				suffix = "st";
			} else if (mod == 2) {
				suffix = "nd";
			} else if (mod == 3) {
				suffix = "rd";
			}
		}
		return String.valueOf(value) + suffix;
	}
}
