/*
 * Supplies timeouts, delays, retry counts and card limits from one shared instance. Each getter
 * asks LctConfiguration for a named key and passes a built-in default. Most getters then convert
 * that value from seconds to milliseconds through toMillsecond. Retry counts, card limits and
 * values whose names end in MilliSecs are returned unconverted. The only changeable default is the
 * HID reader timeout, so its setter affects every later caller.
 */
package com.assaabloy.lct.model;

import com.assaabloy.lct.config.LctConfiguration;

public enum CommunicationSettings {

	/**
	 * There is a single constant, so every caller shares all the defaults, including the mutable
	 * HID reader timeout.
	 */
	INSTANCE;

	/**
	 * Lock timeout value in seconds
	 */
	private final int LOCK_TIMEOUT = 10;

	/**
	 * The  wait timeout in seconds. (Wait timeout when terminal commands are executed).
	 */
	private final int TERMINAL_WAIT_TIMEOUT_SECS = 7;

	/**
	 * The wait duration in second between retries of a command .(Phyical ls unit).
	 */
	private final int GAINSPAN_UPGRADE_WAITTIME_BETWEEN_RETRIES = 3;

	/**
	 * Number of retries to connect to the network. (Physical ls unit)
	 */
	private final int DPAC_NETWORK_RETRIES = 4;

	/**
	 * Delay to let the controller initialize in seconds (Physical ls unit).
	 */
	private final int DPAC_INITIALIZE_DELAY = 1;

	/**
	 * Delay to let the wiport initialize in seconds(Physical ls unit).
	 */
	private final int WIPORT_INITIALIZATION_DELAY = 2;

    /**
     * Delay to let the lock switch on the wrl board in seconds(Physical ls unit).
     */
    private final float WIPORT_POWER_ON_DELAY = 2.5f;

    /**
     * Delay to change setup menu in wrl board in seconds(Physical ls unit).
     */
    private final int WIPORT_CHANGE_SETUP_MENUDELAY = 6;

	/**
	 * Duration between Wiport commands in seconds(Physical ls unit)
	 */
	private final int WIPORT_COMMAND_DELAY = 1;

	/**
	 * Delay for the actual response to arrive from the lock controller from the
	 * start of flashing. Value in seconds.
	 */
	private final int FIRMWARE_UPDATE_RESPONSE_DELAY = 180;

	/**
	 * Duration, in seconds, before trying to communicate with the lock
	 */
	private final int DPAC_VERIFY_HOSTDELAY = 25;

    /**
	 * Prox reader config command delay in secs.
	 */
	private final int PROX_READER_CONFIG_COMMAND_DELAY = 20;

	/**
	 * Hid reader command timeout in secs.
	 */
	private int HIDREADER_COMMAND_TIMEOUT = 5;

	/**
	 * Changes only the fallback, in seconds, that is passed to LctConfiguration.getInt.
	 * getHidReaderCommandTimeOut still multiplies by 1000, so passing 5 yields 5000 ms.
	 */
	public void setHIDREADER_COMMAND_TIMEOUT(int hIDREADER_COMMAND_TIMEOUT) {
		HIDREADER_COMMAND_TIMEOUT = hIDREADER_COMMAND_TIMEOUT;
	}

	/**
	 * SUSPEND_CONFIGCARD command timeout in secs.
	 */
	private final int SUSPEND_CONFIGCARD_COMMAND_TIMEOUT = 25;

	/**
	 * SUSPEND_AUTONOMOUS command timeout in secs.
	 */
	private final int SUSPEND_AUTONOMOUS_COMMAND_TIMEOUT = 5;

	/**
	 * BleVerCommand failure reader unresponsive duration in seconds.
	 */
	private final int BLEVERSION_COMMAND_FAILURE_READER_UNRESPONSIVE_DURATION = 4;

	/**
	 * CI2 Core Reset command timeout in seconds.
	 */
	private final int CORE_RESET_CORECOMMAND_TIMEOUT = 10;

	/**
	 * Max credential bit length for Mifare cards.
	 */
	private final int CREDENTIALS_BITLENGTH_MAXVALUE_FOR_MIFARECARDS =256;

	/**
	 * Max write bit offset for DesFire EV1 cards.
	 */
	private final int OFF_SETBITLENGTH_MAXVALUE_FOR_DESFIRE_EV1 = 255;

