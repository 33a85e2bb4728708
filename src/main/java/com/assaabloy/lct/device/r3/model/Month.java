/*
 * Stores which days of a month are active as a BitSet, where day-of-month d maps to bit d-1. It
 * also holds a Calendar reference and an index, both set by the two-argument constructor.
 */
package com.assaabloy.lct.device.r3.model;

import java.util.BitSet;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class Month {
	
	private BitSet days = new BitSet(32);
	private Calendar calendar;
	private int idx;
	
	public Month() {
	}

	/**
	 * @return the calendar
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * @param calendar the calendar to set
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}
	
	public Month(Calendar calendar, int idx) {
		setCalendar(calendar);
		setIdx(idx);
	}
	
	public BitSet getDays() {
		return days;
	}
	
	public void setDays(BitSet days) {
		this.days = days;
	}
	
	public boolean getDay(int date) {
		// Day 1 is bit 0. Day 0 gives index -1, which BitSet rejects with
		// IndexOutOfBoundsException.
		return days.get(date-1);
	}
	
	public void setDay(int date, boolean active) {
		days.set(date-1, active);
	}
	
	public void setDay(int fromDate, int toDate, boolean active) {
		// BitSet's range end is exclusive, so setDay(3, 5, true) sets bits 2 and 3, which are days
		// 3 and 4 but not day 5.
		days.set(fromDate-1, toDate-1, active);
	}
	
	public int getIdx() {
		return idx;
	}
	
	public void setIdx(int idx) {
		this.idx = idx;
	}
	
	@Override
	public String toString() {
		// The calendar field is excluded, so the text shows only days and idx.
		return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).setExcludeFieldNames("calendar").toString();
	}
}
