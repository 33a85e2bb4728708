// Stand-in for the lock (a device): terminal mode of a DPAC lock — the lock passes text to its wireless module, whose command line answers from settings kept in the lock's state.
package standin.lock;

import com.assaabloy.lct.device.utils.CRC16;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Terminal mode (MFG TERMINAL) of a lock whose network module is a DPAC radio (serial character 11 'B' DPAC 101,
 * 'F' DPAC 501, 'C' DPAC 551). The lock works the module's lines on control bytes: 0x02 powers it on and 0x19 resets
 * it (the radio restarts in data mode), 0x0F leaves command mode, 0x0E, 0x01 and 0x12 are taken and ignored; 0x1B
 * ends terminal mode. In data mode text goes to the network and is dropped, except the escape "~~~ds", which opens
 * command mode ("OK").
 * <p>
 * Command mode reads lines ended by CR (LF is ignored) and echoes each. "auth USER PASSWORD" must come first (user
 * dpac, password dpac until "pw" sets another); then "NAME VALUE" sets a setting and "NAME" shows it (numbers as 0x
 * and four hex digits, secrets as stars), each answered "OK"; "dev-type", "wl-info", "wl-status", "pass" (connect to
 * the host, {@link ModuleNetwork}), "commit", "save", "restart", "clear-cred", "del-cert", "apply-cfg" and "put-cert
 * NAME" (the certificate follows by XModem, CRC mode) do what they say. Errors: "Error 0xf802: Command not
 * recognized", "Error 0xf801: Invalid parameter", "Error 0xf806: Not authorized".
 * <p>
 * The settings are the module's, in {@link LockState#dpacSettings}; certificates are kept as "cert NAME" = length.
 */
final class DpacTerminal extends TextMode {

	private static final String OK = "OK\r\n";
	private static final String NOT_RECOGNIZED = "Error 0xf802: Command not recognized\r\n";
	private static final String INVALID = "Error 0xf801: Invalid parameter\r\n";
	private static final String NOT_AUTHORIZED = "Error 0xf806: Not authorized\r\n";
	private static final String VERSION = "2.4.1 (stand-in)";
	private static final int MAC_PREFIX = 0x000B6B;

	/** Settings the command line knows, with their factory values ("" = not set). */
	private static final String[][] SETTINGS = {{"auth-user", "dpac"}, {"pw", "dpac"}, {"pw-cfg", "dpac"}, {"pw-manuf", "dpac"},
			{"flow", "n"}, {"serial-default", "listen"}, {"bit-rate", "9600"}, {"input-size", "1460"}, {"wl-rate", "0"},
			{"wl-tcp-ip", "0.0.0.0"}, {"wl-tcp-port", "0"}, {"wl-ip", "0.0.0.0"}, {"wl-subnet", "0.0.0.0"},
			{"wl-gateway", "0.0.0.0"}, {"wl-dhcp", "1"}, {"wl-ssid", ""}, {"wl-security", "disable"}, {"wl-key-1", ""},
			{"wl-def-key", "1"}, {"pw-wpa-psk", ""}, {"pre-calc-psk", ""}, {"user-leap", ""}, {"pw-leap", ""},
			{"eap-ident", ""}, {"eap-password", ""}, {"eap-phase1", ""}, {"eap-phase2", ""}, {"eap-anon-ident", ""},
			{"ca-cert-filename", ""}, {"client-cert-filename", ""}, {"priv-key-filename", ""}, {"priv-key-password", ""},
			{"wl-tunnel", "0"}, {"wl-retry-time", "30"}, {"wl-tcp-timeout", "0"}, {"wl-telnet-timeout", "0"},
			{"esc-mode-lan", "on"}, {"wl-band-pref", "2.4"}, {"serial-port-p2", "enable"}, {"http-port", "80"},
			{"ftp-server", "enable"}, {"telnet-port", "enable"}, {"speedlink", "enable"}};
	/** Settings shown as numbers. */
	private static final Set<String> NUMBERS = new HashSet<>(Arrays.asList("bit-rate", "input-size", "wl-rate", "wl-tcp-port",
			"wl-dhcp", "wl-def-key", "wl-tunnel", "wl-retry-time", "wl-tcp-timeout", "wl-telnet-timeout", "speedlink"));
	/** Settings never shown. */
	private static final Set<String> SECRETS = new HashSet<>(Arrays.asList("pw", "pw-cfg", "pw-manuf", "wl-key-1", "pw-wpa-psk",
			"pre-calc-psk", "pw-leap", "eap-password", "priv-key-password"));
	/** Settings a DPAC 101 does not have. */
	private static final Set<String> NOT_ON_101 = new HashSet<>(Arrays.asList("speedlink", "wl-rate", "input-size", "clear-cred",
			"wl-band-pref"));

	private static final byte SOH = 0x01;
	private static final byte EOT = 0x04;
	private static final byte ACK = 0x06;
	private static final byte NAK = 0x15;
	private static final byte CAN = 0x18;

