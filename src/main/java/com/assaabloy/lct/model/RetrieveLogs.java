/*
 * Read-only contract for a log retrieval request: time range, format flag, user and file location.
 */
package com.assaabloy.lct.model;

import java.util.Date;

public interface RetrieveLogs {

	public Date getStartDateTime();

	public Date getEndDateTime();

	public boolean isV2FormatEnabled();

	public Integer getUserId();

	public String getFileLocation();

}
