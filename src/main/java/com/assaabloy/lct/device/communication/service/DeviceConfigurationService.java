/*
 * Applies a DeviceConfiguration or NetworkSettings to a device, with overloads that also report
 * status text to a ConfigurationStatusObserver.
 */
package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.NetworkSettings;

public interface DeviceConfigurationService {

	/**
	 * Declares the same five checked exceptions as the next overload but takes no observer.
	 */
	void configureDevice(DeviceConfiguration configuration) throws AbortedException, R3CommandsException,
			CommunicationException, ValidationException, HidReaderServiceException;

	void configureDevice(DeviceConfiguration configuration, ConfigurationStatusObserver observer)
			throws AbortedException, R3CommandsException, CommunicationException, ValidationException,
			HidReaderServiceException;

	/**
	 * isNetworkConfigured is a boxed Boolean, so null is a possible third value; unlike
	 * configureDevice, this method does not declare HidReaderServiceException.
	 */
	void configureNetwork(NetworkSettings networkSettings, ConfigurationStatusObserver configurationStatusObserver,
			Boolean isNetworkConfigured) throws CommunicationException, R3CommandsException, AbortedException,
			ValidationException;
}
