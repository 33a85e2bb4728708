// Stand-in for the lock (a device): terminal mode of a WiPort lock — the lock passes text to its wired network module, whose setup mode and monitor mode answer from setup records kept in the lock's state.
package standin.lock;

import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.Map;

/**
 * Terminal mode (MFG TERMINAL) of a lock whose network module is a WiPort (serial character 11 'A'). The lock works
 * the module's power and reset lines on control bytes: 0x01 powers it off, 0x02 powers it on, 0x19 resets it (0x0E is
 * taken and ignored); 0x1B ends terminal mode. After a power-on or reset the module listens for three equal
 * characters: "xxx" opens setup mode (a banner, then the settings menu on Enter), "yyy" or "zzz" monitor mode (prompt
 * "0>"). Anything else it takes as data for the network, and drops.
 * <p>
 * Monitor mode reads lines ended by CR (LF is ignored), echoes them and answers with a prompt: "0>" done, "1>" no
 * answer, "2>" cannot reach, "8>" wrong parameter, "9>" unknown command. Commands: PI address (ping, answered by
 * {@link ModuleNetwork}), NC (network configuration), G0/G1/G3 (a setup record as Intel hex lines), VS (software
 * version), S0/S1/S3 followed by a line of Intel hex records (written into that setup record at their addresses), QU
 * (quit: the module runs).
 * <p>
 * The setup records (0: 120 bytes, 1: 115, 3: 125) are the module's settings, kept in {@link LockState#wiportRecords};
 * a new lock has the factory records (DHCP, no remote host).
 */
final class WiPortTerminal extends TextMode {

	private static final int[] RECORD_LENGTHS = {120, 115, 0, 125};
	private static final int[] BAUD_RATES = {38400, 19200, 9600, 4800, 2400, 1200, 600, 300, 115200, 57600, 230400, 460800, 921600};
	private static final String VERSION = "V1.0.4 (stand-in)";
	/** Three-byte MAC prefix of the module. */
	private static final int MAC_PREFIX = 0x00204A;

	private enum State { OFF, BOOT, RUN, SETUP, MONITOR }

	private final LockState state;
	private State module = State.RUN;
	/** In BOOT: the character repeated so far and how often; after entering a mode, the character to swallow. */
	private char repeated;
	private int repeats;
	private final StringBuilder line = new StringBuilder();
	/** Record number announced by S0/S1/S3, awaiting its data line; -1 when none. */
	private int recordToWrite = -1;

	WiPortTerminal(final LockState state) {
		super("TERMINAL-WIPORT");
		this.state = state;
		factoryRecords(state);
	}

	/** Puts the factory setup records into the state when the module has none yet. */
	static void factoryRecords(final LockState state) {
		if (!state.wiportRecords.isEmpty()) {
			return;
		}
		for (int n = 0; n < RECORD_LENGTHS.length; n++) {
			if (RECORD_LENGTHS[n] > 0) {
				state.wiportRecords.put(n, new byte[RECORD_LENGTHS[n]]);
			}
		}
		final byte[] r0 = state.wiportRecords.get(0);
		r0[2] = 5; // IP 0.0.5.0: DHCP only
		r0[16] = 0x4C; // channel 1: RS232, 8 data bits, no parity, 1 stop bit
		r0[17] = 2; // 9600 baud
		r0[20] = 0x11; // local port 10001
		r0[21] = 0x27;
		r0[28] = (byte) 0xC0;
		final byte[] r3 = state.wiportRecords.get(3);
		r3[78] = (byte) 0xDC; // MTU 1500
		r3[79] = 0x05;
	}

	@Override
	void onText(final StandInLock lock, final StringBuilder text) {
		for (int i = 0; i < text.length(); i++) {
			if (!take(lock, text.charAt(i))) {
				break;
			}
		}
		text.setLength(0);
	}

	/** Takes one character; false when terminal mode ended. */
	private boolean take(final StandInLock lock, final char c) {
		switch (c) {
		case 0x01:
			module = State.OFF;
			line.setLength(0);
			lock.note("   WiPort powered off");
			return true;
		case 0x02:
			boot(lock, "powered on");
			return true;
		case 0x19:
			if (module != State.OFF) {
				boot(lock, "reset");
			}
			return true;
		case 0x0E:
			return true;
		case 0x1B:
			lock.note("   ESC: the lock leaves terminal mode");
			lock.writeState();
			lock.setMode(lock.r3());
			return false;
		default:
			break;
		}
		switch (module) {
		case BOOT:
			if (c == repeated) {
				repeats++;
			} else {
				repeated = c;
				repeats = 1;
			}
			if (repeats == 3 && c == 'x') {
				module = State.SETUP;
				lock.sendText("\r\n*** Stand-in wired network module ***\r\nMAC address " + mac("-") + "\r\nSoftware version "
						+ VERSION + "\r\n\r\nPress Enter for Setup Mode\r\n");
			} else if (repeats == 3 && (c == 'y' || c == 'z')) {
				module = State.MONITOR;
				line.setLength(0);
				lock.sendText("\r\n*** Monitor mode ***\r\n0>");
			}
			return true;
		case SETUP:
			if (c == repeated) {
				return true;
			}
			repeated = 0;
			if (c == '\r') {
				lock.sendText(setupMenu());
			}
			return true;
		case MONITOR:
			if (c == repeated) {
				return true;
			}
			repeated = 0;
			if (c == '\r') {
				final String command = line.toString();
				line.setLength(0);
				lock.sendText(command + "\r\n" + monitor(lock, command.trim()));
			} else if (c != '\n') {
				line.append(c);
			}
			return true;
		default:
			// Running or off: data for the network, dropped.
			return true;
		}
	}

