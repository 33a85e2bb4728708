/*
 * Builds, once at class load, a static lookup from a config item's enum name to its ConfigType, so
 * code that writes or reads a set-config record can pick the value layout from the item alone. The
 * static block calls add for every item, and add stores each one under ConfigItem.name(), so a
 * lookup must use that exact name string. An item not listed, such as CONFIGITEM_LAST, gives null
 * from get, and an item added twice keeps only its last type.
 */
package com.assaabloy.lct.device.r3.model;

import java.util.HashMap;
import java.util.Map;

import com.assaabloy.lct.device.r3.generated.ConfigItem;

/**
 * Value type of every lock config item, keyed by ConfigItem.name(). It tells how the value of a
 * set-config record is laid out, because that record carries no type byte.
 * <p>
 * How the entries were derived. The code documents no such table, so:
 * <ul>
 * <li>Entries marked [code] are fixed by the code: the ConfigParameterValue class the program
 * builds the item with (Boolean = BOOL, Byte = U8, Short = U16, String = STRING), or the number of
 * bytes it reads back for the item (two bytes for the voltages and the hardware options, four for
 * the first provisioning date). Items written as a hex string take the type whose layout matches
 * the bytes sent (one byte = U8, four bytes = U32). SCHEDULER_HOD and ALARMS are byte blocks,
 * which the code carries as STRING.</li>
 * <li>All other entries are inferred from the item's name, and from the project enum of the same
 * name where there is one (DstMode, LockPriority, LockType, LocalLED, DoorState, AntiTailGating,
 * RtcRecoveryMode, ClearNVRAMLEDs, MfbHoldAction, ...): on/off settings and flags are BOOL; enum
 * codes, device selectors, counts of attempts and durations in seconds are U8; log positions and
 * sizes, error counters, voltages and hour-minute values are U16; HARDWARE_OPTIONS is U16 like
 * the MFG copy read by the code; the day-of-month bitmap and the alarm state bitmask are U32;
 * texts, keys and byte blocks are STRING. These are not confirmed by any code or capture.</li>
 * </ul>
 * CONFIGITEM_LAST is a count, not an item, and has no entry.
 */
public final class ConfigConstants {

	/**
	 * Public, static and mutable, so any caller can put or remove entries in this one shared
	 * table. Keys are Strings: a lookup must be configItems.get(item.name()), because passing the
	 * enum constant itself matches no key and returns null.
	 */
	public static final Map<String, ConfigType> configItems = new HashMap<>();

