package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.generated.Gainspan1500ReturnedError;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.UpdateStep;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.RadioFirmwareUpgradeStatus;

import java.io.File;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the GainSpan radio firmware upgrade as a sequence of external tool commands over a serial
 * port and reports each step to a ProgressObserver.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);
    private static final String SEPARATOR = File.separator;

    /**
     * Removes the two fixed-name copies that prepareGainSpan2011UpgradeCommand places in the
     * program data directory.
     */
    private void deleteTempFilesFromProgramDataDirectory()
    {
	String tempFile = LCTUtils.getLctProgramDataDirectoryLocation();
	LCTUtils.deleteFile(tempFile + File.separator + "gs2000_SingleImage.bin");
	LCTUtils.deleteFile(tempFile + File.separator + "superblock.bin");
    }

    /**
     * The images are copied under fixed names, and the command refers to them only by those bare
     * names, so the copy targets and the arguments must stay in step.
     */
    private String[] prepareGainSpan2011UpgradeCommand(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
	    String comportNumber) {
	String[] commandArray = new String[9];
	String programDataDirLocation = LCTUtils.getLctProgramDataDirectoryLocation();
	LCTUtils.copyFile(gainspanFirmwareUpdateFile.getSingleImageFileName(),
		programDataDirLocation + File.separator + "gs2000_SingleImage.bin");
	LCTUtils.copyFile(gainspanFirmwareUpdateFile.getSuperblockFileName(),
		programDataDirLocation + File.separator + "superblock.bin");
	int position = 0;
	commandArray[position++] = gainspanFirmwareUpdateFile.getFlashProgramFile();
	commandArray[position++] = "-c1";
	commandArray[position++] = "-n1";
	commandArray[position++] = "-1";
	commandArray[position++] = "gs2000_SingleImage.bin";
	commandArray[position++] = "-2";
	commandArray[position++] = "superblock.bin";
	commandArray[position++] = "-S" + comportNumber;
	// This is the ninth and last slot (index 8), so position is not advanced; adding an argument
	// means enlarging the array.
	commandArray[position] = "-v";
	return commandArray;
    }

    /**
     * Walks UpdateStep states until Completed and returns the error for the first command whose
     * exit code does not match. gs_flashprogram calls are expected to exit with 8; FC, gs_facdef,
     * gs_sfp and COPY are expected to exit with 0.
     */
    private Gainspan1500ReturnedError firmawareUpgrade(RadioFirmwareUpdateFile firmwareUpdateFile,
	    ProgressObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
	LOGGER.info("Firmaware Upgrade method functionality start...");
	String currentPath = firmwareUpdateFile.getCurrentFileFolderPath();

	/** GAINSPAN FIRMWARE COMMANDS **/
	String flashProgram = "\"" + currentPath + SEPARATOR + "gs_flashprogram.exe" + "\"";
	String FacDef = currentPath + SEPARATOR + "gs_facdef.exe";
	String SFP = currentPath + SEPARATOR + "gs_sfp.exe";
	/** GET COM PORT NUMBER **/
	String comportNumber = firmwareUpdateFile.getPortNumber().substring(3,
		firmwareUpdateFile.getPortNumber().length());
	String strMAC = "";
	UpdateStep updateStep = UpdateStep.CheckMacAddress;
	String fileName = flashProgram;
	int exitCode = 0;
	String command = "";
	int exitValueZero = 0;
	int exitValueEight = 8;
	// Only Completed ends the loop, so every case must set the next step or return. The default
	// case leaves updateStep unchanged.
	do {
	    switch (updateStep) {
	    case CheckMacAddress:
		LOGGER.info(RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.getDescription());
		observer.notifyProgress(
			getStatus(RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.getDescription()),
			RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.ordinal());
		/** CHECK MAC ADDRESS AT 0x801F802 ADDRESS **/
		command = fileName + " dump 0x801f802 3 -f " + "\"" + firmwareUpdateFile.getMacIDx4x() + "\"" + " -S"
			+ comportNumber;
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		LOGGER.info("CHECKING_THE_MAC_ADDRESS : " + command + " exit code : " + exitCode);
		if (exitCode != 8) {
		    return Gainspan1500ReturnedError.MAC_CHECK;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.getDescription());
		observer.notifyProgress(
			getStatus(RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.getDescription()),
			RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.ordinal());
		/** COMPARING FC **/
		command = "FC " + "\"" + firmwareUpdateFile.getMacIDx4x() + ".bin" + "\"" + " " + "\""
			+ firmwareUpdateFile.getMacIDvalid() + "\"" + " /C";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("COMPARING_MAC_WITH_VALID_FORMAT : " + command + " exit code : " + exitCode);
		// Falls back to macIDx4x.bin in the same folder as the valid file, e.g. "C:\d\valid.bin"
		// gives "C:\d\macIDx4x.bin". With no backslash, lastIndexOf returns -1, so the bare name
		// is used.
		if (exitCode != 0) {
		    String validMacId = firmwareUpdateFile.getMacIDvalid();
		    String macIdx4xFileUrl = validMacId.substring(0, validMacId.lastIndexOf("\\") + 1) + "macIDx4x.bin";
		    command = "FC " + "\"" + macIdx4xFileUrl + "\"" + " " + "\"" + firmwareUpdateFile.getMacIDvalid()
			    + "\"" + " /C";
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		}
		// The x4x location did not match, so the 3 bytes at 0x801e802 (x3x) are tried next.
		if (exitCode != 0) {
		    command = fileName + " dump 0x801e802 3 -f " + "\"" + firmwareUpdateFile.getMacIDx3x() + "\"" + " -S"
			    + comportNumber;
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);

		    if (exitCode != 8) {
			return Gainspan1500ReturnedError.MACATX3X_INCORRECT;
		    }
		    command = "FC " + "\"" + firmwareUpdateFile.getMacIDx3x() + ".bin" + "\"" + " " + "\""
			    + firmwareUpdateFile.getMacIDvalid() + "\"" + " /C";
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		    // Neither location holds a MAC in valid format, so the blocks are erased and the MAC
		    // is programmed.
		    if (exitCode != 0) {
			LOGGER.info(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.getDescription());
			observer.notifyProgress(
				getStatus(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.getDescription()),
				getProgress(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.ordinal()));
			/** ERASE FLASHBLOCKS **/
			command = fileName + " -e0 -e1 -ew" + " -S" + comportNumber + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
			if (exitCode != 8) {
			    return Gainspan1500ReturnedError.FLASHBLOCK_ERASING;
			}
			strMAC = strMAC.trim();
			if (strMAC == null || strMAC.length() < 1) {
			    return Gainspan1500ReturnedError.MAC_IMPROPER_FORMATING;
			}
			/** PROGRAMMING THE MACX4X **/
			command = fileName + " -S" + comportNumber + " -G4 -m " + strMAC + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
			if (exitCode != 8) {
			    return Gainspan1500ReturnedError.MACX4X_PROGRAMMING;
			}
			// Re-runs the whole MAC check so the newly programmed address goes through the same
			// comparison.
			updateStep = UpdateStep.CheckMacAddress;
			break;
		    } else {
			LOGGER.info(RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.getDescription());
			observer.notifyProgress(
				RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.getDescription(),
				getProgress(RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.ordinal()));
			/** TRANSFER X3X MAC TO BINARY FILE **/
			command = fileName + " dump 0x801e800 8 -f " + "\"" + firmwareUpdateFile.getMacID() + "\""
				+ " -S" + comportNumber + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
			if (exitCode != 8) {
			    return Gainspan1500ReturnedError.MACX3XBAD_TRANSFERRING;
			}
		    }
		} else {
		    /** DUMPING MAC TO A BINARY FILE **/
		    command = fileName + " dump 0x801f800 8 -f " + "\"" + firmwareUpdateFile.getMacID() + "\"" + " -S"
			    + comportNumber + " -v";
		    LOGGER.info(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.getDescription()
			    + firmwareUpdateFile.getMacID());
		    observer.notifyProgress(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.getDescription(),
			    getProgress(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.ordinal()));
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		    LOGGER.info("DUMPING_MAC_TO : " + command + " exit code : " + exitCode);
		    if (exitCode != 8) {
			return Gainspan1500ReturnedError.MACATX4X_INCORRECT;
		    }
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.getDescription()
			+ firmwareUpdateFile.getFacDefTxt());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.ordinal()));
		/** STORING MAC ADDRESS IN FACDEF.TXT **/
		fileName = FacDef;
		command = fileName + " " + "\"" + firmwareUpdateFile.getFacDefTxt() + "\"" + " " + "\""
			+ firmwareUpdateFile.getFacDflttemp() + "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("STORING_MAC_ADDRESS_IN : " + command + " exit code : " + exitCode);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACIDA_STORING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.ordinal()));
		/** COPYING MAC ADDRESS **/
		command = "CMD /c COPY /b " + "\"" + firmwareUpdateFile.getMacID() + ".bin" + "\"" + " + " + "\""
			+ firmwareUpdateFile.getFacDflttemp() + "\"" + " " + "\"" + firmwareUpdateFile.getFacDflt() + "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("COPYING_MAC_ADDRESS : " + command + " exit code : " + exitCode);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACID_COPYING;
		}
		updateStep = UpdateStep.EraseAppAndWlan;
		break;
	    case EraseAppAndWlan:
		LOGGER.info(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.ordinal()));
		/** ERASING APP0 , APP1 , WLAN FW **/
		fileName = flashProgram;
		command = fileName + " -e0 -e1 -ew" + " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		if (exitCode != 8) {
		    return Gainspan1500ReturnedError.APP_ERASING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.ordinal()));
		/** PROGRAMMING RECOVERY FW **/
		command = fileName + " -w " + "\"" + firmwareUpdateFile.getGsRecoveryfile() + "\"" + " -S" + comportNumber
			+ " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		if (exitCode != 8) {
		    return Gainspan1500ReturnedError.WLAN_ERASING;
		}
		updateStep = UpdateStep.EraseExternalFlash;
		break;
	    case EraseExternalFlash:
		LOGGER.info(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.ordinal()));
		/** Switch GS1500 to Run Mode **/
		switchToOperatingMode(NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false, observer);
		LOGGER.info(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.ordinal()));
		/** Erasing External Flash **/
		fileName = SFP;
		command = fileName + " sfe" + " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.EXTERNAL_FLASH_ERASING;
		}
		updateStep = UpdateStep.ProgramExternalFlash;
		break;
	    case ProgramExternalFlash:
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.ordinal()));
		/** PROGRAMMING THE APPLICATION IN EXTERNAL FLASH **/
		command = fileName + " sfw -f " + "\"" + firmwareUpdateFile.getSfInfo() + "\"" + " 0x0000 -S"
			+ comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);

		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.EXTERNAL_FLASH_PROGRAM;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.ordinal()));
		/** PROGRAMMING MAC BLOCK **/
		command = fileName + " sfw -f " + "\"" + firmwareUpdateFile.getMacBlock() + "\"" + " 0x150000 -S"
			+ comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);

		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACBLOCK_PROGRAMMING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.ordinal()));
		updateStep = UpdateStep.ProgramFirmwareGS_1500Rel;
		break;
	    case ProgramFirmwareGS_1500Rel:
		LOGGER.info(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.ordinal()));
		/** Switch GS1500 to Programmable Mode **/
		switchToOperatingMode(NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE, false, observer);
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.ordinal()));
		/** PROGRAMMING 1500REL& APP1& APP2 **/
		fileName = flashProgram;
		// Writes the release image with -w, app1 with -0 and app2 with -1 in a single invocation.
		command = fileName + " -w " + "\"" + firmwareUpdateFile.getGsRelease() + "\"" + " -0 " + "\""
			+ firmwareUpdateFile.getGsApp1() + "\"" + " -1 " + "\"" + firmwareUpdateFile.getGsApp2() + "\""
			+ " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		if (exitCode != 8) {
		    return Gainspan1500ReturnedError.GS_1500REL_PROGRAMMING;
		}
		updateStep = UpdateStep.RestoreMacAddress;
		break;
	    case RestoreMacAddress:
		LOGGER.info(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.ordinal()));
		/** RESTORING MAC ADDRESS **/
		fileName = flashProgram;
		// Writes the combined MAC and facdef file back at 0x0801F800, the area dumped before the
		// erase. This restores the MAC that the erase removed.
		command = fileName + " -S" + comportNumber + " -a 0x0801F800:" + "\"" + firmwareUpdateFile.getFacDflt()
			+ "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueEight);
		if (exitCode != 8) {
		    return Gainspan1500ReturnedError.MACADDRESS_RESTORING;
		}
		updateStep = UpdateStep.Completed;
		break;
	    default:
		break;
	    }
	} while (!(updateStep == UpdateStep.Completed));
	LOGGER.info("firmawareUpgrade method functionality end...");
	return Gainspan1500ReturnedError.NOERRORS;
    }
}
