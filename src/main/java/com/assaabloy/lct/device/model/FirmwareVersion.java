/*
 * Turns the firmware version string reported by a lock into a FirmwareVersion whose boolean flags
 * say which configuration items, descriptors and upgrades that firmware supports.
 * createFirmwareVersion looks for one of two markers: after "cx_v" it reads a four-digit number
 * and compares it numerically with integer thresholds, and at "3_0" it takes a six-character
 * version and compares it as text with string thresholds. Each threshold comes from
 * LctConfiguration under its own key, and the constant declared here is used as the fallback. Most
 * setters are private, so the factory fixes an object's state. The static getters also expose
 * alarm and feature thresholds, and getFirmwareType classifies a string using the same two
 * markers.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.r3.generated.VersionType;

public class FirmwareVersion
{

	/**
	 * Result of getFirmwareType: CX is tested before SX_PX, and UNKNOWN means neither marker
	 * occurs in the string.
	 */
	public enum FirmwareType {
		UNKNOWN, SX_PX, CX
	}

	/**
	 * Marker for legacy firmware; the legacy version is the six characters starting at this
	 * marker, in the same form as the string thresholds below.
	 */
	private static final String SX_PX_FIRMWARE_IDENTIFIER = "3_0";
	/**
	 * Marker for current firmware; the four characters right after it are parsed as the integer
	 * version.
	 */
	private static final String CX_FIRMWARE_IDENTIFIER = "cx_v";

	/**
	 * Four-digit number text for current firmware, six-character text for legacy firmware, or null
	 * when the input matched neither marker.
	 */
	private String currentFirmwareVersion;
	/**
	 * CURRENT or LEGACY depending on the marker found; stays null when no marker matched.
	 */
	private VersionType versionType;
	/**
	 * Register flags: current firmware sets all eight to true; legacy firmware compares only
	 * registers 157 to 168, so register 174 stays false there.
	 */
	private boolean configItemReg157Sentinel;
	private boolean configItemReg158IClassSentinel;
	private boolean configItemReg159CsReaderMode;
	private boolean configItemReg162LockDescription;
	private boolean configItemReg166Prox37Sentinel;
	private boolean configItemReg167RTCRecoveryMode;
	private boolean configItemReg168AudibleAccess;
	private boolean configItemReg174PrivacyButton;
	/**
	 * These flags are set only in the current-firmware branch by numeric comparison, so legacy or
	 * unmatched input leaves them false.
	 */
	private boolean possibleOldBootloader;
	private boolean gainspanFwUpgradeAvailable;
	private boolean hidReaderFwUpgradeAvailable;
	private boolean hidR7toR8ReaderFwUpgradeAvailable;
	private boolean bleCardTypeConfigSupported;
	private boolean configItemProxAlwaysOnSupported;
	private boolean blackboardSpecialTransationSupported;
	
	private boolean sentinelCorrrectionFix1Available;
	private boolean felicaDescriptorAvailable;
	/**
	 * The one numeric-style flag that the legacy branch also sets, always to true.
	 */
	private boolean fwUpgradeAvailable;
	private boolean descriptorSectorBlockOffsetLengthAvailable;
	private boolean descriptorSpecialDataAsciiToHexAvailable;
	private boolean diversificationAlgorithm;
	private boolean showIndicatorSupported;
	private boolean mifarePlusCardSupported;
	
	private boolean pivpacsupported;
	
	/**
	 * Integer defaults compared with the parsed four-digit current version; every comparison uses
	 * >=, except the bootloader one, which uses <=.
	 */
	private static final int FW_UPGRADE_THRESHOLD_VERSION_VALUE = 1258;
	private static final int OLD_BOOTLOADER_VERSION_VALUE = 1294;
	private static final int SENTINEL_CORRECTION_VERSION_1_VALUE = 1399;
	private static final int GS_FW_UPGRADE_VERSION_VALUE = 1430;
	private static final int HID_READER_FW_UPGRADE_VERSION_VALUE = 1430;
	
	private static final int MIN_CONTROLLER_FW_VER_FOR_HID_READER_R7_TO_R8_UPGRADE = 1546;
	private static final int MIN_CONTROLLER_FW_VER_FOR_BLE_CARD_CONFIG = 1495;
	private static final int MIN_CONTROLLER_FW_VER_PROX_ALWAYS_ON = 1587;
	private static final int FELICA_DESCRIPTOR_VERSION_VALUE = 1430;
	
	private static final int ULTRALIGHT_CARDTYPE_MINIMUM_VERSION_VALUE = 1501;
	private static final int DESCRIPTOR_SECTOR_BLOCK_OFFSET_LENGTH_VALUE = 1444;
	private static final int DESCRIPTOR_SPECIALDATA_ASCII2HEX_VERSION_VALUE = 1444;
	private static final int DIVERSIFICATION_ALGORITHM_FIRMWARE_CHECK = 1474;

	private static final int SHOW_INDICATOR_FIRMWARE_VERSION = 1811;
	private static final int MIFARE_PLUS_FIRMWARE_VERSION = 1811;
	
	/**
	 * String defaults compared with the legacy version through String.compareTo, character by
	 * character: "3_0n04" is at least "3_0n02" because '4' > '2' at index 5.
	 */
	private static final String REG_157_SENTINEL_VERSION_VALUE = "3_0n02";
	private static final String REG_158_ICLASS_SENTINEL_VERSION_VALUE = "3_0n02";
	private static final String REG_159_CS_READER_MODE_VERSION_VALUE = "3_0n02";
	private static final String REG_162_LOCK_DESCRIPTION_VERSION_VALUE = "3_0n02";
	private static final String REG_166_PROX37_SENTINEL_VERSION_VALUE = "3_0n04";
	private static final String REG_167_RTC_RECOVERY_MODE_VERSION_VALUE = "3_0n04";
	private static final String REG_168_AUDIBLE_ACCESS_VERSION_VALUE = "3_0n04";
	/**
	 * These string versions are read only through their own getters and take no part in
	 * createFirmwareVersion.
	 */
	private static final String ARM_BASE_LINEVER = "3_0n08";
	private static final String PIC12F629_POLARITY_CHANGEVER = "3_0n01";
	private static final String DPAC_TRANSPARENTVER = "3_0n02";
	private static final String LOCK_DESCRIPTIONVER = "3_0n02";
	private static final String STRIP_SENTINELVER = "3_0n02";
	private static final String ICLASS_SUPPORTVER = "3_0n02";
	private static final String ACCESS_OK_AUDIBLEVER = "3_0n04";
	private static final String RELEASE_SUPPORTEDVER = "3_0m02";
	
	// valid but access denied RXHeld event.
	private static final String FIRMWARE_NOT_SUPPORT_ALARM_VALID_DENIED_RX_HELD = "3_0k09";

	// Tamper alarm and tamper restore not supported as alarms
	private static final String FIRMWARE_NOT_SUPPORT_ALARM_TAMPER_ALARM_TAMPER_RESTORE = "3_0p01";

	// RTC failure alarm not supported by old controllers
	private static final String FIRMWARE_NOT_SUPPORT_ALARM_RTC_FAILURE_OLD_CONTROLLER = "3_0n04";
	
	// Support for Door open, closed, RX pressed alarms
	private static final int FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSE_RX_PRESSED_ALARM_IN120_CONTROLLERS= 1943;
	/**
	 * Its getter reads the characters from index 4 onward as an integer, so "3_0n14" yields 14.
	 */
	private static final String FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSED_RX_PRESSED_ALARM_LEGACY_CONTROLLERS = "3_0n14";
	
	private static final int MIN_CONTROLLER_FW_VER_BLACKBOARD_SPECIAL_TRANSLATION_SUPPORTED = 1655;
	
	// Firmware supports network certificate validation and annonymous identity configuration
	private static final int FIRMWARE_SUPPORTS_NW_CERT_VALIDATION_AND_ANONY_IDENTITY = 2458;
	
	private static final int PIV_PAC_CARDDATATYPE_VERSION_VALUE = 9999;
	
	//Firmware supports HW failure alarms
	private static final int FIRMWARE_SUPPORTS_HARDWARE_HARVEST_FAILURE_ALARM_IN120_CONTROLLERS = 2571;
	
	//Firmware supports GS2011 radio firmware upgrade
	private static final int FIRMWARE_SUPPORTS_GS2011_RADIO_FW_UPGRADE = 2611;
	
	// Firmware supports hardware options configuration
	private static final int FIRMWARE_SUPPORTS_HARDWARE_OPTIONS_MFG = 3549;
	
	/**
	 * Returns the configured string under this key, or the built-in default when no value is
	 * configured; the alarm getters below follow the same pattern.
	 */
	public static String getFirmwareNotSupportAlarmValidDeniedRXHeld()
	{
		return LctConfiguration
				.getString("firmware.not.support.alarm.valid.denied.rxheld",
						FIRMWARE_NOT_SUPPORT_ALARM_VALID_DENIED_RX_HELD);
	}
	
	//Firmware versions older than 2571 do not support Harvest Failure alarms
	public static int getFirmwareSupportHardwareHarvestFailureAlarmsNewControllers()
	{
		// Integer threshold that callers compare with a current-firmware version number.
		return LctConfiguration.getInt("firmware.support.alarm.hw.harvest.controller",
				FIRMWARE_SUPPORTS_HARDWARE_HARVEST_FAILURE_ALARM_IN120_CONTROLLERS);
	}
	//Firmware versions older than 2611 do not support GS2011 radio firmware upgrade
	public static int getFirmwareSupportRadioFwUpgradeOnGs2011()
	{
		return LctConfiguration.getInt("firmware.support.gs2011.radiofw.upgrade",
				FIRMWARE_SUPPORTS_GS2011_RADIO_FW_UPGRADE);
	}
	
	public static String getFirmwareNotSupportAlarmTamperAlarmTamperRestore()
	{
		return LctConfiguration
				.getString("firmware.not.support.alarm.tamperAlarm.tamperRestore",
						FIRMWARE_NOT_SUPPORT_ALARM_TAMPER_ALARM_TAMPER_RESTORE);
	}

	public static String getFirmwareNotSupportAlarmRTCFailureOldContoller()
	{
		return LctConfiguration
				.getString("firmware.not.support.alarm.rtcFailure.old.controller",
						FIRMWARE_NOT_SUPPORT_ALARM_RTC_FAILURE_OLD_CONTROLLER);
	}
	
	public static int getFirmwareSupportDoorOpenClosedRxPressedAlarmsNewControllers()
	{
		return LctConfiguration.getInt("firmware.support.alarm.IN120.controller",
				FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSE_RX_PRESSED_ALARM_IN120_CONTROLLERS);
	}
	
	/**
	 * Reduces the legacy version string to the number after its first four characters, e.g.
	 * "3_0n14".substring(4) gives "14", which is parsed to 14.
	 */
	public static Integer getFirmwareSupportDoorOpenClosedRxPressedAlarmsLegacyControllers()
	{
		String supportedFirmwareVersionForDoorOpenClosedRxPressedAlarmsAuditLegacyController = LctConfiguration.getString("firmware.support.alarm.legacy.controller",
				FIRMWARE_SUPPORTS_DOOR_OPEN_CLOSED_RX_PRESSED_ALARM_LEGACY_CONTROLLERS);
		
		// A null or empty configured value falls back to 14, the same number the default string
		// yields; a value whose tail after index 4 is empty or not a number makes the parse throw.
		if(supportedFirmwareVersionForDoorOpenClosedRxPressedAlarmsAuditLegacyController != null && supportedFirmwareVersionForDoorOpenClosedRxPressedAlarmsAuditLegacyController.length()>0)
			return Integer.parseInt(supportedFirmwareVersionForDoorOpenClosedRxPressedAlarmsAuditLegacyController.substring(4));
		else
			return 14;
	}
	
	public static int getFirmwareSupportNetworkCertValAndAnonyId(){
		return LctConfiguration.getInt("firmware.support.certvalidation.and.anonyidentity",
				FIRMWARE_SUPPORTS_NW_CERT_VALIDATION_AND_ANONY_IDENTITY);
	}
	
	public static int getFirmwareSupportHardwareOptionsMfg(){
		return LctConfiguration.getInt("firmware.support.hardware.options.mfg",
				FIRMWARE_SUPPORTS_HARDWARE_OPTIONS_MFG);
	}

	/**
	 * Parses the lock's string; null or markerless input returns an object with a null version and
	 * type and every flag false, so the result is never null.
	 */
	public static FirmwareVersion createFirmwareVersion(String firmwareVersionFromLock)
	{
		FirmwareVersion firmwareVersion = new FirmwareVersion();
		int versionIndex = -1;
		
		// The assignment inside the condition stores the marker position; "cx_v" is tested first,
		// so a string containing both markers is treated as current firmware.
		if (firmwareVersionFromLock != null && (versionIndex = firmwareVersionFromLock.indexOf(CX_FIRMWARE_IDENTIFIER)) > -1)
		{
			// Index of the first digit, just past the four-character marker.
			int length = versionIndex + CX_FIRMWARE_IDENTIFIER.length();
			
			// For "cx_v1811" the marker is at 0, digits start at 4 and "1811" is taken; fewer than
			// four characters after the marker throw StringIndexOutOfBoundsException.
			String versionNumString = firmwareVersionFromLock.substring(length, length + 4);
			
			firmwareVersion.setCurrentFirmwareVersion(versionNumString);
			firmwareVersion.setVersionType(VersionType.CURRENT);

			// Non-digit characters in the four-character slice make parseInt throw
			// NumberFormatException, so the factory does not return an object in that case.
			int versionNum = Integer.parseInt(versionNumString);
			
			// Current firmware is treated as supporting every register-based configuration item
			// without any version check.
			firmwareVersion.setConfigItemReg157Sentinel(true);
			firmwareVersion.setConfigItemReg158IClassSentinel(true);
			firmwareVersion.setConfigItemReg159CsReaderMode(true);
			firmwareVersion.setConfigItemReg162LockDescription(true);
			firmwareVersion.setConfigItemReg166Prox37Sentinel(true);
			firmwareVersion.setConfigItemReg167RTCRecoveryMode(true);
			firmwareVersion.setConfigItemReg168AudibleAccess(true);
			firmwareVersion.setConfigItemReg174PrivacyButton(true);
			// Inverted test: 1294 or lower counts as a possible old bootloader, and 1295 does not
			// (with the default threshold).
			firmwareVersion.setPossibleOldBootloader(versionNum <= getOldBootloaderVersion());
			// Each threshold is fetched through its getter at this point, so a configured value
			// replaces the default for this comparison.
			firmwareVersion.setGainspanFwUpgradeAvailable(versionNum >= getGsFwUpgradeVersion());
			firmwareVersion.setHidReaderFwUpgradeAvailable(versionNum >= getHidReaderFwUpgradeVersion());
			firmwareVersion.setHidR7toR8ReaderFwUpgradeAvailable(versionNum >= getControllerFwVersionForHidReaderR7toR8Upgrade());
			firmwareVersion.setBleCardTypeConfigSupported(versionNum >= getMinimumFwVersionForBleCardConfig());
		    firmwareVersion.setConfigItemProxAlwaysOnSupported(versionNum >= getMinimumFwVersionProxAlwaysOnConfigItem());			
			firmwareVersion.setBlackboardSpecialTransationSupported(versionNum >= getMinimumFwVersionForBlackboardSpecialTranslation());			
			firmwareVersion.setSentinelCorrrectionFix1Available(versionNum >= getSentinelCorrectionVersion1());
			firmwareVersion.setFelicaDescriptorAvailable(versionNum >= getFelicaDescriptorVersion());
			firmwareVersion.setFwUpgradeAvailable(versionNum >= getFwUpgradeThresholdVersion());
			firmwareVersion.setDescriptorSectorBlockOffsetLengthAvailable(versionNum >= getDescriptorSectorBlockOffsetLength());
			firmwareVersion.setDescriptorSpecialDataAsciiToHexAvailable(versionNum >= getDescriptorSpecialdataAscii2hexVersion());
			firmwareVersion.setDiversificationAlgorithm(versionNum>=getDiversificationAlgorithmFirmware());
			// With the default 1811, version 1811 enables show indicator and MIFARE Plus, and 1810
			// does not.
			firmwareVersion.setShowIndicatorSupported(versionNum >= getMinimumFirmwareVersionForShowIndicator());
			firmwareVersion.setMifarePlusCardSupported(versionNum >= getMinimumFirmwareVersionForMifarePlusConfiguration());
			// True only when the version reaches the configured threshold and that threshold is
			// not the 9999 sentinel; configured 2000 and version 2458 gives true, while the
			// default 9999 gives false for any version.
			firmwareVersion.setPivPacSupported(versionNum>=getMinimumSupportedVersionForPivPac() && getMinimumSupportedVersionForPivPac() != PIV_PAC_CARDDATATYPE_VERSION_VALUE);
		}
		else if (firmwareVersionFromLock != null && (versionIndex = firmwareVersionFromLock.indexOf(SX_PX_FIRMWARE_IDENTIFIER)) > -1)
		{
			// Takes six characters from the marker, e.g. "3_0n04"; fewer than six characters from
			// the marker to the end throws StringIndexOutOfBoundsException.
			String firmwareVersions =  firmwareVersionFromLock.substring(versionIndex, versionIndex + 6);
			
			firmwareVersion.setCurrentFirmwareVersion(firmwareVersions);
			firmwareVersion.setVersionType(VersionType.LEGACY);

			// Legacy firmware always reports the firmware upgrade as available, and the other
			// numeric-threshold flags stay false.
			firmwareVersion.setFwUpgradeAvailable(true);
			firmwareVersion.setDiversificationAlgorithm(false);//for legacy algorithm is not support.
			// Lexicographic comparison of six-character strings: "3_0n02" is at least "3_0m05"
			// because 'n' > 'm' at index 3, and "3_0n01" is less than "3_0n02".
			firmwareVersion.setConfigItemReg157Sentinel(firmwareVersions.compareTo(
					getReg157SentinelVersion()) >= 0);
			firmwareVersion.setConfigItemReg158IClassSentinel(firmwareVersions.compareTo(
					getReg158IclassSentinelVersion()) >= 0);
			firmwareVersion.setConfigItemReg159CsReaderMode(firmwareVersions.compareTo(
					getReg159CsReaderModeVersion()) >= 0);
			firmwareVersion.setConfigItemReg162LockDescription(firmwareVersions.compareTo(
					getReg162LockDescriptionVersion()) >= 0);
			firmwareVersion.setConfigItemReg166Prox37Sentinel(firmwareVersions.compareTo(
					getReg166Prox37SentinelVersion()) >= 0);
			firmwareVersion.setConfigItemReg167RTCRecoveryMode(firmwareVersions.compareTo(
					getReg167RtcRecoveryModeVersion()) >= 0);
			firmwareVersion.setConfigItemReg168AudibleAccess(firmwareVersions.compareTo(
					getReg168AudibleAccessVersion()) >= 0);
		}
		
		// Only the flags set by the matching branch are true; every flag not set above keeps its
		// default false.
		return firmwareVersion;
	}

	public String getCurrentFirmwareVersion()
	{
		return currentFirmwareVersion;
	}

	/**
	 * Private, like most setters, so only the factory assigns state.
	 */
	private void setCurrentFirmwareVersion(String currentFirmwareVersion)
	{
		this.currentFirmwareVersion = currentFirmwareVersion;
	}

	public VersionType getVersionType()
	{
		return versionType;
	}

	private void setVersionType(VersionType versionType)
	{
		this.versionType = versionType;
	}

	public boolean isConfigItemReg157Sentinel()
	{
		return configItemReg157Sentinel;
	}

	private void setConfigItemReg157Sentinel(boolean configItemReg157Sentinel)
	{
		this.configItemReg157Sentinel = configItemReg157Sentinel;
	}

	public boolean isConfigItemReg158IClassSentinel()
	{
		return configItemReg158IClassSentinel;
	}

	private void setConfigItemReg158IClassSentinel(boolean configItemReg158IClassSentinel)
	{
		this.configItemReg158IClassSentinel = configItemReg158IClassSentinel;
	}

	public boolean isConfigItemReg159CsReaderMode()
	{
		return configItemReg159CsReaderMode;
	}

	private void setConfigItemReg159CsReaderMode(boolean configItemReg159CsReaderMode)
	{
		this.configItemReg159CsReaderMode = configItemReg159CsReaderMode;
	}

	public boolean isConfigItemReg162LockDescription()
	{
		return configItemReg162LockDescription;
	}

	private void setConfigItemReg162LockDescription(boolean configItemReg162LockDescription)
	{
		this.configItemReg162LockDescription = configItemReg162LockDescription;
	}

	public boolean isConfigItemReg166Prox37Sentinel()
	{
		return configItemReg166Prox37Sentinel;
	}

	private void setConfigItemReg166Prox37Sentinel(boolean configItemReg166Prox37Sentinel)
	{
		this.configItemReg166Prox37Sentinel = configItemReg166Prox37Sentinel;
	}

	public boolean isConfigItemReg167RTCRecoveryMode()
	{
		return configItemReg167RTCRecoveryMode;
	}

	private void setConfigItemReg167RTCRecoveryMode(boolean configItemReg167RTCRecoveryMode)
	{
		this.configItemReg167RTCRecoveryMode = configItemReg167RTCRecoveryMode;
	}

	public boolean isConfigItemReg168AudibleAccess()
	{
		return configItemReg168AudibleAccess;
	}

	private void setConfigItemReg168AudibleAccess(boolean configItemReg168AudibleAccess)
	{
		this.configItemReg168AudibleAccess = configItemReg168AudibleAccess;
	}

	public boolean isConfigItemReg174PrivacyButton()
	{
		return configItemReg174PrivacyButton;
	}

	private void setConfigItemReg174PrivacyButton(boolean configItemReg174PrivacyButton)
	{
		this.configItemReg174PrivacyButton = configItemReg174PrivacyButton;
	}

	public boolean isPossibleOldBootloader()
	{
		return possibleOldBootloader;
	}

	private void setPossibleOldBootloader(boolean possibleOldBootloader)
	{
		this.possibleOldBootloader = possibleOldBootloader;
	}

	public boolean isGainspanFwUpgradeAvailable()
	{
		return gainspanFwUpgradeAvailable;
	}

	private void setGainspanFwUpgradeAvailable(boolean gainspanFwUpgradeAvailable)
	{
		this.gainspanFwUpgradeAvailable = gainspanFwUpgradeAvailable;
	}

	public boolean isHidReaderFwUpgradeAvailable()
	{
		return hidReaderFwUpgradeAvailable;
	}

	private void setHidReaderFwUpgradeAvailable(boolean hidReaderFwUpgradeAvailable)
	{
		this.hidReaderFwUpgradeAvailable = hidReaderFwUpgradeAvailable;
	}

	public boolean isSentinelCorrrectionFix1Available()
	{
		return sentinelCorrrectionFix1Available;
	}

	private void setSentinelCorrrectionFix1Available(boolean sentinelCorrrectionFix1Available)
	{
		this.sentinelCorrrectionFix1Available = sentinelCorrrectionFix1Available;
	}

	public boolean isFelicaDescriptorAvailable()
	{
		return felicaDescriptorAvailable;
	}

	private void setFelicaDescriptorAvailable(boolean felicaDescriptorAvailable)
	{
		this.felicaDescriptorAvailable = felicaDescriptorAvailable;
	}

	public boolean isFwUpgradeAvailable()
	{
		return fwUpgradeAvailable;
	}

	private void setFwUpgradeAvailable(boolean fwUpgradeAvailable)
	{
		this.fwUpgradeAvailable = fwUpgradeAvailable;
	}
	
	public boolean isDescriptorSectorBlockOffsetLengthAvailable()
	{
		return descriptorSectorBlockOffsetLengthAvailable;
	}

	private void setDescriptorSectorBlockOffsetLengthAvailable(boolean descriptorSectorBlockOffsetLengthAvailable)
	{
		this.descriptorSectorBlockOffsetLengthAvailable = descriptorSectorBlockOffsetLengthAvailable;
	}

	public boolean isDescriptorSpecialDataAsciiToHexAvailable()
	{
		return descriptorSpecialDataAsciiToHexAvailable;
	}

	private void setDescriptorSpecialDataAsciiToHexAvailable(boolean descriptorSpecialDataAsciiToHexAvailable)
	{
		this.descriptorSpecialDataAsciiToHexAvailable = descriptorSpecialDataAsciiToHexAvailable;
	}

	/**
	 * Threshold for fwUpgradeAvailable on current firmware; the integer threshold getters below
	 * all return the configured value or their built-in constant.
	 */
	public static int getFwUpgradeThresholdVersion()
	{
		return LctConfiguration.getInt("config.default.fw.upgrade.threshold.version", FW_UPGRADE_THRESHOLD_VERSION_VALUE);
	}

	/**
	 * Upper bound, inclusive, for the possible-old-bootloader flag.
	 */
	public static int getOldBootloaderVersion()
	{
		return LctConfiguration.getInt("config.default.old.bootloader.version", OLD_BOOTLOADER_VERSION_VALUE);
	}

	/**
	 * Version getters up to getReleaseSupportedver return configured or default strings and are
	 * not used by the factory.
	 */
	public static String getArmBaseBinever()
	{
		return LctConfiguration.getString("config.default.arm.base.linever", ARM_BASE_LINEVER);
	}

	public static String getPic12f629PolarityChangever()
	{
		return LctConfiguration.getString("config.default.pic12f629.polarity.changever", PIC12F629_POLARITY_CHANGEVER);
	}

	public static String getDpacTransparentver()
	{
		return LctConfiguration.getString("config.default.dpac.transparentver", DPAC_TRANSPARENTVER);
	}

	public static String getLockDescriptionver()
	{
		return LctConfiguration.getString("config.default.lock.descriptionver", LOCK_DESCRIPTIONVER);
	}

	public static String getStripSentinelver()
	{
		return LctConfiguration.getString("config.default.strip.sentinelver", STRIP_SENTINELVER);
	}

	public static String getIclassSupportver()
	{
		return LctConfiguration.getString("config.default.iclass.supportver.config.default", ICLASS_SUPPORTVER);
	}

	public static String getAccessOkAudiblever()
	{
		return LctConfiguration.getString("config.default.access.ok.audiblever", ACCESS_OK_AUDIBLEVER);
	}

	public static String getReleaseSupportedver()
	{
		return LctConfiguration.getString("config.default.release.supportedver", RELEASE_SUPPORTEDVER);
	}

	/**
	 * Minimum version for the sentinel correction flag in the current-firmware branch.
	 */
	public static int getSentinelCorrectionVersion1()
	{
		return LctConfiguration.getInt("config.default.sentinel.correction.version1", SENTINEL_CORRECTION_VERSION_1_VALUE);
	}

	public static int getGsFwUpgradeVersion()
	{
		return LctConfiguration.getInt("config.default.gs.fw.upgrade.version", GS_FW_UPGRADE_VERSION_VALUE);
	}
	
	public static int getHidReaderFwUpgradeVersion()
	{
		return LctConfiguration.getInt("config.default.hid.reader.fw.upgrade.version", HID_READER_FW_UPGRADE_VERSION_VALUE);
	}

	public static int getControllerFwVersionForHidReaderR7toR8Upgrade()
	{
		return LctConfiguration.getInt("config.default.hid.reader.r7r8.upgrade.fw.version", MIN_CONTROLLER_FW_VER_FOR_HID_READER_R7_TO_R8_UPGRADE);
	}
	
	public static int getMinimumFwVersionForBleCardConfig()
	{
		return LctConfiguration.getInt("config.default.ble.card.fw.version", MIN_CONTROLLER_FW_VER_FOR_BLE_CARD_CONFIG);
	}
	
	public static int getMinimumFwVersionProxAlwaysOnConfigItem()
	{
		return LctConfiguration.getInt("config.default.prox.always.on.fw.version", MIN_CONTROLLER_FW_VER_PROX_ALWAYS_ON);
	}
	
	public static int getMinimumFwVersionForBlackboardSpecialTranslation()
	{
		return LctConfiguration.getInt("config.blackboard.special.translation.firmware.version", MIN_CONTROLLER_FW_VER_BLACKBOARD_SPECIAL_TRANSLATION_SUPPORTED);
	}
	
	public static int getFelicaDescriptorVersion()
	{
		return LctConfiguration.getInt("config.default.felica.descriptor.version", FELICA_DESCRIPTOR_VERSION_VALUE);
	}
	
	/**
	 * Threshold exposed for callers; createFirmwareVersion does not use it.
	 */
	public static int getMinimumSupportedVersionForUltraLightCards()
	{
		return LctConfiguration.getInt("config.default.ultralight.cardtype.version", ULTRALIGHT_CARDTYPE_MINIMUM_VERSION_VALUE);
	}
	
	public static int getDescriptorSectorBlockOffsetLength()
	{
		return LctConfiguration.getInt("config.default.descriptor.sector.block.offset.length", DESCRIPTOR_SECTOR_BLOCK_OFFSET_LENGTH_VALUE);
	}

	public static int getDescriptorSpecialdataAscii2hexVersion()
	{
		return LctConfiguration.getInt("config.default.descriptor.specialdata.ascii2hex.version", DESCRIPTOR_SPECIALDATA_ASCII2HEX_VERSION_VALUE);
	}
	
	/**
	 * Register version getters up to 168 supply the legacy branch's string thresholds; a
	 * configured value should keep the six-character form so that compareTo orders it as intended.
	 */
	public static String getReg157SentinelVersion()
	{
		return LctConfiguration.getString("config.default.reg.157.sentinel.version", REG_157_SENTINEL_VERSION_VALUE);
	}

	public static String getReg158IclassSentinelVersion()
	{
		return LctConfiguration.getString("config.default.reg.158.iclass.sentinel.version", REG_158_ICLASS_SENTINEL_VERSION_VALUE);
	}

	public static String getReg159CsReaderModeVersion()
	{
		return LctConfiguration.getString("config.default.reg.159.cs.reader.mode.version", REG_159_CS_READER_MODE_VERSION_VALUE);
	}

	public static String getReg162LockDescriptionVersion()
	{
		return LctConfiguration.getString("config.default.reg.162.lock.description.version", REG_162_LOCK_DESCRIPTION_VERSION_VALUE);
	}

	public static String getReg166Prox37SentinelVersion()
	{
		return LctConfiguration.getString("config.default.reg.166.prox37.sentinel.version", REG_166_PROX37_SENTINEL_VERSION_VALUE);
	}

	public static String getReg167RtcRecoveryModeVersion()
	{
		return LctConfiguration.getString("config.default.reg.167.rtc.recovery.mode.version", REG_167_RTC_RECOVERY_MODE_VERSION_VALUE);
	}

	public static String getReg168AudibleAccessVersion()
	{
		return LctConfiguration.getString("config.default.reg.168.audible.access.version", REG_168_AUDIBLE_ACCESS_VERSION_VALUE);
	}
	
	/**
	 * Classifies the string using contains with the same marker order as the factory, so a string
	 * holding both markers is CX; unlike the factory it never slices the string, so short input
	 * cannot throw here.
	 */
	public static FirmwareType getFirmwareType(String firmwareVersion)
	{
		// Initial null is replaced in every branch, so a FirmwareType is always returned.
		FirmwareType firmwareType = null;
		
		// A string that LCTUtils.isBlank reports as blank is rejected with
		// IllegalArgumentException rather than classified as UNKNOWN.
		if (LCTUtils.isBlank(firmwareVersion))
		{
			throw new IllegalArgumentException("firmware version supplied null");
		}

		if (firmwareVersion.contains(CX_FIRMWARE_IDENTIFIER))
		{
			firmwareType = FirmwareType.CX;
		} 
		else if (firmwareVersion.contains(SX_PX_FIRMWARE_IDENTIFIER))
		{
			firmwareType = FirmwareType.SX_PX;
		} 
		else
		{
			firmwareType = FirmwareType.UNKNOWN;
		}

		return firmwareType;
	}
	
	public boolean isDiversificationAlgorithm()
    {
        return diversificationAlgorithm;
    }
	
	public static Integer getDiversificationAlgorithmFirmware()
    {
      return LctConfiguration.getInt("config.diversification.algorithm.firmware.check",DIVERSIFICATION_ALGORITHM_FIRMWARE_CHECK);
    }
	
	/**
	 * Minimum current version for the show-indicator flag.
	 */
	public static Integer getMinimumFirmwareVersionForShowIndicator(){
		return LctConfiguration.getInt("config.show.indicator.firmware.version",SHOW_INDICATOR_FIRMWARE_VERSION);
	}
	
	/**
	 * Minimum current version for the MIFARE Plus flag.
	 */
	public static Integer getMinimumFirmwareVersionForMifarePlusConfiguration(){
		return LctConfiguration.getInt("config.mifare.plus.firmware.version",MIFARE_PLUS_FIRMWARE_VERSION);
	}
	
    private void setDiversificationAlgorithm(boolean diversificationAlgorithm)
    {
        this.diversificationAlgorithm = diversificationAlgorithm;
    }

	public boolean isHidR7toR8ReaderFwUpgradeAvailable()
	{
		return hidR7toR8ReaderFwUpgradeAvailable;
	}

	private void setHidR7toR8ReaderFwUpgradeAvailable(boolean hidR7toR8ReaderFwUpgradeAvailable)
	{
		this.hidR7toR8ReaderFwUpgradeAvailable = hidR7toR8ReaderFwUpgradeAvailable;
	}

	public boolean isBleCardTypeConfigSupported()
	{
		return bleCardTypeConfigSupported;
	}

	public boolean isConfigItemProxAlwaysOnSupported()
	{
		return configItemProxAlwaysOnSupported;
	}

	private void setConfigItemProxAlwaysOnSupported(boolean configItemProxAlwaysOnSupported)
	{
		this.configItemProxAlwaysOnSupported = configItemProxAlwaysOnSupported;
	}

	private void setBleCardTypeConfigSupported(boolean bleCardTypeConfigSupported)
	{
		this.bleCardTypeConfigSupported = bleCardTypeConfigSupported;
	}

	public boolean isBlackboardSpecialTransationSupported()
	{
		return blackboardSpecialTransationSupported;
	}

	private void setBlackboardSpecialTransationSupported(boolean blackboardSpecialTransationSupported)
	{
		this.blackboardSpecialTransationSupported = blackboardSpecialTransationSupported;
	}

	public final boolean isShowIndicatorSupported() {
		return showIndicatorSupported;
	}

	/**
	 * Public, unlike most setters, so a caller can change this flag after the factory has set it.
	 */
	public final void setShowIndicatorSupported(boolean bleActivityIndicatorSupported) {
		this.showIndicatorSupported = bleActivityIndicatorSupported;
	}	

	public boolean isMifarePlusCardSupported() {
		return mifarePlusCardSupported;
	}

	/**
	 * Public, so the factory's version-based value can be changed later.
	 */
	public void setMifarePlusCardSupported(boolean mifarePlusCard) {
		this.mifarePlusCardSupported = mifarePlusCard;
	}

	public boolean isPivPacSupported() {
		return pivpacsupported;
	}

	/**
	 * Public, so the factory's PIV PAC result can be changed later.
	 */
	public void setPivPacSupported(boolean pivpacsupported) {
		this.pivpacsupported = pivpacsupported;
	}
	
	/**
	 * Threshold for the PIV PAC flag; returning the sentinel 9999, which is also the default,
	 * makes the factory report PIV PAC as unsupported.
	 */
	public static int getMinimumSupportedVersionForPivPac(){
		return LctConfiguration.getInt("config.supported.firmware.carddatatype.pivpac.version", PIV_PAC_CARDDATATYPE_VERSION_VALUE);
	}
}
