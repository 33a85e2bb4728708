/*
 * Groups a device's network configuration into five sub-objects: EAC, IP, Wi-Fi, network interface
 * and engineering settings. Each group is read and replaced through its own getter and setter, and
 * setters keep the given object itself, so later edits by the caller show through here.
 */
package com.assaabloy.lct.device.model;

public class NetworkSettings {

	/**
	 * Every group starts as a new default instance, so getters return non-null unless a setter was
	 * passed null.
	 */
	private EACSettings eacSettings = new EACSettings();
	private DeviceIpSettings ipSettings = new DeviceIpSettings();
	private WiFiConnectionSettings wifiSettings = new WiFiConnectionSettings();
	private NetworkInterfaceSettings dpacSettings = new NetworkInterfaceSettings();
	private EngSettings engSettings = new EngSettings();

	public EACSettings getEacSettings() {
		return eacSettings;
	}

	public void setEacSettings(EACSettings eacSettings) {
		this.eacSettings = eacSettings;
	}

	public DeviceIpSettings getIpSettings() {
		return ipSettings;
	}

	public void setIpSettings(DeviceIpSettings ipSettings) {
		this.ipSettings = ipSettings;
	}

	public WiFiConnectionSettings getWifiSettings() {
		return wifiSettings;
	}

	public void setWifiSettings(WiFiConnectionSettings wifiSettings) {
		this.wifiSettings = wifiSettings;
	}

	public NetworkInterfaceSettings getNetworkInterfaceSettings() {
		return dpacSettings;
	}

	public void setNetworkInterfaceSettings(NetworkInterfaceSettings dpacSettings) {
		this.dpacSettings = dpacSettings;
	}

	/**
	 * @return the engSettings
	 */
	public EngSettings getEngSettings() {
		return engSettings;
	}

	/**
	 * @param engSettings
	 *            the engSettings to set
	 */
	public void setEngSettings(EngSettings engSettings) {
		this.engSettings = engSettings;
	}

}
