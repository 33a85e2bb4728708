package com.assaabloy.lct.device.r3.model;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A class to represent an exception of a door, with its number and date range.
 */
public class Exception implements Comparable<Exception> {
	
	/**
	 * In this package the simple name Exception means this class, not java.lang.Exception. Code
	 * here that catches or throws the standard type must use its full name.
	 */
	private String doorId;
	private Integer exceptionNumber;
	private Date startDate;
	private Date endDate;
	
	public Exception(String doorId) {
		this();
		this.doorId = doorId;
	}
	
	public Exception(String doorId, Integer exceptionNumber) {
		this();
		this.doorId = doorId;
		this.exceptionNumber = exceptionNumber;
	}
	
	protected Exception() {
		
	}
	
	public Exception(Integer exceptionNumber) {
		this.exceptionNumber = exceptionNumber;
	}

	public String getDoorId() {
		return doorId;
	}
	
	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}
	
	/**
	 * @return the exceptionNumber
	 */
	public Integer getExceptionNumber() {
		return exceptionNumber;
	}

	/**
	 * @param exceptionNumber the exceptionNumber to set
	 */
	public void setExceptionNumber(Integer exceptionNumber) {
		this.exceptionNumber = exceptionNumber;
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	@Override
	public int compareTo(Exception exception) {
		// Orders by exceptionNumber alone. Unboxing a null number on either side throws
		// NullPointerException. Two exceptions with the same number but a different door or dates
		// compare as 0 while equals is false, so a sorted set keeps only one of them.
		return Integer.valueOf(this.exceptionNumber).compareTo(Integer.valueOf(exception.getExceptionNumber()));
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Exception)) {
			return false;
		}	
		Exception exception = (Exception) o;
		if (doorId != null ? !doorId.equals(exception.doorId) : exception.doorId != null) {
			return false;
		}
		if (endDate != null ? !endDate.equals(exception.endDate) : exception.endDate != null) {
			return false;
		}
		if (exceptionNumber != null ? !exceptionNumber.equals(exception.exceptionNumber) : exception.exceptionNumber != null) {
			return false;
		}
		return startDate != null ? startDate.equals(exception.startDate) : exception.startDate == null;
	}
	
	/**
	 * This method compare only if the Exceptions will have the same settings with different ExceptionNumbers
	 *
	 * @param exception Exception object to be compared with
	 * @return true if Exceptions are equal without ExceptionNumber or false if not
	 */
	public boolean equalsWithoutExceptioNumber(Exception exception) {
		// Same checks as equals without the number, so it finds identical settings stored under
		// different numbers. There is no instanceof guard, so a null argument throws.
		if (this == exception) {
			return true;
		}
		if (doorId != null ? !doorId.equals(exception.doorId) : exception.doorId != null) {
			return false;
		}
		if (endDate != null ? !endDate.equals(exception.endDate) : exception.endDate != null) {
			return false;
		}
		return startDate != null ? startDate.equals(exception.startDate) : exception.startDate == null;
	}
	
	@Override
	public int hashCode() {
		// Hashes the four fields that equals compares. If any of them changes while the object is
		// in a HashSet, such as ExceptionGroup's, it stays filed under its old hash.
		int result = doorId != null ? doorId.hashCode() : 0;
		result = 31 * result + (exceptionNumber != null ? exceptionNumber.hashCode() : 0);
		result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
		result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
	}
}
