// Stand-in for the lock (a device): the radio tunnel of Wi-Fi locks — the lock passes text to its radio, which answers AT commands.
package standin.lock;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * The radio tunnel (NETCOMM DEVICEGENERIC OPENTUNNEL): the lock is a pipe to its radio module, which answers AT
 * command lines ("at...", ended by CR or LF) with "OK" and, for queries, data lines. Settings given by AT commands are
 * kept as the radio's current profile; at&amp;W saves it, at&amp;F clears it, at&amp;V lists it. A certificate announced by
 * at+weap and sent after ESC 'W' is taken as raw bytes. ESC 'Z' '0' nnnn + packet is data for the remote host, which
 * answers with a packet of its own when the radio reaches it; addresses and connection state follow from the radio's
 * netcomm profile and the control file ({@link ModuleNetwork}). A valid R3 packet outside these ends the tunnel (see
 * {@link TextMode}).
 */
final class RadioTunnelMode extends TextMode {

	private static final byte ESC = 0x1B;

	private final LockState state;
	/** Length announced by the last at+weap. */
	private int announcedCertificate = -1;
	/** Certificate bytes still to come after ESC 'W'. */
	private int certificateRemaining;
	private int certificateType;

	RadioTunnelMode(final LockState state, final boolean programMode) {
		super(programMode ? "RADIO-TUNNEL-PROGRAM" : "RADIO-TUNNEL");
		this.state = state;
	}

	@Override
	public boolean process(final StandInLock lock) {
		final StandInLock.InputBuffer input = lock.input();
		final byte[] b = input.snapshot();
		if (b.length == 0) {
			return false;
		}
		if (certificateRemaining > 0) {
			final int n = Math.min(certificateRemaining, b.length);
			input.consume(n);
			certificateRemaining -= n;
			if (certificateRemaining == 0) {
				state.radioCertificates.put(certificateType, announcedCertificate);
				lock.note("   certificate type " + certificateType + " (" + announcedCertificate + " bytes) received");
				announcedCertificate = -1;
				lock.sendText("\r\nOK\r\n");
			}
			return true;
		}
		int esc = -1;
		for (int i = 0; i < b.length; i++) {
			if (b[i] == ESC) {
				esc = i;
				break;
			}
		}
		if (esc > 0) {
			return processUpTo(lock, b, esc);
		}
		if (esc < 0) {
			return processUpTo(lock, b, b.length);
		}
		if (b.length < 2) {
			return false;
		}
		if (b[1] == 'W') {
			input.consume(2);
			if (announcedCertificate > 0) {
				certificateRemaining = announcedCertificate;
			} else {
				lock.sendText("\r\nERROR\r\n");
			}
			return true;
		}
		if (b[1] == 'Z') {
			// ESC 'Z' '0' + 4 digits length + data for the remote host.
			if (b.length < 7) {
				return false;
			}
			final int length = Integer.parseInt(new String(b, 3, 4, StandardCharsets.ISO_8859_1).replaceAll("\\D", "0"));
			if (b.length < 7 + length) {
				return false;
			}
			input.consume(7 + length);
			lock.note("   data for the remote host: " + StandInLock.escape(new String(Arrays.copyOfRange(b, 7, 7 + length),
					StandardCharsets.ISO_8859_1)));
			// The host, when the radio reaches it, answers with a packet whose first command is a HANDSHAKE.
			lock.control().reload();
			if (!ModuleNetwork.gainspan(state, lock.control(), 0).hostAnswers(lock.control())) {
				lock.note("   the host does not answer");
				return true;
			}
			lock.send(new byte[] {(byte) 0xAA, 0, 0, 9, 0, 2, 1, 0x34, (byte) 0x85, (byte) 0xF6}, "host reply through the radio");
			return true;
		}
		input.consume(1);
		return true;
	}

