/*
 * Three int fields with getters and setters. Each starts at 0, so a date whose setters were never
 * called reads as 0-0-0, which is not a valid month or day.
 */
package com.assaabloy.lct.device.r3.model;

/**
 * A calendar date as a mutable holder, used for a user's expiry date. The year is the full year
 * (the wire value plus 2000), the month runs 1 to 12. Nothing is validated.
 */
public class LocalDate {

	private int year;
	private int month;
	private int dayOfMonth;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

}
