package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;

/**
 * Network setup and diagnostics.
 */
public interface NetworkService {

	/**
	 * retry is a boxed Boolean and can be null.
	 */
	void configureNetwork(NetworkSettings networkSettings, ConfigurationStatusObserver configurationStatusObserver,
			String firmwareVersion, Boolean retry) throws CommunicationException, R3CommandsException,
			AbortedException, ValidationException;

	String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * Same as the two-argument form, but status text goes to the observer.
	 */
	String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings,
			ConfigurationStatusObserver configurationStatusObserver)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * maxPing is a boxed Integer and can be null. serial is passed as a string.
	 */
	String pingIp(String serial, String strPing, Integer maxPing)
			throws CommunicationException, AbortedException, R3CommandsException;

	String pingIp(String serial, String strPing, Integer maxPing,
			ConfigurationStatusObserver configurationStatusObserver)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * verifyDhcp selects whether the DHCP connection is also checked.
	 */
	String getNetworkDeviceInfo(String serialNumber,
			boolean verifyDhcp, ConfigurationStatusObserver configurationStatusObserver, String firmwareVersion)
					throws CommunicationException, R3CommandsException, AbortedException;

}
