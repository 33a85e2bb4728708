/*
 * Drives a lock controller over a CommunicationHandler. Each public operation builds a command
 * object, opens the exchange with a full or quick handshake, and sends it through inherited
 * helpers that wait for an OK, an early ack or a data reply. Many configuration writes, and
 * getDescription, consult the FirmwareVersion set by setFirmwareVersionObj and send nothing when
 * it is null or lacks the item. Firmware upgrade, NVRAM reset and battery check instead pick their
 * path from a version string. Bulk reads split raw reply bytes into frames in
 * prepareResponseCommandsList, which also raises the endOfFile flag that ends the NVRAM dump loop.
 * Firmware upgrade changes the handler's wait time and failure limit and resets both in a finally
 * block, while the dump and log reads switch early ack off before sending.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.SystemConfigurations;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandAlarmConfig;
import com.assaabloy.lct.device.r3.command.CommandClearNvram;
import com.assaabloy.lct.device.r3.command.CommandClearNvramWithExtendedOptions;
import com.assaabloy.lct.device.r3.command.CommandDeleteUsers;
import com.assaabloy.lct.device.r3.command.CommandGetConfig;
import com.assaabloy.lct.device.r3.command.CommandHandshake;
import com.assaabloy.lct.device.r3.command.CommandKillSession;
import com.assaabloy.lct.device.r3.command.CommandMfgCommand;
import com.assaabloy.lct.device.r3.command.CommandQuerySerialNumber;
import com.assaabloy.lct.device.r3.command.CommandQueryVersion;
import com.assaabloy.lct.device.r3.command.CommandReset;
import com.assaabloy.lct.device.r3.command.CommandSetConfig;
import com.assaabloy.lct.device.r3.command.CommandSetDateTime;
import com.assaabloy.lct.device.r3.command.CommandSetSystemConfig;
import com.assaabloy.lct.device.r3.command.CommandSystemInfo;
import com.assaabloy.lct.device.r3.command.CommandUsageLogDump;
import com.assaabloy.lct.device.r3.command.mfg.CommandDumpNVRAM;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandBatteryCheck;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandCSCReaderPower;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandGetLockState;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandGetRawADCData;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandSetCryptKey;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandSetSerialNumber;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.generated.DeleteUsers;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.ForceItem;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.generated.NvramDumpSelect;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.SystemConfigItem;
import com.assaabloy.lct.device.r3.generated.SystemInfo;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.generated.VersionType;
import com.assaabloy.lct.device.r3.model.Alarm;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValue;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueBoolean;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueHexString;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueShort;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueString;
import com.assaabloy.lct.device.r3.queryfield.MfgRawVoltageDataFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.BoardType;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ValidationUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class R3ApplicationCommandsImpl extends BaseApplicationCommandsImpl implements R3ApplicationCommands {
    private static final Logger LOGGER = LoggerFactory.getLogger(R3ApplicationCommandsImpl.class);
    /**
     * Capability description used by the feature-gated setters and by getDescription; while it is
     * null, each of those methods sends nothing and returns without error. upgradeDeviceFirmware,
     * resetNvram and performBatteryCheck ignore it and build their own local FirmwareVersion from
     * a version string.
     */
    private FirmwareVersion firmwareVersionObj = null;
    /**
     * Shared between retrieveNvramDump and prepareResponseCommandsList: the parser sets it to true
     * when it sees the end marker frame, and the dump resets it to false before reading, so a
     * marker left over from an earlier retrieveUsageLogs or dump call does not end a new dump at
     * once.
     */
    private boolean endOfFile = false;
    
    public R3ApplicationCommandsImpl(CommunicationHandler communicationHandler) {
        super(communicationHandler);
    }
    
    @Override
    public void setFirmwareVersionObj(FirmwareVersion firmwareVersionObj) throws CommunicationException, R3CommandsException, AbortedException {
    	// Only stores the reference and sends no command, so every gated setter called afterwards
    	// uses the new capabilities.
    	this.firmwareVersionObj = firmwareVersionObj;
    }
    
    @Override
    public CommunicationHandler getCommunicationHandler() {
    	return this.communicationHandler;
    }
    
    @Override
    public String getSerialNumber(boolean isExtendedLicensed) throws CommunicationException,  R3CommandsException, AbortedException {
        // The full handshake runs outside the try, so a handshake failure propagates even in the
        // extended case; only an R3CommandsException from the serial query itself is turned into
        // an empty string.
        sendHandshake();
        if (isExtendedLicensed) {
        	try {
        		return executeForStringField(new CommandQuerySerialNumber(isExtendedLicensed), UpstreamCommand.UPSTREAMCOMMAND_QUERYSERIALNUMBER, UpstreamField.UPSTREAMFIELD_SERIALNUMBER);
        	} catch (R3CommandsException e) {
        		// A failed extended serial number query is treated as an empty serial number
        		return "";
        	}
        }
        else {
        	// In the non-extended path, any R3CommandsException from the query reaches the caller
        	// unchanged.
        	return executeForStringField(new CommandQuerySerialNumber(), UpstreamCommand.UPSTREAMCOMMAND_QUERYSERIALNUMBER, UpstreamField.UPSTREAMFIELD_SERIALNUMBER);
        }
    }
    
    @Override
    public String getFirmwareVersion() throws CommunicationException, R3CommandsException, AbortedException {
        // Uses the quick handshake variant rather than sendHandshake before the version query.
        sendQuickHandshake();
        return executeForStringField(new CommandQueryVersion(), UpstreamCommand.UPSTREAMCOMMAND_QUERYVERSION, UpstreamField.UPSTREAMFIELD_VERSION);
    }

    @Override
    public String getDescription() throws CommunicationException, R3CommandsException, AbortedException {
        String description = "";
        // Returns an empty string without contacting the lock when no firmware object is set or it
        // lacks the description item.
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg162LockDescription()) {
            // getCommandConfig is evaluated first as an argument, so its quick handshake goes out
            // before executeForStringConfig sends the query.
            description =executeForStringConfig(getCommandConfig(ConfigItem.CONFIGITEM_LOCKDESCRIPTION), UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
        }
        return description;
    }

    /**
     * Builds a one-item config query and sends a quick handshake as a side effect, so the returned
     * command has to be executed right after this call for the handshake to precede it.
     */
    private Command getCommandConfig(ConfigItem configItem) throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandGetConfig(Collections.singletonList(configItem));
        sendQuickHandshake();
        return command;

    }
    
    @Override
    public void setEncryptionKey(final byte[] encryptKey) throws CommunicationException, R3CommandsException, AbortedException {
        // The key bytes go straight into the manufacturing command; this method does no length or
        // content check on them.
        Command command = new CommandMfgCommand(new ManufacturingCommandSetCryptKey(encryptKey));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void configureAlarms(final List<Alarm> alarms) throws CommunicationException, R3CommandsException, AbortedException {
        // Each alarm is rebuilt by mapping its id's ordinal through AlarmID.intToEnum, so the id
        // enum of the input must line up by ordinal with AlarmID. An empty list still produces a
        // handshake and an alarm-config command with no entries.
        List<Alarm> alarmEnumList = new ArrayList<Alarm>(alarms.size());
        for (int i = 0; i < alarms.size(); i++) {
            alarmEnumList.add(new Alarm(AlarmID.intToEnum(alarms.get(i).getAlarmId().ordinal()), alarms.get(i).getAlarmMode()));
        }
        sendHandshake();
        sendCommandAndWaitForOk(new CommandAlarmConfig(alarmEnumList));
    }
    
    @Override
    public void setDate(Date date) throws CommunicationException, R3CommandsException, AbortedException {
        sendHandshake();
        sendCommandAndWaitForOk(new CommandSetDateTime(date));
    }

    @Override
    public void setDescription(final String description) throws CommunicationException, R3CommandsException,
    AbortedException {
        // Gated in the same way as getDescription: with no firmware object, or without support for
        // the item, the call is a no-op.
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg162LockDescription()) {
            Command command = new CommandSetConfig(new ConfigParameterValueString(ConfigItem.CONFIGITEM_LOCKDESCRIPTION, description));
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }

    @Override
    public void setProxAlwaysOn(final boolean isProxAlwaysOn) throws CommunicationException, R3CommandsException,
    AbortedException {
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemProxAlwaysOnSupported()) {
            Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PROX_ALWAYSON, isProxAlwaysOn));
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }

    @Override
    public void setAudibleAccess(final Boolean audibleAccess) throws CommunicationException,
            R3CommandsException, AbortedException {
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg168AudibleAccess()) {
            Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_AUDIBLE_ACCESS, audibleAccess));
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }

    @Override
    public void setRadioHouseKeeping(final Integer radioHouseKeeping) throws CommunicationException,
        R3CommandsException, AbortedException {
        // Not gated by firmware capability, so the byte-valued item is written on every call.
        Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_RADIO_HOUSEKEEPING, radioHouseKeeping));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void setEarlyAck(final Boolean earlyAck) throws CommunicationException,
            R3CommandsException, AbortedException {
        // Ungated. removeUsers and both dump readers call this method, and each call costs its own
        // handshake and command round trip.
        Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_EARLY_ACK, earlyAck));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void setRadioMode(final Boolean radioMode) throws
        CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_RADIO_MODE, radioMode));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void setRetryTimeouts(final Boolean retryTimeouts) throws
        CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_RETRY_ON_TIMEOUT, retryTimeouts));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void setSessionTimeouts(final Integer sessionTimeouts) throws
        CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_SESSION_TIMEOUT, sessionTimeouts));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }
    
    @Override
    public void setFailSecureMode(Boolean failSecureMode) throws
        CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_FAILOPENSECURE, failSecureMode));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public void setSentinel(Boolean stripProxSentinel, Boolean stripIClassSentinel, Boolean addSentinel) throws
        CommunicationException, R3CommandsException, AbortedException {
        List<ConfigParameterValue> configParameterValues = new ArrayList<ConfigParameterValue>(4);
        // Each of the three items is added only when the firmware supports it and its argument is
        // non-null, so passing null leaves that setting unchanged on the lock.
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg157Sentinel() && stripProxSentinel != null) {
            configParameterValues.add(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PROXSTRIPSENTINEL, stripProxSentinel));
        }
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg158IClassSentinel() && stripIClassSentinel != null) {
            configParameterValues.add(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_ICLASSPROXSTRIPSENTINEL, stripIClassSentinel));
        }
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg166Prox37Sentinel() && addSentinel != null) {
            configParameterValues.add(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PROX37ADDSENTINEL, addSentinel));
        }
        // When no item qualified, neither a handshake nor a command is sent.
        if (configParameterValues.size() > 0) {
            Command command = new CommandSetConfig(configParameterValues);
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }
    
    @Override
    public void upgradeDeviceFirmware(String firmwareFile, final ProgressObserver observer, String firmwareVersion) throws CommunicationException, R3CommandsException, AbortedException {
        // This local variable shadows the field, so the version type for this upgrade comes only
        // from the firmwareVersion string.
        FirmwareVersion firmwareVersionObj = FirmwareVersion.createFirmwareVersion(firmwareVersion);

    	// All packets are built from the file before any traffic, so a failure while building them
    	// happens before the handshake.
    	List<Command> commands = buildFirmwareDownloadCommands(firmwareFile);
    	int totalCommands = commands.size();

    	long upgradeStarttime = System.currentTimeMillis();

    	// do the handshake
    	sendHandshake();

    	// Legacy and other controllers read separate packet wait times from CommunicationSettings.
    	// The wait time is set after the handshake, so the handshake still runs with the previous
    	// value.
    	if (VersionType.LEGACY == firmwareVersionObj.getVersionType()) {
			LOGGER.info("Wait Time set for legacy controller is : " + CommunicationSettings.INSTANCE.getLegacyFirmwarePacketWaitTimeMilliSecs());
    		setWaitTime(CommunicationSettings.INSTANCE.getLegacyFirmwarePacketWaitTimeMilliSecs());
    	} else {
			LOGGER.info("Wait Time set for cx controller is : " + CommunicationSettings.INSTANCE.getCxFirmwarePacketWaitTimeMilliSecs());
    		setWaitTime(CommunicationSettings.INSTANCE.getCxFirmwarePacketWaitTimeMilliSecs());
    	}
    	
	    // Raises the handler's failure tolerance for the upgrade; the finally block sets it back
	    // to 5 whether the loop finishes or throws.
	    communicationHandler.setMaxFailureCount(20);
	    int i = 0;
    	try {
    		for (i = 0; i < totalCommands; i++) {
    			// Packets are sent strictly in order, each waiting for OK within the firmware
    			// update response delay. The first failure leaves the loop, and the remaining
    			// packets are not sent.
    			sendCommandAndWaitForOk(commands.get(i), CommunicationSettings.INSTANCE.getFirmwareUpdateResponseDelay());
    			// Progress is reported after each acknowledged packet. With 5 packets, the last
    			// call reports "( 4 of 4 ) " and 1.0.
    			observer.notifyProgress(getStatus(i, totalCommands), getProgress(i, totalCommands));              
    		}
    	} finally {
    		LOGGER.info("Changed back Max Failure Count to 5");
    		communicationHandler.setMaxFailureCount(5);

    		// The bootloader pause sits in the finally block, so it also runs after a failed
    		// upgrade of a legacy controller.
    		if (VersionType.LEGACY == firmwareVersionObj.getVersionType()) {
    			try {
	    			// sleep for specified time for bootloader to finish to prevent unnecessary errors writing
	    			Thread.sleep(CommunicationSettings.INSTANCE.getLegacyFirmwareBootloaderWaitTimeMilliSecs());
	    		} catch (InterruptedException e) {
	    			LOGGER.info("Failed to sleep after upgrade is complete.");
	    		}
    		}

    		// The wait time is put back to the fixed value 50, not to the value that was in effect
    		// before the upgrade.
    		setWaitTime(50);
    	}

    	LOGGER.info("Time in upgradeDeviceFirmware R3Impl {}", System.currentTimeMillis() - upgradeStarttime);

    }

    private String getStatus(int commandNo, int totalCommands) {
        // Counts from zero against the last index: with 10 packets, index 3 gives "( 3 of 9 ) ".
        String status = "( " + (commandNo) + " of " + (totalCommands - 1) + " ) ";

        return status;
    }

    private double getProgress(int progress, int totalCommands) {
        // Uses the same zero-based scale as getStatus: index 3 of 10 packets gives 3 / 9, about
        // 0.333, and the last packet reaches 1.0.
        return (double)progress / (totalCommands - 1);
    }

    @Override
    public void setConfigItemReaderMode(final int cscReaderMode) throws CommunicationException, R3CommandsException, AbortedException {
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg159CsReaderMode()) {
            Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_CSCREADERMODE, cscReaderMode));
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }

    @Override
    public void setConfigItemForceOption(final ForceItem forceItem, final boolean powerState) throws CommunicationException, R3CommandsException, AbortedException {
        // This is a manufacturing command rather than a config write, so it is sent without
        // checking firmware capabilities.
        Command command = new CommandMfgCommand(new ManufacturingCommandCSCReaderPower(forceItem, powerState));
        LOGGER.info("set force option : " + forceItem + " with value : " + powerState);
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }

    @Override
    public byte[] readLockSwitchStates() throws CommunicationException, R3CommandsException, AbortedException {
    	long startTime = System.currentTimeMillis();
        // The handshake goes through execute with a fixed 2000 timeout instead of sendHandshake,
        // and its reply is not inspected.
        execute(new CommandHandshake(), 2000);
        Command command = new CommandMfgCommand(new ManufacturingCommandGetLockState());
        ResponseCommand response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
        LOGGER.info("Time in readLockSwitchStates R3Impl {}", System.currentTimeMillis() - startTime);
        // Returns the raw data of the manufacturing reply, or throws R3CommandsException if the
        // reply is not an MFG data reply carrying a NOTUSED field.
        return getMgCommandResponse(response);
    }

    @Override
    public void setConfigItemProxStripSentinel(boolean isHoneywellPlatform) throws CommunicationException, R3CommandsException, AbortedException {
        if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg157Sentinel()) {
            // The boolean argument is written directly as the prox strip-sentinel value, the same
            // item that setSentinel writes.
            Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PROXSTRIPSENTINEL,isHoneywellPlatform));
            sendHandshake();
            sendCommandAndWaitForOk(command);
        }
    }

    @Override
    public void resetNvram(NvramClearOptions options[], ConnectedLock lock, boolean waitForResponse) throws CommunicationException,
            R3CommandsException, AbortedException {
    	// A local version built from the lock's reported firmware string chooses between the
    	// legacy clear command and the extended-options form; the field is not consulted.
    	FirmwareVersion firmwareVersionObj = FirmwareVersion.createFirmwareVersion(lock.getFirmwareVersion());
    	
    	Command commandClearNvram;
    	if (VersionType.LEGACY == firmwareVersionObj.getVersionType()) {
    		commandClearNvram = new CommandClearNvram(options);
    	} else {
    		commandClearNvram = new CommandClearNvramWithExtendedOptions(options);
    	}
        sendHandshake();
        // Only an early acknowledgement is awaited here. Completion is checked below, and only
        // when waitForResponse is true.
        sendCommandAndWaitForEarlyAck(commandClearNvram);
        if (waitForResponse) {
            if (!BoardType.isCommWiFiUnit(lock.getOtherSerialNumber())) {
                LOGGER.debug("Verifying response for successful firmaware reset command ");
                /**
                 * Wait for the COMM unit to send its "Copyright" banner, which
                 * signifies a successful reset.
                 */
                if (!readTerminal(300000, "Copyright")) {
                    // If the banner is not seen before the timeout, the failure is reported with
                    // the ACK/NAK timeout response type.
                    throw new R3CommandsException("Unable to verify Nvram Reset", ResponseType.RESPONSETYPE_ACKNAKTIMEOUT);
                }
                /**
                 * Read any pending response
                 */
                readTerminal(5000, "");
            } else {
                /**
                 * Give delay of 15 sec for device to finish clearing nvram.
                 */
                initializationDelay(15000);
            }
        }
    }

    @Override
    public void addUsers(List<LockUser> lockUsers) throws CommunicationException, R3CommandsException, AbortedException {
        // A null or empty list sends nothing, not even a handshake. Otherwise one handshake covers
        // all users, and the first user that fails stops the rest from being sent.
        if (CollectionUtils.isNotEmpty(lockUsers)) {
        	sendHandshake();
            for (LockUser lockUser : lockUsers) {
                sendCommandAndWaitForOk(buildAddUserCommand(lockUser));
            }
        }
    }
    
    @Override
    public void removeUsers() throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandDeleteUsers(DeleteUsers.DELETEUSERS_ALL);
        // Early ack is disabled while deleting all users and enabled again afterwards
        setEarlyAck(false);
        sendHandshake();
        // Uses the dedicated delete-all timeout instead of the default response timeout.
        sendCommandAndWaitForOk(command, CommunicationSettings.INSTANCE.getDeleteAllUsersCommandTimeOut());
        // Re-enables early ack through setEarlyAck, which sends its own handshake and config
        // command.
        setEarlyAck(true);
    }

    private Date parseDateForLogs(String startDateString) {
        // Expects the two-digit-year pattern "yy/MM/dd HH:mm". On a ParseException it prints the
        // stack trace and returns the current time that was assigned before parsing.
        DateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm");
        Date startDate = new Date();
        try {
            startDate = df.parse(startDateString);
            String newDateString = df.format(startDate);
            System.out.println(newDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return startDate;
    }

	@Override
	public void setSerialNumber(String serialNumber) throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandMfgCommand(new ManufacturingCommandSetSerialNumber(serialNumber));
        sendHandshake();
        sendCommandAndWaitForOk(command);
	}

	@Override
	public MfgRawVoltageDataField performBatteryCheck(String firmwareVersion) throws CommunicationException, R3CommandsException, AbortedException {
    	// The version type, parsed from the passed string, picks the battery read path. Anything
    	// other than CURRENT or LEGACY throws UnsupportedOperationException before any command is
    	// sent.
    	FirmwareVersion firmwareVersionObj = FirmwareVersion.createFirmwareVersion(firmwareVersion);
    	
    	// Starts empty; the legacy path returns it unchanged when the lock does not reply with
    	// data.
    	MfgRawVoltageDataField mfgRawVoltageDataField = new MfgRawVoltageDataField();
    	if (firmwareVersionObj.getVersionType() == VersionType.CURRENT) {
    		//Battery check for Current lock(CX)
    		mfgRawVoltageDataField = getCurrentLockBatteryLevel(mfgRawVoltageDataField);
    	} else if (firmwareVersionObj.getVersionType() == VersionType.LEGACY) {
    		//Battery check for Legacy lock
    		mfgRawVoltageDataField = getLegacyLockBatteryLevel(mfgRawVoltageDataField);
    	} else {
    		throw new UnsupportedOperationException("Firmware version not supported.");
    	}
		return mfgRawVoltageDataField;
	}

	private MfgRawVoltageDataField getLegacyLockBatteryLevel(MfgRawVoltageDataField mfgRawVoltageDataField) throws CommunicationException, R3CommandsException, AbortedException {
		Command mfgCommand = new CommandMfgCommand(new ManufacturingCommandBatteryCheck());
        sendHandshake();
        // The battery check command is sent and acknowledged before the raw ADC data is requested,
        // and the two steps run in that order.
        sendCommandAndWaitForOk(mfgCommand);
        
        Command mfgGetADCCommand = new CommandMfgCommand(new ManufacturingCommandGetRawADCData());
		// The raw ADC request waits up to the lock timeout from CommunicationSettings.
		ResponseCommand response = execute(mfgGetADCCommand, CommunicationSettings.INSTANCE.getLockTimeout());
		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			ResponseCommandTypeHasdata hasDataCommand = (ResponseCommandTypeHasdata) response;
			// Every data field is parsed; if several arrive, the value parsed from the last one is
			// returned.
			for (UpstreamDataField dataField : hasDataCommand.getUpstreamDataFields()) {
				MfgRawVoltageDataFieldParser dataFieldParser = MfgRawVoltageDataFieldParser.parseRawVoltageData(dataField.getUpstreamData());
				mfgRawVoltageDataField = dataFieldParser.getValue();
			}
		}
		return mfgRawVoltageDataField;
	}

	/**
	 * Fills the three voltages with three separate config queries, each preceded by its own quick
	 * handshake from getCommandConfig. A failure on any one throws and leaves the remaining
	 * voltages unread.
	 */
	private MfgRawVoltageDataField getCurrentLockBatteryLevel(MfgRawVoltageDataField mfgRawVoltageDataField) throws CommunicationException, R3CommandsException, AbortedException {
		/* Battery check and Battery voltage */
			mfgRawVoltageDataField.setBatteryVoltage(getVoltageBatteryLevel());
			LOGGER.info("Battery voltage {} ",mfgRawVoltageDataField.getBatteryVoltage());
		/* Auxiliary Battery voltage */
            mfgRawVoltageDataField.setAuxiliaryPowerInput(getVolatgeAuxillaryLevel());
            LOGGER.info("Auxiliary voltage {} ",mfgRawVoltageDataField.getAuxiliaryPowerInput());
		/* Coin-cell battery voltage */
            mfgRawVoltageDataField.setVoltageCoinCell(getVoltageCoinCellLevel());
            LOGGER.info("coin-cell voltage {} ",mfgRawVoltageDataField.getVoltageCoinCell());
		return mfgRawVoltageDataField;
	}

	private double getVoltageCoinCellLevel()  throws CommunicationException, R3CommandsException, AbortedException {
		return executeForBatteryLevelDecimalValueConfig(getCommandConfig(ConfigItem.CONFIGITEM_VOLTAGE_COINCELL), UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
	}

	private double getVoltageBatteryLevel() throws CommunicationException, R3CommandsException, AbortedException {
		return executeForBatteryLevelDecimalValueConfig(getCommandConfig(ConfigItem.CONFIGITEM_VOLTAGE_BATTERIES), UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
	}

	private double getVolatgeAuxillaryLevel() throws CommunicationException, R3CommandsException, AbortedException {
		return executeForBatteryLevelDecimalValueConfig(getCommandConfig(ConfigItem.CONFIGITEM_VOLTAGE_AUXILIARY), UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
	}
	
	private double executeForBatteryLevelDecimalValueConfig(Command command, UpstreamCommand upstreamCommand)
			throws CommunicationException, R3CommandsException, AbortedException {
		// Both arguments must be non-null; ValidationUtil rejects null before any traffic.
		ValidationUtil.validateNotNull(command, "command can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");
		ResponseCommand response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			ResponseCommandTypeHasdata hasDataCommand = (ResponseCommandTypeHasdata) response;
			// Only the first upstream data field is read, so that field must hold at least 5
			// bytes.
			byte[] upstreamData = hasDataCommand.getUpstreamDataFields().get(0).getUpstreamData();
			// Bytes 3 and 4 form a little-endian value in hundredths. For example, byte 3 = 0x2C
			// (44) and byte 4 = 0x01 give 1 * 256 + 44 = 300, which is returned as 3.0.
			double value = ByteUtils.unsignedByteToInt(upstreamData[4]) * 256 + ByteUtils.unsignedByteToInt(upstreamData[3]);
			return (double) value / 100;
		}

		// Any reply that is not a data reply becomes an R3CommandsException carrying the reply
		// type.
		String msg = String.format("Failed to execute Command : %1$s", response.getCommandResponse());
		throw new R3CommandsException(msg, response.getResponseType());
	}


	@Override
	public void setPrivacyMode(Boolean privacyMode) throws CommunicationException, R3CommandsException, AbortedException {
		// Null is rejected before the capability check, so it fails even on firmware that lacks
		// the privacy button item.
		ValidationUtil.validateNotNull(privacyMode, "privacyMode can't be null");

		if (firmwareVersionObj != null && firmwareVersionObj.isConfigItemReg174PrivacyButton()) {
			Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PRIVACYBUTTON, privacyMode));
			sendHandshake();
			sendCommandAndWaitForOk(command);
		}	
	}


	@Override
	public void setLeapUserName(String userName) throws CommunicationException, R3CommandsException, AbortedException {
		// Ungated: the user name is written whenever it is non-null, and the password setter below
		// follows the same pattern.
		ValidationUtil.validateNotNull(userName, "userName can't be null");
		Command cmdSetConfig = new CommandSetConfig(new ConfigParameterValueString(ConfigItem.CONFIGITEM_RADIO_LEAPUSERNAME, userName));
		sendHandshake();
		sendCommandAndWaitForOk(cmdSetConfig);
	}


	@Override
	public void setLeapPassword(String password) throws CommunicationException, R3CommandsException, AbortedException {
		ValidationUtil.validateNotNull(password, "password can't be null");
		Command cmdSetConfig = new CommandSetConfig(new ConfigParameterValueString(ConfigItem.CONFIGITEM_RADIO_LEAPPASSWORD, password));
		sendHandshake();
		sendCommandAndWaitForOk(cmdSetConfig);
	}
	
	@Override
    public String getConfiguredAlarm() throws CommunicationException, R3CommandsException, AbortedException {
		// Returns the alarm configuration as the hex string produced by executeForByteArrayConfig.
		Command command = new CommandGetConfig(Collections.singletonList(ConfigItem.CONFIGITEM_ALARMS));
		sendHandshake();
		return executeForByteArrayConfig(command, UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
    }
    
	private byte[] getMgCommandResponse(ResponseCommand response) throws R3CommandsException {
		ValidationUtil.validateNotNull(response, "response can't be null");
		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			ResponseCommandTypeHasdata hasDataCommand = (ResponseCommandTypeHasdata) response;
			// Accepts only an MFG upstream reply and returns the data of its first NOTUSED field.
			// Every other reply shape falls through to the exception below.
			if (UpstreamCommand.UPSTREAMCOMMAND_MFG.equals(hasDataCommand.getUpstreamCommand())) {
				for (UpstreamDataField dataField : hasDataCommand.getUpstreamDataFields()) {
					if (UpstreamField.UPSTREAMFIELD_NOTUSED.equals(dataField.getUpstreamField())) {
						return dataField.getUpstreamData();
					}
				}
			}
		}
		String msg = String.format("Failed to execute Command : %1$s", response.getCommandResponse());
		throw new R3CommandsException(msg, response.getResponseType());
	}
    
    /**
     * Appends each chunk read from the handler and checks, ignoring case, whether the text so far
     * contains expectedString. With an empty expectedString, the first read always matches, which
     * is how resetNvram drains pending output.
     */
    private boolean readTerminal(int responseTime, String expectedString) throws CommunicationException, AbortedException {
        long currentTimeInMillisec = System.currentTimeMillis();
        long responseTimeInMillisec = currentTimeInMillisec + responseTime;
        String response = "";
        boolean isFound = false;
        // The deadline is fixed on entry, and the clock is read again only after a chunk that did
        // not match.
        while (currentTimeInMillisec <= responseTimeInMillisec) {
            // Each handler read is given the full responseTime, not the time left before the
            // deadline.
            response = response.concat(communicationHandler.readTerminal(responseTime));
            LOGGER.debug("Reading {}", response);
            if ((response.toLowerCase()).contains(expectedString.toLowerCase())) {
                isFound = true;
                break;
            }
            currentTimeInMillisec = System.currentTimeMillis();
        }
        return isFound;
    }

    @Override
    public boolean killSession() throws CommunicationException, R3CommandsException, AbortedException {
    	try {
			// No handshake is sent first. A failure is rethrown with a fixed message but keeps the
			// original response type.
			Command command = new CommandKillSession();
	        sendCommandAndWaitForOk(command);
    	} catch (R3CommandsException e) {
    		throw new R3CommandsException("Failed to kill session with lock", e.getResponseType());
    	}
		// Success always yields true; failure is reported only through the exception.
		return true;
	}
    
    @Override
    public void resetController(ConnectedLock lock) throws CommunicationException, R3CommandsException,
    		AbortedException {
    	sendHandshake();
    	Command commandReset = new CommandReset();
		// The reset reply is awaited for 2000. Any reply other than OK triggers killSession, and a
		// failure there propagates to the caller.
		ResponseCommand response = execute(commandReset, 2000);
    	if (!ResponseType.RESPONSETYPE_OK.equals(response.getResponseType())) {
    		killSession();
    	}
    }
    
    /**
     * This method toggles RTS of the communication handler so as to
     * flush any pending data in the hardware buffer.
     */
    @Override
    public void toggleRtsConnection() throws CommunicationException,
            R3CommandsException, AbortedException {
        // Runs seventeen low/high cycles with a 50 wait on each edge, about 1700 in total.
        int Repeat;
        for (Repeat = 0; Repeat < 17; Repeat++) {
            communicationHandler.setRTS(false);
            initializationDelay(50);
            communicationHandler.setRTS(true);
            initializationDelay(50);
        }
    }
   

    @Override
    public void setAlarmDevice(Integer alarmDevice) throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_ALARM_DEVICE, alarmDevice));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }
    
    @Override
    public List<ResponseCommand> retrieveNvramDump() throws CommunicationException, R3CommandsException, AbortedException {
        List<ResponseCommand> responseCmds = new ArrayList<ResponseCommand>();
        long startTime = System.currentTimeMillis();
        // Requests every NVRAM region. The reply arrives as a stream of frames that the loop below
        // reads, not as one response.
        Command commandMfg = new CommandMfgCommand(new CommandDumpNVRAM(NvramDumpSelect.NVRAMDUMPSELECT_ALL));
        try {
            // Early ack is switched off and a handshake sent; the dump request then goes out
            // without waiting for any reply.
            setEarlyAck(false);
            sendHandshake();
            executeAndNoResponse(commandMfg);
            // Reset here because prepareResponseCommandsList may have left the flag true after an
            // earlier dump or usage-log read.
            endOfFile = false;

            // Reading stops once the end marker frame is parsed or 10 * 60 * 1000 has passed since
            // the start; each single read may wait up to 9 * 30 * 1000.
            while ((!endOfFile) && (((System.currentTimeMillis() - startTime) < (10 * 60 * 1000L)))) {
                byte[] readByte = readTerminalBytes(9 * 30 * 1000);
                responseCmds.addAll(prepareResponseCommandsList(readByte));
                LOGGER.info("Value of endOfFile variable is : " +endOfFile);
            }
        } finally {
            // The RTS toggling sits in finally, so it runs whether the dump ends normally, times
            // out or throws.
            toggleRtsConnection();
        }

        LOGGER.info("Time in readLockSwitchStates R3Impl {}", System.currentTimeMillis() - startTime);
        return responseCmds;
    }
    
    private List<ResponseCommand> prepareResponseCommandsList(byte[] responseBytes) throws R3CommandsException {
        List<ResponseCommand> responseCommands = new ArrayList<ResponseCommand>();
        ResponseCommand response = null;
        int prevComandLength = 0;

        for (int byteArrayIndex = 0; byteArrayIndex < responseBytes.length; byteArrayIndex += prevComandLength) {
            // Each frame's length byte sits 5 bytes into the frame, and the whole frame spans that
            // value plus 8 bytes. For example, a length byte of 10 gives an 18-byte frame covering
            // indexes 0 to 17, and the next frame starts at 18.
            int positionOfLengthByte = byteArrayIndex + 5;
            int length = ByteUtils.unsignedByteToInt(responseBytes[positionOfLengthByte]);
            int currentLength = length + 3 + 5;
            prevComandLength = currentLength;
            // copyOfRange pads with zeros when the computed end runs past the buffer, so a
            // trailing partial frame is still passed to buildResponseCommand.
            byte singleCommandInBytes[] = Arrays.copyOfRange(responseBytes, byteArrayIndex, byteArrayIndex + currentLength);
            response = buildResponseCommand(singleCommandInBytes);
            responseCommands.add(response);

            /*
             * If hasdata response with upstream field NOTUSED/FFFF close download
             */
            if (null != response && response instanceof ResponseCommandTypeHasdata) {
                ResponseCommandTypeHasdata resHasData = (ResponseCommandTypeHasdata) response;
                // Retrieve the first Upstream field.
                UpstreamDataField upstreamDataField = resHasData.getUpstreamDataFields().get(0);

                if (UpstreamField.UPSTREAMFIELD_NOTUSED == upstreamDataField.getUpstreamField()) {
                    byte[] upstreamData = upstreamDataField.getUpstreamData();
                    // The end marker is a NOTUSED field whose data converts to 0xFFFF. It sets the
                    // shared endOfFile flag, but frames later in the same buffer are still parsed
                    // and returned.
                    if (ByteUtils.unsignedShortToIntInverseByteOrder(upstreamData) == 0xFFFF) {
                        endOfFile = true;
                    }
                }

            }

        }
        return responseCommands;
    }
    
    @Override
    public void setNetworkCertValidation(Integer result) throws CommunicationException, R3CommandsException, AbortedException {
    	Command commandResult = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_NETWORK_SERVER_CERT_VALIDATION, result));
    	sendHandshake();
    	sendCommandAndWaitForOk(commandResult);
    }

    @Override
    public void setNetworkAnonyMode(Integer result) throws CommunicationException, R3CommandsException, AbortedException {
    	Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_NETWORK_ANONYMOUS_MODE, result));
    	sendHandshake();
    	sendCommandAndWaitForOk(command);
    }
    
    @Override
    public void setRadioAesEncryption(Boolean isEncryptionOn) throws CommunicationException, R3CommandsException, AbortedException {
    	Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_RADIO_AES_ONLY, isEncryptionOn));
    	sendHandshake();
    	sendCommandAndWaitForOk(command);
    }
    
    @Override
    public List<ResponseCommand> retrieveUsageLogs() throws CommunicationException,
            R3CommandsException, AbortedException {

        // Early ack is switched off and a handshake sent. The whole usage-log reply is then read
        // as raw bytes within 2000 and split into frames, with no read loop as in the NVRAM dump.
        setEarlyAck(false);
        sendHandshake();
        Command commandUsageLog = new CommandUsageLogDump();
        byte[] responseBytes = executeAndGetResponseAsByte(commandUsageLog, 2000);
        return prepareResponseCommandsList(responseBytes);
    }
    
    @Override
    public void setEngineeringScheduleDetails(Integer device, EngineeringSchedulerType engScheduleType,
    		Integer engScheduleOneInterval, EngineeringSchedulerType engScheduleTwoType, Integer engScheduleTwoInterval) 
    		throws CommunicationException, R3CommandsException, AbortedException {
    	
    	// One SetConfig carries all five scheduler items so they are written in a single round
    	// trip; the two schedule types are sent as their enum ordinals.
    	Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_DEVICE, device));
    	((CommandSetConfig)command).addConfigParameterValue(new ConfigParameterValueShort(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_1_INTERVAL, engScheduleOneInterval));
    	((CommandSetConfig)command).addConfigParameterValue(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_1_TYPE, engScheduleType.ordinal()));
    	((CommandSetConfig)command).addConfigParameterValue(new ConfigParameterValueShort(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_2_INTERVAL, engScheduleTwoInterval));
    	((CommandSetConfig)command).addConfigParameterValue(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_2_TYPE, engScheduleTwoType.ordinal()));

    	sendHandshake();
    	sendCommandAndWaitForOk(command);
    }
    
    @Override
	public void setFirstProvisioningDate(String firmwareVersion) throws CommunicationException, R3CommandsException, AbortedException {
    	//Read first Provisioning date
    	Command cmdGetConfig = new CommandGetConfig(Collections.singletonList(ConfigItem.CONFIGITEM_FIRSTPROVISIONING));
    	sendHandshake();
    	String hexResponse = executeForByteArrayConfig(cmdGetConfig, UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
		// The stored value is converted to a count of seconds and multiplied by 1000 for Date
		// below.
		Long dateTime = ByteUtils.unsignedShortToLongInverseByteOrder(HexStringUtils.toByteArray(hexResponse));

    	Date dateObj = new Date(dateTime*1000);

    	// if date is before jan 2 2017
    	if(dateObj.before(new Date(117, 0, 2, 0, 0, 0))) {
    		LOGGER.info("Updating First Provisioning Date..");
			// set new provisioning date as current date
			Calendar calendar = Calendar.getInstance();

			Date currentDate = new Date();
			calendar.setTime(currentDate);
			 
   	        // Get GMT offset in milliseconds
			long offSet = calendar.getTimeZone().getRawOffset();
			// Converts to local wall-clock time by adding the zone's raw offset to the UTC millis;
			// for example, a zone at +1 hour adds 3600000.
			long dateTimeInMillis = calendar.getTimeInMillis()+offSet;
			
			// If it is daylight saving time, add offset in milliseconds.
			if(calendar.getTimeZone().inDaylightTime(currentDate)) {
					long dstOffset = calendar.getTimeZone().getDSTSavings();
					// DST savings are added when the zone is currently in daylight time, so the
					// value follows the local clock.
					dateTimeInMillis += dstOffset;
			}

			// Converted to whole seconds, then written back as hex in inverse byte order, matching
			// how the value was read.
			dateTimeInMillis = (dateTimeInMillis / 1000);
			
			System.err.println(dateTimeInMillis);
	    	Command cmdSetConfig = new CommandSetConfig(new ConfigParameterValueHexString(ConfigItem.CONFIGITEM_FIRSTPROVISIONING, HexStringUtils.toHex(ByteUtils.longToByteArrayInverseByteOrder(dateTimeInMillis))));
	    	sendHandshake();
	    	sendCommandAndWaitForOk(cmdSetConfig);
    	}
	}

    @Override
	public void configureSystemUserLimitsCxControllers(Set<SystemConfigurations> configSet) throws CommunicationException, R3CommandsException, AbortedException {
    	sendHandshake();
    	// One handshake precedes all writes. Each entry becomes its own SetSystemConfig on the
    	// LIMITS item, sent in the set's iteration order, and the first failure stops the rest.
    	for(SystemConfigurations sysConfig : configSet) {
			Command cmdSetSystemConfig = new CommandSetSystemConfig(SystemConfigItem.SYSTEMCONFIGITEM_LIMITS, sysConfig.getConfig(), sysConfig.getValue());
			sendCommandAndWaitForOk(cmdSetSystemConfig, CommunicationSettings.INSTANCE.getLockTimeout());
    	}
	}
    
    @Override
	public ResponseCommand getSystemLimitsCxControllers(SystemInfo systemInfo) throws CommunicationException, R3CommandsException,	AbortedException {
		sendHandshake();
		Command command = new CommandSystemInfo(systemInfo);		
		// The reply is returned without checking its type, so callers have to inspect it
		// themselves.
		return execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
	}
    
    
    @Override
    public void setProxReaderConfigItems(int proxCardRetry, int skipCountPDTCard) throws CommunicationException, R3CommandsException, AbortedException {
        sendHandshake();
        // Each int is narrowed through ByteUtils.intToByte and sent as a hex string; the two
        // writes share the single handshake above.
        Command setProxCardRetryConfig = new CommandSetConfig(new ConfigParameterValueHexString(ConfigItem.CONFIGITEM_PROX_CARDNOTFOUNDRETRIES, HexStringUtils.toHex(ByteUtils.intToByte(proxCardRetry))));
        sendCommandAndWaitForOk(setProxCardRetryConfig);

        Command setProxSkipPDTRetryConfig = new CommandSetConfig(new ConfigParameterValueHexString(ConfigItem.CONFIGITEM_PROX_STFUPOCRE, HexStringUtils.toHex(ByteUtils.intToByte(skipCountPDTCard))));
        sendCommandAndWaitForOk(setProxSkipPDTRetryConfig);
    }
    
    @Override
    public void setSchedulerType(Integer schedulerType) throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandSetConfig(new ConfigParameterValueByte(ConfigItem.CONFIGITEM_SCHEDULER_TYPE, schedulerType));
        sendHandshake();
        sendCommandAndWaitForOk(command);
    }
    
    @Override
    public boolean getHardwareOptionsMfg() throws CommunicationException, R3CommandsException, AbortedException {
        Command command = new CommandGetConfig(Collections.singletonList(ConfigItem.CONFIGITEM_HARDWARE_OPTIONS_MFG));
        sendHandshake();
        String hexResponse = executeForByteArrayConfig(command, UpstreamCommand.UPSTREAMCOMMAND_QUERYCONFIG);
        // Moves the first two hex digits to the end before testing. For example, "0020" becomes
        // "2000", which has the 0x2000 bit set, so the result is true; "2000" becomes "0020" and
        // gives false.
        String updatedResponse = hexResponse.substring(2) + hexResponse.substring(0, 2);
        // Swap the two bytes, then test bit 0x2000
        return ((Integer.parseInt(updatedResponse, 16) & Integer.parseInt("2000", 16)) == 0 ? false : true);
    }
    
	@Override
	public void setProxSkipToFirstPacs(Boolean configValue) throws CommunicationException, R3CommandsException,	AbortedException {
		// Writes CONFIGITEM_PROX_STFUPOCRE as a boolean, the same item that
		// setProxReaderConfigItems writes as a hex byte count.
		Command command = new CommandSetConfig(new ConfigParameterValueBoolean(ConfigItem.CONFIGITEM_PROX_STFUPOCRE, configValue));		
		sendHandshake();
		sendCommandAndWaitForOk(command);
	}

}
