package com.assaabloy.lct.services;

import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.services.exception.LCTServiceException;

import java.io.IOException;
import java.util.List;

/**
 * Access to the WiFi networks this machine reports. A lookup by SSID answers null rather than
 * throwing when nothing matches, so callers must check the result.
 */
public interface WiFiService {

	/**
	 * Return the list of available WiFi networks. The values are parsed from textual output of the 
	 * OSs system command.
	 * If it is not possible to access this systems networks information an LCTServiceException is thrown.
	 * 
	 * @return the available WiFi networks
	 * @throws IOException
	 * @throws LCTServiceException
	 */
	public List<WiFiNetwork> getWiFiNetworks() throws IOException, LCTServiceException;

	/**
	 * Returns the WiFi network with the given {@code ssid}.If it is not possible to access this systems networks
	 *  information an LCTServiceException is thrown.
	 * 
	 * Note: The {@code ssid} could be any string. Strings with only whitespaces or empty string is not guaranteed to  
	 * work correctly. 
	 * 
	 * @param ssid
	 * @return WiFiNetwork with the given {@code ssid} or
	 * 			{@code null} if desired WiFi network is not found. 
	 * @throws IOException
	 * @throws LCTServiceException
	 */

	public WiFiNetwork getWifiNetworkBySsid(String ssid) throws IOException, LCTServiceException;
}
