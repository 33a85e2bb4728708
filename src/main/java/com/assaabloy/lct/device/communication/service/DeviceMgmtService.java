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

/**
 * Facade over lock operations. Every method reports failure as DeviceMgmtServiceException; the
 * card methods also throw reader and card-command exceptions.
 */
public interface DeviceMgmtService {

	void setFlowControl(final boolean plusMinus, final ConnectedLock lock) throws DeviceMgmtServiceException;

	void setBaudrateValue(final Baudrate baudrateObj, final ConnectedLock lock) throws DeviceMgmtServiceException;

	RadioFirmwareVersionInfo fetchGainspanFirmwareVersion(ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * Takes a list of observers, while addProgressObservers takes a single one despite its plural
	 * name.
	 */
	void addConfigurationStatusObservers(List<ConfigurationStatusObserver> observers);

	void addProgressObservers(ProgressObserver observers);

	void configureDevice(final String cmdLineArg, final String authenticatedPassword,
			DeviceConfiguration deviceConfiguration, ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * PortScanner calls this from one thread per port. It then sets port, connection type "Serial"
	 * and connected on the result, and a null result drops that port from the scan.
	 */
	ConnectedLock getLockFromPort(final String port) throws DeviceMgmtServiceException;

	void upgradeDeviceFirmware(final ConnectedLock device, final String firmwareFilePath,
			final ProgressObserver observer) throws DeviceMgmtServiceException;

	void smartCardPowerCycle(final String portName, final String password) throws DeviceMgmtServiceException;

	void addUsers(String serialNumber, List<LockUser> users) throws DeviceMgmtServiceException;

	void removeUsers(String serialNumber, String password2) throws DeviceMgmtServiceException;

	void setSerialNumber(final String oldSerialNumber, String password, final String newSerialNumber)
			throws DeviceMgmtServiceException;

	/**
	 * options selects what is cleared. The boolean is passed through to decide whether to go on
	 * after an NVRAM failure.
	 */
	void resetNvram(ConnectedLock connectedLock, NvramClearOptions[] options, boolean continueOnNVFailure)
			throws DeviceMgmtServiceException;

	void resetController(ConnectedLock lock) throws DeviceMgmtServiceException;

	/**
	 * The target is given as a command-line argument string here, while other methods take a
	 * ConnectedLock or a port name.
	 */
	String readInternalSerialNumber(String commandLineArgument) throws DeviceMgmtServiceException;

	String readSerialNumber(String commandLineArguments) throws DeviceMgmtServiceException;

	BitSet readLockSwitchState(SerialPort commPort, String serialNumber) throws DeviceMgmtServiceException;

	/**
	 * Returns the jssc port itself; closeSerialPort takes the same type.
	 */
	SerialPort getOpenedSerialPort(String commandLineArgument) throws DeviceMgmtServiceException;

	void closeSerialPort(SerialPort port) throws DeviceMgmtServiceException;

	MfgRawVoltageDataField performBatteryTest(final String portName, final String serialNumber, final String voltageAdjust) throws DeviceMgmtServiceException;

	String verifyHost(String serialNumber, String password, NetworkInterfaceSettings config) throws DeviceMgmtServiceException;

	String performPingTest(String commandLineArgument, String serialNumber, String pingCount) throws DeviceMgmtServiceException;

	String getNetworkDeviceInfo(String commandLineArguments, String serailNumber, boolean verbose, String versionSelected) throws DeviceMgmtServiceException;

	/**
	 * Takes an already obtained SerialPort rather than a port name.
	 */
	void matchLockSerialNumber(String authenticatedPassword, SerialPort port) throws DeviceMgmtServiceException;

	void openExternalTunnel(String authenticatedPassword, String serialNumber, GainspanTunnelModeSettings configSpanTunnelModeSettings) throws DeviceMgmtServiceException;

	void closeExternalTunnel(String authenticatedPassword, String commandLineArgument, GainspanTunnelModeSettings configSpanTunnelModeSettings) throws DeviceMgmtServiceException;

	String readConfiguredAlarm(String authenticatedPassword, String commandLineArgument) throws DeviceMgmtServiceException;

	/**
	 * Unlike closeExternalReaderTunnel, opening also takes a Baudrate.
	 */
	void openExternalReaderTunnel(String password, String commandLineArgument,
			ProxTunnelModeSettings proxTunnelModeSettings, Baudrate baudrateObj) throws DeviceMgmtServiceException;

	void closeExternalReaderTunnel(String password, String commandLineArgument,
			ProxTunnelModeSettings proxTunnelModeSettings) throws DeviceMgmtServiceException;

	ReaderFirmwareInfo getReaderFirmwareInfo(String port, String password) throws DeviceMgmtServiceException;

	void sendSnmpFile(String port, String password, ReaderFirmwareFileUploadData data, String fileName, ReaderFirmwareInfo info)
			throws DeviceMgmtServiceException;

	void sendCoreFile(String port, String password, ReaderFirmwareFileUploadData data) throws DeviceMgmtServiceException;

	/**
	 * force is passed through as a plain flag to the assembly upload.
	 */
	void sendAssemblyFile(String port, String password, AssemblyFileUploadData data, boolean force)
			throws DeviceMgmtServiceException;

	void sendApduFile(String port, String password, String apduFilePath) throws DeviceMgmtServiceException;

	/**
	 * The 1500 variant takes the port and password explicitly; the 2011 variant below takes only
	 * the ConnectedLock.
	 */
	void upgradeGainspan1500Firmware(String portName, String password, RadioFirmwareUpdateFile gainspanFirmwareUpdateFile,
			ProgressObserver progressObserver, ConnectedLock connectedLock) throws DeviceMgmtServiceException;

	void upgradeGainspan2011Firmware(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
			ProgressObserver progressObserver, ConnectedLock connectedLock) throws DeviceMgmtServiceException;

	void retrieveNvramDump(String authenticatedPassword, String commandLineArgument, RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException;

	void retrieveUsageLogs(String authenticatedPassword, String commandLineArgument, RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException;

	void configureSystemLimits(String port, String password) throws DeviceMgmtServiceException;

    SystemInfoLimitItemsRecord getSystemUserLimits(String port, String password)
            throws DeviceMgmtServiceException;

    /**
     * isWiegandConfigurationReq is a boxed Boolean and can be null.
     */
    CredentialContollerInfo getCredentialContollerInfo(String port, String password,Boolean isWiegandConfigurationReq)
			throws DeviceMgmtServiceException;

    void upgradeCredentialFirmware(ConnectedLock lock, String filename, ProgressObserver observer)
			throws DeviceMgmtServiceException;

	void programCredentialCtrlFwImage(String port, String password) throws DeviceMgmtServiceException;

	void setConfigItems(String port, String password, boolean passThroughOnCommTimeout, boolean stayUnlockedOnOpen)
			throws DeviceMgmtServiceException;

	void configurAssembly( String authenticatedPassword, String commandLineArgument, DeviceConfiguration deviceConfiguration, ConnectedLock lock ) throws DeviceMgmtServiceException;

	/**
	 * The card operations below also throw HidReaderServiceException and
	 * CardConfigurationCommandException, besides DeviceMgmtServiceException.
	 */
	public void suspendAutonomousMode(String passwordCmdLineArg) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void executeHfFieldOff(String portName) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void scanFieldForCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processAdminCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processMediaCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processMKYDMobileCard(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	public void processResetSAM(String port) throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException;

	/**
	 * The check result comes back as a boolean; errors still arrive as DeviceMgmtServiceException.
	 */
	boolean verifyCredentialController(String port, String password) throws DeviceMgmtServiceException;
}
