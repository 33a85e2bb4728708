package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.SchedulerType;

/**
 * Plain holder for lock settings. Every field is a boxed type and starts null, so null means "not
 * set" rather than false or zero.
 */
public class ConfigurationSettings {

	private String lockDescription;

	/**
	 * Unboxing a null getter result, for example in an if test, throws NullPointerException.
	 */
	private Boolean audibleAccess;

	private Integer radioHouseKeeping;

	private Boolean earlyAcknowledge;

	private Boolean radioMode;

	private Boolean retryTimeouts;

	/**
	 * No range check is made here; any Integer, including negative values or null, is accepted.
	 */
	private Integer sessionTimeouts;

	private Boolean failSecureOpen;

	private Boolean privacyMode;

	/**
	 * Stays null until set; callers must handle a missing scheduler type.
	 */
	private SchedulerType schedulerType;

	/**
	 * @return the lockDescription
	 */
	public String getLockDescription() {
		return lockDescription;
	}

	/**
	 * @param lockDescription
	 *            the lockDescription to set
	 */
	public void setLockDescription(String lockDescription) {
		this.lockDescription = lockDescription;
	}

	/**
	 * @return the audibleAccess
	 */
	public Boolean getAudibleAccess() {
		return audibleAccess;
	}

	/**
	 * @param audibleAccess
	 *            the audibleAccess to set
	 */
	public void setAudibleAccess(Boolean audibleAccess) {
		this.audibleAccess = audibleAccess;
	}

	/**
	 * @return the radioHouseKeeping
	 */
	public Integer getRadioHouseKeeping() {
		return radioHouseKeeping;
	}

	/**
	 * @param radioHouseKeeping
	 *            the radioHouseKeeping to set
	 */
	public void setRadioHouseKeeping(Integer radioHouseKeeping) {
		this.radioHouseKeeping = radioHouseKeeping;
	}

	/**
	 * @return the earlyAcknowledge
	 */
	public Boolean getEarlyAcknowledge() {
		return earlyAcknowledge;
	}

	/**
	 * @param earlyAcknowledge
	 *            the earlyAcknowledge to set
	 */
	public void setEarlyAcknowledge(Boolean earlyAcknowledge) {
		this.earlyAcknowledge = earlyAcknowledge;
	}

	/**
	 * @return the radioMode
	 */
	public Boolean getRadioMode() {
		return radioMode;
	}

	/**
	 * @param radioMode
	 *            the radioMode to set
	 */
	public void setRadioMode(Boolean radioMode) {
		this.radioMode = radioMode;
	}

	/**
	 * @return the retryTimeouts
	 */
	public Boolean getRetryTimeouts() {
		return retryTimeouts;
	}

	/**
	 * @param retryTimeouts
	 *            the retryTimeouts to set
	 */
	public void setRetryTimeouts(Boolean retryTimeouts) {
		this.retryTimeouts = retryTimeouts;
	}

	/**
	 * @return the sessionTimeouts
	 */
	public Integer getSessionTimeouts() {
		return sessionTimeouts;
	}

	/**
	 * @param sessionTimeouts
	 *            the sessionTimeouts to set
	 */
	public void setSessionTimeouts(Integer sessionTimeouts) {
		this.sessionTimeouts = sessionTimeouts;
	}

	/**
	 * @return the failSecureOpen
	 */
	public Boolean getFailSecureOpen() {
		return failSecureOpen;
	}

	/**
	 * @param failSecureOpen
	 *            the failSecureOpen to set
	 */
	public void setFailSecureOpen(Boolean failSecureOpen) {
		this.failSecureOpen = failSecureOpen;
	}

	/**
	 * @return the privacyMode
	 */
	public Boolean getPrivacyMode() {
		return privacyMode;
	}

	/**
	 * @param privacyMode
	 *            the privacyMode to set
	 */
	public void setPrivacyMode(Boolean privacyMode) {
		this.privacyMode = privacyMode;
	}

	/**
	 * @return the schedulerType
	 */
	public SchedulerType getSchedulerType() {
		return schedulerType;
	}

	/**
	 * @param schedulerType
	 *            the schedulerType to set
	 */
	public void setSchedulerType(SchedulerType schedulerType) {
		this.schedulerType = schedulerType;
	}
}