	private final LockState state;
	private boolean commandMode;
	private boolean authorized;
	private final StringBuilder line = new StringBuilder();
	/** Data mode: the last characters, for the escape. */
	private final StringBuilder escape = new StringBuilder();
	/** XModem receive of a certificate: its name (null when none), the blocks so far, the block being read. */
	private String certificate;
	private final ByteArrayOutputStream certificateData = new ByteArrayOutputStream();
	private final ByteArrayOutputStream block = new ByteArrayOutputStream();
	private int expectedBlock;

	DpacTerminal(final LockState state) {
		super("TERMINAL-DPAC");
		this.state = state;
		factorySettings(state);
	}

	static void factorySettings(final LockState state) {
		if (!state.dpacSettings.isEmpty()) {
			return;
		}
		for (final String[] s : SETTINGS) {
			state.dpacSettings.put(s[0], s[1]);
		}
	}

	/** Radio type by serial character 11: 'B' DPAC 101, 'F' DPAC 501, else ('C') DPAC 551. */
	private int radioType() {
		final char c = state.internalSerial.length() > 11 ? Character.toUpperCase(state.internalSerial.charAt(11)) : 'C';
		return c == 'B' ? 101 : c == 'F' ? 501 : 551;
	}

	@Override
	public boolean process(final StandInLock lock) {
		if (certificate == null) {
			return super.process(lock);
		}
		// XModem bytes are taken as they are, packet start bytes included.
		final byte[] b = lock.input().snapshot();
		if (b.length == 0) {
			return false;
		}
		lock.input().consume(b.length);
		for (final byte x : b) {
			xmodem(lock, x);
		}
		return true;
	}

