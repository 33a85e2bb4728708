/*
 * Mutable holder for three strings: firmware version, hardware version and serial number. Each is
 * null until its setter is called, and the setters store the given reference with no parsing,
 * trimming or checks.
 */
package com.assaabloy.lct.model;

/**
 * Versions and serial number read from a lock's credential controller.
 */
public class CredentialContollerInfo {

	private String firmwareVersion;
	private String hardwareVersion;
	private String serialNumber;

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(final String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(final String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(final String serialNumber) {
		this.serialNumber = serialNumber;
	}
}
