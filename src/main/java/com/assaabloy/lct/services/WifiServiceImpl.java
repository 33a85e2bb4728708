/*
 * Runs the Windows netsh command that lists wireless networks with their access points, and parses
 * its text output line by line into WiFiNetwork objects, each holding Bssid entries. The parser
 * keeps the current network and current access point as it reads, so each field line is applied to
 * the most recently started one. Lookup by SSID rescans through the same parser on every call.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.model.wifi.Bssid;
import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;
import com.assaabloy.lct.services.exception.LCTServiceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wireless Service
 *
 */
public class WifiServiceImpl implements WiFiService {

	/** SEPERATOR: Colon is the seperator between field name and value */
	private static final String SEPERATOR = ":";
	/**
	 * Matched with startsWith, so a line beginning with "BSSID" does not start a new network; the
	 * other labels are matched with contains.
	 */
	private static final String SSID = "SSID";
	private static final String OTHER_RATES = "Other rates";
	private static final String BASIC_RATES = "Basic rates";
	private static final String CHANNEL = "Channel";
	private static final String RADIO_TYPE = "Radio type";
	private static final String SIGNAL = "Signal";
	private static final String BSSID = "BSSID";
	private static final String ENCRYPTION = "Encryption";
	private static final String AUTHENTICATION = "Authentication";
	private static final String NETWORK_TYPE = "Network type";
	/**
	 * The label strings below must match this command's output text exactly.
	 */
	private static final String DOS_NETSH_WLAN_COMMAND = "netsh wlan sh networks mode=bssid";
	private static final String OTHER_NETWORK = "Other Network";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<WiFiNetwork> getWiFiNetworks() throws LCTServiceException {
		// 10 is only the starting capacity; the list grows as networks are found.
		List<WiFiNetwork> wifiNetworks = new ArrayList<WiFiNetwork>(10);
		try {
			Process process = Runtime.getRuntime().exec(DOS_NETSH_WLAN_COMMAND);
			InputStream inputStream = process.getInputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			WiFiNetwork wifi = null;
			ArrayList<Bssid> bssids = null;
			Bssid bssid = null;
			// wifi, bssids and bssid stay null until their header line appears, so field lines
			// read before any header are ignored by the null checks.
			while ((line = in.readLine()) != null) {
				/* associate raw wifi network to wifi object */
				if (line.startsWith(SSID) && line.contains(SEPERATOR)) {
					String[] ssid = line.split(SEPERATOR);
					wifi = new WiFiNetwork();
					wifiNetworks.add(wifi);
					// A fresh list for each network, so access points are attached to the network
					// whose SSID line came last.
					bssids = new ArrayList<>();
					/* check ssid is blank after applying split */
					if (!StringUtils.isBlank(ssid[1])) {
						wifi.setSsid(ssid[1].trim());

					} else { /* wireless network that is hidden. i.e,
								doesn't broadcast ssid */
						wifi.setSsid(OTHER_NETWORK);
					}
				} else if (line.contains(NETWORK_TYPE) && line.contains(SEPERATOR) && wifi != null) {
					wifi.setNetworkType(line.split(SEPERATOR)[1].trim());
				} else if (line.contains(AUTHENTICATION) && line.contains(SEPERATOR) && wifi != null) {
					String wifiName = line.split(SEPERATOR)[1].trim();
					wifi.setAuthentication(wifiName);
					wifi.setAuthType(WifiAuthenticationType.getWifiAuthenticationType(wifiName));
				} else if (line.contains(ENCRYPTION) && line.contains(SEPERATOR) && wifi != null) {
					wifi.setEncryption(line.split(SEPERATOR)[1].trim());
				} else if (line.contains(BSSID) && line.contains(SEPERATOR) && wifi != null) {
					bssid = new Bssid();
					bssids.add(bssid);
					wifi.setBssids(bssids);
					// Removes the text before the first colon instead of splitting, so a value
					// that itself contains colons stays whole; for example "BSSID 1 : aa:bb" gives
					// ": aa:bb".
					bssid.setName(line.replace(line.split(SEPERATOR)[0], ""));
				} else if (line.contains(SIGNAL) && line.contains(SEPERATOR) && bssid != null) {
					bssid.setSignal(line.split(SEPERATOR)[1].trim());
				} else if (line.contains(RADIO_TYPE) && line.contains(SEPERATOR) && bssid != null) {
					bssid.setRadioType(line.split(SEPERATOR)[1].trim());
				} else if (line.contains(CHANNEL) && line.contains(SEPERATOR) && bssid != null) {
					bssid.setCahnnel(line.split(SEPERATOR)[1].trim());
				} else if (line.contains(BASIC_RATES) && line.contains(SEPERATOR) && bssid != null) {
					// Sets the rate only when a value follows the colon; otherwise it is left
					// unset.
					if(!line.trim().endsWith(SEPERATOR)){
						bssid.setBasicRates(line.split(SEPERATOR)[1].trim());	
					}
					
				} else if (line.contains(OTHER_RATES) && line.contains(SEPERATOR) && bssid != null) {
					if(!line.trim().endsWith(SEPERATOR)){
						bssid.setOtherRates(line.split(SEPERATOR)[1].trim());
					}
				}
			}
		} catch (IOException e) {
			throw new LCTServiceException("Not able to find Wifi Networks");
		}
		// Ordered by WiFiNetwork's own compareTo.
		Collections.sort(wifiNetworks);
		return wifiNetworks;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WiFiNetwork getWifiNetworkBySsid(String ssid) throws IOException, LCTServiceException {
		List<WiFiNetwork> networks = this.getWiFiNetworks();
		for(WiFiNetwork network: networks){
			// Exact, case-sensitive match; ssid must not be null. Hidden networks are stored as
			// "Other Network", so that name finds the first of them.
			if(ssid.equals(network.getSsid())){
				return network;
			}
		}
		return null;
	}
}
