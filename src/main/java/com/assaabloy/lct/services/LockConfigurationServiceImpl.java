/*
 * Adapts the lock configuration API onto DeviceMgmtService calls. Most public methods validate the
 * port and often a 16-character serial number, get a service from LockCommunicationServiceFactory,
 * register the caller's status or progress observer, run one device operation and rethrow
 * DeviceMgmtServiceException as LCTServiceException. Profiles, cardholders, alarm bytes and
 * network settings pass through DeviceConfigurationTranslatorImpl on their way to or from the
 * device. The class has no instance fields, so all shared data is static constants and values read
 * from LctConfiguration. A separate group of methods never contacts a lock: they list firmware
 * versions from configured directories, sort them in descending order, filter them by branch and
 * build firmware file paths from version strings.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanModule;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.LockStates;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.NvramDump;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.RetrieveLogs;
import com.assaabloy.lct.model.UsageLogs;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Cardholders;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.model.util.FIRMWARE;
import com.assaabloy.lct.service.translator.DeviceConfigurationTranslator;
import com.assaabloy.lct.service.translator.DeviceConfigurationTranslatorImpl;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.services.util.SystemLimitValidationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import jssc.SerialPort;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the lock configuration API.
 */
public class LockConfigurationServiceImpl implements LockConfigurationService {	
	/**
	 * Used by configureAssembly for its skip messages, by getSystemLimits to record the limits
	 * read from the lock, and by getCredentialControllerFirmwareInfo to log a failure before
	 * rethrowing it.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(LockConfigurationServiceImpl.class);
	/**
	 * Markers used by getApplicableFirmwareVersions: when the current version contains PX, each
	 * listed version containing HX is dropped. These checks use String.contains, so they are
	 * case-sensitive, unlike the StringUtils.containsIgnoreCase checks in getFirmwareFileName.
	 */
	private static final String HX = "hx";
	private static final String PX = "px";
	/**
	 * Exact length that validateSerialNumber requires. A 15- or 17-character value is rejected in
	 * the same way as a blank one.
	 */
	private static final int SERIAL_NUMBER_LENGTH = 16;
	/**
	 * Lower bound for firmwareSupportsIclassConfiguration. The first six characters of a version
	 * are compared with this value as plain strings, character by character, not as numbers.
	 */
	private static final String I_CLASS_FIRMWARE_MINIMIUM_VERSION = "3_0n04";
	
	/**
	 * Type markers that getFirmwareFileName and getFirmwareFileByFirmwareVersionName look for
	 * case-insensitively inside version strings to choose a file-name suffix.
	 */
	private static final String HX_TYPE_FIRMWARE_VERSION = "hx";
	private static final String PX_TYPE_FIRMWARE_VERSION = "px";
	
	private static final String SX_TYPE_FIRMWARE_VERSION = "sx";
	private static final String PFM_TYPE_FIRMWARE_VERSION = "pfm";
	
	/**
	 * Suffixes appended to the requested version in getFirmwareFileName. The _pfm variants apply
	 * when the lock's current version contains "pfm", and the plain ones apply otherwise.
	 */
	private static final String FIRMWARE_PX_PFM = "_px_pfm.bin";
	private static final String FIRMWARE_SX_PFM = "_sx_pfm.bin";
	
	
	private static final String FIRMWARE_PX= "_px.bin";
	private static final String FIRMWARE_SX = "_sx.bin";
	
	
	/**
	 * HX file names carry no type tag, so a requested hx version V becomes V_pfm.bin or V.bin.
	 */
	private static final String FIRMWARE_HX_PFM = "_pfm.bin";
	
	private static final String FIRMWARE_HX = ".bin";
	
	/**
	 * In getFirmwareFileName, a lock version containing "cx" is checked before every other marker.
	 * It always maps to this fixed file name, whatever version is requested.
	 */
	private static final String CX_TYPE_FIRMWARE_VERSION = "cx";
	private static final String IN120_FIRMWARE_FILENAME  = "image.bin";
	
