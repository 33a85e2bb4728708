// Stand-in for the lock (a device): the lock's memory — identity, configuration, users, alarms, limits, clock, radio profiles.
package standin.lock;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.generated.SystemConfigItemLimit;
import com.assaabloy.lct.device.r3.queryfield.UserParamsFieldParser;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Everything the stand-in lock remembers, in memory only: a new start is a lock fresh from the factory with the given
 * serial number and firmware. The traits (board, network module, reader, power supply, lock body) are read from the
 * internal serial number, the way the program reads them.
 */
final class LockState {

	/** Limits a lock leaves the factory with: below the program's maxima, so the first configuration raises them. */
	static final int[] FACTORY_LIMITS = {2000, 64, 64, 64, 10000, 1000, 1000, 256, 256, 0, 0, 0};

	/** Highest values the firmware takes (SYSTEMINFO FIRMLIMITS); equal to the program's defaults for its maxima. */
	static final int[] FIRMWARE_LIMITS = {10000, 256, 256, 256, 30000, 30000, 30000, 512, 2048, 0, 0, 0};

	/** Number of alarm entries in the ALARMS config item (AlarmID NONE .. HARVEST). */
	static final int ALARM_COUNT = 18;

	String internalSerial;
	/** Null while the external serial number follows the internal one. */
	String externalSerial;
	String firmware;
	String bootloader = "BL_1_00";

	/** Config item id → stored value bytes (as written by SETCONFIG, without length and item bytes). */
	final Map<Integer, byte[]> config = new TreeMap<>();
	/** Alarm modes by AlarmID ordinal: bit 1 security, 2 passage, 4 RX held. */
	final int[] alarmModes = new int[ALARM_COUNT];
	/** Users by user number, as the MANAGEUSER parameters that created them. */
	final Map<Integer, UserParamsFieldParser> users = new TreeMap<>();
	/** Limits by SystemConfigItemLimit ordinal. */
	final int[] limits = FACTORY_LIMITS.clone();
	/** Lock clock minus PC clock, in ms (from SETDATETIME). */
	long clockOffset;
	byte[] cryptKey = new byte[0];
	/** Force options (MFG FORCEOPTIONS): force item → value. */
	final Map<Integer, Integer> forceOptions = new TreeMap<>();

	/** Radio profiles: profile → netcomm item id → value bytes. */
	final Map<Integer, Map<Integer, byte[]>> netcomm = new TreeMap<>();
	int netcommProfile;
	boolean netcommConfiguring;
	/** Last DEVICEGENERIC / DEVICESPECIFIC actions sent to the radio. */
	final List<String> radioActions = new ArrayList<>();
	/** The radio runs its program (flash) mode after DEVICESPECIFIC GS_PGMMODE, its normal mode after GS_RUNMODE. */
	boolean radioProgramMode;
	/** Mode byte of the last radio tunnel opened (NetcommOpenTunnelMode bits: 1 RTS toggle, 2 flow control off), -1 before. */
	int radioTunnelMode = -1;
	/** Radio settings given by AT commands in the tunnel: current ones, saved profiles, certificates (type → length). */
	final Map<String, String> radioCurrent = new TreeMap<>();
	final Map<Integer, Map<String, String>> radioProfiles = new TreeMap<>();
	final Map<Integer, Integer> radioCertificates = new TreeMap<>();
	/** Settings of a WiPort or DPAC module (setup records by number, DPAC settings by name), kept by the module itself. */
	final Map<Integer, byte[]> wiportRecords = new TreeMap<>();
	final Map<String, String> dpacSettings = new TreeMap<>();
	long networkModuleStarted = System.currentTimeMillis();

	/** Card descriptors and ATS descriptors given to the reader (raw item data, hex). */
	final List<String> readerDescriptors = new ArrayList<>();
	final List<String> atsDescriptors = new ArrayList<>();
	boolean readerConfiguring;
	/** Baud rate the lock last set for its reader line (PROXREADERCONFIG BAUDRATE9600 / BAUDRATE115200), 0 before. */
	int readerBaud;
	/** The card reader behind the reader tunnel, and the credential controller (used when the serial says it is fitted). */
	final ReaderState reader = new ReaderState();
	CredentialControllerState credentialController;

	/** Session state. */
	boolean session;
	long lastCommand;

	/** Counts of log records, by the NvramClearOptions bit that clears them. */
	final Map<String, Integer> logs = new TreeMap<>();

	/** Firmware image being downloaded: file offset → data. */
	final Map<Long, byte[]> image = new TreeMap<>();
	int imageStartTimeout = -1;
	byte[] completedImage;
	int resets;
	int nvramClears;

	LockState(final String internalSerial, final String externalSerial, final String firmware) {
		this.internalSerial = internalSerial;
		this.externalSerial = externalSerial;
		this.firmware = firmware;
		this.credentialController = new CredentialControllerState(internalSerial);
		seedConfiguration();
		logs.put("event", 3);
		logs.put("declined", 1);
		logs.put("alarm", 1);
		logs.put("command", 2);
		logs.put("network", 0);
		logs.put("usage", 3);
	}

