/*
 * Plain mutable record for one credential entry of a lock user. Setters store their values without
 * checking them, and no field depends on another. A prox credential that is also stored with the
 * sentinel bit becomes two LockUser entries, which only sentinalType tells apart. Strings stay
 * null and userPosition stays 0 until they are set.
 */
package com.assaabloy.lct.device.model;

/**
 * A user as it is written to the lock: the credential fields of a configuration card holder plus
 * the user slot on the lock and whether the credential is sent with the sentinel bit.
 */
public class LockUser {

	/**
	 * User slot on the lock.
	 */
	private int userPosition;
	private String id;
	private String type;
	/**
	 * Credential type name (for example a card or a PIN).
	 */
	private String format;
	/**
	 * Prox card format label.
	 */
	private String cardFormat;
	/**
	 * Kept as text, so its form is whatever the caller supplies.
	 */
	private String facilityCode;
	/**
	 * Credential value as text; nothing here checks it against format or cardFormat.
	 */
	private String value;
	/**
	 * Set on the extra entry added for prox formats that are also stored with the sentinel bit.
	 */
	private boolean sentinalType;

	public int getUserPosition() {
		return userPosition;
	}

	public void setUserPosition(int userPosition) {
		this.userPosition = userPosition;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getCardFormat() {
		return cardFormat;
	}

	public void setCardFormat(String cardFormat) {
		this.cardFormat = cardFormat;
	}

	public String getFacilityCode() {
		return facilityCode;
	}

	public void setFacilityCode(String facilityCode) {
		this.facilityCode = facilityCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSentinalType() {
		return sentinalType;
	}

	public void setSentinalType(boolean sentinalType) {
		this.sentinalType = sentinalType;
	}

}