	/**
	 * The order of steps matters. The reader descriptors are sent first through configureAssembly,
	 * then the full device configuration, and then the users. Users are touched only when the
	 * profile has a Cardholders element. If that element holds an empty list, addUsersToLock still
	 * runs and wipes all users on the lock. Failures from addUsersToLock already arrive as
	 * LCTServiceException and pass the catch unchanged.
	 */
	@Override
	public void configureLock(ConnectedLock lock, Profile profile, ConfigurationStatusObserver configOutputObserver)
			throws LCTServiceException {
		validateParameters(lock, profile);
		
		DeviceConfigurationTranslator translator = new DeviceConfigurationTranslatorImpl();
		// One DeviceConfiguration built from the profile feeds both the assembly step and
		// configureDevice, so reader settings and device settings come from the same object.
		DeviceConfiguration configuration = translator.translateLockToDeviceConfiguration(lock, profile);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			configureAssembly(lock, configuration, configOutputObserver);
			service.configureDevice(lock.getPort(), lock.getOtherSerialNumber(), configuration,lock);
			
			Cardholders cardholders = profile.getCardholders();
			if(cardholders != null) {
				addUsersToLock(lock, cardholders.getCardHolder(), configOutputObserver);
			}
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException("Exception occurred while configuring lock: "+e.getMessage(),e);
		}
	}
	
	
	 /**
	  * Sends reader descriptors only when the assembly flag in LctConfiguration is on and the
	  * configuration carries at least one descriptor. With no reader settings or an empty
	  * descriptor list, it logs and returns, and configureLock carries on with the device
	  * configuration. A DeviceMgmtServiceException propagates to configureLock, which wraps it.
	  */
	 private void configureAssembly(ConnectedLock lock, DeviceConfiguration configuration
	        , ConfigurationStatusObserver configOutputObserver) throws DeviceMgmtServiceException {
		ReaderSettings readerSettings =	configuration.getReaderSettings();
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		// This step gets its own service and registers the same observer, so its status messages
		// reach the observer used by the later configureDevice call.
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));;
		if (LctConfiguration.isAssemblyLockConfigurationEnable()) {
			try {
			if (readerSettings== null)
			{
				LOGGER.info("No reader setting information provided for the device");
				return;
			}
			List<Descriptor> desList =readerSettings.getReaderDecriptors();
			if (desList.isEmpty()) {
				LOGGER.info("No descriptor Found Skip the process");
				return;
			}
			
				service.configurAssembly(lock.getPort(), lock.getOtherSerialNumber(), configuration, lock);
			} catch (DeviceMgmtServiceException e) {
				throw e;
			}
		}
	}


	/**
	 * Power-cycles the smart card after an iClass reader setup. Only the lock and its port are
	 * checked; the serial number is passed on unchecked.
	 */
	@Override
	public void restartReaderAfterIclassReaderConfiguration(ConnectedLock lock, ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		validateLockForIclass(lock);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			service.smartCardPowerCycle(lock.getPort(), lock.getOtherSerialNumber());
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException("Exception occurred while configuring lock: "+e.getMessage(),e);
		}
	}

	/**
	 * Decides from the serial number alone. It must be non-blank and at least 14 characters long.
	 * The characters at zero-based positions 12 and 13 go through HexStringUtils.toByteArray, and
	 * bit value 4 of the first resulting byte must be set. If that byte is 0x06, then 6 & 4 = 4
	 * and the result is true; for 0x0B, 11 & 4 = 0 and the result is false. A null lock raises
	 * IllegalArgumentException instead of returning false.
	 */
	@Override
	public boolean supportsIclassReaderConfiguration(ConnectedLock lock) {
		if(lock == null) {
			throw new IllegalArgumentException("Lock parameter is null");
		}
		String serialNumber = lock.getOtherSerialNumber();
		return LCTUtils.isNotBlank(serialNumber) && 
			   (serialNumber.length() >= 14) && 
			   (0 != (4 & HexStringUtils.toByteArray(serialNumber.substring(12, 14))[0]));
	}

	/**
	 * Returns true only for a non-blank version of at least six characters whose six-character
	 * prefix sorts at or after I_CLASS_FIRMWARE_MINIMIUM_VERSION. A prefix "3_1a00" passes because
	 * '1' sorts after '0' at the third character. A prefix starting "10_" fails because '1' sorts
	 * before '3'.
	 */
	@Override
	public boolean firmwareSupportsIclassConfiguration(String firmwareVersion) {
		return LCTUtils.isNotBlank(firmwareVersion) && 
			   (firmwareVersion.length() >= 6) && 
			   (firmwareVersion.substring(0, 6).compareTo(I_CLASS_FIRMWARE_MINIMIUM_VERSION)>=0);		
	}
	
	/**
	 * Replaces the lock's user list rather than merging into it. Existing users are removed and
	 * then the translated users are added, both on one service, so both steps report to the same
	 * observer. A null or empty list goes to the public deleteAllUsers, which also requires a
	 * 16-character serial number.
	 */
	@Override
	public void addUsersToLock(ConnectedLock lock, List<CardHolder> cardHolders, ConfigurationStatusObserver configOutputObserver)
			throws LCTServiceException {
		if(cardHolders == null || cardHolders.isEmpty()) {
			//delete all cards.
			deleteAllUsers(lock, configOutputObserver);
		} else {
			DeviceConfigurationTranslator translator = new DeviceConfigurationTranslatorImpl();
			// Users are translated before the device is touched, so if translation throws, the
			// existing users on the lock stay in place.
			List<LockUser> lockUsers = translator.translateUsers(cardHolders, lock);
			try {
				DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
				service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
				deleteAllUsers(lock, service);
				service.addUsers(lock.getPort(), lockUsers);
			} catch (DeviceMgmtServiceException e) {
				throw new LCTServiceException("Exception occurred while configuring lock: "+e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Does no port or serial validation. It runs on the caller's service and relies on whatever
	 * observers that caller registered.
	 */
	private void deleteAllUsers(ConnectedLock lock, DeviceMgmtService service) throws DeviceMgmtServiceException {
		service.removeUsers(lock.getOtherSerialNumber(), lock.getPort());
	}
	
	/**
	 * The lock must be non-null because its port is read before any check, and a blank file path
	 * is rejected up front. The progress observer is both registered and passed as an argument. On
	 * failure, only the message is carried into the LCTServiceException, without the cause.
	 */
	@Override
	public void upgradeLockFirmware(ConnectedLock connectedLock, String firmwareFilePath, ProgressObserver outputObserver)
			throws LCTServiceException {
		validatePort(connectedLock.getPort());
		if(LCTUtils.isBlank(firmwareFilePath)) {
			throw new IllegalArgumentException("firmwareFilePath can not be null");
		}
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(outputObserver);
		try {

			service.upgradeDeviceFirmware(connectedLock, firmwareFilePath,outputObserver);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}
	
	/**
	 * Neither serial-number read validates the port. This one differs from
	 * readSerialNumberFromLock only in registering the status observer.
	 */
	@Override
	public String readInternalSerialNumberFromLock(String portName, ConfigurationStatusObserver observer) 
			throws LCTServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));;
		try {
			return service.readInternalSerialNumber(portName);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}

	@Override
	public String readSerialNumberFromLock(String portName) throws LCTServiceException {		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			return service.readSerialNumber(portName);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}
	
	/**
	 * Both the new and the current serial number must be exactly 16 characters before either is
	 * sent to the service.
	 */
	@Override
	public void writeSerialNumberToLock(String portName, String newSerialNumber, String existingSerialNumber, ConfigurationStatusObserver observer) 
			throws LCTServiceException {
		validatePort(portName);
		validateSerialNumber(newSerialNumber);
		validateSerialNumber(existingSerialNumber);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		try {
			service.setSerialNumber(portName, newSerialNumber, existingSerialNumber);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}

	/**
	 * Clears the eleven NVRAM areas from getNVRAMClearOptions and always waits for the lock's
	 * response. The factory-default variant clears more areas and lets the caller choose whether
	 * to wait.
	 */
	@Override
	public void resetNvram(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException  {
		String portName = lock.getPort();
		validatePort(portName);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		
		// A new array is built on every call, so a change made to it during one reset cannot reach
		// later calls.
		NvramClearOptions[] options = getNVRAMClearOptions();
		
		try {
			service.resetNvram(lock, options, true);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}
	
	@Override
	public void resetNvramAndSetConfigToFactoryDefault(ConnectedLock lock, ConfigurationStatusObserver observer, boolean waitForResponse)
			throws LCTServiceException {
		String portName = lock.getPort();
		validatePort(portName);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		
		NvramClearOptions[] options = getNVRAMClearOptionsForFactoryReset();
		
		try {
			service.resetNvram(lock, options, waitForResponse);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}

	/**
	 * Eleven options: installer and admin configuration, exceptions, exception groups, calendars,
	 * time zones, filters, user data and the event, declined and alarm logs. Persistent
	 * configuration, installer text, prox card descriptors and the command, boot and network logs
	 * are not in this list and are kept.
	 */
	private NvramClearOptions[] getNVRAMClearOptions() {
		return new NvramClearOptions[]{NvramClearOptions.NVRAMCLEAROPTIONS_CFGINSTALLER,
				NvramClearOptions.NVRAMCLEAROPTIONS_CFGADMIN,
				NvramClearOptions.NVRAMCLEAROPTIONS_EXCEPTIONS,
				NvramClearOptions.NVRAMCLEAROPTIONS_EXCEPTIONGROUPS,
				NvramClearOptions.NVRAMCLEAROPTIONS_CALENDARS, 
				NvramClearOptions.NVRAMCLEAROPTIONS_TIMEZONES,
				NvramClearOptions.NVRAMCLEAROPTIONS_FILTERS, NvramClearOptions.NVRAMCLEAROPTIONS_EVENTLOG,
				NvramClearOptions.NVRAMCLEAROPTIONS_USERDATA, NvramClearOptions.NVRAMCLEAROPTIONS_DECLINEDLOG, NvramClearOptions.NVRAMCLEAROPTIONS_ALARMLOG};
	}
	
	/**
	 * The same eleven options plus six more, seventeen in all. When an option is added to the
	 * basic reset, add it here too so the factory reset stays a superset.
	 */
	private NvramClearOptions[] getNVRAMClearOptionsForFactoryReset() {
		return new NvramClearOptions[]{NvramClearOptions.NVRAMCLEAROPTIONS_CFGINSTALLER,
				NvramClearOptions.NVRAMCLEAROPTIONS_CFGADMIN,
				NvramClearOptions.NVRAMCLEAROPTIONS_EXCEPTIONS,
				NvramClearOptions.NVRAMCLEAROPTIONS_EXCEPTIONGROUPS,
				NvramClearOptions.NVRAMCLEAROPTIONS_CALENDARS, 
				NvramClearOptions.NVRAMCLEAROPTIONS_TIMEZONES,
				NvramClearOptions.NVRAMCLEAROPTIONS_FILTERS, NvramClearOptions.NVRAMCLEAROPTIONS_EVENTLOG,
				NvramClearOptions.NVRAMCLEAROPTIONS_USERDATA, NvramClearOptions.NVRAMCLEAROPTIONS_DECLINEDLOG, NvramClearOptions.NVRAMCLEAROPTIONS_ALARMLOG, 
				NvramClearOptions.NVRAMCLEAROPTIONS_CFGPERSISTENT, NvramClearOptions.NVRAMCLEAROPTIONS_INSTALLERTEXT, NvramClearOptions.NVRAMCLEAROPTIONS_PROXCARDDESCRIPTORS,
				NvramClearOptions.NVRAMCLEAROPTIONS_COMMANDLOG, NvramClearOptions.NVRAMCLEAROPTIONS_BOOTLOG, NvramClearOptions.NVRAMCLEAROPTIONS_NETWORKLOG};
	}
	
	/**
	 * Applies a configuration that the translator prepares without taking any profile, so settings
	 * from a user's profile are not reapplied here. Only the message survives a failure.
	 */
	@Override
	public void reconfigureLockAfterNvramReset(ConnectedLock lock, ConfigurationStatusObserver configOutputObserver) 
			throws LCTServiceException {
		validateLockParameter(lock);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		
		try {
			DeviceConfigurationTranslator translator = new DeviceConfigurationTranslatorImpl();
			DeviceConfiguration configuration = translator.prepareConfigurationAfterNvramReset();
			service.configureDevice(lock.getPort(), lock.getOtherSerialNumber(), configuration,lock);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}

	/**
	 * Nothing is validated here. The port, serial number and firmware version come straight from
	 * the lock, which must be non-null. Failures keep their cause.
	 */
	@Override
	public MfgRawVoltageDataField  performBatteryTest(ConnectedLock lock) throws LCTServiceException  {
		DeviceMgmtService service = null;
		try {
				service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
				return service.performBatteryTest(lock.getPort(), lock.getOtherSerialNumber(),lock.getFirmwareVersion());
		} catch (DeviceMgmtServiceException e) {
				throw new LCTServiceException("Exception occurred while performing battery check: "+e.getMessage(),e);
		}
		
	}

	/**
	 * Works on a SerialPort the caller already holds, such as one from getOpenedSerialPort, rather
	 * than on a port name. The raw switch BitSet is paired with the lock's serial number in
	 * LockStates. On failure, the message is kept and the cause is dropped.
	 */
	@Override
	public LockStates readLockSwitchStates(ConnectedLock lock, ConfigurationStatusObserver configOutputObserver, SerialPort port) 
			throws LCTServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			BitSet lockSwitchState = service.readLockSwitchState(port, lock.getOtherSerialNumber());
			return new LockStates(lockSwitchState, lock.getOtherSerialNumber());
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException("Unable to read lock switch state: "+e.getMessage());
		}
	}
	
	/**
	 * Also works on a caller-held SerialPort. Any DeviceMgmtServiceException becomes an
	 * LCTServiceException that carries only its message.
	 */
	@Override
	public void matchLockSerialNumber(String serialNumber, SerialPort serialPort) 
			throws LCTServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.matchLockSerialNumber(serialNumber, serialPort);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}

	/**
	 * This method and closeSerialPort pass DeviceMgmtServiceException through unwrapped, unlike
	 * the rest of the class, so callers must catch it directly.
	 */
	@Override
	public SerialPort getOpenedSerialPort(String port) throws DeviceMgmtServiceException  {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		return service.getOpenedSerialPort(port);
	}
	
	@Override
	public void closeSerialPort(SerialPort port) throws DeviceMgmtServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.closeSerialPort(port);
	}

	/**
	 * Only the serial number is validated, and the port goes to the service unchecked. The network
	 * interface settings sent with the request come from the translator, not from the caller.
	 */
	@Override
	public String verifyHost(String serialNumber, String port, ConfigurationStatusObserver configOutputObserver) 
			throws LCTServiceException {
		validateSerialNumber(serialNumber);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			DeviceConfigurationTranslator translator = new DeviceConfigurationTranslatorImpl();
			NetworkInterfaceSettings networkInterfaceSettings = translator.prepareDpacNetworkInterfaceSettings();
			return service.verifyHost(port, serialNumber, networkInterfaceSettings);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}

	/**
	 * No validation is done here. The IP address is handed to the service unchanged, and the
	 * service's reply string is returned as it comes.
	 */
	@Override
	public String pingTest(ConnectedLock lock, String ipAddress, ConfigurationStatusObserver configOutputObserver)
			throws LCTServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			return service.performPingTest(lock.getPort(), lock.getOtherSerialNumber(), ipAddress);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException("Exception occurred while configuring lock: "+e.getMessage(),e);
		}
	}

	/**
	 * Only the serial number is checked. The firmware version and a fixed true flag go to the
	 * service along with the port.
	 */
	@Override
	public String getNetworkDeviceInfo(String serialNumber, String port, String firmwareVersion,
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		validateSerialNumber(serialNumber);
		
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			return service.getNetworkDeviceInfo(port, serialNumber, true, firmwareVersion);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}
	
	/**
	 * The profile is checked before the lock, so a call where both are null reports the profile.
	 */
	private void validateParameters(ConnectedLock lock, Profile profile) throws LCTServiceException {
		if(profile == null) {
			throw new IllegalArgumentException("Profile is null");
		}
		
		validateLockParameter(lock);
	}
	
	/**
	 * Applies exactly the checks of validateLockParameter. The serial number format is not checked
	 * here.
	 */
	private void validateLockForIclass(ConnectedLock lock) throws LCTServiceException {
		validateLockParameter(lock);
	}

	/**
	 * A null lock or a blank port raises IllegalArgumentException. It is unchecked, so it escapes
	 * the LCTServiceException wrapping in the calling methods.
	 */
	private void validateLockParameter(ConnectedLock lock) {
		if(lock == null) {
			throw new IllegalArgumentException("Lock is null");
		}
		
		if(LCTUtils.isBlank(lock.getPort())) {
			throw new IllegalArgumentException("Port is not set");
		}
	}
	
	private void validatePort(String portName) {
		if(LCTUtils.isBlank(portName)) {
			throw new IllegalArgumentException("Port is null");
		}
	}
	
	/**
	 * Blank input fails first, so the length test never sees null. A 16-character value passes and
	 * "ABC" fails; length is counted in Java chars.
	 */
	private void validateSerialNumber(String serialNumber) {
		if(LCTUtils.isBlank(serialNumber) || serialNumber.length()!=SERIAL_NUMBER_LENGTH) {
			throw new IllegalArgumentException("Serial number length must be exactly "+SERIAL_NUMBER_LENGTH+" characters long.");
		}
	}

	/**
	 * Reads the configured-alarm reply as hex pairs and reduces each pair to its lowest three bits
	 * before translation. A blank or odd-length reply becomes an LCTServiceException. The port
	 * argument is validated and used, not lock.getPort().
	 */
	@Override
	public List<Alarm> getAlarmsInfo(ConnectedLock lock, String port, 
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		validatePort(port);
		validateSerialNumber(lock.getOtherSerialNumber());
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		byte[] alarms;
		List<Alarm> alarmList = null;
		try {
			String readConfiguredAlarm = service.readConfiguredAlarm(port, lock.getOtherSerialNumber());
			if(LCTUtils.isBlank(readConfiguredAlarm) || readConfiguredAlarm.length() %2 != 0) {
				throw new LCTServiceException("Unable to read alarms info. Invalid response.");
			}
			// Each two characters become one byte, so a 6-character reply gives three alarm bytes.
			int alarmResponseLength = readConfiguredAlarm.length()/2;
			alarms = new byte[alarmResponseLength];
			//construct byte array from received hex string.
			int j = 0;
			for (int i = 0; i < (alarmResponseLength * 2); i += 2) {
				String temp = readConfiguredAlarm.substring(i, i + 2);
				// Parses the pair as hex and keeps bits 0 to 2, so each value lies in 0..7. For
				// example, "0F" gives 15 & 7 = 7 and "A9" gives 169 & 7 = 1. A non-hex pair throws
				// NumberFormatException, which is not wrapped.
				Long value = Long.parseLong(temp, 16) & 0x07;
				// Because the masked value is 0..7, its decimal text is also its hex digit, so
				// parsing that text in base 16 gives back the same number as a byte.
				alarms[j] = Byte.parseByte(Long.toString(value), 16);
				j++;
			}
			
			DeviceConfigurationTranslator dTranslator = new DeviceConfigurationTranslatorImpl();
			// The translator receives the lock's firmware version along with the bytes.
			alarmList = dTranslator.translateAlarmsFromLock(alarms, lock.getFirmwareVersion());
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
		return alarmList;
	}

	/**
	 * Checks the port and the 16-character serial number first, then returns the service's boolean
	 * unchanged.
	 */
	@Override
	public boolean checkCredentialController(ConnectedLock lock,String port)
			throws LCTServiceException {
		validatePort(port);
		validateSerialNumber(lock.getOtherSerialNumber());
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try{
			return service.verifyCredentialController(port, lock.getOtherSerialNumber());
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}	
	}

	/**
	 * Only the port is validated. The whole lock goes to the service, and the cause is kept on
	 * failure.
	 */
	@Override
	public void resetController(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException {
		String portName = lock.getPort();
		validatePort(portName);

		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));

		try {
			service.resetController(lock);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(),e);
		}
	}

	/**
	 * A DeviceMgmtServiceException keeps its exception type on the new LCTServiceException. Any
	 * other exception, including runtime ones, becomes a generic message typed "Open Port Error".
	 * The specific catch must stay before catch (Exception), because Java rejects a subclass catch
	 * placed after its superclass catch.
	 */
	@Override
	public void openExternalTunnel(ConnectedLock lock,GainspanTunnelModeSettings tunnelModeSettings, ConfigurationStatusObserver observer)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber =lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);

		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		try {
			service.openExternalTunnel(serialNumber,portName,tunnelModeSettings);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(), e.getExceptionType());
		} catch (Exception e) {
			throw new LCTServiceException("Unable to open tunnel mode." , "Open Port Error");
		}
	}

	/**
	 * Maps errors the same way as openExternalTunnel, with a close-specific message but the same
	 * "Open Port Error" type.
	 */
	@Override
	public void closeExternalTunnel(ConnectedLock lock,GainspanTunnelModeSettings tunnelModeSettings,
			ConfigurationStatusObserver observer) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber =lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);

		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		try {
			service.closeExternalTunnel(serialNumber,portName,tunnelModeSettings);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(), e.getExceptionType());
		} catch (Exception e) {
			throw new LCTServiceException("Unable to close tunnel mode." , "Open Port Error");
		}
	}

	/**
	 * Mirrors openExternalTunnel for the reader tunnel and passes the requested baud rate through
	 * to the service.
	 */
	@Override
	public void openExternalReaderTunnel(ConnectedLock lock, ProxTunnelModeSettings tunnelModeSettings,
			ConfigurationStatusObserver configOutputObserver,Baudrate baudrate) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber =lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);

		
		 DeviceMgmtService service =
		 LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		 service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		  try {
			  service.openExternalReaderTunnel(serialNumber,portName,tunnelModeSettings,baudrate);
		  } catch (DeviceMgmtServiceException e) {
		  throw new LCTServiceException(e.getMessage(), e.getExceptionType()); } catch (Exception e) { 
		  throw new LCTServiceException("Unable to open reader tunnel mode.", "Open Port Error"); }
		 
	}

	/**
	 * Mirrors closeExternalTunnel for the reader tunnel. No baud rate is involved in closing.
	 */
	@Override
	public void closeExternalReaderTunnel(ConnectedLock lock,
			ProxTunnelModeSettings tunnelModeSettings, ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber =lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			service.closeExternalReaderTunnel(serialNumber,portName,tunnelModeSettings);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage(), e.getExceptionType());
		} catch (Exception e) {
			throw new LCTServiceException("Unable to close  reader tunnel mode." , "Open Port Error");
		}
	}

	/**
	 * Public path for wiping users: it requires a port and a 16-character serial number, then asks
	 * the service to remove every user. addUsersToLock falls back to this when it gets no
	 * cardholders.
	 */
	@Override
	public void deleteAllUsers(ConnectedLock lock,ConfigurationStatusObserver configOutputObserver)
	throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			service.removeUsers(serialNumber,portName);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	/**
	 * Returns the service's ReaderFirmwareInfo as is. That is the same type sendSnmpFile takes as
	 * its readerInfo argument.
	 */
	@Override
	public ReaderFirmwareInfo getReaderFirmwareInfo(ConnectedLock lock,
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber=lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			return service.getReaderFirmwareInfo(serialNumber,portName);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	/**
	 * Port and serial number are validated, but the service reads the radio version from the whole
	 * lock object.
	 */
	@Override
	public RadioFirmwareVersionInfo getRadioFirmwareInfo(ConnectedLock lock,
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			return service.fetchGainspanFirmwareVersion(lock);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	

	
	/**
	 * The three file senders validate only the port, not the serial number. They register the
	 * progress observer carried inside the upload data, so a null data object fails before the
	 * service is called.
	 */
	@Override
	public void sendSnmpFile(ConnectedLock lock, ReaderFirmwareFileUploadData data,
			String destinationHeader,ReaderFirmwareInfo readerInfo)
					throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(data.getObserver());
		try {
			service.sendSnmpFile(portName, serialNumber,data,destinationHeader,readerInfo);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}

	}

	/**
	 * Uses a status observer rather than a progress observer, and passes the file as a plain
	 * string.
	 */
	@Override
	public void sendApduFile(ConnectedLock lock, String file,
			ConfigurationStatusObserver configOutputObserver)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			service.sendApduFile(portName, serialNumber,file);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	@Override
	public void sendCoreFile(ConnectedLock lock, ReaderFirmwareFileUploadData data)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(data.getObserver());
		try {
			service.sendCoreFile(portName, serialNumber,data);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	/**
	 * The clearAssembly flag is passed through to the service unchanged.
	 */
	@Override
	public void sendAssemblyFile(ConnectedLock lock, AssemblyFileUploadData data,boolean clearAssembly)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(data.getObserver());
		try {
			service.sendAssemblyFile(portName, serialNumber,data,clearAssembly);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}

	}

	/**
	 * Checks the serial number and port, then passes both to the service together with the update
	 * file, the progress observer and the lock.
	 */
	@Override
	public void gainspan1500FirmwareUpgrade(RadioFirmwareUpdateFile updateFile, ConnectedLock lock,ProgressObserver outputObserver)
			throws LCTServiceException {
		
		String portName = lock.getPort();
		
		String serialNumber=lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(outputObserver);
		try {
			service.upgradeGainspan1500Firmware(serialNumber, portName, updateFile, outputObserver, lock);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	/**
	 * Makes the same checks as the GS1500 path, but the service call receives only the update
	 * file, the observer and the lock.
	 */
	@Override
	public void gainspan2011FirmwareUpgrade(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
			ConnectedLock lock, ProgressObserver outputObserver) throws LCTServiceException {
		
		String portName = lock.getPort();
		
		String serialNumber=lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(outputObserver);
		try {
			service.upgradeGainspan2011Firmware(gainspanFirmwareUpdateFile, outputObserver, lock);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	/**
	 * No port or serial validation is done before a flow-control change; the lock goes to the
	 * service whole.
	 */
	@Override
	public void setFlowControl(boolean flowControlValue, ConnectedLock lock, ConfigurationStatusObserver observer)
			throws LCTServiceException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(observer));
		try {
			service.setFlowControl(flowControlValue, lock);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
	}

	
/**
 * Like setFlowControl, it validates nothing and passes the lock whole to the service.
 */
@Override
	public void changeBaudrateValue(Baudrate baudrateValue, ConnectedLock lock, ConfigurationStatusObserver observer)
			throws LCTServiceException {
	DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
	service.addConfigurationStatusObservers(Collections.singletonList(observer));
	try {
		service.setBaudrateValue(baudrateValue, lock);
	} catch (DeviceMgmtServiceException exception) {
		throw new LCTServiceException(exception.getMessage());
	}
	}

	/**
	 * Whether the PFM suffix applies depends on the lock's current version containing "pfm" in any
	 * case. The requested version supplies the directory and most of the file name.
	 */
	@Override
	public String getFirmwareFileByFirmwareVersionName(String currentFirmwareVersion, String requestedFirmwareVersion) {
		boolean isPFMType = StringUtils.containsIgnoreCase(currentFirmwareVersion, PFM_TYPE_FIRMWARE_VERSION);
		return getFirmwareFileName(isPFMType, currentFirmwareVersion, requestedFirmwareVersion);
	}


	/**
	 * Returns an immutable empty list when the SX/PX location is blank. Otherwise it returns the
	 * directory names sorted in descending string order.
	 */
	private List<String> getFirmwareVersionsOnDirectoryForSxPxUnits() throws LCTServiceException {
		List<String> firmwareVersionList = Collections.emptyList();
		String firmwareFilesDirectoryForSxPxUnits = LctConfiguration.getSXPXFirmareFileLocation();
		if (LCTUtils.isNotBlank(firmwareFilesDirectoryForSxPxUnits)) {
			firmwareVersionList = IOUtils.findDirectoriesNameInFolder(firmwareFilesDirectoryForSxPxUnits);
			sortInDecendingOrder(firmwareVersionList);
		}
		return firmwareVersionList;
	}

	/**
	 * Sorts in reverse natural String order, character by character: "3_1a00" comes before
	 * "3_0n04", and "9_0" comes before "10_0" because '9' > '1'. The sort happens in place, so the
	 * list passed in must be modifiable.
	 */
	private void sortInDecendingOrder(List<String> firmwareVersionList) {
		Collections.sort(firmwareVersionList, new Comparator<String>() {
			public int compare(String string, String otherString) {
				return otherString.compareTo(string);
			}
		});
	}

	/**
	 * Keeps a version when its cx branch is 6 or more, or exactly 5 with a version number of at
	 * least 2757. CollectionUtils.filter removes the other entries in place. A branch-5 build
	 * numbered 2800 stays, one numbered 2700 goes, and every branch-4 build goes.
	 */
	private void filterNonApplicableFirmwares(List<String> firmwareVersionList) {
		CollectionUtils.filter(firmwareVersionList, new Predicate() {

			public boolean evaluate(Object object) {
				int branch = FIRMWARE.getCxBranchForFirmware((String) object);
				return branch >= 6 || (branch == 5 && (FIRMWARE.getCxFirmwareVersionNumber((String) object)) >= 2757);
			}
		});
	}

	/**
	 * Lists cx firmware directories in descending order. Unless downgrades are allowed,
	 * GetAllowedFirmware narrows the list by the lock's current branch. A blank location returns
	 * an immutable empty list.
	 */
	private List<String> getFirmwareVersionsOnDirectoryForWifiCommUnits(Integer currentFirmwareBranch) throws LCTServiceException {
		List<String> firmwareVersionList = Collections.emptyList();
		String firmwareFilesDirectoryForWifiCommUnits = LctConfiguration.getCXFirmareFileLocation();
		if (LCTUtils.isNotBlank(firmwareFilesDirectoryForWifiCommUnits)) {
			firmwareVersionList = IOUtils.findDirectoriesNameInFolder(firmwareFilesDirectoryForWifiCommUnits);
			sortInDecendingOrder(firmwareVersionList);
			if(!LctConfiguration.getFirmwareDowngradeAllow()) {
				firmwareVersionList =  GetAllowedFirmware(currentFirmwareBranch, firmwareVersionList); 		
			}
		}
		return firmwareVersionList;
	}

	/**
	 * A lock on branch 4 or lower may move only to branch 5; otherwise any version on the same or
	 * a higher branch is kept. With families [7,6,5,5] and current branch 4, the two branch-5
	 * entries remain; with current branch 6, the 7 and 6 remain. Input order is kept, so the
	 * descending sort survives. A null branch throws NullPointerException when unboxed.
	 */
	private List<String> GetAllowedFirmware(Integer currentFirmwareBranch, List<String> firmwareVersionList) {
		List<String> AllwoedfirmwareVersionList = new ArrayList<>();
		for (String version : firmwareVersionList) {
			int family = FIRMWARE.getCxBranchForFirmware(version);
			if (currentFirmwareBranch <=4) { //If CX family is less than 5, then user can upgrade only to Branch 5 firmwares
				if (family==5) {
					AllwoedfirmwareVersionList.add(version);
				}
				continue;
			}

			if(family >= currentFirmwareBranch) {
				AllwoedfirmwareVersionList.add(version);
			}
		}
		return AllwoedfirmwareVersionList;
	}

	
	/**
	 * Unlike the SX/PX and cx listings, this makes no blank-location check; the configured path
	 * goes straight to IOUtils.
	 */
	private List<String> getGainspan1500FwVersions() {
		List<String> firmwareVersionList = Collections.emptyList();
		String directoryPath =LctConfiguration.getGainspan1500FwLocation();
		firmwareVersionList = IOUtils.findDirectoriesNameInFolder(directoryPath);
		sortInDecendingOrder(firmwareVersionList);
		return firmwareVersionList;
	}
	
	
	/**
	 * Same as the GS1500 listing, but reads the GS2011 location, also without a blank-location
	 * check.
	 */
	private List<String> getGainspan2011FwVersions() {
		List<String> firmwareVersionList = Collections.emptyList();
		String directoryPath =LctConfiguration.getGainspan2011FwLocation();
		firmwareVersionList = IOUtils.findDirectoriesNameInFolder(directoryPath);
		sortInDecendingOrder(firmwareVersionList);
		return firmwareVersionList;
	}

	
	/**
	 * Merges both module directories into one list before sorting, so a version name present in
	 * both directories appears twice.
	 */
	private List<String> getAllGainspanFwVersions() {
		
		final List<String> firmwareVersionList = new ArrayList<>();
		final String directoryPathGS1500 = LctConfiguration.getGainspan1500FwLocation();
		final String directoryPathGS2011 = LctConfiguration.getGainspan2011FwLocation();
		firmwareVersionList.addAll(IOUtils.findDirectoriesNameInFolder(directoryPathGS1500));
		firmwareVersionList.addAll(IOUtils.findDirectoriesNameInFolder(directoryPathGS2011));
		this.sortInDecendingOrder(firmwareVersionList);
		
		return firmwareVersionList;
	}
	
	/**
	 * The order of the branches decides the suffix: a cx lock version first, then a px lock
	 * version, then an hx requested version, then an sx or hx lock version. For a lock version
	 * containing "px" and "pfm" with requested version "V_hx", the file is "V_px_pfm.bin" inside
	 * directory "V_hx". If no branch matches, the file name stays empty and the path ends with the
	 * separator.
	 */
	private String getFirmwareFileName(boolean isPFMType,	String lockFirmwareVersion, String requiredFirmwareVersion) {
		String fileName = "";
		if (StringUtils.containsIgnoreCase(lockFirmwareVersion, CX_TYPE_FIRMWARE_VERSION)) {
			fileName = IN120_FIRMWARE_FILENAME;
		} else if (StringUtils.containsIgnoreCase(lockFirmwareVersion, PX_TYPE_FIRMWARE_VERSION)) {
			// Keeps the text before the first "_hx". If the requested version has no "_hx", split
			// returns it whole. A null requested version throws NullPointerException here.
			String requiredVersion = requiredFirmwareVersion.split("_hx")[0];
			fileName = requiredVersion + FIRMWARE_PX_PFM;
			if (isPFMType == false) {
				fileName = requiredVersion + FIRMWARE_PX;
			}
		} else if (StringUtils.containsIgnoreCase(requiredFirmwareVersion, HX_TYPE_FIRMWARE_VERSION)) {
			fileName = requiredFirmwareVersion + FIRMWARE_HX_PFM;

			if (isPFMType == false) {
				fileName = requiredFirmwareVersion + FIRMWARE_HX;
			}
		} else if (StringUtils.containsIgnoreCase(lockFirmwareVersion, SX_TYPE_FIRMWARE_VERSION) || StringUtils.containsIgnoreCase(lockFirmwareVersion, HX_TYPE_FIRMWARE_VERSION)) {
			fileName = requiredFirmwareVersion + FIRMWARE_SX_PFM;
			if (isPFMType == false) {
				fileName = requiredFirmwareVersion + FIRMWARE_SX;
			}
		}
		// Builds the path as firmware location, then requested version, then file name, joined
		// with the platform separator.
		final StringBuilder firmwareFilePathBuilder = new StringBuilder();
		firmwareFilePathBuilder.append(LctConfiguration.getFirmareFileLocation());
		firmwareFilePathBuilder.append(File.separator);
		firmwareFilePathBuilder.append(requiredFirmwareVersion);
		firmwareFilePathBuilder.append(File.separator);
		firmwareFilePathBuilder.append(fileName);
		return firmwareFilePathBuilder.toString();
	}
	
	/**
	 * Returns every credential-controller firmware directory name, sorted in descending order.
	 */
	@Override
	public List<String> getApplicableCredentialCtrlFwVersions(String currentFirmwareVersion) throws LCTServiceException {
		List<String> fwVersions = new ArrayList<String>();
		fwVersions = getFwOnDirectoryForCredentialCtrlUnits();
		return fwVersions;
	}	
	
	/**
	 * Returns an immutable empty list when the credential-controller location is blank.
	 */
	private List<String> getFwOnDirectoryForCredentialCtrlUnits() {
		List<String> firmwareVersionList = Collections.emptyList();
		String fwFilesDirectoryForCredentialCtrlUnits = LctConfiguration.getCCFirmareFileLocation();
		if (LCTUtils.isNotBlank(fwFilesDirectoryForCredentialCtrlUnits)) {
			firmwareVersionList = IOUtils.findDirectoriesNameInFolder(fwFilesDirectoryForCredentialCtrlUnits);
			sortInDecendingOrder(firmwareVersionList);
		}
		return firmwareVersionList;
	}
	
	/**
	 * Chooses the listing by firmware type. Types other than CX and SX_PX get an empty, modifiable
	 * list. For SX_PX, a current version containing lower-case "px" drops every candidate
	 * containing "hx".
	 */
	@Override
	public List<String> getApplicableFirmwareVersions(String currentFirmwareVersion) throws LCTServiceException {
		List<String> firmwareVersions = new ArrayList<String>();
		switch (FirmwareVersion.getFirmwareType(currentFirmwareVersion)) {
		case CX:
			firmwareVersions = getFirmwareVersionsOnDirectoryForWifiCommUnits(FIRMWARE.getCxBranchForFirmware(currentFirmwareVersion));
			break;
		case SX_PX:
			firmwareVersions = getFirmwareVersionsOnDirectoryForSxPxUnits();
			if (currentFirmwareVersion.contains(LockConfigurationServiceImpl.PX)) {
				// Entries are removed through the iterator. Removing through the list inside this
				// loop would throw ConcurrentModificationException. An immutable empty list is
				// safe here because its iterator yields no entries.
				for (Iterator<String> iterator = firmwareVersions.iterator(); iterator.hasNext();) {
					String string = iterator.next();
					if (string.contains(LockConfigurationServiceImpl.HX)) {
						iterator.remove();
					}
				}
			}
			break;
		default:
			break;
		}
		return firmwareVersions;
	}
	
	/**
	 * Modules other than GS_1500 and GS_2011 fall to the default and get both version lists
	 * merged. A null module throws NullPointerException from the switch.
	 */
	@Override
	public List<String> getApplicableGainspanFwVersions(GainspanModule module) {
		
		switch (module) {
		case GS_1500:
				return getGainspan1500FwVersions();
		case GS_2011:
				return getGainspan2011FwVersions();
		default:
				return getAllGainspanFwVersions();
		}
		
	}
	
	
	/**
	 * Handles each request in list order by its runtime type: NvramDump and UsageLogs are
	 * retrieved, and any other subtype is skipped silently. The first failure stops the loop, and
	 * retrievals already done are not undone.
	 */
	@Override
	public void retrieveLogs(ConnectedLock lock,List<RetrieveLogs> retrieveLogsData, ConfigurationStatusObserver configOutputObserver)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
				
		try {
			for (RetrieveLogs retrieveLogs : retrieveLogsData) {
				if (retrieveLogs instanceof NvramDump) {
					service.retrieveNvramDump(serialNumber, portName, retrieveLogs);
				} else if (retrieveLogs instanceof UsageLogs) {
					service.retrieveUsageLogs(serialNumber, portName, retrieveLogs);
				}
			}
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
		
	}

	/**
	 * Checks the port and the 16-character serial number, then hands both to the service, which
	 * applies the limits.
	 */
	@Override
	public void configureSystemLimits(ConnectedLock lock,
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			service.configureSystemLimits(serialNumber,portName);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
		
	}
	
	/**
	 * Logs the limits read from the lock at warn level, labelled with lock.getSerialNumber()
	 * although the request used getOtherSerialNumber(). Then returns the result of
	 * SystemLimitValidationUtil.isLimitsSetMax for those limits.
	 */
	@Override
	public boolean getSystemLimits(ConnectedLock lock,
			ConfigurationStatusObserver configOutputObserver) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		try {
			SystemInfoLimitItemsRecord systemUserLimits = service.getSystemUserLimits(serialNumber,portName);
			LOGGER.warn("Lock Limits : S/N : "+lock.getSerialNumber()+" | Current Limits : "+ systemUserLimits.toString());
			return SystemLimitValidationUtil.isLimitsSetMax(systemUserLimits);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}
		
	}
	
	
	/**
	 * The observer is registered only when showPopup is true, and the same flag goes to the
	 * service. A null Boolean throws NullPointerException on unboxing. Failures are logged at
	 * error level before being wrapped.
	 */
	@Override
	public CredentialContollerInfo getCredentialControllerFirmwareInfo(ConnectedLock lock,
			ConfigurationStatusObserver configOutputObserver,Boolean showPopup) throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		if(showPopup){
			service.addConfigurationStatusObservers(Collections.singletonList(configOutputObserver));
		}
		try {
			return  service.getCredentialContollerInfo(serialNumber,portName,showPopup);
		} catch (DeviceMgmtServiceException exception) {
			LOGGER.error(exception.getMessage());
			 throw new LCTServiceException(exception.getMessage());
			}
	}
	
	
	/**
	 * Validates in the same way as upgradeLockFirmware, but registers both the progress observer
	 * and the status observer before the upgrade starts.
	 */
	@Override
	public void upgradeCredentialCtrlFirmware(ConnectedLock connectedLock, String firmwareFilePath,
			ProgressObserver outputObserver, ConfigurationStatusObserver configObserver) throws LCTServiceException {
		validatePort(connectedLock.getPort());
		if(LCTUtils.isBlank(firmwareFilePath)) {
			throw new IllegalArgumentException("firmwareFilePath can not be null");
		}
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addProgressObservers(outputObserver);
		service.addConfigurationStatusObservers(Collections.singletonList(configObserver));
		
		try {
			service.upgradeCredentialFirmware(connectedLock, firmwareFilePath,outputObserver);
		} catch (DeviceMgmtServiceException e) {
			throw new LCTServiceException(e.getMessage());
		}
	}


	/**
	 * Checks the port and the 16-character serial number, then asks the service to program the
	 * credential controller image.
	 */
	@Override
	public void programCredentialCtrlImage(ConnectedLock lock,ConfigurationStatusObserver configObserver)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		service.addConfigurationStatusObservers(Collections.singletonList(configObserver));
		try {
			service.programCredentialCtrlFwImage(serialNumber,portName);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}		
	}
	
	/**
	 * No observer is registered, so this step reports nothing through status observers. Both flags
	 * go to the service unchanged.
	 */
	@Override
	public void setConfigItems(ConnectedLock lock, boolean isProxConfigRequired, boolean disableRadioCommunication)
			throws LCTServiceException {
		String portName = lock.getPort();
		String serialNumber = lock.getOtherSerialNumber();
		validatePort(portName);
		validateSerialNumber(serialNumber);
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.setConfigItems(serialNumber, portName, isProxConfigRequired, disableRadioCommunication);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}

	}
	
	/**
	 * Only DeviceMgmtServiceException is wrapped here. HidReaderServiceException and
	 * CardConfigurationCommandException from the service reach the caller as declared.
	 */
	@Override
	public void suspendAutonomousMode(String portName) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException  {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.suspendAutonomousMode(portName);
		} catch (DeviceMgmtServiceException exception) {
			throw new LCTServiceException(exception.getMessage());
		}

	}
	
	/**
	 * The six card-reader commands from here to the end wrap both DeviceMgmtServiceException and
	 * HidReaderServiceException into LCTServiceException, keeping only the message.
	 * CardConfigurationCommandException still escapes as declared. None of them validates the port
	 * or registers an observer.
	 */
	@Override
	public void executeHfFieldOff(String portName) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException  {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.executeHfFieldOff(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
	/**
	 * Uses the same wrapping as executeHfFieldOff and passes the port name straight to the
	 * service.
	 */
	@Override
	public void scanFieldForCard(String portName) throws LCTServiceException, HidReaderServiceException,CardConfigurationCommandException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.scanFieldForCard(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
	@Override
	public void processAdminCard(String portName) throws LCTServiceException, HidReaderServiceException,CardConfigurationCommandException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.processAdminCard(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
	@Override
	public void processMediaCard(String portName) throws LCTServiceException, HidReaderServiceException,CardConfigurationCommandException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.processMediaCard(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
	/**
	 * Like the other card commands, a blank port name reaches the service unchecked.
	 */
	@Override
	public void processMKYDMobileCard(String portName) throws LCTServiceException, HidReaderServiceException,CardConfigurationCommandException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.processMKYDMobileCard(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
	/**
	 * The last card command wraps errors in the same way; only CardConfigurationCommandException
	 * reaches the caller unwrapped.
	 */
	@Override
	public void processResetSAM(String portName) throws LCTServiceException, HidReaderServiceException,CardConfigurationCommandException {
		DeviceMgmtService service = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
		try {
			service.processResetSAM(portName);
		} catch (HidReaderServiceException|DeviceMgmtServiceException exception) {
				throw new LCTServiceException(exception.getMessage());
		}
	}
	
}