	/**
	 * Max file ID for DesFire EV1 cards.
	 */
	private final int FILEID_MAXVALUE_FOR_DESFIREEV1 = 31;

    /**
	 * NSTAT Console command timeout in secs.
	 */
	private final int NSTAT_COMMAND_DEFAULT_TIMEOUT = 15;

	/**
	 * DeleteAllUsers command timeout in seconds.
	 */
	private static final int DELETEALLUSERS_COMMAND_TIMEOUT = 300;

    /**
	 * Firmware packet upgrade wait timeout in milliseconds.
	 */
	private final int LEGACY_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS = 15;
	/**
	 * Already in milliseconds, like the neighbouring MSECS fields;
	 * getCxFirmwarePacketWaitTimeMilliSecs returns it with no conversion.
	 */
	private final int CX_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS = 2;

	/**
	 * Firmware bootloader wait time in milliseconds.
	 */
	private final int LEGACY_FIRMWARE_BOOTLOADER_WAIT_TIME_MSECS = 25 * 1000;
	/**
	 * 60 * 1000 = 60000 ms, the fallback used by getCredentialCtrlFwWaitTimeMilliSecs.
	 */
	private final int CC_FIRMWARE__WAIT_TIME_MSECS = 60 * 1000;

	public int getProxReaderConfigCommandDelay() {
		return toMillsecond(LctConfiguration.getInt("config.default.prox.reader.config.delay", PROX_READER_CONFIG_COMMAND_DELAY));
	}

	public int getDpacInitializeDelay() {
		return toMillsecond(LctConfiguration.getInt("config.default.dpac.initialize.delay", DPAC_INITIALIZE_DELAY));
	}

	/**
	 * Example: with the default of 10 s, 10 * 1000 = 10000 ms is returned.
	 */
	public int getLockTimeout() {
		return toMillsecond(LctConfiguration.getInt("config.default.lock.timeout", LOCK_TIMEOUT));
	}

	public int getTerminalWaitTimeOutSecs() {
		return toMillsecond(LctConfiguration.getInt("config.default.terminal.wait.timeout.secs", TERMINAL_WAIT_TIMEOUT_SECS));
	}

	public int getGainspanUpgardeWaitTimeBetweenRetries() {
		return toMillsecond(LctConfiguration.getInt("config.default.gainspan.upgrade.retry.wait.interval", GAINSPAN_UPGRADE_WAITTIME_BETWEEN_RETRIES));
	}

	/**
	 * A count rather than a duration, so the value is returned without conversion; the default is
	 * 4.
	 */
	public int getDpacNetworkRetries(){
		return LctConfiguration.getInt("config.default.dpac.network.retries", DPAC_NETWORK_RETRIES);
	}

	public int getWiPortInitializationDelay(){
		return toMillsecond(LctConfiguration.getInt("config.default.wiport.initialization.delay", WIPORT_INITIALIZATION_DELAY));
	}

    /**
     * Reads a float so that fractional seconds survive: the default 2.5 becomes 2500 ms. The other
     * delays use getInt and so allow only whole seconds.
     */
    public int getWiPortPowerOnDelay(){
        return toMillsecond(LctConfiguration.getFloat("config.default.wiport.poweron.delay", WIPORT_POWER_ON_DELAY));
    }

    public int getWiPortChangeSetupMenuDelay(){
        return toMillsecond(LctConfiguration.getInt("config.default.wiport.change.setup.menudelay", WIPORT_CHANGE_SETUP_MENUDELAY));
    }

	public int getWiPortCommandDelay(){
		return toMillsecond(LctConfiguration.getInt("config.default.wiport.command.delay", WIPORT_COMMAND_DELAY));
	}

	public int getFirmwareUpdateResponseDelay() {
		// The default of 180 s gives 180000 ms.
		return toMillsecond(LctConfiguration.getInt("config.default.firmware.update.response.delay", FIRMWARE_UPDATE_RESPONSE_DELAY));
	}

	public int getDpacVerifyHostDelay(){
		return toMillsecond(LctConfiguration.getInt("config.default.dpac.verify.host.delay", DPAC_VERIFY_HOSTDELAY));
	}

