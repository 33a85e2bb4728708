package com.assaabloy.lct.device.communication.service.impl;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.KeyType;
import com.assaabloy.lct.device.model.LeapSecuritySettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.ProgramMode;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.model.WiFiConnectionSettings;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.Gainspan1500ReturnedError;
import com.assaabloy.lct.device.r3.generated.Gainspan2011ReturnedError;
import com.assaabloy.lct.device.r3.generated.NetcommAuthenticationMode;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.GainspanFirmwareUpgradeStatus;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.RadioFirmwareUpgradeStatus;
import com.assaabloy.lct.model.generated.SecurityType;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

	private static final String BAUDRATE_9600 = "9600";
	private static final String BAUDRATE_115200 = "115200";

	private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);
	
	
	private void setSssidPassword(List<Certificate> certificates, Integer profileNumber, SecurityType securityType, String ssid, String key)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.info("setting network config using AT commands");

        // The profile is written before the SSID and key commands. A null securityType throws a
        // NullPointerException at the switch below.
        getATCommandResponse("at&w" + profileNumber);

        getATCommandResponse("at+wauto=0," + ssid);

        switch (securityType) {
            case WEP_64:
                getATCommandResponse("at+wwep1" + key);
                break;
            case WEP_128:
                getATCommandResponse("at+wwep1" + key);
                break;
            case WPA_2_TKIP:
                // In WPA a 64-character key is the raw hex PSK and goes out alone with at+wpsk.
                // Any other length is treated as a passphrase, which needs both at+wwpa and
                // at+wpapsk with the SSID. A null key throws a NullPointerException in every WPA
                // branch.
                if (key.length() == 64) {
                    getATCommandResponse("at+wpsk=" + key);
                } else {
                    getATCommandResponse("at+wwpa=" + key);
                    getATCommandResponse("at+wpapsk=" + ssid + "," + key);
                }
                break;
            case WPA_2_PERSONAL:
                if (key.length() == 64) {
                    getATCommandResponse("at+wpsk=" + key);
                } else {
                    getATCommandResponse("at+wwpa=" + key);
                    getATCommandResponse("at+wpapsk=" + ssid + "," + key);
                }
                break;
            case WPA_2_PSK_AES_TKIP:
                if (key.length() == 64) {
                    getATCommandResponse("at+wpsk=" + key);
                } else {
                    getATCommandResponse("at+wwpa=" + key);
                    getATCommandResponse("at+wpapsk=" + ssid + "," + key);
                }
                break;
            case WPA_PSK:
                if (key.length() == 64) {
                    getATCommandResponse("at+wpsk=" + key);
                } else {
                    getATCommandResponse("at+wwpa=" + key);
                    getATCommandResponse("at+wpapsk=" + ssid + "," + key);
                }
                break;
            case WPA_TKIP:
                if (key.length() == 64) {
                    getATCommandResponse("at+wpsk=" + key);
                } else {
                    getATCommandResponse("at+wwpa=" + key);
                    getATCommandResponse("at+wpapsk=" + ssid + "," + key);
                }
                break;
            // Any other security type, including LEAP, sends no key command, so only the profile
            // and SSID are written.
            default:
                break;
        }
    }

	private void setWeapConfForEapAuth(boolean isEnablePrfEapTls) throws R3CommandsException, CommunicationException, AbortedException {
        if (isEnablePrfEapTls) {
            LOGGER.info("WeapConfForEapAuth : at+weapconf=253,1");
            getATCommandResponse("at+weapconf=253,1");
        } else {
            LOGGER.info("WeapConfForEapAuth : at+weapconf=253,0");
            getATCommandResponse("at+weapconf=253,0");
        }
    }
	
	private class Certificate {
        private NetCommConfigCertificateType type;
        private String certName;
        private byte[] certData;
        
        private String user;
        private String password;
        
        private int innerAuth;
        private int outerAuth;
        
        private boolean peapWithCerts;
    }
	
	private enum NetCommConfigCertificateType {
    NETCOMMCERTIFICATETYPE_CA,
    NETCOMMCERTIFICATETYPE_CLIENT,
    NETCOMMCERTIFICATETYPE_PRIVATEKEY
	}
	
	private enum CertificateDowloadResult {
        TimedOutOnPreStart,
        Successful,
        DidNotAcknowledgedPreStart,
        DidNotAcknowledgedCertificate,
        DidNotAcknowledgedEscapeSequence
    }
	
	private CertificateDowloadResult sendCertificate(final Certificate certificate) throws CommunicationException, AbortedException {
        // The certificate type is sent as its enum ordinal, so reordering
        // NetCommConfigCertificateType changes what the module receives. For example, a 1024-byte
        // client certificate sends "at+weap=1,0,1024,0\r". A null certData throws a
        // NullPointerException here.
        String fullCommand = certificate.type.ordinal() + ",0," + certificate.certData.length + ",0\r";
        writeTerminal("at+weap=" + fullCommand);

        String response = readTerminal(3000);
        if (response.isEmpty())
            return CertificateDowloadResult.TimedOutOnPreStart;
        if (!response.contains("OK"))
            return CertificateDowloadResult.DidNotAcknowledgedPreStart;

        // The two-byte escape sequence must come right before the raw certificate bytes, and only
        // after the module has answered OK to the at+weap header.
        writeTerminal(new byte[]{27, 87});
        writeTerminal(certificate.certData);

        response = readTerminal(3000);
        // Silence after the payload is reported as an unacknowledged escape sequence. A reply
        // without OK is reported as a rejected certificate.
        if (response.isEmpty())
            return CertificateDowloadResult.DidNotAcknowledgedEscapeSequence;
        else if (!response.contains("OK"))
            return CertificateDowloadResult.DidNotAcknowledgedCertificate;

        return CertificateDowloadResult.Successful;
    }

	
	/**
	 * Any key type other than OPEN or SHARED yields null. A null keyType throws a
	 * NullPointerException.
	 */
	private NetcommAuthenticationMode getAuthenticationModeForKeyType(KeyType keyType) {
        NetcommAuthenticationMode mode = null;
        switch (keyType) {
            case OPEN:
                mode = NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_OPEN;
                break;

            case SHARED:
                mode = NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_SHARED;
                break;
        }
        return mode;
    }
	
	
	/**
	 * Only the response type of a failed handshake is kept. The original exception is neither
	 * chained nor passed on.
	 */
	private void beginSession() throws R3CommandsException, CommunicationException, AbortedException {
        try {
            sendHandshake();
            initializationDelay(100);
        } catch (R3CommandsException r3Ex) {
            throw new R3CommandsException("Failed to establish session with lock ", r3Ex.getResponseType());
        }
    }
	
	
	private void pushLeapCredentials(NetworkSettings networkSettings) throws CommunicationException, R3CommandsException, AbortedException {
        String userName = getLeapUserName(networkSettings);
        // StringUtils.isEmpty is true for null as well as "", so missing LEAP credentials are
        // simply not sent.
        if (!StringUtils.isEmpty(userName)) {
            setLeapUserName(userName);
        }

        String password = getLeapPassword(networkSettings);
        if (!StringUtils.isEmpty(password)) {
            setLeapPassword(password);
        }
    }
	
	/**
	 * This returns "" unless the Wi-Fi security type is LEAP. The cast relies on LEAP settings
	 * always being a LeapSecuritySettings.
	 */
	private String getLeapUserName(NetworkSettings networkSettings) {
        String userName = "";

        WiFiConnectionSettings wifiSettings = networkSettings.getWifiSettings();
        if (wifiSettings != null) {
            SecuritySettings securitySettings = wifiSettings.getSecuritySettings();
            if (securitySettings != null) {
                if (SecurityType.LEAP.equals(securitySettings.getSecurityType())) {
                    LeapSecuritySettings leapSecuritySettings = (LeapSecuritySettings) securitySettings;
                    userName = leapSecuritySettings.getUserNameLeap();
                }
            }
        }

        return userName;
    }

    /**
     * This returns "" unless the security type is LEAP, mirroring getLeapUserName.
     */
    private String getLeapPassword(NetworkSettings networkSettings) {
        String password = "";

        WiFiConnectionSettings wifiSettings = networkSettings.getWifiSettings();
        if (wifiSettings != null) {
            SecuritySettings securitySettings = wifiSettings.getSecuritySettings();
            if (securitySettings != null) {
                if (SecurityType.LEAP.equals(securitySettings.getSecurityType())) {
                    LeapSecuritySettings leapSecuritySettings = (LeapSecuritySettings) securitySettings;
                    password = leapSecuritySettings.getPasswordLeap();
                }
            }

        }
        return password;

    }
    
    /**
     * A null observer is allowed and is silently skipped.
     */
    private void notifyStatus(String status, ConfigurationStatusObserver observer) {
        if (observer != null) {
            observer.notifyStatus(status);
        }
    }
    
    /**
     * This stops at the first missing value and reports only that value.
     */
    private void validateNetworkConfiguration(final NetworkSettings networkSettings) throws ValidationException {
        if ((networkSettings.getIpSettings() == null) || (networkSettings.getIpSettings().getDhcpType() == null)) {
            throw new ValidationException("Invalid network configuration: Lock IP Settings is not provided.");
        }

        // A false DHCP flag means static addressing, which then needs the IP address, gateway and
        // subnet mask.
        if (!networkSettings.getIpSettings().getDhcpType()) {
            if (networkSettings.getIpSettings().getIpAddress() == null) {
                throw new ValidationException("Invalid network configuration: Lock IP Address is not provided.");
            }
            if (networkSettings.getIpSettings().getGateway() == null) {
                throw new ValidationException("Invalid network configuration: Getway is not provided.");
            }

            if (networkSettings.getIpSettings().getSubnetMask() == null) {
                throw new ValidationException("Invalid network configuration: Subnet Mask is not provided.");
            }
        }

        if (networkSettings.getEacSettings() == null) {
            throw new ValidationException("Invalid network configuration: Eac Settings is not provided.");
        }

        if (networkSettings.getEacSettings().getIpAddress() == null) {
            throw new ValidationException("Invalid network configuration: IP Address is not provided.");
        }

        // A port of 0 counts as not provided.
        if (networkSettings.getEacSettings().getPort() == 0) {
            throw new ValidationException("Invalid network configuration: Port is not provided.");
        }

        // Wi-Fi settings are not null-checked, so a missing getWifiSettings() throws a
        // NullPointerException instead of a ValidationException.
        if (networkSettings.getWifiSettings().getSsid() == null) {
            throw new ValidationException("Invalid network configuration: SSID is not provided.");
        }

        // Engineering settings are optional, but if present they need an address, a non-zero port
        // and a schedule type other than NONE.
        if (networkSettings.getEngSettings() != null) {
            if (networkSettings.getEngSettings().getIpAddress() == null) {
                throw new ValidationException("Invalid network configuration: Eng. IP Address is not provided.");
            }
            if (networkSettings.getEngSettings().getPort() == 0) {
                throw new ValidationException("Invalid network configuration: Eng. Port is not provided.");
            }
            if (networkSettings.getEngSettings().getScheduleType() == EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE) {
                throw new ValidationException("Invalid network configuration: Eng. Schedule Type is not provided.");
            }
        }
    }
    
    private NetcommDeviceSpecific_GS translateProgramMode(GainspanTunnelModeSettings gainspanSettings) {
        NetcommDeviceSpecific_GS programMode = null;
        // Only RUN and PROGRAM map to a mode. A null program mode throws a NullPointerException at
        // the switch.
        switch (gainspanSettings.getProgramMode()) {
            case RUN:
                programMode = NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE;
                break;
            case PROGRAM:
                programMode = NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE;
                break;
            default:
                throw new IllegalArgumentException("Invalid program mode.");
        }
        return programMode;
    }

    private void validateGainspanSettings(GainspanTunnelModeSettings gainspanSettings) {
        if (gainspanSettings == null) {
            throw new IllegalArgumentException("Gainspan settings cant be null");
        }
    }

    private NetcommDeviceGeneric translateBaudRate(GainspanTunnelModeSettings gainspanSettings) {
        NetcommDeviceGeneric baudRate = null;
        // Only 115200 and 9600 are accepted. Any other value throws an IllegalArgumentException.
        switch (gainspanSettings.getBaudrate()) {
            case BAUDRATE_115200:
                baudRate = NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200;
                break;
            case BAUDRATE_9600:
                baudRate = NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600;
                break;
            default:
                throw new IllegalArgumentException("Invalid baud rate.");
        }
        return baudRate;
    }
    
    private String getStatus(String status) {
        return status;
    }
    
    private double getProgress(int progress) {
        // This widens the int stage ordinal to the double that notifyProgress takes. For example,
        // 3 becomes 3.0.
        return progress+0.0;
    }

    @Override
    public final void programGainspan1500(RadioFirmwareUpdateFile firmwareUpdateFile, final ProgressObserver observer)
            throws CommunicationException, R3CommandsException, AbortedException {
        try {
            LOGGER.info("ProgramGainspan method functionality start.");
            boolean bypassATCommand = false;
            RadioFirmwareUpdateFile firmwareUpdateFiles = getRadioFirmwareFile(firmwareUpdateFile);
            // Open the tunnel and Close the tunnel with the lock in program
            observer.notifyProgress(getStatus(RadioFirmwareUpgradeStatus.OPENING_AND_CONNECTING.getDescription()),
                    RadioFirmwareUpgradeStatus.OPENING_AND_CONNECTING.ordinal());
            beginSession();
            observer.notifyProgress(getStatus(RadioFirmwareUpgradeStatus.SEND_PSEUDO_COMMAND.getDescription()),
                    RadioFirmwareUpgradeStatus.SEND_PSEUDO_COMMAND.ordinal());
            // A failed no-attach command is logged and ignored, so programming still goes on.
            try {
                executeBeginModeNOAttachCommand();
            } catch (R3CommandsException e) {
                LOGGER.info("Unable to send no attach command");
            }

            // The power disable, program mode, 115200 baud and power enable commands must stay in
            // this order. The mode and baud rate are set while power is off and only take effect
            // on the next power enable.
            executeDeviceSpecficPowerDisableCommand();
            executeDeviceSpecificGSPgmModeCommand();
            executeDeviceSpecificBaudrate115200Command();
            executeDeviceSpecficPowerEnableCommand();
            // Both tunnel mode flags are combined into one bit mask, so RTS toggling and flow
            // control off are requested together.
            int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value();
            // The fractional progress values 2.2 and 20.2 sit between the integer stage ordinals.
            observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 2.2);
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE, bypassATCommand);
            // The handler's port stays closed while the upgrade runs and is reopened only to close
            // the tunnel afterwards.
            communicationHandler.closePort();
            initializationDelay(500);

            // Upgrade the firmware
            Gainspan1500ReturnedError programErrorReturn = firmawareUpgrade(firmwareUpdateFiles, observer);
            GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();

            // On a programming error the tunnel is still closed before throwing, so the lock is
            // not left in program mode. The finally block closes the port either way.
            if (programErrorReturn != Gainspan1500ReturnedError.NOERRORS) {
                LOGGER.info("Aborted GS Programming, Error: " + programErrorReturn.toString());
                communicationHandler.openPort();
                observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 20.2);
                closeExternalTunnel(gainspanTunnelMode, mode);
                throw new R3CommandsException("Aborted GS Programming, Error: " + programErrorReturn.toString(), ResponseType.RESPONSETYPE_ERROR);
            }

            // Close the tunnel with the lock in program mode
            communicationHandler.openPort();
            observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 20.2);
            closeExternalTunnel(gainspanTunnelMode, mode);
            initializationDelay(50);
            // A fresh session is needed after the tunnel closes before attach and end-config
            // commands are accepted.
            beginSession();

            executeBeginModeAttachCommand();

            executeEndConfigCommand();

            communicationHandler.closePort();
            observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODES.getDescription(),
                    getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODES.ordinal()));
            initializationDelay(50);

            // Errors have already thrown above, so this check always passes here.
            if (programErrorReturn == Gainspan1500ReturnedError.NOERRORS) {
                LOGGER.info(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.getDescription());
                observer.notifyProgress(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.getDescription(),
                        getProgress(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.ordinal()));
                boolean reverse = false;
                switchFrom9600To115200(reverse, observer, null);
            }

        } finally {
            communicationHandler.closePort();
        }
        // This line is outside the finally block, so the completion notice is sent only when
        // nothing threw. Unlike notifyStatus, the observer is never null-checked and must be
        // non-null.
        observer.notifyProgress("Radio firmware upgrade done...", getProgress(RadioFirmwareUpgradeStatus.getNumberOfStatusConstant()));
        LOGGER.info("ProgramGainspan method functionality end.");
    }

	@Override
    public final void programGainspan2011(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile, final ProgressObserver observer)
            throws CommunicationException, R3CommandsException, AbortedException {
        try {
            LOGGER.info("ProgramGainspan method functionality start.");
            GainspanTunnelModeSettings gainspanSettings;
            // Open the tunnel and Close the tunnel with the lock in program
            observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.OPENING_AND_CONNECTING.getDescription()),
                    GainspanFirmwareUpgradeStatus.OPENING_AND_CONNECTING.ordinal());
            observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.SEND_PSEUDO_COMMAND.getDescription()),
                    GainspanFirmwareUpgradeStatus.SEND_PSEUDO_COMMAND.ordinal());
            // Fixed tunnel settings are used for the upgrade: 115200 baud, no flow control and
            // program mode.
            gainspanSettings = new GainspanTunnelModeSettings();
            gainspanSettings.setBaudrate(Baudrate.BAUDRATE_115200);
            gainspanSettings.setBypassAtCommand(false);
            gainspanSettings.setFlowControl(false);
            gainspanSettings.setProgramMode(ProgramMode.PROGRAM);
            // Tunnel status messages are thrown away. Only the ProgressObserver is told of
            // progress.
            openExternalTunnel(gainspanSettings, new ConfigurationStatusObserver() {
                @Override
                public void notifyStatus(String status) {
                }
            });
            observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 2.2);
            communicationHandler.closePort();
            // The port is released before the upgrade and left idle for a delay of 1000.
            initializationDelay(1000);

            // Upgrade the firmware
            Gainspan2011ReturnedError programErrorReturn = gainspan2011Upgrade(gainspanFirmwareUpdateFile, observer);

            // On error the tunnel is closed with the same settings it was opened with, then the
            // exception is thrown.
            if (programErrorReturn != Gainspan2011ReturnedError.NOERRORS) {
                LOGGER.info("Aborted GS Programming, Error: " + programErrorReturn.toString());
                communicationHandler.openPort();
                observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 4.2);
                closeExternalTunnel(gainspanSettings, new ConfigurationStatusObserver() {
                    @Override
                    public void notifyStatus(String status) {
                    }
                });
                throw new R3CommandsException("Aborted GS Programming, Error: " + programErrorReturn.toString(), ResponseType.RESPONSETYPE_ERROR);
            }

            // Close the tunnel with the lock in program mode
            communicationHandler.openPort();
            observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 4.2);
            closeExternalTunnel(gainspanSettings, new ConfigurationStatusObserver() {
                @Override
                public void notifyStatus(String status) {
                }
            });
            initializationDelay(50);

            communicationHandler.closePort();
            observer.notifyProgress(GainspanFirmwareUpgradeStatus.UPGRADING_FINISHED.getDescription(),
                    getProgress(GainspanFirmwareUpgradeStatus.UPGRADING_FINISHED.ordinal()));
            initializationDelay(50);

        } finally {
            communicationHandler.closePort();
        }
        observer.notifyProgress("Gainspan 5 firmware upgrade done...", getProgress(GainspanFirmwareUpgradeStatus.getNumberOfStatusConstant()));
        LOGGER.info("ProgramGainspan v5 method functionality end."); 
    }
}
