/*
 * Mutable holder that one producer fills field by field and a formatter later reads back into
 * text. No setter checks, converts or derives anything, and no field depends on another. Until
 * they are set, the strings and the channel stay null, the port stays 0 and dhcpMode stays false,
 * so a reader must treat null and 0 as "not reported".
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.device.r3.generated.NetcommAccessPointChannel;

/**
 * Network settings of one Gainspan profile, taken from the parsed AT&V reply (see GainSpain), plus
 * the module's MAC address and a free-text status block. It is formatted into the network device
 * information text.
 */
public class GainSpainNetConfigData {

	private String ssid;
	private String bssid;
	/**
	 * Stored as given, independently of the address, gateway and mask fields.
	 */
	private boolean dhcpMode;
	private String deviceIpAddress;
	private String deviceGateway;
	private String deviceMask;
	/**
	 * Kept as text, with no check that it is a valid IP address.
	 */
	private String remoteServerIp;
	/**
	 * Any int is kept; 0 means it was never set.
	 */
	private int remoteServerPort;
	/**
	 * Null until set; no default channel is chosen.
	 */
	private NetcommAccessPointChannel accessPointChannel;
	private String dnsServer1;
	private String dnsServer2;
	/**
	 * Kept as text in whatever form the caller gives it.
	 */
	private String macAddress;
	/**
	 * Network and device status text appended as is at the end of the information text.
	 */
	private String miscellaneous;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public boolean isDhcpMode() {
		return dhcpMode;
	}

	public void setDhcpMode(boolean dhcpMode) {
		this.dhcpMode = dhcpMode;
	}

	public String getDeviceIpAddress() {
		return deviceIpAddress;
	}

	public void setDeviceIpAddress(String deviceIpAddress) {
		this.deviceIpAddress = deviceIpAddress;
	}

	public String getDeviceGateway() {
		return deviceGateway;
	}

	public void setDeviceGateway(String deviceGateway) {
		this.deviceGateway = deviceGateway;
	}

	public String getDeviceMask() {
		return deviceMask;
	}

	public void setDeviceMask(String deviceMask) {
		this.deviceMask = deviceMask;
	}

	public String getRemoteServerIp() {
		return remoteServerIp;
	}

	public void setRemoteServerIp(String remoteServerIp) {
		this.remoteServerIp = remoteServerIp;
	}

	public int getRemoteServerPort() {
		return remoteServerPort;
	}

	public void setRemoteServerPort(int remoteServerPort) {
		this.remoteServerPort = remoteServerPort;
	}

	public NetcommAccessPointChannel getAccessPointChannel() {
		return accessPointChannel;
	}

	public void setAccessPointChannel(NetcommAccessPointChannel accessPointChannel) {
		this.accessPointChannel = accessPointChannel;
	}

	public String getDnsServer1() {
		return dnsServer1;
	}

	public void setDnsServer1(String dnsServer1) {
		this.dnsServer1 = dnsServer1;
	}

	public String getDnsServer2() {
		return dnsServer2;
	}

	public void setDnsServer2(String dnsServer2) {
		this.dnsServer2 = dnsServer2;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMiscellaneous() {
		return miscellaneous;
	}

	public void setMiscellaneous(String miscellaneous) {
		this.miscellaneous = miscellaneous;
	}

}