	private void boot(final StandInLock lock, final String how) {
		module = State.BOOT;
		repeated = 0;
		repeats = 0;
		recordToWrite = -1;
		line.setLength(0);
		lock.note("   WiPort " + how + ", listening for xxx / yyy / zzz");
	}

	/** The answer of monitor mode to one command line, ending with its prompt. */
	private String monitor(final StandInLock lock, final String command) {
		lock.control().reload();
		final String upper = command.toUpperCase();
		if (recordToWrite >= 0 && command.startsWith(":")) {
			final int n = recordToWrite;
			recordToWrite = -1;
			final byte[] record = writeIntelHex(command, state.wiportRecords.get(n));
			if (record == null) {
				lock.note("   setup record " + n + " refused: bad Intel hex, or data beyond the record");
				return "8>";
			}
			state.wiportRecords.put(n, record);
			lock.writeState();
			lock.note("   setup record " + n + " written: " + HexStringUtils.toHex(record));
			return "0>";
		}
		recordToWrite = -1;
		if (upper.isEmpty()) {
			return "0>";
		}
		if (upper.equals("PI") || upper.startsWith("PI ")) {
			final int[] address = ModuleNetwork.parse(command.substring(2).trim());
			if (address == null) {
				return "8>";
			}
			final int time = view(lock.control()).ping(lock.control(), address);
			if (time == ModuleNetwork.NO_ANSWER) {
				return "1>";
			}
			if (time == ModuleNetwork.UNREACHABLE) {
				return "2>";
			}
			final StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= 4; i++) {
				sb.append(String.format("Seq %03d time %dms\r\n", i, time));
			}
			return sb.append("0>").toString();
		}
		if (upper.equals("NC")) {
			final ModuleNetwork n = view(lock.control());
			return "IP " + padded(n.ip) + " GW " + padded(n.gateway) + " Mask " + padded(n.mask) + "\r\n0>";
		}
		if (upper.matches("G[013]")) {
			return intelHex(state.wiportRecords.get(upper.charAt(1) - '0')) + "0>";
		}
		if (upper.matches("S[013]")) {
			recordToWrite = upper.charAt(1) - '0';
			return "";
		}
		if (upper.equals("VS")) {
			return VERSION + "\r\n0>";
		}
		if (upper.equals("QU")) {
			module = State.RUN;
			return "";
		}
		return "9>";
	}

	/** The settings menu of setup mode. */
	private String setupMenu() {
		final byte[] r0 = state.wiportRecords.get(0);
		final byte[] r3 = state.wiportRecords.get(3);
		final boolean dhcp = dhcp(r0);
		final int speed = r0[17] & 0x0F;
		return "\r\n*** basic parameters\r\nHardware: Ethernet TPI\r\n"
				+ "IP addr " + (dhcp ? "- " + address(r0, 0) + "/DHCP" : address(r0, 0)) + ", gateway " + address(r0, 12)
				+ ", netmask bits " + (r0[6] & 0xFF) + "\r\n"
				+ "\r\n*** Channel 1\r\nBaudrate " + (speed < BAUD_RATES.length ? BAUD_RATES[speed] : 0) + ", I/F Mode "
				+ String.format("%02X", r0[16] & 0xFF) + ", Flow " + String.format("%02X", r0[18] & 0xFF) + "\r\n"
				+ "Port " + String.format("%05d", word(r0, 20)) + "\r\n"
				+ "Connect Mode : " + String.format("%02X", r0[28] & 0xFF) + "\r\n"
				+ "Send '+++' in Modem Mode enabled\r\n"
				+ "Remote IP Adr: " + address(r0, 24) + ", Port " + String.format("%05d", word(r0, 22)) + "\r\n"
				+ "Disconn Mode : " + String.format("%02X", r0[29] & 0xFF) + "\r\n"
				+ "\r\n*** Expert\r\nTCP Keepalive    : " + (r0[7] & 0xFF) + "s\r\n"
				+ "MTU Size: " + word(r3, 78) + "\r\n"
				+ "Alternate MAC: disabled\r\n"
				+ "Ethernet connection type: auto-negotiate\r\n"
				+ "\r\nChange Setup:\r\n  0 Server\r\n  1 Channel 1\r\n  7 Defaults\r\n  8 Exit without save\r\n"
				+ "  9 Save and exit            Your choice ? ";
	}

	/** The module's network view from setup record 0. */
	private ModuleNetwork view(final ControlInput control) {
		final byte[] r0 = state.wiportRecords.get(0);
		final String ip = address(r0, 0);
		final int hostBits = r0[6] & 0xFF;
		String mask;
		if (hostBits > 0 && hostBits < 32) {
			final long m = 0xFFFFFFFFL << hostBits;
			mask = ((m >> 24) & 0xFF) + "." + ((m >> 16) & 0xFF) + "." + ((m >> 8) & 0xFF) + "." + (m & 0xFF);
		} else {
			final int first = r0[0] & 0xFF;
			mask = first < 128 ? "255.0.0.0" : first < 192 ? "255.255.0.0" : "255.255.255.0";
		}
		return ModuleNetwork.of(state, control, dhcp(r0), ip, mask, address(r0, 12), address(r0, 24), word(r0, 22), null);
	}

	/** IP 0.0.x.0 with bit 2 of x clear leaves the address to DHCP. */
	private static boolean dhcp(final byte[] r0) {
		return r0[0] == 0 && r0[1] == 0 && r0[3] == 0 && (r0[2] & 2) == 0;
	}

	private static String address(final byte[] r, final int at) {
		return (r[at] & 0xFF) + "." + (r[at + 1] & 0xFF) + "." + (r[at + 2] & 0xFF) + "." + (r[at + 3] & 0xFF);
	}

	/** A 16-bit value stored low byte first. */
	private static int word(final byte[] r, final int at) {
		return (r[at] & 0xFF) | (r[at + 1] & 0xFF) << 8;
	}

	private static String padded(final String address) {
		final int[] a = ModuleNetwork.parse(address);
		return a == null ? address : String.format("%03d.%03d.%03d.%03d", a[0], a[1], a[2], a[3]);
	}

	private String mac(final String separator) {
		final StringBuilder sb = new StringBuilder();
		for (final byte b : ModuleNetwork.mac(state, MAC_PREFIX)) {
			sb.append(sb.length() > 0 ? separator : "").append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** A setup record as Intel hex lines of up to 32 bytes (record type 10), each ended by CR LF, and the end record. */
	private static String intelHex(final byte[] record) {
		final StringBuilder sb = new StringBuilder();
		for (int at = 0; at < record.length; at += 32) {
			final int n = Math.min(32, record.length - at);
			int sum = n + (at >> 8) + (at & 0xFF) + 0x10;
			sb.append(String.format(":%02X%04X10", n, at));
			for (int i = at; i < at + n; i++) {
				sb.append(String.format("%02X", record[i] & 0xFF));
				sum += record[i] & 0xFF;
			}
			sb.append(String.format("%02X\r\n", -sum & 0xFF));
		}
		return sb.append(":00000001FF\r\n").toString();
	}

	/**
	 * The record with the data of Intel hex records ":LLAAAATT<data>CC..." written at their addresses (bytes not
	 * given keep their value), or null when a record is malformed or reaches beyond the record.
	 */
	private static byte[] writeIntelHex(final String text, final byte[] old) {
		final byte[] record = old.clone();
		for (final String line : text.split(":")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			final byte[] b;
			try {
				b = HexStringUtils.toByteArray(line.trim());
			} catch (final RuntimeException e) {
				return null;
			}
			int sum = 0;
			for (final byte x : b) {
				sum += x & 0xFF;
			}
			if (line.trim().length() % 2 != 0 || b.length < 5 || b.length != (b[0] & 0xFF) + 5 || (sum & 0xFF) != 0) {
				return null;
			}
			if (b[3] == 1) {
				break;
			}
			final int at = ((b[1] & 0xFF) << 8) | (b[2] & 0xFF);
			if (at + (b[0] & 0xFF) > record.length) {
				return null;
			}
			System.arraycopy(b, 4, record, at, b[0] & 0xFF);
		}
		return record;
	}

	/** State-file lines of the module: its setup records and the addresses they give. */
	static void describe(final LockState state, final StringBuilder sb) {
		for (final Map.Entry<Integer, byte[]> e : state.wiportRecords.entrySet()) {
			sb.append("wiport.record.").append(e.getKey()).append('=').append(HexStringUtils.toHex(e.getValue())).append('\n');
		}
		final byte[] r0 = state.wiportRecords.get(0);
		if (r0 != null) {
			sb.append("wiport.ip=").append(dhcp(r0) ? "dhcp" : address(r0, 0)).append('\n');
			sb.append("wiport.gateway=").append(address(r0, 12)).append('\n');
			sb.append("wiport.remote=").append(address(r0, 24)).append(':').append(word(r0, 22)).append('\n');
		}
	}
}
