package com.assaabloy.lct.model;

import com.assaabloy.lct.common.util.LCTUtils;

import org.apache.commons.lang3.StringUtils;

public class ValidationUtil {

	/**
	 * Validate not null value, throwing an IllegalArgumentException if finds a
	 * null value.
	 *
	 * @param objectToValidate
	 * @param errorMsg
	 */
	public static void validateNotNull(Object objectToValidate, String errorMsg) {
		if (objectToValidate == null) {
			throw new IllegalArgumentException(errorMsg);
		}
	}

	/**
	 * Validate not blank value, throwing an IllegalArgumentException if finds a
	 * blank value.
	 *
	 * @param stringToValidate
	 * @param errorMsg
	 */
	public static void validateNotBlank(String stringToValidate, String errorMsg) {
		if (LCTUtils.isBlank(stringToValidate)) {
			throw new IllegalArgumentException(errorMsg);
		}
	}
	
	/**
	 * Validate Serial Number 
	 * @param serialNumber
	 */
	public static void validateSerialNumber(String serialNumber) {
		
		// Null, empty or whitespace-only input fails before the length check, so sixteen spaces
		// are rejected as well.
		if(StringUtils.isBlank(serialNumber) || serialNumber.length() != 16)
			throw new IllegalArgumentException("Serial number length must be exactly 16 characters long.");
		
	}
	

	/**
	 * Unlike the two-argument overload, this returns false on null instead of throwing.
	 */
	public static boolean validateNotNull(Object object) {

		return object != null;
	}

}
