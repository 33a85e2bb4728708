/*
 * Abstract host endpoint; subclasses supply the IP address, host name and port.
 */
package com.assaabloy.lct.device.model;

public abstract class HostSettings {

	public abstract String getIpAddress();

	public abstract String getHostName();

	public abstract int getPort();

}
