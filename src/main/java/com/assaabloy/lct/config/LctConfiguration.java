/*
 * Central access point for the tool's settings. readPropertiesFile loads a properties file, whose
 * path comes from the LCT_CONFIG_FILE system property, into one static PropertiesConfiguration.
 * The typed getters (getString, getInt, getList and so on) then look up keys in it. They return
 * the caller's default when a key is absent, and also when its text cannot be converted, in which
 * case they log an error. Each named accessor pairs one key constant with one default field. Path
 * accessors build directories from the installation directory read from the Windows registry.
 * readPropertiesFile must run before any typed lookup, because until then the static configuration
 * field is null and every lookup would throw NullPointerException.
 */
package com.assaabloy.lct.config;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.WindowRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.ConversionException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and has a private constructor, so callers use the class methods
 * directly instead of creating instances.
 */
public class LctConfiguration {

	public static final String TCP_KEEP_ALIVE_TIMEOUT = "config.default.lantronix.tcpkeepalive.seconds";
	/**
	 * Default of 45 used by getTcpKeepAliveValueForLantronix when the key is missing or
	 * unreadable.
	 */
	private static int tcpKeepAliveValue = 45;	
	
	
	public static final String CONFIGITEM_PROX_CARDNOTFOUNDRETRIES = "config.default.reader.cardNotFount.retry";
	/**
	 * Default of 5 returned by getCardNotFoundRetries when its key is absent or not an integer.
	 */
	public static final int proxCardNotFountRetries = 5;
	
	public static final String CONFIGITEM_PROX_STFUPOCRE = "config.default.reader.setPDT.entry";
	/**
	 * Default of 1 returned by getPDTEntryValue when CONFIGITEM_PROX_STFUPOCRE is absent or not an
	 * integer.
	 */
	public static final int proxCardstfuproc = 1;

	/**
	 * Equals the first default suffix in getConfigDefaultAudibleAccessSerialNumberSuffix. That
	 * method uses the literal 12, so changing this constant does not change that default.
	 */
	public static final int SN_HUMAN_INTERFACE_IDENTIFIER_BEGIN_INDEX = 12;
	
	/**
	 * Default of 5 used by getGainspanUpgardeRetryCount.
	 */
	private static final int GAINSPAN_UPGRADE_RETRYS_COUNT = 5;
	
	/**
	 * Equals the second default suffix (14) in getConfigDefaultAudibleAccessSerialNumberSuffix,
	 * which again uses a literal rather than this constant.
	 */
	public static final int SN_HUMAN_INTERFACE_IDENTIFIER_END_INDEX = 14;
	
	/**
	 * Returns the configured value as-is, without the seconds-to-milliseconds scaling applied by
	 * the port-scanning getters.
	 */
	public static int getTcpKeepAliveValueForLantronix() {

		return getInt(TCP_KEEP_ALIVE_TIMEOUT, tcpKeepAliveValue);
	}
	
	/**
	 * Default of 20 returned by getNstatCommandRetries.
	 */
	public static final int NSTAT_COMMAND_RETRIES_DEFAULT_VALUE = 20;
	
	/**
	 * Arrays.asList gives a fixed-size list, and this single instance is returned to every caller
	 * of getLockBodiesSuffixWithDeadboltSwitch when the key is absent. Calling add or remove on it
	 * throws UnsupportedOperationException.
	 */
	public static final List<String> DEATBOLT_LOCK_BODIES_SUFFIXES_DEFAULT_VALUE = Arrays.asList("A","B","J","K");
	
	public static final String GAINSPAN_UPGRADE_RETRY_COUNT_KEY = "config.default.gainspan.upgrade.retry.count";
	
	public static final String GAINSPAN_UPGRADE_WAITTIME_BW_RETRIES = "config.default.gainspan.upgrade.retry.wait.interval";
	
	/**
	 * Public keys with no accessor in this class. Their values are read through the generic
	 * getters such as getInt, getLong or getString, with the caller supplying the default.
	 */
	public static final String LOCK_TIMEOUT = "config.default.lock.timeout";

	public static final String TERMINAL_WAIT_TIMEOUT_SECS = "config.default.terminal.wait.timeout.secs";

	public static final String FIRMWARE_UPDATE_RESPONSE_DELAY = "config.default.firmware.update.response.delay";

	public static final String DPAC_NETWORK_RETRIES = "config.default.dpac.network.retries";

	public static final String DPAC_INITIALIZE_DELAY = "config.default.dpac.initialize.delay";

	public static final String PROX_CARD_READER_CONFIG_DELAY = "config.default.prox.reader.config.delay";

	public static final String DPAC_RESTART_DELAY = "config.default.dpac.restart.delay";

