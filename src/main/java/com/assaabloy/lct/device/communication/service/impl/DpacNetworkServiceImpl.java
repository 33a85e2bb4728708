/*
 * Configures and inspects a serial-attached wireless network module through a terminal
 * passthrough. Each public operation opens the terminal for NetworkInterfaceDevice.DPAC. It then
 * brings the module into command mode with verifyDpac, which sends an escape sequence and an auth
 * command and may reset the baud rate. After exchanging text commands, it closes the terminal in a
 * finally block. Configuration builds one '|'-separated script from the network settings, runs it
 * line by line through ScriptProcessor, uploads certificate files over XModem, then commits and
 * restarts. Host verification sends "pass" commands, and the device-info read queries several
 * settings, converting hex replies to decimal and relabelling the echoed command names.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.NetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.DeviceIpSettings;
import com.assaabloy.lct.device.model.EACSettings;
import com.assaabloy.lct.device.model.EapTlsSecuritySettings;
import com.assaabloy.lct.device.model.EapTtlsSecuritySettings;
import com.assaabloy.lct.device.model.LeapSecuritySettings;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.NoneSecuritySettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.model.WEP128SecuritySettings;
import com.assaabloy.lct.device.model.WEP64SecuritySettings;
import com.assaabloy.lct.device.model.WPA2PersonalSecuritySettings;
import com.assaabloy.lct.device.model.WPA2TKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPAPSKSecuritySettings;
import com.assaabloy.lct.device.model.WPATKIPSecuritySettings;
import com.assaabloy.lct.device.model.WiFiConnectionSettings;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.model.generated.SecurityType;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements NetworkService for this module on top of the inherited terminal helpers
 * (openTerminal, writeAndReadTerminal, readTerminal, closeTerminal) and the CtrlKey control-byte
 * constants. Apart from static script text and the module credentials, it keeps no state between
 * calls.
 */