	@Override
	void onText(final StandInLock lock, final StringBuilder text) {
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (certificate != null) {
				xmodem(lock, (byte) c);
			} else if (!take(lock, c)) {
				break;
			}
		}
		text.setLength(0);
	}

	/** Takes one character; false when terminal mode ended. */
	private boolean take(final StandInLock lock, final char c) {
		switch (c) {
		case 0x02:
		case 0x19:
			restart(lock, c == 0x02 ? "powered on" : "reset");
			return true;
		case 0x0F:
			if (commandMode) {
				lock.note("   DPAC leaves command mode");
			}
			commandMode = false;
			line.setLength(0);
			return true;
		case 0x01:
		case 0x0E:
		case 0x12:
			return true;
		case 0x1B:
			lock.note("   ESC: the lock leaves terminal mode");
			lock.writeState();
			lock.setMode(lock.r3());
			return false;
		default:
			break;
		}
		if (!commandMode) {
			escape.append(c);
			if (escape.length() > 5) {
				escape.delete(0, escape.length() - 5);
			}
			if (escape.toString().equals("~~~ds")) {
				escape.setLength(0);
				commandMode = true;
				line.setLength(0);
				lock.sendText(OK);
			}
			return true;
		}
		if (c == '\r') {
			final String command = line.toString();
			line.setLength(0);
			lock.sendText(command + "\r\n" + command(lock, command.trim()));
			lock.writeState();
		} else if (c != '\n') {
			line.append(c);
			if (line.toString().endsWith("~~~ds")) {
				line.setLength(0);
				lock.sendText(OK);
			}
		}
		return true;
	}

	private void restart(final StandInLock lock, final String how) {
		commandMode = false;
		authorized = false;
		line.setLength(0);
		escape.setLength(0);
		state.networkModuleStarted = System.currentTimeMillis();
		lock.note("   DPAC " + how + ", data mode");
	}

	/** The answer to one command line (after its echo). */
	private String command(final StandInLock lock, final String command) {
		lock.control().reload();
		if (command.isEmpty()) {
			return "";
		}
		final String[] words = command.split("\\s+", 2);
		final String name = words[0].toLowerCase();
		final String value = words.length > 1 ? words[1].trim() : null;
		final Map<String, String> settings = state.dpacSettings;
		if (name.equals("auth")) {
			final String[] p = value == null ? new String[0] : value.split("\\s+");
			authorized = p.length == 2 && p[0].equals(settings.get("auth-user")) && p[1].equals(settings.get("pw"));
			return authorized ? OK : NOT_AUTHORIZED;
		}
		if (!authorized) {
			return NOT_AUTHORIZED;
		}
		if (radioType() == 101 && NOT_ON_101.contains(name)) {
			return NOT_RECOGNIZED;
		}
		switch (name) {
		case "dev-type":
			return String.format("0x%04X\r\n", radioType() == 101 ? 8 : radioType() == 501 ? 0x12 : 0x22) + OK;
		case "wl-info":
			return wlInfo(lock.control());
		case "wl-status":
			return wlStatus(lock.control());
		case "pass":
			return view(lock.control()).hostAnswers(lock.control()) ? OK : "Error: no connection to host\r\n";
		case "commit":
		case "save":
		case "apply-cfg":
			return OK;
		case "restart":
			lock.later(100, () -> restart(lock, "restarted"));
			return OK;
		case "clear-cred":
			for (final String s : new String[] {"user-leap", "pw-leap", "eap-ident", "eap-password", "priv-key-password"}) {
				settings.put(s, "");
			}
			return OK;
		case "del-cert":
			settings.keySet().removeIf(k -> k.startsWith("cert "));
			return OK;
		case "put-cert":
			if (value == null || value.isEmpty()) {
				return INVALID;
			}
			certificate = value;
			certificateData.reset();
			block.reset();
			expectedBlock = 1;
			// Ready for the first block, CRC mode.
			return "C";
		default:
			break;
		}
		if (!settings.containsKey(name) || name.equals("auth-user")) {
			return NOT_RECOGNIZED;
		}
		if (value == null) {
			final String v = settings.get(name);
			if (SECRETS.contains(name)) {
				return (v.isEmpty() ? "" : "********") + "\r\n" + OK;
			}
			if (NUMBERS.contains(name)) {
				return String.format("0x%04X\r\n", number(v)) + OK;
			}
			return v + "\r\n" + OK;
		}
		if (NUMBERS.contains(name) && number(value) < 0) {
			return INVALID;
		}
		settings.put(name, value);
		return OK;
	}

	private static int number(final String v) {
		if ("enable".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v)) {
			return 1;
		}
		if ("disable".equalsIgnoreCase(v) || "off".equalsIgnoreCase(v)) {
			return 0;
		}
		try {
			return Math.min(0xFFFF, (int) Double.parseDouble(v));
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	private ModuleNetwork view(final ControlInput control) {
		final Map<String, String> s = state.dpacSettings;
		return ModuleNetwork.of(state, control, !"0".equals(s.get("wl-dhcp")), s.get("wl-ip"), s.get("wl-subnet"), s.get("wl-gateway"),
				s.get("wl-tcp-ip"), Math.max(0, number(s.get("wl-tcp-port"))), s.get("wl-ssid"));
	}

	private String wlInfo(final ControlInput control) {
		final ModuleNetwork n = view(control);
		final StringBuilder mac = new StringBuilder();
		for (final byte b : ModuleNetwork.mac(state, MAC_PREFIX)) {
			mac.append(mac.length() > 0 ? "-" : "").append(String.format("%02X", b & 0xFF));
		}
		return "Radio Type:     DPAC " + radioType() + "\r\n"
				+ "MAC Address:    " + mac + "\r\n"
				+ "IP Address:     " + n.ip + "\r\n"
				+ "SSID:           " + state.dpacSettings.get("wl-ssid") + "\r\n"
				+ "Security:       " + state.dpacSettings.get("wl-security") + "\r\n"
				+ "Firmware Version:  " + VERSION + "\r\n"
				+ "Up Time (Sec):  " + (System.currentTimeMillis() - state.networkModuleStarted) / 1000 + "\r\n" + OK;
	}

	private String wlStatus(final ControlInput control) {
		final ModuleNetwork n = view(control);
		return "Link status:    " + (n.joined ? "Associated" : "NOT CONNECTED") + "\r\n"
				+ "dhcp status: " + (n.dhcp ? (n.joined ? "Bound" : "Searching") : "Static") + "\r\n"
				+ "Subnet Mask:    " + n.mask + "\r\n"
				+ "Gateway:        " + n.gateway + "\r\n" + OK;
	}

	/** One byte of an XModem transfer. */
	private void xmodem(final StandInLock lock, final byte b) {
		if (block.size() == 0) {
			if (b == EOT) {
				final byte[] data = certificateData.toByteArray();
				int length = data.length;
				while (length > 0 && data[length - 1] == 0) {
					length--;
				}
				if (length > 0 && data[length - 1] == 0x1A) {
					length--;
				}
				state.dpacSettings.put("cert " + certificate, Integer.toString(length));
				lock.note("   certificate " + certificate + " received, " + length + " bytes");
				certificate = null;
				lock.send(new byte[] {ACK}, "ACK (end of transfer)");
				return;
			}
			if (b == CAN) {
				lock.note("   certificate transfer cancelled");
				certificate = null;
				return;
			}
			if (b != SOH) {
				return;
			}
		}
		block.write(b);
		if (block.size() < 133) {
			return;
		}
		final byte[] x = block.toByteArray();
		block.reset();
		final int crc = CRC16.CRC16CCITT(x, 3, 128);
		final boolean good = (x[1] & 0xFF) == (expectedBlock & 0xFF) && (x[2] & 0xFF) == (~expectedBlock & 0xFF)
				&& (x[131] & 0xFF) == ((crc >> 8) & 0xFF) && (x[132] & 0xFF) == (crc & 0xFF);
		if (good) {
			certificateData.write(x, 3, 128);
			expectedBlock++;
		}
		lock.send(new byte[] {good ? ACK : NAK}, (good ? "ACK" : "NAK") + " block " + (x[1] & 0xFF));
	}

	/** State-file lines of the module: its settings, secrets starred. */
	static void describe(final LockState state, final StringBuilder sb) {
		for (final Map.Entry<String, String> e : new TreeMap<>(state.dpacSettings).entrySet()) {
			final String v = SECRETS.contains(e.getKey()) && !e.getValue().isEmpty() ? "********" : e.getValue();
			sb.append("dpac.").append(e.getKey().replace(' ', '.')).append('=').append(v).append('\n');
		}
	}
}
