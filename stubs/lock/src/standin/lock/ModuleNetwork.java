// Stand-in for the lock (a device): the network beyond the lock's network module (LAN or access point, DHCP server, host), computed from the module's settings and the control file; nothing real is reached.
package standin.lock;

import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDHCPMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * What the network module (WiPort, DPAC or Gainspan radio) finds when it uses its settings. Nothing here touches a real
 * network: every answer follows from the address asked for, the module's settings and two control-file lines:
 * <pre>
 * network down            the LAN / access point is off: the module joins no network (default up)
 * host down               the host at the module's remote address does not answer (default up)
 * </pre>
 * A wireless module joins when it has an SSID; a wired one when its cable is in (always, unless "network down"). With
 * DHCP the module is leased 10.A.B.C/24 (A, B, C from the serial number), gateway and DNS 10.A.B.1. A ping is
 * answered by the module itself, its gateway and DNS server, and the host (unless "host down"); other addresses on
 * its subnet do not answer, and addresses beyond it do not answer either, or cannot be reached without a gateway.
 */
final class ModuleNetwork {

	/** A ping result: no answer. */
	static final int NO_ANSWER = -1;
	/** A ping result: no route (no network joined, or no gateway for an address beyond the subnet). */
	static final int UNREACHABLE = -2;

	/** The module's addresses as it uses them (leased or static), and its host. */
	String ip = "0.0.0.0";
	String mask = "0.0.0.0";
	String gateway = "0.0.0.0";
	String dns = "0.0.0.0";
	String host = "";
	int hostPort;
	String ssid = "";
	boolean dhcp;
	boolean joined;

	/**
	 * The module's view: static addresses as configured, or (dhcp) the lease; joined when the network is up and,
	 * for a wireless module, an SSID is set.
	 */
	static ModuleNetwork of(final LockState state, final ControlInput control, final boolean dhcp, final String ip,
			final String mask, final String gateway, final String host, final int hostPort, final String ssid) {
		final ModuleNetwork n = new ModuleNetwork();
		n.joined = linkUp(control) && (ssid == null || !ssid.isEmpty());
		n.dhcp = dhcp;
		if (dhcp) {
			final int[] lease = lease(state);
			if (n.joined) {
				n.ip = dotted(lease);
				n.mask = "255.255.255.0";
				n.gateway = lease[0] + "." + lease[1] + "." + lease[2] + ".1";
				n.dns = n.gateway;
			}
		} else {
			n.ip = orZero(ip);
			n.mask = orZero(mask);
			n.gateway = orZero(gateway);
			n.dns = n.gateway;
		}
		n.host = host == null ? "" : host.trim();
		n.hostPort = hostPort;
		n.ssid = ssid == null ? "" : ssid;
		return n;
	}

	/** The view of a Gainspan radio: its netcomm profile (pushed by NETCOMMCONFIG), the SSID of at+wauto over it. */
	static ModuleNetwork gainspan(final LockState state, final ControlInput control, final int profile) {
		final Map<Integer, byte[]> p = state.netcomm.get(profile);
		final byte[] dhcpMode = p == null ? null : p.get(NetcommConfigItem.NETCOMMCONFIGITEM_DHCPMODE.ordinal());
		final byte[] port = p == null ? null : p.get(NetcommConfigItem.NETCOMMCONFIGITEM_REMOTESERVERPORT.ordinal());
		String ssid = state.radioCurrent.get("ssid");
		if (ssid == null || ssid.isEmpty()) {
			ssid = text(p, NetcommConfigItem.NETCOMMCONFIGITEM_SSID);
		}
		return of(state, control, dhcpMode == null || dhcpMode.length == 0 || dhcpMode[0] == NetcommDHCPMode.NETCOMMDHCPMODE_ENABLED.ordinal(),
				text(p, NetcommConfigItem.NETCOMMCONFIGITEM_IPADDR), text(p, NetcommConfigItem.NETCOMMCONFIGITEM_NETMASK),
				text(p, NetcommConfigItem.NETCOMMCONFIGITEM_GATEWAY), text(p, NetcommConfigItem.NETCOMMCONFIGITEM_REMOTESERVER),
				port != null && port.length >= 2 ? (port[0] & 0xFF) | (port[1] & 0xFF) << 8 : 0, ssid);
	}

