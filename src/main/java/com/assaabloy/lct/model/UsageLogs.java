/*
 * Usage-log request that passes its format flag and file location to the parent and returns the
 * inherited fields; it defines no time range, so both dates are null, and the user id is fixed at
 * 1.
 */
package com.assaabloy.lct.model;

import java.util.Date;

public class UsageLogs extends InputRetrieveLogs implements RetrieveLogs {

	/**
	 * Usage logs constructor
	 * 
	 * @param isFormatV2
	 * @param fileLocation
	 */
	public UsageLogs(boolean isFormatV2, String fileLocation) {
		super(isFormatV2, fileLocation);
	}

	@Override
	public Date getStartDateTime() {
		return null;
	}

	@Override
	public Date getEndDateTime() {
		return null;
	}

	@Override
	public boolean isV2FormatEnabled() {
		return isV2FormatEnabled;

	}

	@Override
	public Integer getUserId() {
		return 1;
	}

	@Override
	public String getFileLocation() {
		return saveFileLocation;
	}

}