	public static final String WIPORT_INITIALIZATION_DELAY = "config.default.wiport.initialization.delay";

	public static final String WIPORT_POWERON_DELAY = "config.default.wiport.poweron.delay";

	public static final String WIPORT_CHANGE_SETUP_MENUDELAY = "config.default.wiport.change.setup.menudelay";

	public static final String WIPORT_COMMAND_DELAY = "config.default.wiport.command.delay";

	public static final String DPAC_VERIFY_HOST_DELAY = "config.default.dpac.verify.host.delay";
	

	public static final String HID_READER_COMMAND_TIMEOUT = "config.hid.reader.command.timeout";

	public static final String CONFIG_NSTAT_COMMAND_TIMEOUT = "config.gainspan.nstat.command.timeout";

	public static final String CONFIG_NSTAT_COMMAND_RETRIES = "config.gainspan.nstat.command.retries";

	public static final String SUSPEND_AUTONOMOUS_COMMAND_TIMEOUT = "config.suspend.autonomous.command.timeout";

	public static final String SUSPEND_CONFIGCARD_COMMAND_TIMEOUT = "config.suspend.configcard.command.timeout";

	public static final String BLE_VER_COMMAND_FAILURE_READER_UNRESPONSIVE_DURATION = "config.ble.ver.command.failure.reader.unresponsive.duration";

	public static final String CORE_RESET_CORE_COMMAND_TIMEOUT = "config.core.reset.core.command.timeout";

	public static final String CONFIG_INSTALLER_BUILD_DATE = "config.installer.build.date";

	/**
	 * Prefix for the error logged when a value cannot be converted; every getter appends the
	 * offending key to it.
	 */
	public static final String EXCEPTION_MESSAGE = "Please set in correct format value in lct-lock-configuration.properties file for the key ";

	// Default Firmware upgrade version
	public static final String FW_UPGRADE_THRESHOLD_VERSION = "config.default.fw.upgrade.threshold.version";
	/**
	 * Version-related keys read with getString or the other generic getters, with a default from
	 * the caller.
	 */
	public static final String OLD_BOOTLOADER_VERSION = "config.default.old.bootloader.version";
	public static final String SENTINEL_CORRECTION_VERSION_1 = "config.default.sentinel.correction.version1";
	public static final String GS_FW_UPGRADE_VERSION = "config.default.gs.fw.upgrade.version";
	public static final String HID_READER_FW_UPGRADE_VERSION = "config.default.hid.reader.fw.upgrade.version";
	public static final String HID_READER_R7_TO_R8_UPGRADE_FW_VERSION = "config.default.hid.reader.r7r8.upgrade.fw.version";
	public static final String BLE_CARD_CONFIG_FW_VERSION = "config.default.ble.card.fw.version";
	public static final String CONFIG_ITEM_PROX_ALWAYS_ON_FW_VERSION = "config.default.prox.always.on.fw.version";
	public static final String FELICA_DESCRIPTOR_VERSION = "config.default.felica.descriptor.version";
	public static final String ULTRALIGHT_CARD_VERSION = "config.default.ultralight.cardtype.version";
	public static final String DESCRIPTOR_SECTOR_BLOCK_OFFSET_LENGTH = "config.default.descriptor.sector.block.offset.length";
	public static final String DESCRIPTOR_SPECIALDATA_ASCII2HEX_VERSION = "config.default.descriptor.specialdata.ascii2hex.version";
	public static final String REG_157_SENTINEL_VERSION = "config.default.reg.157.sentinel.version";
	public static final String REG_158_ICLASS_SENTINEL_VERSION = "config.default.reg.158.iclass.sentinel.version";
	public static final String REG_159_CS_READER_MODE_VERSION = "config.default.reg.159.cs.reader.mode.version";
	public static final String REG_162_LOCK_DESCRIPTION_VERSION = "config.default.reg.162.lock.description.version";
	public static final String REG_166_PROX37_SENTINEL_VERSION = "config.default.reg.166.prox37.sentinel.version";
	public static final String REG_167_RTC_RECOVERY_MODE_VERSION = "config.default.reg.167.rtc.recovery.mode.version";
	public static final String REG_168_AUDIBLE_ACCESS_VERSION = "config.default.reg.168.audible.access.version";
	public static final String ARM_BASE_LINEVER = "config.default.arm.base.linever";
	public static final String PIC12F629_POLARITY_CHANGEVER = "config.default.pic12f629.polarity.changever";
	public static final String DPAC_TRANSPARENTVER = "config.default.dpac.transparentver";
	public static final String LOCK_DESCRIPTIONVER = "config.default.lock.descriptionver";
	public static final String STRIP_SENTINELVER = "config.default.strip.sentinelver";
	public static final String ICLASS_SUPPORTVER = "config.default.iclass.supportver.config.default";
	public static final String ACCESS_OK_AUDIBLEVER = "config.default.access.ok.audiblever";
	public static final String RELEASE_SUPPORTEDVER = "config.default.release.supportedver";
	public static final String FIRMWARE_NOT_SUPPORT_ALARM_VALID_DENIED_RX_HELD = "firmware.not.support.alarm.valid.denied.rxheld";
	public static final String FIRMWARE_NOT_SUPPORT_ALARM_TAMPER_ALARM_TAMPER_RESTORE = "firmware.not.support.alarm.tamperAlarm.tamperRestore";
	public static final String FIRMWARE_NOT_SUPPORT_ALARM_RTC_FAILURE = "firmware.not.support.alarm.rtcFailure.old.controller";
	public static final String DEATBOLT_LOCK_BODIES_SUFFIXES_PARAM = "config.default.deadbolt.comma.separated.lockbody.suffix";
	public static final String DIVERSIFICATION_ALGORITHM_FIRMWARE_KEY = "config.diversification.algorithm.firmware.check";
	public static final String SHOW_INDICATOR_MINIMUM_FIRMWARE_KEY = "config.show.indicator.firmware.version";
	public static final String MIFARE_PLUS_CARDS_MINIMUM_FIRMWARE_KEY = "config.mifare.plus.firmware.version";
	public static final String PIV_PAC_SUPPORT_VERSION = "config.supported.firmware.carddatatype.pivpac.version";
	public static final String LEGACY_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS = "config.default.legacy.fwpkt.wait.timeout.msecs";
	public static final String CX_FIRMWARE_PKT_WAIT_TIMEOUT_MSECS = "config.default.cx.fwpkt.wait.timeout.msecs";
	public static final String LEGACY_FIRMWARE_BOOTLOADER_WAIT_TIME_MSECS = "config.default.legacy.fwbootloader.wait.time.msecs";
	public static final String CC_FIRMWARE_WAIT_TIME_MSECS = "config.default.cc.fw.wait.time.msecs";
	/**
	 * Null until readPropertiesFile runs, and replaced by a fresh instance on every call to it.
	 * All typed getters read through this one shared field.
	 */
	private static PropertiesConfiguration propertiesConfiguration;
	/**
	 * Name of the JVM system property (for example set with -DLCT_CONFIG_FILE=path) that holds the
	 * properties file location.
	 */
	private static final String LCT_CONFIG_FILE = "LCT_CONFIG_FILE";
	
