package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.RadioTunnelException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.PeapSecuritySettings;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.model.GainspanDeviceFamily;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueEmpty;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.device.utils.GainspanFirmwareInfoParser;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.generated.NetworkConnectionProtocol;
import com.assaabloy.lct.model.generated.SecurityType;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gain Span Network Service implementation.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);

    /**
     * validate AT config
     *
     * @param firmwareVersion in string format.
     * @param encryptionKey in string format.
     * @param ssid in string format.
     * @return boolean flag
     */
    private boolean checkAtConfigValidation(String firmwareVersion, String encryptionKey, String ssid) {
        // Returns true only when the firmware check passes and the key or SSID holds a
        // non-alphanumeric character. Any exception, including a null argument, yields false.
        boolean isATconfigRequired = false;
        LOGGER.info("Check AT config validation Start");
        try {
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
        boolean isAtRequired = false;
        // The family is parsed from characters 4-5 and the version from characters 11-14. A string
        // shorter than 15 characters or non-digits there throws, and checkAtConfigValidation turns
        // that into false.
        int family = Integer.parseInt(firmwareVersion.substring(4, 6));

        int version = Integer.parseInt(firmwareVersion.substring(11, 15));

        // For example, family 6 at any version gives true, family 7 version 3382 gives true,
        // family 7 version 3383 gives false, and family 8 gives false.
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

            // A character counts as special when it lies outside all three ranges 'a'-'z'
            // (97-122), 'A'-'Z' (65-90) and '0'-'9' (48-57). For example '_' (95) and ' ' (32) are
            // special, 'Q' (81) is not. The loop stops at the first hit, and an empty string
            // returns false.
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
        LOGGER.info("Fetching radio firmware version.");
        beginSession();
        beginNetCommConfigSession();
        boolean isTunnelClosedRequired = true;
        // The tunnel mode is a bit-OR of flags. The same value must be passed to
        // netCommConfigCloseTunnel in the finally block.
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
        try {
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);
            return executeAndExtractFirmwareVersion();
        } catch (CommunicationException e) {
            // A CommunicationException skips closing the tunnel and yields null. Any other
            // exception still runs the close below.
            isTunnelClosedRequired = false;
            return null;
        } finally {
            if (isTunnelClosedRequired) {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);

                try {
                    beginSession();
                } catch (R3CommandsException e1) {
                    // Throwing from finally replaces the pending return value or exception of the
                    // try block.
                    final String errorMsg = "Unable to re-establish the Hanshake command.The tunnel may still be open";
                    throw new R3CommandsException(errorMsg, ResponseType.RESPONSETYPE_ERROR);
                }
                endNetCommConfigSession();
            }
        }
    }

    private RadioFirmwareVersionInfo executeAndExtractFirmwareVersion() throws R3CommandsException,
        CommunicationException, AbortedException {
        String res = getATCommandResponse("at+ver=?");
        RadioFirmwareVersionInfo radioFirmwareVersionInfo = GainspanFirmwareInfoParser.parseRadioFirmwareVersion(res);
        return radioFirmwareVersionInfo;
    }

    private void clearRadioConfiguration() throws R3CommandsException, CommunicationException,
        AbortedException {
        LOGGER.info("Clearing radio configuration.");
        boolean isTunnelClosedRequired = true;
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_LOW.value()
                | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON.value();
        int maxCount = 2;
        int retryCount = 0;
        Boolean isExceptionOccured = false;
        // Trace with maxCount 2: R3CommandsException failures at retryCount 0 and 1 loop again,
        // and a third failure throws RadioTunnelException, so there are at most three attempts. A
        // CommunicationException does not set the retry flag, so the loop ends after it.
        do {
            try {
                beginSession();
                beginNetCommConfigSession();
                LOGGER.info("Open Tunnel Connection.");
                openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, false);
                // A success must reset both flags because an earlier failed attempt left them
                // false and true.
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

        // Factory reset (AT&F) comes first, then the baud rate is set, and only then are both
        // profiles 0 and 1 saved, so the saved profiles hold 115200.
        try {
            getATCommandResponse("at&f");
            setBaudrate(Baudrate.BAUDRATE_115200);
            LOGGER.info("save Setting To Profile");
            saveSettingToProfile(0);
            saveSettingToProfile(1);
        } catch (CommunicationException e) {
            isTunnelClosedRequired = false;
        } finally {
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

    private void setPhyModeIfApplicable(SecuritySettings securitySetting)
            throws R3CommandsException, CommunicationException, AbortedException {

        /* For PEAP over the 802.11b protocol on a G1500 radio, force the
         * PHY mode with AT+WPHYMODE=1.
         */
        if (securitySetting.getSecurityType() == SecurityType.PEAP) {
            // This cast depends on a PEAP security type always coming with a PeapSecuritySettings
            // instance. Otherwise it throws ClassCastException.
            PeapSecuritySettings peap = (PeapSecuritySettings) securitySetting;
            if (peap.getNetworkConnectionProtocol() == NetworkConnectionProtocol.B) {
                RadioFirmwareVersionInfo firmwareInfo = getGainspanFirmwareInfo();
                // If firmware info is null, the PHY mode command is not sent.
                if (firmwareInfo != null && firmwareInfo.getGainspanDeviceFamily() == GainspanDeviceFamily.G1500) {
                    getATCommandResponse("AT+WPHYMODE=1");
                }
            }
        }
    }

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
        // getBytes uses the platform default charset. A null string throws NullPointerException.
        return Base64.decodeBase64(certificateDataString.getBytes());
    }

    @Override
    public void openExternalTunnel(GainspanTunnelModeSettings gainspanSettings,
                ConfigurationStatusObserver observer) throws CommunicationException,
                R3CommandsException, AbortedException {
        validateGainspanSettings(gainspanSettings);

        NetcommDeviceGeneric baudRate = translateBaudRate(gainspanSettings);
        NetcommDeviceSpecific_GS programMode = translateProgramMode(gainspanSettings);

        NetcommOpenTunnelMode flowControl = gainspanSettings.getFlowControl() ? NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON
                : NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;
        boolean bypassATCommand = gainspanSettings.getBypassAtCommand();


        // Order matters: power is disabled first, then baud rate and program mode are set, then
        // power is enabled. Each step is sent as its own command and checked before the 50 delay
        // and the next step.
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

        // This method opens with RTS_TOGGLE, while the internal methods use RTS_LOW.
        // closeExternalTunnel must rebuild the same mode from the same flow-control setting.
        int mode =  NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | flowControl.value();
        openTunnelConnection(mode, programMode, bypassATCommand);

        notifyStatus("Tunneling...", observer);
    }


    @Override
    public void closeExternalTunnel(GainspanTunnelModeSettings gainspanSettings,
                ConfigurationStatusObserver observer) throws CommunicationException,
                R3CommandsException, AbortedException {
        validateGainspanSettings(gainspanSettings);

        notifyStatus("Closing the tunnel...", observer);
        NetcommOpenTunnelMode flowControl = gainspanSettings.getFlowControl() ? NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON
                : NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;

        // This mode must equal the one used in openExternalTunnel, so the same gainspanSettings
        // should be passed.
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
        try {
            // A failure here is rethrown with a generic message. Only the response type is kept,
            // and the message passed to the validator is discarded.
            ResponseCommand response = executeAndGetLastResponse(netCommConfig, 20000);
            validateResponseForEarlyAckBeforeOkResponse(response, "An error occured while closing program mode", 20000);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("An error occured while closing tunnel", ex.getResponseType());
        }

        // The list is cleared so the ATTACH begin-config is sent on its own, not appended to the
        // power-off and reset items.
        netCommConfig.getNetcommConfigParameterValues().clear();
        delay = 2000;
        initializationDelay(delay);
        netCommConfig.addNetcommConfigParameterValue( new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        try {
            ResponseCommand response = executeAndGetLastResponse(netCommConfig, 20000);
            validateResponseForEarlyAckBeforeOkResponse(response, "An error occured while closing tunnel", 20000);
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
     * Every R3CommandsException is rewrapped as "The Radio did not Power up", even for the baud
     * and program-mode steps. Only the response type survives.
     */
    private void executeNetConfigCommand(CommandNetCommConfig netConfigCommand) throws CommunicationException, AbortedException, R3CommandsException {
        try {
            ResponseCommand response = executeAndGetLastResponse(netConfigCommand, 20000);
            validateResponseForEarlyAckBeforeOkResponse(response,
                    "An error occured while executing Net Config Command", 20000);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("The Radio did not Power up", ex.getResponseType());
        }
    }

    @Override
    public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkSettings)
            throws R3CommandsException, CommunicationException, AbortedException {
            // Delegates with a null observer.
            return verifyHost(externalSerialNumber, networkSettings, null);
    }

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
            String currentDateTime = dateFormat.format(new Date());
            writeTerminal("at+settime=" + currentDateTime + "\r\n");
            int delay = 100;
            initializationDelay(delay);


            //Send ncmauto then check network status
            writeTerminal("at+ncmauto=0,1,1,1\r\n");

            // If the configured retry count is zero or less, the loop never runs and the
            // connection is reported as failed.
            int retryCount = LctConfiguration.getNstatCommandRetries();
            delay = 1000;
            String lastResponseTM = "";
            while (retryCount-- > 0) {
                // Each poll waits the configured nstat timeout for a reply. The 1000 assigned
                // above is always overwritten.
                delay = CommunicationSettings.INSTANCE.getNstatCommandTimeOut();
                writeTerminal("at+nstat=?\r");
                lastResponseTM = readTerminal(delay);

                // Both conditions are needed because the failure reply "NOT CONNECTED" can itself
                // come with "OK".
                if (lastResponseTM.indexOf("OK") != -1 && !lastResponseTM.contains("NOT CONNECTED")) {
                    delay = 5000;
                    initializationDelay(delay);
                    connectionMade = true;
                    break;
                }
                delay = 1000;
                initializationDelay(delay);
            }

            // The failure message is set first. Only a host reply in the loop below replaces it.
            msgInternal = "No response from Host. Verify Firewall and Network Configuration.";

            if (connectionMade) {
                notifyStatus("Connected. Waiting for Host...", observer);
                // build the commands to send to the host
                byte[] cmdToHost = createUpstreamConnectCommand(externalSerialNumber.getBytes());
                //write the command to the host and read its response we do it up to 5 times with a small delay
                if (cmdToHost != null) {
                    byte[] readyForGS = convertDataForGainspanTransmission(cmdToHost);
                    // There are up to 5 send/read rounds with a 500 delay each. If none succeeds,
                    // the failure message stands.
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
            // On CommunicationException the method returns whatever msgInternal holds: empty if
            // thrown before line 417, the failure message after it.
            isTunnelClosedRequired = false;
        } finally {
            if (isTunnelClosedRequired) {
                netCommConfigCloseTunnel(mode);
                initializationDelay(500);
                try {
                    beginSession();
                } catch (R3CommandsException e1) {
                    // Unlike the other methods, a failed handshake after closing is appended to
                    // the returned message instead of thrown.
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
        return this.pingIp(serial, strPing, maxPing, null);
    }

    @Override
    public String pingIp(String serial, String strPing, Integer maxPing, ConfigurationStatusObserver observer)
            throws CommunicationException, R3CommandsException {
            // Always throws, so the three-argument overload above throws too.
            throw new UnsupportedOperationException("Ping test is not supported");
    }
}
