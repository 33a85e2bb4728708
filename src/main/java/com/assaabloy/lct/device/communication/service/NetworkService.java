package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;

/**
 * Network setup and diagnostics. Every method takes the external RSSI behaviour as a string.
 */
public interface NetworkService {

	/**
	 * isNetworkConfigured is a boxed Boolean and can be null.
	 */
	void configureNetwork(NetworkSettings networkSettings, ConfigurationStatusObserver configurationStatusObserver,
			String extRssiBehaviour, Boolean isNetworkConfigured) throws CommunicationException, R3CommandsException,
			AbortedException, ValidationException;

	String verifyHost(String extRssiBehaviour, NetworkInterfaceSettings networkInterfaceSettings)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * Same as the two-argument form, but status text goes to the observer.
	 */
	String verifyHost(String extRssiBehaviour, NetworkInterfaceSettings networkInterfaceSettings,
			ConfigurationStatusObserver configurationStatusObserver)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * countNo is a boxed Integer and can be null. indNo is passed as a string.
	 */
	String pingIp(String indNo, String extRssiBehaviour, Integer countNo)
			throws CommunicationException, AbortedException, R3CommandsException;

	String pingIp(String indNo, String extRssiBehaviour, Integer countNo,
			ConfigurationStatusObserver configurationStatusObserver)
			throws CommunicationException, AbortedException, R3CommandsException;

	/**
	 * readConfigOnly selects whether only configuration is read.
	 */
	String getNetworkDeviceInfo(String extRssiBehaviour,
			boolean readConfigOnly, ConfigurationStatusObserver configurationStatusObserver, String indNo)
					throws CommunicationException, R3CommandsException, AbortedException;

}
