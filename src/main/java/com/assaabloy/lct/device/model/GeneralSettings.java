/*
 * Mutable bean for general device settings: an encryption key string, a flag for configuring the
 * date, a byte array for custom alarms and a radio AES flag.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.device.r3.generated.AlarmID;

public class GeneralSettings {
	private String encryptionKey;
	private Boolean configureDate = true;
	/**
	 * Starts as one zero byte per AlarmID constant; setCustomAlarms can replace it with an array
	 * of any length.
	 */
	private byte[] customAlarms = new byte[AlarmID.values().length];
	private Boolean radioAESEnable = false;

	public String getEncryptionKey() {
		return encryptionKey;
	}

	public void setEncryptionKey(String encryptionKey) {
		this.encryptionKey = encryptionKey;
	}

	public Boolean getConfigureDate() {
		return configureDate;
	}

	public void setConfigureDate(Boolean configureDate) {
		this.configureDate = configureDate;
	}

	/**
	 * @return the customAlarms
	 */
	public final byte[] getCustomAlarms() {
		// Returns the stored array itself, so writes into it change this object.
		return customAlarms;
	}

	/**
	 * @param customAlarms
	 *            the customAlarms to set
	 */
	public final void setCustomAlarms(byte[] customAlarms) {
		this.customAlarms = customAlarms;
	}

	/**
	 * @return the radioAESEnable
	 */
	public Boolean getRadioAESEnable() {
		return radioAESEnable;
	}

	/**
	 * @param radioAESEnable
	 *            the radioAESEnable to set
	 */
	public void setRadioAESEnable(Boolean radioAESEnable) {
		this.radioAESEnable = radioAESEnable;

	}

}
