/*
 * Single facade for lock management over serial ports: discovery, configuration, firmware and
 * radio upgrades, user lists, NVRAM and log retrieval, network checks, tunnels and card
 * processing. Apart from the two observer registrars, every method declares
 * DeviceMgmtServiceException, and the card methods also declare HidReaderServiceException and
 * CardConfigurationCommandException. Targets are named in several ways: a port string, a port plus
 * a serial number, an open SerialPort, or a ConnectedLock.
 */
package com.assaabloy.lct.device.communication.service;

import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.RetrieveLogs;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

import java.util.BitSet;
import java.util.List;

import jssc.SerialPort;

public interface DeviceMgmtService {

	/**
	 * Flow control and baud rate take a ConnectedLock instead of a port string.
	 */
	void setFlowControl(final boolean flowControl, final ConnectedLock lock) throws DeviceMgmtServiceException;

	void setBaudrateValue(final Baudrate baudrateObj, final ConnectedLock lock) throws DeviceMgmtServiceException;

	RadioFirmwareVersionInfo fetchGainspanFirmwareVersion(ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * Takes a whole list of status observers, while addProgressObservers below takes a single
	 * ProgressObserver despite its plural name.
	 */
	void addConfigurationStatusObservers(List<ConfigurationStatusObserver> observers);

	void addProgressObservers(ProgressObserver observers);

	/**
	 * The argument order here is port, then serialNumber; both are Strings, so a swapped pair
	 * still compiles.
	 */
	void configureDevice(final String port, final String serialNumber,
			DeviceConfiguration deviceConfiguration, ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * PortScanner calls this once per serial port from its own pool thread, then sets the port,
	 * connection type and connected flag on the returned lock.
	 */
	ConnectedLock getLockFromPort(final String port) throws DeviceMgmtServiceException;

	/**
	 * The progress observer is passed with each call here rather than registered through
	 * addProgressObservers.
	 */
	void upgradeDeviceFirmware(final ConnectedLock device, final String firmwareFilePath,
			final ProgressObserver observer) throws DeviceMgmtServiceException;

	void smartCardPowerCycle(final String portName, final String serialNumber) throws DeviceMgmtServiceException;

	/**
	 * addUsers takes only the port, while removeUsers takes serialNumber before port.
	 */
	void addUsers(String port, List<LockUser> users) throws DeviceMgmtServiceException;

	void removeUsers(String serialNumber, String port) throws DeviceMgmtServiceException;

	/**
	 * Port comes first, then the new serial number, then the existing one; all three are Strings,
	 * so the compiler does not check their order.
	 */
	void setSerialNumber(final String port, String newSerialNumber, final String existingSerialNumber)
			throws DeviceMgmtServiceException;

	/**
	 * The order is lock, options, flag, while R3ApplicationCommands.resetNvram takes options,
	 * lock, flag.
	 */
	void resetNvram(ConnectedLock connectedLock, NvramClearOptions[] options, boolean continueOnNVFailure)
			throws DeviceMgmtServiceException;

	void resetController(ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * The target is given as a port name string here, while some other methods take a
	 * ConnectedLock.
	 */
	String readInternalSerialNumber(String port) throws DeviceMgmtServiceException;

	String readSerialNumber(String port) throws DeviceMgmtServiceException;

	/**
	 * Works on a SerialPort object rather than a port name, as does matchLockSerialNumber;
	 * getOpenedSerialPort supplies such an object and closeSerialPort accepts one.
	 */
	BitSet readLockSwitchState(SerialPort commPort, String serialNumber) throws DeviceMgmtServiceException;

	SerialPort getOpenedSerialPort(String port) throws DeviceMgmtServiceException;

	void closeSerialPort(SerialPort port) throws DeviceMgmtServiceException;

	/**
	 * Takes three Strings in the order port, serial number, firmware version.
	 */
	MfgRawVoltageDataField performBatteryTest(final String portName, final String serialNumber, final String firmwareVersion) throws DeviceMgmtServiceException;

	String verifyHost(String port, String serialNumber, NetworkInterfaceSettings config) throws DeviceMgmtServiceException;

	String performPingTest(String port, String serialNumber, String host) throws DeviceMgmtServiceException;

	String getNetworkDeviceInfo(String port, String serailNumber, boolean verbose, String versionSelected) throws DeviceMgmtServiceException;

	void matchLockSerialNumber(String serialNumber, SerialPort port) throws DeviceMgmtServiceException;

	/**
	 * The tunnel open and close take the same settings type and the same argument order, with
	 * serialNumber before port.
	 */
	void openExternalTunnel(String serialNumber, String port, GainspanTunnelModeSettings configSpanTunnelModeSettings) throws DeviceMgmtServiceException;

	void closeExternalTunnel(String serialNumber, String port, GainspanTunnelModeSettings configSpanTunnelModeSettings) throws DeviceMgmtServiceException;

	String readConfiguredAlarm(String port, String serialNumber) throws DeviceMgmtServiceException;

	/**
	 * The reader tunnel open takes a Baudrate; the matching close does not.
	 */
	void openExternalReaderTunnel(String serialNumber, String port,
			ProxTunnelModeSettings proxTunnelModeSettings, Baudrate baudrateObj) throws DeviceMgmtServiceException;

	void closeExternalReaderTunnel(String serialNumber, String port,
			ProxTunnelModeSettings proxTunnelModeSettings) throws DeviceMgmtServiceException;

	ReaderFirmwareInfo getReaderFirmwareInfo(String serialNumber, String port) throws DeviceMgmtServiceException;

	/**
	 * info has the type that getReaderFirmwareInfo returns, and destinationHeader is a plain
	 * String.
	 */
	void sendSnmpFile(String port, String serialNumber, ReaderFirmwareFileUploadData data, String destinationHeader, ReaderFirmwareInfo info)
			throws DeviceMgmtServiceException;

	void sendCoreFile(String port, String serialNumber, ReaderFirmwareFileUploadData data) throws DeviceMgmtServiceException;

	/**
	 * Of the file senders, only sendAssemblyFile has a force flag.
	 */
	void sendAssemblyFile(String port, String serialNumber, AssemblyFileUploadData data, boolean force)
			throws DeviceMgmtServiceException;

	/**
	 * Takes the APDU file as a path string, unlike the other senders, which take upload data
	 * objects.
	 */
	void sendApduFile(String port, String serialNumber, String apduFilePath) throws DeviceMgmtServiceException;

	/**
	 * The 1500 variant takes the serial number and port explicitly; the 2011 variant below takes only
	 * the ConnectedLock.
	 */
	void upgradeGainspan1500Firmware(String serialNumber, String port, RadioFirmwareUpdateFile gainspanFirmwareUpdateFile,
			ProgressObserver progressObserver, ConnectedLock connectedLock) throws DeviceMgmtServiceException;

	void upgradeGainspan2011Firmware(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
			ProgressObserver progressObserver, ConnectedLock connectedLock) throws DeviceMgmtServiceException;

	/**
	 * Both log retrievals return void, unlike the R3ApplicationCommands versions, which return
	 * List<ResponseCommand>; the caller's RetrieveLogs object is the only other input.
	 */
	void retrieveNvramDump(String serialNumber, String port, RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException;

	void retrieveUsageLogs(String serialNumber, String port, RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException;

	void configureSystemLimits(String serialNumber, String port) throws DeviceMgmtServiceException;

    SystemInfoLimitItemsRecord getSystemUserLimits(String serialNumber, String port)
            throws DeviceMgmtServiceException;

    /**
     * isWiegandConfigurationReq is a boxed Boolean and may be null.
     */
    CredentialContollerInfo getCredentialContollerInfo(String serialNumber, String port,Boolean isWiegandConfigurationReq)
			throws DeviceMgmtServiceException;

    void upgradeCredentialFirmware(ConnectedLock lock, String filename, ProgressObserver observer)
			throws DeviceMgmtServiceException;

	void programCredentialCtrlFwImage(String serialNumber, String port) throws DeviceMgmtServiceException;

	/**
	 * Takes two plain booleans of the same type, so swapping them compiles without error.
	 */
	void setConfigItems(String serialNumber, String port, boolean proxConfigRequired, boolean disableRadioCommunication)
			throws DeviceMgmtServiceException;

	/**
	 * Takes the same four arguments in the same order as configureDevice.
	 */
	void configurAssembly( String port, String serialNumber, DeviceConfiguration deviceConfiguration, ConnectedLock lock ) throws DeviceMgmtServiceException;

	/**
	 * The seven card and reader-field methods from here on take only a port name.
	 */
	public void suspendAutonomousMode(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void executeHfFieldOff(String portName) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void scanFieldForCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processAdminCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processMediaCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processMKYDMobileCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processResetSAM(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	/**
	 * Unlike the other credential controller calls, this one returns a boolean.
	 */
	boolean verifyCredentialController(String port, String serialNumber) throws DeviceMgmtServiceException;
}