	/**
	 * Read by getSingleReadCycleTime with a default of 300, returned without unit conversion.
	 */
	private static final String CONFIG_TERMINAL_SINGLE_READ_CYCLE_TIME = "config.terminal.single.read.cycle.time";
	
	/**
	 * Used by getLctInstallationDirectory whenever the registry value is blank.
	 */
	private static final String DEFAULT_INSTALLATION_DIRECTORY = "C:\\Program Files\\Lock Configuration Tool";
	
	private static final int TERMINAL_SINGLE_READ_CYCLE_DEFAULT_TIME = 300;

	private static final Logger LOGGER = LoggerFactory.getLogger(LctConfiguration.class);

	/**
	 * These mutable static fields are never reassigned in this class. They only supply the
	 * defaults passed to the getters below.
	 */
	private static int sessionRetryTimeoutInterval = 30;
	private static int houseKeepingDefaultInterval = 60;
	private static boolean sendEarlyAcknowledge = true;
	private static boolean sendRadioMode = true;
	private static boolean retryonTimeout = true;
	private static List<Integer> configDefaultAudibleAccessSerialNumberSuffix;

	private static int portScanningInvterval = 10;
	private static int portScanningMaxHandshakes = 3;
	/**
	 * Stored in seconds; getPortScanningHandshakeTimeout multiplies it by 1000, so the default of
	 * 3 becomes 3000.
	 */
	private static int portScanningHandshakeTimeout = 3;

	private static int comPortScanningErrorMaximumRetries = 5;
	/**
	 * Also in seconds and multiplied by 1000 in getComPortScanningErrorRetriesInterval, so the
	 * default of 1 becomes 1000.
	 */
	private static int comPortScanningErrorRetriesInterval = 1;
	

