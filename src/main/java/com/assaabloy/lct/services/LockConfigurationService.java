/*
 * Declares the operations run against a connected lock and its modules: configuration and users,
 * NVRAM and controller resets, firmware and file uploads, tunnels, serial-port access, diagnostics
 * and card-reader commands. Lock-level operations take a ConnectedLock, and the card-reader
 * commands take only a reader number. Progress goes to a ConfigurationStatusObserver, or to a
 * ProgressObserver for the bundle-based firmware upgrades. The factories in this package return
 * LockConfigurationServiceImpl as the implementation.
 */
package com.assaabloy.lct.services;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanModule;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.LockStates;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.RetrieveLogs;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.services.exception.LCTServiceException;

import java.util.List;

import jssc.SerialPort;

public interface LockConfigurationService {
	/**
	 * Takes the same lock and Profile pair that
	 * DeviceConfigurationTranslator.translateLockToDeviceConfiguration turns into a
	 * DeviceConfiguration.
	 */
	void configureLock(ConnectedLock lock,Profile profile, ConfigurationStatusObserver observer) throws LCTServiceException;

	void restartReaderAfterIclassReaderConfiguration(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;
	
	/**
	 * The lock is reached by IP address here, while readSerialNumberFromLock takes only a port
	 * name and reports to no observer.
	 */
	String readInternalSerialNumberFromLock(String ipAddress, ConfigurationStatusObserver observer) throws LCTServiceException;

	String readSerialNumberFromLock(String comPort) throws LCTServiceException;
	
	/**
	 * No lock, address or port is passed; the three strings are the serial number and the
	 * base64HSM and base64CertificatePath values.
	 */
	void writeSerialNumberToLock(String serialNumber, String base64HSM, String base64CertificatePath, ConfigurationStatusObserver observer) throws LCTServiceException;

	void resetNvram(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Takes the same lock and observer as resetNvram, plus the resetCredCtrl flag.
	 */
	void resetNvramAndSetConfigToFactoryDefault(ConnectedLock lock,
			ConfigurationStatusObserver observer, boolean resetCredCtrl) throws LCTServiceException;

	void resetController(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Unlike configureLock, no Profile is passed, which matches the translator's
	 * prepareConfigurationAfterNvramReset, a method that also takes no input.
	 */
	void reconfigureLockAfterNvramReset(ConnectedLock lock,	ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Takes the same CardHolder list that the translator's translateUsers turns, together with a
	 * lock, into LockUser entries.
	 */
	void addUsersToLock(ConnectedLock lock,
			List<CardHolder> cardHoldersFromInputXML, ConfigurationStatusObserver observer)
			throws LCTServiceException;
	
	/**
	 * The firmware comes from a URL string, and progress goes to a ProgressObserver, not to a
	 * status observer.
	 */
	void upgradeLockFirmware(ConnectedLock lock, String externalLinkUrlToFirmwareBundle, ProgressObserver observer) throws LCTServiceException;

	MfgRawVoltageDataField performBatteryTest(ConnectedLock lock) throws LCTServiceException;

	/**
	 * The caller supplies the SerialPort, so opening it through getOpenedSerialPort and closing it
	 * through closeSerialPort stay with the caller.
	 */
	LockStates readLockSwitchStates(ConnectedLock lock, ConfigurationStatusObserver observer, SerialPort serialPort) throws LCTServiceException;
	
	String verifyHost(String serialNumber, String ipAddress, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * These two checks and the two directory-based lookups at getFirmwareFileByFirmwareVersionName
	 * and getApplicableGainspanFwVersions declare no checked exception, so callers need not handle
	 * LCTServiceException.
	 */
	boolean firmwareSupportsIclassConfiguration(String firmwareVersion);

	boolean supportsIclassReaderConfiguration(ConnectedLock lock);
	
	/**
	 * The two port methods declare DeviceMgmtServiceException, not LCTServiceException, so callers
	 * catch a different type here than for the rest of the interface.
	 */
	SerialPort getOpenedSerialPort(String comPort) throws DeviceMgmtServiceException;
	
	void closeSerialPort(SerialPort serialPort) throws DeviceMgmtServiceException;

	String pingTest(ConnectedLock lock, String outputDirectory, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Besides the address pair, it takes a blacklistedSerialNumber, and it returns a String like
	 * verifyHost and pingTest.
	 */
	String getNetworkDeviceInfo(String ipAddress, String macAddress,
			String blacklistedSerialNumber,
			ConfigurationStatusObserver observer) throws LCTServiceException;

	void matchLockSerialNumber(String serialNumber, SerialPort serialPort)
			throws LCTServiceException;

	/**
	 * Returns the same Alarm type that the translator's translateAlarmsFromLock builds from raw
	 * bytes and a lock id.
	 */
	List<Alarm> getAlarmsInfo(ConnectedLock lock, String type, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Open and close take the same GainspanTunnelModeSettings type; for the reader tunnel, only
	 * the open call also takes a Baudrate.
	 */
	void openExternalTunnel(ConnectedLock connectedLock, GainspanTunnelModeSettings gainspanTunnelModeSettings,
			ConfigurationStatusObserver observer) throws LCTServiceException;

	void closeExternalTunnel(ConnectedLock connectedLock, GainspanTunnelModeSettings gainspanTunnelModeSettings,
			ConfigurationStatusObserver observer) throws LCTServiceException;
	
	void openExternalReaderTunnel(ConnectedLock lock, ProxTunnelModeSettings proxTunnelModeSettings, ConfigurationStatusObserver observer,
			Baudrate baudrate) throws LCTServiceException;

	void closeExternalReaderTunnel(ConnectedLock lock, ProxTunnelModeSettings proxTunnelModeSettings, ConfigurationStatusObserver observer)
			throws LCTServiceException;

	void deleteAllUsers(ConnectedLock connectedLock, ConfigurationStatusObserver observer) throws LCTServiceException;

	ReaderFirmwareInfo getReaderFirmwareInfo(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;

	RadioFirmwareVersionInfo getRadioFirmwareInfo(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Takes a ReaderFirmwareInfo of the type getReaderFirmwareInfo returns; like sendCoreFile, it
	 * takes no observer.
	 */
	void sendSnmpFile(ConnectedLock lock, ReaderFirmwareFileUploadData readerFirmwareFileUploadData, String destinationHeader, ReaderFirmwareInfo readerFwInfo)
			throws LCTServiceException;

	void sendApduFile(ConnectedLock lock, String category, ConfigurationStatusObserver observer) throws LCTServiceException;

	void sendCoreFile(ConnectedLock lock,  ReaderFirmwareFileUploadData readerFirmwareFileUploadData) throws LCTServiceException;

	void sendAssemblyFile(ConnectedLock lock, AssemblyFileUploadData assemblyFileUploadData, boolean softwareUpdateOnly) throws LCTServiceException;


	/**
	 * The two Gainspan upgrades differ in bundle type, RadioFirmwareUpdateFile or
	 * GainspanFirmwareUpdateFile, and take the lock second, not first.
	 */
	void gainspan1500FirmwareUpgrade(RadioFirmwareUpdateFile gainspanFirmwareBundleData, ConnectedLock lock,
			ProgressObserver observer) throws LCTServiceException;


	void gainspan2011FirmwareUpgrade(GainspanFirmwareUpdateFile gainspanFirmwareBundleData, ConnectedLock lock,
			ProgressObserver observer) throws LCTServiceException;

	void setFlowControl(boolean onOrOff, ConnectedLock lock,
			ConfigurationStatusObserver observer) throws LCTServiceException;

	void changeBaudrateValue(Baudrate baudrate, ConnectedLock lock,
			ConfigurationStatusObserver observer) throws LCTServiceException;

	/**
	 * Unlike getApplicableFirmwareVersions, which reads the same directory argument, this lookup
	 * declares no exception.
	 */
	String getFirmwareFileByFirmwareVersionName(String extractedFirmwaresDirectory,
			String versionName);

	List<String> getApplicableFirmwareVersions(String extractedFirmwaresDirectory)
			throws LCTServiceException;

	List<String> getApplicableGainspanFwVersions(GainspanModule gainspanmodule);

	void retrieveLogs(ConnectedLock lock, List<RetrieveLogs> retrieveLogsList,
			ConfigurationStatusObserver observer) throws LCTServiceException;

	void configureSystemLimits(ConnectedLock lock, ConfigurationStatusObserver observer) throws LCTServiceException;

	boolean getSystemLimits(ConnectedLock lock, ConfigurationStatusObserver configurationStatusObserver) throws LCTServiceException;

	/**
	 * downgrade is a boxed Boolean, so null is an argument distinct from false.
	 */
	CredentialContollerInfo getCredentialControllerFirmwareInfo(ConnectedLock lock,
			ConfigurationStatusObserver observer, Boolean downgrade) throws LCTServiceException;

	List<String> getApplicableCredentialCtrlFwVersions(String extractedFirmwaresDirectory) throws LCTServiceException;

	/**
	 * The only method taking both observer kinds: a ProgressObserver and a
	 * ConfigurationStatusObserver.
	 */
	void upgradeCredentialCtrlFirmware(ConnectedLock connectedLock, String firmwareVersion, 
				ProgressObserver progressObserver, ConfigurationStatusObserver configurationObserver) throws LCTServiceException;
	
	void programCredentialCtrlImage(ConnectedLock connectedLock, ConfigurationStatusObserver configurationObserver) throws LCTServiceException;

	void setConfigItems(ConnectedLock lock, boolean isMiFareDESFireSelected, boolean factoryDefaultAgreed) throws LCTServiceException;

	/**
	 * Each card-reader command here takes only a readerNumber string and declares
	 * HidReaderServiceException and CardConfigurationCommandException besides LCTServiceException.
	 */
	void suspendAutonomousMode(String readerNumber)
			throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void executeHfFieldOff(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void scanFieldForCard(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void processAdminCard(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void processMediaCard(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void processMKYDMobileCard(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	void processResetSAM(String readerNumber) throws LCTServiceException, HidReaderServiceException, CardConfigurationCommandException;

	/**
	 * Returns a boolean and takes an output folder, as pingTest takes an output directory.
	 */
	boolean checkCredentialController(ConnectedLock lock, String outputFolder) throws LCTServiceException;
}