public class DpacNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, NetworkService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DpacNetworkServiceImpl.class);
	
	/**
	 * Success marker searched for in module replies with a plain substring test, so it matches
	 * anywhere in a reply.
	 */
	private static final String OK = "OK";
	
	/**
	 * Error codes that ScriptProcessor accepts as a finished reply and then tolerates. A command
	 * the module rejects with either code is skipped instead of failing the whole script.
	 */
	private static final String UNRECONGNIZED_COMMAND = "0xf802";
    private static final String INVALID_PARAMETER = "0xf801";
	
	
	/**
	 * Module model derived from the "dev-type" reply in getRadioType. Credentials are cleared only
	 * on DPAC_551, "speedlink disable" is appended only on 501 and 551, and a configured MTU is
	 * forced to 536 on 101 and 501.
	 */
	enum RadioType {
		DPAC_101,		
		DPAC_501,
		DPAC_551,
		DPAC_UNKNOWN;
	}
	
	/**
	 * Run by resetDpacBaudRate through ScriptProcessor. %1$s and %2$s take the user and password,
	 * and the '|' separators split it into three commands.
	 */
	private static String setBaudRateScriptTemplate = "auth %1$s %2$s | bit-rate 115200 | commit";
	/**
	 * Sent once certificates are uploaded, as two separate commands; configureNetwork makes up to
	 * five attempts.
	 */
	private static String dpacEndingScript = "commit | restart";
	
	private static String DPAC_USER = "dpac";//TODO: make it configurable
	private static String DPAC_PASSWORD = "dpac";//TODO: make it configurable
	
	/**
	 * All terminal I/O goes through the handler passed to the superclass; downloadCertificate also
	 * hands this same handler to XModem.
	 */
	public DpacNetworkServiceImpl(CommunicationHandler communicationHandler) {
		super(communicationHandler);
	}
	
	/**
	 * The order is fixed. The serial number is read and LEAP credentials are pushed before the
	 * terminal is opened. Inside the session the module is verified, its type is read, old
	 * credentials are cleared, the script is run, certificates are uploaded and the session is
	 * ended with commit/restart. The terminal is closed in finally even when a step throws. A
	 * script failure is rethrown with a prefixed message and the original response type.
	 */
	@Override
	public void configureNetwork(NetworkSettings networkSettings, ConfigurationStatusObserver observer,
			String firmwareVersion, Boolean retry) throws CommunicationException, R3CommandsException, AbortedException {
		LOGGER.info("Configuring DPAC on device");		
		// Falls back to getSerialNumber(false) when the first read is null or empty. The result
		// needs at least 12 characters, because prepareDpacSettingScript reads its 12th character.
		String serialNumber = getSerialNumber(true);
		if(StringUtils.isEmpty(serialNumber)) {
			serialNumber = getSerialNumber(false);
		}
		//Push leap credentials if exists
		pushLeapCredentials(networkSettings);
		//open lct to DPAC communication
		openTerminal(NetworkInterfaceDevice.DPAC);
		//prepare network configuration script
		String script;
		try{
			//verify dpac
			verifyDpac(DPAC_USER, DPAC_PASSWORD, observer);
			//get radio type
			RadioType radioType = getRadioType(observer);
			//clear certificates if any
			clearCertificates(radioType, observer);
			script = prepareNetworkConfigScript(serialNumber, radioType, networkSettings);
			String statusMsg = "Configuring Network Device";
			// This subclass only defers to the default beforeExecute, so no per-command status is
			// reported here, unlike in resetDpacBaudRate.
			ScriptProcessor scriptProcessor = new ScriptProcessor() {
				@Override
				protected boolean beforeExecute(String cmd) {
					return super.beforeExecute(cmd);
				}
			};
			
			LOGGER.info("Executing network configuration script");
			try {
				scriptProcessor.doExceute(script);
			} catch (R3CommandsException commandsException) {
				throw new R3CommandsException("Failed to update the Wireless device parameters : "+commandsException.getMessage(), commandsException.getResponseType());
			}
			//Download certificate from here
			downloadCertificate(networkSettings);
			// Five attempts in all: j runs from 0 to 4, and only a failure at j == 4 is thrown,
			// wrapping that last exception. Success on any attempt leaves the loop at once.
			int j=0;
			while (j <5) {
				try {
					LOGGER.info("Executing dpac ending script");
					scriptProcessor.doExceute(dpacEndingScript);
					break;
				}catch(R3CommandsException re){
					if(j == 4){
						throw new R3CommandsException("Failed to terminate the Wireless device session (commit/restart) : ", re);
					}
					j++;
				}
			}
			
		}finally{
			closeTerminal(NetworkInterfaceDevice.DPAC);
		}
		LOGGER.info("DPAC configuration completed");	
	}

	/**
	 * Same as the observer overload but reports no status, since notifyStatus ignores a null
	 * observer.
	 */
	@Override
	public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings) throws CommunicationException, AbortedException, R3CommandsException {
		return verifyHost(externalSerialNumber, networkInterfaceSettings, null);
	}
	
	/**
	 * Sends "pass" up to twice. The first reply passes if "OK" appears anywhere. The second reply
	 * passes only if it contains "OK\r\n" or ".\r\n". If the second also fails, an echoed "pass"
	 * gives "Not Connected", and a reply with no echo at all throws. Example: "pass\r\nOK\r\n" on
	 * the first try returns "OK" after filtering.
	 */
	@Override
	public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings, ConfigurationStatusObserver observer) throws CommunicationException, AbortedException, R3CommandsException {
		LOGGER.info("verifying host on DPAC device");
		String response = null;
		openTerminal(NetworkInterfaceDevice.DPAC);
		try{
			verifyDpac(DPAC_USER, DPAC_PASSWORD, observer);
			
			//try looking for OK on first pass, if not found , look once more
			response = executePassCommand(observer);
			if(!response.contains(OK)) {
				response = executePassCommand(observer);
				if(!responseContainsOK(response)) {
					if(!response.contains("pass")) {
						//No 'pass' nor OK indicates some other error
						throw new R3CommandsException("Failed to establish network connection with Wireless device", ResponseType.RESPONSETYPE_ERROR);
					}
					//TODO: show some error code from the device?
					response = "Not Connected";
				}
			}
			LOGGER.info("DPAC configuration completed");	
			
			// Also applied to "Not Connected", which has nothing to strip and passes through
			// unchanged.
			return filterGarbageCharacters(response);
		}finally {
			closeTerminal(NetworkInterfaceDevice.DPAC);
		}
	}
	
	/**
	 * Delegates with a null observer; the target always throws UnsupportedOperationException.
	 */
	@Override
	public String pingIp(String serial, String strPing, Integer maxPing ) throws CommunicationException {
		return pingIp(serial, strPing, maxPing, null);
	}
	
	@Override
	public String pingIp(String serial, String strPing, Integer maxPing, ConfigurationStatusObserver observer) throws CommunicationException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Order matters here. The echoed "pass\r\n" is removed while its line ending is still intact;
	 * stripping CR and LF first would leave "pass" joined to the reply. Example: "pass\r\nOK\r\n"
	 * becomes "OK".
	 */
	private String filterGarbageCharacters(String response) {
		response = StringUtils.replace(response, "pass\r\n", "");
		response = StringUtils.replace(response, "\n","");
		response = StringUtils.replace(response, "\r","");
		
		return response;
	}
	
	/**
	 * Stricter than the contains(OK) test used on the first pass. The marker must be followed by
	 * CRLF, or some line must end with a period.
	 */
	private boolean responseContainsOK(String response) {
		return response.contains(OK+"\r\n") || response.contains(".\r\n");
	}
	
	/**
	 * The reply is whatever arrived within the configured verify-host delay; the method does not
	 * wait for a marker.
	 */
	private String executePassCommand(ConfigurationStatusObserver observer) throws CommunicationException, AbortedException {
		notifyStatus("Executing pass command", observer);
		writeTerminal("pass\r\n");
		String response = readTerminal(CommunicationSettings.INSTANCE.getDpacVerifyHostDelay());
		return response;
	}
	
	/**
	 * Null-safe, so callers can pass an absent observer straight through.
	 */
	private void notifyStatus(String status, ConfigurationStatusObserver statusObserver) {
		if(statusObserver != null){
			statusObserver.notifyStatus(status);
		}
	}
	
	/**
	 * Uploads each certificate file named in the EAP settings. A file is sent only when both its
	 * name and its Base64 data are non-empty, and the data is decoded before upload. Other
	 * security types send nothing beyond the initial control byte. Each cast relies on the
	 * security type matching the settings class.
	 */
	private void downloadCertificate(NetworkSettings networkSettings) throws CommunicationException, R3CommandsException, AbortedException {
		SecuritySettings securitySettings = networkSettings.getWifiSettings().getSecuritySettings();
		SecurityType securityType = securitySettings.getSecurityType();
		byte[] data = null;
		// Written for every security type, before the switch and before any put-cert command.
		writeTerminal(new byte[]{0x12});
		
		switch(securityType) {
			case EAP_TLS :
				EapTlsSecuritySettings settings = (EapTlsSecuritySettings) securitySettings;
				if(!StringUtils.isEmpty(settings.getCaCertifiedFilenameTls()) && !StringUtils.isEmpty(settings.getCaCertifiedFileDataTls())) {
					data = Base64.decodeBase64(settings.getCaCertifiedFileDataTls().getBytes());
					downloadCertificate(getFileName(settings.getCaCertifiedFilenameTls()), data);
				}
				
				if(!StringUtils.isEmpty(settings.getClientcertifiedFilenameTls()) && !StringUtils.isEmpty(settings.getClientcertifiedFiledataTls())) {
					data = Base64.decodeBase64(settings.getClientcertifiedFiledataTls().getBytes());
					downloadCertificate(getFileName(settings.getClientcertifiedFilenameTls()), data);
				}
				
				if(!StringUtils.isEmpty(settings.getPrivateKeyFilenameTls()) && !StringUtils.isEmpty(settings.getPrivateKeyFileDataTls())) {
					data = Base64.decodeBase64(settings.getPrivateKeyFileDataTls().getBytes());
					downloadCertificate(getFileName(settings.getPrivateKeyFilenameTls()), data);
				}
				break;
				
			case EAP_TTLS :
				EapTtlsSecuritySettings eapTtlsSecuritySettings = (EapTtlsSecuritySettings) securitySettings;
				if(!StringUtils.isEmpty(eapTtlsSecuritySettings.getCaCertifiedFilenameTtls()) && !StringUtils.isEmpty(eapTtlsSecuritySettings.getCaCertifiedFileDataTtls())) {
					data = Base64.decodeBase64(eapTtlsSecuritySettings.getCaCertifiedFileDataTtls().getBytes());
					downloadCertificate(getFileName(eapTtlsSecuritySettings.getCaCertifiedFilenameTtls()), data);
				}
				break;
				
			case PEAP :
				PeapSecuritySettings peapSecuritySettings = (PeapSecuritySettings) securitySettings;
					if(!StringUtils.isEmpty(peapSecuritySettings.getCaCertifiedFilenamePeap()) && !StringUtils.isEmpty(peapSecuritySettings.getCaCertifiedFileDataPeap())) {
						data = Base64.decodeBase64(peapSecuritySettings.getCaCertifiedFileDataPeap().getBytes());
						downloadCertificate(getFileName(peapSecuritySettings.getCaCertifiedFilenamePeap()), data);
					}
				break;
				
			default:
				break;		
		}
	}
	
	/**
	 * Sends put-cert, waits up to five seconds for a line ending, streams the data over XModem,
	 * then saves. It returns true or throws, never false. A missing line ending, an XModem result
	 * of zero or below, or a save reply without OK each raise R3CommandsException.
	 */
	public boolean downloadCertificate(String certName, byte[] certData) throws R3CommandsException, CommunicationException, AbortedException {
		writeTerminal(String.format("put-cert %1$s\r\n",certName));
		boolean flushResponseSuccess = flushResponse();
		if (!flushResponseSuccess) {
			throw new R3CommandsException("Xmodem Initiation Failed",ResponseType.RESPONSETYPE_ERROR);
        }
		XModem xm = new XModem(communicationHandler);
		// The whole array is sent; a positive result counts as a completed transfer.
		int result = xm.XmodemTransmit(certData, certData.length, false);
		if(result > 0) {
			String response = writeAndReadTerminalForExpectedResponse("save\r\n", 1, OK);
			if(response.contains(OK)) {
				return true;
			} else {
				throw new R3CommandsException("Error Saving Certificate to Wireless device", ResponseType.RESPONSETYPE_ERROR);
			}
		} else {
			throw new R3CommandsException("Error Downloading the Certificates", ResponseType.RESPONSETYPE_ERROR);
		}
	}
	
	/**
	 * Polls single bytes until a CR has been seen and then an LF, or until 5000 ms have passed.
	 * Bytes before the CR are discarded. Once a CR is seen the state stays 1, so a later LF still
	 * succeeds even with other bytes between. A read of -1 is skipped.
	 */
	private boolean flushResponse() throws CommunicationException {
		boolean bRet = false;
		int state = 0;
		long tTooLate = System.currentTimeMillis() + 5000L;
		do {
			byte readByte = communicationHandler.readTerminalByte();
			if (readByte != -1) {
				switch (state) {
				case 0:
					if (readByte == 13) {
						state = 1;
					}
					break;

				case 1:
					if (readByte == 10) {
						bRet = true;
					}
					break;

				default:
					break;
				}
			}
		} while (System.currentTimeMillis() < tTooLate && !bRet);

		return bRet;
	}
	
	/**
	 * Maps the "dev-type" reply by substring, testing "8", "12", "22" and "42" in that order; the
	 * first match wins. A reply containing both "8" and "12", such as "128", gives DPAC_101. "22"
	 * and "42" both give DPAC_551, and no match gives DPAC_UNKNOWN.
	 */
	private RadioType getRadioType(ConfigurationStatusObserver statusObserver) throws CommunicationException, AbortedException {
		LOGGER.info("Reading radio type");
		String terminalResponse = writeAndReadTerminal("dev-type\r\n");
		RadioType radioType = RadioType.DPAC_UNKNOWN;
        if (terminalResponse.indexOf("8", 0) != -1) {
            radioType = RadioType.DPAC_101;
        } else if (terminalResponse.indexOf("12", 0) != -1) {
            radioType = RadioType.DPAC_501;
        } else if (terminalResponse.indexOf("22", 0) != -1) {
            radioType = RadioType.DPAC_551;            
        } else if (terminalResponse.indexOf("42", 0) != -1) {
            radioType = RadioType.DPAC_551;            
        }
        LOGGER.debug("Device radio type : {}", radioType);
		return radioType;
	}
	
	/**
	 * Only DPAC_551 runs anything; every other type returns true at once. The sequence is
	 * clear-cred, commit, delete all certificates, then save. Each step except the delete must
	 * reply OK, or the method throws naming the failed command. It returns true whenever it
	 * returns.
	 */
	private boolean clearCertificates(RadioType radioType, ConfigurationStatusObserver observer) throws CommunicationException, R3CommandsException, AbortedException {
		LOGGER.info("Clear Certificates : {}", radioType);
		
		if (!RadioType.DPAC_551.equals(radioType)) {
			LOGGER.debug("Clear certificates not required for radio type : {}", radioType);
			return true;
		}
        String response = writeAndReadTerminalForExpectedResponse("clear-cred\r\n", 500, OK);
        if(!response.contains(OK)) {
        	throw new R3CommandsException("Failed to clear certificates, cmd : clear-cred", ResponseType.RESPONSETYPE_ERROR);
        }
        response = writeAndReadTerminalForExpectedResponse("commit\r\n", 1000, OK);
        if(!response.contains(OK)) {
        	throw new R3CommandsException("Failed to clear certificates, cmd : commit", ResponseType.RESPONSETYPE_ERROR);
        }
        writeTerminal("del-cert *.*\r\n");
        // The delete reply is read only to drain it before save; its content is not checked.
        response = readTerminal(500);
        response = writeAndReadTerminalForExpectedResponse("save\r\n", 500, OK);
        if(!response.contains(OK)) {
        	throw new R3CommandsException("Failed to clear certificates, cmd : save", ResponseType.RESPONSETYPE_ERROR);
        }
        return true;
	}
	
	/**
	 * Builds the whole configuration as '|'-joined commands, with auth first. Each fragment ends
	 * with its own '|', so pieces concatenate without doubled separators. When speedlink is not
	 * appended, the trailing '|' adds no empty command, because String.split drops trailing empty
	 * strings. Lines prefixed with "//" are written into the script and later skipped by
	 * ScriptProcessor.
	 */
	private String prepareNetworkConfigScript(String serialNumber, RadioType radioType, NetworkSettings networkSettings) {
		LOGGER.info("Preparing script : {}", radioType);
		EACSettings eacSettings = networkSettings.getEacSettings();
		DeviceIpSettings ipSettings = networkSettings.getIpSettings();
		WiFiConnectionSettings wifSettings = networkSettings.getWifiSettings();
		NetworkInterfaceSettings dpacSettings = networkSettings.getNetworkInterfaceSettings();
		
		StringBuilder networkConfigScript = new StringBuilder();
		
		networkConfigScript.append(prepareDPACAuthScript()).append("|");
        networkConfigScript.append("flow h").append("|");
        networkConfigScript.append("serial-default listen").append("|");
        networkConfigScript.append(prepareDpacSettingScript(serialNumber, radioType, dpacSettings));

        networkConfigScript.append(prepareEACSettingScript(eacSettings));
        networkConfigScript.append(prepareIPSettingScript(ipSettings));
        networkConfigScript.append(prepareWiFiSettingScript(wifSettings));
        
        	networkConfigScript.append("wl-tunnel 1").append("|");
            networkConfigScript.append("wl-retry-time 9").append("|");
            networkConfigScript.append("wl-tcp-timeout 0").append("|");
            networkConfigScript.append("wl-telnet-timeout 120").append("|");
            networkConfigScript.append("esc-mode-lan off").append("|");
            networkConfigScript.append("wl-band-pref 2.4").append("|");
            networkConfigScript.append("serial-port-p2 disable").append("|");
            networkConfigScript.append("esc-mode-lan off").append("|");
        	networkConfigScript.append("http-port off").append("|");
        	networkConfigScript.append("ftp-server disable").append("|");
        	networkConfigScript.append("telnet-port enable").append("|");
        
        // Only models 501 and 551 get this line, and it carries no trailing separator.
        if(RadioType.DPAC_501.equals(radioType) || RadioType.DPAC_551.equals(radioType)) {
        	networkConfigScript.append("speedlink disable");
        }		
		String script = networkConfigScript.toString();
		// the script carries credentials and keys, so only its size is logged
		LOGGER.debug("Script prepared : {} characters", script.length());
		return script;
	}
	
	/**
	 * Same credentials that verifyDpac and doAuthDPAC use.
	 */
	private String prepareDPACAuthScript() {
		return String.format("auth %1$s %2$s", DPAC_USER, DPAC_PASSWORD);
	}
	
	/**
	 * Returns the input-size, wl-rate, password-mode and "pw dpac" lines. A 12th serial character
	 * of "B" or "F" selects pw-manuf and keeps the "//" prefixes, so input-size and wl-rate are
	 * written but skipped. That branch also sets the caller's MTU and wireless rate to null. Other
	 * serials use pw-cfg and send both values. A null MTU keeps 1460, and 5 to 1460 is used as
	 * given. On DPAC_101 or DPAC_501, any non-null MTU becomes 536. Example: MTU 1500 on DPAC_551
	 * gives "input-size 1460".
	 */
	private String prepareDpacSettingScript(String serialNumber, RadioType radioType, NetworkInterfaceSettings dpacSettings) {
		StringBuilder script = new StringBuilder();
		String isMTURequired = "//";
		String isWLRequied = "//";
		String mtuString = String.valueOf(1460);
		String wlRate = "0";
		script.append("%1$sinput-size %2$s").append("|");
		script.append("%3$swl-rate %4$s").append("|");
		// substring(11, 12) is the 12th character; a serial shorter than 12 characters throws
		// StringIndexOutOfBoundsException.
		String networkInterface = serialNumber.substring(11, 12);
		if("B".equals(networkInterface) || "F".equals(networkInterface)){
			script.append("pw-manuf dpac").append("|");
			//FIXME: WLRATE not applicable in this case
			dpacSettings.setDpacMtuSize(null);
			dpacSettings.setWirelessRate(null);
		}else{
			script.append("pw-cfg dpac").append("|");
			isWLRequied = "";
			isMTURequired = "";
			if(dpacSettings.getWirelessRate() != null){
				wlRate = dpacSettings.getWirelessRate().toString();
			}
			if(dpacSettings.getDpacMtuSize() != null) {
				if(dpacSettings.getDpacMtuSize() > 4 && dpacSettings.getDpacMtuSize() < 1461) {
					mtuString = dpacSettings.getDpacMtuSize().toString();
				}
				if(RadioType.DPAC_101.equals(radioType) || RadioType.DPAC_501.equals(radioType)) {
					mtuString = String.valueOf(536);
				}
			}
		}
		LOGGER.debug("MTU Required : {} Size : {} WL Required : {} Size : {}", isMTURequired, mtuString, isWLRequied, wlRate);
		script.append("pw dpac").append("|");
		// Positional specifiers pair each prefix with its value. In the B/F branch the result is
		// "//input-size 1460|//wl-wl-rate 0|pw-manuf dpac|pw dpac|" minus the stray text, i.e.
		// "//input-size 1460|//wl-rate 0|pw-manuf dpac|pw dpac|".
		return String.format(script.toString(), isMTURequired, mtuString, isWLRequied, wlRate);		
	}
	
	/**
	 * Writes the EACSettings address and port as wl-tcp-ip and wl-tcp-port; the port is converted
	 * with String.valueOf.
	 */
	private String prepareEACSettingScript(EACSettings eacSettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-tcp-ip %1$s").append("|");
		script.append("wl-tcp-port %2$s").append("|");
		String eacIp = eacSettings.getIpAddress();
		String eacPort = String.valueOf(eacSettings.getPort());
		return String.format(script.toString(), eacIp, eacPort);
	}
	
	/**
	 * Positional specifiers let the values follow script order even though they are read in
	 * another order. DHCP is "1" unless getDhcpType is exactly Boolean.FALSE, so a null flag also
	 * selects "1".
	 */
	private String prepareIPSettingScript(DeviceIpSettings ipSettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-ip %1$s").append("|");
		script.append("wl-subnet %2$s").append("|");
		script.append("wl-gateway %3$s").append("|");
		script.append("wl-dhcp %4$s").append("|");
		String ipAddress = ipSettings.getIpAddress();
		String gateway = ipSettings.getGateway();
		String subnetMask = ipSettings.getSubnetMask();
		String dhcpType = "1";//DHCP
		if(Boolean.FALSE.equals(ipSettings.getDhcpType())){
			dhcpType = "0";//STATIC
		}
		return String.format(script.toString(), ipAddress, subnetMask, gateway, dhcpType);
	}
	
	/**
	 * The SSID line comes first, followed by whatever security lines prepareSecurityScript
	 * returns.
	 */
	private String prepareWiFiSettingScript(WiFiConnectionSettings wifiSettings) {
		StringBuilder script = new StringBuilder();
		script.append(prepareSSIDScript(wifiSettings.getSsid())).append("|");
		script.append(prepareSecurityScript(wifiSettings.getSecuritySettings()));
		return script.toString();
	}
	
	/**
	 * The SSID is a format argument, so a '%' inside it is not interpreted.
	 */
	private String prepareSSIDScript(String ssid) {
		return String.format("wl-ssid %1$s", ssid);
	}
	
	/**
	 * Dispatches on the security type and casts to the matching settings class, which picks the
	 * overload at compile time. A type with no branch throws UnsupportedOperationException, and a
	 * settings object whose class does not match its type throws ClassCastException.
	 */
	private String prepareSecurityScript(SecuritySettings securitySettings) {
		if(SecurityType.NONE.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((NoneSecuritySettings)securitySettings);
		} else if(SecurityType.WEP_64.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WEP64SecuritySettings)securitySettings);
		} else if(SecurityType.WEP_128.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WEP128SecuritySettings)securitySettings);
		} else if(SecurityType.WPA_TKIP.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WPATKIPSecuritySettings)securitySettings);
		} else if(SecurityType.WPA_PSK.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WPAPSKSecuritySettings)securitySettings);
		} else if(SecurityType.WPA_2_TKIP.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WPA2TKIPSecuritySettings)securitySettings);
		} else if(SecurityType.WPA_2_PERSONAL.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((WPA2PersonalSecuritySettings)securitySettings);
		} else if(SecurityType.LEAP.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((LeapSecuritySettings)securitySettings);
		} else if(SecurityType.PEAP.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((PeapSecuritySettings)securitySettings);
		} else if(SecurityType.EAP_TLS.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((EapTlsSecuritySettings)securitySettings);
		} else if(SecurityType.EAP_TTLS.equals(securitySettings.getSecurityType())) {
			return prepareSecurityScript((EapTtlsSecuritySettings)securitySettings);
		} else {
			throw new UnsupportedOperationException("Security Type Not Supportted : "+securitySettings.getSecurityType());
		}
	}
	
	/**
	 * With security disabled, a single line is produced.
	 */
	private String prepareSecurityScript(NoneSecuritySettings securitySettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		return String.format(script.toString(), "disable");
	}
	
	/**
	 * The key goes into slot 1, and slot 1 becomes the default key. The WEP128 variant differs
	 * only in its mode name.
	 */
	private String prepareSecurityScript(WEP64SecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("wl-key-1 %2$s").append("|");
		script.append("wl-def-key 1").append("|");	
		return String.format(script.toString(), "wep64", security.getEncryptionKey());
	}
	
	private String prepareSecurityScript(WEP128SecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("wl-key-1 %2$s").append("|");
		script.append("wl-def-key 1").append("|");		
		return String.format(script.toString(), "wep128", security.getEncryptionKey());
	}
	
	/**
	 * getWpaParam's result is pasted into the format string as literal text, and the key is then
	 * supplied as %2$s. WPA_TKIP and WPA_PSK both produce mode "wpa-psk".
	 */
	private String prepareSecurityScript(WPATKIPSecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append(getWpaParam(security.getEncryptionKey()));
		script.append(" %2$s").append("|");
		return String.format(script.toString(), "wpa-psk", security.getEncryptionKey());
	}	
	
	/**
	 * Exactly 64 hex characters selects "pre-calc-psk"; anything else selects "pw-wpa-psk".
	 * Example: a 64-digit hex string gives "pre-calc-psk", while "secret123" or a 63-digit hex
	 * string gives "pw-wpa-psk".
	 */
	private String getWpaParam(String encryptionKey) {
		String wpaParam = "pw-wpa-psk";
		 if (LCTUtils.isHexString(encryptionKey) && encryptionKey.length() == 64)
	            wpaParam = "pre-calc-psk";
		 System.out.println("WPA Param: "+wpaParam);
		 return wpaParam;
	}
	
	private String prepareSecurityScript(WPAPSKSecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append(getWpaParam(security.getEncryptionKey()));
		script.append(" %2$s").append("|");
		return String.format(script.toString(), "wpa-psk", security.getEncryptionKey());
	}
	
	/**
	 * The two WPA2 variants share the WPA layout and differ only in their mode names,
	 * "wpa2-psk-tkip" and "wpa2-psk".
	 */
	private String prepareSecurityScript(WPA2TKIPSecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append(getWpaParam(security.getEncryptionKey()));
		script.append(" %2$s").append("|");
		return String.format(script.toString(), "wpa2-psk-tkip", security.getEncryptionKey());
	}
	
	private String prepareSecurityScript(WPA2PersonalSecuritySettings security) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append(getWpaParam(security.getEncryptionKey()));
		script.append(" %2$s").append("|");
		return String.format(script.toString(), "wpa2-psk", security.getEncryptionKey());
	}
	
	/**
	 * The LEAP user and password are written into the script here, after pushLeapCredentials has
	 * already sent them through the inherited setters.
	 */
	private String prepareSecurityScript(LeapSecuritySettings securitySettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("user-leap %2$s").append("|");
		script.append("pw-leap %3$s").append("|");
		String userName = securitySettings.getUserNameLeap();
		String password = securitySettings.getPasswordLeap();
		return String.format(script.toString(), "wpa-leap", userName, password);
	}
	
	/**
	 * When the CA file name is empty, the certificate line gets a "//" prefix and ScriptProcessor
	 * skips it, so no certificate name is set on the module.
	 */
	private String prepareSecurityScript(PeapSecuritySettings securitySettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("eap-ident %2$s").append("|");
		script.append("eap-password %3$s").append("|");
		script.append("eap-phase1 %4$s").append("|");
		script.append("eap-phase2 %5$s").append("|");
		script.append("%6$sca-cert-filename %7$s").append("|");//ca-cert-filename 1.der
 		String peapIdent = securitySettings.getEapIdentityPeap();
		String password = securitySettings.getEapPasswordPeap();
		String eapPhase1 = securitySettings.getEapPhase1Peap();
		String eapPhase2 = securitySettings.getEapPhase2Peap();
		String certName = getFileName(securitySettings.getCaCertifiedFilenamePeap());   
        
        String certReq = "";
        if(StringUtils.isEmpty(certName)){
            certReq = "//";
        }
		
		return String.format(script.toString(), "peap", peapIdent, password, eapPhase1, eapPhase2, certReq, certName);
	}
	
	/**
	 * All seven lines are always written, even when file names are empty. If either the identity
	 * or the password is blank after trimming, both are replaced with "dummy" on the caller's
	 * settings object, so the change persists after the call.
	 */
	private String prepareSecurityScript(EapTlsSecuritySettings securitySettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("eap-ident %2$s").append("|");
		script.append("eap-password %3$s").append("|");
		script.append("priv-key-filename %4$s").append("|");
		script.append("priv-key-password %5$s").append("|");
		script.append("ca-cert-filename %6$s").append("|");
		script.append("client-cert-filename %7$s").append("|");

        if((securitySettings.getEapIdentityTls().trim().length()== 0 ) ||
                securitySettings.getEapPasswordTls().trim().length() == 0){
            securitySettings.setEapIdentityTls("dummy");
            securitySettings.setEapPasswordTls("dummy");
        }        
		
        String eapTlsIdent = securitySettings.getEapIdentityTls();
		String eapTlsPassword = securitySettings.getEapPasswordTls();
		String privateKeyFileName = getFileName(securitySettings.getPrivateKeyFilenameTls());
		String privateKeyPassword = securitySettings.getPrivateKeyPasswordTls();
		String caCertFileName = getFileName(securitySettings.getCaCertifiedFilenameTls());
		String clientCertifiedFilename = getFileName(securitySettings.getClientcertifiedFilenameTls());
		
		return String.format(script.toString(), "tls", eapTlsIdent, 
				eapTlsPassword, privateKeyFileName, privateKeyPassword, caCertFileName, clientCertifiedFilename);
	}
	
	/**
	 * Every certificate and key file name passes through here, both in the script and in put-cert,
	 * which keeps the two sides consistent.
	 */
	private String getFileName(String filePath) {
		return LCTUtils.getFileName(filePath);
	}
	
	/**
	 * Same "//" rule as PEAP: an empty CA file name turns the certificate line into a skipped
	 * line.
	 */
	private String prepareSecurityScript(EapTtlsSecuritySettings securitySettings) {
		StringBuilder script = new StringBuilder();
		script.append("wl-security %1$s").append("|");
		script.append("eap-ident %2$s").append("|");
		script.append("eap-password %3$s").append("|");
		script.append("eap-anon-ident %4$s").append("|");
		script.append("eap-phase2 %5$s").append("|");
		script.append("%6$sca-cert-filename %7$s").append("|");//ca-cert-filename 1.der
		String eapIdent = securitySettings.getEapIdentityTtls();
		String password = securitySettings.getEapPasswordTtls();
		String eapAnonIdent = securitySettings.getEapAnonIdentityTtls();
		String eapPhase2 = securitySettings.getEapPhase2Ttls();
		String caCertFilename = getFileName(securitySettings.getCaCertifiedFilenameTtls());
 		
        String certReq = "";
        if(StringUtils.isEmpty(caCertFilename)){
            certReq = "//";
        }
		return String.format(script.toString(), "ttls",	eapIdent, password, eapAnonIdent, eapPhase2, certReq, caCertFilename);
	}
	
	/**
	 * Clamps the retry count to 1..10, using 3 outside that range. Control bytes are sent, then
	 * each attempt runs an escape followed by auth, and the method throws when every attempt
	 * fails. The baud reset runs only when the escape fails and count has just dropped to 1. With
	 * count 3 that is the second of three attempts; with count 2 it is the first; with count 1 it
	 * never happens.
	 */
	private void verifyDpac(String dpacUser, String dpacPassword, ConfigurationStatusObserver observer) throws CommunicationException, AbortedException, R3CommandsException {
		LOGGER.info("Verify DPAC");
		int count = CommunicationSettings.INSTANCE.getDpacNetworkRetries();
		//XXX: count should be >=1 and <=10 else reset it to default value
		if (count < 1 || count > 10) {
			count = 3;
		}
		
		int dpacInitializingDelay = CommunicationSettings.INSTANCE.getDpacInitializeDelay();
		
		//Send a ^O to the terminal
        writeTerminal(new byte[]{CTRL_O});
        //Then send a ^B followed by ^Y
        writeTerminal(new byte[]{CTRL_B, CTRL_Y});
		//FIXME: Do we really need to read here??
		readTerminal(dpacInitializingDelay);
		boolean ok = false;
		while(!ok && count > 0) {
			count--;
			// doDPACEscape runs on every attempt because it is evaluated first; the count test
			// only gates the reset.
			if (!doDPACEscape() && count == 1) {
				notifyStatus("Reset Network Device BaudRate - Retry", observer);
				resetDpacBaudRate(String.format(setBaudRateScriptTemplate, dpacUser, dpacPassword), observer);
			}
			if (doAuthDPAC(dpacUser, dpacPassword)) {
				ok = true;
				break;
			}
		}
		if(!ok) {
			throw new R3CommandsException("Failed to get Network Device Attention", ResponseType.RESPONSETYPE_ERROR);
		}
	}
	
	
	/**
	 * Sends the auth command and looks for "OK". Every non-OK reply leads to one resend, except
	 * "Not authorized", which allows two resends, so at most three sends in all. The branches
	 * differ only in how many resends they allow.
	 */
	private boolean doAuthDPAC(String dpacUser, String dpacPassword) throws CommunicationException, AbortedException {
		LOGGER.info("Executing doAuthDPAC");
		boolean ok = false;
		String authenticationCmd = String.format("auth %1$s %2$s\r\n", dpacUser,dpacPassword);
		String terminalResponse = writeAndReadTerminal(authenticationCmd);
		if(terminalResponse.indexOf("OK") != -1) {
			ok = true;
		} else if(terminalResponse.indexOf(authenticationCmd) != -1) {
			terminalResponse = writeAndReadTerminal(authenticationCmd);
			if(terminalResponse.indexOf("OK") != -1) {
				ok = true;
			}
		} else if(terminalResponse.indexOf("Error 0xf802: Command not recognized") != -1) {
			//Sometimes this happens the first time
			terminalResponse = writeAndReadTerminal(authenticationCmd);
			if(terminalResponse.indexOf("OK") != -1) {
				ok = true;
			}
		}
		else if(terminalResponse.indexOf("Error 0xf806: Not authorized")!= -1) {
			terminalResponse=writeAndReadTerminal(authenticationCmd);
			if(terminalResponse.indexOf("OK") != -1) {
				ok = true;
			
			}else{
			terminalResponse=writeAndReadTerminal(authenticationCmd);
			if(terminalResponse.indexOf("OK") != -1) {
				ok = true;
			}
			}
		}
		else {
			terminalResponse = writeAndReadTerminal(authenticationCmd);
			if (terminalResponse.indexOf("OK") != -1) {
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * Sends a control byte, waits, then tries the escape up to twice. If either escape works, it
	 * runs the baud script with a status per command, then "apply-cfg serial". A non-empty reply
	 * to that is followed by CTRL_O and another wait. If both escapes fail, only CTRL_O and a wait
	 * are sent. Returns whether the escape succeeded; a script failure propagates as
	 * R3CommandsException.
	 */
	private boolean resetDpacBaudRate(final String setBaudRateScript, final ConfigurationStatusObserver statusObserver) throws CommunicationException, AbortedException, R3CommandsException {
		LOGGER.info("Resetting dpac baud rate");
		boolean ok=false;
        writeTerminal(new byte[]{0x0E});
		readTerminal(CommunicationSettings.INSTANCE.getDpacInitializeDelay());
		ok = doDPACEscape();
		if (!ok) {
			ok = doDPACEscape();
		}
		if (ok) {
			LOGGER.info("Executing resetDpacBaudRate script");
			final String configStatusMsg = "Reset Network Device BaudRate - Retry : %1$s";
			new ScriptProcessor() {				
				@Override
				protected boolean beforeExecute(String cmd) {
					notifyStatus(String.format(configStatusMsg, cmd), statusObserver);
					return super.beforeExecute(cmd);
				}
			}.doExceute(setBaudRateScript);
			
			LOGGER.info("Executing apply-cfg script");
			String terminalResponse = writeAndReadTerminal("apply-cfg serial" + "\r\n");
			if (!terminalResponse.isEmpty()) {
				//Then send a ^O in case it is still in escape mode
				writeTerminal(new byte[]{CTRL_O});
				readTerminal(CommunicationSettings.INSTANCE.getDpacInitializeDelay());
			}
		} else {
			writeTerminal(new byte[]{CTRL_O});
			readTerminal(CommunicationSettings.INSTANCE.getDpacInitializeDelay());
		}
		return ok;

	}
	
	/**
	 * Sends the fixed five-byte sequence up to six times (count 0 to 5). It stops at the first
	 * reply containing "OK", "~~~ds", or either of the two error messages, all of which count as
	 * success. After the sixth miss it returns false.
	 */
	private boolean doDPACEscape() throws CommunicationException, AbortedException {
		LOGGER.info("Executing doDPACEscape");
		int count=0;
		boolean ok = false;
		while(true){
			byte[] termCmd ={0x007E,0x007E,0x007e,0x0064,0x0073};
			String termRes = writeAndReadTerminal(new String(termCmd));
		
			if(termRes.indexOf("OK") != -1) {
				ok = true;
				break;
			}
			else if(termRes.indexOf("~~~ds") != -1) {
				ok = true;
				break;
			}
			//Sometimes the first time after a reset we get an error
			else if(termRes.indexOf("Error 0xf802: Command not recognized") != -1) {
				ok = true;
				break;
			}
			else if(termRes.indexOf("Error 0xf806: Not authorized") != -1) {
				ok = true;
				break;
			}

			if(count > 4){
				break;
			}	
			count++;
		}
        return ok;
	}
	
	/**
	 * Returns "" unless wifi and security settings are present and the type is LEAP;
	 * getLeapPassword follows the same rule.
	 */
	private String getLeapUserName(NetworkSettings networkSettings) {
		String userName = "";
		WiFiConnectionSettings wifiSettings = networkSettings.getWifiSettings();
		if(wifiSettings != null) {
			SecuritySettings securitySettings = wifiSettings.getSecuritySettings();
			if(securitySettings != null && SecurityType.LEAP.equals(securitySettings.getSecurityType())) {
				LeapSecuritySettings leapSecuritySettings  = (LeapSecuritySettings) securitySettings;
				userName = leapSecuritySettings.getUserNameLeap();
			}
		}
		return userName;
	}
	
	private String getLeapPassword(NetworkSettings networkSettings) {
		String password = "";
		WiFiConnectionSettings wifiSettings = networkSettings.getWifiSettings();
		if(wifiSettings != null) {
			SecuritySettings securitySettings = wifiSettings.getSecuritySettings();
			if(securitySettings != null && SecurityType.LEAP.equals(securitySettings.getSecurityType())) {
				LeapSecuritySettings leapSecuritySettings  = (LeapSecuritySettings) securitySettings;
				password = leapSecuritySettings.getPasswordLeap();
			}
		}
		return password;
	}
	
	/**
	 * Only non-empty values are sent, so non-LEAP configurations send nothing here.
	 */
	private void pushLeapCredentials(NetworkSettings networkSettings) throws CommunicationException, R3CommandsException, AbortedException {
		//set leap user name
		String userName = getLeapUserName(networkSettings);
		if(!StringUtils.isEmpty(userName)) {
			setLeapUserName(userName);
		}
		
		//set leap password
		String password = getLeapPassword(networkSettings);
		if(!StringUtils.isEmpty(password)) {
			setLeapPassword(password);
		}
	}
	
	// Sends a '|' separated script to the device line by line
	private abstract class ScriptProcessor {
		//true for success & false for failure
		protected boolean beforeExecute(String cmd) {
			// The default hook accepts every command. doExceute ignores its return value, so a
			// subclass can report progress but cannot veto a line.
			return true;
		}
		
		/**
		 * Sends a bare CRLF first and discards its reply. It then splits on '|', trims each piece
		 * and sends it with CRLF. It waits up to the configured timeout for OK or one of the two
		 * tolerated codes. Example: "auth u p|flow h" becomes two commands. Any other reply throws
		 * with the command and the reply in the message.
		 */
		public void doExceute(String script) throws CommunicationException, AbortedException, R3CommandsException {
			writeAndReadTerminal("\r\n");//prequel the script with a end-of-line
			//split the command by '|'
			String[] lines = script.split("\\|");
			for (String line : lines) {
				String cmd = line.trim();
				// Only lines starting with "//" are skipped; a "//" later in a line is sent
				// unchanged.
				if(cmd.indexOf("//") != 0) {//ignore comment staements
					beforeExecute(cmd);
					String response = writeAndReadTerminalForExpectedResponse(cmd
			                                                                  + "\r\n",
			                CommunicationSettings.INSTANCE.getTerminalWaitTimeOutSecs(), OK ,INVALID_PARAMETER,UNRECONGNIZED_COMMAND);
					// A reply containing OK anywhere passes, even if it also contains one of the
					// error codes.
					if (!response.contains(OK)) {
						//Ignore if response contains Invalid parameter or command not recognized
						boolean ignore = false;
						for (String ignoreResponse : new String[]{INVALID_PARAMETER,UNRECONGNIZED_COMMAND}){
							if(response.contains(ignoreResponse)) {
								ignore = true;
							}
						}
						if(ignore) {
							continue;
						}
						String errorMsg = String.format("Network Device script error: Sent \"%1$s\", received \"%2$s\"", cmd, response);
			            throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);
			        }
				}
	        }
		}
	}
	
	@Override
	public String getNetworkDeviceInfo(String serialNumber, boolean verifyDhcp,
			ConfigurationStatusObserver observer, String firmwareVersion)
			throws CommunicationException, R3CommandsException, AbortedException {
		String msg = getDpacNetworkDeviceInfo(observer);
        if("".equals(msg)) {
            msg= "Failed to read Wireless device info";
        }else{
        	//replace the echoed command strings with labels
            msg = msg.replaceAll(" {2,10}", "\t");
            
            msg = msg.replace("wl-tcp-ip\r\n", "Host IP Address:\t\t");
            msg = msg.replace("wl-tcp-port\r\n", "\n\rPort:\t\t\t");
            msg = msg.replace("input-size\r\n", "\n\rMTU Size:\t\t\t");
            msg = msg.replace("wl-info\r\n", "Settings:\n\r");
            msg = msg.replace("wl-status", "\n\rStatus:");
            msg = msg.replace("speedlink\r\n", "\n\rSpeedlink:\t\t\t");
        }
		return msg;
	}
	 /**
	  * Queries wl-info, wl-tcp-ip, wl-tcp-port, input-size, speedlink and wl-status in that order.
	  * Each query is retried once if its first reply lacks the expected text: a marker for wl-info
	  * and wl-status, and the absence of "Error" for the others. A query that fails twice adds
	  * nothing. Replies are appended together with their echoes, which the caller relabels.
	  */
	 private  String getDpacNetworkDeviceInfo(ConfigurationStatusObserver observer) throws CommunicationException, R3CommandsException, AbortedException {
		LOGGER.info("Configuring DPAC on device");
		String msg = "";
		openTerminal(NetworkInterfaceDevice.DPAC);
		try{
			verifyDpac(DPAC_USER, DPAC_PASSWORD, observer);
			notifyStatus("Read Network Device Information", observer);
			// A fixed delay through the inherited initializationDelay, before the first query.
			initializationDelay(8000);
			String terminalResponse = writeAndReadTerminal("wl-info\r\n");
			// A wl-info reply counts only if it contains "Up Time (Sec):". On the retry the delay
			// comes after the read.
			if(terminalResponse.indexOf("Up Time (Sec):") == -1) {
				terminalResponse = writeAndReadTerminal("wl-info\r\n");
				initializationDelay(1000);
				if(terminalResponse.indexOf("Up Time (Sec):") != -1) {
					msg = terminalResponse;
				}
			} else {
				msg = terminalResponse;
			}
			notifyStatus("Read EAC IP ADDR", observer);
			terminalResponse=writeAndReadTerminal("wl-tcp-ip\r\n");
			if(terminalResponse.indexOf("Error") != -1){
				terminalResponse=writeAndReadTerminal("wl-tcp-ip\r\n");
				if(terminalResponse.indexOf("Error") == -1){
					msg += terminalResponse;
				}
			} else {
				msg += terminalResponse;
			}
			
			notifyStatus("Read EAC Port", observer);
			terminalResponse=writeAndReadTerminal("wl-tcp-port\r\n");
			// Hex replies are rewritten. Text before "0x" is kept, the four characters after it
			// are parsed as hex and appended in decimal, and anything after them is dropped.
			// Example: "wl-tcp-port\r\n0x0BB8\r\nOK" yields "wl-tcp-port\r\n3000". Fewer than four
			// characters after "0x" throw StringIndexOutOfBoundsException, and non-hex characters
			// throw NumberFormatException.
			int indexOfOx ;
			int portVal;
			if(terminalResponse.indexOf("Error") != -1){
				terminalResponse=writeAndReadTerminal("wl-tcp-port\r\n");
				if(terminalResponse.indexOf("Error") == -1){
					if(terminalResponse.indexOf("0x") != -1){
						String ret = terminalResponse;
			            indexOfOx = ret.indexOf("0x");
			
			            ret = ret.substring(0, indexOfOx);
			
			            msg += ret;
			
			            ret = terminalResponse;
			            ret = ret.substring(indexOfOx + 2, indexOfOx + 6);
			       
			            portVal = Integer.parseInt(ret, 16);
			            // "%1d" has a width of 1, so the number prints as plain decimal with no
			            // padding.
			            ret = String.format("%1d", portVal);
			
			            msg = msg + ret;					
					}else{
						msg += terminalResponse;
					}
				}
			} else{
				if (terminalResponse.indexOf("0x") != -1) {
					String ret = terminalResponse;
		            indexOfOx = ret.indexOf("0x");
		
		            ret = ret.substring(0, indexOfOx);
		
		            msg += ret;
		
		            ret = terminalResponse;
		            ret = ret.substring(indexOfOx + 2, indexOfOx + 6);
		        
		            portVal = Integer.parseInt(ret, 16);
		            ret = String.format("%1d", portVal);
		
		            msg += ret;
				}else{
					msg += terminalResponse;
				}
			}
			// Same hex rewriting as the port read; for example "0x05B4" becomes "1460". No status
			// is reported before this read or the speedlink read.
			terminalResponse=writeAndReadTerminal("input-size\r\n");
            if(terminalResponse.indexOf("Error") != -1){
            	terminalResponse=writeAndReadTerminal("input-size\r\n");
            	if(terminalResponse.indexOf("Error") == -1){
            		if(terminalResponse.indexOf("0x") != -1){
            			String ret;
            			int MTUVal;
            			ret = terminalResponse;
            			indexOfOx = ret.indexOf("0x");

            			ret = ret.substring(0, indexOfOx);

            			msg += ret;

            			ret = terminalResponse;
            			ret = ret.substring(indexOfOx + 2, indexOfOx + 6);

            			MTUVal = Integer.parseInt(ret, 16);
            			ret = String.format("%1d", MTUVal);
            			
            			msg += ret;
            		}else{
            			msg += terminalResponse;
            		}
            	}
            } else{
            	if (terminalResponse.indexOf("0x") != -1) {
            		String ret;
        			int MTUVal;
        			
        			ret = terminalResponse;
        			indexOfOx = ret.indexOf("0x");

        			ret = ret.substring(0, indexOfOx);

        			msg += ret;

        			ret = terminalResponse;
        			ret = ret.substring(indexOfOx + 2, indexOfOx + 6);
        			
        			MTUVal = Integer.parseInt(ret, 16);
        			ret = String.format("%1d", MTUVal);

        			msg += ret;
        		}else{
        			msg += terminalResponse ;
        		}
            }
            // Speedlink uses the same retry and hex rewriting as input-size.
            terminalResponse=writeAndReadTerminal("speedlink\r\n");
            if(terminalResponse.indexOf("Error") != -1){
            	terminalResponse=writeAndReadTerminal("speedlink\r\n");
            	if(terminalResponse.indexOf("Error") == -1){
            		if(terminalResponse.indexOf("0x") != -1){
            			String ret;
            			int MTUVal;
            			ret = terminalResponse;
            			indexOfOx = ret.indexOf("0x");

            			ret = ret.substring(0, indexOfOx);

            			msg += ret;

            			ret = terminalResponse;
            			ret = ret.substring(indexOfOx + 2, indexOfOx + 6);

            			MTUVal = Integer.parseInt(ret, 16);
            			ret = String.format("%1d", MTUVal);
            			
            			msg += ret;
            		}else{
            			msg += terminalResponse;
            		}
            	}
            } else{
            	if (terminalResponse.indexOf("0x") != -1) {
        			String ret;
        			int MTUVal;
        			
        			ret = terminalResponse;
        			indexOfOx = ret.indexOf("0x");

        			ret = ret.substring(0, indexOfOx);

        			msg += ret;

        			ret = terminalResponse;
        			ret =  ret.substring(indexOfOx + 2, indexOfOx + 6);
        			
        			MTUVal = Integer.parseInt(ret, 16);
        			ret = String.format("%1d", MTUVal);

        			msg += ret;
        		}else{
        			msg += terminalResponse;
        		}
            }
            
            notifyStatus("Read Network Device Status", observer);
            terminalResponse=writeAndReadTerminal("wl-status\r\n");
            // A wl-status reply counts only if it contains "dhcp status: "; a reply without it,
            // twice over, adds nothing.
            if(terminalResponse.indexOf("dhcp status: ") == -1) {
				terminalResponse = writeAndReadTerminal("wl-status\r\n");
				if(terminalResponse.indexOf("dhcp status: ") != -1) {
					msg += terminalResponse;
				}
			}else{
            	msg = msg + terminalResponse;
            }
		}finally{
			// The status is reported and the terminal closed even if a read or a hex parse throws.
			notifyStatus("Network Device Power Off", observer);
			closeTerminal(NetworkInterfaceDevice.DPAC);
		}
		return msg;
	}
}