	private static final String SESSION_RETRY_TIMEOUT_INTERVAL = "config.default.session.retry.timeout.interval";
	private static final String CONFIG_DEFAULT_AUDIBLE_ACCESS_SERIAL_NUMBER_SUFFIX = "config.default.audible.access.serial.number.suffix";
	private static final String HOUSE_KEEPING_DEFAULT_INTERVAL = "config.default.house.keeping.interval";
	private static final String SEND_EARLY_ACKNOWLEDGE = "config.default.early.acknowledge";
	private static final String SEND_RADIO_MODE = "config.default.radio.mode";
	private static final String RETRY_ON_TIMEOUT = "config.default.configitem.retry.on.timeout";
	private static final String PORT_SCANNING_INTERVAL = "config.port.scanning.interval";
	private static final String PORT_SCANNING_HANDSHAKE_TIMEOUT = "config.port.scanning.handshake.timeout";
	private static final String PORT_SCANNING_HANDSHAKE_MAX_RETRIES = "config.port.scanning.handshake.maximum.retries";
	private static final String FIRMWARE_WINDOWS_DFAULT_LOCATION = "C:\\Program Files\\Lock Configuration Tool\\Firmware";

	private static final String COM_PORT_SCANNING_ERROR_MAX_RETRIES = "config.comport.scanning.error.maximum.retries";
	private static final String COM_PORT_SCANNING_ERROR_RETRIES_INTERVAL = "config.comport.scanning.error.retries.interval";
	private static final String SHOW_SEND_FILE_BOX_READER_FIRMWARE_KEY ="config.show.send.file.box.reader.firmware";
	/**
	 * Default of true for isShowSendFileBox.
	 */
	private static final boolean SHOW_SEND_FILE_BOX_READER_FIRMWARE = true;
    private static final String FIRMWARE = "Firmware";
    
    private static final String MINIMUM_CONTROLLER_VOLTAGE_LEVEL = "config.minimum.controller.voltage";
    /**
     * Default of 5.9 read through getDouble by getMinimumControllerVoltage, so a value such as 6.2
     * in the file is accepted.
     */
    private static final double MINIMUM_CONTROLLER_VOLTAGE = 5.9;

	private static final String CONFIGITEM_TIMEOUT_FOR_GAINSPAN_COMMAND = "config.timeout.for.gainspan.command";

	/**
	 * Default of 120000 returned by getTimeOutForGainspanCommand; long, so it is read through
	 * getLong.
	 */
	private static final long GAINSPAN_COMMAND_TIMEOUT_DEFAULT_VALUE = 120000L;

	private static final String SCHEMA_CREDENTIAL_CONTROLLER_FIRMWARE_UPGRADE_CONFIG_XSD = "schema/credentialController-firmware-upgrade-config.xsd";
	private static final String SCHEMA_READER_FIRMWARE_UPGRADE_CONFIG_XSD = "schema/reader-firmware-upgrade-config.xsd";
	/**
	 * Subdirectory under the installation directory that holds the reader firmware config, its
	 * home directory and the APDU directory.
	 */
	private static final String SE32 = "SE32";
	private static final String READER_FIRMWARE_UPGRADE_CONFIG_XML = "reader-firmware-upgrade-config.xml";
	private static final String CREDENTIAL_CONTROLLER_FIRMWARE_UPGRADE_CONFIG_XML="credentialController-firmware-upgrade-config.xml";
	
	public static final String CREDENTIALS_BIT_LENGTH_MAX_VALUE_FOR_MIFARE_CARDS = "config.mifare.credentials.max.bit.length";
	public static final String OFFSET_BIT_MAX_VALUE_FOR_DESFIRE_EV1_CARDS = "config.desfire.offset.max.bit.value";
	public static final String FILE_ID_MAX_VALUE_FOR_DESFIRE_EV1_CARDS = "config.desfire.file.id.max.value";
	public static final String CONFIG_ITEM_BLACKBORD_SPECIAL_TRANSLATION_SUPPORTED = "config.blackboard.special.translation.firmware.version";
	public static final String DELETEALLUSERS_COMMAND_TIMEOUT_CONFIG_NAME = "config.default.deleteallusers.command.timeout";
	private static final String DELAY_BTW_GS_TUNNEL_CLOSE_AND_NETCOMM_CMD = "config.delay.between.gainspan.tunnel.netcommstart.milliseconds";
	/**
	 * Default of 2000 for getDelayBetweenRadioTunnelAndNetCommCmds.
	 */
	private static int delayGsTunnelAndNetCommCmds = 2000;
	
	//Door position alarm (Open/Closed & RX pressed) support in IN120 controllers
		public static final String FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSED_RX_PRESSED_ALARM_IN120_CONTROLLERS="firmware.support.alarm.IN120.controller";
		
	//Door position alarm (Open/Closed & RX pressed) support in legacy controllers
		public static final String FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSED_RX_PRESSED_ALARM_LEGACY_CONTROLLERS="firmware.support.alarm.legacy.controller";
	
