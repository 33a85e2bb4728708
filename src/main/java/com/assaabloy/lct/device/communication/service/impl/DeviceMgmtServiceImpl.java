/*
 * Runs every lock operation through one pattern: executeOnPort opens a pooled serial port, builds
 * a communication handler on it, runs a PortTask lambda and closes the port in a finally block.
 * Along the way, execute folds the checked failures of the services into
 * DeviceMgmtServiceException. Most tasks begin with authenticate, which reads the lock's serial
 * number and returns the R3 command object the rest of the task uses. Status text goes through
 * notifyStatus into statusObserver, which fans out to every registered observer. Card commands
 * take a separate path, executeCardCommand, which passes reader exceptions on unwrapped.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.config.SetSystemLimitConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.RadioTunnelException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderService;
import com.assaabloy.lct.device.model.DeviceConfiguration;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.model.SystemConfigurations;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.constants.R3Constants;
import com.assaabloy.lct.device.r3.generated.ForceItem;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.SystemConfigItemLimit;
import com.assaabloy.lct.device.r3.generated.SystemInfo;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.logparser.NvramDumpParser;
import com.assaabloy.lct.device.r3.logparser.SystemInfoUserItemsParser;
import com.assaabloy.lct.device.r3.logparser.UsageLogParser;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.device.r3.model.SystemInfoLimitItemsRecord;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConfigurationStatus;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.LockOperatingMode;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.RetrieveLogs;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jssc.SerialPort;
import jssc.SerialPortException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@link DeviceMgmtService}. Each operation opens the named port through
 * {@link SerialPortObjectPool}, wraps it in a {@link SerialPortCommunicationHandler}, checks the
 * lock's serial number where one is given, hands over to the existing service and closes the port
 * again. Methods given a SerialPort use it as it is and leave it open.
 * <p>
 * The "password" the callers pass is the lock's serial number (internal, or external when the lock
 * has no internal one). It is compared with what the lock reports, and a difference ends the call
 * with TYPE_SERIAL_NUMBER_MISMATCH. Operations that run while the lock is in a reader or radio
 * tunnel do not check it, because the lock then does not answer R3 commands. The argument order
 * follows the callers in LockConfigurationServiceImpl, which differs from the interface parameter
 * names for several methods.
 */
