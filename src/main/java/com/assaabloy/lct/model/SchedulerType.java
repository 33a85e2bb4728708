package com.assaabloy.lct.model;

/**
 * Scheduler type enum
 *
 */
public enum SchedulerType {
	/**
	 * Each code equals its declaration position here, but callers should use getValue rather than
	 * ordinal().
	 */
	HARD(0), ON(1), DOM(2), DOW(3), COMUSER(4), HOD(5), OFF(6);

	private int value;

	private SchedulerType(int value) {
		this.value = value;
	}

	/**
	 * Get the scheduler type value
	 * 
	 * @return
	 */
	public int getValue() {
		return value;
	}

}
