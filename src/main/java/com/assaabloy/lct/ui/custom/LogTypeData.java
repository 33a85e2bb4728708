/*
 * A plain bean for one table row, holding a row number and a log type as strings.
 */
package com.assaabloy.lct.ui.custom;

/**
 * Row of the retrieve logs table: row number and log type.
 */
public class LogTypeData {

	private String sNo;
	private String logType;

	public String getsNo() {
		return sNo;
	}

	public void setsNo(final String sNo) {
		this.sNo = sNo;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(final String logType) {
		this.logType = logType;
	}
}
