/*
 * Extends the generated Lock with the port the lock is reached on, a second serial number and an
 * operating mode. The copy constructor builds one from a plain Lock. equals and hashCode both
 * compare by reflection and share one exclusion list.
 */
package com.assaabloy.lct.model;

import com.assaabloy.lct.model.generated.Lock;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ConnectedLock extends Lock {

	private String port;

	private String otherSerialNumber;

	private LockOperatingMode operatingMode;

	public ConnectedLock() {

	}

	/**
	 * Copies only the listed Lock properties through setters. port, otherSerialNumber and
	 * operatingMode stay null, and a null lock throws NullPointerException.
	 */
	public ConnectedLock(Lock lock) {

		setConfigured(lock.isConfigured());
		setConnectionType(lock.getConnectionType());
		setDhcp(lock.isDhcp());
		setFirmwareVersion(lock.getFirmwareVersion());
		setGateway(lock.getGateway());
		setLmtIPAddress(lock.getLmtIPAddress());
		setName(lock.getName());
		setProfile(lock.getProfile());
		setSerialNumber(lock.getSerialNumber());
		setSSID(lock.getSSID());
		setSubnetMask(lock.getSubnetMask());
		setConnected(lock.isConnected());
		setLastConfiguredDate(lock.getLastConfiguredDate());
		setSamVersion(lock.getSamVersion());
		setCoreVersion(lock.getCoreVersion());
		setDotNetArchitecture(lock.isDotNetArchitecture());

	}

	public final String getPort() {
		return port;
	}

	public final void setPort(String port) {
		this.port = port;
	}

	public final String getOtherSerialNumber() {
		return otherSerialNumber;
	}

	public final void setOtherSerialNumber(final String otherSerialNumber) {
		this.otherSerialNumber = otherSerialNumber;
	}

	public final LockOperatingMode getOperatingMode() {
		return operatingMode;
	}

	public final void setOperatingMode(final LockOperatingMode operatingMode) {
		this.operatingMode = operatingMode;
	}

    @Override
    public String toString() {
        return String.format("ConnectedLock [port=%s, serialNumber=%s]", port, serialNumber);
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares, by reflection over this class and its superclasses, every non-static,
        // non-transient field except those named. The names must match declared field names
        // exactly, so a name with no matching field excludes nothing.
        return EqualsBuilder.reflectionEquals(this, obj, "operatingMode", "serialNumber", "otherSerialNumber",
                "firmwareVersion", "configured", "connected", "connectionType", "lmtIPAddress", "gateway",
                "subnetMask", "profile", "name", "ssid", "dhcp");
    }

    @Override
    public int hashCode() {
        // Uses the same exclusion list as equals. Keep both lists identical, or objects that are
        // equal could produce different hash codes.
        return HashCodeBuilder.reflectionHashCode(this, "operatingMode", "serialNumber", "otherSerialNumber",
                "firmwareVersion", "configured", "connected", "connectionType", "lmtIPAddress", "gateway",
                "subnetMask", "profile", "name", "ssid", "dhcp");
    }
}
