/*
 * Lists scheduler types by ordinal, with seven real types before the LAST sentinel, whose ordinal
 * 7 equals their count.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SchedulerType {
	SCHEDULERTYPE_HARDON,
	SCHEDULERTYPE_SIMPLE,
	SCHEDULERTYPE_DOM,
	SCHEDULERTYPE_DOW,
	SCHEDULERTYPE_COMMUSER,
	SCHEDULERTYPE_HOD,
	SCHEDULERTYPE_OFF,
	// LAST
	SCHEDULERTYPE_LAST;

	/**
	 * 6 gives OFF, and 8 gives null.
	 */
	public static SchedulerType intToEnum(int ordinal) {
		SchedulerType response = null;
		for (SchedulerType x : SchedulerType.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}

		return response;
	}
}
