/*
 * Holds one mutable set of module settings: serial line parameters, a network destination,
 * wireless association data, static and DHCP addressing, DNS entries, a passphrase and several
 * timing and retry counts. Each getter and setter reads or writes a single field directly, with no
 * validation, so every field keeps Java's default (0, false, the null character or null) until it
 * is set. Four nested enums each offer a static intToEnum that turns an integer into the constant
 * at that ordinal, or null when none matches, so numeric codes can be stored in the enum-typed
 * fields.
 */
package com.assaabloy.lct.device.model;

public class GainSpain {
	
	/**
	 * Stored as a raw int with no range check; ProfileSelect.intToEnum maps 0, 1 and 2 to its
	 * constants and any other value to null.
	 */
	private int profile;
	/**
	 * Separate from profile, and no code here keeps the two in step; it reads as the null
	 * character until set.
	 */
	private char currentProfile;
	/**
	 * Independent of dhcp_enabled below: setting one flag never changes the other, so code that
	 * reads one does not see changes made through the other.
	 */
	private boolean useDhcp;
	private boolean autoConnect;
	private boolean echo;
	private boolean softFlowControl;
	private boolean hardFlowControl;
	private int baudRate;
	private int databits;
	/**
	 * Single character code; no set of allowed values is enforced here.
	 */
	private char parity;
	private int stopbits;
	/**
	 * The three enum-typed fields start null, and their setters accept null.
	 */
	private ClientServer network_type;
	private TransportType network_protocol;
	/**
	 * Kept as text; nothing here parses or checks the address format.
	 */
	private String network_dest_ip; 
	private int network_dest_port;
	private AuthMode mode;
	private String ssid;
	private String bssid;
	private int operating_channel;
	private String static_source_ip;
	private String static_net_mask;
	private String static_gateway;
	private boolean dhcp_enabled;
	private String dhcp_hostname;
	private String dns1address;
	private String dns1url;
	private String dns2address;
	private String dns2url;
	private String passphrase;
	/**
	 * These eight timing and retry values are plain ints with no unit or range enforced here, and
	 * they read 0 until set.
	 */
	private int networkConnectTimeout; 
	private int autoAssociateTimeout; 
    private int tcpTimeout; 
    private int associationRetryCount; 
    private int nagleWait; 
    private int scanTime;
    private int l4retryPeriod; 
    private int l4retryCount;

	/**
	 * Constant order matters: intToEnum matches on ordinal, so inserting or reordering constants
	 * changes which integer maps to which profile.
	 */
	public enum ProfileSelect {
		ACTIVE,
		STORED1,
		STORED2;
		
		/**
		 * Scans values() in order and returns the first constant whose ordinal equals the
		 * argument; for example, 1 gives STORED1, while 3 or -1 gives null, so callers must check
		 * for null.
		 */
		public static ProfileSelect intToEnum(final int ordinal) {
			ProfileSelect response = null;

			for (ProfileSelect x : ProfileSelect.values()) {
				if (x.ordinal() == ordinal) {
					response = x;
					
					break;
				}
			}

			// if no match is found, response is null
			return response;
		}
	}
	
	/**
	 * Ordinal-coded like the other enums here: 0 is CLIENT, 1 is SERVER, and intToEnum returns
	 * null for any other value.
	 */
	public enum ClientServer {
		CLIENT,
		SERVER;
		
		public static ClientServer intToEnum(final int ordinal) {
			ClientServer response = null;

			for (ClientServer x : ClientServer.values()) {
				if (x.ordinal() == ordinal) {
					response = x;
					
					break;
				}
			}

			// if no match is found, response is null
			return response;
		}
	}
	
	/**
	 * intToEnum maps 0 to UDP and 1 to TCP; any other integer yields null, and reordering the
	 * constants would swap the mapping.
	 */
	public enum TransportType {
		UDP,
		TCP;
		
		public static TransportType intToEnum(final int ordinal) {
			TransportType response = null;

			for (TransportType x : TransportType.values()) {
				if (x.ordinal() == ordinal) {
					response = x;
					
					break;
				}
			}

			// if no match is found, response is null
			return response;
		}
	}
	
	public enum AuthMode {
		INFRASTRUCTURE,    // 0
		ADHOC,             // 1
		LIMITED_AP,        // 2
		P2P;               // 3
		
		/**
		 * Uses the same ordinal scan as the other enums, so the numbers noted beside the constants
		 * are the ones this accepts; 4 returns null.
		 */
		public static AuthMode intToEnum(final int ordinal) {
			AuthMode response = null;

			for (AuthMode x : AuthMode.values()) {
				if (x.ordinal() == ordinal) {
					response = x;
					
					break;
				}
			}

			// if no match is found, response is null
			return response;
		}
	}
	
	/**
	 * Plain accessors from here on; none of them validate their arguments.
	 */
	public int getProfile() {
		return profile;
	}

	public void setProfile(int profile) {
		this.profile = profile;
	}

	public char getCurrentProfile() {
		return currentProfile;
	}

	public void setCurrentProfile(char currentProfile) {
		this.currentProfile = currentProfile;
	}

	public boolean isUseDhcp() {
		return useDhcp;
	}

	public void setUseDhcp(boolean useDhcp) {
		this.useDhcp = useDhcp;
	}

