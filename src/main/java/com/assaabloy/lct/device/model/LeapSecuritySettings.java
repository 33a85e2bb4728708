/*
 * Security settings that always report SecurityType.LEAP and carry a LEAP user name and password
 * as plain strings, both null until set.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

public final class LeapSecuritySettings extends SecuritySettings {

	private String userNameLeap;
	private String passwordLeap;

	@Override
	public SecurityType getSecurityType() {
		return SecurityType.LEAP;
	}

	public String getUserNameLeap() {
		return userNameLeap;
	}

	public void setUserNameLeap(String userName) {
		this.userNameLeap = userName;
	}

	public String getPasswordLeap() {
		return passwordLeap;
	}

	public void setPasswordLeap(String password) {
		this.passwordLeap = password;
	}
}
