/*
 * Lists the scheduler intervals, each paired with a display label that fromValue, labels and
 * toString all use instead of the constant name.
 */
package com.assaabloy.lct.model;

import java.util.ArrayList;
import java.util.List;

/**
 * contains enums for 'Scheduler types'
 *
 */
public enum EngSchedulerTypes {
	HOUR("Hour"),
	DAY("Day"),
	WEEK("Week"),
	MONTH("Month");

	private final String value;

	private EngSchedulerTypes(final String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive: "Week" gives WEEK, while "WEEK" or null throws
	 * IllegalArgumentException.
	 */
	public static EngSchedulerTypes fromValue(final String s) {
		for (final EngSchedulerTypes day : EngSchedulerTypes.values()) {
			if (
				day.value.equals(s)
			) {
				return day;
			}
		}
		throw new IllegalArgumentException(s);
	}

	/**
	 * Returns the labels of all scheduler types
	 * @return list of labels
	 */
	public static List<String> labels() {
		final List<String> labels = new ArrayList<String>();
		for (final EngSchedulerTypes type : EngSchedulerTypes.values()) {
			labels.add(type.value);
		}
		return labels;
	}

	/**
	 * Returning the label means string conversion shows "Hour" rather than HOUR.
	 */
	@Override
	public String toString() {
		return value;
	}

}