	public boolean isAutoConnect() {
		return autoConnect;
	}

	public void setAutoConnect(boolean autoConnect) {
		this.autoConnect = autoConnect;
	}

	public boolean isEcho() {
		return echo;
	}

	public void setEcho(boolean echo) {
		this.echo = echo;
	}

	public boolean isSoftFlowControl() {
		return softFlowControl;
	}

	public void setSoftFlowControl(boolean softFlowControl) {
		this.softFlowControl = softFlowControl;
	}

	public boolean isHardFlowControl() {
		return hardFlowControl;
	}

	public void setHardFlowControl(boolean hardFlowControl) {
		this.hardFlowControl = hardFlowControl;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getDatabits() {
		return databits;
	}

	public void setDatabits(int databits) {
		this.databits = databits;
	}

	public char getParity() {
		return parity;
	}

	public void setParity(char parity) {
		this.parity = parity;
	}

	public int getStopbits() {
		return stopbits;
	}

	public void setStopbits(int stopbits) {
		this.stopbits = stopbits;
	}

	public String getNetwork_dest_ip() {
		return network_dest_ip;
	}

	public void setNetwork_dest_ip(String network_dest_ip) {
		this.network_dest_ip = network_dest_ip;
	}

	public int getNetwork_dest_port() {
		return network_dest_port;
	}

	public void setNetwork_dest_port(int network_dest_port) {
		this.network_dest_port = network_dest_port;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public int getOperating_channel() {
		return operating_channel;
	}

	public void setOperating_channel(int operating_channel) {
		this.operating_channel = operating_channel;
	}

	public String getStatic_source_ip() {
		return static_source_ip;
	}

	public void setStatic_source_ip(String static_source_ip) {
		this.static_source_ip = static_source_ip;
	}

	public String getStatic_net_mask() {
		return static_net_mask;
	}

	public void setStatic_net_mask(String static_net_mask) {
		this.static_net_mask = static_net_mask;
	}

	public String getStatic_gateway() {
		return static_gateway;
	}

	public void setStatic_gateway(String static_gateway) {
		this.static_gateway = static_gateway;
	}

	/**
	 * Reads only this flag, not useDhcp.
	 */
	public boolean isDhcp_enabled() {
		return dhcp_enabled;
	}

	public void setDhcp_enabled(boolean dhcp_enabled) {
		this.dhcp_enabled = dhcp_enabled;
	}

	public String getDhcp_hostname() {
		return dhcp_hostname;
	}

	public void setDhcp_hostname(String dhcp_hostname) {
		this.dhcp_hostname = dhcp_hostname;
	}

	public String getDns1address() {
		return dns1address;
	}

	public void setDns1address(String dns1address) {
		this.dns1address = dns1address;
	}

	public String getDns1url() {
		return dns1url;
	}

	public void setDns1url(String dns1url) {
		this.dns1url = dns1url;
	}

	public String getDns2address() {
		return dns2address;
	}

	public void setDns2address(String dns2address) {
		this.dns2address = dns2address;
	}

	public String getDns2url() {
		return dns2url;
	}

	public void setDns2url(String dns2url) {
		this.dns2url = dns2url;
	}

	/**
	 * Returned exactly as stored; nothing here masks or encodes it.
	 */
	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

	public int getNetworkConnectTimeout() {
		return networkConnectTimeout;
	}

	public void setNetworkConnectTimeout(int networkConnectTimeout) {
		this.networkConnectTimeout = networkConnectTimeout;
	}

	public int getAutoAssociateTimeout() {
		return autoAssociateTimeout;
	}

	public void setAutoAssociateTimeout(int autoAssociateTimeout) {
		this.autoAssociateTimeout = autoAssociateTimeout;
	}

	public int getTcpTimeout() {
		return tcpTimeout;
	}

	public void setTcpTimeout(int tcpTimeout) {
		this.tcpTimeout = tcpTimeout;
	}

	public int getAssociationRetryCount() {
		return associationRetryCount;
	}

	public void setAssociationRetryCount(int associationRetryCount) {
		this.associationRetryCount = associationRetryCount;
	}

	public int getNagleWait() {
		return nagleWait;
	}

	public void setNagleWait(int nagleWait) {
		this.nagleWait = nagleWait;
	}

	public int getScanTime() {
		return scanTime;
	}

	public void setScanTime(int scanTime) {
		this.scanTime = scanTime;
	}

	public int getL4retryPeriod() {
		return l4retryPeriod;
	}

	public void setL4retryPeriod(int l4retryPeriod) {
		this.l4retryPeriod = l4retryPeriod;
	}

	public int getL4retryCount() {
		return l4retryCount;
	}

	public void setL4retryCount(int l4retryCount) {
		this.l4retryCount = l4retryCount;
	}

	public ClientServer getNetwork_type() {
		return network_type;
	}

	public void setNetwork_type(ClientServer network_type) {
		this.network_type = network_type;
	}

	public TransportType getNetwork_protocol() {
		return network_protocol;
	}

	public void setNetwork_protocol(TransportType network_protocol) {
		this.network_protocol = network_protocol;
	}

	public AuthMode getMode() {
		return mode;
	}

	public void setMode(AuthMode mode) {
		this.mode = mode;
	}
}