	//Network Certificate Validation and Anonymous Identity support
		public static final String FIRMWARE_SUPPORTS_NW_CERT_VALIDATION_AND_ANONY_IDENTITY="firmware.support.certvalidation.and.anonyidentity";
		
	//HardwareHarvestFailureAlarm support in IN120 controllers
		public static final String FIRMWARE_SUPPORTS_HARDWARE_HARVEST_FAILURE_ALARM_IN120_CONTROLLERS="firmware.support.alarm.hw.harvest.controller";
	//GS2011 radio firmware upgrade support
		public static final String FIRMWARE_SUPPORTS_GS2011_RADIO_FW_UPGRADE="firmware.support.gs2011.radiofw.upgrade";
	//Hardware Options (MFG) support
		public static final String FIRMWARE_SUPPORTS_HARDWARE_OPTIONS_MFG="firmware.support.hardware.options.mfg";
	
		private static final String ENABLE_NETWORK_SECOND_PROFILE = "config.enable.network.second.profile";
		/**
		 * Default of false for getSupportForNetworkSecondProfile.
		 */
		private static boolean enableNetworkSecondProfile = false;

    private static final String WAIT_TIME_NVRAM_RESET = "config.timeout.millisec.full.nvram.clear";
    //In milliseconds
    private static long timeoutFullNvramClear = 30000;
    
    /**
     * Default of false for getCredentialCtrltab.
     */
    private static final boolean ENABLE_CC_TAB = false;
	/* For Credential Controller  */
    private static final String ENABLE_CREDENTIAL_CONTROLLER_TAB="config.enable.credentialCtrl.tab";
    private static final String ENABLE_MANUFACTURER_COMBO = "config.enable.manufacturer.combo";
	private static final boolean enableManufaturerCombo = false;
	private static final String  ENABLE_EXISTING_LOCK_FIMRWARE_UPGRADE = "config.lock.enable.sameFirmware.upgrade";
	/**
	 * Boxed Boolean passed straight to getBoolean; the accessor unboxes the returned value to a
	 * primitive.
	 */
	private static Boolean enableExistingLockFwupgrade = false;
	private static final String ENABLE_FIRMWARE_DOWNGRADE = "config.lock.enable.firmware_downgrade";
	private static final String WAIT_TIME_AFTER_OPENTUNNEL="config.se32.wait_after_proxtunnel";
	private static final String  ENABLE_ASSEMBLY_CONFIGURATION="config.enable.lock.assemblyConfigProcess";
	/**
	 * Default of true for isAssemblyLockConfigurationEnable, so assembly configuration is on
	 * unless the file turns it off.
	 */
	private static Boolean enableAssemblyConfigProcess = true;
	
	
	private static final String CONFIG_CARD_ENABLE_READER_RETRY_COUNT="config.configcard.enable.reader.retry.count";
	/**
	 * Default of 3 for getConfigCardEnableReaderRetryCount.
	 */
	private static int configCardEnableReaderRetryCount = 3;
	
	
	private static Boolean enableFwDowngrade = false;
	/**
	 * Default of 2000 for getDelayAfterReaderTunnelOpen.
	 */
	private static int waitTimeAfterReaderTunnel = 2000;
	/**
	 * Starts as an empty string. Unlike the other values it is never read from the properties
	 * file; it is held only in this static field.
	 */
	private static String readerAdPassKey = "";
	
	
    
	
	/**
	 * Returns whatever setReaderAdPassKey last stored, or the empty initial value if it was never
	 * called.
	 */
	public static String getReaderAdPassKey() {
		return readerAdPassKey;
	}

	/**
	 * Replaces the value for every later caller of getReaderAdPassKey, since the field is static.
	 */
	public static void setReaderAdPassKey(String readerAdPassKey) {
		LctConfiguration.readerAdPassKey = readerAdPassKey;
	}

	/**
	 * Private, so the class cannot be instantiated from outside.
	 */
	private LctConfiguration() {
		System.out.println("LCT Config intilize");
	}

	/**
	 * Must be called before any typed getter. Calling it again discards earlier values and reloads
	 * from the current system property.
	 */
	public static void readPropertiesFile() {
		// Created before the path check, so the field is non-null even when no file is configured.
		// In that case lookups return their defaults instead of failing.
		propertiesConfiguration = new PropertiesConfiguration();
		try {
			String configFileLocation = System.getProperty(LCT_CONFIG_FILE);
			// A null, empty or whitespace-only path skips loading, leaving an empty configuration
			// in which every key falls back to its default.
			if (configFileLocation != null && !configFileLocation.trim().isEmpty()) {
				propertiesConfiguration.load(configFileLocation);
			}
		} catch (ConfigurationException e) {
			LOGGER.error("Unable to load configuration file : lct-lock-configuration.properties" +e);
		}

	}
	
