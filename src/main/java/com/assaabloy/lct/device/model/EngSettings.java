/*
 * Implements the HostSettings address getters with its own fields and adds the connection
 * schedule. The schedule type and the interval are set separately and are never checked against
 * each other. No setter validates its input, so a port outside the TCP range or an interval longer
 * than the chosen period is stored exactly as given.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;

/**
 * Address of the engineering host plus the schedule on which the lock connects to it. All fields
 * start unset: null address, host name and schedule type, port and interval 0.
 */
public class EngSettings extends HostSettings {

	private String ipAddress;
	private String hostName;
	private int port;
	/**
	 * Selects the period that engScheduleInterval is counted from; the interval means nothing
	 * without it.
	 */
	private EngineeringSchedulerType scheduleType;
	/**
	 * Minutes from the start of the schedule period (hour, day, week or month) at which the lock
	 * connects, as the profile stores it.
	 */
	private int engScheduleInterval;

	@Override
	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Override
	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public EngineeringSchedulerType getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(EngineeringSchedulerType scheduleType) {
		this.scheduleType = scheduleType;
	}

	public int getEngScheduleInterval() {
		return engScheduleInterval;
	}

	public void setEngScheduleInterval(int engScheduleInterval) {
		this.engScheduleInterval = engScheduleInterval;
	}

}
