package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.ProgramMode;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.generated.Gainspan2011ReturnedError;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueEmpty;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.GainspanFirmwareUpgradeStatus;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.RadioFirmwareUpgradeStatus;

import java.io.File;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives the Gainspan radio through net-comm config commands: baud-rate switching over a tunnel
 * and the 2011 firmware upgrade through external tools.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

	private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);
	/**
	 * Platform-dependent separator used to build the firmware file paths below.
	 */
	private static final String SEPARATOR = File.separator;

	/**
	 *
	 * Ends NetCommand Configuration
	 *
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeEndConfigCommand() throws CommunicationException, AbortedException, R3CommandsException {

		// This is the only helper that starts its own session. The others expect the caller to
		// have called beginSession first.
		beginSession();

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add EndConfig to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("could not de-ATTACH radio", e);
		}

		 // Every helper waits the same fixed delay after its command before returning.
		 initializationDelay(50);
		LOGGER.info("NetCommand  :  {} ",NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG);
	}

	/**
	 * Executes the basic network command  NETCOMMBEGINMODE_NOATTACH
	 *
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeBeginModeNOAttachCommand() throws CommunicationException, AbortedException, R3CommandsException {

		// No beginSession here; callers start the session before this command.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add BeginMode to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG,NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Network Device : Failed to NoAttach command", e);
		}

		initializationDelay(50);
		LOGGER.info("NetCommand  :  {} ",NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH);
	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecficPowerEnableCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add power enable to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERENABLE.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {

			throw new R3CommandsException("Could not Power ON the Radio", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERENABLE);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecficPowerDisableCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add power disable to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {

			throw new R3CommandsException("Could not Power OFF the Radio", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificBaudrate115200Command() throws CommunicationException, AbortedException,
			R3CommandsException {

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Baud Rate parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not Set Baud Rate : " + NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200, e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificBaudrate9600Command() throws CommunicationException, AbortedException,
			R3CommandsException {

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Baud Rate parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not Set Baud Rate : " + NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600, e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificGSPgmModeCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Gainspan specific program mode parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICESPECIFIC,NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not set PGM mode", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ", NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE);

	}

	/**
	 * Switches baudrates to 9600/115,200.
	 *
	 * @param reverse
	 * @param observer
	 * @param configurationObserver
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */

	public final void switchFrom9600To115200(Boolean reverse, ProgressObserver observer,  ConfigurationStatusObserver configurationObserver)
			throws R3CommandsException, CommunicationException, AbortedException {

		try {
			LOGGER.info("switchFrom9600To115200 method functionality start...");
			communicationHandler.openPort();

			// Starts at 9600, and each later setBaudrate keeps it matching the rate the radio was
			// just told to use. closeExternalTunnel receives this object, so that order matters.
			GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();

			beginSession();
			executeBeginModeAttachCommand();

			beginSession();
			// false switches 9600 to 115200 and true reverses it. A null Boolean throws
			// NullPointerException when unboxed.
			if (!reverse) {
				LOGGER.info(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600.getDescription());
				notifyRadioProgress(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate9600Command();
			} else {
				LOGGER.info(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200.getDescription());
				notifyRadioProgress(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate115200Command();
			}
			boolean bypassAtResponse = false;
			// Both tunnel flags are OR-ed into one bit mask, and the same mask is used for every
			// open and close below.
			int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                    | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value();
			LOGGER.info("switchFrom9600To115200 first tunnel execute start");
			try {
			    notifyStatus("Opening the tunnel in run mode..", configurationObserver);
				openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE,
						bypassAtResponse);
			} catch (R3CommandsException e) {
			    notifyStatus("Closing the tunnel in run mode...", configurationObserver);
				closeExternalTunnel(gainspanTunnelMode, mode);
				throw new R3CommandsException(e);
			}
			LOGGER.info("switchFrom9600To115200 first tunnel execute success");
			if (!reverse) {
				LOGGER.info("switchFrom9600To115200: Changing baudrates to 115,200......");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_115_200.getDescription(), configurationObserver);
				setBaudRate("115200");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_115200);
			} else {
				LOGGER.info("switchFrom9600To115200: Changing baudrates to 9600......");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_9600.getDescription(), configurationObserver);
				setBaudRate("9600");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
			}
            notifyStatus("Closing the tunnel in run mode...", configurationObserver);
			closeExternalTunnel(gainspanTunnelMode, mode);
			initializationDelay(50);
			// A fresh session is needed because the tunnel was just closed. The next baud command
			// sets the link to the new rate before the tunnel is reopened.
			beginSession();

			if (!reverse) {
			    LOGGER.info("@115,200...");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_115_200.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate115200Command();
			} else {
			    LOGGER.info("@ @9600.....");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_9600.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate9600Command();
			}
			LOGGER.info("switchFrom9600To115200 second tunnel execute start");
			try {
				openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE,
						bypassAtResponse);
			} catch (R3CommandsException e) {
				closeExternalTunnel(gainspanTunnelMode, mode);
				throw new R3CommandsException(e);
			}

			LOGGER.info("switchFrom9600To115200 second tunnel execute success");
			// This second pass runs over the tunnel opened at the new rate and is reported as
			// SAVING_PROFILE.
			if (!reverse) {
				notifyRadioProgress(RadioFirmwareUpgradeStatus.SAVING_PROFILE, observer);
				setBaudRate("115200");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_115200);
			} else {
				notifyRadioProgress(RadioFirmwareUpgradeStatus.SAVING_PROFILE, observer);
				setBaudRate("9600");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
			}

			closeExternalTunnel(gainspanTunnelMode, mode);
			initializationDelay(50);
			// The port is reopened before EndConfig. executeEndConfigCommand starts its own
			// session on it.
			communicationHandler.closePort();
			communicationHandler.openPort();
			try {
				executeEndConfigCommand();
			} catch (R3CommandsException e) {
				throw new R3CommandsException("Switching Baud: Error with EndSession command ", e);
			}
		} finally {
			// Closes the port on every exit, including the reopen at line 333 on success.
			communicationHandler.closePort();
		}
		// Logged only when no exception escaped.
		LOGGER.info("NetCommand  :  {} ",NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG);
		LOGGER.info("switchFrom9600To115200 method functionality end...");

	}

	private void notifyRadioProgress(RadioFirmwareUpgradeStatus firmwareUpgradeStatus, ProgressObserver observer) {
		if (observer != null) {
			// Progress is derived from the status ordinal, so reordering
			// RadioFirmwareUpgradeStatus constants shifts the reported percentage.
			observer.notifyProgress(firmwareUpgradeStatus.getDescription(), getProgress(firmwareUpgradeStatus.ordinal()));
		}
	}

	/**
	 * Get the gainspan tunnel mode object
	 *
	 * @return the gainspanTunnelMode
	 */
	private GainspanTunnelModeSettings getGainspanTunnelModeObject() {
		GainspanTunnelModeSettings gainspanTunnelMode = new GainspanTunnelModeSettings();
		gainspanTunnelMode.setBypassAtCommand(false);
		gainspanTunnelMode.setFlowControl(false);
		gainspanTunnelMode.setProgramMode(ProgramMode.PROGRAM);
		gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
		return gainspanTunnelMode;
	}

	/**
	 * Get Radio Firmware File
	 * @param firmwareUpdateFile
	 * @return RadioFirmwareUpdateFile
	 */
	private RadioFirmwareUpdateFile getRadioFirmwareFile(RadioFirmwareUpdateFile firmwareUpdateFile) {

		// Fills in the derived file paths on the same object and returns it. No new instance is
		// created.
		String currentPath = firmwareUpdateFile.getCurrentFileFolderPath();
		String tempLocation = firmwareUpdateFile.getTempFileLocation();
		String gs15000Recovery = firmwareUpdateFile.getGsRecoveryfile();
		String s15000Rel = firmwareUpdateFile.getGsRelease();
		String s2wApp1 = firmwareUpdateFile.getGsApp1();
		String s2wApp2 = firmwareUpdateFile.getGsApp2();

		LOGGER.info("GS1500 Temp File Location :  {} ", tempLocation);

		// Files read from the current folder: "fw" gives "fw" + separator + "web_image.bin". A
		// null folder path becomes the text "null" in the result.
		String webImg = currentPath + SEPARATOR + "web_image.bin";
		String macBlock = currentPath + SEPARATOR + "macblock.bin";
		String macIDvalid = currentPath + SEPARATOR + "macIDvalid.bin";
		String sfInfo = currentPath + SEPARATOR + "sf_info.bin";
		String facDefTxt = currentPath + SEPARATOR + "facDef.txt";

		// Working files are placed under the temp location rather than the current folder.
		String facDflt = tempLocation + SEPARATOR + "facDflt.bin";
		String facDflttemp = tempLocation + SEPARATOR + "facDflttemp.bin";
		String macID = tempLocation + SEPARATOR + "macID.bin";
		String macIDx4x = tempLocation + SEPARATOR +  "macIDx4x.bin";
		String macIDx3x = tempLocation + SEPARATOR +  "macIDx3x.bin";

		firmwareUpdateFile.setWebImg(webImg);
		firmwareUpdateFile.setMacBlock(macBlock);
		firmwareUpdateFile.setMacIDvalid(macIDvalid);
		firmwareUpdateFile.setSfInfo(sfInfo);
		firmwareUpdateFile.setFacDefTxt(facDefTxt);
		firmwareUpdateFile.setFacDflt(facDflt);
		firmwareUpdateFile.setFacDflttemp(facDflttemp);
		firmwareUpdateFile.setMacID(macID);
		firmwareUpdateFile.setMacIDx4x(macIDx4x);
		firmwareUpdateFile.setMacIDx3x(macIDx3x);
		firmwareUpdateFile.setCurrentFileFolderPath(currentPath);

		firmwareUpdateFile.setGsRelease(s15000Rel);
		firmwareUpdateFile.setGsRecoveryfile(gs15000Recovery);
		firmwareUpdateFile.setGsApp1(s2wApp1);
		firmwareUpdateFile.setGsApp2(s2wApp2);

		return  firmwareUpdateFile;

	}

	/**
	 * Erases the flash and uploads the Gainspan 2011 firmware, retrying each step
	 * @param gainspanFirmwareUpdateFile
	 * @param observer
	 * @return Gainspan2011ReturnedError
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	private Gainspan2011ReturnedError gainspan2011Upgrade(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,  ProgressObserver observer)
			throws R3CommandsException, CommunicationException, AbortedException{
		// Starts at -1 so that a retry count of zero or less, which skips the loop, still ends in
		// FLASH_ERASE.
		int exitValue = -1;
		int count;
		// Drops the first three characters of the port name and keeps the rest, so "COM12" gives
		// "12". A port name shorter than three characters throws StringIndexOutOfBoundsException
		// before any step runs.
		String comportNumber = gainspanFirmwareUpdateFile.getPortNumber().substring(3,gainspanFirmwareUpdateFile.getPortNumber().length());
		String command = "";

			// Erasing Flash
			LOGGER.info(GainspanFirmwareUpgradeStatus.ERASING_FLASH.getDescription());
			// Unlike notifyRadioProgress, this method does not check for a null observer. The
			// progress value is the status ordinal, so reordering GainspanFirmwareUpgradeStatus
			// changes the reported progress.
			observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.ERASING_FLASH.getDescription()),
					GainspanFirmwareUpgradeStatus.ERASING_FLASH.ordinal());
			command = "\"" + gainspanFirmwareUpdateFile.getFlashProgramFile() + "\"" + " -E 0x00000 0x400000 -S" + comportNumber + " -v";
			count = LctConfiguration.getGainspanUpgardeRetryCount();
			// Runs the erase at most retry-count times, waiting between attempts. An abort during
			// the wait is turned into FLASH_ERASE instead of propagating AbortedException.
			while (count > 0) {
				exitValue = LCTUtils.executeGainspanCommands(command, 0);
				if (exitValue == 0) {
					break;
				}
				try {
					initializationDelay(CommunicationSettings.INSTANCE.getGainspanUpgardeWaitTimeBetweenRetries());
					count--;
				} catch (AbortedException e) {
					return Gainspan2011ReturnedError.FLASH_ERASE;
				}
			}
			if(exitValue != 0){
				// failed
				return Gainspan2011ReturnedError.FLASH_ERASE;
			}
			// flash Gainspan
			count = LctConfiguration.getGainspanUpgardeRetryCount();
			// Reset so that a successful erase result does not count as a successful upload when
			// the upload loop never runs.
			exitValue = -1;
			command = "";
			LOGGER.info(GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.getDescription());
			observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.getDescription()),
					GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.ordinal());
			// The command is built once and reused unchanged for every retry.
			String[] firmwareuploadCmd = prepareGainSpan2011UpgradeCommand(gainspanFirmwareUpdateFile, comportNumber);
			while (count > 0) {
				exitValue = LCTUtils.executeWithWorkingDirectory(firmwareuploadCmd, 0);

				if (exitValue == 0) {
					break;
				}
				try {
					initializationDelay(CommunicationSettings.INSTANCE.getGainspanUpgardeWaitTimeBetweenRetries());
					count--;
				} catch (AbortedException e) {
					// Temp files are removed on every exit from the upload phase (abort, failure
					// or success), but not when the erase step fails.
					deleteTempFilesFromProgramDataDirectory();
					return Gainspan2011ReturnedError.GAINSPAN_FIRMWARE_UPGRADE_ERROR;
				}
			}
			if(exitValue != 0){
				// failed
				deleteTempFilesFromProgramDataDirectory();
				return Gainspan2011ReturnedError.GAINSPAN_FIRMWARE_UPGRADE_ERROR;
			}

			deleteTempFilesFromProgramDataDirectory();
			LOGGER.info("Gainspan V5 Upgrade method functionality end...");

		return Gainspan2011ReturnedError.NOERRORS;
	}

}
