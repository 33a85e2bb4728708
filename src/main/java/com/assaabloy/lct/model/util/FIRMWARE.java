/*
 * Decides whether a firmware version string is new enough for a feature, and classifies and parses
 * such strings. Each constant pairs the cx_v marker with a minimum four-digit build number and a
 * minimum two-character branch. The feature checks compare the branch at characters 4 and 5 as
 * text and then the four digits after the last marker as a number, and both must pass.
 * findFirmwareVersionType sorts strings into CURRENT, LEGACY or PN, and the Cx and Pn branch
 * getters return 0 when the string is not of their kind.
 */
package com.assaabloy.lct.model.util;

import org.apache.commons.lang3.StringUtils;

public enum FIRMWARE {

	/**
	 * FIT_FOR_CURRENT_LOCK is the build threshold that findFirmwareVersionType uses to split
	 * CURRENT from LEGACY strings that contain cx.
	 */
	FIT_FOR_USAGE_LOGS("cx_v", 2621, "05"), FIT_FOR_NW_SECOND_PROFILE("cx_v", 2752, "06"), FIT_FOR_PIV_PAC(
			"cx_v", 2752, "06"), FIT_FOR_MIFARE_CSN("cx_v", 2752,
			"06"), FIT_FOR_FIRST_PROVISIONING("cx_v", 2830,
			"06"), FIT_FOR_BASILISK_UPGRADE("cx_v", 2751, "05"), FIT_FOR_ENHANCED_CREDENTIALS(
			"cx_v", 3030,
			"06"), FIT_FOR_DESFIRE_FILE_LENGTH_PO7(
			"cx_v", 3504, "07"), FIT_FOR_DESFIRE_FILE_LENGTH_PO8(
			"cx_v", 3501, "08"),FIT_FOR_CURRENT_LOCK("cx_v", 1943, "04");

	private String type;
	private String branch;
	private Integer version;
	private String legacyVersion;

	FIRMWARE(String firmwareType, int firmwareNumber) {
		this.type = firmwareType;
		this.version = firmwareNumber;
		this.branch = null;
		this.legacyVersion = null;
	}

	FIRMWARE(String firmwareType, int firmwareNumber, String firmwareBranch,
			String legacyFwNumber) {
		this.type = firmwareType;
		this.version = firmwareNumber;
		this.branch = firmwareBranch;
		this.legacyVersion = legacyFwNumber;
	}

	FIRMWARE(String firmwareType, int firmwareNumber, String firmwareBranch) {
		this.type = firmwareType;
		this.version = firmwareNumber;
		this.branch = firmwareBranch;
		this.legacyVersion = null;
	}

	public static boolean isBranchGreaterThanEqual(String fwVersion,
			String minBranch) {
		// Needs at least six characters; null or shorter input throws. The comparison is textual,
		// which orders two-digit zero-padded branches correctly: "10" is at or above "06" because
		// '1' sorts after '0'.
		String branch = fwVersion.substring(4, 6);
		if (branch.compareTo(minBranch) > -1) {
			return true;
		}
		return false;
	}

	private static boolean isFirmwareVersionEqualToOrGreaterThan(
			String lockFirmwareVersion, FIRMWARE firmwareToCompareWith) {
		boolean validFirmware = false;
		int indexOfFirmware = -1;

		// Null input, a missing marker or four non-digit characters after it all give false. Only
		// NumberFormatException is caught, so fewer than four characters after the marker still
		// throw.
		if (lockFirmwareVersion != null) {
			indexOfFirmware = lockFirmwareVersion
					.lastIndexOf(firmwareToCompareWith.type);
			if (indexOfFirmware != -1) {
				try {
					// For 3_0p05_cx_v2621 the marker sits at index 7, so the build is read from
					// indexes 11 to 14 and parses to 2621.
					int firmwareVersion = Integer.parseInt(lockFirmwareVersion
							.substring(indexOfFirmware + 4,
									indexOfFirmware + 8));
					if (firmwareVersion >= firmwareToCompareWith.version) {
						validFirmware = true;
					}
				}
				// this will catch exception when Integer.parseInt fails
				catch (NumberFormatException ex) {
					validFirmware = false;
				}
			}
		}
		return validFirmware;
	}

	public static boolean isValidFirmwareForUsageLogs(
			String lockFirmwareVersion) {
		// Both checks must pass: 3_0p06_cx_v2000 fails, because its branch 06 reaches 05 but its
		// build 2000 is below 2621.
		if (isBranchGreaterThanEqual(lockFirmwareVersion,
				FIT_FOR_USAGE_LOGS.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(
					lockFirmwareVersion, FIT_FOR_USAGE_LOGS);
		} else {
			return false;
		}
	}

	public static boolean isValidFirmwareForNetworkSecondProfile(
			String firmwareVersion) {
		if (isBranchGreaterThanEqual(firmwareVersion,
				FIT_FOR_NW_SECOND_PROFILE.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,
					FIT_FOR_NW_SECOND_PROFILE);
		} else {
			return false;
		}
	}

	public static boolean isValidFirmwareForPiv(String firmwareVersion) {
		if (isBranchGreaterThanEqual(firmwareVersion, FIT_FOR_PIV_PAC.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,
					FIT_FOR_PIV_PAC);
		} else {
			return false;
		}
	}

	public static boolean isValidFirmwareForMifareCSN(String firmwareVersion) {
		if (isBranchGreaterThanEqual(firmwareVersion, FIT_FOR_PIV_PAC.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,
					FIT_FOR_PIV_PAC);
		} else {
			return false;
		}
	}

	public static boolean isValidFirmwareForFirstProvisioning(
			String firmwareVersion) {
		if (isBranchGreaterThanEqual(firmwareVersion,
				FIT_FOR_FIRST_PROVISIONING.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,
					FIT_FOR_FIRST_PROVISIONING);
		} else {
			return false;
		}
	}

	public static boolean isValidFirmwareForEnhancedSettings(
			String firmwareVersion) {
		if (isBranchGreaterThanEqual(firmwareVersion,
				FIT_FOR_ENHANCED_CREDENTIALS.branch)) {
			return isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,
					FIT_FOR_ENHANCED_CREDENTIALS);
		} else {
			return false;
		}
	}