    public int getHidReaderCommandTimeOut(){
        // Unlike most keys here, this one has no default segment. Its fallback is the settable
        // HIDREADER_COMMAND_TIMEOUT field.
        return toMillsecond(LctConfiguration.getInt("config.hid.reader.command.timeout", HIDREADER_COMMAND_TIMEOUT));
    }

	public int getNstatCommandTimeOut(){
        return toMillsecond(LctConfiguration.getInt("config.gainspan.nstat.command.timeout", NSTAT_COMMAND_DEFAULT_TIMEOUT));
    }

    /**
     * The default of 300 s yields 300000 ms, the largest built-in duration here.
     */
    public int getDeleteAllUsersCommandTimeOut() {
		return toMillsecond(LctConfiguration.getInt("config.default.deleteallusers.command.timeout", DELETEALLUSERS_COMMAND_TIMEOUT ));
	}

	public int getAutonomousModeCommandTimeOut(){
		return toMillsecond(LctConfiguration.getInt("config.suspend.autonomous.command.timeout", SUSPEND_AUTONOMOUS_COMMAND_TIMEOUT));
	}

	public int getConfigCardCommandTimeOut(){
		return toMillsecond(LctConfiguration.getInt("config.suspend.configcard.command.timeout", SUSPEND_CONFIGCARD_COMMAND_TIMEOUT));
	}

	public int getBleVerCmdFailureReaderUnresponsiveDuration(){
		return toMillsecond(LctConfiguration.getInt("config.ble.ver.command.failure.reader.unresponsive.duration", BLEVERSION_COMMAND_FAILURE_READER_UNRESPONSIVE_DURATION));
	}


	public int getCoreResetCoreCommandTimeOut(){
		return toMillsecond(LctConfiguration.getInt("config.core.reset.core.command.timeout", CORE_RESET_CORECOMMAND_TIMEOUT));
	}


	/**
	 * This getter and the two DESFire getters return limits as plain numbers and never scale them.
	 */
	public int getCredentialsBitLengthMaxValueForMifareCards(){
		return LctConfiguration.getInt("config.mifare.credentials.max.bit.length", CREDENTIALS_BITLENGTH_MAXVALUE_FOR_MIFARECARDS);
	}
	
	public int getOffsetBitMaxValueForDesFireEV1Cards(){
		return LctConfiguration.getInt("config.desfire.offset.max.bit.value", OFF_SETBITLENGTH_MAXVALUE_FOR_DESFIRE_EV1);
	}

	public int getFileIdMaxValueForDesFireEV1Cards(){
		return LctConfiguration.getInt("config.desfire.file.id.max.value", FILEID_MAXVALUE_FOR_DESFIREEV1);
	}
  
    /**
     * The configured value is taken as milliseconds already; multiplying it by 1000 would turn 15
     * ms into 15 s.
     */
    public int getLegacyFirmwarePacketWaitTimeMilliSecs(){
		return LctConfiguration.getInt("config.default.legacy.fwpkt.wait.timeout.msecs", LEGACY_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS);
    }

    public int getCxFirmwarePacketWaitTimeMilliSecs(){
		return LctConfiguration.getInt("config.default.cx.fwpkt.wait.timeout.msecs", CX_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS);
    }

	/**
	 * The default is 25 * 1000 = 25000 ms, and the configured value is read as milliseconds, not
	 * seconds.
	 */
	public int getLegacyFirmwareBootloaderWaitTimeMilliSecs(){
		return LctConfiguration.getInt("config.default.legacy.fwbootloader.wait.time.msecs", LEGACY_FIRMWARE_BOOTLOADER_WAIT_TIME_MSECS);
	}

	public int getCredentialCtrlFwWaitTimeMilliSecs(){
		// Unlike the other getters, this one takes its key from the constant
		// LctConfiguration.CC_FIRMWARE_WAIT_TIME_MSECS instead of a literal.
		return LctConfiguration.getInt(LctConfiguration.CC_FIRMWARE_WAIT_TIME_MSECS, CC_FIRMWARE__WAIT_TIME_MSECS);
	}

    /**
     * Multiplies by 1000 and truncates toward zero on the cast, so 0.0015 s gives 1 ms. Int
     * arguments widen to float first. Results above Integer.MAX_VALUE clamp to it, so seconds
     * beyond about 2147483 saturate.
     */
    private static int toMillsecond(final float second) {
		return (int) (second * 1000);
	}
}
