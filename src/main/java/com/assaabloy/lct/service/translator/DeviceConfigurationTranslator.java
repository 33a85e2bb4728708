package com.assaabloy.lct.service.translator;

import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.services.exception.LCTServiceException;

import java.util.List;

/**
 * Converts between the application model and the device model in both directions. Locks, profiles
 * and cardholders become device configuration and users; raw alarm bytes from the lock become
 * application alarms. The reset and DPAC methods build fixed settings with no input, and every
 * conversion except user translation reports failure as LCTServiceException.
 */
public interface DeviceConfigurationTranslator {
	
	/**
	 * Method to translate application model locks and profile to device configuration.
	 * 
	 * @param lock
	 * @param profile
	 * @return device configuration
	 * @throws LCTServiceException
	 */
	DeviceConfiguration translateLockToDeviceConfiguration(ConnectedLock lock, Profile profile) throws LCTServiceException;

	/**
	 * Method to translate application model user configuration to device user configuration.
	 * 
	 * @param cardholders
	 * @param connectedLock
	 * @return device lock users
	 */
	List<LockUser> translateUsers(List<CardHolder> cardholders, ConnectedLock connectedLock);
	
	/**
	 * Method prepares the device configuration to apply after an NVRAM reset.
	 * 
	 * @return device configuration with default settings 
	 * @throws LCTServiceException
	 */
	DeviceConfiguration prepareConfigurationAfterNvramReset() throws LCTServiceException;
	
	/**
	 * Method prepares network interface configuration for DPAC 
	 * @return network interface configuration for DPAC
	 * @throws LCTServiceException
	 */
	NetworkInterfaceSettings prepareDpacNetworkInterfaceSettings() throws LCTServiceException;

	/**
	 * Method translates device configurator alarms from the lock to application ones.
	 * 
	 * @param rawData
	 * @param lockId
	 * @return application alarms
	 * @throws LCTServiceException 
	 */
	List<Alarm> translateAlarmsFromLock(byte[] rawData, String lockId) throws LCTServiceException;
	
	
}
