/*
 * Mutable record of one time zone slot: its position, start and end hour and minute, and a set of
 * week days, plus the exception group, calendar and mode passed at construction. The exception
 * group and calendar are final and stay fixed for the object's life, while the mode and all the
 * times can be changed through setters.
 */
package com.assaabloy.lct.device.r3.model;

import java.util.Set;

import com.assaabloy.lct.device.r3.generated.TimeZoneMode;

/**
 * One time zone slot of a door: a daily time window on a set of week days, with the exception
 * group and calendar it refers to and its mode. The times are null until set.
 */
public class TimeZone {

	/**
	 * The slot index; null until setPosition is called, and not range-checked.
	 */
	private Integer position;
	/**
	 * Boxed, so an unset time stays null; unboxing an unset value into an int throws
	 * NullPointerException.
	 */
	private Integer startHour;
	private Integer startMinute;
	private Integer endHour;
	private Integer endMinute;
	/**
	 * Held by reference exactly as given and null until setWeekDays is called; later changes to
	 * the passed set show through getWeekDays.
	 */
	private Set<WeekDay> weekDays;
	/**
	 * The constructor's arguments follow the end of the wire record, whose last two bytes are the
	 * exception group number and the mode with its calendar-enabled flag. Either reference may be
	 * null.
	 */
	private final ExceptionGroup exceptionGroup;
	private final Calendar calendar;
	private TimeZoneMode timeZoneMode;

	public TimeZone(ExceptionGroup exceptionGroup, Calendar calendar, TimeZoneMode timeZoneMode) {
		this.exceptionGroup = exceptionGroup;
		this.calendar = calendar;
		this.timeZoneMode = timeZoneMode;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getStartHour() {
		return startHour;
	}

	public void setStartHour(Integer startHour) {
		this.startHour = startHour;
	}

	public Integer getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(Integer startMinute) {
		this.startMinute = startMinute;
	}

	public Integer getEndHour() {
		return endHour;
	}

	public void setEndHour(Integer endHour) {
		this.endHour = endHour;
	}

	public Integer getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(Integer endMinute) {
		this.endMinute = endMinute;
	}

	public Set<WeekDay> getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(Set<WeekDay> weekDays) {
		this.weekDays = weekDays;
	}

	public ExceptionGroup getExceptionGroup() {
		return exceptionGroup;
	}

	public TimeZoneMode getTimeZoneMode() {
		return timeZoneMode;
	}

	public void setTimeZoneMode(TimeZoneMode timeZoneMode) {
		this.timeZoneMode = timeZoneMode;
	}

}
