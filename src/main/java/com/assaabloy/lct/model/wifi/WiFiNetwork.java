package com.assaabloy.lct.model.wifi;

import java.util.List;

/**
 * The natural ordering puts the strongest first BSSID signal first. Networks with equal signal
 * compare as 0 but are not equal(), so sorted sets would drop one of them.
 */
public class WiFiNetwork implements Comparable<WiFiNetwork> {
	
    private String ssid;
    
    private String networkType;
    
    private String authentication;
    
    /**
     * authType is set separately and is never derived from the authentication string in this
     * class.
     */
    private WifiAuthenticationType authType;
    
    private String encryption;
    
    private List<Bssid> bssids;

	private int signal;
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("WiFiNetwork [SSID=");
		builder.append(this.ssid);
		builder.append(", networkType=");
		builder.append(this.networkType);
		builder.append(", authentication=");
		builder.append(this.authentication);
		builder.append(", encryption=");
		builder.append(this.encryption);
		builder.append(", bssids=");
		builder.append(this.bssids);
		// The output leaves out authType and signal.
		builder.append("]");
		return builder.toString();
	}

	/**
	 * used to sort the ssids received by signal, highest signal first 
	 */
	@Override
	public int compareTo(final WiFiNetwork wifi) {
		// The other network comes first in the comparison, which reverses the order so the highest
		// signal sorts first: 87 before 40. An empty bssids list, a null list or null signal text,
		// or a signal that is not an integer once "%" is removed all throw.
		return Integer.compare(Integer.parseInt(wifi.bssids.get(0).getSignal().trim().replaceAll("%","")),
				Integer.parseInt(this.bssids.get(0).getSignal().trim().replaceAll("%","")));
	}
	
	/**
	 * calculate the signal value from the signal field of the bssid list, by taking the first listed value.
	 * @return the signal value
	 */
	public int getSignal() {
		// This is recomputed from the first BSSID on every call and overwrites the field. It
		// throws in the same cases as compareTo.
		this.signal = Integer.parseInt(this.bssids.get(0).getSignal().trim() 
						.replaceAll("%",""));
		return this.signal;
	}

	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return this.ssid;
	}

	/**
	 * @param ssid the ssid to set
	 */
	public void setSsid(final String ssid) {
		this.ssid = ssid;
	}

	/**
	 * @return the networkType
	 */
	public String getNetworkType() {
		return this.networkType;
	}

	/**
	 * @param networkType the networkType to set
	 */
	public void setNetworkType(final String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return the authentication
	 */
	public String getAuthentication() {
		return this.authentication;
	}

	/**
	 * @param authentication the authentication to set
	 */
	public void setAuthentication(final String authentication) {
		this.authentication = authentication;
	}

	/**
	 * @return the encryption
	 */
	public String getEncryption() {
		return this.encryption;
	}

	/**
	 * @param encryption the encryption to set
	 */
	public void setEncryption(final String encryption) {
		this.encryption = encryption;
	}

	/**
	 * @return the bssids
	 */
	public List<Bssid> getBssids() {
		return this.bssids;
	}

	/**
	 * @param bssids the bssids to set
	 */
	public void setBssids(final List<Bssid> bssids) {
		this.bssids = bssids;
	}

	public WifiAuthenticationType getAuthType() {
		return this.authType;
	}

	public void setAuthType(final WifiAuthenticationType authType) {
		this.authType = authType;
	}
	
}
