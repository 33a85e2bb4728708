/*
 * Drives a network module over a serial terminal to write its IP and host settings, ping an
 * address and read back its device information. Each working operation follows the same order:
 * open the terminal for the WIPORT device and power-cycle it with initializeTerminalMode. It then
 * sends a repeated character to enter monitor mode (prompt "0>") or setup mode (banner "Setup
 * Mode"), issues text commands, and leaves through a reset, power-off, power-on and escape
 * sequence. Configuration and info reads first send a session handshake. Configuration reads setup
 * records 0, 1 and 3, edits them in a WiPortRecords holder and writes them back in that same
 * order. Progress is reported through notifyStatus, which ignores a null observer.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.NetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.impl.BaseApplicationCommandsImpl;
import com.assaabloy.lct.device.model.NetworkInterfaceSettings;
import com.assaabloy.lct.device.model.NetworkSettings;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.NetworkInterfaceDevice;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WiPortNetworkServiceImpl extends BaseApplicationCommandsImpl implements CtrlKey, NetworkService {

    private static final Logger LOGGER           = LoggerFactory.getLogger(WiPortNetworkServiceImpl.class);
    /**
     * Upper bound on NC attempts in getWiPortInfo; with 4 tries the loop pauses 5 s before each
     * retry, so there are at most three pauses and four 2000 reads before it gives up without an
     * error.
     */
    private static final int    MAX_DHCP_TRIES   = 4;

    public WiPortNetworkServiceImpl(CommunicationHandler communicationHandler) {
        super(communicationHandler);
    }

    /*
     * (non-Javadoc)
     * @see com.assaabloy.lct.device.communication.service.NetworkService#configureNetwork(com.assaabloy.lct.device.model.
     * NetworkSettings , com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver, java.lang.String,
     * java.lang.Boolean)
     */
    @Override
    public void configureNetwork(NetworkSettings networkSettings, ConfigurationStatusObserver observer, String firmwareVersion, Boolean retry)
            throws CommunicationException, AbortedException, R3CommandsException {
        // The observer, firmwareVersion and retry arguments are not used; a null observer is
        // passed on, so no status messages are emitted during configuration, and any failure
        // surfaces as the exception from wiPortSetupMode.
        wiPortSetupMode(null, networkSettings);
    }

    /*
     * (non-Javadoc)
     * @see com.assaabloy.lct.device.communication.service.NetworkService#verifyHost(java.lang.String,
     * com.assaabloy.lct.device.model.NetworkInterfaceSettings)
     */
    @Override
    public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings) throws CommunicationException {
        // Delegates with a null observer to the overload below, which always throws
        // UnsupportedOperationException, so this call never returns a value.
        return verifyHost(externalSerialNumber, networkInterfaceSettings, null);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.assaabloy.lct.device.communication.service.NetworkService#verifyHost(java.lang.String,
     * com.assaabloy.lct.device.model.NetworkInterfaceSettings, com.assaabloy.lct.device.communication.service.
     * ConfigurationStatusObserver)
     */
    @Override
    public String verifyHost(String externalSerialNumber, NetworkInterfaceSettings networkInterfaceSettings, ConfigurationStatusObserver observer) throws CommunicationException {
        // Host verification is not offered for this device; callers get an unchecked exception
        // rather than a CommunicationException.
        throw new java.lang.UnsupportedOperationException("The Network Device does not support Verify Connection to Host.");
    }

    /*
     * (non-Javadoc)
     * @see com.assaabloy.lct.device.communication.service.NetworkService#pingIp(java.lang.String, java.lang.String,
     * java.lang.Integer)
     */
    @Override
    public String pingIp(String serialNumber, String strPing, Integer maxPing) throws CommunicationException, AbortedException, R3CommandsException {

        // Same as the four-argument form, with no status reporting.
        return pingIp(serialNumber, strPing, maxPing, null);
    }

    /*
     * (non-Javadoc)
     * @see com.assaabloy.lct.device.communication.service.NetworkService#pingIp(java.lang.String, java.lang.String,
     * java.lang.Integer, com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver)
     */
    @Override
    public String pingIp(String serialNumber, String strPing, Integer maxPing, ConfigurationStatusObserver observer)
            throws CommunicationException, AbortedException, R3CommandsException {
        // response holds the latest raw read; msg collects the ping text and at the end becomes
        // the returned, readable result.
        String response = null;
        String msg = "";

        notifyStatus("Network Device Terminal Mode", observer);
        // Opened before the try, so if opening fails the finally block never runs and no close is
        // attempted.
        openTerminal(NetworkInterfaceDevice.WIPORT);
        // Never set to false, so once the try is entered the terminal is closed whether the ping
        // succeeds or throws.
        boolean closeTerminalRequired = true;

        try {
            LOGGER.info("Initializing terminal mode");
            // Power-cycles the module so the monitor-mode trigger below arrives right after
            // start-up.
            initializeTerminalMode();

            notifyStatus("Entering monitor mode on Wired device", observer);
            LOGGER.info("Entering monitor mode");
            // Repeated 'z' characters request monitor mode; the "0>" prompt in the reply confirms
            // it.
            writeTerminal("zzzzzz");
            response = readTerminal(CommunicationSettings.INSTANCE.getWiPortChangeSetupMenuDelay());

            // Without the prompt the ping command is never sent; the exception passes through the
            // finally block, so the terminal is closed but the reset sequence below is skipped.
            if (-1 == response.indexOf("0>"))
                throw new R3CommandsException("Request timed out. Destination network unreachable.", ResponseType.RESPONSETYPE_ERROR);

            // strPing is sent verbatim as a monitor command ending in CR LF; it is also used below
            // to detect a reply that only echoes it.
            writeTerminal(strPing + "\r\n");

            // Read the ping response
            for (int i = 0; i < 1; i++) {
                // The loop body runs exactly once, so a single read gathers the whole reply;
                // carriage returns are dropped into msg, then newlines are stripped to give a
                // one-line response for the marker checks.
                response = readTerminal(2);
                if ("" != response) {
                    msg += response.replace("\r", "");
                    response = msg.replace("\n", "");
                }
            }

            if (response.indexOf("PI") > -1 && (response.indexOf("Seq") > -1)) {
                msg = response.substring(response.indexOf("PI"), response.indexOf("Seq"));
                msg += "\r\nOK. " + response.substring(response.indexOf("Seq"), response.length());
            } else if (response.indexOf("1>") > -1)
                msg = "No answer from remote device";
            else if (response.indexOf("2>") > -1)
                msg = "Can not reach remote device or no answer";
            else if (response.indexOf("8>") > -1)
                msg = "Wrong parameters";
            else if (response.indexOf("9>") > -1)
                msg = "Invalid command";
            else if (strPing.contains(response))
                msg = response + " - Timeout";
            else if (response.indexOf("0>") > -1)
                msg = "\r\nOK. " + response.substring(2 + response.indexOf("0>"));
            else
                msg = response;

            // Exiting Monitor mode
            notifyStatus("Reset Network Device", observer);
            // The exit mirrors exitWiPort but reads after each step instead of sleeping: QU
            // resets, CTRL_A and byte 2 are the power-off and power-on menu choices noted beside
            // them, and ESC leaves terminal mode. These replies are only drained; msg already
            // holds the result.
            writeTerminal("QU\r");
            response = readTerminal(2000); // two second timeout

            notifyStatus("Network Device Power Off", observer);
            writeTerminal(new byte[] { CTRL_A });  // Change setup mode Menu - Power off
            response = readTerminal(2000); // two second timeout

            notifyStatus("Network Device Power On", observer);
            writeTerminal(new byte[] { 2 }); // Change setup mode Menu - Power on
            response = readTerminal(2000); // two second timeout

            notifyStatus("Exiting Terminal Mode", observer);
            writeTerminal(new byte[] { 27 });    // Exit terminal mode
            response = readTerminal(2000); // two second timeout

        } finally {
            if (closeTerminalRequired) {
                closeTerminal(NetworkInterfaceDevice.WIPORT);
            }
        }
        // Failures such as "No answer from remote device" come back as ordinary strings, not
        // exceptions.
        return msg;
    }

	/*
     * (non-Javadoc)
     * @see com.assaabloy.lct.device.communication.service.NetworkService#getNetworkDeviceInfo(java.lang.String,
     * boolean, com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver, java.lang.String)
     */
	@Override
    public String getNetworkDeviceInfo(String serialNumber, boolean verifyDhcp, ConfigurationStatusObserver observer, String firmwareVersion)
            throws R3CommandsException, AbortedException, CommunicationException {
        notifyStatus("Executing Wired device Info Command...", observer);
        // An empty result means setup mode produced no text; otherwise the text is cut down to the
        // sections below.
        String msg = getWiPortInfo(verifyDhcp, observer);
        if ("".equals(msg)) {
            msg = "Failed to read Wired device info";
        } else {
            // Each section lies between the first occurrence of a start marker and of an end
            // marker. It is appended only when both markers exist and the end lies after the
            // start; a missing section is simply skipped.
            int index1 = 0;
            int index = 0;
            StringBuilder sb = new StringBuilder();
            // Text ahead of the "Press Enter for Setup Mode" prompt is kept; the prompt itself is
            // dropped.
            index1 = msg.indexOf("Press Enter for Setup Mode");
            if (index1 > -1) {
                sb.append(msg.substring(0, index1));
            }
            // Channel 1 block, up to but excluding the "Send" text.
            index1 = msg.indexOf("*** Channel 1");
            index = msg.indexOf("Send");
            if ((index1 > -1 ) && (index > -1 && (index - index1 > 0))) {                
                sb.append(msg.substring(index1, index));
            }
            // Remote address block, up to "Disconn Mode".
            index1 = msg.indexOf("Remote IP Adr");
            index = msg.indexOf("Disconn Mode");
            if ((index1 > -1 ) && (index > -1 && (index - index1 > 0))) {                
                sb.append(msg.substring(index1, index));
            } 
            // MTU block, up to "Alternate MAC".
            index1 = msg.indexOf("MTU Size");
            index = msg.indexOf("Alternate MAC");
            if ((index1 > -1 ) && (index > -1 && (index - index1 > 0))) {                
                sb.append(msg.substring(index1, index));
            } 
            // Output of the NC command: the two letters "NC" are skipped and the two characters
            // before the "0>" prompt are cut off; with "NC" at 100 and "0>" at 150, characters 102
            // to 147 are appended.
            index1 = msg.indexOf("NC");
            index = msg.indexOf("0>");
            if ((index1 > -1 ) && (index > -1 && (index - index1 - 2 > 0))) {                
                sb.append(msg.substring(index1 + 2, index - 2));
            }
            // The kept sections are joined with no separator between them.
            msg = sb.toString();
            msg.replaceAll("\\s+", "\t");
        }
        return msg;
    }

    /**
     * @brief Get Wired device Info.
     * @param verifyDhcp - Verify if Wired device is connected to DHCP
     * @return String - Device Info for Wired device
     * @throws AbortedException
     */
    @SuppressWarnings("unused")
	private String getWiPortInfo(boolean verifyDhcp, ConfigurationStatusObserver observer)
            throws R3CommandsException, AbortedException, CommunicationException {
        String response = null;

        notifyStatus("Get Network Device Wired device Info", observer);
        // beginWiPortComm runs before the try, so the finally block closes the terminal only once
        // it has returned.
        String msg = beginWiPortComm(observer);
        try {
        // The DHCP check runs only when setup mode produced text; otherwise, or when verifyDhcp is
        // false, the module is just reset and released through exitWiPort.
        if (!"".equals(msg) && verifyDhcp) {
            notifyStatus("Power Reset Network Device", observer);
            // Power-cycles again so the module can be put into monitor mode instead of the setup
            // mode entered above.
            initializeTerminalMode();

            notifyStatus("Entering monitor mode on Wired device", observer);
            LOGGER.info("Entering Monitor mode");
            writeTerminal("zzzzzz");

            // Check response from wiport
            initializationDelay(4000);
            // A fixed 4000 ms pause comes before an 8000 read to give the module time to show its
            // prompt.
            response = readTerminal(8000);
            // Only after the "0>" prompt does the NC loop run. It retries until a reply contains
            // "IP " and appends that reply to the setup text. If all four tries miss, the loop
            // ends quietly and msg keeps only the setup text.
            if (response.indexOf("0>") > -1) {
                for (int i = 0; i < MAX_DHCP_TRIES; i++) {
                    notifyStatus("Get Network Device Info: NC command", observer);
                    // Network Configuration command - "NC"
                    if (i > 0)
                        initializationDelay(5000); // 5 seconds
                    writeTerminal("NC\r");
                    response = readTerminal(2000);
                    if (response.indexOf("IP ") > -1) {
                        msg += response;
                        break;
                    }
                }

                // Exiting Monitor mode
                notifyStatus("Reset Network Device", observer);
                // Same exit as in pingIp, followed by an RTS low-then-high pulse of 200 ms each,
                // as exitWiPort also ends.
                writeTerminal("QU\r");
                response = readTerminal(2000); // two second timeout

                notifyStatus("Network Device Power Off", observer);
                writeTerminal(new byte[] { CTRL_A }); // Change setup mode Menu - Power off
                response = readTerminal(2000); // two second timeout

                notifyStatus("Network Device Power On", observer);
                writeTerminal(new byte[] { 2 }); // Change setup mode Menu - Power on
                response = readTerminal(2000); // two second timeout

                notifyStatus("Exiting Terminal Mode", observer);
                writeTerminal(new byte[] { 27 });  // Exit terminal mode
                response = readTerminal(2000); // two second timeout

                communicationHandler.setRTS(false);
                initializationDelay(200); // 200 ms
                communicationHandler.setRTS(true);
                initializationDelay(200); // 200 ms
            } else {
                // The exit sequence runs before throwing, so the device is reset and terminal mode is left.
                exitWiPort(observer);
                // The finally block still closes the terminal after this exception is thrown.
                throw new R3CommandsException("Verify DHCP: Request timed out. Destination network unreachable.",ResponseType.RESPONSETYPE_ERROR);
            }
        } else {
            exitWiPort(observer);
        }
        } finally {
            closeTerminal(NetworkInterfaceDevice.WIPORT);
        }
        // The setup-mode text, with the NC reply appended only when a reply containing "IP "
        // arrived.
        return msg;
    }

    /**
     * @brief Open the Wired device for communication.
     * @return WiPort Unit information
     * @throws R3CommandsException
     * @throws CommunicationException
     * @throws AbortedException
     */
    private String beginWiPortComm(ConfigurationStatusObserver observer) throws R3CommandsException, CommunicationException, AbortedException {
        String msg = "";
        String response = "";
        // The handshake comes before the terminal is opened; beginSession rethrows its failure
        // with its own message.
        beginSession();
        notifyStatus("Network Device Terminal Mode", observer);
        try {
            // A failure to open is rethrown with a fixed message and RESPONSETYPE_ERROR, replacing
            // the original response type and cause.
            openTerminal(NetworkInterfaceDevice.WIPORT);
        } catch (R3CommandsException e) {
            throw new R3CommandsException("ExecuteCommandTimed Failed to enter terminal mode", ResponseType.RESPONSETYPE_ERROR);
        }
        notifyStatus("Power up and Reset Network Device", observer);
        initializeTerminalMode();

        notifyStatus("Enter Setup Mode", observer);
        LOGGER.info("Entering setup mode");
        // Repeated 'x' characters request setup mode; a reply without "Setup Mode" ends the call
        // with an exception.
        writeTerminal("xxxxxx");
        response = readTerminal(CommunicationSettings.INSTANCE.getWiPortChangeSetupMenuDelay());
        if (response.indexOf("Setup Mode") == -1)
            throw new R3CommandsException("Failed to get Network Device Attention.", ResponseType.RESPONSETYPE_ERROR);
        String wiPort = "";
        char[] editedRsp = response.toCharArray();
        // If the response starts with CR, skip its first two characters
        if (response.length() > 2 && response.charAt(0) == '\r') {
            // When the reply starts with CR and is longer than two characters, its first two
            // characters are dropped; for "\r\nSetup Mode" this removes the CR LF pair so the text
            // starts at the banner.
            editedRsp = response.substring(2, response.length()).toCharArray();
        }
        wiPort += new String(editedRsp);

        // A bare CR answers the setup-mode prompt; the menu read back is appended to the banner to
        // form the result, and the terminal stays open for the caller.
        writeTerminal("\r");
        response = readTerminal(CommunicationSettings.INSTANCE.getWiPortChangeSetupMenuDelay());
        msg = wiPort + response;

        return msg;
    }

    /**
     * @brief Send handshake byte to indicate we want to communicate using R3 protocol.
     * @return boolean True if the handshake was sent; a failure throws instead.
     * @throws R3CommandsException
     * @throws AbortedException
     */
    private boolean beginSession() throws CommunicationException, R3CommandsException, AbortedException {
        // A handshake failure is rethrown with a fixed message but its own response type; success
        // always returns true, so the result carries no information.
        try {
            sendHandshake();
        } catch (R3CommandsException e) {
            throw new R3CommandsException("Failed to establish session with lock", e.getResponseType());
        }
        return true;
    }

    /**
     * Powers up and resets the WiPort through the terminal.
     * 
     * @throws AbortedException
     */
    private void initializeTerminalMode() throws CommunicationException, AbortedException {
        // The sequence is CTRL_A, a wait of the configured initialization delay, then SO, CTRL_B
        // and CTRL_Y together, then a wait of the configured power-on delay. The waits are reads,
        // so any output during them is consumed and discarded; callers send their mode trigger
        // right after this returns.
        byte SHIFT_OUT = 0xe; // SO (Shift Out)
        writeTerminal(new byte[] { CTRL_A });
        readTerminal(CommunicationSettings.INSTANCE.getWiPortInitializationDelay());
        writeTerminal(new byte[] { SHIFT_OUT, CTRL_B, CTRL_Y });
        readTerminal(CommunicationSettings.INSTANCE.getWiPortPowerOnDelay());
    }

    /**
     * Reads the three setup records, rewrites them from settings and writes them back. The
     * handshake sits outside the try, so its failure skips exitWiPort, while every later failure
     * still runs it. Checked failures from editing and writing become R3CommandsException with
     * RESPONSETYPE_ERROR.
     */
    public void wiPortSetupMode(ConfigurationStatusObserver observer, NetworkSettings settings)
            throws CommunicationException, AbortedException, R3CommandsException {
        beginSession();
        notifyStatus("Network Device Terminal Mode", observer);
        try {
            openTerminal(NetworkInterfaceDevice.WIPORT);
            // Monitor mode must be active before records can be requested with G commands.
            enterMonitorMode(observer);
            // Null means at least one of the three records could not be read or parsed.
            WiPortRecords wiPortRec = WiPortGetConfiguration(observer);
            if (wiPortRec == null) {
                throw new R3CommandsException("Unable to get configuration info from Wired Network device.", ResponseType.RESPONSETYPE_ERROR);
            }
            // Edits happen only in memory; pushConfigToWiportDevice then merges the channel
            // objects back into record 0 and writes all three records.
            updateSetupRecords(wiPortRec, settings);
            pushConfigToWiportDevice(wiPortRec, observer);
        } catch (WiportSetupResonseUpdateException e) {
            // Raised when the device did not accept record 0, 1 or 3; the appended message names
            // the record number.
            throw new R3CommandsException("Unable to update configuration from Wired Network device." + e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
        } catch (UnknownHostException e) {
            // Comes from resolving the subnet mask in updateSetupRecords.
            throw new R3CommandsException("Unable to update configuration from Wired Network device. Issue occurred in resolving hostname", ResponseType.RESPONSETYPE_ERROR);
        } finally {
            // Runs on success and on every failure after the handshake, including the null-record
            // case.
            exitWiPort(observer);
        }
    }

    /**
     * Leaves setup or monitor mode by a fixed script with timed pauses instead of reads. The steps
     * are: QU reset, power-on delay, CTRL_A power off, initialization delay, byte 2 power on,
     * initialization delay, ESC to leave terminal mode, then an RTS low-high pulse. No replies are
     * read or checked.
     */
    private void exitWiPort(ConfigurationStatusObserver observer) throws AbortedException, CommunicationException {

        notifyStatus("Reset Network Device", observer);
        writeTerminal("QU\r"); // Reset
        initializationDelay(CommunicationSettings.INSTANCE.getWiPortPowerOnDelay());
        notifyStatus("Network Device Power Off ", observer);
        writeTerminal(new byte[] { CTRL_A }); // Change setup mode Menu - Power off
        initializationDelay(CommunicationSettings.INSTANCE.getWiPortInitializationDelay());
        notifyStatus("Network Device Power Off ", observer);
        writeTerminal(new byte[] { 2 }); // Change setup mode Menu - Power on
        initializationDelay(CommunicationSettings.INSTANCE.getWiPortInitializationDelay());

        notifyStatus("Exiting Terminal Mode", observer);
        writeTerminal(new byte[] { 27 });    // Exit terminal mode
        communicationHandler.setRTS(false);
        initializationDelay(200); // 200 ms
        communicationHandler.setRTS(true);
        initializationDelay(CommunicationSettings.INSTANCE.getWiPortInitializationDelay());
    }

    /**
     * Tries up to 10 times: each attempt power-cycles the module, sends "yyy" and reads for 8000,
     * and the first reply containing "0>" returns true. After ten misses an R3CommandsException is
     * thrown, so the method never returns false.
     */
    @SuppressWarnings("unused")
	private boolean enterMonitorMode(ConfigurationStatusObserver observer) throws CommunicationException, AbortedException, R3CommandsException {
        String response = null;
        String msg = "";

        notifyStatus("Enter Monitor Mode on WiPort", observer);
        for (int loop = 0; loop < 10; loop++) {
            // Power On and Reset 
            initializeTerminalMode();

            writeTerminal("yyy");
            CommunicationSettings.INSTANCE.getWiPortChangeSetupMenuDelay();
            response = readTerminal(8000);
            if (response.indexOf("0>") > -1) {               
                return true;
            }
        }
        throw new R3CommandsException("Unable to Open the a connection to the WiPort", ResponseType.RESPONSETYPE_ERROR);
    }

    /**
     * Requests records 0, 1 and 3 in that order and builds WiPortRecords only if all three parse;
     * otherwise it returns null. Channel 1 and channel 2 data are taken out of record 0 into
     * separate fields for editing, and pushConfigToWiportDevice sets them back before writing.
     * Monitor mode must already be active.
     */
    public WiPortRecords WiPortGetConfiguration(ConfigurationStatusObserver observer)
            throws CommunicationException, AbortedException {
        IntelBinaryFormat record0 = null;
        IntelBinaryFormat record1 = null;
        IntelBinaryFormat record3 = null;
        WiPortRecords wiPortRecords = null;
        notifyStatus("Get Network Configuration", observer);
        record0 = getSetUpRecord(0);
        record1 = getSetUpRecord(1);
        record3 = getSetUpRecord(3);
        if (null != record0 && null != record1 && null != record3) {
            wiPortRecords = new WiPortRecords();
            wiPortRecords.SR0 = new LantronixSetupRecord0(record0);
            wiPortRecords.SR0_Channel_1 = wiPortRecords.SR0.GetChannelData(1);
            wiPortRecords.SR0_Channel_2 = wiPortRecords.SR0.GetChannelData(2);
            wiPortRecords.SR1 = new LantronixSetupRecord1(record1);
            wiPortRecords.SR3 = new LantronixSetupRecord3(record3);
        }

        // Logs the records at debug level; a null result is skipped.
        dumpWiportRecord(wiPortRecords);
        return wiPortRecords;
    }

    private void dumpWiportRecord(WiPortRecords wiPortRecords) {
        if (null == wiPortRecords) {
            return;
        }
        LOGGER.debug("LantronixSetupRecord0 {}", wiPortRecords.SR0);
        LOGGER.debug("LantronixSetupRecord1 {}", wiPortRecords.SR1);
        LOGGER.debug("LantronixSetupRecord3 {}", wiPortRecords.SR3);
        LOGGER.debug("LantronixSetupRecordChannel 1 {}", wiPortRecords.SR0_Channel_1);
        LOGGER.debug("LantronixSetupRecordChannel 2 {}", wiPortRecords.SR0_Channel_2);
    }

    /**
     * Sends "G" plus the record number and CR, then reads for 3000. A reply containing ':' is
     * parsed from its first colon, with the rest of the reply minus two passed as the third
     * argument: a 50-character reply with the colon at 3 gives 3 and 45. A blank reply, a reply
     * without a colon, or any parsing exception yields null; the exception is only logged.
     */
    private IntelBinaryFormat getSetUpRecord(int recordNumber) throws CommunicationException, AbortedException {

        IntelBinaryFormat record = null;

        LOGGER.debug("Requesting Record 0: {}", recordNumber);
        // G<n> returns setup record n
        writeTerminal("G" + recordNumber + "\r");
        // Wait for response
        String lastResponseTM = readTerminal(3000);

        LOGGER.debug("Record" + recordNumber + " {} ", lastResponseTM);

        try {
            if (LCTUtils.isNotBlank(lastResponseTM) && lastResponseTM.indexOf(":") > -1) {
                int colonIndex = lastResponseTM.indexOf(':');
                String networkDeviceData = LCTUtils.getSubstring(lastResponseTM, colonIndex, (lastResponseTM.length() - colonIndex - 2));
                record = new IntelBinaryFormat();
                record.add(networkDeviceData, 0);
            }
        } catch (Exception ex) {
            LOGGER.error("Exception occurredd while retrieving data for setupRecord {}", recordNumber);
        }
        return record;
    }

    /**
     * Merges channels 1 and 2 back into record 0, then serializes each record with
     * IntelBinaryFormat, joins its lines without separators and sends them in the order 0, 1, 3.
     * The first record the device does not accept stops the chain with an exception naming it, and
     * records already sent stay written. The method returns true or throws, never false.
     */
    private boolean pushConfigToWiportDevice(WiPortRecords wiPortRecords, ConfigurationStatusObserver observer) throws CommunicationException, AbortedException, R3CommandsException, WiportSetupResonseUpdateException {
        Boolean bRet = false;
        StringBuilder intelRecord = new StringBuilder();
        // Channel edits are folded into SR0 here, before SR0 is serialized below.
        wiPortRecords.SR0.SetChannelData(1, wiPortRecords.SR0_Channel_1);
        wiPortRecords.SR0.SetChannelData(2, wiPortRecords.SR0_Channel_2);

        IntelBinaryFormat record = new IntelBinaryFormat(wiPortRecords.SR0.toString());
        for (String Str : record.toList()) {
            intelRecord.append(Str);
        }
        if (sendSetupRecord(0, intelRecord.toString()) == true) {
            record = new IntelBinaryFormat(wiPortRecords.SR1.toString());
            intelRecord = new StringBuilder();
            for (String Str : record.toList()) {
                intelRecord.append(Str);
            }
            if (sendSetupRecord(1, intelRecord.toString())) {
                record = new IntelBinaryFormat(wiPortRecords.SR3.toString());
                intelRecord = new StringBuilder();
                for (String Str : record.toList()) {
                    intelRecord.append(Str);
                }
                if (sendSetupRecord(3, intelRecord.toString())) {

                    bRet = true;
                } else {
                    throw new WiportSetupResonseUpdateException(3, false);
                }
            } else {
                throw new WiportSetupResonseUpdateException(1, false);
            }
        } else {
            throw new WiportSetupResonseUpdateException(0, false);
        }
        return bRet;
    }

    // Thrown when a setup record could not be written to the device
    private class WiportSetupResonseUpdateException extends Exception {
        private static final long serialVersionUID = 5039277046086220810L;

        /**
         * Record number reported by getMessage.
         */
        private int recordnumber;

        private WiportSetupResonseUpdateException(int recordnumber, boolean isSuccess) {
            this.recordnumber = recordnumber;
        }

        @Override
        public String getMessage() {
            // Produces text such as "Failed to update record: 1", which wiPortSetupMode appends to
            // its own message.
            return String.format("Failed to update record: %1$s", recordnumber);
        }
    }

    /**
     * Writes one record: "VS", then "S" plus the record number, each followed by a 3000 read, then
     * the record text with CR through writeByteAndWaitTerminal. A reply lacking "S" after the S
     * command is only logged.
     */
    private boolean sendSetupRecord(int recordNumber, String intelRecord) throws CommunicationException, AbortedException, R3CommandsException {

        Boolean savedSuccessFully = false;

        // Send VS command
        writeTerminal("VS\r");
        String response = readTerminal(3000);

        // Send Record Number S0 or S1 or S3
        writeTerminal("S" + recordNumber + "\r");
        response = readTerminal(3000);
        if (!response.contains("S")) {
            LOGGER.error("Unable to save setup record {}", recordNumber);
        }

        writeByteAndWaitTerminal(intelRecord + "\r");
        response = readTerminal(3000);
        // A blank reply leaves pushConfigToWiportDevice as R3CommandsException rather than as a
        // per-record update failure.
        if (LCTUtils.isBlank(response)) {
            throw new R3CommandsException("Device Failed to Accept Data for Record S" + recordNumber, ResponseType.RESPONSETYPE_ERROR);
        }
        // ">" in the reply counts as acceptance; without it false is returned and the caller
        // raises the update failure for this record.
        if (!response.contains(">")) {
            LOGGER.error("Unable to save setup record {}", recordNumber);
        } else {
            savedSuccessFully = true;
            LOGGER.debug("Successfully save setup record {}", recordNumber);
        }

        return savedSuccessFully;
    }

    private void updateSetupRecords(WiPortRecords record, NetworkSettings networkSettings) throws UnknownHostException {
        byte bOEMBits = 0;
        byte POECommMode = ByteUtils.intToByte(0xc5);
        byte bSubnetBits = 0;
        if (networkSettings.getIpSettings().getDhcpType()) {
            bSubnetBits = ByteUtils.intToByte(32);
        } else {
            // A mask string that is not an address literal is looked up by name; failure raises
            // UnknownHostException, which wiPortSetupMode reports as a hostname error.
            byte[] address = InetAddress.getByName(networkSettings.getIpSettings().getSubnetMask()).getAddress();
            long retVal = 0;
            for (int i = 0; i < address.length && i < 4; i++) {
                retVal = (retVal * 256) + address[i];
            }

            // Count the host bits (trailing zero bits of the mask)
            int b = 0;
            // Stops at the first set bit; an all-zero mask runs the loop through to 32.
            for (b = 0; b < 32; b++) {
                if (((retVal >> b) & 1L) != 0) {
                    break;
                }
            }
            bSubnetBits = (byte) b;
        }
        Integer poeMtuSize = networkSettings.getNetworkInterfaceSettings().getPoeMtuSize();
        // An MTU outside 512 to 1400 is replaced by 1400, so 1500 becomes 1400 while 600 stays.
        if (poeMtuSize < 512 || poeMtuSize > 1400) {
            poeMtuSize = 1400;
        }
        // The alternate PoE option switches the connect byte from 0xc5 to 0xc1; it is written to
        // channel 1 below.
        if (networkSettings.getNetworkInterfaceSettings().getUseAltPOEComm()) {
            POECommMode = ByteUtils.intToByte(0xc1);
        }

        /***************************** SRO *********************************************/
        // IP ADDRESS
        record.SR0.SetIpAddress(networkSettings.getIpSettings().getIpAddress());

        // GATEWAY
        record.SR0.SetGatewayIPAddress(networkSettings.getIpSettings().getGateway());

        // Subnet bits
        record.SR0.SetSubNetBits(bSubnetBits);

        // DHCP name
        record.SR0.SetDHCPName("");

        // Port Line speed
        record.SR0_Channel_1.SetLineSpeed(LantronixSetupRecordChannelData.LineSpeed.BR_115200);

        // Channel 1 gets fixed serial settings: 115200 baud, RS-232, 8 data bits, no parity and
        // one stop bit, then RTS/CTS flow control and local TCP port 8023.
        record.SR0_Channel_1.SetLineInterfaceMode(LantronixSetupRecordChannelData.LineInterfaceType.RS232C,
                LantronixSetupRecordChannelData.LineInterfaceDataBits.BITS_8,
                LantronixSetupRecordChannelData.LineInterfaceParity.NO_PARITY,
                LantronixSetupRecordChannelData.LineInterfaceStopBits.STOP_1);

        // Flow Control
        record.SR0_Channel_1.SetFlowControl(LantronixSetupRecordChannelData.FlowControl.RTS_CTS);

        // Local Port Number
        record.SR0_Channel_1.SetOwnTCPPort(8023);

        // Connect Protocol
        record.SR0_Channel_1.SetConnectConfig(POECommMode);

        // NVR Flags
        record.SR3.SetFlags(false, false, false, false, true, LantronixSetupRecord3.CPUPerformance.LOW, false);

        // EOmtIP address
        record.SR0_Channel_1.SetRemoteIpAddress(networkSettings.getEacSettings().getIpAddress());

        // EOmtTCP address
        record.SR0_Channel_1.SetRemoteTCPPort(networkSettings.getEacSettings().getPort());

        // HC security settings with no change to DTR
        record.SR0_Channel_1.SetDisconnectConfig(LantronixSetupRecordChannelData.DTRDropMode.IGNORE,
                LantronixSetupRecordChannelData.TerminalMode.NONE, false,
                LantronixSetupRecordChannelData.DisconnectType.SOFT, false);

        // Flush and packing options are fixed values and do not depend on settings.
        record.SR0_Channel_1.SetFlushMode(false, false, false, false, false, false, true);

        record.SR0_Channel_1.SetPackCtrl(LantronixSetupRecordChannelData.PackCtrlByteIdleTime.T_12ms,
                LantronixSetupRecordChannelData.PackCtrlByteTrailingChars.NONE, false, false);

        // Inactivity Timer
        record.SR0_Channel_1.SetDisconnectTimeoutMinutes((long) bOEMBits);

        // Inactivity second Timer
        record.SR0_Channel_1.SetDisconnectTimeoutSeconds((long) bOEMBits);

        // High / Lower parameter
        record.SR0_Channel_1.SetTriggerChars("0000");

        // TCP Keep Alive timer, limited to 0..255
        Integer tcpKeepAliveValue = 0x2d;
        // tcpKeepAliveValue is the constant 45, so the range check leaves it unchanged.
        if (tcpKeepAliveValue < 0 || tcpKeepAliveValue > 255)
            tcpKeepAliveValue = 0xff;
        record.SR0.SetTCPKeepAlive(ByteUtils.intToByte(tcpKeepAliveValue)); // 45

        // SR3 gets a fixed ARP timeout of 600, HTTP port 80, SMTP port 25 and auto-negotiated
        // Ethernet speed; only the MTU comes from settings.
        record.SR3.SetARPCacheTimeout(600);
        record.SR3.SetHTTPPort(80);
        record.SR3.SetSMTPPort(25);
        record.SR3.SetMTUSize(poeMtuSize);
        record.SR3.SetEthernetSpeed(LantronixSetupRecord3.EthernetSpeed.AutoNegotiate);
        record.SR1.SetSecurity(true, true, true, false, false, true, true, true, true, false);

        LOGGER.debug("Wiport Message after update");
        // Logs the edited records at debug level, for comparison with the dump taken after
        // reading.
        this.dumpWiportRecord(record);

    }

    /**
     * Drops status text when observer is null, which is how configureNetwork and the overloads
     * without an observer run silently.
     */
    private void notifyStatus(String status, ConfigurationStatusObserver observer) {
        if (observer != null) {
            observer.notifyStatus(status.toString());
        }
    }

}
