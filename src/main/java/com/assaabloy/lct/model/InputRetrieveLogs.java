package com.assaabloy.lct.model;

import java.util.Date;

/**
 * The abstract class contains the input needed to get the log information
 *
 */
public abstract class InputRetrieveLogs {

	/**
	 * Package-private, so subclasses in this package read and set these fields directly.
	 */
	Date startDateTime;
	Date endDateTime;
	boolean isV2FormatEnabled;
	String saveFileLocation;

	/**
	 *
	 * @param startDateTime   start time
	 * @param endDateTime     end time
	 * @param isV2FormatEnabled   value to enable the use of the new  V2 format
	 * @param saveFileLocation location where the file needs to be downloaded
	 */
	public InputRetrieveLogs(final Date startDateTime, final Date endDateTime,
			final boolean isV2FormatEnabled, final String saveFileLocation) {
		this.startDateTime = startDateTime;
		this.endDateTime = endDateTime;
		this.isV2FormatEnabled = isV2FormatEnabled;
		this.saveFileLocation = saveFileLocation;
	}

	/**
	 *
	 * @param isV2FormatEnabled   value to enable the use of the new  V2 format
	 * @param saveFileLocation location where the file needs to be downloaded
	 */

	public InputRetrieveLogs(final boolean isV2FormatEnabled,
			final String saveFileLocation) {
		// This form leaves startDateTime and endDateTime null, so code built on it must not rely
		// on a date range.
		this.isV2FormatEnabled = isV2FormatEnabled;
		this.saveFileLocation = saveFileLocation;
	}
}
