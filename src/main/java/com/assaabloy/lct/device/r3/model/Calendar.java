/*
 * Holds a calendar number and twelve Month objects, each built with a back reference to this
 * calendar and its index 0 to 11. setAllDays fills or clears every month, and getMonthsAsByteArray
 * packs the months into 48 bytes for a define-calendar command.
 */
package com.assaabloy.lct.device.r3.model;

/**
 * A calendar of a door: a number plus twelve months, each a set of active days.
 */
public class Calendar {

	private static final int MONTHS = 12;

	/**
	 * Bytes per month on the wire, one bit per day for days 1 to 32.
	 */
	private static final int MONTH_BYTES = 4;

	private Integer calendarNumber;

	/**
	 * Starts as twelve months with no day set.
	 */
	private Month[] months = new Month[MONTHS];

	public Calendar() {
		for (int i = 0; i < MONTHS; i++) {
			months[i] = new Month(this, i);
		}
	}

	public Integer getCalendarNumber() {
		return calendarNumber;
	}

	public void setCalendarNumber(Integer calendarNumber) {
		this.calendarNumber = calendarNumber;
	}

	/**
	 * Sets or clears all 32 day bits of every month.
	 */
	public void setAllDays(boolean active) {
		for (Month month : months) {
			month.setDay(1, 33, active);
		}
	}

	public void setMonths(Month[] months) {
		// Stores the array as given, with no length check; getMonthsAsByteArray reads indexes 0 to
		// 11, so fewer than twelve entries throws there.
		this.months = months;
	}

	/**
	 * The months as sent in a define-calendar command: 4 bytes per month, January first. Day n
	 * (counted from 0, that is date n + 1) is bit n % 8 of byte n / 8 of its month, lowest bit
	 * first, the inverse of CalendarFieldParser's reading. Days past 32 are not sent.
	 */
	public byte[] getMonthsAsByteArray() {
		// Starts as 48 zero bytes, and set days only OR bits in, so an unset day stays 0.
		byte[] result = new byte[MONTHS * MONTH_BYTES];
		for (int monthNumber = 0; monthNumber < MONTHS; monthNumber++) {
			int position = monthNumber * MONTH_BYTES;
			for (int day = 0; day < MONTH_BYTES * 8; day++) {
				if (months[monthNumber].getDays().get(day)) {
					// Example: March (index 2), day 9 (the 10th), sets bit 1 of result[2*4 + 9/8],
					// which is result[9] |= 0x02.
					result[position + day / 8] |= (byte) (1 << (day % 8));
				}
			}
		}
		return result;
	}

}
