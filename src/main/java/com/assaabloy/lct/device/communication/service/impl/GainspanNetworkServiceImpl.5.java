package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.GainSpain;
import com.assaabloy.lct.device.model.GainSpainNetConfigData;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.generated.SecurityType;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements GainspanNetworkService, CtrlKey
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);

    /**
     * Per-certificate upload settings, read by downloadCertificates when it builds at+weapconf and
     * sends the certificate data.
     */
    private class Certificate
    {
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
     * "&Y" returns at once, so a key holding "&Y" never reaches the flow-control checks. "&K" and
     * "&R" are independent, and both apply if present. Boolean.parseBoolean is true only for
     * "true" in any case, so "1" gives false.
     */
    private void getConfigValue(String key, String value, GainSpain gainSpain)
    {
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
     * Apart from the S keys, only single-letter keys match. Keys like S0 and S1 are told apart by
     * their second character. Any other second character is ignored.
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
            // An empty value throws StringIndexOutOfBoundsException.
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
        if ((key.indexOf("B") != -1) && (key.length() == 1))
        {
            String hold = "";
            // Expects a value like "x9600,8,N,1". The first character is skipped, so this gives
            // baud 9600, then databits 8, parity 'N' and stopbits 1. Each step reads from the
            // remainder left by the one before.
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
                // Parity is the first character of the field; any other characters before the
                // comma are dropped.
                char parity = hold.charAt(0);
                zindex += 1;
                hold = hold.substring(zindex);
                gainSpain.setParity(parity);
                LOGGER.trace(" parity {0} ", parity);
            }
            // Always parsed. When a comma-separated field is missing, hold can be empty or still
            // hold commas, and parseInt then throws NumberFormatException.
            int stopbits = Integer.parseInt(hold);
            gainSpain.setStopbits(stopbits);
            LOGGER.trace(" stopbits {0} \n", stopbits);

        }
    }

    /**
     * The command is matched by substring, so one that holds several names runs every matching
     * branch. Fields are taken in order. A missing comma leaves later fields unset, because temp
     * and tempa stay empty.
     */
    private void getCommandValue(String command, String value, GainSpain gainSpain)
    {

        String temp = "";
        String tempa = "";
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
            // The gateway is stored only when the text after the second comma is longer than one
            // character.
            if (tempa.length() > 1)
            {
                String static_gateway = tempa;
                gainSpain.setStatic_gateway(static_gateway);
                LOGGER.trace(" gateway {0} \n", static_gateway);
            }
        }
        // Expects "type,protocol,destIp,port". Type and protocol must be integers or parseInt
        // throws.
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
        // Expects "mode,ssid,bssid,channel". An empty quoted pair in the SSID is removed, but
        // single quote characters remain.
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
        if (command.indexOf("+NDHCP") != -1)
        {
            boolean dhcp_enabled = false;
            // Only '0' or '1' as first character are recognised; anything else leaves DHCP
            // disabled. An empty value throws.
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
        // "address,url" sets both fields; without a comma the whole value is the address and the
        // url is left as it was.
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
        if (command.indexOf("+WWPA") != -1)
        {

            // Only an empty quoted pair is removed; other quotes stay in the passphrase.
            value = value.replace("\"\"", "");
            String passphrase = value;
            gainSpain.setPassphrase(passphrase);
        }

    }

    /**
     * Spaces between each pair of double quotes become char 240 so that splitting on spaces keeps
     * a quoted value whole; restoreSpaces turns them back. For a "b c" d, the quoted b and c end
     * up joined by char 240. An unpaired last quote leaves the rest of the input unchanged.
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
     * Every char 240 becomes a space, including one already present before replaceSpaceInQuotes
     * ran. Output order and length match the input array.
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

    private String formatDeviceDataFromGainspan(GainSpainNetConfigData data)
    {
        StringBuilder dataOut = new StringBuilder();
        dataOut.append("-- Settings --\n");
        dataOut.append("SSID:\t\t\t").append(data.getSsid()).append("\n");
        dataOut.append("BSID:\t\t\t").append(data.getBssid()).append("\n");
        dataOut.append("\n");
        dataOut.append("DHCP Status:\t\t").append(data.isDhcpMode() ? "On" : "Off");
        dataOut.append("\n\n");
        // Static addressing and DNS are listed only when DHCP is off.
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
     * Maps a rate to the value sent by at+wrate. Most entries are twice the rate, e.g. 5.5 gives
     * 11 and 54 gives 108. A rate not listed gives 0. Exact double comparison works here because
     * the listed rates are exactly representable.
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
     * Failures are only logged, so the caller cannot tell whether the rate was applied.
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

    private void downloadCertificates(List<Certificate> certificates, int wirelessRate,
            SecuritySettings securitySetting, Integer profileNumber, SecurityType securityType, String ssid, String key,
            boolean isAtConfigRequired, boolean isEnablePrfEapTls)
                    throws CommunicationException, AbortedException, R3CommandsException
    {

        // Returns before any session is opened, so nothing is sent to the device when there is
        // neither a certificate nor an AT configuration.
        if (certificates.isEmpty() && !isAtConfigRequired)
        {
            return;
        }

        beginSession();
        beginNetCommConfigSession();

        // Only profile 1 is selected explicitly. Unboxing a null profileNumber here throws a
        // NullPointerException.
        if (profileNumber == 1)
        {
            selectNetCommProfileToConfigure(profileNumber);
        }

        // The same mode bits are passed to netCommConfigCloseTunnel in finally.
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

            if (!certificates.isEmpty())
            {
                // The three TLS slots are cleared before new certificates are written, and each
                // command's reply is read before the next one. This happens even if no entry
                // carries certificate data.
                writeTerminal("at+tcertdel=TLS_CA\r");
                readTerminal(2000);

                writeTerminal("at+tcertdel=TLS_CLIENT\r");
                readTerminal(2000);

                writeTerminal("at+tcertdel=TLS_KEY\r");
                readTerminal(2000);

                boolean doOnce = false;
                for (Certificate certificate : certificates)
                {
                    // Only the first certificate's outerAuth, innerAuth, user and password are
                    // sent in at+weapconf; later entries only supply certificate data.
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

                        // Any reply without "OK" aborts the download before any certificate is
                        // sent.
                        if (!responseStr.contains("OK"))
                        {
                            throw new R3CommandsException("The AT+WEAPCONF command generated an Error",
                                    ResponseType.RESPONSETYPE_ERROR);
                        }
                    }

                    // Entries with null or empty certData still count for at+weapconf but send
                    // nothing.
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
                    // The check reads the first certificate only; an outerAuth of 25 skips
                    // setWeapConfForEapAuth.
                    if (certificates.get(0).outerAuth != 25)
                    {
                        setWeapConfForEapAuth(isEnablePrfEapTls);
                    }
                }
                setPhyModeIfApplicable(securitySetting);
            }

            saveSettingToProfile(profileNumber);

            String response = writeAndReadTerminal("at&v\r\n");
            LOGGER.info("Validate GS Radio Command");
            LOGGER.info(response);
        }
        catch (CommunicationException e)
        {
            // A CommunicationException ends the method quietly; clearing the flag makes the
            // finally block skip the tunnel close, the handshake and the session end.
            isTunnelClosedRequired = false;
            return;
        }
        finally
        {
            if (isTunnelClosedRequired)
            {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);
                try
                {
                    // The handshake is repeated after the tunnel closes. If it fails, the new
                    // exception replaces any exception already thrown in the try block, and
                    // endNetCommConfigSession is not reached.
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

    private enum CertificateDowloadResult
    {
        TimedOutOnPreStart, Successful, DidNotAcknowledgedPreStart, DidNotAcknowledgedCertificate,
        DidNotAcknowledgedEscapeSequence;
    }

}
