package com.assaabloy.lct.device.r3.model;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A class to represent an exception group of a door. An exception group is simply a set of exceptions.
 */
public class ExceptionGroup implements Comparable<ExceptionGroup> {
	
	private String doorId;
	private Integer exceptionGroupNumber;
	/**
	 * Starts as an empty set. The setter replaces it with the caller's set, or with null if given
	 * null.
	 */
	private Set<Exception> exceptions = new HashSet<Exception>();
	
	public ExceptionGroup(String doorId) {
		this();
		this.doorId = doorId;
	}
	
	public ExceptionGroup(String doorId, Integer exceptionGroupNumber) {
		this();
		this.doorId = doorId;
		this.exceptionGroupNumber = exceptionGroupNumber;
	}
	
	public ExceptionGroup(Integer exceptionGroupNumber) {
		this();
		this.exceptionGroupNumber = exceptionGroupNumber;
	}
	
	protected ExceptionGroup() {
		
	}
	
	public String getDoorId() {
		return doorId;
	}
	
	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}
	
	/**
	 * @return the exceptionGroupNumber
	 */
	public Integer getExceptionGroupNumber() {
		return exceptionGroupNumber;
	}

	/**
	 * @param exceptionGroupNumber the exceptionGroupNumber to set
	 */
	public void setExceptionGroupNumber(Integer exceptionGroupNumber) {
		this.exceptionGroupNumber = exceptionGroupNumber;
	}

	/**
	 * @return the exceptions
	 */
	public Set<Exception> getExceptions() {
		return exceptions;
	}

	/**
	 * @param exceptions the exceptions to set
	 */
	public void setExceptions(Set<Exception> exceptions) {
		this.exceptions = exceptions;
	}	

	@Override
	public int compareTo(ExceptionGroup exceptionGroup) {
		// Orders by group number only, and both numbers must be non-null to unbox. Groups with the
		// same number on different doors compare as 0 while equals is false.
		return Integer.valueOf(this.exceptionGroupNumber).compareTo(Integer.valueOf(exceptionGroup.getExceptionGroupNumber()));
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Identity is the door and group number only, and the member exceptions are ignored. Two
		// groups with different contents can therefore be equal.
		if (!(o instanceof ExceptionGroup)) {
			return false;
		}
		ExceptionGroup exceptionGroup = (ExceptionGroup) o;
        if (doorId != null ? !doorId.equals(exceptionGroup.doorId) : exceptionGroup.doorId != null) {
            return false;
        }
		return exceptionGroupNumber != null ? exceptionGroupNumber.equals(exceptionGroup.exceptionGroupNumber) : exceptionGroup.exceptionGroupNumber == null;
	}
	
	/**
	 * This method compare only if the ExceptionGroups will have the same settings with different ExceptionGroupNumbers
	 *
	 * @param exceptionGroup ExceptionGroup object to be compared with
	 * @return true if ExceptionGroups are equal without ExceptionGroupNumber or false if not
	 */
	public boolean equalsWithoutExceptionGroupNumber(ExceptionGroup exceptionGroup) {
		if (this == exceptionGroup) {
			return true;
		}
		// Compares the doorId and the set of exceptions, leaving out the group number.
		if (doorId != null ? !doorId.equals(exceptionGroup.doorId) : exceptionGroup.doorId != null) {
			return false;
		}
		return exceptions != null ? exceptions.equals(exceptionGroup.exceptions) : exceptionGroup.exceptions == null;
	}
	
	@Override
	public int hashCode() {
		// Leaves out the exceptions, as equals does, so adding or removing members does not change
		// the hash.
		int result = doorId != null ? doorId.hashCode() : 0;
		result = 31 * result + (exceptionGroupNumber != null ? exceptionGroupNumber.hashCode() : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return new ReflectionToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).toString();
	}
}