	public static String requiredFirmwareVersionString(FIRMWARE firmware) {
		// For FIT_FOR_USAGE_LOGS this gives 3_0p05_cx_v2621, the layout the branch and build
		// offsets elsewhere in this enum expect.
		return String.format("3_0p%1s_%2s%3s", firmware.branch, firmware.type,
				firmware.version);
	}

	public static Integer getCxBranchForFirmware(String firmwareVersion) {
		// Returns 0 for LEGACY and PN strings, including cx strings whose build is below 1943.
		if (findFirmwareVersionType(firmwareVersion) == FirmwareVersionType.CURRENT) {
			return Integer.parseInt(firmwareVersion.substring(4, 6));
		}
		return 0;
	}

	public static Integer getCxFirmwareVersionNumber(
			String firmwareVersion) {
		// Reads fixed offsets 11 to 14 without checking the kind of string, so short or
		// non-numeric input throws.
		return Integer.parseInt(firmwareVersion.substring(11, 15));
	}

	public static Integer getPnBranchForFirmware(String firmwareVersion) {
		try {
			// For a string such as 00x12.34 the branch is the text between the first x and the
			// last dot, here 12; any parsing failure yields 0.
			if (findFirmwareVersionType(firmwareVersion) == FirmwareVersionType.PN
					&& !firmwareVersion.isEmpty()) {
				return Integer.parseInt(firmwareVersion.substring(
						firmwareVersion.indexOf("x") + 1,
						firmwareVersion.lastIndexOf(".")));
			}
		} catch (Exception e) {
			// Swallow exception
		}
		return 0;
	}

	public static Integer getPnFirmwareVersionNumber(
			String firmwareVersion) {
		try {
			if (findFirmwareVersionType(firmwareVersion) == FirmwareVersionType.PN
					&& !firmwareVersion.isEmpty()) {
				// For 00x12.34 the number is the text after the last dot, here 34.
				return Integer.parseInt(firmwareVersion.substring(
						firmwareVersion.lastIndexOf(".") + 1,
						firmwareVersion.length()));
			}
		} catch (Exception e) {
			// Swallow exception
		}
		return 0;
	}

	public static FirmwareVersionType findFirmwareVersionType(
			String firmwareVersion) {
		FirmwareVersionType result;

		// The cx test comes first, so a string containing both cx and 00x is never PN. Null input
		// matches nothing and is classed LEGACY, and UNKNOWN is never returned.
		if (StringUtils.containsIgnoreCase(firmwareVersion, "cx")) {
			if(isFirmwareVersionEqualToOrGreaterThan(firmwareVersion,FIT_FOR_CURRENT_LOCK)) {
				result = FirmwareVersionType.CURRENT;
			}
			else {
				result = FirmwareVersionType.LEGACY;
			}
		} else if (StringUtils.containsIgnoreCase(firmwareVersion, "00x")
				|| StringUtils.containsIgnoreCase(firmwareVersion, ".x")) {
			result = FirmwareVersionType.PN;
		} else {
			result = FirmwareVersionType.LEGACY;
		}

		return result;
	}

	public static boolean isValidFirmwareForDesfireFileLength(
			String firmwareVersion) {
		// 3_0p08_cx_v3502 passes through the second clause: its build is below 3504, so the branch
		// 07 clause fails, but it meets branch 08 and build 3501.
		if (FirmwareVersionType.CURRENT.equals(findFirmwareVersionType(firmwareVersion))) {
			if ((isBranchGreaterThanEqual(firmwareVersion,
					FIT_FOR_DESFIRE_FILE_LENGTH_PO7.branch) && isFirmwareVersionEqualToOrGreaterThan(
					firmwareVersion, FIT_FOR_DESFIRE_FILE_LENGTH_PO7))
					|| (isBranchGreaterThanEqual(firmwareVersion,
							FIT_FOR_DESFIRE_FILE_LENGTH_PO8.branch) && isFirmwareVersionEqualToOrGreaterThan(
							firmwareVersion,
							FIT_FOR_DESFIRE_FILE_LENGTH_PO8))) {
				return true;
			}
		}
		return false;
	}

	public enum FirmwareVersionType {
		LEGACY, CURRENT, PN, UNKNOWN
	}
}
