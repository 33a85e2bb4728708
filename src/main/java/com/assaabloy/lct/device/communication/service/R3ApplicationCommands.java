/*
 * Per-command contract for an R3 lock: reading identity and version, writing single configuration
 * items, and managing users, NVRAM, firmware, logs and system limits. Every method except
 * getCommunicationHandler declares CommunicationException, R3CommandsException and
 * AbortedException. Most setters take one value per item, many as a boxed Boolean or Integer, so
 * null can reach the implementation unless callers rule it out.
 */
package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.SystemConfigurations;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.ForceItem;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.generated.SystemInfo;
import com.assaabloy.lct.device.r3.model.Alarm;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ProgressObserver;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface R3ApplicationCommands {


	/**
	 * Returns the CommunicationHandler, which gives direct access to the lower-level byte and
	 * terminal calls.
	 */
	CommunicationHandler getCommunicationHandler();

	/**
	 * isExtendedLicensed selects the extended serial number query.
	 */
	String getSerialNumber(boolean isExtendedLicensed) throws CommunicationException, R3CommandsException, AbortedException;

	String getFirmwareVersion()
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * The key is a raw byte array, and this signature does not fix its length.
	 */
	void setEncryptionKey(final byte[] key)
			throws CommunicationException, R3CommandsException, AbortedException;

	void configureAlarms(List<Alarm> alarms)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes a java.util.Date, whereas setFirstProvisioningDate below takes its date as a String.
	 */
	void setDate(Date date)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setDescription(final String description)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * These setters use boxed Booleans, so null is a possible argument alongside true and false.
	 */
	void setAudibleAccess(final Boolean enableAudibleAcc)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setRadioHouseKeeping(Integer rHousekeeping)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setEarlyAck(final Boolean enableEarlyAck)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setRadioMode(final Boolean enableRadioEssentials)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setRetryTimeouts(final Boolean enableRetryTimeout)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * timeoutsVal is a boxed Integer, as is the argument to setRadioHouseKeeping.
	 */
	void setSessionTimeouts(final Integer timeoutsVal)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setFailSecureMode(final Boolean enableUnlockDisable)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes three boxed Booleans in a row, so passing them out of order compiles without warning.
	 */
	void setSentinel(final Boolean enableSentinel, final Boolean enableConcentrator, final Boolean enableBlock)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes the firmware as a command-line argument string, unlike
	 * DeviceMgmtService.upgradeDeviceFirmware, which takes a ConnectedLock and a file path.
	 */
	void upgradeDeviceFirmware(String commandLineArg, ProgressObserver observer, String firmwareVersion)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * mode is a raw int, and this signature states no range for it.
	 */
	void setConfigItemReaderMode(int mode)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Pairs a ForceItem value with a plain boolean.
	 */
	void setConfigItemForceOption(ForceItem item, boolean enabled)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setConfigItemProxStripSentinel(boolean enabled)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * The order is options, lock, flag, while DeviceMgmtService.resetNvram takes lock, options,
	 * flag.
	 */
	void resetNvram(NvramClearOptions[] clearOptions, ConnectedLock connectedLock, boolean continueOnNVFailure)
			throws CommunicationException, R3CommandsException, AbortedException;

	void addUsers(List<LockUser> users)
			throws CommunicationException, R3CommandsException, AbortedException;

	String getDescription()
			throws CommunicationException, R3CommandsException, AbortedException;

	void setSerialNumber(final String newSerialNumber)
			throws CommunicationException, R3CommandsException, AbortedException;

	MfgRawVoltageDataField performBatteryCheck(String firmwareVersion)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns raw bytes, whereas DeviceMgmtService.readLockSwitchState returns a BitSet.
	 */
	byte[] readLockSwitchStates()
			throws CommunicationException, R3CommandsException, AbortedException;

	void setPrivacyMode(final Boolean enablePrivacy)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * The user name and password are passed as plain Strings.
	 */
	void setLeapUserName(final String userName)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setLeapPassword(final String password)
			throws CommunicationException, R3CommandsException, AbortedException;

	String getConfiguredAlarm()
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns a boolean, unlike resetController, removeUsers and toggleRtsConnection, which return
	 * void.
	 */
	boolean killSession()
			throws CommunicationException, R3CommandsException, AbortedException;

	void resetController(ConnectedLock connectedLock)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes no arguments, so unlike DeviceMgmtService.removeUsers, no serial number or port is
	 * passed in.
	 */
	void removeUsers()
			throws CommunicationException, R3CommandsException, AbortedException;

	void toggleRtsConnection()
			throws CommunicationException, R3CommandsException, AbortedException;

	void setFirmwareVersionObj(FirmwareVersion firmwareVersionObj)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setProxAlwaysOn(boolean isProxAlwaysOn)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setAlarmDevice(Integer alarmDevice)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns the responses as a list of ResponseCommand, where
	 * DeviceMgmtService.retrieveNvramDump returns void.
	 */
	List<ResponseCommand> retrieveNvramDump()
			throws CommunicationException, R3CommandsException, AbortedException;

	void setNetworkCertValidation(Integer networkCertValidation)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setNetworkAnonyMode(Integer anoNyMode)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setRadioAesEncryption(Boolean radioAesEncryValue)
			throws CommunicationException, R3CommandsException, AbortedException;

	List<ResponseCommand> retrieveUsageLogs()
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes five schedule values: a primary value and type, a secondary value and type, then a
	 * tertiary value with no type.
	 */
	void setEngineeringScheduleDetails(Integer primarySchedulerVal,
			EngineeringSchedulerType primarySchedulerTypeSchedulerType, Integer secondarySchedulerVal,
			EngineeringSchedulerType secondarySchedulerType, Integer tertiarySchedulerTypeSchedulder)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setFirstProvisioningDate(String firstProvisioningDate)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Takes a Set, so duplicate SystemConfigurations entries collapse before the call.
	 */
	void configureSystemUserLimitsCxControllers(Set<SystemConfigurations> systemConfigurationsSet)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns a single ResponseCommand for the given SystemInfo.
	 */
	ResponseCommand getSystemLimitsCxControllers(SystemInfo systemInfo)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Both proxCardRetry and skipCountPDTCard are raw ints.
	 */
	void setProxReaderConfigItems(int proxCardRetry, int skipCountPDTCard)
			throws CommunicationException, R3CommandsException, AbortedException;

	void setSchedulerType(Integer schedulerTypeVal)
			throws CommunicationException, R3CommandsException, AbortedException;

	/**
	 * Returns a boolean rather than an options object.
	 */
	boolean getHardwareOptionsMfg()
			throws CommunicationException, R3CommandsException, AbortedException;

	void setProxSkipToFirstPacs(Boolean proxSkipToFirstPacs)
			throws CommunicationException, R3CommandsException, AbortedException;

}