	/** Configuration a lock has after an NVRAM clear. */
	void seedConfiguration() {
		config.clear();
		// Bit 0x2000 of the manufacturing hardware options: a credential controller is fitted.
		config.put(ConfigItem.CONFIGITEM_HARDWARE_OPTIONS_MFG.ordinal(), new byte[] {0, (byte) (hasCredentialController() ? 0x20 : 0)});
		config.put(ConfigItem.CONFIGITEM_EARLY_ACK.ordinal(), new byte[] {1});
		config.put(ConfigItem.CONFIGITEM_SESSION_TIMEOUT.ordinal(), new byte[] {60});
		config.put(ConfigItem.CONFIGITEM_LOCKDESCRIPTION.ordinal(), new byte[] {0});
		config.put(ConfigItem.CONFIGITEM_FIRSTPROVISIONING.ordinal(), new byte[] {0, 0, 0, 0});
		for (int i = 0; i < ALARM_COUNT; i++) {
			alarmModes[i] = 0;
		}
	}

	String externalSerial() {
		return externalSerial != null ? externalSerial : internalSerial;
	}

	// ---- traits read from the internal serial number ----

	private char serialChar(final int index) {
		return internalSerial != null && internalSerial.length() > index ? Character.toUpperCase(internalSerial.charAt(index)) : '?';
	}

	/** Board type character (serial index 5). */
	char board() {
		return serialChar(5);
	}

	/** Wi-Fi class boards (COMM_WIFI, PXVAVE, SXVAVE); the program does not wait for their banner after an NVRAM clear. */
	boolean wifiBoard() {
		final char b = board();
		return b == 'I' || b == 'S' || b == 'T';
	}

	/** Network module from serial index 11: WIPORT, DPAC, GS1500, GS2011 or NONE. */
	String networkModule() {
		switch (serialChar(11)) {
		case 'A':
			return "WIPORT";
		case 'B':
		case 'C':
		case 'F':
			return "DPAC";
		case 'G':
			return "GS1500";
		case 'H':
			return "GS2011";
		default:
			return "NONE";
		}
	}

	/** Human interface byte (serial index 12–13, hex): 0x02 prox, 0x04 iClass, 0x20 multiCLASS, 0x40 credential controller. */
	int humanInterface() {
		try {
			return Integer.parseInt(internalSerial.substring(12, 14), 16);
		} catch (final RuntimeException e) {
			return 0;
		}
	}

	boolean hasReader() {
		return (humanInterface() & 0x66) != 0;
	}

	boolean hasCredentialController() {
		return (humanInterface() & 0x40) != 0;
	}

	/** Power supply character (serial index 14): A batteries, B external, C PoE, D/E external or PoE with battery backup. */
	char powerSupply() {
		return serialChar(14);
	}

	boolean isCx() {
		return firmware != null && firmware.contains("cx_v");
	}

	/** Default voltage in volts for battery, aux or coincell, by power supply. */
	double defaultVoltage(final String which) {
		final char p = powerSupply();
		final boolean battery = p == 'A' || p == 'D' || p == 'E' || p == '?';
		final boolean external = p == 'B' || p == 'C' || p == 'D' || p == 'E';
		switch (which) {
		case "battery":
			return battery ? 6.0 : 0.0;
		case "aux":
			return external ? 12.0 : 0.0;
		default:
			return 3.0;
		}
	}

	// ---- clock ----

	Date lockTime() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	// ---- NVRAM clear ----

