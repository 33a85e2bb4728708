/*
 * Configures and maintains a radio module attached to a lock controller, using R3 NetComm config
 * commands to the controller and AT commands typed to the radio through a serial tunnel that the
 * controller opens. Most operations share one bracket: beginSession sends a handshake, a
 * BEGINCONFIG attach starts a NetComm session, openTunnelConnection waits for the radio's welcome
 * text, AT traffic flows through writeTerminal and readTerminal, and the close path toggles RTS,
 * repeats the handshake and sends ENDCONFIG. configureNetwork writes a profile as NetComm items
 * and then reopens the tunnel in downloadCertificates when certificates or AT-only settings
 * remain. The firmware upgrade paths release the serial port while external flashing tools run,
 * then reopen it to close the tunnel and restore run mode.
 */
package com.assaabloy.lct.device.communication.service.impl;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.RadioTunnelException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.EapTlsSecuritySettings;
import com.assaabloy.lct.device.model.EapTtlsSecuritySettings;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GainSpain;
import com.assaabloy.lct.device.model.GainSpainNetConfigData;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.HostSettings;
import com.assaabloy.lct.device.model.InputCommandStruct;
import com.assaabloy.lct.device.model.KeyType;
import com.assaabloy.lct.device.model.LeapSecuritySettings;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.model.ProgramMode;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.model.WEP128SecuritySettings;
import com.assaabloy.lct.device.model.WEP64SecuritySettings;
import com.assaabloy.lct.device.model.WPA2AESTKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPA2PersonalSecuritySettings;
import com.assaabloy.lct.device.model.WPA2TKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPAPSKSecuritySettings;
import com.assaabloy.lct.device.model.WPATKIPSecuritySettings;
import com.assaabloy.lct.device.model.WiFiConnectionSettings;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal;
import com.assaabloy.lct.device.r3.generated.EngineeringSchedulerType;
import com.assaabloy.lct.device.r3.generated.FromDevice;
import com.assaabloy.lct.device.r3.generated.Gainspan1500ReturnedError;
import com.assaabloy.lct.device.r3.generated.Gainspan2011ReturnedError;
import com.assaabloy.lct.device.r3.generated.NetcommAccessPointChannel;
import com.assaabloy.lct.device.r3.generated.NetcommAccessPointMode;
import com.assaabloy.lct.device.r3.generated.NetcommAuthenticationMode;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommClientServerMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDHCPMode;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommEAPMode;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpdateStep;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.model.GainspanDeviceFamily;
import com.assaabloy.lct.device.r3.model.NetcommSecurityMode;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.device.r3.packet.Packet;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByteArray;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueEmpty;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueShort;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueString;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.device.utils.GainspanFirmwareInfoParser;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.GainspanFirmwareUpgradeStatus;
import com.assaabloy.lct.model.LockVersionType;
import com.assaabloy.lct.model.NetworkInterfaceDevice;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.RadioFirmwareUpgradeStatus;
import com.assaabloy.lct.model.generated.NetworkConnectionProtocol;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configures the GainSpan radio network profiles through the R3 application commands inherited
 * from the superclass.
 * <p>
 * Writes one NetComm network profile to the controller by sending three NetComm config commands in
 * sequence, then downloads any certificates the chosen security type needs.
 * <p>
 * Gain Span Network Service implementation.
 * <p>
 * Reads the radio's network settings and status through a NetComm tunnel, using AT commands.
 * Parsing state is kept in the field input, so calls on one instance must not overlap.
 * <p>
 * Drives the Gainspan radio through net-comm config commands: baud-rate switching over a tunnel
 * and the 2011 firmware upgrade through external tools.
 * <p>
 * Runs the GainSpan radio firmware upgrade as a sequence of external tool commands over a serial
 * port and reports each step to a ProgressObserver.
 * <p>
 * Provides implementation for GainspanNetworkService interface.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);

    private static final String DEFAULT_SSID = "AAbloyWiFi";
    private static final String DEFAULt_PASSPHRASE = "abc";
    private static final String DEFAULT_ENCRYPTION_KEY = "AAAAAAAAAAAAA";
   
    private static final String CLOSING_PROGRAM_TUNNEL = "Closing the tunnel in program mode...";
    private static final String CLOSING_RUN_TUNNEL = "Closing the tunnel in run mode...";
    private static final String OPENING_PROGRAM_TUNNEL = "Opening the tunnel in program mode...";
    private static final String OPENING_RUN_TUNNEL = "Opening the tunnel in run mode...";

    /**
     * String.split takes a regular expression, so the dot is escaped; an unescaped "." would match
     * every character and leave no parts.
     */
    private static final String RADIO_VERSION_SPLITTER = "\\.";
    /**
     * Minimum version that isHostNameSupported compares against, part by part.
     */
    private static final String GS_1500_MIN_VER_FOR_HOSTNAME = "3.5.9.0";
    /**
     * Wait value passed to executeAndGetLastResponse and to
     * validateResponseForEarlyAckBeforeOkResponse for almost every NetComm config command here;
     * the security command in configureNetworkProfile uses 5000 for its send instead.
     */
    private static final int DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS = 20000;
    private static final String GS2011_SUPERBLOCK_BIN_NAME = "superblock.bin";
    private static final String GS2011_SINGLE_IMAGE_BIN_NAME = "gs2000_SingleImage.bin";
    private static final String SET_802_1B = "AT+WPHYMODE=1";
    /**
     * Positional format pattern; %1$s is replaced by the first argument, as setBaudrate does with
     * the literal form of this text.
     */
    private static final String SET_AT_B = "atb=%1$s";
    private static final String AT_F = "at&f";
    private static final String AT_VER = "at+ver=?";
    private static final String GS_PROGRAMMING_ERROR = "Aborted GS Programming, Error: ";
    private static final String BAUDRATE_9600 = "9600";
    private static final String BAUDRATE_115200 = "115200";
    /**
     * Exit code that each flash-program and dump step in firmawareUpgrade must return to count as
     * success; executeGainspanCommands is given it as the expected value and the returned code is
     * compared with it.
     */
    private static final int GS_FLASH_EXIT_CODE = 8;
    private static final String SPACE = " ";
    private static final String BACK_SLASH = "\"";
    private static final String AT_R0 = "at&r0";
    private static final String AT_W = "at&w";
    private static final String ATB = "atb=";

    private static final String AT_R1 = "at&r1";

    /**
     * The handler goes to the superclass; the inherited communicationHandler field is what this
     * class later uses to toggle RTS and to open and close the serial port.
     */
    public GainspanNetworkServiceImpl(final CommunicationHandler communicationHandler) {
        super(communicationHandler);
    }

    /**
     * Validation runs first so incomplete settings fail before any radio traffic. The radio is
     * then cleared, the interface type is read from the serial number, profile 0 is written from
     * the EAC host settings and, on the 2011 interface only, profile 1 is written from the
     * engineering settings.
     */
    @Override
    public void configureNetwork(final NetworkSettings networkSettings, final ConfigurationStatusObserver observer,
            final String firmwareVersion, final Boolean retry)
                    throws CommunicationException, AbortedException, R3CommandsException, ValidationException {

        validateNetworkConfiguration(networkSettings);
        try {
            // Resets the radio and saves both stored profiles before the new profile is written,
            // so the new values are not mixed with old ones.
            clearRadioConfiguration();
        } catch (final RadioTunnelException e) {
            // Both branches rethrow a RadioTunnelException built from the same message; they
            // differ only in the log line and in the text throwMe appended to the message when
            // retry is false.
            if (retry) {
                LOGGER.info("Retry Network Configuration Count : 0 ");
                throw new RadioTunnelException(e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
            } else {
                LOGGER.info("Retry Network Configuration Count : 1 ");
                throw new RadioTunnelException(e.getMessage() + "throwMe", ResponseType.RESPONSETYPE_ERROR);
            }
        }

        // The serial number is requested with true first; StringUtils.isEmpty also covers null, so
        // either an empty or a null result falls back to the request with false.
        String serialNumber = this.getSerialNumber(true);
        if (StringUtils.isEmpty(serialNumber)) {
            serialNumber = this.getSerialNumber(false);
        }
        final NetworkInterfaceDevice.GainSpanInterfaceType interfaceType = NetworkInterfaceDevice.GainSpanInterfaceType
                .getGainSpanInterfaceType(serialNumber);

        // Clearing the host name here changes the caller's settings object;
        // configureNetworkProfile then finds a blank host name and sends the EAC IP address as the
        // remote server instead.
        if (interfaceType == NetworkInterfaceDevice.GainSpanInterfaceType.GAINSPAN_1500
                && StringUtils.isNotEmpty(networkSettings.getEacSettings().getHostName())) {
            // GS1500 interfaces are configured without a host name
            networkSettings.getEacSettings().setHostName("");
        }

        // The three-argument overload writes profile 0.
        this.configureNetworkProfile(networkSettings, networkSettings.getEacSettings(), firmwareVersion);
        // Only a 2011 interface with engineering settings present gets the second profile; its
        // schedule is sent before profile 1 is written, through the superclass with the network
        // source ordinal and no scheduler type.
        if (interfaceType == NetworkInterfaceDevice.GainSpanInterfaceType.GAINSPAN_2011
                && networkSettings.getEngSettings() != null) {
            this.setEngineeringScheduleDetails(FromDevice.FROMDEVICE_NETWORK.ordinal(),
                    networkSettings.getEngSettings().getScheduleType(),
                    networkSettings.getEngSettings().getEngScheduleInterval(),
                    EngineeringSchedulerType.ENGINEERINGSCHEDULERTYPE_NONE, 0);
            this.configureNetworkProfile(networkSettings, networkSettings.getEngSettings(), 1, firmwareVersion);
        }
    }

    private boolean isHostNameSupported(final String eacAppVersion) {

        final String[] radioMinVersionSplit = GainspanNetworkServiceImpl.GS_1500_MIN_VER_FOR_HOSTNAME
                .split(GainspanNetworkServiceImpl.RADIO_VERSION_SPLITTER);
        final String[] eacVersionSplit = eacAppVersion.split(GainspanNetworkServiceImpl.RADIO_VERSION_SPLITTER);

        for (int index = 0; index < radioMinVersionSplit.length; index++) {
            if (Integer.parseInt(radioMinVersionSplit[index]) > Integer.parseInt(eacVersionSplit[index])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes profile 0, the profile used when no SELECTPROFILE item is sent.
     */
    private void configureNetworkProfile(final NetworkSettings networkSettings, final HostSettings hostSettings,
            final String eacAppVersion) throws AbortedException, CommunicationException,
            R3CommandsException, ValidationException {
        this.configureNetworkProfile(networkSettings, hostSettings, 0, eacAppVersion);
    }

    /**
     * The ordinal of each constant is sent as the first number of the at+weap command in
     * sendCertificate, so the order CA=0, CLIENT=1, PRIVATEKEY=2 is part of the wire format and
     * must not be reordered.
     */
    private enum NetCommConfigCertificateType {
        NETCOMMCERTIFICATETYPE_CA,
        NETCOMMCERTIFICATETYPE_CLIENT,
        NETCOMMCERTIFICATETYPE_PRIVATEKEY;
    }


    /**
     * One certificate to download plus the EAP values for at+weapconf. Every entry carries user,
     * password and the two auth codes, but downloadCertificates reads those values only from the
     * first entry in the list.
     */
    private class Certificate {

        private String certName;
        /**
         * Decoded certificate bytes; null or empty means nothing is sent for this entry, though
         * its EAP values can still drive at+weapconf.
         */
        private byte[] certData;
        private String user;
        private String password;
        /**
         * Numeric codes written verbatim into at+weapconf as its first two arguments, outer before
         * inner; an outerAuth of 25 also makes downloadCertificates skip setWeapConfForEapAuth.
         */
        private int innerAuth;
        private int outerAuth;
        /**
         * When true, at+weapconf receives an extra trailing ,1 argument.
         */
        private boolean peapWithCerts;
        private NetCommConfigCertificateType type;

    }

    /**
     * Writes one profile in three NetComm commands: the first opens an attached session and
     * carries addressing, remote server, SSID, AP mode and channel; the second carries the
     * security items; the third ends the session. Certificates collected from the security
     * settings, and any values that must go over AT commands, are then sent by
     * downloadCertificates with the tunnel open.
     */
    private void configureNetworkProfile(NetworkSettings networkSettings, HostSettings hostSettings, Integer profileNum, String firmwareVersion)
            throws AbortedException, CommunicationException, R3CommandsException, ValidationException {
        LOGGER.info("Begin : Configuration on the controller for Profile - " + profileNum);
        List<Certificate> certificates = new ArrayList<Certificate>();
        boolean isAtConfigRequired = false;

        String ipAddress = networkSettings.getIpSettings().getIpAddress();
        String gateway = networkSettings.getIpSettings().getGateway();
        String subnetMask = networkSettings.getIpSettings().getSubnetMask();
        Boolean dhcpType = networkSettings.getIpSettings().getDhcpType();
        String encryptionKey = networkSettings.getWifiSettings().getEncryptionKey();
        String ssid = networkSettings.getWifiSettings().getSsid();
        // Security key or password for the AT step; it stays null for LEAP and for security types
        // handled by the default branch.
        String key = null;
        boolean isEnablePrfEapTls = false;

        // A host name wins over the IP address; isNotBlank treats a host name of only spaces as
        // absent, so the IP address is used then.
        String eacIp;
        if (StringUtils.isNotBlank(hostSettings.getHostName())) {
            eacIp = hostSettings.getHostName();
        } else {
            eacIp = hostSettings.getIpAddress();
        }
        int eacPort = hostSettings.getPort();

        // True only for older firmware combined with a key or SSID holding a character outside
        // letters and digits; it makes this method send fixed values in several items and leaves
        // the real values to setSssidPassword.
        isAtConfigRequired = checkAtConfigValidation(firmwareVersion, encryptionKey, ssid);
        CommandNetCommConfig netCommConfig = new CommandNetCommConfig();
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        // Profile 0 sends no SELECTPROFILE item; profile 1 selects itself inside the same command
        // that begins the session.
        if (profileNum == 1) {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SELECTPROFILE, profileNum));
        }

        // The generated enums go on the wire as their ordinal, so the order of their constants
        // must match the controller's numbering.
        int dhcpTypeVal = dhcpType ? NetcommDHCPMode.NETCOMMDHCPMODE_ENABLED.ordinal() : NetcommDHCPMode.NETCOMMDHCPMODE_DISABLED.ordinal();
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_DHCPMODE, dhcpTypeVal));
        // Static addressing only when DHCP is disabled.
        if (!dhcpType) {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_IPADDR, ipAddress));
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_NETMASK, subnetMask));
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_GATEWAY, gateway));
        }
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_CLIENTSERVERMODE, NetcommClientServerMode.NETCOMMCLIENTSERVERMODE_CLIENT.ordinal()));
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_REMOTESERVER, eacIp));
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueShort(NetcommConfigItem.NETCOMMCONFIGITEM_REMOTESERVERPORT, eacPort));
        // With AT config required, a fixed SSID string is sent instead of the real one; the real
        // SSID reaches the radio later through at+wauto in setSssidPassword.
        if (isAtConfigRequired) {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_SSID, "AAbloyWiFi"));
        } else {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_SSID, ssid));
        }
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_APMODE, NetcommAccessPointMode.NETCOMMACCESSPOINTMODE_INFRASTRUCTURE.ordinal()));
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_CHANNEL, NetcommAccessPointChannel.NETCOMMACCESSPOINTCHANNEL_NONE.ordinal()));

        // The same message is logged at debug level when debug is on and at info level otherwise,
        // so the configured delay is always logged once.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Delay is : " + LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        } else {
            LOGGER.info("Delay is : " + LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        }
        // Waits the configured delay between the tunnel work done by clearRadioConfiguration and
        // this first NetComm command.
        initializationDelay(LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        // The first command must succeed before the security command is built; a failed check ends
        // the method before any security item is sent.
        ResponseCommand response = executeAndGetLastResponse(netCommConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        validateResponseForEarlyAckBeforeOkResponse(response, "Network Configuration Failed ", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);


        // A fresh command object holds only the security items, because the first command has
        // already been sent.
        netCommConfig = new CommandNetCommConfig();
        Certificate certificate = null;
        // The switch reads the type from the settings object and casts that same object to the
        // matching subclass, so the type and the subclass must agree or a ClassCastException
        // follows.
        SecurityType securityType = networkSettings.getWifiSettings().getSecuritySettings().getSecurityType();
        switch (securityType) {
            case WEP_64:
                // Authentication mode comes from the key type; only OPEN and SHARED are mapped by
                // getAuthenticationModeForKeyType.
                WEP64SecuritySettings securitySettings64Bit = (WEP64SecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = securitySettings64Bit.getEncryptionKey();
                // NetcommSecurityMode items use value() rather than ordinal(), so that enum's
                // declared numbers are what goes on the wire.
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WEP.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, getAuthenticationModeForKeyType(securitySettings64Bit.getKeyType()).ordinal()));
                // With AT config required a fixed key string goes in the WEPKEY item, and the real
                // key, kept in key, is sent with at+wwep1 in setSssidPassword.
                if (isAtConfigRequired) {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, "3131313131"));
                } else {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, securitySettings64Bit.getEncryptionKey()));
                }
                break;

            case WEP_128:
                WEP128SecuritySettings securitySettings128Bit = (WEP128SecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = securitySettings128Bit.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WEP.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, getAuthenticationModeForKeyType(securitySettings128Bit.getKeyType()).ordinal()));
                if (isAtConfigRequired) {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, "31313131313131313131313131"));
                } else {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, securitySettings128Bit.getEncryptionKey()));
                }
                break;

            case WPA_PSK:
                WPAPSKSecuritySettings wpapsaSecuritySettings = (WPAPSKSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = wpapsaSecuritySettings.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WPAPSK.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                // A key of exactly 64 characters is sent as WPAPSKKEY; any other length is treated
                // as a passphrase, sent as WPAPSKPASSPHRASE and followed by an empty
                // WPAPSKKEYCOMPUTE item. Example: a 63-character key takes the passphrase branch.
                if (wpapsaSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpapsaSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    // For WPA_PSK the passphrase is passed through checkQuotesFormat, which strips
                    // one pair of surrounding quotes and rejects stray quotes or unquoted commas;
                    // key is replaced with the stripped text so the AT step uses the same value.
                    String validKey = checkQuotesFormat(wpapsaSecuritySettings.getEncryptionKey());
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    // Sent only on the passphrase path, after the passphrase item.
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEYCOMPUTE));
                }
                break;

            case WPA_TKIP:
                WPATKIPSecuritySettings wpatkipSecuritySettings = (WPATKIPSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = wpatkipSecuritySettings.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WPAPSK.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                if (wpatkipSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpatkipSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    // Same quote handling as WPA_PSK: the stripped passphrase replaces key for the
                    // AT step.
                    String validKey = checkQuotesFormat(wpatkipSecuritySettings.getEncryptionKey());
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEYCOMPUTE));
                }
                break;

            case WPA_2_TKIP:
                WPA2TKIPSecuritySettings wpa2tkipSecuritySettings = (WPA2TKIPSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = wpa2tkipSecuritySettings.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WPA2PSK.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                if (wpa2tkipSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpa2tkipSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    // Unlike the WPA_PSK and WPA_TKIP cases, the passphrase here is sent as given,
                    // without checkQuotesFormat.
                    String validKey = wpa2tkipSecuritySettings.getEncryptionKey();
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEYCOMPUTE));
                }
                break;

            case WPA_2_PERSONAL:
                WPA2PersonalSecuritySettings wpa2PersonalSecuritySettings = (WPA2PersonalSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = wpa2PersonalSecuritySettings.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WPA2PSK.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                if (wpa2PersonalSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpa2PersonalSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    String validKey = wpa2PersonalSecuritySettings.getEncryptionKey();
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEYCOMPUTE));
                }
                break;

            case WPA_2_PSK_AES_TKIP:
                WPA2AESTKIPSecuritySettings wpa2AesTkipSecuritySettings = (WPA2AESTKIPSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = wpa2AesTkipSecuritySettings.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WPA2AESTKIP.value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                if (wpa2AesTkipSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpa2AesTkipSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    String validKey = wpa2AesTkipSecuritySettings.getEncryptionKey();
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEYCOMPUTE));
                }
                break;

            // LEAP sends no SECURITYMODE item and an empty WEPKEY; its user name and password are
            // sent separately by pushLeapCredentials just before this command is executed.
            case LEAP:
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_SHARED.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_FAST_MSCHAP.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, ""));
                break;

            case PEAP:
                // PEAP always adds one CA certificate entry, even without certificate data, so
                // downloadCertificates still opens the tunnel to send at+weapconf.
                PeapSecuritySettings peapSecuritySettings = (PeapSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = peapSecuritySettings.getEapPasswordPeap();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, getNetCommEnterpriseSecurityMode(peapSecuritySettings).value()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_SHARED.ordinal()));
                String caCertifiedFilenamePeap = peapSecuritySettings.getCaCertifiedFilenamePeap();
                certificate = new Certificate();
                certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_CA;
                certificate.certName = caCertifiedFilenamePeap;
                certificate.user = peapSecuritySettings.getEapIdentityPeap();
                certificate.password = peapSecuritySettings.getEapPasswordPeap();
                certificate.outerAuth = 25;

                // Maps the phase-2 text to an EAP mode item and an inner auth code. A text
                // matching no case adds no EAPMODE item and leaves innerAuth at 0; a null text
                // throws NullPointerException from the string switch.
                switch (peapSecuritySettings.getEapPhase2Peap()) {
                    case "auth=PAP":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_TTLS_PAP.ordinal()));
                        certificate.innerAuth = 253;
                        break;
                    case "auth=MSCHAPV2":
                    case "autheap=MSCHAPV2":
                    case "autheap=MD5":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_PEAP_MSCHAP.ordinal()));
                        certificate.innerAuth = 26;
                        break;
                    case "auth=EAP-GTC":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_PEAP_GTC.ordinal()));
                        certificate.innerAuth = 6;
                        break;
                }
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPUSERNAME, peapSecuritySettings.getEapIdentityPeap()));
                if (isAtConfigRequired) {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, "11111111"));
                } else {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, peapSecuritySettings.getEapPasswordPeap()));
                }

                // Data is decoded only when both the file name and the file data are present;
                // otherwise certData stays null and no certificate bytes are sent, while
                // peapWithCerts stays false so at+weapconf gets no trailing ,1.
                if (LCTUtils.isNotBlank(peapSecuritySettings.getCaCertifiedFilenamePeap()) && LCTUtils.isNotBlank(peapSecuritySettings.getCaCertifiedFileDataPeap())) {
                    certificate.peapWithCerts = true;
                    certificate.certData = getCertificateData(peapSecuritySettings.getCaCertifiedFileDataPeap());
                }
                certificates.add(certificate);
                break;

            // EAP-TLS adds up to three entries, CA, client and private key, each only when its
            // file name and data are both non-blank. If none qualifies the list stays empty, and
            // downloadCertificates returns at once unless AT config is required.
            case EAP_TLS:
                EapTlsSecuritySettings eapTlsSecuritySettings = (EapTlsSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = eapTlsSecuritySettings.getEapPasswordTls();
                isEnablePrfEapTls = eapTlsSecuritySettings.isEnablePRFValuesTls();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, getNetCommEnterpriseSecurityMode(eapTlsSecuritySettings).value()));
                String caCertifiedFilenameTls = eapTlsSecuritySettings.getCaCertifiedFilenameTls();
                String clientcertifiedFilenameTls = eapTlsSecuritySettings.getClientcertifiedFilenameTls();
                String privateKeyFilenameTls = eapTlsSecuritySettings.getPrivateKeyFilenameTls();
                String caCertifiedFileDataTls = eapTlsSecuritySettings.getCaCertifiedFileDataTls();

                if (LCTUtils.isNotBlank(caCertifiedFilenameTls) && LCTUtils.isNotBlank(caCertifiedFileDataTls)) {
                    certificate = new Certificate();
                    certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_CA;
                    certificate.certName = caCertifiedFilenameTls;
                    certificate.user = eapTlsSecuritySettings.getEapIdentityTls();
                    certificate.password = eapTlsSecuritySettings.getEapPasswordTls();
                    certificate.peapWithCerts = true;
                    certificate.outerAuth = 13;
                    certificate.innerAuth = 26;
                    certificate.certData = getCertificateData(caCertifiedFileDataTls);
                    certificates.add(certificate);
                }

                String clientcertifiedFiledataTls = eapTlsSecuritySettings.getClientcertifiedFiledataTls();
                if (LCTUtils.isNotBlank(clientcertifiedFilenameTls) && LCTUtils.isNotBlank(clientcertifiedFiledataTls)) {
                    certificate = new Certificate();
                    certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_CLIENT;
                    certificate.certName = clientcertifiedFilenameTls;
                    certificate.user = eapTlsSecuritySettings.getEapIdentityTls();
                    certificate.password = eapTlsSecuritySettings.getEapPasswordTls();
                    certificate.peapWithCerts = true;
                    certificate.outerAuth = 13;
                    certificate.innerAuth = 26;
                    certificate.certData = getCertificateData(clientcertifiedFiledataTls);
                    certificates.add(certificate);
                }


                String privateKeyFileDataTls = eapTlsSecuritySettings.getPrivateKeyFileDataTls();
                if (LCTUtils.isNotBlank(privateKeyFilenameTls) && LCTUtils.isNotBlank(privateKeyFileDataTls)) {
                    certificate = new Certificate();
                    certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_PRIVATEKEY;
                    certificate.certName = privateKeyFilenameTls;
                    certificate.user = eapTlsSecuritySettings.getEapIdentityTls();
                    certificate.password = eapTlsSecuritySettings.getEapPasswordTls();
                    certificate.peapWithCerts = true;
                    certificate.outerAuth = 13;
                    certificate.innerAuth = 26;
                    certificate.certData = getCertificateData(privateKeyFileDataTls);
                    certificates.add(certificate);
                }

                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_TLS_MSCHAP.ordinal()));

                // This check runs after the certificate entries were built, so those entries keep
                // the original blank user and password; only the EAPUSERNAME and EAPPASSWORD items
                // below see the replaced values. A null identity or password throws
                // NullPointerException at trim().
                if (eapTlsSecuritySettings.getEapIdentityTls().trim().length() == 0 || eapTlsSecuritySettings.getEapPasswordTls().trim().length() == 0) {
                    // A blank EAP identity or password is replaced by placeholder values.
                    eapTlsSecuritySettings.setEapIdentityTls("dummy");
                    eapTlsSecuritySettings.setEapPasswordTls("dummy");
                }
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPUSERNAME, eapTlsSecuritySettings.getEapIdentityTls()));
                if (isAtConfigRequired) {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, "11111111"));
                } else {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, eapTlsSecuritySettings.getEapPasswordTls()));
                }
                break;

            // EAP-TTLS always adds one CA entry with outer code 21; its bytes are attached only
            // when the file name and data are both present, further down.
            case EAP_TTLS:
                EapTtlsSecuritySettings eapTtlsSecuritySettings = (EapTtlsSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                isEnablePrfEapTls = eapTtlsSecuritySettings.isEnablePRFValuesTtls();
                key = eapTtlsSecuritySettings.getEapPasswordTtls();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, getNetCommEnterpriseSecurityMode(eapTtlsSecuritySettings).value()));
                String caCertifiedFilenameTtls = eapTtlsSecuritySettings.getCaCertifiedFilenameTtls();
                certificate = new Certificate();
                certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_CA;
                certificate.certName = caCertifiedFilenameTtls;
                certificate.user = eapTtlsSecuritySettings.getEapIdentityTtls();
                certificate.password = eapTtlsSecuritySettings.getEapPasswordTtls();
                certificate.outerAuth = 21;

                // Only three phase-2 texts besides PAP are matched; any other text adds no EAPMODE
                // item and leaves innerAuth at 0.
                switch (eapTtlsSecuritySettings.getEapPhase2Ttls()) {
                    case "auth=PAP":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_TTLS_PAP.ordinal()));
                        certificate.innerAuth = 253;
                        break;
                    case "auth=MSCHAPV2":
                    case "autheap=MSCHAPV2":
                    case "autheap=MD5":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_TTLS_MSCHAP.ordinal()));
                        certificate.innerAuth = 26;
                        break;
                }
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPUSERNAME, eapTtlsSecuritySettings.getEapIdentityTtls()));
                if (isAtConfigRequired) {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, "11111111"));
                } else {
                    netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_EAPPASSWORD, eapTtlsSecuritySettings.getEapPasswordTtls()));
                }
                String caCertifiedFileDataTtls = eapTtlsSecuritySettings.getCaCertifiedFileDataTtls();
                if (LCTUtils.isNotBlank(caCertifiedFilenameTtls) && LCTUtils.isNotBlank(caCertifiedFileDataTtls)) {
                    certificate.certData = getCertificateData(caCertifiedFileDataTtls);
                }
                certificates.add(certificate);
                break;

            // Any other security type sends just a SECURITYMODE item and no key, so no certificate
            // or AT step follows unless AT config is required.
            default:
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_DISABLE.ordinal()));
                break;
        }

        // Runs between building and sending the security command; only non-empty LEAP credentials
        // are pushed, so for other types it sends nothing.
        pushLeapCredentials(networkSettings);
        // This send uses 5000 as its wait, while the check after it uses the default NetComm wait.
        ResponseCommand responseNetwork = executeAndGetLastResponse(netCommConfig, 5000);
        validateResponseForEarlyAckBeforeOkResponse(responseNetwork, "Network Configuration Failed ", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);

        // Ends the NetComm session that the attach item in the first command began.
        netCommConfig = new CommandNetCommConfig();
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));
        response = executeAndGetLastResponse(netCommConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        validateResponseForEarlyAckBeforeOkResponse(response, "The NetComm Interface Generated an Error, Check Parameters", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        // Short pause before downloadCertificates starts a new handshake and session.
        initializationDelay(500);
        // The requested rate in Mbps is mapped to the radio's rate number by
        // getWirelessRate(double); for example 5.5 becomes 11 and 54 becomes 108, while an
        // unlisted value becomes 0.
        int wirelessRate = getWirelessRate(networkSettings.getNetworkInterfaceSettings().getWirelessRate().doubleValue());
        downloadCertificates(certificates, wirelessRate, networkSettings.getWifiSettings().getSecuritySettings(), profileNum, securityType, ssid, key, isAtConfigRequired, isEnablePrfEapTls);
        LOGGER.info("End : Configuration on the controller for Profile - " + profileNum);

    }

    /**
     * validate AT config
     *
     * @param firmwareVersion in string format.
     * @param encryptionKey in string format.
     * @param ssid in string format.
     * @return boolean flag
     */
    private boolean checkAtConfigValidation(String firmwareVersion, String encryptionKey, String ssid) {
        // Any exception from parsing the firmware version or scanning the strings is logged and
        // yields false, so a short version string or a null key or SSID simply turns AT config
        // off.
        boolean isATconfigRequired = false;
        LOGGER.info("Check AT config validation Start");
        try {
            // Both parts are needed: older firmware from fwValidation, and a character outside
            // letters and digits in the key or the SSID.
            if (fwValidation(firmwareVersion)) {
                if (checkForSpecialChar(encryptionKey) || checkForSpecialChar(ssid)) {
                    isATconfigRequired = true;
                }
            }
        } catch (Exception e) {
            LOGGER.debug("Check AT config validation failed" + e.getMessage());
        }
        return isATconfigRequired;
    }

    /**
     * Firmware Validation.
     *
     * @param firmwareVersion
     * @return boolean flag
     */
    private boolean fwValidation(String firmwareVersion) {
        // Reads a two-digit family from characters 4 and 5 and a four-digit number from characters
        // 11 to 14 of the version string. Family below 7, or family 7 with a number below 3383,
        // returns true. Example: family 7 with 3382 gives true, with 3383 gives false, and family
        // 8 always gives false. A shorter string throws StringIndexOutOfBoundsException.
        boolean isAtRequired = false;
        int family = Integer.parseInt(firmwareVersion.substring(4, 6));

        int version = Integer.parseInt(firmwareVersion.substring(11, 15));

        if (family < 7 || (family == 7 && version < 3383)) {
            isAtRequired = true;
        }
        return isAtRequired;

    }

    /**
     * check for Special character.
     *
     * @param value String format
     * @return boolean flag
     */
    private static boolean checkForSpecialChar(String value) {
        boolean isSpecialChar = false;

        for (int i = 0; i < value.length(); i++) {
            int val = value.charAt(i);

            if ((122 < val || 97 > val) && (90 < val || 65 > val) && (57 < val || 48 > val)) {
                isSpecialChar = true;
                break;
            }
        }
        return isSpecialChar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RadioFirmwareVersionInfo fetchGainSpanFirmwareVersion() throws R3CommandsException,
        CommunicationException, AbortedException {
        // Handshake and session start run outside the try, so a failure there propagates with no
        // tunnel close. Inside, the tunnel is opened in run mode with RTS low and flow control on,
        // then at+ver=? is parsed.
        LOGGER.info("Fetching radio firmware version.");
        beginSession();
        beginNetCommConfigSession();
        // Set to false on CommunicationException, which is swallowed and turned into a null
        // result, so the finally skips the close sequence because the link itself failed.
        boolean isTunnelClosedRequired = true;
        // The two mode flags are combined with bitwise OR; netCommConfigCloseTunnel later masks
        // out the RTS bits from this same value to pick its toggle count.
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
        try {
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);
            return executeAndExtractFirmwareVersion();
        } catch (CommunicationException e) {
            isTunnelClosedRequired = false;
            return null;
        } finally {
            // The finally runs after the return value is computed; if the handshake there fails,
            // the new R3CommandsException replaces the return value and endNetCommConfigSession is
            // skipped.
            if (isTunnelClosedRequired) {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);

                try {
                    beginSession();
                } catch (R3CommandsException e1) {
                    final String errorMsg = "Unable to re-establish the Hanshake command.The tunnel may still be open";
                    throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);
                }
                endNetCommConfigSession();
            }
        }
    }

    /**
     * Sends at+ver=? through the tunnel and hands the echoed-and-trimmed response text to the
     * parser; the tunnel must already be open.
     */
    private RadioFirmwareVersionInfo executeAndExtractFirmwareVersion() throws R3CommandsException,
        CommunicationException, AbortedException {
        String res = getATCommandResponse("at+ver=?");
        RadioFirmwareVersionInfo radioFirmwareVersionInfo = GainspanFirmwareInfoParser.parseRadioFirmwareVersion(res);
        return radioFirmwareVersionInfo;
    }

    /**
     * Opens a run-mode tunnel with retries, sends at&f, sets 115200 baud and saves the result to
     * stored profiles 0 and 1, then closes the tunnel and the NetComm session.
     */
    private void clearRadioConfiguration() throws R3CommandsException, CommunicationException,
        AbortedException {
        LOGGER.info("Clearing radio configuration.");
        boolean isTunnelClosedRequired = true;
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
        // Trace of the retry loop with R3CommandsException on every attempt: attempt 1 sets the
        // flag and the condition 2>0 continues with retryCount 1; attempt 2 continues with 2>1 and
        // retryCount 2; attempt 3 finds 2<=2 with the flag set and throws RadioTunnelException. So
        // there are at most three attempts, each repeating the handshake and BEGINCONFIG.
        int maxCount = 2;
        int retryCount = 0;
        Boolean isExceptionOccured = false;
        do {
            try {
                beginSession();
                beginNetCommConfigSession();
                LOGGER.info("Open Tunnel Connection.");
                openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);
                // A successful attempt resets the error flag, which ends the loop.
                isTunnelClosedRequired = true;
                isExceptionOccured = false;
            } catch (CommunicationException e) {
                isTunnelClosedRequired = false;
            } catch (R3CommandsException e) {
                /** If the commands still fail once the retries are used up then throw error */
                if ((maxCount <= retryCount) && isExceptionOccured) {
                    throw new RadioTunnelException(e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
                }
                isExceptionOccured = true;
                isTunnelClosedRequired = false;
            }
        } while ((maxCount > retryCount++) && isExceptionOccured);

        try {
            // at&f is sent first, then the baud rate is set to 115200, and the result is written
            // to both stored profiles with at&w0 and at&w1, so profile 0 and profile 1 start from
            // the same state.
            getATCommandResponse("at&f");
            setBaudrate(Baudrate.BAUDRATE_115200);
            LOGGER.info("save Setting To Profile");
            saveSettingToProfile(0);
            saveSettingToProfile(1);
        } catch (CommunicationException e) {
            isTunnelClosedRequired = false;
        } finally {
            // Closing needs the tunnel's mode value, a 500 pause, a fresh handshake and ENDCONFIG;
            // a failed handshake throws and skips ENDCONFIG.
            if (isTunnelClosedRequired) {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);
                try {
                    beginSession();
                } catch (R3CommandsException e1) {
                    final String errorMsg = "Unable to re-establish the Hanshake command.The tunnel may still be open";
                    throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);

                }
                endNetCommConfigSession();
            }
        }
    }

    /**
     * Runs only inside an open run-mode tunnel, because it queries the radio with at+ver=? before
     * sending the PHY command; a null firmware info skips the command. It is reached only from
     * downloadCertificates, after certificates were sent.
     */
    private void setPhyModeIfApplicable(SecuritySettings securitySetting)
            throws R3CommandsException, CommunicationException, AbortedException {

        /* For PEAP over the 802.11b protocol on a G1500 radio, force the
         * PHY mode with AT+WPHYMODE=1.
         */
        if (securitySetting.getSecurityType() == SecurityType.PEAP) {
            PeapSecuritySettings peap = (PeapSecuritySettings) securitySetting;
            if (peap.getNetworkConnectionProtocol() == NetworkConnectionProtocol.B) {
                RadioFirmwareVersionInfo firmwareInfo = getGainspanFirmwareInfo();
                if (firmwareInfo != null && firmwareInfo.getGainspanDeviceFamily() == GainspanDeviceFamily.G1500) {
                    getATCommandResponse("AT+WPHYMODE=1");
                }
            }
        }
    }

    /**
     * Same query as executeAndExtractFirmwareVersion; kept as a separate call used by
     * setPhyModeIfApplicable.
     */
    private RadioFirmwareVersionInfo getGainspanFirmwareInfo()
            throws R3CommandsException, CommunicationException, AbortedException {

        RadioFirmwareVersionInfo radioFirmwareVersionInfo = executeAndExtractFirmwareVersion();

        return radioFirmwareVersionInfo;

    }

    /**
     * Get certificate data.
     *
     * @param certificateDataString String
     * @return byte[]
     * @throws ValidationException
     */
    private byte[] getCertificateData(String certificateDataString) throws ValidationException {
        // Decodes Base64 text from the bytes of the string in the platform's default charset; a
        // null string throws NullPointerException at getBytes, which is why every caller first
        // checks that the data is not blank.
        return Base64.decodeBase64(certificateDataString.getBytes());
    }

    /**
     * Puts the radio into the requested baud rate and mode and opens a tunnel to it. Power is
     * disabled in the same command that begins a no-attach session, the baud rate and mode are
     * sent while it is off, and power is enabled last, so both settings are in place before the
     * radio starts. Each step waits 50 before the next.
     */
    @Override
    public void openExternalTunnel(GainspanTunnelModeSettings gainspanSettings,
                ConfigurationStatusObserver observer) throws CommunicationException,
                R3CommandsException, AbortedException {
        validateGainspanSettings(gainspanSettings);

        NetcommDeviceGeneric baudRate = translateBaudRate(gainspanSettings);
        NetcommDeviceSpecific_GS programMode = translateProgramMode(gainspanSettings);

        // The tunnel mode is RTS toggle combined with the chosen flow-control flag, so the close
        // side must later toggle RTS 17 times.
        NetcommOpenTunnelMode flowControl = gainspanSettings.getFlowControl() ? NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON
                : NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;
        boolean bypassATCommand = gainspanSettings.getBypassAtCommand();


        beginSession();
        int delay = 50;

        CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
            NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH.ordinal()));
        netConfigCommand.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
            NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC, NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE.ordinal()));
        executeNetConfigCommand(netConfigCommand);
        initializationDelay(delay);

        netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
            NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC, baudRate.ordinal()));
        executeNetConfigCommand(netConfigCommand);
        initializationDelay(delay);

        netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
            NetcommConfigItem.NETCOMMCONFIGITEM_DEVICESPECIFIC, programMode.ordinal()));
        executeNetConfigCommand(netConfigCommand);
        initializationDelay(delay);

        netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
            NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC, NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERENABLE.ordinal()));
        executeNetConfigCommand(netConfigCommand);
        initializationDelay(delay);



        notifyStatus("Waiting for device to powerup...", observer);

        // Opening in program mode skips the AT polling in openTunnelConnection; in run mode
        // bypassATCommand decides whether it is skipped.
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | flowControl.value();
        openTunnelConnection(mode, programMode, bypassATCommand);

        notifyStatus("Tunneling...", observer);
    }


    /**
     * Closes a tunnel that openExternalTunnel opened and returns the radio to a powered-off, reset
     * state before restoring an attached session. It toggles RTS, waits, handshakes, sends
     * no-attach with power disable, reset assert and ENDCONFIG in one command, then a BEGINCONFIG
     * attach, then ENDCONFIG again.
     */
    @Override
    public void closeExternalTunnel(GainspanTunnelModeSettings gainspanSettings,
                ConfigurationStatusObserver observer) throws CommunicationException,
                R3CommandsException, AbortedException {
        validateGainspanSettings(gainspanSettings);

        notifyStatus("Closing the tunnel...", observer);
        NetcommOpenTunnelMode flowControl = gainspanSettings.getFlowControl() ? NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON
                : NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;

        // RTS toggle mode gives 17 toggles of 100 each, about 1.7 seconds, plus the 5000 wait
        // inside netCommConfigCloseTunnel.
        netCommConfigCloseTunnel(NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | flowControl.value());

        notifyStatus("Reconnecting with controller...", observer);

        int delay = 50;
        initializationDelay(delay);
        beginSession();

        CommandNetCommConfig netCommConfig = new CommandNetCommConfig();

        delay = 2000;
        initializationDelay(delay);
        notifyStatus("Closing session...", observer);
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH.ordinal()));
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC, NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE.ordinal()));
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC, NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_RESETASSERT.ordinal()));
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueEmpty(
                NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));
        // Each R3CommandsException is rethrown with a fixed message and the original response
        // type; the original message is dropped.
        try {
            ResponseCommand response = executeAndGetLastResponse(netCommConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
            validateResponseForEarlyAckBeforeOkResponse(response, "An error occured while closing program mode", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("An error occured while closing tunnel", ex.getResponseType());
        }

        // The same command object is reused after its parameter list is cleared, so the second
        // send carries only the attach item.
        netCommConfig.getNetcommConfigParameterValues().clear();
        delay = 2000;
        initializationDelay(delay);
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        try {
            ResponseCommand response = executeAndGetLastResponse(netCommConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
            validateResponseForEarlyAckBeforeOkResponse(response, "An error occured while closing tunnel", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("An error occured while closing tunnel", ex.getResponseType());
        }

        delay = 50;
        initializationDelay(delay);
        endNetCommConfigSession();
        initializationDelay(delay);

        notifyStatus("Closed...", observer);
    }

    /**
     * Sends one config command with the default wait and checks its last response; any
     * R3CommandsException becomes one with the message The Radio did not Power up, whatever the
     * command was, while CommunicationException and AbortedException pass through unchanged.
     */
    private void executeNetConfigCommand(CommandNetCommConfig netConfigCommand) throws CommunicationException, AbortedException, R3CommandsException {
        try {
            ResponseCommand response = executeAndGetLastResponse(netConfigCommand, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
            validateResponseForEarlyAckBeforeOkResponse(response,
                    "An error occured while executing Net Config Command", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("The Radio did not Power up", ex.getResponseType());
        }
    }

    @Override
    public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkSettings)
            throws R3CommandsException, CommunicationException, AbortedException {
            // Same check with no observer; notifyStatus ignores a null observer, so no status
            // messages are sent.
            return verifyHost(externalSerialNumber, networkSettings, null);
    }

    /**
     * Opens a run-mode tunnel, sets the radio clock, starts its network connection and polls its
     * status; once connected, it sends a connect command carrying the serial number and waits for
     * a reply from the host. The returned text states the outcome, and a CommunicationException is
     * swallowed into that text rather than thrown.
     */
    @Override
    public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkSettings,
            ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
        String msgInternal = "";
        boolean connectionMade = false;

        notifyStatus("Connecting to Network Device...", observer);

        beginSession();
        beginNetCommConfigSession();
        boolean isTunnelClosedRequired = true;
        int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
        try {
            notifyStatus("Establishing Network Connection...", observer);

            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);

            //Set Time
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
            // The clock string uses the pattern day/month/four-digit year, then a comma and a
            // space, then 24-hour hours:minutes:seconds.
            String currentDateTime = dateFormat.format(new Date());
            writeTerminal("at+settime=" + currentDateTime + "\r\n");
            int delay = 100;
            initializationDelay(delay);


            //Send ncmauto then check network status
            writeTerminal("at+ncmauto=0,1,1,1\r\n");

            // Polls up to the configured number of times; a response counts as connected only if
            // it contains OK and does not contain NOT CONNECTED, since both texts hold the word
            // CONNECTED. After a connection a further 5000 wait follows.
            int retryCount = LctConfiguration.getNstatCommandRetries();
            delay = 1000;
            String lastResponseTM = "";
            while (retryCount-- > 0) {
                delay = CommunicationSettings.INSTANCE.getNstatCommandTimeOut();
                writeTerminal("at+nstat=?\r");
                lastResponseTM = readTerminal(delay);

                if (lastResponseTM.indexOf("OK") != -1 && !lastResponseTM.contains("NOT CONNECTED")) {
                    delay = 5000;
                    initializationDelay(delay);
                    connectionMade = true;
                    break;
                }
                delay = 1000;
                initializationDelay(delay);
            }

            // Set before the outcome is known; only a recognised host reply replaces it, so both a
            // failed connection and a silent host return this text.
            msgInternal = "No response from Host. Verify Firewall and Network Configuration.";

            if (connectionMade) {
                notifyStatus("Connected. Waiting for Host...", observer);
                // build the commands to send to the host
                byte[] cmdToHost = createUpstreamConnectCommand(externalSerialNumber.getBytes());
                //write the command to the host and read its response we do it up to 5 times with a small delay
                if (cmdToHost != null) {
                    // Wraps the command with the escape header and four-digit length that
                    // convertDataForGainspanTransmission builds.
                    byte[] readyForGS = convertDataForGainspanTransmission(cmdToHost);
                    // Up to five tries, each writing the whole wrapped command, waiting 500 and
                    // reading with the value 15; the first reply that isHostCommunicating accepts
                    // stops the loop.
                    for (int i = 0; i < 5; i++) {
                        writeTerminal(readyForGS);
                        delay = 500;
                        initializationDelay(delay);

                        byte[] HostReply = readTerminalBytes(15);
                        if (isHostCommunicating(HostReply)) {
                            notifyStatus("Host Replied...", observer);
                            msgInternal = "Connection to Host Verified.";
                            break;
                        }
                    }
                }
            } else {
                notifyStatus("Connection Failed...", observer);
            }
        } catch (CommunicationException e) {
            // The link failure is not rethrown, so the caller still gets the message set so far
            // and the close sequence is skipped.
            isTunnelClosedRequired = false;
        } finally {
            if (isTunnelClosedRequired) {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);
                try {
                    beginSession();
                } catch (R3CommandsException e1) {
                    // Unlike the other close paths, a failed handshake here only appends a note to
                    // the returned message, and endNetCommConfigSession is still attempted after
                    // it.
                    msgInternal = msgInternal.concat("\nUnable to re-establish the Hanshake command.\nThe tunnel may still be open");
                }
                endNetCommConfigSession();
            }
        }

        return msgInternal;
    }

    @Override
    public String pingIp(String serial, String strPing, Integer maxPing) throws CommunicationException,
            R3CommandsException {
        // Delegates with a null observer; the target always throws UnsupportedOperationException.
        return this.pingIp(serial, strPing, maxPing, null);
    }

    @Override
    public String pingIp(String serial, String strPing, Integer maxPing, ConfigurationStatusObserver observer)
            throws CommunicationException, R3CommandsException {
            // Thrown for every call, whatever the arguments.
            throw new UnsupportedOperationException("Ping test is not supported");
    }

  /**
   * Last token parsed by findValue; getData reads it right after each call in the same loop pass,
   * which ties the parse to this instance.
   */
  private InputCommandStruct input = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNetworkDeviceInfo(String serialNumber, boolean verifyDhcp, ConfigurationStatusObserver observer,
      String firmwareVersion) throws CommunicationException, R3CommandsException, AbortedException {
    // The first six characters of the firmware version are compared as text with the base version,
    // so the order is lexicographic: 000700 against 000612 differs first at the fourth character,
    // 7 against 6, and passes. A version shorter than six characters throws
    // StringIndexOutOfBoundsException.
    String msg = "";
    if (firmwareVersion.substring(0, 6).compareTo(FirmwareVersion.getArmBaseBinever()) >= 0) {
      if (LockVersionType.CURRENT.equals(LockVersionType.getLockVersion(serialNumber))) {
        notifyStatus("Radio Tunnel Mode", observer);
        msg = getGainspainNetworkDeviceInfo(observer);
        // getGainspainNetworkDeviceInfo returns an empty string when a CommunicationException was
        // swallowed, so that case surfaces here as Failed to read Radio info.
        if ("".equals(msg)) {
          throw new R3CommandsException("Failed to read Radio info", ResponseType.RESPONSETYPE_ERROR);
        }
        return msg;
      } else {
        throw new UnsupportedOperationException("Radio is not currently supported.");
      }
    } else {
      throw new UnsupportedOperationException("The lock version needs to be or higher: "
          + FirmwareVersion.getArmBaseBinever());
    }

  }

  /**
   * Accepts three shapes and returns the text to use. abc, with no quote and no comma, comes back
   * unchanged. A value wrapped in exactly two quotes, such as "a,b", comes back without them as
   * a,b, so commas are allowed inside quotes. Anything else, such as a,b unquoted or a"b, throws
   * ValidationException. A null key falls through to the last branch and comes back as null.
   */
  private String checkQuotesFormat(String key) throws ValidationException {
    boolean isValid = false;
    if (key != null && !key.contains("\"") ) {
      if (!key.contains(",")) {
        isValid = true;
      }
    } else if (key != null && key.startsWith("\"") && key.endsWith("\"")) {
      if (StringUtils.countMatches(key, "\"") == 2) {
        key = key.substring(1, key.length()-1);
        isValid = true;
      }
    } else {
      isValid = true;
    }
    if (!isValid) {
      throw new ValidationException("The ParaPhrase is improperly formatted for this Network Device");
    }
    return key;
  }

  /**
   * Sends NETCOMMCONFIGITEM_BEGINCONFIG in attach mode and waits for the radio to power up.
   * @throws R3CommandsException
   * @throws CommunicationException
   * @throws AbortedException
   */
  private void beginNetCommConfigSession() throws R3CommandsException, CommunicationException, AbortedException {

    // Begins an attached NetComm session; its failure message says the radio did not power up, and
    // it is paired with endNetCommConfigSession on every close path here.
    CommandNetCommConfig netCommBeginConfig = new CommandNetCommConfig();
    netCommBeginConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
        NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG,
        NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));

    try {
      ResponseCommand response = executeAndGetLastResponse(netCommBeginConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
      validateResponseForEarlyAckBeforeOkResponse(response, "The Radio did not Power up", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
    } catch (R3CommandsException ex) {
      throw new R3CommandsException("The Radio did not Power up ", ex.getResponseType());
    }
  }

  /**
   * Sends NETCOMMCONFIGITEM_ENDCONFIG and is intended to be paired as a
   * closing-end command for beginNetCommConfigSession();
   *
   * @throws R3CommandsException
   * @throws CommunicationException
   * @throws AbortedException
   */
  private void endNetCommConfigSession() throws R3CommandsException, CommunicationException, AbortedException {

    // Any R3CommandsException is rethrown as Unable to close tunnel with the original response
    // type.
    CommandNetCommConfig netCommEndConfig = new CommandNetCommConfig();
    netCommEndConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(
        NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));

    try {
      ResponseCommand response = executeAndGetLastResponse(netCommEndConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
      validateResponseForEarlyAckBeforeOkResponse(response, "Unable to close tunnel", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
    } catch (R3CommandsException ex) {
      throw new R3CommandsException("Unable to close tunnel", ex.getResponseType());
    }
  }

  /**
   * This method closes an already Open R3 NetComm Tunnel by toggling RTS.
   *
   * @param mode
   * @throws CommunicationException
   * @throws AbortedException
   */
  private void netCommConfigCloseTunnel(int mode) throws CommunicationException, AbortedException {
    // The RTS bits are masked out of the mode: RTS low needs one toggle, RTS toggle needs 17, and
    // any other value keeps the initial 1. Each toggle drives RTS false then true with 50 after
    // each, so 17 toggles take about 1700 before the final 5000 wait.
    int repeat = 1, finalMode;

    finalMode = (mode & NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_MASK.value());

    // each repeat toggles RTS from low to high
    if (NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value() == finalMode) {
      repeat = 1;
    } else if (NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() == finalMode) {
      repeat = 17;
    }

    for (int i = 0; i < repeat; i++) {
      communicationHandler.setRTS(false);
      initializationDelay(50);
      communicationHandler.setRTS(true);
      initializationDelay(50);
    }

    initializationDelay(5000);
  }

  /**
   * Prepends the padding character one at a time until the string reaches the given length.
   * Examples: 21 with length 4 gives 0021; 201 gives 0201; an empty string gives 0000; 21sdfs is
   * already longer and comes back unchanged; null returns null.
   */
  private static String leftPad(String str, int length, char padding)
  {
      if (str == null) {
          return null;
      }
      final int pads = length - str.length();
      if (pads > 0)
      {
          if (length > 0 ) {
            for (int i = 0; i < pads; i++) {
                str = String.valueOf(padding) + str;
            }
          }
      }
      return str;
  }

  public static void main1(String[] args)
  {
      // Prints the four leftPad cases: 0021, 21sdfs, 0201 and 0000.
      System.out.println(leftPad("21", 4, '0'));
      System.out.println(leftPad("21sdfs", 4, '0'));
      System.out.println(leftPad("201", 4, '0'));
      System.out.println(leftPad("", 4, '0'));
  }

  /**
   * Scans the reply for a packet start marker and accepts the first framed packet whose byte at
   * offset 6 is 0x01. A candidate needs at least seven bytes from the marker, a length byte at
   * offset 3 that stays inside the buffer, and a byte at that length offset that sums with it to
   * 255. Example: length 10 at offset 3 and 245 at offset 10 form a packet.
   */
  private boolean isHostCommunicating(byte[] hostReply) {
    boolean bRet = false;
    int length1 = 0;
    int length2 = 0;

    for (int index = 0; index < hostReply.length; index++) {
        if (hostReply[index] == Packet.SIGIL && index + 6 < hostReply.length
                && index + (((int) hostReply[index + 3]) & 0xFF) < hostReply.length) {
           // sanity check.. does end match front?
           length1 = ((int) hostReply[index + 3]) & 0xFF;
           length2 = ((int) hostReply[index + length1]) & 0xFF;
           // if they match, this is a packet: check it, then skip over it
           if ((length1 + length2) == 255) {
              // it is only the data reply we are interested in
              if (hostReply[index+6] == (byte)0x01) {
                bRet = true;
                break;
              }
              // A valid packet that is not the data reply is skipped as a whole; together with the
              // loop increment the scan resumes just past its closing length byte.
              index+= length1;
           }
        }
    }
    return bRet;
  }

  /**
   * This function builds a UPSTREAMCOMMAND_CONNECTCOMMUSER command.
   *
   * @return the command bytes, or null if the command could not be built
   */
  private byte[] createUpstreamConnectCommand(byte[] externalSerialNumber) {
    // The serial number travels as the only data field of a connect command; a build failure is
    // logged and turned into null, which verifyHost treats as nothing to send.
    List<UpstreamDataField> dataFields = new ArrayList<UpstreamDataField>();
    dataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_SERIALNUMBER, externalSerialNumber));

    Command command = new ResponseCommandTypeHasdata(UpstreamCommand.UPSTREAMCOMMAND_CONNECTCOMMUSER, dataFields, -1);

    try {
        return buildCommandBytes(command);
    } catch (R3CommandsException e) {
      LOGGER.error("Unable to form the UPSTREAMCOMMAND_CONNECTCOMMUSER command", e);
      return null;
    }
  }


  /**
   * Frames data for the tunnel as three header bytes, ESC, Z and 0, then the payload length as
   * four left-padded decimal digits, then the payload, so the output is 7 bytes longer than the
   * input. Example: a 23-byte command gives header, 0023, then the 23 bytes.
   */
  private byte[] convertDataForGainspanTransmission(byte[] data) {
    int index = 0;
    byte[] dataOut = new byte[7 + data.length];

    // ESC 'Z' '0' header
    dataOut[index++] = ESC;
    dataOut[index++] = (byte) 'Z';
    dataOut[index++] = (byte) '0';

    byte[] packet = new byte[4];
    // write out the length:
    String str = Integer.toString(data.length);
    // make the length of 4 bytes 0 padded on the left
    str = StringUtils.leftPad(str, 4, '0');
    // The length digits are ASCII, so getBytes yields one byte per digit regardless of the default
    // charset.
    packet = str.getBytes();
    // copy the length data to the final output buffer
    for (int i = 0; i < 4; i++) {
      dataOut[index++] = packet[i];
    }

    // take the payload and move it over to the destination
    for (int i = 0; i < data.length; i++) {
      // index is 7 here, after the header and length digits, so the payload starts at offset 7.
      dataOut[index + i] = data[i];
    }

    return dataOut;
  }

  /**
   * Opens the NetComm tunnel to the radio and, in run mode, waits for the radio to answer
   * an AT command with OK unless bypassAtResponse is set.
   *
   * @param netcommOpenTunnelMode
   * @throws R3CommandsException
   * @throws AbortedException
   * @throws CommunicationException
   */
  private void openTunnelConnection(int netcommOpenTunnelMode,
      NetcommDeviceSpecific_GS gainSpanMode, boolean bypassAtResponse) throws R3CommandsException, AbortedException, CommunicationException {

    // Asks the controller to open the tunnel with the given mode, then requires the radio's
    // welcome text console loop mode in the reply. After a 7000 wait, run mode without bypass
    // polls the radio with at until it answers OK.
    LOGGER.info("Opening radio tunnel connection");

   CommandNetCommConfig netCommDeviceGenericTunnelMode = new CommandNetCommConfig();
   // The open request is one DEVICEGENERIC item holding two values, the OPENTUNNEL ordinal
   // followed by the mode flags.
   netCommDeviceGenericTunnelMode.addNetcommConfigParameterValue(new NetcommConfigParameterValueByteArray(
       NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,
       NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_OPENTUNNEL.ordinal(),
       netcommOpenTunnelMode));

   String lastResponseTM = "";
   try {
     lastResponseTM = executeAndGetResponseAsString(netCommDeviceGenericTunnelMode, 20);
   } catch (R3CommandsException ex) {
     throw new R3CommandsException("The Radio did not enter Tunnel Mode.  ", ex.getResponseType());
   }

   // Without the welcome text the method throws even though the controller accepted the request,
   // and no close is attempted here.
   if (lastResponseTM.contains("console loop mode")) {
     initializationDelay(7000);
     // Program mode returns right after the wait, with no AT check.
     if (gainSpanMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
       if (bypassAtResponse) {
         return;
       }
       int retryCount = 0;
       // poll the radio until it answers the AT command with OK
       while (true) {
         writeTerminal("at\r");
         lastResponseTM = readTerminal(2);
         if (lastResponseTM.indexOf("OK") != -1) {
           break;
         }
         // The counter is incremented before the test, so the radio gets eleven at commands with a
         // 1000 wait after each of the first ten before the method throws.
         if (++retryCount > 10) {
           throw new R3CommandsException (
               "Network Device: Never saw an 'OK' response for the AT+command",
               ResponseType.RESPONSETYPE_ERROR);
         }
         initializationDelay(1000);
       }
     }
   } else {
     throw new R3CommandsException(
         "Network Device: Did NOT see the Tunnel welcome message. ",
         ResponseType.RESPONSETYPE_ERROR);
   }
  }

  /**
   * Collects the active profile settings, MAC address, network status and versions from the radio
   * and formats them as text. The tunnel is opened before the try, so a failure while opening it
   * propagates without the close sequence in the finally.
   */
  private String getGainspainNetworkDeviceInfo(ConfigurationStatusObserver observer)
          throws R3CommandsException, CommunicationException, AbortedException {
    String msg = "";
    beginSession();
    beginNetCommConfigSession();
    // make a connection to the Gainspan...
    int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
        | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
    openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);

    boolean isTunnelClosedRequired = true;
    try {
      notifyStatus("Establishing Network Connection...", observer);
      DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss");
      String currentDateTime = dateFormat.format(new Date()); // Find todays date

      // Set the local clock in the gainspan.
      writeTerminal("at+settime=" + currentDateTime + "\r\n");
      initializationDelay(100);
      // Set the gainspan to autostart and to start trying to connect immediately.
      writeTerminal("at+ncmauto=0,1,1,1\r\n");

      // Wait for the connection to be established.
      int retryCount = LctConfiguration.getNstatCommandRetries();
      String lastResponseTM = "";
      // Unlike verifyHost, the result of this wait is not recorded; at&v is sent whether or not
      // the radio reported a connection.
      while (retryCount-- > 0 ) {
         writeTerminal("at+nstat=?\r");
         lastResponseTM = readTerminal(CommunicationSettings.INSTANCE.getNstatCommandTimeOut());
         if ((lastResponseTM.indexOf("OK") != -1) && (!lastResponseTM.contains("NOT CONNECTED"))) {
            initializationDelay(5000);
            break;
         }
         initializationDelay(1000);
      }

      notifyStatus("Retrieving Network Information...", observer);
      /**
       * Get Device Information:
       * LIST THE ACTIVE/STORED (1 and 2) PROFILES IN HUMAN-READABLE FORM.
       */
      lastResponseTM = writeAndReadTerminal("at&v" + "\r\n");
      if (lastResponseTM.indexOf("OK") != -1) {
        GainSpainNetConfigData data = getData(GainSpain.ProfileSelect.ACTIVE, lastResponseTM);
        data.setMacAddress(getMacAdress());

        StringBuilder miscellaneous = new StringBuilder("-- Network Status --\n");
        miscellaneous.append(getNetWorkStatus());
        miscellaneous.append("\n-- Device Status --\n");
        miscellaneous.append(getHardwareAndSoftwareVersion());
        data.setMiscellaneous(miscellaneous.toString());
        msg = formatDeviceDataFromGainspan(data);
      } else {
        throw new R3CommandsException ("Connected to Radio but did not acknowledged the AT&V command",
            ResponseType.RESPONSETYPE_ERROR);
      }
    } catch (CommunicationException e){
      isTunnelClosedRequired = false;
    } finally {
      if (isTunnelClosedRequired) {
        netCommConfigCloseTunnel(mode);
        initializationDelay(500);
        try {
          beginSession();
        } catch (R3CommandsException e) {
          throw new R3CommandsException ("Unable to re-establish the Hanshake command.\nThe tunnel may still be open",
              e.getResponseType());
        }
        endNetCommConfigSession();
      }
    }
    return msg;
  }

  /**
   * The trimmed response text of at+nmac=? is stored as the MAC address without further parsing.
   */
  private String getMacAdress() throws R3CommandsException, CommunicationException, AbortedException {
      return getATCommandResponse("at+nmac=?");
  }

  private String getNetWorkStatus() throws R3CommandsException, CommunicationException, AbortedException {
      return getATCommandResponse("at+nstat=?");
  }

  /**
   * ati1 and ati2 responses are joined; if they mention GS1500, the whole text is replaced by a
   * fixed product label before the at+ver=? output is appended.
   */
  private String getHardwareAndSoftwareVersion() throws R3CommandsException, CommunicationException, AbortedException {
    String information = "";
    String swVersion = "";
    information = getATCommandResponse("ati1");
    information = information + getATCommandResponse("ati2");
    swVersion = getATCommandResponse("at+ver=?");
    if (information.contains("GS1500")) {
      information = "Wireless BGN v.15";
    }
    return information + "\n\nVersion:\n" + swVersion;
  }

  /**
   * Sends the command with CRLF and returns the response lines before the first line containing
   * OK, leaving out lines that contain the command text. Example: ati1, ABC, OK gives ABC followed
   * by a newline. Because carriage returns become newlines, a CRLF pair leaves an empty line, and
   * each empty line adds a bare newline to the result. An empty response throws.
   */
  private String getATCommandResponse(String atCommand) throws R3CommandsException, CommunicationException, AbortedException {
    String finalResult = "";
    String lastResponseTM = writeAndReadTerminal(atCommand + "\r\n");
    LOGGER.debug("Sending at command from {}", atCommand + "\r\n");
    LOGGER.debug("Receieving at command response {}", lastResponseTM);
    if (lastResponseTM.isEmpty()) {
      throw new R3CommandsException ("Failed to execute command " + atCommand,
          ResponseType.RESPONSETYPE_ERROR);
    }
    String newResponse = lastResponseTM.replace('\r', '\n');
    String[] result = newResponse.split("\n");
    for (String str : result) {
      // Any line containing OK ends the collection, including a data line that merely contains
      // those two letters.
      if (str.contains("OK")) {
        break;
      } else if (!str.contains(atCommand)) {
          finalResult = finalResult.concat(str.concat("\n"));
      }
    }
    return finalResult;
  }

  /**
   * Flattens the at&v text into one space-separated line, protects spaces inside quoted values,
   * splits into tokens and walks them, recording command, config and interface tokens only while
   * inside the requested profile section.
   */
  private GainSpainNetConfigData getData(GainSpain.ProfileSelect type, String data) {
    GainSpain configData = new GainSpain();
    data = data.replace("\n", " ");
    data = data.replace("\t", " ");
    String tempx = data.trim();
    String trimmedLine = tempx.replaceAll("\\s+", " ");
    // Spaces inside quotes become a marker first, so that a quoted value such as an SSID with
    // spaces survives the split as one token; restoreSpaces turns the marker back into spaces in
    // each token.
    trimmedLine = replaceSpaceInQuotes(trimmedLine);
    String[] instrLine = restoreSpaces(trimmedLine.split(" "));
    boolean recordProfile = false;
    for (int i = 0; i < instrLine.length; i++) {
      int returnType = findValue(instrLine[i]);
      /* value: 4 = ACTIVE */
      if (returnType == 4) {
        if (recordProfile) {
          recordProfile = false;
        }
        if (GainSpain.ProfileSelect.ACTIVE.equals(type)) {
          recordProfile = true;
        }
      }
      /* value: 5 = Stored */
      if (returnType == 5) {
        if (recordProfile) {
          recordProfile = false;
        }
        i = i + 2;
        int typeStore = Integer.parseInt(instrLine[i]);
        if ((GainSpain.ProfileSelect.STORED1.equals(type)) && (typeStore == 0)) {
          recordProfile = true;
        }
        if ((GainSpain.ProfileSelect.STORED2.equals(type)) && (typeStore == 1)) {
          recordProfile = true;
        }
      }
      /* sub processing for command, config and interface types */
      if (recordProfile) {
        // Cases 0, 1 and 2 come only from the findValue call in this same pass, which has just
        // filled input with that token's name and value.
        switch (returnType) {
          /* value: 0 command: selected values record for processing */
          case 0:
            getCommandValue(input.getCommandValueName(), input.getCommandValue(), configData);
            break;

          /* value: 1 config: selected values record for processing */
          case 1:
            getConfigValue(input.getCommandValueName(), input.getCommandValue(), configData);
            break;

          /* value: 2 interface: selected values record for processing */
          case 2:
            getInterfaceValue(input.getCommandValueName(), input.getCommandValue(), configData);
            break;
          default:
             break;
        }
      }
    }

    return getGainSpainNetConfigData(configData);
  }

  /**
   * Copies only the fields the formatted report needs; the operating channel number is converted
   * with intToEnum.
   */
  private GainSpainNetConfigData getGainSpainNetConfigData(GainSpain configData) {
    GainSpainNetConfigData netConfigData = new GainSpainNetConfigData();
    netConfigData.setSsid(configData.getSsid());
    netConfigData.setBssid(configData.getBssid());
    netConfigData.setDhcpMode(configData.isDhcp_enabled());
    netConfigData.setDeviceIpAddress(configData.getStatic_source_ip());
    netConfigData.setDeviceGateway(configData.getStatic_gateway());
    netConfigData.setDeviceMask(configData.getStatic_net_mask());
    netConfigData.setRemoteServerIp(configData.getNetwork_dest_ip());
    netConfigData.setRemoteServerPort(configData.getNetwork_dest_port());
    netConfigData.setAccessPointChannel(NetcommAccessPointChannel.intToEnum(configData.getOperating_channel()));
    netConfigData.setDnsServer1(configData.getDns1address());
    netConfigData.setDnsServer2(configData.getDns2address());

    return netConfigData;
  }

  /**
   * Classifies a token of the AT&V output: 4 = ACTIVE, 5 = STORED, 7 = PROFILE,
   * 0 = command, 1 = config, 2 = interface, -1 = malformed command.
   */
  private int findValue(String inputValue) {
    // Order matters. A token starting with + returns 0, or -1 without =; for example +NSET=a,b,c
    // gives name +NSET and value a,b,c. A token starting with & returns 1 with a two-character
    // name, so &K0 gives &K and 0. Everything else returns 2: =x gives an empty name, S0=5 gives
    // S0 and 5, and E1 gives E and 1. Header words return 4, 5 or 7 without touching input.
    int sindex = 0;
    int eindex = 0;

    if ("ACTIVE".equalsIgnoreCase(inputValue)) {
      return 4;
    }

    if ("STORED".equalsIgnoreCase(inputValue)) {
      return 5;
    }

    if ("PROFILE".equalsIgnoreCase(inputValue)) {
      return 7;
    }

    // string index ? for '+'
    sindex = inputValue.indexOf("+");
    if (sindex == 0) {
      // string index ? for '='
      eindex = inputValue.indexOf("=");
      if (eindex < 0) {
        return -1;
      }
      input = new InputCommandStruct();
      // from 0 index to = char index
      input.setCommandValueName(inputValue.substring(0, eindex));
      // from next char after '=' to end of string
      input.setCommandValue(inputValue.substring(eindex + 1));
      return 0;
    }

    // string index ? for '&', config mode
    sindex = inputValue.indexOf("&");
    if (sindex == 0) {
      input = new InputCommandStruct();
      input.setCommandValueName(inputValue.substring(0, 2));
      input.setCommandValue(inputValue.substring(2));
      return 1;
    }

    // string index ? for '=', if the 1st string index equals to 0, interface mode
    sindex = inputValue.indexOf("=");
    if (sindex == 0) {
      input = new InputCommandStruct();
      input.setCommandValueName(inputValue.substring(0, sindex));
      input.setCommandValue(inputValue.substring(sindex + 1));
      return 2;
    }

    /* Interface mode with a two-character name before '=' */
    if (sindex == 2) {
      input = new InputCommandStruct();
      input.setCommandValueName(inputValue.substring(0, sindex));
      input.setCommandValue(inputValue.substring(sindex + 1));
      return 2;
    }

    /* Interface mode, the command name set to the first character */
    input = new InputCommandStruct();
    input.setCommandValueName(inputValue.substring(0, 1));
    input.setCommandValue(inputValue.substring(1));
    return 2;

  }

    private void getConfigValue(String key, String value, GainSpain gainSpain)
    {
        // &Y returns right after setting the profile; &K and &R are both checked, each setting its
        // own flow-control flag.
        if (key.indexOf("&Y") != -1)
        {
            gainSpain.setProfile(Integer.parseInt(value));
            LOGGER.trace("String Y profile {0}\n" + gainSpain.getProfile());
            return;
        }
        if (key.indexOf("&K") != -1)
        {
            boolean softFlowControl = Boolean.parseBoolean(value);
            gainSpain.setSoftFlowControl(softFlowControl);
            LOGGER.trace("String K softflow {0}\n", softFlowControl);
        }
        if (key.indexOf("&R") != -1)
        {
            boolean hardFlowControl = Boolean.parseBoolean(value);
            gainSpain.setHardFlowControl(hardFlowControl);
            LOGGER.trace("String R hardflow {0}\n", hardFlowControl);
        }

    }

    /**
     * Single-letter keys C, E, V and B set one field each; a key containing S and longer than one
     * character picks its field by the second character, so S0 sets the connect timeout, S1 the
     * auto-associate timeout and any other S key nothing.
     */
    private void getInterfaceValue(String key, String value, GainSpain gainSpain)
    {

        if ((key.indexOf("C") != -1) && (key.length() == 1))
        {
            boolean autoConnect = Boolean.parseBoolean(value);
            gainSpain.setAutoConnect(autoConnect);
            LOGGER.trace("String C autoconnect {0} \n", autoConnect);
        }
        if ((key.indexOf("E") != -1) && (key.length() == 1))
        {
            boolean echo = Boolean.parseBoolean(value);
            gainSpain.setEcho(echo);
            LOGGER.trace("String E echo {0} \n", echo);
        }
        if ((key.indexOf("V") != -1) && (key.length() == 1))
        {
            char currentProfile = value.charAt(0);
            gainSpain.setCurrentProfile(currentProfile);
            LOGGER.trace("String V current profile {0} \n", currentProfile);
        }
        if ((key.indexOf("S") != -1) && (key.length() > 1))
        {
            switch (key.charAt(1))
            {
                case '0':
                    int networkConnectTimeout = Integer.parseInt(value);
                    gainSpain.setNetworkConnectTimeout(networkConnectTimeout);
                    break;
                case '1':
                    int autoAssociateTimeout = Integer.parseInt(value);
                    gainSpain.setAutoAssociateTimeout(autoAssociateTimeout);
                default:
                    break;
            }
        }
        // Trace for value =9600,8,N,1: the first comma is at 5, so characters 1 to 4 give baud
        // 9600 and hold becomes 8,N,1; the next comma gives data bits 8 and hold N,1; parity takes
        // the first character N and hold becomes 1; stop bits come from the rest. Any part without
        // its comma is left unset, and a non-numeric remainder throws NumberFormatException.
        if ((key.indexOf("B") != -1) && (key.length() == 1))
        {
            String hold = "";
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                String btest = value.substring(1, xindex);
                xindex += 1;
                hold = value.substring(xindex);
                int baudRate = Integer.parseInt(btest);
                gainSpain.setBaudRate(baudRate);
                LOGGER.trace(" baud {0} ", baudRate);
            }
            int yindex = hold.indexOf(",");
            if (yindex >= 0)
            {
                String btest = hold.substring(0, yindex);
                int databits = Integer.parseInt(btest);
                gainSpain.setDatabits(databits);
                yindex += 1;
                hold = hold.substring(yindex);
                LOGGER.trace(" databits {0} ", databits);
            }

            int zindex = hold.indexOf(",");
            if (zindex >= 0)
            {
                char parity = hold.charAt(0);
                zindex += 1;
                hold = hold.substring(zindex);
                gainSpain.setParity(parity);
                LOGGER.trace(" parity {0} ", parity);
            }
            int stopbits = Integer.parseInt(hold);
            gainSpain.setStopbits(stopbits);
            LOGGER.trace(" stopbits {0} \n", stopbits);

        }
    }

    /**
     * Each recognised command name fills fields from a comma-separated value, left to right; a
     * missing comma leaves the later fields unset.
     */
    private void getCommandValue(String command, String value, GainSpain gainSpain)
    {

        String temp = "";
        String tempa = "";
        // +NSET holds source address, mask and gateway; the gateway is stored only when the
        // remaining text is longer than one character.
        if (command.indexOf("+NSET") != -1)
        {
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                String static_source_ip = value.substring(0, xindex);
                gainSpain.setStatic_source_ip(static_source_ip);
                temp = value.substring(xindex + 1);
                LOGGER.trace("String nset source {0} ", static_source_ip);
            }

            xindex = temp.indexOf(",");
            if (xindex >= 0)
            {
                String static_net_mask = temp.substring(0, xindex);
                gainSpain.setStatic_net_mask(static_net_mask);
                tempa = temp.substring(xindex + 1);
                LOGGER.trace("  net mask {0} ", static_net_mask);
            }
            if (tempa.length() > 1)
            {
                String static_gateway = tempa;
                gainSpain.setStatic_gateway(static_gateway);
                LOGGER.trace(" gateway {0} \n", static_gateway);
            }
        }
        // +NAUTO holds network type, protocol, destination address and port; the type and protocol
        // numbers go through the enums' intToEnum, and the port must be numeric or
        // NumberFormatException is thrown.
        if (command.indexOf("+NAUTO") != -1)
        {
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                String xx = value.substring(0, xindex);
                GainSpain.ClientServer network_type = GainSpain.ClientServer.intToEnum(Integer.parseInt(xx));
                gainSpain.setNetwork_type(network_type);
                temp = value.substring(xindex + 1);
                LOGGER.trace("nauto network type {0} ", xx);
            }

            xindex = temp.indexOf(",");
            if (xindex >= 0)
            {
                String yy = temp.substring(0, xindex);
                GainSpain.TransportType network_protocol = GainSpain.TransportType.intToEnum(Integer.parseInt(yy));
                gainSpain.setNetwork_protocol(network_protocol);
                tempa = temp.substring(xindex + 1);
                LOGGER.trace(" protocol  {0} ", yy);
            }

            xindex = tempa.indexOf(",");
            if (xindex >= 0)
            {
                String yy = tempa.substring(0, xindex);
                String network_dest_ip = yy;
                gainSpain.setNetwork_dest_ip(network_dest_ip);
                tempa = tempa.substring(xindex + 1);
                LOGGER.trace(" dest ip  {0} ", yy);
            }
            if (tempa.length() > 0)
            {
                String zz = tempa;
                int network_dest_port = Integer.parseInt(zz);
                gainSpain.setNetwork_dest_port(network_dest_port);
                LOGGER.trace(" dest port {0} \n", zz);
            }

        }
        // +WAUTO holds mode, SSID, BSSID and channel; an empty quoted pair in the SSID is removed,
        // so "" becomes an empty SSID.
        if (command.indexOf("+WAUTO") != -1)
        {
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                String xx = value.substring(0, xindex);

                GainSpain.AuthMode mode = GainSpain.AuthMode.intToEnum(Integer.parseInt(xx));
                gainSpain.setMode(mode);
                temp = value.substring(xindex + 1);
                LOGGER.trace("nauto network mode {0} ", xx);
            }

            xindex = temp.indexOf(",");
            if (xindex >= 0)
            {
                String yy = temp.substring(0, xindex);
                yy = yy.replace("\"\"", "");
                String ssid = yy;
                gainSpain.setSsid(ssid);
                tempa = temp.substring(xindex + 1);
                LOGGER.trace(" ssid  {0} ", yy);
            }

            xindex = tempa.indexOf(",");
            if (xindex >= 0)
            {
                String yy = tempa.substring(0, xindex);
                String bssid = yy;
                gainSpain.setBssid(bssid);
                tempa = tempa.substring(xindex + 1);
                LOGGER.trace(" bbsid  {0} ", yy);
            }
            if (tempa.length() > 0)
            {
                String zz = tempa;
                int operating_channel = Integer.parseInt(zz);
                gainSpain.setOperating_channel(operating_channel);
                LOGGER.trace(" channel {0} \n", zz);
            }

        }
        // The first character decides DHCP: 1 turns it on and anything else leaves it off; text
        // after the first comma is the DHCP host name. An empty value throws
        // StringIndexOutOfBoundsException at charAt(0).
        if (command.indexOf("+NDHCP") != -1)
        {
            boolean dhcp_enabled = false;
            if (value.charAt(0) == '0')
            {
                dhcp_enabled = false;
            }
            if (value.charAt(0) == '1')
            {
                dhcp_enabled = true;
            }
            gainSpain.setDhcp_enabled(dhcp_enabled);

            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                xindex += 1;
                String dhcp_hostname = value.substring(xindex);
                gainSpain.setDhcp_hostname(dhcp_hostname);
                LOGGER.trace("String dhcp hostname {0} ", dhcp_hostname);
            }

        }
        // Text before the first comma is the DNS address and the rest is its URL; without a comma
        // the whole value is the address and no URL is set.
        if (command.indexOf("+DNS1") != -1)
        {
            String dns1address = "";
            String dns1url = "";
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                dns1address = value.substring(0, xindex);
                xindex += 1;
                dns1url = value.substring(xindex);
                gainSpain.setDns1address(dns1address);
                gainSpain.setDns1url(dns1url);

                LOGGER.trace("String dns1 hostname {0} {1} ", dns1address, dns1url);
            }
            else
            {
                dns1address = value;
                gainSpain.setDns1address(dns1address);
            }

        }
        if (command.indexOf("+DNS2") != -1)
        {
            String dns2address = "";
            String dns2url = "";
            int xindex = value.indexOf(",");
            if (xindex >= 0)
            {
                dns2address = value.substring(0, xindex);
                xindex += 1;
                dns2url = value.substring(xindex);
                gainSpain.setDns2address(dns2address);
                gainSpain.setDns2url(dns2url);

                LOGGER.trace("String dns2 hostname {0} {1} ", dns2address, dns2url);
            }
            else
            {
                dns2address = value;
                gainSpain.setDns2address(dns2address);
            }

        }
        // An empty quoted pair is removed from the passphrase, as for the SSID.
        if (command.indexOf("+WWPA") != -1)
        {

            value = value.replace("\"\"", "");
            String passphrase = value;
            gainSpain.setPassphrase(passphrase);
        }

    }

    /**
     * For each pair of quotes, replaces spaces from the opening quote up to just before the
     * closing quote with the char 240 marker, then continues after the closing quote. An unmatched
     * final quote ends the scan and its spaces stay as they are. Example: a "b c" d keeps both
     * outer spaces and marks only the one between b and c.
     */
    private String replaceSpaceInQuotes(String inputData)
    {
        int startPos = -1;
        int endPos = -1;
        int beginSearchIndex = 0;
        boolean isThereQuotesLeftToAnalyze = true;

        char workingArray[] = inputData.toCharArray();
        char SPECIAL_CHAR = (char) 240;
        do
        {
            if ((startPos = inputData.indexOf('"', beginSearchIndex)) >= 0)
            {
                if ((endPos = inputData.indexOf('"', startPos + 1)) >= 0)
                {
                    for (int x = startPos; x < (startPos + (endPos - startPos)); x++)
                    {
                        if (workingArray[x] == ' ')
                        {
                            workingArray[x] = SPECIAL_CHAR;
                        }
                    }

                    beginSearchIndex = endPos + 1;
                }
                else
                {
                    isThereQuotesLeftToAnalyze = false;
                }
            }
            else
            {
                isThereQuotesLeftToAnalyze = false;
            }
        }
        while (isThereQuotesLeftToAnalyze);
        return new String(workingArray);
    }

    /**
     * Turns every char 240 marker back into a space in each token; a char 240 already present in
     * the response would also come back as a space.
     */
    private String[] restoreSpaces(String[] inputData)
    {
        char SPECIAL_CHAR = (char) 240;

        String finalArray[] = new String[inputData.length];
        int arrayIndex = 0;

        for (String str : inputData)
        {
            char workingArray[] = str.toCharArray();
            for (int x = 0; x < workingArray.length; x++)
            {
                if (workingArray[x] == SPECIAL_CHAR)
                {
                    workingArray[x] = ' ';
                }
            }
            finalArray[arrayIndex++] = new String(workingArray);
        }
        return finalArray;
    }

    /**
     * Static address and DNS lines appear only when DHCP is off; the current status block from
     * getGainspainNetworkDeviceInfo is appended last.
     */
    private String formatDeviceDataFromGainspan(GainSpainNetConfigData data)
    {
        StringBuilder dataOut = new StringBuilder();
        dataOut.append("-- Settings --\n");
        dataOut.append("SSID:\t\t\t").append(data.getSsid()).append("\n");
        dataOut.append("BSID:\t\t\t").append(data.getBssid()).append("\n");
        dataOut.append("\n");
        dataOut.append("DHCP Status:\t\t").append(data.isDhcpMode() ? "On" : "Off");
        dataOut.append("\n\n");
        if (!data.isDhcpMode())
        {
            dataOut.append("-- Static Information --\n");
            dataOut.append("IPAddress Address:\t\t").append(data.getDeviceIpAddress()).append("\n");
            dataOut.append("SubnetMask:\t\t").append(data.getDeviceMask()).append("\n");
            dataOut.append("Default Gateway:\t\t").append(data.getDeviceGateway()).append("\n");
            dataOut.append("Primary DNS:\t\t").append(data.getDnsServer1()).append("\n");
            dataOut.append("Secondary DNS:\t\t").append(data.getDnsServer2()).append("\n");
            dataOut.append("\n");
        }

        dataOut.append("-- Remote Server --\n");
        dataOut.append("Host IP Address:\t\t").append(data.getRemoteServerIp()).append("\n");
        dataOut.append("Host Port:\t\t\t").append(data.getRemoteServerPort()).append("\n");
        dataOut.append("\n");

        dataOut.append("************ Current Status ************\n\n");
        dataOut.append(data.getMiscellaneous());
        return dataOut.toString();
    }

    /**
     * Exact double comparisons map listed Mbps values to rate numbers; for example 1 gives 1, 2
     * gives 4, 9 gives 19 and 54 gives 108. Any value not listed, such as 7, returns 0, the same
     * as a request of 0.
     */
    private int getWirelessRate(double requestedWirelessRate)
    {
        int rate = 0;
        if (requestedWirelessRate == 0)
        {
            rate = 0;
        }
        else if (requestedWirelessRate == 1)
        {
            rate = 1;
        }
        else if (requestedWirelessRate == 2)
        {
            rate = 4;
        }
        else if (requestedWirelessRate == 5.5)
        {
            rate = 11;
        }
        else if (requestedWirelessRate == 6)
        {
            rate = 12;
        }
        else if (requestedWirelessRate == 9)
        {
            rate = 19;
        }
        else if (requestedWirelessRate == 11)
        {
            rate = 22;
        }
        else if (requestedWirelessRate == 12)
        {
            rate = 24;
        }
        else if (requestedWirelessRate == 18)
        {
            rate = 36;
        }
        else if (requestedWirelessRate == 24)
        {
            rate = 48;
        }
        else if (requestedWirelessRate == 36)
        {
            rate = 72;
        }
        else if (requestedWirelessRate == 48)
        {
            rate = 96;
        }
        else if (requestedWirelessRate == 54)
        {
            rate = 108;
        }
        return rate;
    }

    /**
     * Sends at+wrate with the rate number; errors are only logged, so a failure here never stops
     * the caller.
     */
    private void setWirelessRate(int rate)
    {
        try
        {
            getATCommandResponse("at+wrate=" + rate);
        }
        catch (R3CommandsException | CommunicationException | AbortedException e)
        {
            LOGGER.error("Got exception while executing AT command method " + e);
        }
    }

    /**
     * Runs in its own session and tunnel after configureNetworkProfile has ended the NetComm
     * session. It applies AT-only settings, deletes the radio's stored certificates, configures
     * EAP, sends each certificate, optionally sets PHY mode and saves the profile. With no
     * certificates and no AT config it returns before any traffic.
     */
    private void downloadCertificates(List<Certificate> certificates, int wirelessRate,
            SecuritySettings securitySetting, Integer profileNumber, SecurityType securityType, String ssid, String key,
            boolean isAtConfigRequired, boolean isEnablePrfEapTls)
                    throws CommunicationException, AbortedException, R3CommandsException
    {

        if (certificates.isEmpty() && !isAtConfigRequired)
        {
            return;
        }

        beginSession();
        beginNetCommConfigSession();

        // Profile 1 must be selected over NetComm before the tunnel opens, so the later at&w saves
        // into the right profile.
        if (profileNumber == 1)
        {
            selectNetCommProfileToConfigure(profileNumber);
        }

        int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();

        boolean isTunnelClosedRequired = true;
        try
        {
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);
            if (isAtConfigRequired)
            {
                setSssidPassword(certificates, profileNumber, securityType, ssid, key);
            }

            // The three stored certificate slots are deleted first, each read with a 2000 wait, so
            // certificates from an earlier configuration cannot remain next to the new ones.
            if (!certificates.isEmpty())
            {
                writeTerminal("at+tcertdel=TLS_CA\r");
                readTerminal(2000);

                writeTerminal("at+tcertdel=TLS_CLIENT\r");
                readTerminal(2000);

                writeTerminal("at+tcertdel=TLS_KEY\r");
                readTerminal(2000);

                boolean doOnce = false;
                for (Certificate certificate : certificates)
                {
                    // Only the first entry configures EAP, using its auth codes, user and
                    // password; a response without OK throws and the finally closes the tunnel.
                    if (!doOnce)
                    {
                        doOnce = true;
                        // Setup the at+weapconf if any certificate exist for PEAP/PEAPv0/EAP-TTLS
                        if (certificate.peapWithCerts)
                        {
                            writeTerminal("at+weapconf=" + certificate.outerAuth + "," + certificate.innerAuth + ","
                                    + certificate.user + "," + certificate.password + ",1\r");
                        }
                        else // no certificates expected
                        {
                            writeTerminal("at+weapconf=" + certificate.outerAuth + "," + certificate.innerAuth + ","
                                    + certificate.user + "," + certificate.password + "\r");

                        }

                        String responseStr = readTerminal(2000);

                        if (!responseStr.contains("OK"))
                        {
                            throw new R3CommandsException("The AT+WEAPCONF command generated an Error",
                                    ResponseType.RESPONSETYPE_ERROR);
                        }
                    }

                    // Entries without decoded bytes, such as a PEAP CA entry without data, are
                    // skipped here; any other failed download throws with the certificate name and
                    // result.
                    if ((certificate.certData != null) && (certificate.certData.length > 0))
                    {
                        // Send the provided certificate
                        CertificateDowloadResult result = sendCertificate(certificate);
                        if (!CertificateDowloadResult.Successful.equals(result))
                        {
                            String errorMsg = "\nCertificate: " + certificate.certName + " -> " + result + "\n";
                            throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);
                        }
                    }
                }

                if (!certificates.isEmpty() && (certificates.get(0) != null))
                {
                    // PEAP entries carry outer code 25 and skip this step; the TLS and TTLS
                    // entries send at+weapconf=253 with the PRF flag.
                    if (certificates.get(0).outerAuth != 25)
                    {
                        setWeapConfForEapAuth(isEnablePrfEapTls);
                    }
                }
                setPhyModeIfApplicable(securitySetting);
            }

            // Saves the AT-side changes into the chosen stored profile; it runs for both the
            // certificate path and the AT-config-only path.
            saveSettingToProfile(profileNumber);

            // The profile listing is only logged; its content is not checked.
            String response = writeAndReadTerminal("at&v\r\n");
            LOGGER.info("Validate GS Radio Command");
            LOGGER.info(response);
        }
        catch (CommunicationException e)
        {
            // A CommunicationException is passed on to the caller; clearing the flag makes the
            // finally block skip the tunnel close, the handshake and the session end.
            isTunnelClosedRequired = false;
            throw e;
        }
        finally
        {
            if (isTunnelClosedRequired)
            {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);
                try
                {
                    beginSession();
                }
                catch (R3CommandsException e)
                {
                    String errorMsg = "Unable to re-establish the Hanshake command."
                            + "The tunnel may still be open";
                    throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);
                }
                endNetCommConfigSession();
            }
        }
    }

    /**
     * Outcomes of sendCertificate; the name of a non-successful value goes into the exception
     * message in downloadCertificates.
     */
    private enum CertificateDowloadResult
    {
        TimedOutOnPreStart, Successful, DidNotAcknowledgedPreStart, DidNotAcknowledgedCertificate,
        DidNotAcknowledgedEscapeSequence;
    }

	/**
	 * at&w saves the profile first; then at+wauto sets the SSID and each personal security type
	 * sets its key. The same rule as configureNetworkProfile applies: a 64-character key goes out
	 * as at+wpsk, any other length as at+wwpa followed by at+wpapsk with SSID and key. Enterprise
	 * and LEAP types send nothing here beyond the SSID, and downloadCertificates saves the profile
	 * again at the end.
	 */
	private void setSssidPassword(List<Certificate> certificates, Integer profileNumber, SecurityType securityType, String ssid, String key)
            throws R3CommandsException, CommunicationException, AbortedException {
        LOGGER.info("setting network config using AT commands");

        getATCommandResponse("at&w" + profileNumber);

        getATCommandResponse("at+wauto=0," + ssid);

        switch (securityType) {
            case WEP_64:
                getATCommandResponse("at+wwep1=" + key);
                break;
            case WEP_128:
                getATCommandResponse("at+wwep1=" + key);
                break;
            case WPA_2_TKIP:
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
            default:
                break;
        }
    }

	/**
	 * The PRF flag from the TLS or TTLS settings picks the second argument, 1 when enabled and 0
	 * otherwise.
	 */
	private void setWeapConfForEapAuth(boolean isEnablePrfEapTls) throws R3CommandsException, CommunicationException, AbortedException {
        if (isEnablePrfEapTls) {
            LOGGER.info("WeapConfForEapAuth : at+weapconf=253,1");
            getATCommandResponse("at+weapconf=253,1");
        } else {
            LOGGER.info("WeapConfForEapAuth : at+weapconf=253,0");
            getATCommandResponse("at+weapconf=253,0");
        }
    }
	
	/**
	 * Announces the certificate with its type ordinal and byte length, then sends a two-byte
	 * prefix and the raw bytes. Example: a client certificate of 1200 bytes sends
	 * at+weap=1,0,1200,0. Each phase waits with 3000: an empty reply or a reply without OK maps to
	 * the matching failure value.
	 */
	private CertificateDowloadResult sendCertificate(final Certificate certificate) throws CommunicationException, AbortedException {
        String fullCommand = certificate.type.ordinal() + ",0," + certificate.certData.length + ",0\r";
        writeTerminal("at+weap=" + fullCommand);

        String response = readTerminal(3000);
        if (response.isEmpty())
            return CertificateDowloadResult.TimedOutOnPreStart;
        if (!response.contains("OK"))
            return CertificateDowloadResult.DidNotAcknowledgedPreStart;

        writeTerminal(new byte[]{27, 87});
        writeTerminal(certificate.certData);

        response = readTerminal(3000);
        if (response.isEmpty())
            return CertificateDowloadResult.DidNotAcknowledgedEscapeSequence;
        else if (!response.contains("OK"))
            return CertificateDowloadResult.DidNotAcknowledgedCertificate;

        return CertificateDowloadResult.Successful;
    }

	
	/**
	 * Only OPEN and SHARED are mapped; any other key type leaves the result null.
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
	 * Sends the handshake and waits 100; an R3CommandsException becomes Failed to establish
	 * session with lock, keeping the response type but not the original message.
	 */
	private void beginSession() throws R3CommandsException, CommunicationException, AbortedException {
        try {
            sendHandshake();
            initializationDelay(100);
        } catch (R3CommandsException r3Ex) {
            throw new R3CommandsException("Failed to establish session with lock ", r3Ex.getResponseType());
        }
    }
	
	
	/**
	 * Sends each LEAP credential only when it is not empty; for any other security type both
	 * getters return empty strings and nothing is sent.
	 */
	private void pushLeapCredentials(NetworkSettings networkSettings) throws CommunicationException, R3CommandsException, AbortedException {
        String userName = getLeapUserName(networkSettings);
        if (!StringUtils.isEmpty(userName)) {
            setLeapUserName(userName);
        }

        String password = getLeapPassword(networkSettings);
        if (!StringUtils.isEmpty(password)) {
            setLeapPassword(password);
        }
    }
	
	/**
	 * Returns an empty string when Wi-Fi or security settings are missing or the type is not LEAP.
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
    
    private void notifyStatus(String status, ConfigurationStatusObserver observer) {
        if (observer != null) {
            observer.notifyStatus(status);
        }
    }
    
    /**
     * Static addressing needs address, gateway and subnet mask; DHCP needs none of them. The EAC
     * settings need an IP address even when a host name is set, and a port of 0 counts as missing.
     * Engineering settings, when present, also need an IP address, a non-zero port and a schedule
     * type other than NONE.
     */
    private void validateNetworkConfiguration(final NetworkSettings networkSettings) throws ValidationException {
        if ((networkSettings.getIpSettings() == null) || (networkSettings.getIpSettings().getDhcpType() == null)) {
            throw new ValidationException("Invalid network configuration: Lock IP Settings is not provided.");
        }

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

        if (networkSettings.getEacSettings().getPort() == 0) {
            throw new ValidationException("Invalid network configuration: Port is not provided.");
        }

        if (networkSettings.getWifiSettings().getSsid() == null) {
            throw new ValidationException("Invalid network configuration: SSID is not provided.");
        }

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
    
    /**
     * Only RUN and PROGRAM are supported; any other mode throws IllegalArgumentException.
     */
    private NetcommDeviceSpecific_GS translateProgramMode(GainspanTunnelModeSettings gainspanSettings) {
        NetcommDeviceSpecific_GS programMode = null;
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

    /**
     * Only 115200 and 9600 are supported; any other rate throws IllegalArgumentException.
     */
    private NetcommDeviceGeneric translateBaudRate(GainspanTunnelModeSettings gainspanSettings) {
        NetcommDeviceGeneric baudRate = null;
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
    
    /**
     * Widens an int progress step to the double that ProgressObserver takes.
     */
    private double getProgress(int progress) {
        return progress+0.0;
    }

    /**
     * Updates the GS1500 firmware in three phases: put the radio in program mode at 115200 and
     * open a program-mode tunnel; release the serial port and run the external tool steps in
     * firmawareUpgrade; then reopen the port, close the tunnel, end the session and switch the
     * radio to 115200 in run mode. The observer must not be null, since progress is reported
     * without a null check.
     */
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
            // A failed no-attach command is only logged, so the sequence continues.
            try {
                executeBeginModeNOAttachCommand();
            } catch (R3CommandsException e) {
                LOGGER.info("Unable to send no attach command");
            }

            // Power goes off first and comes back on last, so the program mode and baud rate are
            // set before the radio powers up.
            executeDeviceSpecficPowerDisableCommand();
            executeDeviceSpecificGSPgmModeCommand();
            executeDeviceSpecificBaudrate115200Command();
            executeDeviceSpecficPowerEnableCommand();
            int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value();
            observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 2.2);
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE, bypassATCommand);
            // The serial port is closed so the external tools can use it during the upgrade.
            communicationHandler.closePort();
            initializationDelay(500);

            // Upgrade the firmware
            Gainspan1500ReturnedError programErrorReturn = firmawareUpgrade(firmwareUpdateFiles, observer);
            GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();

            // On any tool error the port is reopened and the tunnel closed before throwing, so the
            // controller is not left tunnelling.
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
            beginSession();

            executeBeginModeAttachCommand();

            executeEndConfigCommand();

            // switchFrom9600To115200 opens the port again itself.
            communicationHandler.closePort();
            observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODES.getDescription(),
                    getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODES.ordinal()));
            initializationDelay(50);

            if (programErrorReturn == Gainspan1500ReturnedError.NOERRORS) {
                LOGGER.info(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.getDescription());
                observer.notifyProgress(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.getDescription(),
                        getProgress(RadioFirmwareUpgradeStatus.BAUDRATE_FROM_9600_TO_115_200.ordinal()));
                boolean reverse = false;
                switchFrom9600To115200(reverse, observer, null);
            }

        } finally {
            // Runs on every path, including after switchFrom9600To115200 has already closed the
            // port.
            communicationHandler.closePort();
        }
        observer.notifyProgress("Radio firmware upgrade done...", getProgress(RadioFirmwareUpgradeStatus.getNumberOfStatusConstant()));
        LOGGER.info("ProgramGainspan method functionality end.");
    }

	/**
	 * Updates the 2011 radio firmware: opens a program-mode tunnel at 115200 without flow control
	 * through openExternalTunnel, releases the serial port for the external tools, then reopens it
	 * and closes the tunnel through the public closeExternalTunnel, which also powers the radio
	 * down and resets it. Status text from those two calls is discarded by empty observers.
	 */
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
            gainspanSettings = new GainspanTunnelModeSettings();
            gainspanSettings.setBaudrate(Baudrate.BAUDRATE_115200);
            gainspanSettings.setBypassAtCommand(false);
            gainspanSettings.setFlowControl(false);
            gainspanSettings.setProgramMode(ProgramMode.PROGRAM);
            openExternalTunnel(gainspanSettings, new ConfigurationStatusObserver() {
                @Override
                public void notifyStatus(String status) {
                }
            });
            observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 2.2);
            communicationHandler.closePort();
            // Waits 1000 after releasing the port before the tools start.
            initializationDelay(1000);

            // Upgrade the firmware
            Gainspan2011ReturnedError programErrorReturn = gainspan2011Upgrade(gainspanFirmwareUpdateFile, observer);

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

	/**
	 * Platform path separator used to build the firmware file paths.
	 */
	private static final String SEPARATOR = File.separator;

	/**
	 *
	 * Ends NetCommand Configuration
	 *
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeEndConfigCommand() throws CommunicationException, AbortedException, R3CommandsException {

		beginSession();

		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add EndConfig to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("could not de-ATTACH radio", e);
		}

		 initializationDelay(50);
		LOGGER.info("NetCommand  :  {} ",NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG);
	}

	/**
	 * Executes the basic network command  NETCOMMBEGINMODE_NOATTACH
	 *
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeBeginModeNOAttachCommand() throws CommunicationException, AbortedException, R3CommandsException {

		// Begins a NetComm session without attaching; a failure is rethrown with the cause
		// attached.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add BeginMode to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG,NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Network Device : Failed to NoAttach command", e);
		}

		initializationDelay(50);
		LOGGER.info("NetCommand  :  {} ",NetcommBeginMode.NETCOMMBEGINMODE_NOATTACH);
	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecficPowerEnableCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		// Enables radio power, rethrows a failure with the cause attached and waits 50 before
		// logging.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add power enable to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERENABLE.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {

			throw new R3CommandsException("Could not Power ON the Radio", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERENABLE);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecficPowerDisableCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		// Disables radio power, rethrows a failure with the cause attached and waits 50 before
		// logging.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//Add power disable to command
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE.ordinal()));

		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {

			throw new R3CommandsException("Could not Power OFF the Radio", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_POWERDISABLE);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificBaudrate115200Command() throws CommunicationException, AbortedException,
			R3CommandsException {

		// Sets the controller side of the tunnel to 115200, rethrows a failure with the cause
		// attached and waits 50.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Baud Rate parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not Set Baud Rate : " + NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200, e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE115200);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificBaudrate9600Command() throws CommunicationException, AbortedException,
			R3CommandsException {

		// Sets the controller side of the tunnel to 9600, rethrows a failure with the cause
		// attached and waits 50.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Baud Rate parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICEGENERIC,NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not Set Baud Rate : " + NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600, e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ",NetcommDeviceGeneric.NETCOMMDEVICEGENERIC_BAUDRATE9600);

	}

	/**
	 * @throws CommunicationException
	 * @throws AbortedException
	 * @throws R3CommandsException
	 */
	private void executeDeviceSpecificGSPgmModeCommand() throws CommunicationException, AbortedException,
			R3CommandsException {

		// Puts the radio into program mode, rethrows a failure with the cause attached and waits
		// 50.
		CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();

		//add Gainspan specific program mode parameter
		netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
				NetcommConfigItem.NETCOMMCONFIGITEM_DEVICESPECIFIC,NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE.ordinal()));

		//Execute command
		try {
			executeNetConfigCommand(netConfigCommand);
		} catch (R3CommandsException e) {
			throw new R3CommandsException("Could not set PGM mode", e);
		}

		//give a delay
		initializationDelay(50);

		LOGGER.info("NetCommand  :  {} ", NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE);

	}

	/**
	 * Switches baudrates to 9600/115,200.
	 *
	 * @param reverse
	 * @param observer
	 * @param configurationObserver
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */

	public final void switchFrom9600To115200(Boolean reverse, ProgressObserver observer,  ConfigurationStatusObserver configurationObserver)
			throws R3CommandsException, CommunicationException, AbortedException {

		try {
			LOGGER.info("switchFrom9600To115200 method functionality start...");
			communicationHandler.openPort();

			GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();

			beginSession();
			// A failed attach is ignored here, because executeBeginModeAttachCommand swallows
			// R3CommandsException.
			executeBeginModeAttachCommand();

			beginSession();
			// The controller side is set to the radio's current rate, so this first tunnel can
			// talk to the radio.
			if (!reverse) {
				LOGGER.info(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600.getDescription());
				notifyRadioProgress(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.OPENING_SESSION_9600.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate9600Command();
			} else {
				LOGGER.info(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200.getDescription());
				notifyRadioProgress(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.OPENING_SESSION_115_200.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate115200Command();
			}
			boolean bypassAtResponse = false;
			int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                    | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value();
			LOGGER.info("switchFrom9600To115200 first tunnel execute start");
			// On an open failure the tunnel is closed with a single RTS toggle, since the mode is
			// RTS low, and the error is rethrown wrapped.
			try {
			    notifyStatus("Opening the tunnel in run mode..", configurationObserver);
				openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE,
						bypassAtResponse);
			} catch (R3CommandsException e) {
			    notifyStatus("Closing the tunnel in run mode...", configurationObserver);
				closeExternalTunnel(gainspanTunnelMode, mode);
				throw new R3CommandsException(e);
			}
			LOGGER.info("switchFrom9600To115200 first tunnel execute success");
			if (!reverse) {
				LOGGER.info("switchFrom9600To115200: Changing baudrates to 115,200......");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_115_200.getDescription(), configurationObserver);
				// setBaudRate also sends at&r1, the same command setFlowControlValue uses for flow
				// control on, and saves to profile 0. The settings object only changes locally;
				// closeExternalTunnel checks it for null and nothing more.
				setBaudRate("115200");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_115200);
			} else {
				LOGGER.info("switchFrom9600To115200: Changing baudrates to 9600......");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TO_9600.getDescription(), configurationObserver);
				setBaudRate("9600");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
			}
            notifyStatus("Closing the tunnel in run mode...", configurationObserver);
			closeExternalTunnel(gainspanTunnelMode, mode);
			initializationDelay(50);
			beginSession();

			// The controller side now switches to the new rate, so the second tunnel only answers
			// OK if the radio took the change.
			if (!reverse) {
			    LOGGER.info("@115,200...");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_115_200, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_115_200.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate115200Command();
			} else {
			    LOGGER.info("@ @9600.....");
				notifyRadioProgress(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_9600, observer);
				notifyStatus(RadioFirmwareUpgradeStatus.CHANGING_BAUDRATES_TUNNEL_9600.getDescription(), configurationObserver);
				executeDeviceSpecificBaudrate9600Command();
			}
			LOGGER.info("switchFrom9600To115200 second tunnel execute start");
			try {
				openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE,
						bypassAtResponse);
			} catch (R3CommandsException e) {
				closeExternalTunnel(gainspanTunnelMode, mode);
				throw new R3CommandsException(e);
			}

			LOGGER.info("switchFrom9600To115200 second tunnel execute success");
			if (!reverse) {
				notifyRadioProgress(RadioFirmwareUpgradeStatus.SAVING_PROFILE, observer);
				setBaudRate("115200");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_115200);
			} else {
				notifyRadioProgress(RadioFirmwareUpgradeStatus.SAVING_PROFILE, observer);
				setBaudRate("9600");
				gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
			}

			closeExternalTunnel(gainspanTunnelMode, mode);
			initializationDelay(50);
			// The port is closed and reopened before ENDCONFIG, which sends its own handshake
			// first.
			communicationHandler.closePort();
			communicationHandler.openPort();
			try {
				executeEndConfigCommand();
			} catch (R3CommandsException e) {
				throw new R3CommandsException("Switching Baud: Error with EndSession command ", e);
			}
		} finally {
			communicationHandler.closePort();
		}
		LOGGER.info("NetCommand  :  {} ",NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG);
		LOGGER.info("switchFrom9600To115200 method functionality end...");

	}

	/**
	 * Skips reporting when the observer is null; the progress value is the status's ordinal.
	 */
	private void notifyRadioProgress(RadioFirmwareUpgradeStatus firmwareUpgradeStatus, ProgressObserver observer) {
		if (observer != null) {
			observer.notifyProgress(firmwareUpgradeStatus.getDescription(), getProgress(firmwareUpgradeStatus.ordinal()));
		}
	}

	/**
	 * Get the gainspan tunnel mode object
	 *
	 * @return the gainspanTunnelMode
	 */
	private GainspanTunnelModeSettings getGainspanTunnelModeObject() {
		GainspanTunnelModeSettings gainspanTunnelMode = new GainspanTunnelModeSettings();
		gainspanTunnelMode.setBypassAtCommand(false);
		gainspanTunnelMode.setFlowControl(false);
		gainspanTunnelMode.setProgramMode(ProgramMode.PROGRAM);
		gainspanTunnelMode.setBaudrate(Baudrate.BAUDRATE_9600);
		return gainspanTunnelMode;
	}

	/**
	 * Get Radio Firmware File
	 * @param firmwareUpdateFile
	 * @return RadioFirmwareUpdateFile
	 */
	private RadioFirmwareUpdateFile getRadioFirmwareFile(RadioFirmwareUpdateFile firmwareUpdateFile) {

		String currentPath = firmwareUpdateFile.getCurrentFileFolderPath();
		String tempLocation = firmwareUpdateFile.getTempFileLocation();
		String gs15000Recovery = firmwareUpdateFile.getGsRecoveryfile();
		String s15000Rel = firmwareUpdateFile.getGsRelease();
		String s2wApp1 = firmwareUpdateFile.getGsApp1();
		String s2wApp2 = firmwareUpdateFile.getGsApp2();

		LOGGER.info("GS1500 Temp File Location :  {} ", tempLocation);

		String webImg = currentPath + SEPARATOR + "web_image.bin";
		String macBlock = currentPath + SEPARATOR + "macblock.bin";
		String macIDvalid = currentPath + SEPARATOR + "macIDvalid.bin";
		String sfInfo = currentPath + SEPARATOR + "sf_info.bin";
		String facDefTxt = currentPath + SEPARATOR + "facDef.txt";

		String facDflt = tempLocation + SEPARATOR + "facDflt.bin";
		String facDflttemp = tempLocation + SEPARATOR + "facDflttemp.bin";
		String macID = tempLocation + SEPARATOR + "macID.bin";
		String macIDx4x = tempLocation + SEPARATOR +  "macIDx4x.bin";
		String macIDx3x = tempLocation + SEPARATOR +  "macIDx3x.bin";

		firmwareUpdateFile.setWebImg(webImg);
		firmwareUpdateFile.setMacBlock(macBlock);
		firmwareUpdateFile.setMacIDvalid(macIDvalid);
		firmwareUpdateFile.setSfInfo(sfInfo);
		firmwareUpdateFile.setFacDefTxt(facDefTxt);
		firmwareUpdateFile.setFacDflt(facDflt);
		firmwareUpdateFile.setFacDflttemp(facDflttemp);
		firmwareUpdateFile.setMacID(macID);
		firmwareUpdateFile.setMacIDx4x(macIDx4x);
		firmwareUpdateFile.setMacIDx3x(macIDx3x);
		firmwareUpdateFile.setCurrentFileFolderPath(currentPath);

		firmwareUpdateFile.setGsRelease(s15000Rel);
		firmwareUpdateFile.setGsRecoveryfile(gs15000Recovery);
		firmwareUpdateFile.setGsApp1(s2wApp1);
		firmwareUpdateFile.setGsApp2(s2wApp2);

		return  firmwareUpdateFile;

	}

	/**
	 * Erases the flash and uploads the Gainspan 2011 firmware, retrying each step
	 * @param gainspanFirmwareUpdateFile
	 * @param observer
	 * @return Gainspan2011ReturnedError
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	private Gainspan2011ReturnedError gainspan2011Upgrade(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,  ProgressObserver observer)
			throws R3CommandsException, CommunicationException, AbortedException{
		// Two phases, each retried up to the configured count: erase the flash with the tool's
		// command line, then upload the single image and superblock. A retry waits the configured
		// time; an abort during that wait ends the phase with its error value. A count of 0 or
		// less runs nothing and fails with the phase error, since exitValue stays -1.
		int exitValue = -1;
		int count;
		// Drops the first three characters of the port name, so COM7 gives 7 for the -S option; a
		// shorter name throws StringIndexOutOfBoundsException.
		String comportNumber = gainspanFirmwareUpdateFile.getPortNumber().substring(3,gainspanFirmwareUpdateFile.getPortNumber().length());
		String command = "";

			// Erasing Flash
			LOGGER.info(GainspanFirmwareUpgradeStatus.ERASING_FLASH.getDescription());
			observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.ERASING_FLASH.getDescription()),
					GainspanFirmwareUpgradeStatus.ERASING_FLASH.ordinal());
			command = "\"" + gainspanFirmwareUpdateFile.getFlashProgramFile() + "\"" + " -E 0x00000 0x400000 -S" + comportNumber + " -v";
			count = LctConfiguration.getGainspanUpgardeRetryCount();
			while (count > 0) {
				exitValue = LCTUtils.executeGainspanCommands(command, 0);
				if (exitValue == 0) {
					break;
				}
				try {
					initializationDelay(CommunicationSettings.INSTANCE.getGainspanUpgardeWaitTimeBetweenRetries());
					count--;
				} catch (AbortedException e) {
					return Gainspan2011ReturnedError.FLASH_ERASE;
				}
			}
			if(exitValue != 0){
				// failed
				return Gainspan2011ReturnedError.FLASH_ERASE;
			}
			// flash Gainspan
			count = LctConfiguration.getGainspanUpgardeRetryCount();
			exitValue = -1;
			command = "";
			LOGGER.info(GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.getDescription());
			observer.notifyProgress(getStatus(GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.getDescription()),
					GainspanFirmwareUpgradeStatus.UPGRADING_GAINSPAN.ordinal());
			// This call copies both images into the program data directory; the copies are deleted
			// after the upload whether it succeeded, failed or was aborted.
			String[] firmwareuploadCmd = prepareGainSpan2011UpgradeCommand(gainspanFirmwareUpdateFile, comportNumber);
			while (count > 0) {
				exitValue = LCTUtils.executeWithWorkingDirectory(firmwareuploadCmd, 0);

				if (exitValue == 0) {
					break;
				}
				try {
					initializationDelay(CommunicationSettings.INSTANCE.getGainspanUpgardeWaitTimeBetweenRetries());
					count--;
				} catch (AbortedException e) {
					deleteTempFilesFromProgramDataDirectory();
					return Gainspan2011ReturnedError.GAINSPAN_FIRMWARE_UPGRADE_ERROR;
				}
			}
			if(exitValue != 0){
				// failed
				deleteTempFilesFromProgramDataDirectory();
				return Gainspan2011ReturnedError.GAINSPAN_FIRMWARE_UPGRADE_ERROR;
			}

			deleteTempFilesFromProgramDataDirectory();
			LOGGER.info("Gainspan V5 Upgrade method functionality end...");

		return Gainspan2011ReturnedError.NOERRORS;
	}

    private void deleteTempFilesFromProgramDataDirectory()
    {
	String tempFile = LCTUtils.getLctProgramDataDirectoryLocation();
	LCTUtils.deleteFile(tempFile + File.separator + "gs2000_SingleImage.bin");
	LCTUtils.deleteFile(tempFile + File.separator + "superblock.bin");
    }

    /**
     * Copies the two images under fixed names into the program data directory and builds a
     * nine-element argument array naming them without a directory, followed by the port option and
     * -v.
     */
    private String[] prepareGainSpan2011UpgradeCommand(GainspanFirmwareUpdateFile gainspanFirmwareUpdateFile,
	    String comportNumber) {
	String[] commandArray = new String[9];
	String programDataDirLocation = LCTUtils.getLctProgramDataDirectoryLocation();
	LCTUtils.copyFile(gainspanFirmwareUpdateFile.getSingleImageFileName(),
		programDataDirLocation + File.separator + "gs2000_SingleImage.bin");
	LCTUtils.copyFile(gainspanFirmwareUpdateFile.getSuperblockFileName(),
		programDataDirLocation + File.separator + "superblock.bin");
	int position = 0;
	commandArray[position++] = gainspanFirmwareUpdateFile.getFlashProgramFile();
	commandArray[position++] = "-c1";
	commandArray[position++] = "-n1";
	commandArray[position++] = "-1";
	commandArray[position++] = "gs2000_SingleImage.bin";
	commandArray[position++] = "-2";
	commandArray[position++] = "superblock.bin";
	commandArray[position++] = "-S" + comportNumber;
	commandArray[position] = "-v";
	return commandArray;
    }

    /**
     * Runs the GS1500 update as a loop over UpdateStep: check and save the MAC, erase the apps and
     * write recovery firmware, switch to run mode and erase external flash, program external flash
     * and the MAC block, switch to program mode and write the release and both apps, then restore
     * the MAC. Each step returns its own error value at the first failing tool, and the loop ends
     * only at Completed.
     */
    private Gainspan1500ReturnedError firmawareUpgrade(RadioFirmwareUpdateFile firmwareUpdateFile,
	    ProgressObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
	LOGGER.info("Firmaware Upgrade method functionality start...");
	String currentPath = firmwareUpdateFile.getCurrentFileFolderPath();

	/** GAINSPAN FIRMWARE COMMANDS **/
	String flashProgram = "\"" + currentPath + SEPARATOR + "gs_flashprogram.exe" + "\"";
	String FacDef = currentPath + SEPARATOR + "gs_facdef.exe";
	String SFP = currentPath + SEPARATOR + "gs_sfp.exe";
	/** GET COM PORT NUMBER **/
	String comportNumber = firmwareUpdateFile.getPortNumber().substring(3,
		firmwareUpdateFile.getPortNumber().length());
	String strMAC = "";
	// The flash program tool must return GS_FLASH_EXIT_CODE; the compare, facdef, copy and
	// external-flash commands must return 0.
	UpdateStep updateStep = UpdateStep.CheckMacAddress;
	String fileName = flashProgram;
	int exitCode = 0;
	String command = "";
	int exitValueZero = 0;
	do {
	    switch (updateStep) {
	    case CheckMacAddress:
		LOGGER.info(RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.getDescription());
		observer.notifyProgress(
			getStatus(RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.getDescription()),
			RadioFirmwareUpgradeStatus.CHECKING_THE_MAC_ADDRESS.ordinal());
		/** CHECK MAC ADDRESS AT 0x801F802 ADDRESS **/
		command = fileName + " dump 0x801f802 3 -f " + "\"" + firmwareUpdateFile.getMacIDx4x() + "\"" + " -S"
			+ comportNumber;
		exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		LOGGER.info("CHECKING_THE_MAC_ADDRESS : " + command + " exit code : " + exitCode);
		if (exitCode != GS_FLASH_EXIT_CODE) {
		    return Gainspan1500ReturnedError.MAC_CHECK;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.getDescription());
		observer.notifyProgress(
			getStatus(RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.getDescription()),
			RadioFirmwareUpgradeStatus.COMPARING_MAC_WITH_VALID_FORMAT.ordinal());
		/** COMPARING FC **/
		command = "FC " + "\"" + firmwareUpdateFile.getMacIDx4x() + ".bin" + "\"" + " " + "\""
			+ firmwareUpdateFile.getMacIDvalid() + "\"" + " /C";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("COMPARING_MAC_WITH_VALID_FORMAT : " + command + " exit code : " + exitCode);
		// Falls back to macIDx4x.bin in the same folder as the valid file, e.g. "C:\d\valid.bin"
		// gives "C:\d\macIDx4x.bin". With no separator, lastIndexOf returns -1, so the bare name
		// is used.
		if (exitCode != 0) {
		    String validMacId = firmwareUpdateFile.getMacIDvalid();
		    String macIdx4xFileUrl = validMacId.substring(0, validMacId.lastIndexOf(SEPARATOR) + 1) + "macIDx4x.bin";
		    command = "FC " + "\"" + macIdx4xFileUrl + "\"" + " " + "\"" + firmwareUpdateFile.getMacIDvalid()
			    + "\"" + " /C";
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		}
		// If neither compare matched, the MAC is read from the other location; if that copy does
		// not match either, the flash blocks are erased and a non-blank strMAC is required before
		// it is programmed and CheckMacAddress runs again.
		if (exitCode != 0) {
		    command = fileName + " dump 0x801e802 3 -f " + "\"" + firmwareUpdateFile.getMacIDx3x() + "\"" + " -S"
			    + comportNumber;
		    exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);

		    if (exitCode != GS_FLASH_EXIT_CODE) {
			return Gainspan1500ReturnedError.MACATX3X_INCORRECT;
		    }
		    command = "FC " + "\"" + firmwareUpdateFile.getMacIDx3x() + ".bin" + "\"" + " " + "\""
			    + firmwareUpdateFile.getMacIDvalid() + "\"" + " /C";
		    exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		    if (exitCode != 0) {
			LOGGER.info(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.getDescription());
			observer.notifyProgress(
				getStatus(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.getDescription()),
				getProgress(RadioFirmwareUpgradeStatus.ERASE_FLASHBLOCKS.ordinal()));
			/** ERASE FLASHBLOCKS **/
			command = fileName + " -e0 -e1 -ew" + " -S" + comportNumber + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
			if (exitCode != GS_FLASH_EXIT_CODE) {
			    return Gainspan1500ReturnedError.FLASHBLOCK_ERASING;
			}
			strMAC = strMAC.trim();
			if (strMAC == null || strMAC.length() < 1) {
			    return Gainspan1500ReturnedError.MAC_IMPROPER_FORMATING;
			}
			/** PROGRAMMING THE MACX4X **/
			command = fileName + " -S" + comportNumber + " -G4 -m " + strMAC + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
			if (exitCode != GS_FLASH_EXIT_CODE) {
			    return Gainspan1500ReturnedError.MACX4X_PROGRAMMING;
			}
			updateStep = UpdateStep.CheckMacAddress;
			break;
		    } else {
			LOGGER.info(RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.getDescription());
			observer.notifyProgress(
				RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.getDescription(),
				getProgress(RadioFirmwareUpgradeStatus.TRANSFER_X3X_MAC_TO_BINARY_FILE.ordinal()));
			/** TRANSFER X3X MAC TO BINARY FILE **/
			command = fileName + " dump 0x801e800 8 -f " + "\"" + firmwareUpdateFile.getMacID() + "\""
				+ " -S" + comportNumber + " -v";
			exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
			if (exitCode != GS_FLASH_EXIT_CODE) {
			    return Gainspan1500ReturnedError.MACX3XBAD_TRANSFERRING;
			}
		    }
		} else {
		    /** DUMPING MAC TO A BINARY FILE **/
		    command = fileName + " dump 0x801f800 8 -f " + "\"" + firmwareUpdateFile.getMacID() + "\"" + " -S"
			    + comportNumber + " -v";
		    LOGGER.info(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.getDescription()
			    + firmwareUpdateFile.getMacID());
		    observer.notifyProgress(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.getDescription(),
			    getProgress(RadioFirmwareUpgradeStatus.DUMPING_MAC_TO.ordinal()));
		    exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		    LOGGER.info("DUMPING_MAC_TO : " + command + " exit code : " + exitCode);
		    if (exitCode != GS_FLASH_EXIT_CODE) {
			return Gainspan1500ReturnedError.MACATX4X_INCORRECT;
		    }
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.getDescription()
			+ firmwareUpdateFile.getFacDefTxt());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.STORING_MAC_ADDRESS_IN.ordinal()));
		/** STORING MAC ADDRESS IN FACDEF.TXT **/
		fileName = FacDef;
		command = fileName + " " + "\"" + firmwareUpdateFile.getFacDefTxt() + "\"" + " " + "\""
			+ firmwareUpdateFile.getFacDflttemp() + "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("STORING_MAC_ADDRESS_IN : " + command + " exit code : " + exitCode);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACIDA_STORING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.COPYING_MAC_ADDRESS.ordinal()));
		/** COPYING MAC ADDRESS **/
		command = "CMD /c COPY /b " + "\"" + firmwareUpdateFile.getMacID() + ".bin" + "\"" + " + " + "\""
			+ firmwareUpdateFile.getFacDflttemp() + "\"" + " " + "\"" + firmwareUpdateFile.getFacDflt() + "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		LOGGER.info("COPYING_MAC_ADDRESS : " + command + " exit code : " + exitCode);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACID_COPYING;
		}
		updateStep = UpdateStep.EraseAppAndWlan;
		break;
	    case EraseAppAndWlan:
		LOGGER.info(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.ERASING_APP0_APP1_WLAN_FW.ordinal()));
		/** ERASING APP0 , APP1 , WLAN FW **/
		fileName = flashProgram;
		command = fileName + " -e0 -e1 -ew" + " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		if (exitCode != GS_FLASH_EXIT_CODE) {
		    return Gainspan1500ReturnedError.APP_ERASING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_RECOVERY.ordinal()));
		/** PROGRAMMING RECOVERY FW **/
		command = fileName + " -w " + "\"" + firmwareUpdateFile.getGsRecoveryfile() + "\"" + " -S" + comportNumber
			+ " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		if (exitCode != GS_FLASH_EXIT_CODE) {
		    return Gainspan1500ReturnedError.WLAN_ERASING;
		}
		updateStep = UpdateStep.EraseExternalFlash;
		break;
	    case EraseExternalFlash:
		LOGGER.info(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_RUN_MODE.ordinal()));
		/** Switch GS1500 to Run Mode **/
		switchToOperatingMode(NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false, observer);
		LOGGER.info(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.ERASING_EXTERNAL_FLASH.ordinal()));
		/** Erasing External Flash **/
		fileName = SFP;
		command = fileName + " sfe" + " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);
		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.EXTERNAL_FLASH_ERASING;
		}
		updateStep = UpdateStep.ProgramExternalFlash;
		break;
	    case ProgramExternalFlash:
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_EXTERNAL_FLASH.ordinal()));
		/** PROGRAMMING THE APPLICATION IN EXTERNAL FLASH **/
		command = fileName + " sfw -f " + "\"" + firmwareUpdateFile.getSfInfo() + "\"" + " 0x0000 -S"
			+ comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);

		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.EXTERNAL_FLASH_PROGRAM;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_MAC_BLOCK.ordinal()));
		/** PROGRAMMING MAC BLOCK **/
		command = fileName + " sfw -f " + "\"" + firmwareUpdateFile.getMacBlock() + "\"" + " 0x150000 -S"
			+ comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, exitValueZero);

		if (exitCode != 0) {
		    return Gainspan1500ReturnedError.MACBLOCK_PROGRAMMING;
		}
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_WEB_FILE.ordinal()));
		// This step only reports progress for the web file; the next step switches to program mode
		// before the release and apps are written.
		updateStep = UpdateStep.ProgramFirmwareGS_1500Rel;
		break;
	    case ProgramFirmwareGS_1500Rel:
		LOGGER.info(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.SWITCHING_TO_PROGRAM_MODE.ordinal()));
		/** Switch GS1500 to Programmable Mode **/
		switchToOperatingMode(NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE, false, observer);
		LOGGER.info(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.PROGRAMMING_REL_APP1_APP2.ordinal()));
		/** PROGRAMMING 1500REL& APP1& APP2 **/
		fileName = flashProgram;
		command = fileName + " -w " + "\"" + firmwareUpdateFile.getGsRelease() + "\"" + " -0 " + "\""
			+ firmwareUpdateFile.getGsApp1() + "\"" + " -1 " + "\"" + firmwareUpdateFile.getGsApp2() + "\""
			+ " -S" + comportNumber + " -v";
		exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		if (exitCode != GS_FLASH_EXIT_CODE) {
		    return Gainspan1500ReturnedError.GS_1500REL_PROGRAMMING;
		}
		updateStep = UpdateStep.RestoreMacAddress;
		break;
	    case RestoreMacAddress:
		LOGGER.info(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.getDescription());
		observer.notifyProgress(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.getDescription(),
			getProgress(RadioFirmwareUpgradeStatus.RESTORING_MAC_ADDRESS.ordinal()));
		/** RESTORING MAC ADDRESS **/
		fileName = flashProgram;
		command = fileName + " -S" + comportNumber + " -a 0x0801F800:" + "\"" + firmwareUpdateFile.getFacDflt()
			+ "\"";
		exitCode = LCTUtils.executeGainspanCommands(command, GS_FLASH_EXIT_CODE);
		if (exitCode != GS_FLASH_EXIT_CODE) {
		    return Gainspan1500ReturnedError.MACADDRESS_RESTORING;
		}
		updateStep = UpdateStep.Completed;
		break;
	    default:
		break;
	    }
	} while (!(updateStep == UpdateStep.Completed));
	LOGGER.info("firmawareUpgrade method functionality end...");
	return Gainspan1500ReturnedError.NOERRORS;
    }

    /**
     * Closes the current tunnel, sets the given power up mode, switches to 115200 baud and reopens the tunnel in the
     * given operating mode.
     */
    private boolean switchToOperatingMode(final NetcommDeviceSpecific_GS operatingMode, boolean control, ProgressObserver observer)
            throws R3CommandsException, CommunicationException, AbortedException {

        LOGGER.info("SwitchToOperatingMode method functionality start...");

        GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();
        try {
            this.communicationHandler.openPort();
            if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
                observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 13.2d);
            } else if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE) {
                observer.notifyProgress(getStatus("Closing the tunnel in run mode..."), 18.2d);
            }
            closeExternalTunnel(gainspanTunnelMode, NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value()
                    | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value());

            beginSession();
            executeBeginModeAttachCommand();
            executeEndConfigCommand();
            // setPowerUpMode sends its own handshake on the run-mode path; the program path reuses
            // the session begun just above.
            setPowerUpMode(operatingMode);

            beginSession();
            executeDeviceSpecificBaudrate115200Command();

            NetcommOpenTunnelMode netcommOpenTunnelMode;
            if (!control) {
                netcommOpenTunnelMode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;
            } else {
                netcommOpenTunnelMode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON;
            }

            // control picks flow control on or off; both callers here pass false.
            final int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | netcommOpenTunnelMode.value();
            boolean bypassAtResponse = true;
            if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
                observer.notifyProgress(getStatus("Opening the tunnel in run mode..."), 13.4d);
            } else if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE) {
                observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 18.4d);
            }
            openTunnelConnection(mode, operatingMode, bypassAtResponse);
        } finally {
            this.communicationHandler.closePort();

        }
        // Assumption : After switching CM310 to 115 K baudrate, everything went correctly
        LOGGER.info("switchToOperatingMode: Exiting no errors");

        // Every failure is thrown, so a return always yields true.
        return true;

    }

    /**
     * An R3CommandsException is swallowed, so a radio already attached does not stop the caller;
     * CommunicationException and AbortedException still propagate.
     */
    private void executeBeginModeAttachCommand() throws CommunicationException, AbortedException {
        CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        try {
            executeNetConfigCommand(netConfigCommand);
        } catch (R3CommandsException e) {
            // Ignore Invalid command
        }
        // 50 ms delay after the begin config command
        initializationDelay(50);
        LOGGER.info("NetCommand  :  {} ", NetcommBeginMode.NETCOMMBEGINMODE_ATTACH);
    }

    /**
     * This function setups Power Up and Begin Mode of <br/>
     * GainSpan Modem CM310 Device <br/>
     * 
     * Run mode: begins a session and executes the attach begin mode.<br/>
     * Otherwise: executes the no-attach begin mode, power enable and program mode commands.
     * 
     * @param powerUpMode
     * @throws CommunicationException
     * @throws AbortedException
     * @throws R3CommandsException
     */
    public final void setPowerUpMode(final NetcommDeviceSpecific_GS powerUpMode)
            throws CommunicationException, AbortedException, R3CommandsException {

        LOGGER.info("SetPowerUp: PowerUpMode = " + powerUpMode.toString());
        if (powerUpMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
            beginSession();
            executeBeginModeAttachCommand();
        } else {
            executeBeginModeNOAttachCommand();
            executeDeviceSpecficPowerEnableCommand();
            executeDeviceSpecificGSPgmModeCommand();
        }
        LOGGER.info("setPowerUp: Exiting no errors");

    }

    /**
     * Opens the tunnel in run mode, sets the flow control value through AT commands and closes the tunnel again. If
     * opening the tunnel fails, the tunnel is closed and the exception is rethrown.
     * 
     * @throws R3CommandsException
     * @throws CommunicationException
     * @throws AbortedException
     */

    private void setGainsSpanParameter(boolean flowControlValue)
            throws R3CommandsException, CommunicationException, AbortedException {
        beginSession();
        executeBeginModeAttachCommand();
        executeDeviceSpecificBaudrate115200Command();

        final int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value();
        boolean bypassAtResponse = false;
        try {
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, bypassAtResponse);
        } catch (R3CommandsException e) {
            GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();
            closeExternalTunnel(gainspanTunnelMode, mode);
            throw new R3CommandsException(e);
        }

        setFlowControlValue(flowControlValue);
        GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();
        closeExternalTunnel(gainspanTunnelMode, mode);
        executeEndConfigCommand();

    }

    /**
     * Only checks the settings for null and toggles RTS as the mode demands; unlike the public
     * overload it sends no power-down, reset or attach commands.
     */
    private void closeExternalTunnel(final GainspanTunnelModeSettings gainspanSettings, final int mode)
            throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.info("close external tunnel method start...");
        validateGainspanSettings(gainspanSettings);
        netCommConfigCloseTunnel(mode);
        initializationDelay(50);
        LOGGER.info("close external tunnel method end...");
    }

    /**
     * at&r1 for on and at&r0 for off, then saved to profile 0.
     */
    private void setFlowControlValue(boolean flowControl) throws R3CommandsException, CommunicationException, AbortedException {
        if (flowControl) {
            getATCommandResponse("at&r1");
        } else {
            getATCommandResponse("at&r0");
        }
        saveSettingToProfile(0);
    }

    /**
     * Example: profile 1 sends at&w1.
     */
    private void saveSettingToProfile(Integer profileNumber) throws R3CommandsException, CommunicationException, AbortedException {
        getATCommandResponse("at&w" + profileNumber);
    }

    /**
     * this function is to set baud rate
     * 
     * @throws CommunicationException
     * @throws R3CommandsException
     * @throws AbortedException
     */
    private void setBaudrate(Baudrate baudrate) throws R3CommandsException, CommunicationException, AbortedException {
        // The value from baudrate.getValue() replaces %1$s, giving at least the text atb= followed
        // by that value.
        getATCommandResponse(String.format("atb=%1$s", baudrate.getValue()));
    }

    /**
     * Always saves to profile 0, after sending the rate and at&r1.
     */
    private void setBaudRate(String baudrate) throws R3CommandsException, CommunicationException, AbortedException {
        getATCommandResponse("atb=" + baudrate);
        getATCommandResponse("at&r1");
        saveSettingToProfile(0);
    }

    /**
     * Enables or disables flow control on the Gainspan module.
     */
    @Override
    public final void setGainspanFlowControl(boolean flowControlValue, String port)
            throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.info("Flow control enable/disable :  {} ", flowControlValue);
        setGainsSpanParameter(flowControlValue);
        LOGGER.info("Flow control change successfully.");
    }

    /**
     * Sets the baudrate by switching between 9600 and 115200.
     */
    @Override
    public void setBaudrateValue(Baudrate baudrateValue, ConfigurationStatusObserver observer) throws CommunicationException,
            R3CommandsException, AbortedException {
        // 115200 keeps reverse false and 9600 sets it; any other value, including null, leaves
        // false and takes the 115200 path. No progress observer is passed.
        LOGGER.info("Baudrate functionality start...");

        boolean reverse = false;

        if (Baudrate.BAUDRATE_115200.equals(baudrateValue)) {
            reverse = false;
        } else if (Baudrate.BAUDRATE_9600.equals(baudrateValue)) {
            reverse = true;
        }

        switchFrom9600To115200(reverse, null, observer);
    }

    /**
     * Returns NetComm NetcommSecurityMode from SecuritySettings object
     */
    private NetcommSecurityMode getNetCommEnterpriseSecurityMode(SecuritySettings securitySettings) {
        NetcommSecurityMode mode = NetcommSecurityMode.NETCOMMSECURITYMODE_WPA2ENTERPRISE;
        WifiAuthenticationType wifiAuthType = securitySettings.getWifiAuthenticationType();
        if ((wifiAuthType != null) && (wifiAuthType == WifiAuthenticationType.WPA_ENTERPRISE)) {
            mode = NetcommSecurityMode.NETCOMMSECURITYMODE_WPAENTERPRISE;
        }
        return mode;
    }

    /**
     * Matches the exact label text; several labels hold two spaces before Mbps, so for example 9
     * Mbps with a single space returns 0, like any unlisted label.
     */
    private int getWirelessRate(String requestedWirelessRate) {
        int Rate = 0;

        switch (requestedWirelessRate) {
        case "None":
            Rate = 0;
            break;
        case "1 Mbps":
            Rate = 1;
            break;
        case "2 Mbps":
            Rate = 4;
            break;
        case "5.5 Mbps":
            Rate = 11;
            break;
        case "6 Mbps":
            Rate = 12;
            break;
        case "9  Mbps":
            Rate = 19;
            break;
        case "11  Mbps":
            Rate = 22;
            break;
        case "12 Mbps":
            Rate = 24;
            break;
        case "18  Mbps":
            Rate = 36;
            break;
        case "24  Mbps":
            Rate = 48;
            break;
        case "36  Mbps":
            Rate = 72;
            break;
        case "48  Mbps":
            Rate = 96;
            break;
        case "54  Mbps":
            Rate = 108;
            break;
        default:
            Rate = 0;
            break;
        }
        return Rate;

    }

    /**
     * Selects the profile that later AT saves go to; it must run inside an open NetComm session,
     * and a failure is rethrown with a fixed message and the original response type.
     */
    private void selectNetCommProfileToConfigure(Integer profileNumber)
            throws CommunicationException, AbortedException, R3CommandsException {
        CommandNetCommConfig netCommBeginConfig = new CommandNetCommConfig();
        netCommBeginConfig.addNetcommConfigParameterValue(
                new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SELECTPROFILE, profileNumber));
        try {
            ResponseCommand response = executeAndGetLastResponse(netCommBeginConfig, DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
            validateResponseForEarlyAckBeforeOkResponse(response, "Failed to change network profile.", DEFAULT_WAIT_TIME_FOR_NET_COMM_COMMANDS);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("Failed to change network profile.", ex.getResponseType());
        }
    }

}