public class DeviceMgmtServiceImpl implements DeviceMgmtService {

	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceMgmtServiceImpl.class);

	/**
	 * Filled by addConfigurationStatusObservers and never cleared, so observers from every call
	 * accumulate; an observer added twice is notified twice.
	 */
	private final List<ConfigurationStatusObserver> configurationStatusObservers = new ArrayList<>();

	/**
	 * Only the last observer given to addProgressObservers is kept; it stays null until then and
	 * is passed as it is to closeReaderTunnel.
	 */
	private ProgressObserver progressObserver;

	/**
	 * Passed to the services as their single observer; forwards each status to every registered
	 * observer.
	 */
	private final ConfigurationStatusObserver statusObserver = new ConfigurationStatusObserver() {
		@Override
		public void notifyStatus(String statusText) {
			// Iterates the shared list, so observers registered later receive every later status;
			// null entries in a caller's list are skipped rather than failing the whole fan-out.
			for (ConfigurationStatusObserver observer : configurationStatusObservers) {
				if (observer != null) {
					observer.notifyStatus(statusText);
				}
			}
		}
	};

	public DeviceMgmtServiceImpl() {
	}

	/**
	 * One step run against an open lock port.
	 */
	private interface PortTask<T> {
		/**
		 * Every checked type listed here is wrapped by execute, except DeviceMgmtServiceException,
		 * which execute does not catch, so it reaches the caller unchanged.
		 */
		T run(CommunicationHandler handler) throws DeviceMgmtServiceException, CommunicationException,
				R3CommandsException, AbortedException, ValidationException, HidReaderServiceException, IOException;
	}

	/**
	 * One config-card command sent to the reader behind the lock.
	 */
	private interface CardTask {
		/**
		 * Unlike PortTask, its failures are not wrapped: executeCardCommand declares them and
		 * passes them on.
		 */
		void run(HIDReaderService readerService) throws HidReaderServiceException, CardConfigurationCommandException;
	}

	@Override
	public void addConfigurationStatusObservers(List<ConfigurationStatusObserver> observers) {
		// addAll throws NullPointerException on a null list; new observers are appended after any
		// already registered.
		configurationStatusObservers.addAll(observers);
	}

	@Override
	public void addProgressObservers(ProgressObserver observer) {
		// Replaces any earlier progress observer instead of adding to it.
		this.progressObserver = observer;
	}

	@Override
	public ConnectedLock getLockFromPort(final String port) throws DeviceMgmtServiceException {
		// No serial number is checked here; the lock is read as found, and both its numbers come
		// back in the result.
		return executeOnPort(port, handler -> {
			R3ApplicationCommands appCommands = LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler);
			// The version query uses the quick port-scanning handshake, so a port without a lock
			// fails here first.
			String firmwareVersion = appCommands.getFirmwareVersion();
			// false reads the external serial number and true the internal one, the same pairing
			// readLockSerialNumber relies on.
			String serialNumber = appCommands.getSerialNumber(false);
			String internalSerialNumber = appCommands.getSerialNumber(true);
			// The parsed version is stored on the commands object before the description is
			// requested.
			appCommands.setFirmwareVersionObj(FirmwareVersion.createFirmwareVersion(firmwareVersion));

			ConnectedLock lock = new ConnectedLock();
			lock.setFirmwareVersion(firmwareVersion);
			lock.setSerialNumber(serialNumber);
			lock.setName(appCommands.getDescription());
			// otherSerialNumber receives the same value readLockSerialNumber returns, so later
			// calls that pass getOtherSerialNumber to authenticate match this lock. With an empty
			// internal number, the external number and the legacy mode are chosen; otherwise the
			// internal number and the mode from getLockOperatingModeCommWifi are chosen.
			if (StringUtils.isEmpty(internalSerialNumber)) {
				lock.setOtherSerialNumber(serialNumber);
				lock.setOperatingMode(LockOperatingMode.getLockOperatingModeLegacy(serialNumber));
			} else {
				lock.setOtherSerialNumber(internalSerialNumber);
				lock.setOperatingMode(LockOperatingMode.getLockOperatingModeCommWifi(internalSerialNumber));
			}
			return lock;
		});
	}

	@Override
	public void configureDevice(final String port, final String serialNumber, DeviceConfiguration deviceConfiguration,
			ConnectedLock lock) throws DeviceMgmtServiceException {
		executeOnPort(port, handler -> {
			// The authenticated commands object is shared with the configuration service, and the
			// three network services are built on the same handler, so everything goes over this
			// one open port.
			R3ApplicationCommands appCommands = authenticate(handler, serialNumber);
			DeviceConfigurationServiceImpl service = LockCommunicationServiceFactory.createDeviceConfigurationServiceInstance();
			service.setAppCommands(appCommands);
			service.setDpacNetworkService(LockCommunicationServiceFactory.createDpacNetworkServiceInstance(handler));
			service.setWiportNetworkService(LockCommunicationServiceFactory.createWiPortNetworkServiceInstance(handler));
			service.setCommWifiNetworkService(LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler));
			// Device settings are sent before network settings; when getNetworkSettings is null,
			// only this first step runs.
			service.configureDevice(deviceConfiguration, statusObserver);
			if (deviceConfiguration.getNetworkSettings() != null) {
				try {
					service.configureNetwork(deviceConfiguration.getNetworkSettings(), statusObserver, true);
				} catch (RadioTunnelException e) {
					// The radio may not answer its first tunnel; the second attempt is the last one.
					LOGGER.info("Retrying network configuration: {}", e.getMessage());
					// A failure of this second attempt is not caught here and ends the operation.
					service.configureNetwork(deviceConfiguration.getNetworkSettings(), statusObserver, false);
				}
			}
			return null;
		});
	}

	/**
	 * The caller passes the port first and the serial number second.
	 */
	@Override
	public void configurAssembly(final String port, final String serialNumber,
			DeviceConfiguration deviceConfiguration, ConnectedLock lock) throws DeviceMgmtServiceException {
		// The status goes out before the port is opened, so observers see it even when opening
		// fails.
		notifyStatus(ConfigurationStatus.CONFIGURE_ASSEMBLY);
		executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			HIDReaderService readerService = new HIDReaderService(handler);
			// Opened outside the try, so if opening the tunnel fails the finally below is not run;
			// null is passed where openExternalReaderTunnel passes a baud rate.
			readerService.openExternalTunnel(ProxTunnelModeSettings.getMode(), null);
			try {
				ReaderFirmwareInfo readerInfo = readerService.loadBasicInformation(serialNumber);
				readerService.configureAssembly(deviceConfiguration.getReaderSettings(), serialNumber, statusObserver, readerInfo);
			} finally {
				// Runs also when loading or configuring fails, so the reader tunnel is closed and
				// the config session ended before executeOnPort closes the port itself.
				readerService.closeReaderTunnel(ProxTunnelModeSettings.getMode(), progressObserver);
				readerService.endProxConfigSession();
			}
			return null;
		});
	}

	@Override
	public void upgradeDeviceFirmware(final ConnectedLock device, final String firmwareFilePath,
			final ProgressObserver observer) throws DeviceMgmtServiceException {
		executeOnPort(device.getPort(), handler -> {
			// getOtherSerialNumber holds the same value readLockSerialNumber returns, internal or
			// else external, which is what authenticate compares against.
			authenticate(handler, device.getOtherSerialNumber()).upgradeDeviceFirmware(firmwareFilePath, observer,
					device.getFirmwareVersion());
			return null;
		});
	}

	/**
	 * Switches the smart-card reader power off and on again.
	 */
	@Override
	public void smartCardPowerCycle(final String portName, final String serialNumber) throws DeviceMgmtServiceException {
		executeOnPort(portName, handler -> {
			R3ApplicationCommands appCommands = authenticate(handler, serialNumber);
			// Off is forced before on, each after its own status, so the reader ends up powered;
			// if switching off fails, the on step is never sent.
			notifyStatus(ConfigurationStatus.SMART_CARD_READER_POWER_CYCLE_OFF);
			appCommands.setConfigItemForceOption(ForceItem.FORCEITEM_CSCREADERPOWER, false);
			notifyStatus(ConfigurationStatus.SMART_CARD_READER_POWER_CYCLE_ON);
			appCommands.setConfigItemForceOption(ForceItem.FORCEITEM_CSCREADERPOWER, true);
			return null;
		});
	}

	/**
	 * The caller passes the port, not a serial number, so the lock is not checked.
	 */
	@Override
	public void addUsers(final String port, final List<LockUser> users) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.ADDING_USERS);
		executeOnPort(port, handler -> {
			LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler).addUsers(users);
			return null;
		});
	}

	@Override
	public void removeUsers(final String serialNumber, final String port) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.REMOVING_USERS);
		executeOnPort(port, handler -> {
			authenticate(handler, serialNumber).removeUsers();
			return null;
		});
	}

	/**
	 * The caller passes the port, the new serial number and the serial number the lock must have
	 * now, in that order.
	 */
	@Override
	public void setSerialNumber(final String port, final String newSerialNumber, final String existingSerialNumber)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.SETTING_SERIAL_NUMBER);
		executeOnPort(port, handler -> {
			// The check uses the number the lock has now; newSerialNumber is written only after
			// that check passes.
			authenticate(handler, existingSerialNumber).setSerialNumber(newSerialNumber);
			return null;
		});
	}

	@Override
	public void resetNvram(final ConnectedLock connectedLock, final NvramClearOptions[] options,
			final boolean continueOnNVFailure) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.RESET_NVRAM);
		executeOnPort(connectedLock.getPort(), handler -> {
			// The options, the lock object and continueOnNVFailure are passed on unchanged to
			// resetNvram.
			authenticate(handler, connectedLock.getOtherSerialNumber()).resetNvram(options, connectedLock, continueOnNVFailure);
			return null;
		});
	}

	@Override
	public void resetController(final ConnectedLock lock) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.RESET_CONTROLLER);
		executeOnPort(lock.getPort(), handler -> {
			authenticate(handler, lock.getOtherSerialNumber()).resetController(lock);
			return null;
		});
	}

	/**
	 * Returns the internal serial number, or the external one when the lock has none.
	 */
	@Override
	public String readInternalSerialNumber(final String port) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.READING_SERIAL_NUMBER);
		// No expected number is compared here; the task returns readLockSerialNumber's result, the
		// same value authenticate checks.
		return executeOnPort(port, handler -> readLockSerialNumber(
				LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler)));
	}

	@Override
	public String readSerialNumber(final String port) throws DeviceMgmtServiceException {
		// Only the external serial number is read (false), and nothing is compared.
		return executeOnPort(port,
				handler -> LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler).getSerialNumber(false));
	}

	/**
	 * The flags byte of the lock-state reply holds one bit per switch.
	 */
	@Override
	public BitSet readLockSwitchState(final SerialPort commPort, final String serialNumber) throws DeviceMgmtServiceException {
		// Uses the caller's open port and leaves it open, since execute closes nothing.
		return execute(LockCommunicationServiceFactory.createSerialPortCommunicationHandlerInstance(commPort), handler -> {
			byte[] data = LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler).readLockSwitchStates();
			// Only the flags byte is used. BitSet.valueOf makes bit i the i-th bit from the least
			// significant end, so a flags byte of 0x05 gives bits 0 and 2 set.
			return BitSet.valueOf(new byte[] { data[R3Constants.MFGFIELD_LOCKSTATE_FLAGS_INDEX] });
		});
	}

	@Override
	public SerialPort getOpenedSerialPort(final String port) throws DeviceMgmtServiceException {
		try {
			// The pool hands out an opened port; a failure to open becomes a typed
			// DeviceMgmtServiceException through openPortException.
			return SerialPortObjectPool.INSTANCE.getPort(port);
		} catch (SerialPortException e) {
			throw openPortException(port, e);
		}
	}

	@Override
	public void closeSerialPort(final SerialPort port) throws DeviceMgmtServiceException {
		try {
			// Goes back through the same pool getOpenedSerialPort uses; unlike closeHandler, a
			// failure here is thrown rather than logged.
			SerialPortObjectPool.INSTANCE.closedPort(port);
		} catch (SerialPortException e) {
			throw new DeviceMgmtServiceException(e);
		}
	}

	/**
	 * The third argument is the firmware version; the battery check depends on it.
	 */
	@Override
	public MfgRawVoltageDataField performBatteryTest(final String portName, final String serialNumber,
			final String firmwareVersion) throws DeviceMgmtServiceException {
		return executeOnPort(portName, handler -> authenticate(handler, serialNumber).performBatteryCheck(firmwareVersion));
	}

	/**
	 * The caller passes the port first and the serial number second.
	 */
	@Override
	public String verifyHost(final String port, final String serialNumber, final NetworkInterfaceSettings config)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.VERIFY_HOST);
		return executeOnPort(port, handler -> {
			// After the serial number has matched the lock, it is passed again to the network
			// service factory together with the handler's current port.
			authenticate(handler, serialNumber);
			return LockCommunicationServiceFactory.createNetworkServiceInstance(serialNumber, handler.getPort())
					.verifyHost(serialNumber, config, statusObserver);
		});
	}

	/**
	 * The third argument is the host to ping. The network device is sent its ping command, "PI"
	 * followed by the host.
	 */
	@Override
	public String performPingTest(final String port, final String serialNumber, final String host)
			throws DeviceMgmtServiceException {
		return executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			return LockCommunicationServiceFactory.createNetworkServiceInstance(serialNumber, handler.getPort())
					.pingIp(serialNumber, "PI " + host, null, statusObserver);
		});
	}

	@Override
	public String getNetworkDeviceInfo(final String port, final String serialNumber, final boolean verbose,
			final String firmwareVersion) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.GET_NETWORK_DEVICE_INFO);
		return executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			return LockCommunicationServiceFactory.createNetworkServiceInstance(serialNumber, handler.getPort())
					.getNetworkDeviceInfo(serialNumber, verbose, statusObserver, firmwareVersion);
		});
	}

	@Override
	public void matchLockSerialNumber(final String serialNumber, final SerialPort port) throws DeviceMgmtServiceException {
		// Wraps the caller's port without closing it. A mismatch ends as
		// TYPE_SERIAL_NUMBER_MISMATCH, and a read failure as a wrapped DeviceMgmtServiceException.
		execute(LockCommunicationServiceFactory.createSerialPortCommunicationHandlerInstance(port), handler -> {
			authenticate(handler, serialNumber);
			return null;
		});
	}

	/**
	 * The caller passes the serial number first and the port second. The port is closed afterwards
	 * so that another program can use the tunnel.
	 */
	@Override
	public void openExternalTunnel(final String serialNumber, final String port,
			final GainspanTunnelModeSettings tunnelModeSettings) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.OPEN_TUNNEL);
		executeOnPort(port, handler -> {
			// The check runs before the tunnel opens, while the lock still answers R3 commands.
			authenticate(handler, serialNumber);
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler).openExternalTunnel(tunnelModeSettings,
					statusObserver);
			return null;
		});
	}

	@Override
	public void closeExternalTunnel(final String serialNumber, final String port,
			final GainspanTunnelModeSettings tunnelModeSettings) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.CLOSE_TUNNEL);
		executeOnPort(port, handler -> {
			// Only the tunnel settings and the status observer reach the network service.
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler).closeExternalTunnel(tunnelModeSettings,
					statusObserver);
			return null;
		});
	}

	/**
	 * Returns the configured alarm modes as a hex string. The caller passes the port first.
	 */
	@Override
	public String readConfiguredAlarm(final String port, final String serialNumber) throws DeviceMgmtServiceException {
		return executeOnPort(port, handler -> authenticate(handler, serialNumber).getConfiguredAlarm());
	}

	@Override
	public void openExternalReaderTunnel(final String serialNumber, final String port,
			final ProxTunnelModeSettings proxTunnelModeSettings, final Baudrate baudrate) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.OPEN_READER_TUNNEL);
		executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			// The baud rate is passed as given; configurAssembly opens the same kind of tunnel
			// with null in its place.
			new HIDReaderService(handler).openExternalTunnel(proxTunnelModeSettings, baudrate);
			return null;
		});
	}

	@Override
	public void closeExternalReaderTunnel(final String serialNumber, final String port,
			final ProxTunnelModeSettings proxTunnelModeSettings) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.CLOSE_READER_TUNNEL);
		executeOnPort(port, handler -> {
			HIDReaderService readerService = new HIDReaderService(handler);
			// The tunnel is closed before the config session ends, the same order configurAssembly
			// uses in its finally block; the stored progressObserver may still be null.
			readerService.closeReaderTunnel(proxTunnelModeSettings, progressObserver);
			readerService.endProxConfigSession();
			return null;
		});
	}

	/**
	 * The reader tunnel must be open. The caller passes the serial number first and the port
	 * second.
	 */
	@Override
	public ReaderFirmwareInfo getReaderFirmwareInfo(final String serialNumber, final String port)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.FETCHING_READER_FIRMWARE_INFO);
		// A fresh reader service is built on each call, and the serial number goes only to
		// loadBasicInformation, not to a lock check.
		return executeOnPort(port, handler -> new HIDReaderService(handler).loadBasicInformation(serialNumber));
	}

	@Override
	public void sendSnmpFile(final String port, final String serialNumber, final ReaderFirmwareFileUploadData data,
			final String destinationHeader, final ReaderFirmwareInfo info) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.SENDING_SNMP_FILE);
		executeOnPort(port, handler -> {
			HIDReaderService readerService = new HIDReaderService(handler);
			// The config-base flag is tested first, so data with both flags set takes the
			// config-base route; the .NET check comes next, and the plain sender is the fallback.
			if (data.isConfigBaseSNMP()) {
				readerService.sendingConfigBaseSNMPFile(data, destinationHeader, info, serialNumber);
			} else if (data.isDotNetArch()) {
				readerService.dotNETSendSnmpFile(data, destinationHeader, info, serialNumber);
			} else {
				readerService.sendSnmpFile(data, destinationHeader, info, serialNumber);
			}
			return null;
		});
	}

	@Override
	public void sendCoreFile(final String port, final String serialNumber, final ReaderFirmwareFileUploadData data)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.SENDING_CORE_FILE);
		executeOnPort(port, handler -> {
			HIDReaderService readerService = new HIDReaderService(handler);
			// Baud rate and tunnel settings come from the upload data itself, not from separate
			// arguments.
			if (data.isDotNetArch()) {
				readerService.dotNETCoreFirmwareUpgrade(data, data.getBaudRate(), data.getTunnelModeSettings(), serialNumber);
			} else {
				readerService.coreFirmwareUpgrade(data, data.getBaudRate(), data.getTunnelModeSettings(), serialNumber);
			}
			return null;
		});
	}

	@Override
	public void sendAssemblyFile(final String port, final String serialNumber, final AssemblyFileUploadData data,
			final boolean force) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.SENDING_ASSEMBLY_FILE);
		executeOnPort(port, handler -> {
			// A false return becomes TYPE_BAD_RESPONSE; because it is thrown inside the task, it
			// passes through execute unwrapped.
			if (!new HIDReaderService(handler).sendAssemblyFile(data, force, serialNumber)) {
				throw new DeviceMgmtServiceException("Unable to send the assembly file to the reader.",
						DeviceMgmtServiceException.TYPE_BAD_RESPONSE);
			}
			return null;
		});
	}

	@Override
	public void sendApduFile(final String port, final String serialNumber, final String apduFilePath)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.SENDING_APDU_FILE);
		executeOnPort(port, handler -> {
			new HIDReaderService(handler).sendApduFile(apduFilePath, serialNumber);
			return null;
		});
	}

	/**
	 * The caller passes the serial number first and the port second.
	 */
	@Override
	public void upgradeGainspan1500Firmware(final String serialNumber, final String port,
			final RadioFirmwareUpdateFile gainspanFirmwareUpdateFile, final ProgressObserver observer,
			final ConnectedLock connectedLock) throws DeviceMgmtServiceException {
		executeOnPort(port, handler -> {
			// The lock check runs before programming starts, over the same handler the network
			// service then uses.
			authenticate(handler, serialNumber);
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler)
					.programGainspan1500(gainspanFirmwareUpdateFile, observer);
			return null;
		});
	}

	@Override
	public void upgradeGainspan2011Firmware(final GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
			final ProgressObserver observer, final ConnectedLock connectedLock) throws DeviceMgmtServiceException {
		executeOnPort(connectedLock.getPort(), handler -> {
			// Both the port and the expected serial number come from connectedLock.
			authenticate(handler, connectedLock.getOtherSerialNumber());
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler)
					.programGainspan2011(gainspanFirmwareUpdateFile, observer);
			return null;
		});
	}

	@Override
	public void setFlowControl(final boolean flowControl, final ConnectedLock lock) throws DeviceMgmtServiceException {
		executeOnPort(lock.getPort(), handler -> {
			authenticate(handler, lock.getOtherSerialNumber());
			// The lock's port name goes to the network service together with the flag.
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler).setGainspanFlowControl(flowControl,
					lock.getPort());
			return null;
		});
	}

	@Override
	public void setBaudrateValue(final Baudrate baudrate, final ConnectedLock lock) throws DeviceMgmtServiceException {
		executeOnPort(lock.getPort(), handler -> {
			authenticate(handler, lock.getOtherSerialNumber());
			LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler).setBaudrateValue(baudrate,
					statusObserver);
			return null;
		});
	}

	@Override
	public RadioFirmwareVersionInfo fetchGainspanFirmwareVersion(final ConnectedLock lock) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.FETCHING_GAINSPAN_FIRMWARE_INFO);
		return executeOnPort(lock.getPort(), handler -> {
			authenticate(handler, lock.getOtherSerialNumber());
			// The version is fetched only after the check passes, over the same handler.
			return LockCommunicationServiceFactory.createGainspanNetworkServiceInstance(handler).fetchGainSpanFirmwareVersion();
		});
	}

	/**
	 * Writes the dump to the file named by retrieveLogs.
	 */
	@Override
	public void retrieveNvramDump(final String serialNumber, final String port, final RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.RETRIEVE_LOGS);
		executeOnPort(port, handler -> {
			// The raw responses are read first and then parsed and written inside the task, so the
			// port is closed only after the file has been written.
			List<ResponseCommand> responses = authenticate(handler, serialNumber).retrieveNvramDump();
			new NvramDumpParser().parseAndWriteResponseCommandsIntoFile(responses, retrieveLogs);
			return null;
		});
	}

	/**
	 * Writes the usage logs to the file named by retrieveLogs.
	 */
	@Override
	public void retrieveUsageLogs(final String serialNumber, final String port, final RetrieveLogs retrieveLogs)
			throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.RETRIEVE_USAGE_LOGS);
		executeOnPort(port, handler -> {
			// Same sequence as retrieveNvramDump, with the usage-log command and parser.
			List<ResponseCommand> responses = authenticate(handler, serialNumber).retrieveUsageLogs();
			new UsageLogParser().parseAndWriteResponseCommandsIntoFile(responses, retrieveLogs);
			return null;
		});
	}

	/**
	 * Sets every system limit to its configured maximum. The caller passes the serial number first.
	 */
	@Override
	public void configureSystemLimits(final String serialNumber, final String port) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.CHANGING_USER_LIMITS);
		// The set is built before the port is opened, and LinkedHashSet keeps the insertion order
		// below, so the limits are handed over users first and command logs last.
		final Set<SystemConfigurations> limits = new LinkedHashSet<>();
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_USERS,
				SetSystemLimitConfiguration.getMaxNumberOfUsers()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_TIMEZONES,
				SetSystemLimitConfiguration.getMaxNumberOfTimezone()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_EXCEPTIONS,
				SetSystemLimitConfiguration.getMaxNumberOfExceptions()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_EXCEPTIONGROUPS,
				SetSystemLimitConfiguration.getMaxNumberOfExceptionsGroups()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_EVENTLOGENTRIES,
				SetSystemLimitConfiguration.getMaxNumberOfEventLogs()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_DECLINEDLOGENTRIES,
				SetSystemLimitConfiguration.getMaxNumberOfDeclinedLogs()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_ALARMLOGENTRIES,
				SetSystemLimitConfiguration.getMaxNumberOfAlarmLogs()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_NETWORKLOGENTRIES,
				SetSystemLimitConfiguration.getMaxNumberOfNetworkLogs()));
		limits.add(new SystemConfigurations(SystemConfigItemLimit.SYSTEMCONFIGITEMLIMIT_COMMANDLOGENTRIES,
				SetSystemLimitConfiguration.getMaxNumberOfCommandLogs()));
		executeOnPort(port, handler -> {
			authenticate(handler, serialNumber).configureSystemUserLimitsCxControllers(limits);
			return null;
		});
	}

	/**
	 * The caller passes the serial number first. A reply without data is an error, so that it is
	 * not taken for limits that are not at their maximum.
	 */
	@Override
	public SystemInfoLimitItemsRecord getSystemUserLimits(final String serialNumber, final String port)
			throws DeviceMgmtServiceException {
		return executeOnPort(port, handler -> {
			ResponseCommand response = authenticate(handler, serialNumber)
					.getSystemLimitsCxControllers(SystemInfo.SYSTEMINFO_USERLIMITS);
			// Written as RESPONSETYPE_HASDATA.equals(...), so a null response type also fails the
			// check; the R3CommandsException is then wrapped by execute into
			// DeviceMgmtServiceException.
			if (!ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
				throw new R3CommandsException("Unable to read the system limits", response.getResponseType());
			}
			// Parsed with the upstream command that user-limit replies carry.
			return new SystemInfoUserItemsParser(UpstreamCommand.UPSTREAMCOMMAND_SYSTEMINFOUSERLIMITS)
					.parseAndGetSystemUserLimits(response);
		});
	}

	/**
	 * The caller passes the serial number first. The third argument does not change what is read.
	 */
	@Override
	public CredentialContollerInfo getCredentialContollerInfo(final String serialNumber, final String port,
			final Boolean isWiegandConfigurationReq) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.FETCHING_CREDENTIALCTRL_FIRMWARE_INFO);
		return executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			return new CredentialControllerService(handler).loadBasicInformation();
		});
	}

	@Override
	public void upgradeCredentialFirmware(final ConnectedLock lock, final String filename, final ProgressObserver observer)
			throws DeviceMgmtServiceException {
		executeOnPort(lock.getPort(), handler -> {
			authenticate(handler, lock.getOtherSerialNumber());
			// The lock's stored firmware version is passed on with the file name.
			new CredentialControllerService(handler).upgradeCredentialCtrlFirmware(filename, observer, lock.getFirmwareVersion());
			return null;
		});
	}

	/**
	 * The caller passes the serial number first.
	 */
	@Override
	public void programCredentialCtrlFwImage(final String serialNumber, final String port) throws DeviceMgmtServiceException {
		notifyStatus(ConfigurationStatus.PROGRAM_CREDENTIALCTRL_FIRMWARE);
		executeOnPort(port, handler -> {
			authenticate(handler, serialNumber);
			new CredentialControllerService(handler).programCredentialCtrlFwImage();
			return null;
		});
	}

	/**
	 * Sets the lock items a reader firmware upgrade depends on. The caller passes the serial number,
	 * the port, whether the prox reader retry and PDT items must be written, and whether radio
	 * communication is to be switched off (false switches it back on).
	 */
	@Override
	public void setConfigItems(final String serialNumber, final String port, final boolean proxConfigRequired,
			final boolean disableRadioCommunication) throws DeviceMgmtServiceException {
		executeOnPort(port, handler -> {
			R3ApplicationCommands appCommands = authenticate(handler, serialNumber);
			if (proxConfigRequired) {
				// The retry count and PDT value are read from LctConfiguration at call time, and
				// they are written before the radio item.
				appCommands.setProxReaderConfigItems(LctConfiguration.getCardNotFoundRetries(), LctConfiguration.getPDTEntryValue());
			}
			// Inverted: disableRadioCommunication true forces RADIOENABLE off, and false forces it
			// on.
			appCommands.setConfigItemForceOption(ForceItem.FORCEITEM_RADIOENABLE, !disableRadioCommunication);
			return null;
		});
	}

	/**
	 * True when the lock's hardware options report a credential controller.
	 */
	@Override
	public boolean verifyCredentialController(final String port, final String serialNumber) throws DeviceMgmtServiceException {
		// The boolean travels through PortTask<Boolean> and is unboxed on return.
		return executeOnPort(port, handler -> authenticate(handler, serialNumber).getHardwareOptionsMfg());
	}

	/**
	 * The reader tunnel must be open. The argument is the port.
	 */
	@Override
	public void suspendAutonomousMode(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		// Runs through executeCardCommand, so reader exceptions reach the caller unwrapped and the
		// port is closed afterwards, as for the card commands below.
		executeCardCommand(port, HIDReaderService::suspendAutonoumousMode);
	}

	@Override
	public void executeHfFieldOff(final String portName)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(portName, HIDReaderService::executeHfFieldOff);
	}

	@Override
	public void scanFieldForCard(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(port, HIDReaderService::scanFieldForCard);
	}

	@Override
	public void processAdminCard(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(port, HIDReaderService::processAdminCard);
	}

	@Override
	public void processMediaCard(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(port, HIDReaderService::processMediaCard);
	}

	@Override
	public void processMKYDMobileCard(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(port, HIDReaderService::processMKYDMobileCard);
	}

	@Override
	public void processResetSAM(final String port)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		executeCardCommand(port, HIDReaderService::processResetSAM);
	}

	/**
	 * Builds the R3 commands on the handler and checks that the lock is the one with serialNumber.
	 */
	private R3ApplicationCommands authenticate(CommunicationHandler handler, String serialNumber)
			throws DeviceMgmtServiceException, CommunicationException, R3CommandsException, AbortedException {
		R3ApplicationCommands appCommands = LockCommunicationServiceFactory.createR3ApplicationCommandsInstance(handler);
		String lockSerialNumber = readLockSerialNumber(appCommands);
		// The comparison is exact and case-sensitive, and a null expected number never matches;
		// the message names both numbers and the port.
		if (!lockSerialNumber.equals(serialNumber)) {
			throw new DeviceMgmtServiceException(String.format("Serial number mismatch: expected %1$s, the lock on port %2$s reports %3$s",
					serialNumber, handler.getPort().getPortName(), lockSerialNumber), DeviceMgmtServiceException.TYPE_SERIAL_NUMBER_MISMATCH);
		}
		return appCommands;
	}

	/**
	 * The internal serial number, or the external one when the lock has none.
	 */
	private String readLockSerialNumber(R3ApplicationCommands appCommands)
			throws CommunicationException, R3CommandsException, AbortedException {
		// StringUtils.isEmpty treats null and the empty string alike, so either one triggers a
		// second query for the external number.
		String serialNumber = appCommands.getSerialNumber(true);
		if (StringUtils.isEmpty(serialNumber)) {
			serialNumber = appCommands.getSerialNumber(false);
		}
		return serialNumber;
	}

	private void notifyStatus(ConfigurationStatus status) {
		// The status's description text, not the enum itself, goes through the fan-out observer.
		statusObserver.notifyStatus(status.getDescription());
	}

	/**
	 * Opens the port, runs the task and closes the port again, also when the task fails.
	 */
	private <T> T executeOnPort(String portName, PortTask<T> task) throws DeviceMgmtServiceException {
		// Opened outside the try: when opening fails there is nothing to close, and the exception
		// from getOpenedSerialPort reaches the caller.
		CommunicationHandler handler = openHandler(portName);
		try {
			// execute has already wrapped any failure before the finally block closes the port.
			return execute(handler, task);
		} finally {
			closeHandler(handler);
		}
	}

	/**
	 * Runs the task and reports its failure as DeviceMgmtServiceException, typed by the cause.
	 */
	private <T> T execute(CommunicationHandler handler, PortTask<T> task) throws DeviceMgmtServiceException {
		try {
			// Each listed type is wrapped with itself as the cause; unchecked exceptions and a
			// DeviceMgmtServiceException thrown by the task are not caught and leave unchanged.
			return task.run(handler);
		} catch (R3CommandsException e) {
			throw new DeviceMgmtServiceException(e);
		} catch (CommunicationException e) {
			throw new DeviceMgmtServiceException(e);
		} catch (AbortedException e) {
			throw new DeviceMgmtServiceException(e);
		} catch (ValidationException e) {
			throw new DeviceMgmtServiceException(e);
		} catch (HidReaderServiceException | IOException e) {
			throw new DeviceMgmtServiceException(e);
		}
	}

	/**
	 * Reader exceptions from the card commands reach the caller unchanged.
	 */
	private void executeCardCommand(String portName, CardTask task)
			throws DeviceMgmtServiceException, HidReaderServiceException, CardConfigurationCommandException {
		CommunicationHandler handler = openHandler(portName);
		try {
			// A fresh reader service is built for each command on the handler just opened.
			task.run(new HIDReaderService(handler));
		} finally {
			closeHandler(handler);
		}
	}

	private CommunicationHandler openHandler(String portName) throws DeviceMgmtServiceException {
		return LockCommunicationServiceFactory.createSerialPortCommunicationHandlerInstance(getOpenedSerialPort(portName));
	}

	/**
	 * Closes the handler's current port, which some services replace by reopening. A failure to
	 * close is only logged, so it does not hide the result of the operation.
	 */
	private void closeHandler(CommunicationHandler handler) {
		// The isOpened check keeps an already closed port from being handed back to the pool.
		SerialPort port = handler.getPort();
		try {
			if (port.isOpened()) {
				SerialPortObjectPool.INSTANCE.closedPort(port);
			}
		} catch (SerialPortException e) {
			LOGGER.warn("Unable to close port {}", port.getPortName(), e);
		}
	}

	/**
	 * A port held by another program gives TYPE_PORT_BUSY, any other failure TYPE_OPEN_PORT.
	 */
	private DeviceMgmtServiceException openPortException(String portName, SerialPortException e) {
		// Only the busy type is mapped specially; the raw jssc exception type appears in the
		// message in both cases.
		String type = SerialPortException.TYPE_PORT_BUSY.equals(e.getExceptionType()) ? DeviceMgmtServiceException.TYPE_PORT_BUSY
				: DeviceMgmtServiceException.TYPE_OPEN_PORT;
		return new DeviceMgmtServiceException(String.format("Unable to open port %1$s: %2$s", portName, e.getExceptionType()), type);
	}
}