	/**
	 * Shared pattern for all typed getters: the library returns defaultValue for a missing key. A
	 * ConversionException, thrown when the stored text cannot be turned into the requested type,
	 * is logged with the key and also answered with defaultValue.
	 */
	public static String getString(String key, String defaultValue){
		String propertyValue=defaultValue;
		try {
			propertyValue=propertiesConfiguration.getString(key,defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue=defaultValue;
		}
		return propertyValue;	
	}
	
	/**
	 * Accepts a boxed default. A value such as "maybe" cannot be converted, so the error is logged
	 * and defaultValue is returned.
	 */
	public static Boolean getBoolean(String key, Boolean defaultValue) {
		Boolean propertyValue = defaultValue;
		try {
			propertyValue = propertiesConfiguration.getBoolean(key, defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = defaultValue;
		}
		return propertyValue;

	}

	/**
	 * For example, with config.port.scanning.interval=abc, getPortScanningInterval logs the error
	 * and returns 10.
	 */
	public static int getInt(String key, int defaultValue) {
		int propertyValue = defaultValue;
		try {
			propertyValue = propertiesConfiguration.getInt(key, defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * Same fallback rules as getInt, for float values.
	 */
	public static float getFloat(String key, float defaultValue) {
		float propertyValue = defaultValue;
		try {
			propertyValue = propertiesConfiguration.getFloat(key, defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * The double cast only changes the static type and converts no elements, so their runtime type
	 * is whatever the configuration holds. A value such as A,B is split on the configuration's
	 * list delimiter.
	 */
	public static  <T> List<T> getList(String key, List<T> list) {
		List<T> propertyValue = list;
		try {
			propertyValue = (List<T>) (List<?>) propertiesConfiguration.getList(key, list);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = list;
		}
		return propertyValue;
	}
	
	/**
	 * Same fallback rules, for double values such as the minimum controller voltage.
	 */
	public static double getDouble(String key, double defaultValue) {
		double propertyValue = defaultValue;
		try {
			propertyValue = propertiesConfiguration.getDouble(key, defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * Same fallback rules, for long values such as millisecond timeouts.
	 */
	public static long getLong(String key, long defaultValue) {
		long propertyValue = defaultValue;
		try {
			propertyValue = propertiesConfiguration.getLong(key, defaultValue);
		} catch (ConversionException e) {
			LOGGER.error(EXCEPTION_MESSAGE + key);
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	/**
	 * Default of 30 when the key is missing.
	 */
	public static int getSessionRetryTimeoutInterval() {

		return getInt(SESSION_RETRY_TIMEOUT_INTERVAL, sessionRetryTimeoutInterval);
	}

	/**
	 * Builds a fresh list [12, 14] on every call and stores it in the static field, so a caller
	 * that changes the returned default does not affect later calls.
	 */
	public static List<Integer> getConfigDefaultAudibleAccessSerialNumberSuffix() {
		configDefaultAudibleAccessSerialNumberSuffix= new ArrayList<>();
		configDefaultAudibleAccessSerialNumberSuffix.add(12);
		configDefaultAudibleAccessSerialNumberSuffix.add(14);
		return getList(CONFIG_DEFAULT_AUDIBLE_ACCESS_SERIAL_NUMBER_SUFFIX,configDefaultAudibleAccessSerialNumberSuffix);
	}
	
	/**
	 * Default of 5 from GAINSPAN_UPGRADE_RETRYS_COUNT.
	 */
	public static int getGainspanUpgardeRetryCount(){

		return getInt(GAINSPAN_UPGRADE_RETRY_COUNT_KEY, GAINSPAN_UPGRADE_RETRYS_COUNT);

	}

	public static int getHouseKeepingDefaultInterval() {
		return getInt(HOUSE_KEEPING_DEFAULT_INTERVAL, houseKeepingDefaultInterval);
	}

	public static boolean isSendEarlyAcknowledge() {
		return getBoolean(SEND_EARLY_ACKNOWLEDGE, sendEarlyAcknowledge);
	}

	public static boolean isSendRadioMode() {
		return getBoolean(SEND_RADIO_MODE, sendRadioMode);
	}

	public static boolean isRetryonTimeout() {
		return getBoolean(RETRY_ON_TIMEOUT, retryonTimeout);
	}

	public static int getPortScanningInterval() {
		return getInt(PORT_SCANNING_INTERVAL, portScanningInvterval);
	}
	public static int getPortScanningHandshakeMaxRetries() {
		return getInt(PORT_SCANNING_HANDSHAKE_MAX_RETRIES, portScanningMaxHandshakes);
	}

	public static int getPortScanningHandshakeTimeout() {
		// Configured in seconds and returned in milliseconds; a file value of 5 yields 5000.
		return getInt(PORT_SCANNING_HANDSHAKE_TIMEOUT,portScanningHandshakeTimeout)*1000;
	}
	
	/**
	 * Thin wrapper letting callers pass any key with a primitive default; the default is boxed for
	 * getBoolean and the result unboxed.
	 */
	public static boolean getBooleanValForKey(String paramName, boolean defaultValue) {
		return getBoolean(paramName, defaultValue);
	}

	public static int getComPortScanningErrorMaximumRetries() {
		return getInt(COM_PORT_SCANNING_ERROR_MAX_RETRIES, comPortScanningErrorMaximumRetries);
	}

	public static int getComPortScanningErrorRetriesInterval() {
		// Configured in seconds and returned in milliseconds; the default of 1 yields 1000.
		return getInt(COM_PORT_SCANNING_ERROR_RETRIES_INTERVAL, comPortScanningErrorRetriesInterval)*1000;
	}
	

	public static int getSingleReadCycleTime()
	{
		return getInt(CONFIG_TERMINAL_SINGLE_READ_CYCLE_TIME,TERMINAL_SINGLE_READ_CYCLE_DEFAULT_TIME);
	}
	
	public static int getNstatCommandRetries()
	{
		return getInt(CONFIG_NSTAT_COMMAND_RETRIES,NSTAT_COMMAND_RETRIES_DEFAULT_VALUE);
	}
	
	/**
	 * Appends SxPx to the firmware directory. With the default installation directory this gives
	 * C:\Program Files\Lock Configuration Tool\Firmware\SxPx.
	 */
	public static String getSXPXFirmareFileLocation()
    {
    	return getFirmareFileLocation()+File.separator+"SxPx";
    }
	/**
	 * Appends IN120 to the firmware directory, following the same pattern as the SxPx path.
	 */
	public static String getCXFirmareFileLocation()
    {
    	return getFirmareFileLocation()+File.separator+"IN120";
    }
	
	/**
	 * Placed under GS directly in the installation directory, not under the Firmware folder.
	 */
	public static String getGainspan1500FwLocation()
	{
		return getLctInstallationDirectory()+File.separator+"GS"+File.separator+"1500";
	}
	
	/**
	 * Same layout as the 1500 path, ending in GS and 2011.
	 */
	public static String getGainspan2011FwLocation()
	{
		return getLctInstallationDirectory()+File.separator+"GS"+File.separator+"2011";
	}
	
    /**
     * Joins the installation directory and the Firmware folder with the platform separator.
     */
    public static String getFirmareFileLocation()
    {  
      String lctInstallationDirectory = getLctInstallationDirectory();
      String firmwareFileLocation = lctInstallationDirectory + File.separator + FIRMWARE;
	  // Falls back to the fixed Windows firmware path when the installation directory is blank.
	  if(LCTUtils.isBlank(lctInstallationDirectory)){
		firmwareFileLocation=FIRMWARE_WINDOWS_DFAULT_LOCATION;
	  }
      return firmwareFileLocation;
    }
    
    public static boolean isShowSendFileBox(){
    	return getBoolean(SHOW_SEND_FILE_BOX_READER_FIRMWARE_KEY,SHOW_SEND_FILE_BOX_READER_FIRMWARE);
    }
    
    /**
     * Reads LCT_HOME under the LctInfo registry entry on each call; nothing is cached.
     */
    public static String getLctInstallationDirectory() {
    	String lctInstallationDirectory = WindowRegistry.get("LctInfo", "LCT_HOME");
    	// A blank registry value is replaced by the default directory, so this method never
    	// returns a blank string.
    	if(LCTUtils.isBlank(lctInstallationDirectory)){
    		lctInstallationDirectory=DEFAULT_INSTALLATION_DIRECTORY;
		 
      }
      return lctInstallationDirectory;
    }
    
    /**
     * Absolute path of the reader firmware XML, built by LCTUtils.getFile from the installation
     * directory, SE32 and the file name.
     */
    public static String getReaderFirmwareUpgradeConfigFilePath()
    {
    	return LCTUtils.getFile(
    			LctConfiguration.getLctInstallationDirectory(), SE32, READER_FIRMWARE_UPGRADE_CONFIG_XML).getAbsolutePath();
    }
    
    /**
     * Returns the same SE32 directory as getConfigurationApduDirectoryPath.
     */
    public static String getReaderFirmwareHomeDirectoryPath()
    {
    	return LCTUtils.getFile(LctConfiguration.getLctInstallationDirectory(), SE32).getAbsolutePath();
    }
    
    
	/**
	 * Returns the relative schema path constant unchanged; it is not resolved against the
	 * installation directory.
	 */
	public static String getReaderFirmwareUpgradeConfigSchemaResourcePath() {
		return SCHEMA_READER_FIRMWARE_UPGRADE_CONFIG_XSD;
	}
    
    public static double getMinimumControllerVoltage()
    {
    	return getDouble(MINIMUM_CONTROLLER_VOLTAGE_LEVEL,MINIMUM_CONTROLLER_VOLTAGE);
    }

	public static long getTimeOutForGainspanCommand() {
		return getLong(CONFIGITEM_TIMEOUT_FOR_GAINSPAN_COMMAND, GAINSPAN_COMMAND_TIMEOUT_DEFAULT_VALUE);
	}
	
	/**
	 * Returns the shared fixed-size default list A, B, J, K when the key is absent. A configured
	 * comma-separated value is split into elements instead.
	 */
	public static List<String> getLockBodiesSuffixWithDeadboltSwitch() {
		return getList(DEATBOLT_LOCK_BODIES_SUFFIXES_PARAM,DEATBOLT_LOCK_BODIES_SUFFIXES_DEFAULT_VALUE);
	}
	public static int getDelayBetweenRadioTunnelAndNetCommCmds() {
		return getInt(DELAY_BTW_GS_TUNNEL_CLOSE_AND_NETCOMM_CMD,delayGsTunnelAndNetCommCmds);
	}
	/**
	 * Reads the second-profile flag, defaulting to false.
	 */
	public static boolean getSupportForNetworkSecondProfile() {
		return getBoolean(ENABLE_NETWORK_SECOND_PROFILE, enableNetworkSecondProfile);
	}
	
	public static String getConfigurationApduDirectoryPath()
    {
		return LCTUtils.getFile(LctConfiguration.getLctInstallationDirectory(), SE32).getAbsolutePath();
    }
	
	
	/**
	 * Reads a value in milliseconds, per the field comment, with a default of 30000.
	 */
	public static long getWaitTimeForMvramReset() {
		return getLong(WAIT_TIME_NVRAM_RESET, timeoutFullNvramClear);
	}

	/**
	 * Builds Firmware\PN120 from the installation directory with a literal folder name, rather
	 * than going through getFirmareFileLocation.
	 */
	public static String getCCFirmareFileLocation() {
		return getLctInstallationDirectory()+File.separator+"Firmware"+File.separator+"PN120";
	}
	
	
	/**
	 * Credential controller tab flag, off unless the file enables it.
	 */
	public static boolean getCredentialCtrltab()
		{
			return getBoolean(ENABLE_CREDENTIAL_CONTROLLER_TAB, ENABLE_CC_TAB);

		}
	
	public static boolean getEnableManufacture()
	{
		return getBoolean(ENABLE_MANUFACTURER_COMBO, enableManufaturerCombo);
	}
	
	/**
	 * Boxed default false is unboxed when the result is returned as a primitive.
	 */
	public static boolean getSameLockFwUpgradepermission()
	{
		return getBoolean(ENABLE_EXISTING_LOCK_FIMRWARE_UPGRADE, enableExistingLockFwupgrade);
	}

	public static boolean getFirmwareDowngradeAllow(){
		return getBoolean(ENABLE_FIRMWARE_DOWNGRADE, enableFwDowngrade);
	}

	/**
	 * Default of 5 from proxCardNotFountRetries.
	 */
	public static int getCardNotFoundRetries() {
		return getInt(CONFIGITEM_PROX_CARDNOTFOUNDRETRIES, proxCardNotFountRetries);
	}

	public static int getPDTEntryValue() {
		return getInt(CONFIGITEM_PROX_STFUPOCRE, proxCardstfuproc);
	}
	

	/**
	 * Reads a value with a default of 2000, returned without unit conversion.
	 */
	public static int getDelayAfterReaderTunnelOpen()
	{
		return getInt(WAIT_TIME_AFTER_OPENTUNNEL, waitTimeAfterReaderTunnel);
	}

	public static boolean isAssemblyLockConfigurationEnable()
	{
		return getBoolean(ENABLE_ASSEMBLY_CONFIGURATION, enableAssemblyConfigProcess);
	}

	/**
	 * Default of 3 when the key is missing or not an integer.
	 */
	public static int getConfigCardEnableReaderRetryCount() {
		return getInt(CONFIG_CARD_ENABLE_READER_RETRY_COUNT,configCardEnableReaderRetryCount);
	}
	
	
}
