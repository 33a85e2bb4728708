/*
 * Implements the HostSettings getters with its own mutable fields; the setters store address, host
 * name and port without any check, so any string or int is kept exactly as given.
 */
package com.assaabloy.lct.device.model;

/**
 * Address of the primary (EAC) host the lock's network module connects to. All fields start
 * unset: null address and host name, port 0.
 */
public class EACSettings extends HostSettings {

	private String ipAddress;
	private String hostName;
	private int port;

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

}
