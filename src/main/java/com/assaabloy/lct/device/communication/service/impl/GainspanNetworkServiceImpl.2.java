package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.EapTlsSecuritySettings;
import com.assaabloy.lct.device.model.EapTtlsSecuritySettings;
import com.assaabloy.lct.device.model.HostSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.model.WEP128SecuritySettings;
import com.assaabloy.lct.device.model.WEP64SecuritySettings;
import com.assaabloy.lct.device.model.WPA2AESTKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPA2PersonalSecuritySettings;
import com.assaabloy.lct.device.model.WPA2TKIPSecuritySettings;
import com.assaabloy.lct.device.model.WPAPSKSecuritySettings;
import com.assaabloy.lct.device.model.WPATKIPSecuritySettings;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.generated.NetcommAccessPointChannel;
import com.assaabloy.lct.device.r3.generated.NetcommAccessPointMode;
import com.assaabloy.lct.device.r3.generated.NetcommAuthenticationMode;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommClientServerMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDHCPMode;
import com.assaabloy.lct.device.r3.generated.NetcommEAPMode;
import com.assaabloy.lct.device.r3.model.NetcommSecurityMode;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueEmpty;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueShort;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueString;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.generated.SecurityType;
import java.util.ArrayList;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes one NetComm network profile to the controller by sending three NetComm config commands in
 * sequence, then downloads any certificates the chosen security type needs.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);


    /**
     * Kinds of certificate file that can be queued for download after the profile is written.
     */
    private enum NetCommConfigCertificateType {
        NETCOMMCERTIFICATETYPE_CA,
        NETCOMMCERTIFICATETYPE_CLIENT,
        NETCOMMCERTIFICATETYPE_PRIVATEKEY;
    }


    /**
     * One file queued for download, together with the EAP identity, password and auth numbers
     * copied from the security settings it came from.
     */
    private class Certificate {

        private String certName;
        private byte[] certData;
        private String user;
        private String password;
        private int innerAuth;
        private int outerAuth;
        private boolean peapWithCerts;
        private NetCommConfigCertificateType type;

    }

    /**
     * Sends three commands in a fixed order: network and server settings, then security settings,
     * then ENDCONFIG. Each reply is validated before the next command is sent. Certificates are
     * collected while the security items are built and downloaded only after ENDCONFIG succeeds.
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
        // Holds the real secret from the settings and is passed to downloadCertificates even when
        // placeholder values are written to the profile. It stays null for LEAP and for the
        // default branch.
        String key = null;
        boolean isEnablePrfEapTls = false;

        String eacIp;
        // A non-blank host name takes precedence over the IP address. A host name that is only
        // whitespace falls back to the IP address.
        if (StringUtils.isNotBlank(hostSettings.getHostName())) {
            eacIp = hostSettings.getHostName();
        } else {
            eacIp = hostSettings.getIpAddress();
        }
        int eacPort = hostSettings.getPort();

        // When true, the SSID and every key or password sent in the first two commands are
        // replaced by fixed placeholder values. The real values still go to downloadCertificates.
        isAtConfigRequired = checkAtConfigValidation(firmwareVersion, encryptionKey, ssid);
        CommandNetCommConfig netCommConfig = new CommandNetCommConfig();
        // BEGINCONFIG is the first item of the first command, and ENDCONFIG in the third command
        // closes the session. Items go to the controller in the order they are added.
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        // Only profile 1 gets an explicit SELECTPROFILE item. Other profile numbers send none.
        if (profileNum == 1) {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SELECTPROFILE, profileNum));
        }

        // dhcpType is a Boolean that is unboxed here, so a null value throws NullPointerException
        // before anything is sent.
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
        // The SSID follows the same placeholder rule as the keys below.
        if (isAtConfigRequired) {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_SSID, "AAbloyWiFi"));
        } else {
            netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_SSID, ssid));
        }
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_APMODE, NetcommAccessPointMode.NETCOMMACCESSPOINTMODE_INFRASTRUCTURE.ordinal()));
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_CHANNEL, NetcommAccessPointChannel.NETCOMMACCESSPOINTCHANNEL_NONE.ordinal()));

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Delay is : " + LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        } else {
            LOGGER.info("Delay is : " + LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        }
        // Waits the configured delay before the first NetComm command. The value is logged at
        // debug level when debug is on, and at info level otherwise.
        initializationDelay(LctConfiguration.getDelayBetweenRadioTunnelAndNetCommCmds());
        ResponseCommand response = executeAndGetLastResponse(netCommConfig, 20000);
        validateResponseForEarlyAckBeforeOkResponse(response, "Network Configuration Failed ", 20000);


        // A fresh command, so the second batch carries only security items and repeats nothing
        // from the first.
        netCommConfig = new CommandNetCommConfig();
        Certificate certificate = null;
        // A null security type throws NullPointerException in this switch. Each branch casts the
        // settings to the class for its type, so a mismatched settings object throws
        // ClassCastException.
        SecurityType securityType = networkSettings.getWifiSettings().getSecuritySettings().getSecurityType();
        switch (securityType) {
            case WEP_64:
                WEP64SecuritySettings securitySettings64Bit = (WEP64SecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = securitySettings64Bit.getEncryptionKey();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_WEP.value()));
                // For WEP the auth mode comes from the key type, not from a fixed value.
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, getAuthenticationModeForKeyType(securitySettings64Bit.getKeyType()).ordinal()));
                if (isAtConfigRequired) {
                    // The placeholder is 10 characters long here and 26 in the WEP_128 branch.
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
                // A key of exactly 64 characters is sent as the WPAPSKKEY item. Any other length
                // is sent as a passphrase followed by WPAPSKKEYCOMPUTE. The same rule is repeated
                // in every WPA branch.
                if (wpapsaSecuritySettings.getEncryptionKey().length() == 64) {
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKKEY, wpapsaSecuritySettings.getEncryptionKey()));
                    }
                } else {
                    // Only the WPA_PSK and WPA_TKIP branches pass the passphrase through
                    // checkQuotesFormat. key then holds the formatted value, not the raw one.
                    String validKey = checkQuotesFormat(wpapsaSecuritySettings.getEncryptionKey());
                    key = validKey;
                    if (isAtConfigRequired) {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, "11111111"));
                    } else {
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WPAPSKPASSPHRASE, validKey));
                    }
                    // WPAPSKKEYCOMPUTE is an empty item and is added after the passphrase item.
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
                    // In the WPA2 branches the passphrase is sent exactly as entered.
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

            case LEAP:
                // LEAP adds no SECURITYMODE item and sends an empty WEP key. pushLeapCredentials
                // runs after this switch for every security type, not only this one.
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_SHARED.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_FAST_MSCHAP.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueString(NetcommConfigItem.NETCOMMCONFIGITEM_WEPKEY, ""));
                break;

            case PEAP:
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
                // The outerAuth numbers (25 for PEAP, 13 for EAP_TLS, 21 for EAP_TTLS) and the
                // innerAuth numbers set below travel with the certificate list to
                // downloadCertificates.
                certificate.outerAuth = 25;

                // A null phase-2 string throws NullPointerException. A string matching no case
                // adds no EAPMODE item and leaves innerAuth at 0.
                switch (peapSecuritySettings.getEapPhase2Peap()) {
                    case "auth=PAP":
                        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_EAPMODE, NetcommEAPMode.NETCOMMEAPMODE_TTLS_PAP.ordinal()));
                        certificate.innerAuth = 253;
                        break;
                    // These three phase-2 strings share one EAP mode and the innerAuth value 26.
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

                // The PEAP certificate is added to the list in every case. peapWithCerts is set
                // and certData is filled only when both the file name and the file data are
                // non-blank.
                if (LCTUtils.isNotBlank(peapSecuritySettings.getCaCertifiedFilenamePeap()) && LCTUtils.isNotBlank(peapSecuritySettings.getCaCertifiedFileDataPeap())) {
                    certificate.peapWithCerts = true;
                    certificate.certData = getCertificateData(peapSecuritySettings.getCaCertifiedFileDataPeap());
                }
                certificates.add(certificate);
                break;

            case EAP_TLS:
                EapTlsSecuritySettings eapTlsSecuritySettings = (EapTlsSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                key = eapTlsSecuritySettings.getEapPasswordTls();
                // isEnablePrfEapTls is set only by the EAP_TLS and EAP_TTLS branches and stays
                // false otherwise.
                isEnablePrfEapTls = eapTlsSecuritySettings.isEnablePRFValuesTls();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_AUTHMODE, NetcommAuthenticationMode.NETCOMMAUTHENTICATIONMODE_NONE.ordinal()));
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, getNetCommEnterpriseSecurityMode(eapTlsSecuritySettings).value()));
                String caCertifiedFilenameTls = eapTlsSecuritySettings.getCaCertifiedFilenameTls();
                String clientcertifiedFilenameTls = eapTlsSecuritySettings.getClientcertifiedFilenameTls();
                String privateKeyFilenameTls = eapTlsSecuritySettings.getPrivateKeyFilenameTls();
                String caCertifiedFileDataTls = eapTlsSecuritySettings.getCaCertifiedFileDataTls();

                // Each of the three TLS files is queued only when both its name and its data are
                // non-blank. The list order is CA, then client, then private key.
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

                // This rewrites the caller's settings object. Certificates already queued above
                // keep the blank identity and password, and key still holds the blank password
                // read earlier. A null identity or password throws NullPointerException at trim().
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

            case EAP_TTLS:
                EapTtlsSecuritySettings eapTtlsSecuritySettings = (EapTtlsSecuritySettings) networkSettings.getWifiSettings().getSecuritySettings();
                isEnablePrfEapTls = eapTtlsSecuritySettings.isEnablePRFValuesTtls();
                key = eapTtlsSecuritySettings.getEapPasswordTtls();
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, getNetCommEnterpriseSecurityMode(eapTtlsSecuritySettings).value()));
                String caCertifiedFilenameTtls = eapTtlsSecuritySettings.getCaCertifiedFilenameTtls();
                // Unlike EAP_TLS, the single TTLS certificate is always queued, even when no file
                // is given.
                certificate = new Certificate();
                certificate.type = NetCommConfigCertificateType.NETCOMMCERTIFICATETYPE_CA;
                certificate.certName = caCertifiedFilenameTtls;
                certificate.user = eapTtlsSecuritySettings.getEapIdentityTtls();
                certificate.password = eapTtlsSecuritySettings.getEapPasswordTtls();
                certificate.outerAuth = 21;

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
                // certData stays null when the CA name or data is blank. peapWithCerts is never
                // set in this branch.
                if (LCTUtils.isNotBlank(caCertifiedFilenameTtls) && LCTUtils.isNotBlank(caCertifiedFileDataTtls)) {
                    certificate.certData = getCertificateData(caCertifiedFileDataTtls);
                }
                certificates.add(certificate);
                break;

            default:
                // Any other type writes only SECURITYMODE set to disabled, with no AUTHMODE, key
                // or EAP items.
                netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SECURITYMODE, NetcommSecurityMode.NETCOMMSECURITYMODE_DISABLE.ordinal()));
                break;
        }

        // Runs after the security items are built and before the second command is sent.
        pushLeapCredentials(networkSettings);
        // The second command waits 5000 ms for its reply, while the first and third wait 20000 ms.
        ResponseCommand responseNetwork = executeAndGetLastResponse(netCommConfig, 5000);
        validateResponseForEarlyAckBeforeOkResponse(responseNetwork, "Network Configuration Failed ", 20000);

        netCommConfig = new CommandNetCommConfig();
        // The third command carries only ENDCONFIG, which closes the session opened by
        // BEGINCONFIG.
        netCommConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));
        response = executeAndGetLastResponse(netCommConfig, 20000);
        validateResponseForEarlyAckBeforeOkResponse(response, "The NetComm Interface Generated an Error, Check Parameters", 20000);
        // A fixed 500 ms pause separates the end of the configuration from the certificate
        // download.
        initializationDelay(500);
        int wirelessRate = getWirelessRate(networkSettings.getNetworkInterfaceSettings().getWirelessRate().doubleValue());
        // Runs even when the list is empty, and receives the real key and SSID, not the
        // placeholders.
        downloadCertificates(certificates, wirelessRate, networkSettings.getWifiSettings().getSecuritySettings(), profileNum, securityType, ssid, key, isAtConfigRequired, isEnablePrfEapTls);
        LOGGER.info("End : Configuration on the controller for Profile - " + profileNum);

    }


}