	/** The lines of a Gainspan at&amp;v profile listing that follow from this view. */
	void listProfile(final StringBuilder sb) {
		sb.append("+NDHCP=").append(dhcp ? 1 : 0).append("\r\n");
		if (!dhcp) {
			sb.append("+NSET=").append(ip).append(',').append(mask).append(',').append(gateway).append("\r\n");
		}
		sb.append("+WAUTO=0,\"").append(ssid).append("\",,0\r\n");
		if (!host.isEmpty()) {
			sb.append("+NAUTO=0,1,").append(host).append(',').append(hostPort).append("\r\n");
		}
	}

	/** A netcomm string item (zero-terminated), or "" when it was not pushed. */
	static String text(final Map<Integer, byte[]> profile, final NetcommConfigItem item) {
		final byte[] v = profile == null ? null : profile.get(item.ordinal());
		if (v == null) {
			return "";
		}
		int end = 0;
		while (end < v.length && v[end] != 0) {
			end++;
		}
		return new String(v, 0, end, StandardCharsets.ISO_8859_1);
	}

	static boolean linkUp(final ControlInput control) {
		return !"down".equalsIgnoreCase(control.get("network"));
	}

	static boolean hostUp(final ControlInput control) {
		return !"down".equalsIgnoreCase(control.get("host"));
	}

	/** True when the host answers a connection from the module. */
	boolean hostAnswers(final ControlInput control) {
		return joined && hostUp(control) && !host.isEmpty() && !"0.0.0.0".equals(host) && !"255.255.255.255".equals(host);
	}

	/** The round-trip time in ms of a ping to the address, or NO_ANSWER / UNREACHABLE. */
	int ping(final ControlInput control, final int[] address) {
		if (!joined || parse(ip) == null || Arrays.equals(parse(ip), new int[4])) {
			return UNREACHABLE;
		}
		if (Arrays.equals(address, parse(ip))) {
			return 0;
		}
		final int time = 1 + (address[0] + address[1] + address[2] + address[3]) % 5;
		if (Arrays.equals(address, parse(gateway)) || Arrays.equals(address, parse(dns))) {
			return time;
		}
		if (Arrays.equals(address, parse(host))) {
			return hostUp(control) ? time + 10 : NO_ANSWER;
		}
		final int[] m = parse(mask);
		final int[] own = parse(ip);
		boolean sameSubnet = m != null;
		for (int i = 0; sameSubnet && i < 4; i++) {
			sameSubnet = (address[i] & m[i]) == (own[i] & m[i]);
		}
		if (!sameSubnet && (parse(gateway) == null || Arrays.equals(parse(gateway), new int[4]))) {
			return UNREACHABLE;
		}
		return NO_ANSWER;
	}

	/** The DHCP lease of this lock's module: 10.A.B.C with C in 20..219. */
	static int[] lease(final LockState state) {
		final int h = Math.abs(state.internalSerial.hashCode());
		return new int[] {10, (h >> 16) & 0xFF, (h >> 8) & 0xFF, 20 + (h & 0xFF) % 200};
	}

	/** The module's MAC address: the given three-byte prefix and three bytes from the serial number. */
	static byte[] mac(final LockState state, final int prefix) {
		final int h = Math.abs(state.internalSerial.hashCode() * 31 + prefix);
		return new byte[] {(byte) (prefix >> 16), (byte) (prefix >> 8), (byte) prefix, (byte) (h >> 16), (byte) (h >> 8), (byte) h};
	}

	/** State-file lines: the DHCP lease, and the settings of a WiPort or DPAC module. */
	static void describe(final LockState state, final StringBuilder sb) {
		sb.append("network.lease=").append(dotted(lease(state))).append('\n');
		WiPortTerminal.describe(state, sb);
		DpacTerminal.describe(state, sb);
	}

	/** A dotted IPv4 address as four numbers 0..255, or null when it is not one. */
	static int[] parse(final String text) {
		if (text == null || !text.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return null;
		}
		final String[] parts = text.trim().split("\\.");
		final int[] a = new int[4];
		for (int i = 0; i < 4; i++) {
			a[i] = Integer.parseInt(parts[i]);
			if (a[i] > 255) {
				return null;
			}
		}
		return a;
	}

	static String dotted(final int[] a) {
		return a[0] + "." + a[1] + "." + a[2] + "." + a[3];
	}

	private static String orZero(final String address) {
		return address == null || address.trim().isEmpty() ? "0.0.0.0" : address.trim();
	}
}
