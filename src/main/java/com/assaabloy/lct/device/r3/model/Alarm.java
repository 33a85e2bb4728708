/*
 * Immutable pairing of an alarm id with its mode value, set once in the constructor and only read
 * back through the two getters.
 */
package com.assaabloy.lct.device.r3.model;

import com.assaabloy.lct.device.r3.generated.AlarmID;

/**
 * One alarm setting of a lock: the alarm and its mode byte (bit 1 security, bit 2 passage, bit 4
 * request-to-exit held).
 */
public class Alarm {

	private final AlarmID alarmId;
	/**
	 * Stored exactly as given, with no check against the mode bits.
	 */
	private final int alarmMode;

	public Alarm(AlarmID alarmId, int alarmMode) {
		this.alarmId = alarmId;
		this.alarmMode = alarmMode;
	}

	public AlarmID getAlarmId() {
		return alarmId;
	}

	public int getAlarmMode() {
		return alarmMode;
	}

}