	/** Clears what the mask selects (NvramClearOptions bits). */
	void clearNvram(final long mask) {
		nvramClears++;
		if ((mask & (NvramClearOptions.NVRAMCLEAROPTIONS_CFGINSTALLER.value() | NvramClearOptions.NVRAMCLEAROPTIONS_CFGADMIN.value())) != 0) {
			final byte[] description = config.get(ConfigItem.CONFIGITEM_LOCKDESCRIPTION.ordinal());
			final byte[] provisioning = config.get(ConfigItem.CONFIGITEM_FIRSTPROVISIONING.ordinal());
			seedConfiguration();
			// The installer text and the first-provisioning date have their own bits.
			if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_INSTALLERTEXT.value()) == 0 && description != null) {
				config.put(ConfigItem.CONFIGITEM_LOCKDESCRIPTION.ordinal(), description);
			}
			if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_CFGPERSISTENT.value()) == 0 && provisioning != null) {
				config.put(ConfigItem.CONFIGITEM_FIRSTPROVISIONING.ordinal(), provisioning);
			}
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_USERDATA.value()) != 0) {
			users.clear();
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_EVENTLOG.value()) != 0) {
			logs.put("event", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_DECLINEDLOG.value()) != 0) {
			logs.put("declined", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_ALARMLOG.value()) != 0) {
			logs.put("alarm", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_COMMANDLOG.value()) != 0) {
			logs.put("command", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_NETWORKLOG.value()) != 0) {
			logs.put("network", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_USAGELOG.value()) != 0) {
			logs.put("usage", 0);
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_PROXCARDDESCRIPTORS.value()) != 0) {
			readerDescriptors.clear();
			atsDescriptors.clear();
		}
		if ((mask & NvramClearOptions.NVRAMCLEAROPTIONS_CFGPERSISTENT.value()) != 0) {
			netcomm.clear();
		}
		session = false;
	}

	// ---- state file ----

	/** Text form of the whole state, one "key=value" per line, written to the state file after every packet. */
	String describe(final ControlInput control) {
		final StringBuilder sb = new StringBuilder();
		line(sb, "serial.internal", internalSerial);
		line(sb, "serial.external", externalSerial());
		line(sb, "firmware", firmware);
		line(sb, "traits", "board=" + board() + (wifiBoard() ? " (wifi)" : "") + " network=" + networkModule() + " humanInterface="
				+ String.format("%02X", humanInterface()) + " power=" + powerSupply());
		line(sb, "session", session ? "open" : "closed");
		line(sb, "clock", String.format("%1$tF %1$tT", lockTime()));
		line(sb, "cryptkey", HexStringUtils.toHex(cryptKey));
		for (final Map.Entry<Integer, byte[]> e : config.entrySet()) {
			final ConfigItem item = ConfigItem.intToEnum(e.getKey());
			line(sb, String.format("config.%02X", e.getKey()), HexStringUtils.toHex(e.getValue())
					+ (item != null ? " " + item.name() : ""));
		}
		for (int i = 0; i < ALARM_COUNT; i++) {
			line(sb, "alarm." + i, Integer.toString(alarmModes[i]));
		}
		line(sb, "users.count", Integer.toString(users.size()));
		for (final Map.Entry<Integer, UserParamsFieldParser> e : users.entrySet()) {
			final UserParamsFieldParser u = e.getValue();
			line(sb, "user." + e.getKey(), "type=" + u.getUserType() + " primary=" + u.getPrimaryField() + " primaryType="
					+ u.getPrimaryFieldType() + " accessMode=" + u.getAccessMode() + " accessAlways=" + u.isAccessAlways()
					+ " cached=" + u.isCached());
		}
		for (final SystemConfigItemLimit l : SystemConfigItemLimit.values()) {
			if (l.ordinal() < 9) {
				line(sb, "limit." + l.name().substring("SYSTEMCONFIGITEMLIMIT_".length()), Integer.toString(limits[l.ordinal()]));
			}
		}
		for (final Map.Entry<Integer, Integer> e : forceOptions.entrySet()) {
			line(sb, "force." + e.getKey(), e.getValue().toString());
		}
		for (final Map.Entry<Integer, Map<Integer, byte[]>> p : netcomm.entrySet()) {
			for (final Map.Entry<Integer, byte[]> e : p.getValue().entrySet()) {
				line(sb, String.format("netcomm.%d.%02X", p.getKey(), e.getKey()), HexStringUtils.toHex(e.getValue()));
			}
		}
		line(sb, "radio.actions", String.join(",", radioActions));
		line(sb, "radio.tunnel.mode", Integer.toString(radioTunnelMode));
		line(sb, "radio.current", radioCurrent.toString());
		for (final Map.Entry<Integer, Map<String, String>> e : radioProfiles.entrySet()) {
			line(sb, "radio.profile." + e.getKey(), e.getValue().toString());
		}
		line(sb, "radio.certificates", radioCertificates.toString());
		ModuleNetwork.describe(this, sb);
		line(sb, "reader.descriptors", String.join(",", readerDescriptors));
		line(sb, "reader.ats", String.join(",", atsDescriptors));
		line(sb, "reader.baud", Integer.toString(readerBaud));
		reader.describe(sb);
		if (hasCredentialController()) {
			credentialController.describe(sb);
		}
		for (final Map.Entry<String, Integer> e : logs.entrySet()) {
			line(sb, "log." + e.getKey(), e.getValue().toString());
		}
		line(sb, "nvram.clears", Integer.toString(nvramClears));
		line(sb, "resets", Integer.toString(resets));
		line(sb, "voltage.battery", String.format("%.2f", control.voltage("battery", defaultVoltage("battery"))));
		line(sb, "voltage.aux", String.format("%.2f", control.voltage("aux", defaultVoltage("aux"))));
		line(sb, "voltage.coincell", String.format("%.2f", control.voltage("coincell", defaultVoltage("coincell"))));
		line(sb, "switches", String.format("%02X", control.switchFlags()));
		return sb.toString();
	}

	private static void line(final StringBuilder sb, final String key, final String value) {
		sb.append(key).append('=').append(value == null ? "" : value).append('\n');
	}
}
