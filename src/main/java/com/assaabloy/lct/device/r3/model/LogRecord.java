package com.assaabloy.lct.device.r3.model;

import java.util.Date;

/**
 * An interface represents a log record of a reader. 
 *
 */
public interface LogRecord {
	
	/**
	 * Record and user numbers are Integer rather than int, so an implementation can return null
	 * for them.
	 */
	public Integer getRecordNumber();
	
	public void setRecordNumber(Integer recordNumber);
	
	public Date getDate();
	
	public void setDate(Date date);
	
	public Integer getUserNumber();
	
	public void setUserNumber(Integer userNumber);

	/**
	 * Formats the log record in the V2 format.
	 *
	 * @return the string representation of the log record
	 */
	public String recordAsStringV2Format();
	
	/**
	 * Formats the log record in the compatibility format.
	 *
	 * @return the string representation of the log record
	 */
	public String recordAsStringCompatibility();
}