	@Override
	void onText(final StandInLock lock, final StringBuilder text) {
		while (true) {
			int end = -1;
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == '\r' || text.charAt(i) == '\n') {
					end = i;
					break;
				}
			}
			if (end < 0) {
				break;
			}
			final String line = text.substring(0, end).trim();
			text.delete(0, end + 1);
			if (line.toLowerCase().startsWith("at")) {
				lock.sendText(answer(lock, line));
			}
		}
		if (text.length() > 4096) {
			text.setLength(0);
		}
	}

	/** The radio's answer to one AT command line. */
	private String answer(final StandInLock lock, final String line) {
		final String command = line.toLowerCase();
		final Map<String, String> current = state.radioCurrent;
		if (command.equals("at&v")) {
			final StringBuilder sb = new StringBuilder("\r\nACTIVE PROFILE\r\n");
			listProfile(sb, current);
			ModuleNetwork.gainspan(state, lock.control(), 0).listProfile(sb);
			for (final Map.Entry<Integer, Map<String, String>> p : state.radioProfiles.entrySet()) {
				sb.append("\r\nSTORED PROFILE ").append(p.getKey()).append("\r\n");
				listProfile(sb, p.getValue());
			}
			return sb.append("\r\nOK\r\n").toString();
		}
		if (command.equals("at+ver=?")) {
			final String version = RadioFlash.appVersion(state.networkModule(), "GS1500".equals(state.networkModule()) ? "3.5.1" : "5.3.1");
			return "\r\nS2W APP VERSION=" + version + "\r\nS2W GEPS VERSION=" + version + "\r\nS2W WLAN VERSION=" + version
					+ "\r\n\r\nOK\r\n";
		}
		if (command.equals("at+nmac=?")) {
			return "\r\n" + mac() + "\r\n\r\nOK\r\n";
		}
		if (command.equals("at+nstat=?")) {
			lock.control().reload();
			final ModuleNetwork n = ModuleNetwork.gainspan(state, lock.control(), 0);
			if (!n.joined) {
				return "\r\nMAC=" + mac() + "\r\nWSTATE=NOT CONNECTED\r\n\r\nOK\r\n";
			}
			return "\r\nMAC=" + mac() + "\r\nWSTATE=CONNECTED     MODE=INFRA\r\nBSSID=00:11:22:33:44:55   SSID=\"" + n.ssid
					+ "\"   CHANNEL=6   SECURITY=" + current.getOrDefault("security", "NONE")
					+ "\r\nRSSI=-50\r\nIP addr=" + n.ip + "   SubNet=" + n.mask + "  Gateway=" + n.gateway + "\r\nDNS1=" + n.dns
					+ "       DNS2=0.0.0.0\r\n\r\nOK\r\n";
		}
		if (command.equals("ati1") || command.equals("ati2")) {
			return "\r\n" + (command.equals("ati1") ? "GainSpan" : "Stand-in radio " + state.networkModule()) + "\r\n\r\nOK\r\n";
		}
		if (command.equals("at&f")) {
			current.clear();
		} else if (command.startsWith("at&w")) {
			state.radioProfiles.put(digit(command.substring(4)), new TreeMap<>(current));
		} else if (command.startsWith("atb=")) {
			current.put("baud", line.substring(4));
		} else if (command.startsWith("at&r")) {
			current.put("flow", line.substring(4));
		} else if (command.startsWith("at+wauto=")) {
			final String[] p = line.substring(9).split(",", -1);
			current.put("ssid", p.length > 1 ? p[1].replace("\"", "") : "");
		} else if (command.startsWith("at+wpsk=") || command.startsWith("at+wwpa=") || command.startsWith("at+wpapsk=")
				|| command.startsWith("at+wwep")) {
			current.put("key", line.substring(line.indexOf('=') + 1));
			current.put("security", command.startsWith("at+wwep") ? "WEP" : "WPA2");
		} else if (command.startsWith("at+weap=")) {
			final String[] p = line.substring(8).split(",");
			certificateType = p.length > 0 ? digit(p[0]) : 0;
			announcedCertificate = p.length > 2 ? digit(p[2]) : -1;
		} else if (command.startsWith("at+tcertdel=")) {
			state.radioCertificates.clear();
		} else if (command.indexOf('=') > 0) {
			current.put(command.substring(2, command.indexOf('=')), line.substring(line.indexOf('=') + 1));
		}
		return "\r\nOK\r\n";
	}

	private static void listProfile(final StringBuilder sb, final Map<String, String> p) {
		sb.append("+NDHCP=1\r\n");
		sb.append("+WAUTO=0,\"").append(p.getOrDefault("ssid", "")).append("\",,0\r\n");
		sb.append("B=").append(p.getOrDefault("baud", "115200")).append(",8,N,1\r\n");
		sb.append("&K0 &R").append(p.getOrDefault("flow", "1")).append("\r\n");
	}

	private String mac() {
		final int h = Math.abs(state.internalSerial.hashCode());
		return String.format("00:1d:c9:%02x:%02x:%02x", (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
	}

	private static int digit(final String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (final NumberFormatException e) {
			return 0;
		}
	}
}
