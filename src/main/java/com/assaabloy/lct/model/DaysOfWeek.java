/*
 * Seven week days in Sunday-first order, each carrying the English display name that toString
 * returns.
 */
package com.assaabloy.lct.model;

/**
 * Week days for the engineering host schedule. The ordinal is the day's index in the schedule
 * interval (Sunday = 0).
 */
public enum DaysOfWeek {
	/**
	 * Order matters: moving a constant changes its ordinal and with it the day's schedule index.
	 */
	SUNDAY("Sunday"),
	MONDAY("Monday"),
	TUESDAY("Tuesday"),
	WEDNESDAY("Wednesday"),
	THURSDAY("Thursday"),
	FRIDAY("Friday"),
	SATURDAY("Saturday");

	private final String value;

	private DaysOfWeek(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the label shown in the week day box.
	 */
	@Override
	public String toString() {
		return value;
	}

}
