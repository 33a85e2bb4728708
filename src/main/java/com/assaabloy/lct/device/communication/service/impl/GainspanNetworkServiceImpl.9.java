package com.assaabloy.lct.device.communication.service.impl;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.SecuritySettings;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.model.NetcommSecurityMode;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides implementation for GainspanNetworkService interface.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {

    private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);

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
            // Progress is reported only for run and program mode. Run mode uses 13.2 and 13.4,
            // program mode 18.2 and 18.4. Other modes pass no progress, so observer is only
            // dereferenced for these two.
            if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
                observer.notifyProgress(getStatus("Closing the tunnel in program mode..."), 13.2d);
            } else if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE) {
                observer.notifyProgress(getStatus("Closing the tunnel in run mode..."), 18.2d);
            }
            closeExternalTunnel(gainspanTunnelMode, NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value()
                    | NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF.value());

            // After the close, a fresh session attaches and ends configuration before the power up
            // mode is set. In run mode, setPowerUpMode begins another session and attaches again.
            beginSession();
            executeBeginModeAttachCommand();
            executeEndConfigCommand();
            setPowerUpMode(operatingMode);

            // A new session is begun before the switch to 115200, because the previous one was
            // ended by setPowerUpMode's sequence.
            beginSession();
            executeDeviceSpecificBaudrate115200Command();

            NetcommOpenTunnelMode netcommOpenTunnelMode;
            // Only the reopened tunnel honours the control flag. The close above always uses flow
            // control off.
            if (!control) {
                netcommOpenTunnelMode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_OFF;
            } else {
                netcommOpenTunnelMode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_FLOWCTRL_ON;
            }

            // Mode is a bit mask: the RTS toggle bit always, ORed with exactly one flow control
            // bit.
            final int mode = NetcommOpenTunnelMode.NETCOMMOPENTUNNELMODE_RTS_TOGGLE.value() | netcommOpenTunnelMode.value();
            boolean bypassAtResponse = true;
            if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
                observer.notifyProgress(getStatus("Opening the tunnel in run mode..."), 13.4d);
            } else if (operatingMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_PGMMODE) {
                observer.notifyProgress(getStatus("Opening the tunnel in program mode..."), 18.4d);
            }
            openTunnelConnection(mode, operatingMode, bypassAtResponse);
        } finally {
            // Runs even when a step throws, so the port is never left open by this method.
            this.communicationHandler.closePort();

        }
        // Assumption : After switching CM310 to 115 K baudrate, everything went correctly
        LOGGER.info("switchToOperatingMode: Exiting no errors");

        // Always true when reached. Every failure leaves this method as an exception instead.
        return true;

    }

    private void executeBeginModeAttachCommand() throws CommunicationException, AbortedException {
        CommandNetCommConfig netConfigCommand = new CommandNetCommConfig();
        netConfigCommand.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
                NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG, NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));
        try {
            // Only R3CommandsException is swallowed. Communication and abort failures still
            // propagate, and the 50 delay below still runs after an ignored failure.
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
        // Any mode other than run, including program mode, takes the no-attach path. A null mode
        // fails earlier, on toString.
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
        // False here because AT commands are sent through the open tunnel next. The operating-mode
        // switch passes true instead.
        boolean bypassAtResponse = false;
        // If opening fails, the tunnel is closed with the same mode bits before the exception is
        // wrapped and rethrown. If that close itself throws, its exception propagates in place of
        // the wrapped one.
        try {
            openTunnelConnection(mode, NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE, bypassAtResponse);
        } catch (R3CommandsException e) {
            GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();
            closeExternalTunnel(gainspanTunnelMode, mode);
            throw new R3CommandsException(e);
        }

        // Flow control is set while the tunnel is open, then the tunnel is closed before
        // configuration ends.
        setFlowControlValue(flowControlValue);
        GainspanTunnelModeSettings gainspanTunnelMode = getGainspanTunnelModeObject();
        closeExternalTunnel(gainspanTunnelMode, mode);
        executeEndConfigCommand();

    }

    private void closeExternalTunnel(final GainspanTunnelModeSettings gainspanSettings, final int mode)
            throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.info("close external tunnel method start...");
        // Settings are validated before the close command is sent.
        validateGainspanSettings(gainspanSettings);
        netCommConfigCloseTunnel(mode);
        initializationDelay(50);
        LOGGER.info("close external tunnel method end...");
    }

    private void setFlowControlValue(boolean flowControl) throws R3CommandsException, CommunicationException, AbortedException {
        if (flowControl) {
            getATCommandResponse("at&r1");
        } else {
            getATCommandResponse("at&r0");
        }
        // Saves the flow control setting to stored profile 0 so it persists.
        saveSettingToProfile(0);
    }

    private void saveSettingToProfile(Integer profileNumber) throws R3CommandsException, CommunicationException, AbortedException {
        // The number is concatenated as text, so 0 gives "at&w0" and null gives "at&wnull".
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
        // A value of 9600 gives "atb=9600".
        getATCommandResponse(String.format("atb=%1$s", baudrate.getValue()));
    }

    private void setBaudRate(String baudrate) throws R3CommandsException, CommunicationException, AbortedException {
        getATCommandResponse("atb=" + baudrate);
        // Flow control is always enabled with the new baud rate and then saved to profile 0.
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
        LOGGER.info("Baudrate functionality start...");

        boolean reverse = false;

        // Any value other than 9600, including null, leaves reverse false and is handled like
        // 115200.
        if (Baudrate.BAUDRATE_115200.equals(baudrateValue)) {
            reverse = false;
        } else if (Baudrate.BAUDRATE_9600.equals(baudrateValue)) {
            reverse = true;
        }

        // The second argument is always null from here.
        switchFrom9600To115200(reverse, null, observer);
    }

    /**
     * Returns NetComm NetcommSecurityMode from SecuritySettings object
     */
    private NetcommSecurityMode getNetCommEnterpriseSecurityMode(SecuritySettings securitySettings) {
        // WPA2 enterprise is the default. Only WPA_ENTERPRISE selects WPA, so a null or any other
        // type gives WPA2.
        NetcommSecurityMode mode = NetcommSecurityMode.NETCOMMSECURITYMODE_WPA2ENTERPRISE;
        WifiAuthenticationType wifiAuthType = securitySettings.getWifiAuthenticationType();
        if ((wifiAuthType != null) && (wifiAuthType == WifiAuthenticationType.WPA_ENTERPRISE)) {
            mode = NetcommSecurityMode.NETCOMMSECURITYMODE_WPAENTERPRISE;
        }
        return mode;
    }

    private int getWirelessRate(String requestedWirelessRate) {
        int Rate = 0;

        // Matching is exact, including spacing. "9  Mbps" has two spaces, so "9 Mbps" falls to the
        // default and yields 0, the same as "None". A null string throws NullPointerException.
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

    private void selectNetCommProfileToConfigure(Integer profileNumber)
            throws CommunicationException, AbortedException, R3CommandsException {
        CommandNetCommConfig netCommBeginConfig = new CommandNetCommConfig();
        netCommBeginConfig.addNetcommConfigParameterValue(
                new NetcommConfigParameterValueByte(NetcommConfigItem.NETCOMMCONFIGITEM_SELECTPROFILE, profileNumber));
        try {
            // The same 20000 limit is used for the response and the early-ack validation.
            ResponseCommand response = executeAndGetLastResponse(netCommBeginConfig, 20000);
            validateResponseForEarlyAckBeforeOkResponse(response, "Failed to change network profile.", 20000);
        } catch (R3CommandsException ex) {
            // Any failure is rethrown with a fixed message, keeping only the response type of the
            // original.
            throw new R3CommandsException("Failed to change network profile.", ex.getResponseType());
        }
    }

}