	static {
		// Serial number and key are STRING, so the length of their value is not fixed by the type.
		add(ConfigItem.CONFIGITEM_SERIAL_NUMBER, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_CRYPT_KEY, ConfigType.STRING);
		// Sent in two bytes, low byte first.
		add(ConfigItem.CONFIGITEM_HARDWARE_OPTIONS_MFG, ConfigType.U16); // [code] read back as 2 bytes
		add(ConfigItem.CONFIGITEM_HARDWARE_OPTIONS, ConfigType.U16);
		// A change counter taken as U16, two bytes low first: 300 goes out as 0x2C 0x01, and
		// anything above 65535 does not fit.
		add(ConfigItem.CONFIGITEM_NVRAM_CHANGES, ConfigType.U16);
		// A BOOL value is one byte, so 0 turns the setting off and any other byte value counts as
		// on.
		add(ConfigItem.CONFIGITEM_NVRAMDIRTY, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_NVRAM_WV, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_ENABLE_WDT, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_EARLY_ACK, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_CONSOLE_AES_ONLY, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_RADIO_AES_ONLY, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_NDRLE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_SOMF, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_NOGAF, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_CARD_READER_POWER, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PROX_ENABLE, ConfigType.BOOL);
		// A checksum item typed U16, held in two bytes.
		add(ConfigItem.CONFIGITEM_CKSUMCONFIG, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DAILY_BATTERY_CHECK, ConfigType.BOOL);
		// An hour in one U8 byte; any value from 0 to 255 fits, and this table enforces no range
		// such as 0 to 23.
		add(ConfigItem.CONFIGITEM_DAILY_BATTERY_CHECK_HOUR, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_BATTERY_LOW, ConfigType.BOOL);
		// LRU head and tail positions are U16, so a position of 1000 is sent as 0xE8 0x03.
		add(ConfigItem.CONFIGITEM_LRU_HEAD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_LRU_TAIL, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_RTC_CALIBRATION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ACVREQUESTER, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCAL_LED, ConfigType.U8);
		// All the ERRCNT counters share U16, so a counter read back as bytes 0xFF 0xFF is 65535,
		// the largest value the type holds.
		add(ConfigItem.CONFIGITEM_ERRCNT_XORLEN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_CRC, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_NOTSIGIL, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_TIMEOUT, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_TOOLONG, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_TOOSHORT, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_HITDEFAULT, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_OVERRUN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_UARTFE, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ERRCNT_UARTOE, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DST_SET, ConfigType.BOOL);
		// DST mode is an enum code in one U8 byte, and all the forward and back fields below are
		// U8 too, so a minute of 59 is the single byte 0x3B.
		add(ConfigItem.CONFIGITEM_DST_MODE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_MONTH, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_DOM, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_OOD, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_DOW, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_HOUR, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_MINUTE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_FORWARD_ADJUST, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_MONTH, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_DOM, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_OOD, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_DOW, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_HOUR, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_MINUTE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DST_BACK_ADJUST, ConfigType.U8);
		// The event, declined and alarm logs, and later the command and network logs, repeat one
		// pattern: ZEROMEM is BOOL, positions and counts are U16, and device selectors are U8.
		add(ConfigItem.CONFIGITEM_EVENTLOG_ZEROMEM, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_EVENTLOG_BEGIN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_EVENTLOG_RECORD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_EVENTLOG_ENTRIES, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_EVENTLOG_WARNDEVICE, ConfigType.U8);
		// WARNEVERY is U16 while the device selectors beside it are U8, so the two kinds of value
		// take different byte counts in the record.
		add(ConfigItem.CONFIGITEM_EVENTLOG_WARNEVERY, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_EVENTLOG_RMTDEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_ZEROMEM, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_BEGIN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_RECORD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_ENTRIES, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_WARNDEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_WARNEVERY, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_DECLINEDLOG_RMTDEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ALARMLOG_ZEROMEM, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_ALARMLOG_BEGIN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ALARMLOG_RECORD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ALARMLOG_ENTRIES, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ALARMLOG_WARNDEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ALARMLOG_WARNEVERY, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ALARMLOG_RMTDEVICE, ConfigType.U8);
		// Visible and audible feedback and indicator switches are four separate BOOL items of one
		// byte each.
		add(ConfigItem.CONFIGITEM_VISIBLE_FEEDBACK, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_AUDIBLE_FEEDBACK, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_VISIBLE_INDICATORS, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_AUDIBLE_INDICATORS, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_2NDPINDURATION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCKOUT_ATTEMPTS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCKOUT_DURATION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_KEYPAD_INACTIVITY, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ICIDLE_DURATION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_WRITE_DECLINED_LOG, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_LOW_BATTERY_INDICATOR, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PANIC_MODE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_TIMEZONE_ENABLE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_EXCEPTION_ENABLE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_AUTOUNLOCK_ENABLE, ConfigType.BOOL);
		// Each lock priority is its own one-byte U8 item, so every priority is set by a separate
		// record.
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_EMERGENCY, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_SUPERVISOR, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_USER, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_PASSAGE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_PANIC, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_LOCKOUT, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_RELOCK, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_BOLTTHROWN, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_CONFIGCHANGE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_REMOTE, ConfigType.U8);
		// Lock type and the hardware timing settings after it are U8, so a motor duration or
		// unlock time above 255 cannot be expressed.
		add(ConfigItem.CONFIGITEM_LOCK_TYPE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DOUBLE_PULSE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_DOUBLE_DELAY, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MOTOR_DURATION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MORTISE_TYPE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_UNLOCK_TIME, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_EXT_UNLOCK_TIME, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DOOR_AJAR_TIME, ConfigType.U8);
		// Items marked [code] must keep the type that matches how the program builds or reads
		// their value; changing an entry here alone would make the layout taken from this table
		// differ from the value the program builds.
		add(ConfigItem.CONFIGITEM_SESSION_TIMEOUT, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_RETRY_ON_TIMEOUT, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_UNSOLICITED_ENCRYPT, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_RMT_AUTH_TIMEOUT, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_RMT_AUTH_DEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ALARM_DEVICE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_NOTIFY_DEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_COMMUSER_DEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_SCHEDULER_DEVICE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_SCHEDULER_TYPE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_SCHEDULER_AWAKE, ConfigType.U8);
		// The scheduler period is U16 while the scheduler settings around it are U8, so it takes
		// two bytes: 3600 goes out as 0x10 0x0E.
		add(ConfigItem.CONFIGITEM_SCHEDULER_PERIOD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_SCHEDULER_HOD, ConfigType.STRING); // [code] STRING, shown as hex
		add(ConfigItem.CONFIGITEM_SCHEDULER_DOW, ConfigType.U8);
		// A day-of-month bitmap as U32: four bytes low first give 32 bits, enough for one bit per
		// day of any month.
		add(ConfigItem.CONFIGITEM_SCHEDULER_DOM, ConfigType.U32);
		// Four hour-minute slots, each U16; how hour and minute share the two bytes is not fixed
		// by this table.
		add(ConfigItem.CONFIGITEM_SCHEDULER_HM1, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_SCHEDULER_HM2, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_SCHEDULER_HM3, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_SCHEDULER_HM4, ConfigType.U16);
		// Radio type is a U8 code, while RADIO_MODE just below is BOOL, taken from the code.
		add(ConfigItem.CONFIGITEM_RADIO_TYPE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_RADIO_MODE, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_RADIO_TIMEOUT, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_RADIO_ATTEMPTS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_RADIO_HOUSEKEEPING, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_RADIO_LEAPUSERNAME, ConfigType.STRING); // [code] String
		add(ConfigItem.CONFIGITEM_RADIO_LEAPPASSWORD, ConfigType.STRING); // [code] String
		// Voltage thresholds are U16, two bytes each, so a raw value up to 65535 fits.
		add(ConfigItem.CONFIGITEM_INHIBIT_VOLTAGE, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_LOW_VOLTAGE, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_PT_RANGE_1, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_2, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_3, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_4, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_5, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_6, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_7, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PT_RANGE_8, ConfigType.U8);
		// Magnetic card layout settings are one U8 byte each, which limits every value to 0 to
		// 255.
		add(ConfigItem.CONFIGITEM_MAGCARD_IFS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MAGCARD_FIELDS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MAGCARD_OFFSET, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MAGCARD_DIGITS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ALARMS, ConfigType.STRING); // [code] byte block
		add(ConfigItem.CONFIGITEM_FILTERS, ConfigType.STRING);
		// An alarm state bitmask as U32: up to 32 flags in four bytes low first, so flag bit 8
		// lands in bit 0 of the second byte.
		add(ConfigItem.CONFIGITEM_ALARMSTATE, ConfigType.U32);
		add(ConfigItem.CONFIGITEM_DOORSTATE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_DPACDEBUG, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_FAILOPENSECURE, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_REPLACED_VOLTAGE, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_RX_HELD_TIME, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PACKET_TIMEOUT, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_EXTENDEDRESPONSE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PASSAGEMODEINDICATOR, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PFMRETURNTIME, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PROXSTRIPSENTINEL, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_ICLASSPROXSTRIPSENTINEL, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_CSCREADERMODE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_USED2NDCREDENTIAL, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_CALLBACKLATER, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_LOCKDESCRIPTION, ConfigType.STRING); // [code] String
		add(ConfigItem.CONFIGITEM_ANTITAILGATING, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ANTITAILGATINGDELAY, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_GLOBALACCESSMODE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PROX37ADDSENTINEL, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_RTCRECOVERYMODE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_AUDIBLE_ACCESS, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_OH_CANADA, ConfigType.BOOL);
		// An hour-minute value as U16, like the SCHEDULER_HM items.
		add(ConfigItem.CONFIGITEM_USEREXPIRE_HM, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_FASTEVENTLOGFILTER, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_DEADBOLT_PASSAGE_UNLOCK, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PROXDEVICETYPE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PRIVACYBUTTON, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_LOCK_PRIORITY_PRIVACY, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_VOLTAGE_AUXILIARY, ConfigType.U16); // [code] read back as 2 bytes
		add(ConfigItem.CONFIGITEM_VOLTAGE_BATTERIES, ConfigType.U16); // [code] read back as 2 bytes
		add(ConfigItem.CONFIGITEM_VOLTAGE_COINCELL, ConfigType.U16); // [code] read back as 2 bytes
		add(ConfigItem.CONFIGITEM_VOLTAGE_PFM, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_REPLACED_BATTERIES, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_REPLACED_COINCELL, ConfigType.BOOL);
		// The IN_VOLTS variants are typed U16 like the raw voltages; this table says nothing about
		// their scale.
		add(ConfigItem.CONFIGITEM_REPLACED_VOLTAGE_IN_VOLTS, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_INHIBIT_VOLTAGE_IN_VOLTS, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_LOW_VOLTAGE_IN_VOLTS, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_COINCELL_DEAD_IN_VOLTS, ConfigType.U16);
		// Eight separate installer text items, all STRING, with no length given by this table.
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_1, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_2, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_3, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_4, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_5, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_6, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_7, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_INSTALLERTEXT_8, ConfigType.STRING);
		add(ConfigItem.CONFIGITEM_SE32FALSEREADCOUNTER, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_UNSUPPORTEDCARDINDICATOR, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_RADIO_INCOMPLETESESSIONRETRIES, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_V2_LEVEL_MAX, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_V2_LEVEL, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_PRIVACYBUTTON_INDICATOR, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PRIVACYBUTTON_DOOROPENOK, ConfigType.BOOL);
		// The command log uses FIRST and NEXT where the other logs use BEGIN and RECORD, but keeps
		// the same split: positions and counts are U16, and ZEROMEM is BOOL.
		add(ConfigItem.CONFIGITEM_COMMANDLOG_COUNT, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_COMMANDLOG_ZEROMEM, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_COMMANDLOG_FIRST, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_COMMANDLOG_NEXT, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_COMMANDLOG_ENTRIES, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_NETWORKLOG_ENABLE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_NETWORKLOG_ZEROMEM, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_NETWORKLOG_BEGIN, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_NETWORKLOG_RECORD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_NETWORKLOG_ENTRIES, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_PROX_ALWAYSON, ConfigType.BOOL); // [code] Boolean
		add(ConfigItem.CONFIGITEM_NETWORK_SERVER_CERT_VALIDATION, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_NETWORK_ANONYMOUS_MODE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_NETWORK_ALTERNATE_PROFILE, ConfigType.U8);
		// Harvest timing values are U16, allowing up to 65535 in one item.
		add(ConfigItem.CONFIGITEM_HARVEST_CALIBRATION_INTERVAL, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_HARVEST_CALIBRATION_HOLDOFF, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_HARVEST_INACTIVITY_ALARM_PERIOD, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_DEVICE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_1_TYPE, ConfigType.U8); // [code] Byte
		add(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_1_INTERVAL, ConfigType.U16); // [code] Short
		add(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_2_TYPE, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_ENGINEERING_SCHEDULER_2_INTERVAL, ConfigType.U16);
		// CLEARNVRAM_LEDS and the MFB hold settings are enum codes or durations, each a single U8
		// byte.
		add(ConfigItem.CONFIGITEM_CLEARNVRAM_LEDS, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MFBHOLD_TIME, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_MFBHOLD_ACTION, ConfigType.U8);
		add(ConfigItem.CONFIGITEM_FIRSTPROVISIONING, ConfigType.U32); // [code] 4 hex bytes
		add(ConfigItem.CONFIGITEM_VOLTAGE_APM, ConfigType.U16);
		add(ConfigItem.CONFIGITEM_FORCE_V2_LOGGING, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_EXTERNAL_PRIVACY_INDICATOR, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_CONVERT_CACHED_TO_INVOLATILE, ConfigType.BOOL);
		add(ConfigItem.CONFIGITEM_PROX_CARDNOTFOUNDRETRIES, ConfigType.U8); // [code] 1 hex byte
		// BOOL and U8 both lay the value out as one byte, so the bytes sent for 0 or 1 are the
		// same under either type.
		add(ConfigItem.CONFIGITEM_PROX_STFUPOCRE, ConfigType.U8); // [code] 1 hex byte, also Boolean
	}

	/**
	 * Private constructor: the class only holds the static table and is never instantiated.
	 */
	private ConfigConstants() {
	}

	/**
	 * Keys by name() rather than by the enum constant, so the map can be searched with a plain
	 * string; put silently replaces an earlier type for the same item.
	 */
	private static void add(ConfigItem configItem, ConfigType configType) {
		configItems.put(configItem.name(), configType);
	}

}
