/*
 * Drives a serial-attached card reader: it writes prox reader configuration, opens and closes a
 * tunnel to the reader, reads the reader's firmware, SAM and assembly state, and uploads SNMP,
 * APDU, assembly and core firmware files. Most reader-side work goes through a fresh
 * HIDReaderApplicationService built on the shared communicationHandler. Tunnel and configuration
 * steps use the base class's handshake and send-and-wait-for-OK calls. Configuration commands are
 * bracketed by a BEGINCONFIG item and endProxConfigSession, and reader-side steps need an open
 * tunnel, which closeReaderTunnel ends by waking the reader and then checking it with a handshake.
 * Uploads read a file line by line or record by record, wrap each part in a header, frame it with
 * HIDReaderUARTFrameBuilder and resend within fixed retry limits.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon.ReaderFwTypeCommon;
import com.assaabloy.lct.common.reader.ReaderDescriptorInfo;
import com.assaabloy.lct.common.reader.ReaderFirmwareAssembly;
import com.assaabloy.lct.common.reader.ReaderFirmwareAssembly.AssemblyType;
import com.assaabloy.lct.common.reader.ReaderFwDescriptor;
import com.assaabloy.lct.common.util.IOUtils;
import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.R3ApplicationCommands;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.HidReaderServiceException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.impl.BaseApplicationCommandsImpl;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.BoardRevInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.CoreBoredRevision;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.CoreCpuType;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.CoreResponseGetVersionInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.SamResponseGetPersistentMemoryInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.SamResponseGetPersistentMemoryStorageInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.SamResponseGetSegmentInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.SamResponseVersionInfo;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderPresentationFrameBuilder.HidCommandResponseError;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandHandshake;
import com.assaabloy.lct.device.r3.command.CommandProxReaderConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.generated.ProxreaderConfigItem;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.model.ProxReaderCardType;
import com.assaabloy.lct.device.r3.queryfield.ProxReaderConfigParameterValue;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.device.utils.HumanInterface;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.DescriptorEnums.CardType;
import com.assaabloy.lct.model.DescriptorEnums.DescriptorItemId;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.ReaderSettings;
import com.assaabloy.lct.model.generated.ReaderFwType;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.model.util.DescriptorTranslator;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-operation state besides the handler held by the base class, the optional
 * appCommands and a shared frame decoder. Each public operation is a blocking series of commands
 * and fixed delays through initializationDelay on one port, and it runs to its end before control
 * returns.
 */
public class HIDReaderService extends BaseApplicationCommandsImpl

{
    /**
     * Joins several APDU file paths into one string in configure; sendApduFileWithExternalTunnel
     * splits on it with String.split, which reads it as a regex, where ';' matches the plain
     * character.
     */
    private static final String FILE_SPLIT_REGEX = ";";
    /**
     * File names looked up under LctConfiguration's APDU directory; configure picks one of the
     * three PIV files by the descriptor's card data type and may add the NIST file after it.
     */
    private static final String NIST_APDU = "NIST.apdu";
    private static final String PIV_128_APDU = "PIV128.apdu";
    private static final String PIV_200_APDU = "PIV200.apdu";
    private static final String PIV_75_APDU = "PIV75.apdu";
    private static final String UNKNOWN = "Unknown";
    /**
     * Substring searched for, case-sensitively, in raw segment names in loadBasicInformation; a
     * match sets setFelicaReader(true).
     */
    private static final String FELICA_STRING = "BlackboardApp_app";
    /**
     * Fixed prefix of every core firmware packet; a packet is this header, then the A58200 tag
     * with a length byte, then the 8C8200 tag with a length byte, then the raw record.
     */
    private static final String ICLASS_SE_HEADER_STRING = "440144000000";
    private static final String BER_ENCODED_TAG_STRING_A58200 = "A58200";
    private static final String BER_ENCODED_TAG_STRING_8C8200 = "8C8200";
    /**
     * Two-byte reply codes, written as four hex digits, that the SNMP loops compare with bytes 12
     * and 13 of each reply; 6A84, 6F03 and 6F05 make the same message be sent again.
     */
    private static final String LINE_HEADER_STRING_6A84 = "6A84";
    private static final String LINE_HEADER_STRING_6F03 = "6F03";
    private static final String LINE_HEADER_STRING_6F05 = "6F05";
    /**
     * Placed before the two-byte byte count of each SNMP line in sendSnmpFile and
     * dotNETSendSnmpFile; a line of 300 hex digits is 150 bytes, giving 0482 followed by 0096.
     */
    private static final String OCTET_STRING_ENCODING_PREFIX = "0482";
    /**
     * SNMP lines that start with this character, or that equal 9000, 6381 or 1.0, are neither
     * counted nor sent.
     */
    private static final char SQ_BRACKET_START = '[';
    private static final String STRING_1_0 = "1.0";
    private static final String LINE_HEADER_STRING_6381 = "6381";
    private static final String LINE_HEADER_STRING_9000 = "9000";
    private static final Logger LOGGER = LoggerFactory.getLogger(HIDReaderService.class);
    /**
     * Both app names are lowercased once so they match the lowercased segment names stored by
     * loadBasicInformation; checkForPiv and checkForFelica need a list element equal to the whole
     * name, while isReaderSupportsPiv matches CHUID_APP as a substring ignoring case.
     */
    private static final CharSequence CHUID_APP = "ChuidApp".toLowerCase();
    private static final CharSequence BLACKBOARD_APP = "BlackboardApp".toLowerCase();
    /**
     * Set through setAppCommands and read only by setProxReaderConfigItems, so the setter has to
     * run before that call.
     */
    private R3ApplicationCommands appCommands;
    /**
     * Shared by both sendAssemblyFile overloads to decode each assembly line and read the tag of
     * its first TLV.
     */
    private final HIDReaderPresentationFrameBuilder frameBuilder = new HIDReaderPresentationFrameBuilder();
    /**
     * The two assembly names isMKIIPresent needs, each lowercased at the check, to treat a reader
     * as MKII.
     */
    private static final List<String> MKII_READER_ASSEMBLY = new ArrayList<>(Arrays.asList("HidGlobal.OemPingerInterface", "HidGlobal.OemPingerImplementation"));
    /**
     * SAM revision for which configureAssembly returns at once, loadBasicInformation skips the
     * storage purge check, and the two newer SNMP paths back up the internal data store first.
     */
    private static final String R7_SAM_VERSION = "0132";
    /**
     * Lowercased so it can be found in the lowercase hex of the data model table; on readers with
     * the dot-net architecture flag, a table containing it marks the reader as not elite.
     */
    private static final String CSNONLY_APP = "87554C40".toLowerCase();
    /**
     * Reply code on which dotNETSendSnmpFile aborts at once, without the SAM reset done by its
     * other failure branches.
     */
    private static final String LINE_HEADER_STRING_6985 = "6985";

    public void setAppCommands(R3ApplicationCommands appCommands) {
                this.appCommands = appCommands;
    }

    /**
     * The handler is kept by the base class and shared with every HIDReaderApplicationService this
     * class creates.
     */
    public HIDReaderService(CommunicationHandler communicationHandler) {
        super(communicationHandler);
    }

    /**
     * Maps the settings value to the private tunnel mode whose ordinal openTunnel sends; a
     * settings value other than NORMAL, TOGGLE or EXCLA throws IllegalArgumentException.
     */
    private ProxReaderConfigItemOpenTunnelMode translateProxOpenTunnelMode(ProxTunnelModeSettings settings) {
        ProxReaderConfigItemOpenTunnelMode mode = null;
        switch (settings) {
            case NORMAL:
                mode = ProxReaderConfigItemOpenTunnelMode.PROXCARDOPENTUNNELMODE_NORMAL;
                break;
            case TOGGLE:
                mode = ProxReaderConfigItemOpenTunnelMode.PROXCARDOPENTUNNELMODE_TOGGLE;
                break;
            case EXCLA:
                mode = ProxReaderConfigItemOpenTunnelMode.PROXREADEROPENTUNNELMODE_32_EXCLA;
                break;
            default:
                throw new IllegalArgumentException("Invalid value of Prox Config Reader Mode");
        }
        return mode;
    }

    /**
     * Closes the port, pauses 100 ms, reopens it and pauses another 100 ms; a
     * CommunicationException from either step passes through unchanged.
     */
    private void CloseAndReopenPort() throws CommunicationException, AbortedException {
        try {
            LOGGER.info("Close And Reopen Port");
            communicationHandler.closePort();
            initializationDelay(100);
            communicationHandler.openPort();
            initializationDelay(100);
        }
        catch (CommunicationException e) {
            throw e;
        }
    }

    /**
     * Ends tunnel mode and proves the reader answers again. After a 2 s wait it wakes the reader
     * the way the mode needs: NORMAL gives one RTS pulse, TOGGLE up to 64 pulses with periodic
     * reads, and EXCLA sends 32 '!' bytes between two 5 s waits. Whatever that step returns, up to
     * two handshakes with a 5000 ms wait decide the outcome: the first OK ends the loop, and if
     * both fail R3CommandsException is thrown.
     */
    public void closeReaderTunnel(ProxTunnelModeSettings settings, ProgressObserver observer) throws AbortedException, CommunicationException, R3CommandsException {
        LOGGER.info("ProxCard - Closing Tunnel"); 
        initializationDelay(2000);       
        ProxReaderConfigItemOpenTunnelMode mode = translateProxOpenTunnelMode(settings);
        int maxRtsRetryCount=1;
        int repeat=1;
        Boolean isValid=false;
        // For NORMAL the count is 1; openTunnelByMode reads the terminal only after pulse numbers
        // that are multiples of 5 or equal 17, so with one pulse it never reads and returns false.
        if(mode==ProxReaderConfigItemOpenTunnelMode.PROXCARDOPENTUNNELMODE_NORMAL) {
            repeat=1;
            maxRtsRetryCount=1;
            isValid=openTunnelByMode(maxRtsRetryCount,mode);
        }else if(mode==ProxReaderConfigItemOpenTunnelMode.PROXCARDOPENTUNNELMODE_TOGGLE) {
            repeat = 17;
            maxRtsRetryCount=64;
            isValid=openTunnelByMode(maxRtsRetryCount,mode);
        }else if(mode==ProxReaderConfigItemOpenTunnelMode.PROXREADEROPENTUNNELMODE_32_EXCLA){
            repeat=32;
            LOGGER.info("Open Tunnel Mode : {} RTS Retry Count : {}", mode.toString(), maxRtsRetryCount);
            StringBuilder s=new StringBuilder();
            for(int i=0;i<32;i++) {
                s.append("!");
            }
            byte[] byteCommand=s.toString().getBytes();
            byte[] response={0x00};
            initializationDelay(5000);
            HIDReaderApplicationService applicationService = getHidApplicationService();
            response = applicationService.sendReaderCommand(byteCommand, ByteUtils.intToByte(0xff), CommunicationSettings.INSTANCE.getCoreResetCoreCommandTimeOut());
            // A reply of 10 bytes or fewer counts as not valid; a reply that parses but is not OK
            // throws R3CommandsException.
            isValid = validateResponse(response);
            initializationDelay(5000);
         }
        // Up to two handshake attempts; the result of the mode step above is overwritten here, so
        // only the handshake decides whether the tunnel counts as closed.
        for(int counter=0;counter<2;counter++) {
           try {
                // An OK to the handshake within 5000 ms ends the loop on the first success.
                sendCommandAndWaitForOk(new CommandHandshake(), 5000);
                isValid=true;
                break;
            } catch (R3CommandsException ex) {
                if (!ResponseType.RESPONSETYPE_ACKNAKTIMEOUT.equals(ex.getResponseType())) {

                }
                isValid = false;
            } catch (Exception e) {
                System.out.println("Ram Ram");
            } 
        }
        // Reached when neither handshake returned OK.
        if (!isValid) {
            LOGGER.info("Unable to wake from tunnel mode after {} toogle", maxRtsRetryCount);
                String msg = String.format("Unable to wake from tunnel mode");
            throw new R3CommandsException(msg, ResponseType.RESPONSETYPE_ERROR);
        }
        LOGGER.debug("ProxCard - The Tunnel is Closed"); 
        initializationDelay(100);
        System.out.println(communicationHandler.readTerminal(10));
    }

         
    /**
     * Pulses RTS low then high, 20 ms at each level, up to maxRtsRetryCount times, and after each
     * pulse whose number is a multiple of 5 or equals 17 reads the terminal with
     * readReaderTerminalBytes(10, 10). Returns true at the first reply validateResponse accepts
     * and false after the last pulse; a reply that parses but is not OK throws
     * R3CommandsException.
     */
    public boolean openTunnelByMode(int maxRtsRetryCount, ProxReaderConfigItemOpenTunnelMode mode) throws CommunicationException, AbortedException, R3CommandsException{
    	Boolean isValid=false;
    	LOGGER.info("Open Tunnel Mode : {} RTS Retry Count : {}", mode.toString(), maxRtsRetryCount);
    	 for (int i = 1; i <= maxRtsRetryCount; i++) {
             communicationHandler.setRTS(false);
             initializationDelay(20);
             communicationHandler.setRTS(true);
             initializationDelay(20);

             LOGGER.info("ProxCard - Sent one RTS transition...(low --> High)");
                 // Example: with 17 pulses the terminal is read after pulses 5, 10, 15 and 17.
                 if (i % 5 == 0 || i == 17) {
                 byte[] res = readReaderTerminalBytes(10, 10);

                 if (validateResponse(res)) {
                     isValid = true;
                     break;
                 }
             }

         }
		return isValid;
    	
    }
    
    /**
     * Returns true only when the reply is longer than 10 bytes and buildResponseCommand parses it;
     * a parse exception is caught and gives false. A parsed reply whose type is not
     * RESPONSETYPE_OK throws R3CommandsException carrying that type, so false means no usable
     * reply rather than a negative one.
     */
    private Boolean validateResponse(byte[] res) throws R3CommandsException {
        Boolean isValidResponse = false;
        ResponseCommand response = null;
        if (res != null && res.length > 10) {
            try{
                response = buildResponseCommand(res);
                isValidResponse = true;
            }
            catch (Exception e) {
            }
            // isValidResponse guards the dereference, since response stays null when parsing
            // failed.
            if (isValidResponse && !ResponseType.RESPONSETYPE_OK.equals(response.getResponseType())) {
                LOGGER.info("Unable to wake from tunnel mode");
                    String msg = String.format("Unable to wake from tunnel mode");
                throw new R3CommandsException(msg, response.getResponseType());
            }
        }
        return isValidResponse;
     }

    /**
     * Opens a config session with a handshake and BEGINCONFIG, sends the clear-all ATS descriptors
     * item, and closes with endProxConfigSession, which logs an ENDCONFIG failure instead of
     * throwing it.
     */
    public void clearAllATSDescriptor() throws CommunicationException, AbortedException, R3CommandsException { 
        LOGGER.info("Clear all the ATS descriptors");
         sendHandshake();
         beginProxReaderConfig();
         executeProxReaderCommand(new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_ATSDESCRIPTORS_CLEARALL)));
         endProxConfigSession();
    }

    /**
     * Writes a full reader configuration. The commands built by HIDReaderCmdBulder from the
     * settings, firmware version and serial number are sent one by one, each with one retry. If a
     * descriptor needs keys or PIV files, a tunnel is opened, keys are pushed per descriptor and
     * the PIV APDU paths are chosen, and the tunnel is closed in a finally block. After a
     * handshake the PIV files, if any, go out through their own tunnel and the config session is
     * ended. Any R3CommandsException is rethrown as Reader Configuration Failed with the original
     * as cause.
     */
    public void configure(ReaderSettings readerSettings, String firmwareVersion, String serialNumber) throws AbortedException, CommunicationException, R3CommandsException {
        try {
            boolean pivConfigurationRequired = false;
            String pivApduFileURL = null;
            List<Command> commands = new HIDReaderCmdBulder().execute(readerSettings, firmwareVersion, serialNumber);

            // Handshake and a 100 ms pause before the first config command.
            sendHandshake();
            initializationDelay(100);

            // send config commands
            for (Command command : commands) {
                executeProxReaderCommand(command);
            }
            // Descriptor lists with no key or PIV card type end here, right after the config
            // commands and without a call to endProxConfigSession.
            if (!checkIfOpentunnelRequire(readerSettings.getDescriptors())) {
                return;
            }
            // 2 s pause after the config commands; the null baud rate passed to openExternalTunnel
            // means no baud rate item is sent.
            initializationDelay(2000);
            try {
                openExternalTunnel(ProxTunnelModeSettings.getMode(), null);
                String keyOid = null;
                String key = null;
                initializationDelay(500);
                // Separate counters per key family give each descriptor its own OID by appending
                // the count: the first two EV1 descriptors get 03F000 and 03F001, the first
                // classic-type descriptor gets 03F100.
                int mifare = 0;
                int desfire = 0;
                String baseOIDmifare = "03F10";
                String baseOIDdesfire = "03F00";

                for (String[] descriptor : readerSettings.getDescriptors()) {
                    // The CARD_TYPE column holds a ProxReaderCardType ordinal as text; a
                    // non-number throws NumberFormatException and an out-of-range value throws
                    // ArrayIndexOutOfBoundsException.
                    ProxReaderCardType cardType = ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()])];

                    switch (cardType) {
                        case PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1:
                            keyOid = baseOIDdesfire + String.valueOf(desfire);
                            ++desfire;
                            LOGGER.debug("OID value for descriptor: {} to be pushed: {}", descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()], keyOid);
                            key = descriptor[DescriptorItemId.KEY_16_BYTES.ordinal()];
                            // Pushes the 16-byte key column under the next EV1 OID through a new
                            // application service on the same handler.
                            new HIDReaderApplicationService(this.communicationHandler).pushKey(keyOid, key);
                            break;
                        case PROXREADERCARDTYPE_MIFARE_CLASSIC:
                            // do the same as below
                        case PROXREADERCARDTYPE_MIFARE_CLASSIC_4K:
                            // do the same as below
                        case PROXREADERCARDTYPE_MIFARE_CLASSIX_1K_4K:
                            keyOid = baseOIDmifare + String.valueOf(mifare);
                            ++mifare;
                            LOGGER.debug("OID value for descriptor: {} to be pushed: {}", descriptor[DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()], keyOid);
                            // KEY_AB_SELECT equal to "0" selects the A key; any other value, null
                            // included, selects the B key.
                            if ("0".equals(descriptor[DescriptorItemId.KEY_AB_SELECT.ordinal()])) {
                                key = descriptor[DescriptorItemId.KEY_A_6_BYTES.ordinal()];
                            } else {
                                key = descriptor[DescriptorItemId.KEY_B_6_BYTES.ordinal()];
                            }
                            new HIDReaderApplicationService(this.communicationHandler).pushKey(keyOid, key);
                            break;
                        // PIV descriptors push no key; they build the APDU path string sent after
                        // the tunnel closes. The path is rebuilt from the directory each time, so
                        // with several PIV descriptors the last one's choice is kept.
                        case PROXREADERCARDTYPE_PIV:
                            pivConfigurationRequired = true;
                            StringBuilder apduFilePaths = new StringBuilder();
                            pivApduFileURL = LctConfiguration.getConfigurationApduDirectoryPath();
                            // BCD_MSB picks PIV128.apdu, RAW_200_BIT picks PIV200.apdu and any
                            // other card data type PIV75.apdu; with NIST enabled the result looks
                            // like dir/PIV128.apdu;dir/NIST.apdu.
                            if (Integer.parseInt(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == DescriptorEnums.PivPacCardDataType.BCD_MSB.ordinal()) {
                                apduFilePaths.append(pivApduFileURL + File.separator + PIV_128_APDU);
                            } else if (Integer.parseInt(descriptor[DescriptorItemId.CARD_DATA_TYPE.ordinal()]) == DescriptorEnums.PivPacCardDataType.RAW_200_BIT.ordinal()) {
                                apduFilePaths.append(pivApduFileURL + File.separator + PIV_200_APDU);
                            } else {
                                apduFilePaths.append(pivApduFileURL + File.separator + PIV_75_APDU);
                            }
                            if (readerSettings.isNistPivDesfire()) {
                                apduFilePaths.append(FILE_SPLIT_REGEX + pivApduFileURL + File.separator + NIST_APDU);
                            }
                            pivApduFileURL = apduFilePaths.toString();
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                // Runs even when a key push throws, so a close is tried whenever the tunnel block
                // was entered; an exception thrown by the close replaces one from the try.
                closeReaderTunnel(ProxTunnelModeSettings.getMode(), null);
                initializationDelay(100);
            }
            // Confirms the reader answers OK within 5000 ms before the PIV files and the end of
            // the config session.
            sendCommandAndWaitForOk(new CommandHandshake(), 5000);
            // pivConfigurationRequired is tested first, so endsWith runs only after a PIV
            // descriptor has set the path.
            if (pivConfigurationRequired && pivApduFileURL.endsWith(".apdu")) {
                sendApduFileWithExternalTunnel(pivApduFileURL, true, serialNumber);
            }
            endProxConfigSession();
        } catch (R3CommandsException e) {
            throw new R3CommandsException("Reader Configuration Failed", e);
        }
    }

    /**
     * Returns true at the first descriptor whose card type is EV1, one of the three classic types
     * or PIV; an empty list, or one with only other types, returns false.
     */
    private boolean checkIfOpentunnelRequire(List<String[]> descriptors) {

        for (String[] descriptor : descriptors) {
            ProxReaderCardType cardType = ProxReaderCardType.values()[Integer.valueOf(descriptor[DescriptorItemId.CARD_TYPE.ordinal()])];
            switch (cardType) {
            case PROXREADERCARDTYPE_MIFARE_DESFIRE_EV1:
                // do the same as below
            case PROXREADERCARDTYPE_MIFARE_CLASSIC:
                // do the same as below
            case PROXREADERCARDTYPE_MIFARE_CLASSIC_4K:
                // do the same as below
            case PROXREADERCARDTYPE_MIFARE_CLASSIX_1K_4K:
                // do the same as below
            case PROXREADERCARDTYPE_PIV:
                return true;
            default:
                break;
            }
        }

        return false;
    }

    /**
     * Starts a config session; executeProxReaderCommand gives it one retry after a handshake.
     */
    private void beginProxReaderConfig() throws CommunicationException, R3CommandsException, AbortedException {
        LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_BEGINCONFIG.toString());
        executeProxReaderCommand(new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_BEGINCONFIG)));
    }

  

    /**
     * Sends RESETASSERT, then RESETRELEASE, then OPENTUNNEL with the mode's ordinal as parameter
     * byte. The reply, turned into a String with the default charset, must contain "console loop
     * mode" or R3CommandsException is thrown. Failures of the two reset items are rethrown with
     * their own message and the original response type. The pause at the end comes from
     * LctConfiguration.
     */
    private void openTunnel(ProxReaderConfigItemOpenTunnelMode mode) throws AbortedException, CommunicationException, R3CommandsException {

        CommandProxReaderConfig proxReaderConfigCmd = null;
        LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_RESETASSERT.toString());
        proxReaderConfigCmd = new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_RESETASSERT));
        try {
            executeProxReaderCommand(proxReaderConfigCmd);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("Error trying to Assert the Reader' Reset", ex.getResponseType());

        }
        LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_RESETRELEASE.toString());
        proxReaderConfigCmd = new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_RESETRELEASE));
        try {
            executeProxReaderCommand(proxReaderConfigCmd);
        } catch (R3CommandsException ex) {
            throw new R3CommandsException("Error trying to Release the Reader' Reset", ex.getResponseType());
        }
        LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_OPENTUNNEL.toString());

        proxReaderConfigCmd = new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_OPENTUNNEL, ByteUtils.intToByte(mode.ordinal())));
        // The reply is read with the prox config command delay and turned into a String so the
        // banner text can be searched.
        String response = new String(executeAndGetResponseAsByte(proxReaderConfigCmd, CommunicationSettings.INSTANCE.getProxReaderConfigCommandDelay()));
        LOGGER.info(response);
        if (!response.contains("console loop mode")) {
            throw new R3CommandsException("Could not open a Tunnel with the Prox Reader", ResponseType.RESPONSETYPE_ERROR);
        }
        initializationDelay(LctConfiguration.getDelayAfterReaderTunnelOpen());
    }

    /**
     * Closes a config session: handshake, 100 ms, ENDCONFIG, 100 ms. A failed ENDCONFIG is only
     * logged, so a normal return does not prove the session ended; a failed handshake still
     * throws.
     */
    public void endProxConfigSession() throws CommunicationException, R3CommandsException, AbortedException {
        sendHandshake();
        initializationDelay(100);
        try {
            LOGGER.info(" - Reader - endProxConfigSession");
            executeProxReaderCommand(new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_ENDCONFIG)));
        } catch (R3CommandsException e) {
            LOGGER.error("Error occured for End config command in close external tunnel : {0}" + e.getMessage());
        }
        initializationDelay(100);
    }
     
    /**
     * Brings the reader's loaded assemblies in line with the chosen descriptors. It returns early
     * for two SAM revisions, for an unknown firmware type and for types other than the three MKII
     * ones, then adjusts the descriptor list by the reader's isPiv, isFelicaReader and isBle
     * flags. Missing assemblies are appended when their load order follows the existing ones and
     * the total stays under 95% of memory; otherwise the assemblies are erased and the full
     * required set uploaded. Every exception, the space error included, ends as AbortedException.
     */
    public void configureAssembly(ReaderSettings readerSettings, String serialNumber, ConfigurationStatusObserver observer, ReaderFirmwareInfo readerInfo) throws HidReaderServiceException, AbortedException, CommunicationException, R3CommandsException {

        List<Descriptor> desList = readerSettings.getReaderDecriptors();
        HIDReaderApplicationService applicationService = getHidApplicationService();

         ReaderFwDescriptor readerFwDescriptor=new ReaderFwDescriptor();
                try {
                    boolean isNistPivDesfire = readerSettings.isNistPivDesfire();
                    observer.notifyStatus("configure Assembly");
                    LOGGER.info("Configure Assembly for Descriptors : {} ", desList);

                    // The two listed SAM revisions end the method with no change to the reader.
                    if (R7_SAM_VERSION.equals(readerInfo.getSamRevision()) || "0170".equals(readerInfo.getSamRevision())) {
                        LOGGER.info("Skipping Assembly Configuration for SAM version {} ", readerInfo.getSamRevision());
                        return;
                    }
                    List<String> existingAssemblyList = readerInfo.getListSegmentInfo();
                    // getReaderFwType picks the type from the MKII flag and SAM revision, then the
                    // translator maps it to the common enum; a null result ends the method.
                    ReaderFwTypeCommon readerFwType = DescriptorTranslator.getReaderTypeCommonFromReaderFwType(getReaderFwType(existingAssemblyList, readerInfo));

                    if (readerFwType == null) {
                        LOGGER.info("Reader firmware Not found skipping the process");
                        return;
                    }

                    if (!ReaderFwTypeCommon.SEOS_MKII.equals(readerFwType) && !ReaderFwTypeCommon.SEOS_MKII_1007.equals(readerFwType) && !ReaderFwTypeCommon.SEOS_MKII_1026.equals(readerFwType)) {
                        LOGGER.info("Reader firmware SEOS MKII or SEOS_MKII_1007 or SEOS_MKII_1026 are not found skipping the process");
                        return;
                    }
              
                    observer.notifyStatus("Reader Version : " + readerFwType.toString());
                    // Describes what is on the reader now, built from the lowercased segment names
                    // loadBasicInformation stored.
                    ReaderDescriptorInfo existingDescriptorInfo = readerFwDescriptor.getAssemblyByName(readerFwType, existingAssemblyList, readerInfo.getTotalMemory());
                    Boolean isPivSupported = readerInfo.isPiv();
                    Boolean isFelicaSupported = readerInfo.isFelicaReader();
                    Boolean isBleSupported = readerInfo.isBle();
                    LOGGER.info("Piv => {} \t Felica => {}\t Ble => {}", isPivSupported, isFelicaSupported, isBleSupported);

                    // With PIV support the PIV descriptor and the classic and plus descriptors are
                    // added, the EV1 one only with NIST PIV enabled; without it the PIV descriptor
                    // is removed, which depends on the translated descriptor being equal to the
                    // one in the list.
                    if (isPivSupported) {
                        desList.add(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.PIV_PAC));

                        if (isNistPivDesfire) {
                            desList.add(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.MIFARE_DESFIRE_EV1));
                        }
                            desList.add(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.MIFARE_CLASSIC_1K));                           
                            desList.add(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.MIFARE_PLUS_S_X));

                    }else {
                        desList.remove(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.PIV_PAC));
                    }
                    if (isFelicaSupported) {
                        desList.add(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.FELICA_OCTO_NON_C));
                    }
                    // The BLE descriptor is removed when the reader lacks BLE or HumanInterface
                    // reports the serial number as a lock BD type.
                    if (!isBleSupported || HumanInterface.islockHumanInterfaceBDType(serialNumber)) {
                        desList.remove(DescriptorTranslator.translateDescriptor(ReaderType.MULTI_CLASS, CardType.BLE_H1030X));
                    }

                    // The assemblies and total size needed for the final descriptor list.
                    ReaderDescriptorInfo descriptorInfo = readerFwDescriptor.getAssemblySpace(readerFwType, desList);
                    TreeSet<ReaderFirmwareAssembly> requiredReaderFwAssembly = descriptorInfo.getReaderAssembly();
                    // Without isFelicaReader the first FELICA assembly is dropped from the
                    // required set; it is found in the loop and removed after it, so the set is
                    // not changed while being iterated.
                    if (!isFelicaSupported) {
                        ReaderFirmwareAssembly felicaIndex = null;
                        for (ReaderFirmwareAssembly readerFirmwareAssembly : requiredReaderFwAssembly) {
                            if (readerFirmwareAssembly.getAssemblyType().equals(AssemblyType.FELICA)) {
                                felicaIndex = readerFirmwareAssembly;
                                break;
                            }
                        }
                        if (felicaIndex != null) {
                            requiredReaderFwAssembly.remove(felicaIndex);
                        }
                    }

                    List<String> requiredAssemblyLst = new ArrayList<>();
                    for (ReaderFirmwareAssembly readerFirmwareAssembly : requiredReaderFwAssembly) {
                        requiredAssemblyLst.add(readerFirmwareAssembly.getAssemblyNameWithOutExtension());
                    }

                    LOGGER.info("Existing Assembly : " + existingDescriptorInfo.getAssemblyNames());
                    LOGGER.info("required Assembly : " + requiredAssemblyLst);
                    // getPercentage of the required sum against total memory must be below 95; a
                    // result of 94.9 passes and 95.0 fails.
                    boolean isEnoughSpace = readerFwDescriptor.getPercentage(descriptorInfo.getSum(), readerInfo.getTotalMemory()) < 95;
                    LOGGER.info("Required Space : " + descriptorInfo.getPercentage());
                    if (!isEnoughSpace) {
                        // throw exception
                        LOGGER.info("Invalid Descriptor selection as value : " + descriptorInfo.getPercentage());
                        observer.notifyStatus("Not enough space skipping the assembly process");
                        initializationDelay(1000);
                        throw HidReaderServiceException.getInsufficientSpaceError("Not enough space skipping the assembly process");
                    }
                    TreeSet<ReaderFirmwareAssembly> existingReaderFwAssembly = existingDescriptorInfo.getReaderAssembly();

                    // Required assemblies not yet on the reader; an empty set ends the method with
                    // nothing uploaded.
                    TreeSet<ReaderFirmwareAssembly> assemblyToAppend = requiredAssemblyToAppend(existingReaderFwAssembly, requiredReaderFwAssembly);
                    if (assemblyToAppend.isEmpty()) {
                        LOGGER.info("All Assemblies already Present");
                        return;
                    }
                    for (ReaderFirmwareAssembly readerFirmwareAssembly : assemblyToAppend) {
                        LOGGER.info("Required Assembly to Append: \t {}", readerFirmwareAssembly.getAssemblyNameWithOutExtension());
                    }
                    // Appending is chosen only when the new assemblies load after the last
                    // existing one.
                    boolean isLoadOrderMaintain = checkLoadOrder(existingReaderFwAssembly, assemblyToAppend);
                    TreeSet<ReaderFirmwareAssembly> AssemblyToPush = new TreeSet<>();
                    boolean eraseAssemby = false;
                    // The existing assemblies plus the new ones are pushed when their summed sizes
                    // stay under 95% of memory; this set holds the assemblies already on the
                    // reader too, so those are sent again without an erase.
                    if (isLoadOrderMaintain) {
                        existingReaderFwAssembly.addAll(assemblyToAppend);
                        Double spaceRequired = 0.0D;
                        for (ReaderFirmwareAssembly readerFirmwareAssembly : existingReaderFwAssembly) {
                            // intValue drops any fraction of each size before summing.
                            spaceRequired = spaceRequired + readerFirmwareAssembly.getAssemblySize().intValue();
                        }

                        Double percentage = readerFwDescriptor.getPercentage(spaceRequired, readerInfo.getTotalMemory());
                        if (percentage < 95.0) {
                            AssemblyToPush = existingReaderFwAssembly;
                        } else {

                            LOGGER.info("Load order maintained but not enough space to append Assembly , Erasing assembly");
                            eraseAssemby = true;
                            AssemblyToPush = requiredReaderFwAssembly;
                        }
                    } else {
                        LOGGER.info("Load order not maintained , Erasing assembly");
                        AssemblyToPush = requiredReaderFwAssembly;
                        eraseAssemby = true;
                    }
                    observer.notifyStatus("Total Assemblies to configure is : " + AssemblyToPush.size());
                    List<File> files = new ArrayList<>();
             		// Files follow the iteration order of the set to push, which is also the
             		// upload order.
             		files = getAllFiles(readerFwDescriptor, readerFwType, AssemblyToPush);
                    // Every file is checked before the reader is touched, so a missing file fails
                    // before the SAM is reset.
                    validateFile(files);

                    // The SAM is reset and autonomous mode suspended, then a 500 ms pause, before
                    // any erase or upload.
                    coreResetSam(applicationService);
                    observer.notifyStatus("sam Suspend Autonmous");
                    samCommandSuspendAutonmousMode(applicationService);
                    initializationDelay(500);
                    // Erase runs only on the two paths that push the full required set.
                    if (eraseAssemby) {
                        observer.notifyStatus("Erase Assembly Including Base framework ");
                        SamEraseAssembly(applicationService);
                    }

                    for (File file : files) {
                        observer.notifyStatus("Upload Assembly : " + file.getName());
                        // The private overload restarts a file from its first line on a validation
                        // failure and stops after two passes; false here aborts the whole process.
                        boolean isSuccess = sendAssemblyFile(file.getAbsolutePath());
                        if (!isSuccess) {
                            throw HidReaderServiceException.sendAssemblyFileException("Not able to send All assembly Packet");
                        }
                    }

                } catch (Exception e) {
                    LOGGER.error("Upload Assembly Failed",e);
                    throw new AbortedException(" Upload Assembly Failed :\t "+e.getLocalizedMessage());
                }
    }
    
    /**
     * Reopens the port, closes the tunnel with the configured mode and, after 100 ms, ends the
     * config session.
     */
    private void closeTunnel(ProxTunnelModeSettings toggle) throws CommunicationException, AbortedException, R3CommandsException {
    	LOGGER.info("Close Tunnel for Assembly Process");
    	communicationHandler.openPort();    	
        closeReaderTunnel(ProxTunnelModeSettings.getMode(), null);
        initializationDelay(100);
        endProxConfigSession();
	}

	/**
	 * Throws at the first file that does not exist, naming it; an empty list passes.
	 */
	private void validateFile(List<File> files) throws HidReaderServiceException {
    	for (File file : files) {
    		if(!file.exists()) {
    			throw HidReaderServiceException.sendAssemblyFileException("Assembly File not found : "+file.getName());
    		}
		}
	}

	/**
	 * Set difference by TreeSet.contains, which uses the set's ordering (compareTo or its
	 * comparator) rather than equals; the result is a new set and neither input changes.
	 */
	private TreeSet<ReaderFirmwareAssembly> requiredAssemblyToAppend(TreeSet<ReaderFirmwareAssembly> existingReaderFwAssembly, TreeSet<ReaderFirmwareAssembly> requiredAssembly) {
        TreeSet<ReaderFirmwareAssembly> assemblyToAppend = new TreeSet<ReaderFirmwareAssembly>();

        for (ReaderFirmwareAssembly readerFirmwareAssembly : requiredAssembly) {
            if (!existingReaderFwAssembly.contains(readerFirmwareAssembly)) {
                assemblyToAppend.add(readerFirmwareAssembly);
            }
        }
        return assemblyToAppend;
    }

    /**
     * True when the first new assembly's load order is above the last existing one's, or when
     * either set is empty. Example: existing last 5 and new first 7 gives true; existing last 7
     * and new first 5 gives false, which leads configureAssembly to erase. first() and last() are
     * the ends by the set's ordering, so the check compares the load orders at those ends.
     */
    private boolean checkLoadOrder(TreeSet<ReaderFirmwareAssembly> existingReaderFwAssembly, TreeSet<ReaderFirmwareAssembly> requiredReaderFwAssembly) {

        if (!existingReaderFwAssembly.isEmpty() && !requiredReaderFwAssembly.isEmpty()) {
            int existingLastLoadOrder = existingReaderFwAssembly.last().getLoadOrder();
            int requiredFirstLoadOrder = requiredReaderFwAssembly.first().getLoadOrder();

            LOGGER.info("existing Last LoadOrder " + existingReaderFwAssembly.last().getLoadOrder() + "\t" + existingReaderFwAssembly.last().getAssemblyNameWithOutExtension());
            LOGGER.info("required First LoadOrder " + requiredReaderFwAssembly.first().getLoadOrder() + "\t" + requiredReaderFwAssembly.first().getAssemblyNameWithOutExtension());
            return (existingLastLoadOrder < requiredFirstLoadOrder );
        }

        return true;
    }
    
    /**
     * Sums the file lengths and compares them with total memory less 5%; a total of 200000 gives a
     * limit of 190000.0, and the sum must be strictly below it.
     */
    private boolean isEnoughSpaceForDescriptor( List<File> files,int totalMemory) {
        Double totalspaceRequired = 0.0D;

        for (File file : files) {
        	totalspaceRequired = totalspaceRequired+file.length();
		}
        
        Double fivePercent=totalMemory*5.0/100.0;
        Double Memory=totalMemory*1.0-fivePercent;
         
        LOGGER.info("Total Space in reader: " + Memory);
        LOGGER.info("Required Space in reader : " + totalspaceRequired);
        return (totalspaceRequired < Memory);
    }
    
    /**
     * Builds one File per assembly under the base folder for the firmware type, in the set's
     * iteration order.
     */
    private List<File> getAllFiles(ReaderFwDescriptor readerFwDescriptor, ReaderFwTypeCommon readerFwType, TreeSet<ReaderFirmwareAssembly> readerAssembly) {
        String baseFolder = ReaderFirmwareAssembly.getBaseFolder(readerFwType);
		List<File> files = new ArrayList<File>();

        for (ReaderFirmwareAssembly readerFirmwareAssembly : readerAssembly) {
            files.add(ReaderFirmwareAssembly.getProgrammingFilePath(baseFolder, readerFirmwareAssembly.getAssemblyName()));
        }
        return files;
    }

    /**
     * Exact element match in the lowercased list; a name that only contains the app name does not
     * count.
     */
    private Boolean checkForFelica(List<String> assemblyNameList) {
        return (assemblyNameList.contains(BLACKBOARD_APP));
    }

    /**
     * Same exact-element rule as checkForFelica, with CHUID_APP.
     */
    private Boolean checkForPiv(List<String> assemblyNameList) {
       return (assemblyNameList.contains(CHUID_APP));
    }

    private void fiterAssembly(Set<ReaderFirmwareAssembly> readerAssembly, List<String> assemblyNameList) {
    }

    /**
     * MKII readers get SEOS_MKII_1007 when the SAM revision is "1007" and SEOS_MKII_1026 for any
     * other revision; all others get SEOS_REV_A, so the result is never null.
     */
    private ReaderFwType getReaderFwType(List<String> assemblyNameList, ReaderFirmwareInfo readerInfo) {
        ReaderFwType readerFwType = null;

        readerFwType = readerInfo.isMKII()?("1007".equals(readerInfo.getSamRevision())? ReaderFwType.SEOS_MKII_1007: ReaderFwType.SEOS_MKII_1026):ReaderFwType.SEOS_REV_A;

        LOGGER.info("Reader firmware version found : " + readerFwType);
        return readerFwType;
    }

    /**
     * With a non-empty list, MKII means both MKII_READER_ASSEMBLY names are present in lowercase;
     * with a null or empty list HumanInterface decides from the serial number.
     */
    private boolean isMKIIPresent(List<String> assemblyNameList,String serialNumber) {

        boolean isMKII = false;
        
        if((assemblyNameList != null) && !assemblyNameList.isEmpty()){
        	   if (assemblyNameList.contains(MKII_READER_ASSEMBLY.get(0).toLowerCase()) && assemblyNameList.contains(MKII_READER_ASSEMBLY.get(1).toLowerCase())) {
                   isMKII = true;
               }
        } else {
        	isMKII = HumanInterface.islockHumanInterfaceCredentialControllerType(serialNumber);
        }
     return isMKII;
        
    }
    private void loadAssemby() {
        
    }
    
    /**
     * True at the first required name missing from the existing list by List.contains; an empty
     * required list gives false.
     */
    private boolean assemblyloadRequired(List<String> existingAssembly, List<String> requiredAssemblys) {
        boolean isrequired = false;

        for (String assembly : requiredAssemblys) {
            if (!existingAssembly.contains(assembly)) {
                LOGGER.info("Required to push Assembly : " + assembly);
                isrequired = true;
                break;
            }

        }
        LOGGER.info("Is required to push Assembly : " + isrequired);
        return isrequired;
    }
    
    /**
     * Reads the reader's identity and capabilities into a new ReaderFirmwareInfo. If autonomous
     * mode cannot be suspended, the core version is read at 115200 and at 9600 to choose
     * bootloader mode or SAM loader mode; the port is closed and the partial info returned, or the
     * method throws when neither fits. Otherwise it reads SAM and core versions, returns early for
     * a core in bootloader, then collects serial number, board revision, memory, purge need,
     * assembly names and the PIV, BLE and elite flags, resuming autonomous mode after the board
     * revision.
     */
    public ReaderFirmwareInfo loadBasicInformation(String serialNumber) throws HidReaderServiceException,CommunicationException {
            ReaderFirmwareInfo readerInfo = new ReaderFirmwareInfo();
            HIDReaderApplicationService applicationService = getHidApplicationService();
            LOGGER.info("Advanced Reader Configuration loadBasicInformation");
    		try {
    			// A failure here starts the recovery probes below.
    			samCommandSuspendAutonmousMode(applicationService);
    		} catch (HidReaderServiceException e) {
    			// Each probe returns an empty string when its version read fails.
    			String coreVersionAt115200=getCoreVersionAt115200(readerInfo, serialNumber);                
                String coreVersionAt9600=getSamVersionAt9600(readerInfo, serialNumber);
                SamResponseVersionInfo samRevisionInfo=samCommandGetVersionInfo(applicationService , serialNumber);
                // A 9600 core version of 0101 or 0100 marks bootloader mode, the same two values
                // isCoreInBootloaderMode accepts; this test runs first, so it wins over the loader
                // tests.
                if("0101".equalsIgnoreCase(coreVersionAt9600) || "0100".equalsIgnoreCase(coreVersionAt9600)) {
                	readerInfo.setBootLoaderMode(true);
                	readerInfo.setCoreRevision(coreVersionAt9600);
                	
                }else if(!"0101".equalsIgnoreCase(coreVersionAt115200) && !"0100".equalsIgnoreCase(coreVersionAt115200) && !"00".equalsIgnoreCase(coreVersionAt115200) && "00".equalsIgnoreCase(String.valueOf(samRevisionInfo.getMajorMinor()).toUpperCase())) {
                	readerInfo.setSAMLoaderMode(true);
                	readerInfo.setCoreRevision(coreVersionAt115200);
                	readerInfo.setSameRecoverAt115200(true);
                }
                else if(!"0101".equalsIgnoreCase(coreVersionAt9600) && !"0100".equalsIgnoreCase(coreVersionAt9600) && !"00".equalsIgnoreCase(coreVersionAt9600)  && "00".equalsIgnoreCase(String.valueOf(samRevisionInfo.getMajorMinor()).toUpperCase())) {
                	readerInfo.setSAMLoaderMode(true);
                	readerInfo.setCoreRevision(coreVersionAt9600);
                	readerInfo.setSameRecoverAt115200(false);
                }               
                // Neither mode fits, so the port is closed and the reader reported as
                // unrecoverable.
                if(!readerInfo.isSAMLoaderMode() && !readerInfo.isBootLoaderMode()){
                	communicationHandler.closePort();
                    throw HidReaderServiceException.getSuspendAutonomousModeException("Unable to suspend autonomous mode, Reader is unrecoverable.");
                }
                communicationHandler.closePort();
                return readerInfo;
    		}                
            // Normal path: autonomous mode is suspended, so the SAM and core version commands can
            // run.
            SamResponseVersionInfo samRevisionInfo=samCommandGetVersionInfo(applicationService , serialNumber);           
			CoreResponseGetVersionInfo coreVer=coreCommandGetVersionInfo(applicationService, serialNumber);
			readerInfo.setCoreRevision(byteToHex(coreVer.getVersion()));
			
             String coreVersion = byteToHex(coreVer.getVersion());			            
             // A core in bootloader returns at once with only the core revision and the flag set;
             // the port is closed first.
             if ("0101".equalsIgnoreCase(coreVersion) || "0100".equalsIgnoreCase(coreVersion)) {
                 readerInfo.setBootLoaderMode(true);
                 readerInfo.setCoreRevision(coreVersion);
                 communicationHandler.closePort();
                 return readerInfo;
             }             
             // The major-minor is turned into an uppercase String, the form compared with
             // R7_SAM_VERSION and the other revision strings.
             readerInfo.setSamRevision(String.valueOf(samRevisionInfo.getMajorMinor()).toUpperCase());
             readerInfo.setSamFirmwareId(byteToHex(samRevisionInfo.getFirmwareId()));
             readerInfo.setSamCpuType(samRevisionInfo.getCpuType().toString());
             byte[] sN = getSamSerialNumber(applicationService);
             readerInfo.setSamSerialNumber(byteToHex(sN));

             readerInfo.setCoreFirmwareId(byteToHex(coreVer.getFirmwareID()));
             // A null CPU or board type is stored as Unknown.
             readerInfo.setCoreCpuType((coreVer.getCoreCpuType() == null) ? UNKNOWN : coreVer.getCoreCpuType().toString());
             readerInfo.setCoreBoradType((coreVer.getCoreBoardType() == null) ? UNKNOWN : coreVer.getCoreBoardType().toString());

             BoardRevInfo boredRevision = samCommandGetBoardRevision(applicationService, serialNumber);
             LOGGER.info(boredRevision.toString());

             // RevA clears the MKII flag and RevB sets it; any other revision leaves the field at
             // its default.
             if (CoreBoredRevision.RevA.equals(boredRevision.getBoardRevision())) {
                 readerInfo.setMKII(false);
             } else if (CoreBoredRevision.RevB.equals(boredRevision.getBoardRevision())) {
                 readerInfo.setMKII(true);
             }

             // Autonomous mode is resumed before the memory, storage and segment queries.
             samCommandResumeAutonmousMode(applicationService);
             
             SamResponseGetPersistentMemoryInfo persistentMemory = null;
             // A thrown error is logged and skips setDotNetArchitecture, while a null reply sets
             // it false; either way persistentMemory stays null, total memory stays unset and
             // retrieveSegmentInfoForAllocatedSlots returns null.
             try {
                 persistentMemory = getPersistentMemoryInfo(applicationService);
                 readerInfo.setDotNetArchitecture(persistentMemory != null);
             } catch (HidReaderServiceException e) {
                 LOGGER.error(e.getMessage());
             }
             if (persistentMemory != null) {
                 readerInfo.setTotalMemory(persistentMemory.getTotalMemory());
             }
    
             LOGGER.info("SAM version : " + readerInfo.getSamRevision());
             // For any revision but R7_SAM_VERSION, 20 or fewer free storage entries set purge
             // required; a null reply clears it and a failed query is only logged.
             if (!R7_SAM_VERSION.equals(readerInfo.getSamRevision())) {
                 SamResponseGetPersistentMemoryStorageInfo persistentStorage = null;
                 try {
                     persistentStorage = getPersistentStorageInfo(applicationService);
                     if (persistentStorage != null && (persistentStorage.getFreeEntries() <= 20)) {
                         readerInfo.setPurgeRequired(true);
                     } else {
                         readerInfo.setPurgeRequired(false);
                     }
                 } catch (HidReaderServiceException e) {
                     LOGGER.error(e.getMessage());
                 }
             }

             // One entry per allocated slot, null entries kept so positions match slot numbers;
             // null when memory info is missing.
             List<SamResponseGetSegmentInfo> listSegmentInfo = retrieveSegmentInfoForAllocatedSlots(applicationService,persistentMemory);

             List<String> assemblies = new ArrayList<>();
             if (listSegmentInfo != null) {
                 for (int i = 0; i < listSegmentInfo.size(); ++i) {
                     SamResponseGetSegmentInfo segmentInfo = listSegmentInfo.get(i);
                     if (segmentInfo == null || segmentInfo.getName() == null) {
                         continue;
                     }
                     // Names are stored lowercased, which the exact-element checks on CHUID_APP
                     // and the MKII names depend on.
                     assemblies.add(segmentInfo.getName().toLowerCase());

                     // This test runs on the original name and is case-sensitive: FELICA_STRING as
                     // written, BLACKBOARD_APP in lower case.
                     if (segmentInfo.getName() != null && (segmentInfo.getName().contains(FELICA_STRING) || segmentInfo.getName().contains(BLACKBOARD_APP))) {
                         readerInfo.setFelicaReader(true);
                     }
                 }
             }
             readerInfo.setListSegmentInfo(assemblies);

             Boolean isPivSupported = checkForPiv(assemblies);
             readerInfo.setPiv(isPivSupported);

             // Any non-null BLE version counts as BLE support and is stored as uppercase hex.
             byte[] bleVersion = getBleVersionInfo(applicationService);
             if (bleVersion != null) {
                 readerInfo.setBle(true);
                 readerInfo.setBleVersion(byteToHex(bleVersion));
             }

             // The dot-net flag is passed as the isR8 argument; up to two tries are made.
             byte[] dataModelTable = getDataModelsProtocolOrderedTable(applicationService, readerInfo.isDotNetArchitecture());
             if (dataModelTable != null) {
                 String dataModelTableHex = HexStringUtils.toHex(dataModelTable).toLowerCase();
                 LOGGER.info("CSN String : " + dataModelTableHex);
                 // With the dot-net flag, an empty table or one containing CSNONLY_APP is not
                 // elite and anything else is elite; other readers use the two fixed byte patterns
                 // below for the not-elite case.
                 if (readerInfo.isDotNetArchitecture()) {
                     if (dataModelTableHex.isEmpty() || dataModelTableHex.contains(CSNONLY_APP)) {
                         readerInfo.setElite(false);
                     } else {
                         readerInfo.setElite(true);
                     }
                 }
                 else {
                     if (dataModelTableHex.isEmpty() || dataModelTableHex.contains("080000070308") || dataModelTableHex.contains("080000070008")) {
                         readerInfo.setElite(false);
                     } else {
                         readerInfo.setElite(true);
                     }
                 }
             }

    		LOGGER.info("Reader baisc Inforamtion : " + readerInfo.toString());
    		
   	 
            return readerInfo;
    }

	/**
	 * Moves the tunnel to 9600, reads the core version there and moves back to 115200. It never
	 * throws: a failed read leaves an empty string, and a failed first switch skips the read and
	 * the switch back.
	 */
	private String getSamVersionAt9600(ReaderFirmwareInfo readerInfo, String serialNumber) {
		String res="";
		try {
			switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_115200, Baudrate.BAUDRATE_9600, ProxTunnelModeSettings.getMode(), true, null, serialNumber);
			try {
				 res=getDeviceCoreVersion(serialNumber);
			} catch (HidReaderServiceException e) {
			}		
			switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_9600, Baudrate.BAUDRATE_115200, ProxTunnelModeSettings.getMode(), true, null, serialNumber);
		} catch (HidReaderServiceException e) {
		}
		
		return res;
	}

	/**
	 * Reads the core version at the current rate, returning an empty string on failure.
	 */
	private String getCoreVersionAt115200(ReaderFirmwareInfo readerInfo, String serialNumber) {
		String res="";
		try {
			res=getDeviceCoreVersion(serialNumber);
		} catch (HidReaderServiceException e) {
		}
		return res;
	}
   
    /**
     * For each allocated slot index from 0, asks for segment info up to twice, keeping the first
     * reply with a name, or else the second reply, which may be null. Returns null when
     * persistentMemory is null; an exception on any slot ends the method. Example: three slots
     * where slot 1 never names itself give a list of three with slot 1 unnamed or null.
     */
    private List<SamResponseGetSegmentInfo> retrieveSegmentInfoForAllocatedSlots( HIDReaderApplicationService applicationService,SamResponseGetPersistentMemoryInfo persistentMemory) throws HidReaderServiceException {
        if (persistentMemory != null) {
            int numAllocatedSlots = persistentMemory.getAllocatedSlotNumber();
            LOGGER.info("ProxCard - Persistent Info: ");
            LOGGER.info("Total Slot #: {}", persistentMemory.getTotalSlotNumber());
            LOGGER.info("Allocated Slot #: {}", persistentMemory.getAllocatedSlotNumber());
            LOGGER.info("Total Memory #:  {}", persistentMemory.getTotalMemory());
            LOGGER.info("Allocated Memory #: {}", persistentMemory.getAllocatedMemory());
            LOGGER.info("Linear Memory #: {}", persistentMemory.getLinearFreeMemory());

            List<SamResponseGetSegmentInfo> listSegmentInfo = new ArrayList<>();
            for (int i = 0; i < numAllocatedSlots; i++) {
                SamResponseGetSegmentInfo segmentInfo = null;
                for (int j = 0; j < 2; j++) {
                    segmentInfo = samCommandGetSegmentInfo(applicationService, i);
                    if (segmentInfo != null && segmentInfo.getName() != null) {
                        break;
                    }
                }
                listSegmentInfo.add(segmentInfo);
            }
       for (int i = 0; i < listSegmentInfo.size(); ++i) {
                LOGGER.info("Slot number: {} \t Name: {} ", i, listSegmentInfo.get(i) == null ? null : listSegmentInfo.get(i).getName());
            }
            return listSegmentInfo;
        } else
            return null;
    }

    /**
     * Method to send SNMP file to reader and upgrade the SAM firmware.
     * 
     * @param data SNMP file, loader file and progress observer
     * @param destinationHeader header prepended to each SNMP message
     * @param readerInfo information read from the reader
     * @param serialNumber serial number of the reader
     * @throws HidReaderServiceException
     * @throws AbortedException
     * @throws CommunicationException
     */
    public void sendSnmpFile(ReaderFirmwareFileUploadData data, String destinationHeader, ReaderFirmwareInfo readerInfo,
            String serialNumber) throws HidReaderServiceException, AbortedException, CommunicationException {
        // Raises the command timeout to 20 for the upload; it is set back to 5 near the end of the
        // method.
        CommunicationSettings.INSTANCE.setHIDREADER_COMMAND_TIMEOUT(20);
        String snmpFileName = data.getFirmwareFileName();
        String snmpLoader = data.getLoaderFileName();
        LOGGER.info("snmp file name " + snmpFileName);
        LOGGER.info("snmp loader file name " + snmpLoader);
        // Version expected after the upgrade, taken from the file name by LCTUtils and checked by
        // checkDeviceVersion.
        String versionedFileNamePath = LCTUtils.getVersionNumber(snmpFileName);

        ProgressObserver observer = data.getObserver();
        HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
        List<String> lines = readLines(snmpFileName);

        byte[] finalData = null;

        byte[] dataToSend = null;
        byte[] response = { 0x00 };

        int numberOfSnmpMessages = 0;
        int totalMessages = 0;
        String msg = "";
        String samVersion = readerInfo.getCoreRevision();
        
        observer.notifyProgress("Initializing...");
        observer.notifyProgress("sendSnmpFile...");
      
        HIDReaderApplicationService applicationService = getHidApplicationService();
        // Backup of the SAM data store, then the loader APDU file with reply checking, then a SAM
        // reset, all before any SNMP message.
        samBackupInternalDataStore(applicationService);
        sendApduConfigFile(snmpLoader, applicationService, true);
        coreResetSam(applicationService);
       
        // First pass only counts the lines the second pass will send, to size the progress steps;
        // an empty line makes charAt(0) throw StringIndexOutOfBoundsException.
        Iterator<String> iterator = lines.iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();

            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                ++numberOfSnmpMessages;
            }

        }
        totalMessages = numberOfSnmpMessages;

        boolean success = false;
        byte[] responseTag = new byte[2];
        String rsp = "";
        int retryCounter = 0;
        int messageCounter = 0;

        float totalProgress = (float) totalMessages;
        observer.addTotalStep((double) totalProgress);

        // strlength is the line's byte count, half its hex digits; its high and low bytes follow
        // OCTET_STRING_ENCODING_PREFIX, and destinationHeader goes in front before framing.
        for (String line : lines) {
            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                observer.notifyProgress("uploading snmp file");
                byte[] temp = new byte[2];
                int strlength = line.length() / 2;
                temp[0] = (byte) (strlength >> 8);
                temp[1] = (byte) (strlength & 0xFF);

                String octetStrEncoding = OCTET_STRING_ENCODING_PREFIX + HexStringUtils.toHex(temp);

                String combined = destinationHeader + octetStrEncoding + line;
                dataToSend = HexStringUtils.toByteArray(combined);
                finalData = framer.encode(dataToSend);

                /*
                 * Single Snmp OctetStream Send: update the status of each message and
                 * also in case of error/timeout take a logical decision to
                 * continue / abort / repeat to send next message.
                 */
                retryCounter = 0;
                success = false;
                do {
                    // Start tag 0x00 and a 5000 ms timeout; replies of at least 14 bytes carry the
                    // status in bytes 12 and 13.
                    response = sendReaderCommand(finalData, 0x00, 5000, applicationService);

                    if (response != null && response.length >= 14) {
                        responseTag[0] = response[12];
                        responseTag[1] = response[13];
                        rsp = HexStringUtils.toHex(responseTag);

                        // 9000 counts the message as done; 6381 ends the retries without a
                        // progress step; 6F05, 6F03 and 6A84 resend and abort on the ninth such
                        // reply; any other code resets the SAM and aborts.
                        switch (rsp) {
                            case LINE_HEADER_STRING_9000: {
                                messageCounter++;
                                observer.addDoneStep(1);
                                success = true;
                                break;
                            }
                            case LINE_HEADER_STRING_6381: {
                                success = true;
                                break;
                            }
                            case LINE_HEADER_STRING_6F05: // Fall through
                            case LINE_HEADER_STRING_6F03:
                            case LINE_HEADER_STRING_6A84: {
                                retryCounter++;
                                if (retryCounter > 8) {
                                    msg = "Too many retries on [6F05] replies.\n" +
                                            "Aborting Program!";
                                    coreResetSam(applicationService);
                                    handleSendSnmpFileError(msg);
                                }
                                break;
                            }
                            default: {
                                LOGGER.error(msg);
                                msg = "Incorrect Reply on message # " + messageCounter + "\n"
                                        + "Aborting Program!.\n" + "Reply = " + HexStringUtils.toHex(response);
                                coreResetSam(applicationService);
                                handleSendSnmpFileError(msg);
                                break;
                            }
                        }
                    } else {
                        // A missing or short reply counts as a timeout and raises the same counter
                        // as the resend codes, so mixed failures share the limit of 8 retries.
                        retryCounter++;
                        if (retryCounter > 8) {
                            msg = "Too many retries on reply-timeouts.\n" + "Aborting Program!";
                            coreResetSam(applicationService);
                            handleSendSnmpFileError(msg);
                        }
                    }
                    // 10 ms between attempts and between messages.
                    initializationDelay(10);
                } while (success != true);
            }
        }

        // One more step beyond the message count, for the checks after the upload.
        observer.addDoneStep(1);
        observer.notifyProgress("Resetting SAM...");
        // SAM reset, 10 s wait, then the SAM version is read up to five times and must match the
        // file's version.
        coreResetSam(applicationService);
       
        waitAndUpdateProgress(10, observer);
       
        observer.notifyProgress("Checking Sam Version");
        if (!checkDeviceVersion(FirmwareSelect.SAM, versionedFileNamePath, serialNumber)) {
            msg = "SAM Version did not verify after upgrade.";
            handleSendSnmpFileError(msg);
        }
       
        // Terminal output is read and discarded, then 5 s pass before the core reset.
        readTerminalBytes(7000);
        waitAndUpdateProgress(5, observer);
        
        observer.notifyProgress("Resetting Core...");
        if (!coreResetCore(applicationService)) {
            msg = "Unable to Reset the Core";
            handleSendSnmpFileError(msg);
        }
        
        observer.notifyProgress("Verifying Version.");
        // The version reply is not used; success is judged by the error recorded on the same
        // service instance.
        coreCommandGetVersionInfo(applicationService, serialNumber);
        HidCommandResponseError responseError = applicationService.getHidCommandResponseError();
        
        if (errorInResponse(responseError)) {
            msg = "Problems getting the Core Version Information";
            handleSendSnmpFileError(msg);
        }
        observer.notifyProgress("Snmp File Upload Complete");
        CommunicationSettings.INSTANCE.setHIDREADER_COMMAND_TIMEOUT(5);
        // Logs memory and storage info as a final check; a failing query throws.
        validateFunctionality(applicationService);
    }

	/**
	 * True when the recorded error number differs from erNoError's value.
	 */
	private boolean errorInResponse(HidCommandResponseError responseError) {
	       LOGGER.info("The error code found is {} while error number expected is {}", responseError.getErrNo(), HIDReaderApplicationService.ErrorCode.erNoError.getValue());
		return (responseError.getErrNo() != HIDReaderApplicationService.ErrorCode.erNoError.getValue());
	}

    /**
     * Always throws, so a call inside a retry loop ends the loop through the exception.
     */
    private void handleSendSnmpFileError(String msg) throws HidReaderServiceException {
            throw HidReaderServiceException.sendSnmpFileException(msg);
    }

    /**
     * Always throws; inside the assembly loops the exception is caught and restarts the file.
     */
    private void handleSendAssemblyFileError(String msg) throws HidReaderServiceException {
            throw HidReaderServiceException.sendAssemblyFileException(msg);
    }

    /**
     * Always throws the core upgrade exception with the given message.
     */
    private void handleCoreFirmwareUpgradeError(String msg) throws HidReaderServiceException {
            throw HidReaderServiceException.coreFirmwareUpgradeException(msg);
    }

    /**
     * Uploads one assembly file packet by packet for configureAssembly. Each line is decoded to
     * read its first TLV tag; after a reply validateResponse marks as skippable, lines are skipped
     * through the next a2-tagged line, which is skipped too, and sending resumes after it. Any
     * HidReaderServiceException, a URT framing error or two empty replies included, restarts the
     * file from its first line, for at most two passes. Returns true only when every line was
     * handled.
     */
    private boolean sendAssemblyFile(String assemblyFile) throws HidReaderServiceException, CommunicationException, AbortedException {

        try {
            List<String> lstAssemblyMsg = readLines(assemblyFile);
            
            HIDReaderApplicationService applicationService = getHidApplicationService();
            
            LOGGER.info("uploading assembly file to reader {} \t Assembly Size : {}", assemblyFile, lstAssemblyMsg.size());
            
            byte[] dataToSend = null;
            boolean skipMsg = false;
            int assemblyMsgIndex = 0;
            int fileRetryCount = 0;
            int fileMaxRetryCount = 2;
            while (assemblyMsgIndex < lstAssemblyMsg.size() && fileRetryCount < fileMaxRetryCount) {
                LOGGER.info("Assembly pakcet : {} ", assemblyMsgIndex);
                String assemblyMsg = lstAssemblyMsg.get(assemblyMsgIndex);
                // The tag is read before the try, so an exception from decoding a line leaves the
                // loop instead of restarting the file.
                HIDCommandResponse rawAssemblyFrame = frameBuilder.decodeAssemblyFrame(assemblyMsg);
                String rawTag = HexStringUtils.toHex(rawAssemblyFrame.getResponsePrimitiveTlvList().get(0).getTag());
                try {
                    if (skipMsg) {
                        LOGGER.info("Skip message : {}", assemblyMsgIndex);
                        if (rawTag.equalsIgnoreCase("a2")) {
                            LOGGER.info("Stop Skipping message and send next line, A2 tag found: {}", assemblyMsgIndex);
                            skipMsg = false;
                        }
                    } else {
                        dataToSend = HexStringUtils.toByteArray(assemblyMsg);
                        SimpleEntry<Boolean, byte[]> res = samCommandSendRawPacket(applicationService, dataToSend);
                        
                        // 100 ms pause before reading the error the service recorded for the
                        // packet.
                        initializationDelay(100);
                        HidCommandResponseError error = applicationService.getHidCommandResponseError();
                        if (error != null && error.isURTError()) {
                            handleSendAssemblyFileError("Unexpected URT Framming error");
                        } else {
                            skipMsg = validateResponse(applicationService, rawTag, res.getValue());
                        }
                    }
                } catch (HidReaderServiceException e) {
                    LOGGER.error("not able to validate assembly response", e);
                    assemblyMsgIndex = -1;
                    ++fileRetryCount;
                }
                ++assemblyMsgIndex;
            }

            initializationDelay(1000);
            LOGGER.info("sendAssemblyFile process End");
            
            // An empty file leaves the index at 0, equal to its size, and counts as success.
            if (lstAssemblyMsg != null && assemblyMsgIndex == lstAssemblyMsg.size()) {
                LOGGER.info("Succesfully upload Msg Count : " + assemblyMsgIndex);                
                return true;
            } else {
                LOGGER.info("Assembly upload fail Msg Count : " + assemblyMsgIndex);
                return false;
            }
        } catch (Exception e) {
            throw e;
        }
    }   
    /**
     * Public variant that uploads one assembly file with progress. It suspends autonomous mode,
     * optionally erases all assemblies, and sends lines like the private overload, but a URT
     * framing error restarts the file directly, up to three passes are allowed, and each restart
     * adds a full file's worth of steps to the observer. validateFunctionality runs after the loop
     * whatever its outcome, and the port is closed in finally.
     */
    public boolean sendAssemblyFile(AssemblyFileUploadData uploadData,boolean clearAssembly, String serialNumber) throws HidReaderServiceException, CommunicationException, AbortedException {

        try {
            String assemblyFile = uploadData.getAssemblyFileName();
        	List<String> lstAssemblyMsg = readLines(assemblyFile);            
            HIDReaderApplicationService applicationService = getHidApplicationService();            
            samCommandSuspendAutonmousMode(applicationService);
            
            ProgressObserver observer = uploadData.getObserver();
    		observer.notifyProgress("Initializing...");
    		

    		if (clearAssembly) {
				SamEraseAssembly(applicationService);
			}
            LOGGER.info("uploading assembly file to reader {} Assembly Size : {}", assemblyFile, lstAssemblyMsg.size());
                   
            observer.addTotalStep(lstAssemblyMsg.size());
            observer.notifyProgress("Uploading Data");

           
            byte[] dataToSend = null;
            boolean skipMsg = false;
            int assemblyMsgIndex = 0;
            int fileRetryCount = 0;
            int fileMaxRetryCount = 2;
            // <= allows passes with fileRetryCount 0, 1 and 2, three in all.
            while (assemblyMsgIndex < lstAssemblyMsg.size() && fileRetryCount <= fileMaxRetryCount) {
                LOGGER.info("Assembly pakcet : {} ", assemblyMsgIndex);
                String assemblyMsg = lstAssemblyMsg.get(assemblyMsgIndex);
                HIDCommandResponse rawAssemblyFrame = frameBuilder.decodeAssemblyFrame(assemblyMsg);
                String rawTag = HexStringUtils.toHex(rawAssemblyFrame.getResponsePrimitiveTlvList().get(0).getTag());
                try {
                    if (skipMsg) {
                        LOGGER.info("Skip message : {}", assemblyMsgIndex);
                        if (rawTag.equalsIgnoreCase("a2")) {
                            LOGGER.info("Stop Skipping message and send next line, A2 tag found: {}", assemblyMsgIndex);
                            skipMsg = false;
                        }
                        // Skipped lines still count as done so progress can reach the total.
                        observer.addDoneStep(1);
                    } else {
                        dataToSend = HexStringUtils.toByteArray(assemblyMsg);
                        SimpleEntry<Boolean, byte[]> res = samCommandSendRawPacket(applicationService, dataToSend);                   
                        initializationDelay(100);
                        HidCommandResponseError error = applicationService.getHidCommandResponseError();
                        // URT errors restart the file here without an exception; the increment
                        // below turns -1 into 0.
                        if (error != null && error.isURTError()) {

                            // restart from the first packet
                            assemblyMsgIndex=-1;
                            ++fileRetryCount;
                            observer.addTotalStep(lstAssemblyMsg.size());
                        } else {
                            skipMsg = validateResponse(applicationService, rawTag, res.getValue());
                            observer.addDoneStep(1);
                        }
                    }
                } catch (HidReaderServiceException e) {
                    LOGGER.error("not able to validate assembly response", e);
                    assemblyMsgIndex=-1;
                    ++fileRetryCount;
                    observer.addTotalStep(lstAssemblyMsg.size());
                }
                ++assemblyMsgIndex;
            }
            initializationDelay(1000);
            validateFunctionality(applicationService);
            LOGGER.info("sendAssemblyFile process End");
           
            if (lstAssemblyMsg != null && assemblyMsgIndex== lstAssemblyMsg.size()) {
                LOGGER.info("Succesfully upload Msg Count : " + assemblyMsgIndex);               
                return true;
            } else {
                LOGGER.info("Assembly upload fail Msg Count : " + assemblyMsgIndex);
                return false;
            }
        } finally{
            this.communicationHandler.closePort();
        }  
    }   

    /**
     * Queries persistent memory and storage info and logs them; either query failing throws
     * HidReaderServiceException, and a null reply is only skipped.
     */
    private void validateFunctionality(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        LOGGER.info("check PersistentMemoryInfo and PersistentMemoryStorage");
        SamResponseGetPersistentMemoryInfo persistentMemory = null;
    	persistentMemory = getPersistentMemoryInfo(applicationService);
        if (persistentMemory != null) {
            int numAllocatedSlots = persistentMemory.getAllocatedSlotNumber();
            LOGGER.info("ProxCard - Persistent Info: ");
            LOGGER.info("Total Slot #: {}", persistentMemory.getTotalSlotNumber());
            LOGGER.info("Allocated Slot #: {}", persistentMemory.getAllocatedSlotNumber());
            LOGGER.info("Total Memory #:  {}", persistentMemory.getTotalMemory());
            LOGGER.info("Allocated Memory #: {}", persistentMemory.getAllocatedMemory());
            LOGGER.info("Linear Memory #: {}", persistentMemory.getLinearFreeMemory());     
        }
        SamResponseGetPersistentMemoryStorageInfo persistentStorage = null;
        persistentStorage = getPersistentStorageInfo(applicationService);
        if (persistentStorage != null) {
           LOGGER.info("Persistent Storage Info free entries : {}",persistentStorage.getFreeEntries());
        }
	}
    
    
    /**
     * Reads the error the service recorded for the packet just sent. Error number 3d with data 18
     * returns true for lines tagged 80 or 81, telling the caller to skip lines through the next a2
     * tag, and throws for any other tag. Error number ff returns false and sending goes on; any
     * other number throws. Example: errNo 0x3d, errData 0x18, tag 81 gives true.
     */
    private boolean validateResponse(HIDReaderApplicationService applicationService, String rawTag, byte[] response) throws HidReaderServiceException {
        boolean skipSendingMessage = false;

       LOGGER.info("validateResponse Assembly");
        HidCommandResponseError hidCommandResponseError = applicationService.getHidCommandResponseError();

        String errorNo = HexStringUtils.toHex(hidCommandResponseError.getErrNo());
        // Integer.toHexString gives lowercase digits without padding, so 0x18 becomes 18 and 0x08
        // becomes 8; the comparisons below use lowercase.
        String errorCode = Integer.toHexString(hidCommandResponseError.getErrData());

        LOGGER.info("Error Code: {}\t Error Data: {} \t raw tag: {} ",errorNo,errorCode,rawTag);
        if (errorNo.equals("3d") && errorCode.equals("18")) {

            if (rawTag.equals("80") || rawTag.equals("81")) {
                skipSendingMessage=true;
            }else {
                handleSendAssemblyFileError("Unexpected error response recived: " + errorNo + errorCode);

            }
        } else if(!errorNo.equals("ff")) {
            handleSendAssemblyFileError("Unexpected error response recived: error No and error code   " + errorNo + errorCode);
        }
        return skipSendingMessage;
    }


    /**
     * Moves the tunnel to a new baud rate: closes the tunnel, handshakes with a 1000 ms wait,
     * closes and reopens the port with 10 ms pauses, pulses RTS and opens the tunnel again with
     * the new rate's config item. Equal old and new values do nothing. Aborted, communication and
     * R3 failures become HidReaderServiceException.
     */
    public void switchProxReaderTunnelBaudrate(Baudrate oldValue, Baudrate newValue, ProxTunnelModeSettings tunnelModeSettings, boolean isFelica, ProgressObserver observer, String serialNumber) throws HidReaderServiceException {
        LOGGER.info(serialNumber+" - Reader - switchProxReaderTunnelBaudrate oldBaudRate : {} newBaudrate : {} ", oldValue.toString(), newValue.toString());

    	if (oldValue != newValue){
		    try {
				LOGGER.info("switchProxReaderTunnelBaudrate");
				closeReaderTunnel(tunnelModeSettings, observer);
				sendCommandAndWaitForOk(new CommandHandshake(), 1000);
				if (observer != null) {
				    observer.notifyProgress("Closing internal tunnel");
				}
				initializationDelay(10);
				communicationHandler.closePort();
				initializationDelay(10);
				if (observer != null) {
				    observer.notifyProgress("Re-opening port");
				}
				LOGGER.info("Setting Baudrate " + newValue);
				if (observer != null) {
				    observer.notifyProgress("Setting Baudrate " + newValue);
				}
				this.communicationHandler.openPort();
		        // 17 RTS pulses of 5 ms per level between reopening the port and opening the new
		        // tunnel.
		        toggleRtsConnection();
				openExternalTunnel(tunnelModeSettings,newValue) ;
				
			} catch (AbortedException | CommunicationException | R3CommandsException e) {
				throw HidReaderServiceException.switchReaderTunnelBaudRateException(e);
			}
    	}else {
    		LOGGER.info(serialNumber+" - Reader - switchProxReaderTunnelBaudrate oldBaudRate : {} newBaudrate : {} is same skiping the operation",oldValue.toString(), newValue.toString());
    	}
    }
    /**
     * Sends one APDU file: suspend autonomous mode, send the file with reply checking, reset the
     * SAM and wait 5 s. Each failure is logged and rethrown as is; an abort during the final wait
     * is only logged and the method returns normally.
     */
    public void sendApduFile(String apduFile, String serialNumber) throws HidReaderServiceException {
        HIDReaderApplicationService applicationService = getHidApplicationService();
        HidReaderServiceException ex = null;
        LOGGER.info(serialNumber+" - Reader - sendAPDU file");
        try {
            samCommandSuspendAutonmousMode(applicationService);
        } catch (HidReaderServiceException e) {
            LOGGER.error("Error while suspending autonomous mode while sending apdu file", e);
            throw e;
        }
        try {
            sendApduConfigFile(apduFile, applicationService, true);
        } catch (HidReaderServiceException e) {
            LOGGER.error("Error while sending apdu file", e);
            throw e;
        }
        try {
            coreResetSam(applicationService);
            try {
                initializationDelay(5000);
            } catch (AbortedException e) {
                LOGGER.error("Aborted wait time", e);
            }
        } catch (HidReaderServiceException e) {
            LOGGER.error("Error while resuming autonomous mode  while sending apdu file", e);
            throw e;
        } 
    }

    /**
     * Maps 9600 and 115200 to their config items; any other value throws IllegalArgumentException.
     */
    private ProxreaderConfigItem translateBaudRate(Baudrate newValue) {
        ProxreaderConfigItem item = null;
        switch (newValue) {
            case BAUDRATE_9600:
                item = ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE9600;
                break;
            case BAUDRATE_115200:
                item = ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE115200;
                break;
            default:
                throw new IllegalArgumentException("Invalid baud rate: specified for prox reader");
        }
        return item;
    }
    /**
     * 17 low-to-high RTS pulses at 5 ms per level, about 170 ms in all.
     */
    private void toggleRtsConnection() throws CommunicationException, AbortedException {
    	for (int Repeat = 0; Repeat <17; Repeat++) {
            communicationHandler.setRTS(false);
            initializationDelay(5);
            communicationHandler.setRTS(true);
            initializationDelay(5);
        }
    }
    /**
     * Sends an SNMP file with framing unlike sendSnmpFile: no loader file, a backup only on
     * R7_SAM_VERSION, and success judged by one reply byte. Each message gets A0, byte count plus
     * 2, 94 and the byte count before the line, so a 40-digit line of 20 bytes gets A0169414.
     */
    public void sendingConfigBaseSNMPFile(ReaderFirmwareFileUploadData data, String destinationHeader, ReaderFirmwareInfo readerInfo,
            String serialNumber) throws HidReaderServiceException, AbortedException, CommunicationException {

        String snmpFileName = data.getFirmwareFileName();
        ProgressObserver observer = data.getObserver();
        HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
        List<String> lines = readLines(snmpFileName);
        // samVersion has to be non-null, since equals is called on it.
        String samVersion = readerInfo.getSamRevision();
        LOGGER.info("snmp file name " + snmpFileName);
        byte[] finalData = null;

        byte[] dataToSend = null;
        byte[] response = { 0x00 };

        int numberOfSnmpMessages = 0;
        int totalMessages = 0;
        String msg = "";

        observer.notifyProgress("Initializing...");
        observer.notifyProgress("SendSamSnmpFile...");
      
        HIDReaderApplicationService applicationService = getHidApplicationService();
        // Suspend autonomous mode, back up only on the R7 revision, reset the SAM and wait 1 s
        // before sending.
        samCommandSuspendAutonmousMode(applicationService);
        // The backup is made only when the SAM revision equals R7_SAM_VERSION.
        if(samVersion.equals(R7_SAM_VERSION)){
        	observer.notifyProgress("Backup Internal Data Store...");
            samBackupInternalDataStore(applicationService);
        }
        coreResetSam(applicationService);
        waitAndUpdateProgress(1, observer);
        Iterator<String> iterator = lines.iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();

            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                ++numberOfSnmpMessages;
            }

        }
        totalMessages = numberOfSnmpMessages;
        
        LOGGER.info("Valid SNMP Message : {}", numberOfSnmpMessages);
        boolean success = false;
        byte[] responseTag = new byte[1];
        String rsp = "";
        int retryCounter = 0;
        int messageCounter = 0;

        float totalProgress = (float) totalMessages;
        observer.addTotalStep((double) totalProgress);

        for (String line : lines) {
            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                observer.notifyProgress("uploading snmp file");
                byte[] temp = new byte[4];
                int strlength = line.length() / 2;
                temp[0] = ByteUtils.intToByte(0xA0);
                temp[1] = (byte) ((strlength+2) & 0xFF);
                temp[2] = ByteUtils.intToByte(0x94);
                temp[3] = (byte) ((strlength) & 0xFF);
                String octetStrEncoding = HexStringUtils.toHex(temp);
                String combined = destinationHeader + octetStrEncoding + line;
                dataToSend = HexStringUtils.toByteArray(combined);
                finalData = framer.encode(dataToSend);

                /*
                 * Single Snmp OctetStream Send: update the status of each message and
                 * also in case of error/timeout take a logical decision to
                 * continue / abort / repeat to send next message.
                 */
                retryCounter = 0;
                success = false;
                do {
                    // Hex digits 16 and 17 of the reply are its byte 8, and bd there means
                    // success. Replies of 14 bytes or more without it are resent; both kinds of
                    // failure raise the same counter, which is checked only on a reply shorter
                    // than 14 bytes, aborting after the ninth.
                    response = sendReaderCommand(finalData, 0x00, 5000, applicationService);
                    String responseString=HexStringUtils.toHex(response);
                    if (response != null && response.length >= 14) {
                         rsp = responseString.substring(16, 18);
                        if (rsp.equals("bd") || rsp.equals("BD")) {
                        	LOGGER.info("Valid SNMP response");
                                messageCounter++;
                                observer.addDoneStep(1);
                                success = true;
                            // Leaves the do-while for this message.
                            break;
                        }else {
                            retryCounter++;
                        }
                    }  else {
                        retryCounter++;
                        if (retryCounter > 8) {
                            msg = "Too many retries on reply-timeouts.\n" + "Aborting Program!";
                            handleSendSnmpFileError(msg);
                        } 
                    }
                    initializationDelay(10);
                } while (!success);
            }
        }
        // Last progress step after all messages.
        observer.addDoneStep(1);
        observer.notifyProgress("Snmp File Upload Complete");
    }    
    /**
     * Prints the reply tag from bytes 12 and 13 of a sample reply, the same extraction the SNMP
     * loops use; in 000c5844 00000000 0482 0002 6985 f9b8 those bytes are 69 and 85.
     */
    public static void main(String[] args) {
		byte[] response=HexStringUtils.toByteArray("000c584400000000048200026985f9b8");
        byte[] responseTag = new byte[2];
		if (response != null && response.length >= 14) {
            responseTag[0] = response[12];
            responseTag[1] = response[13];
        }
        System.out.println(HexStringUtils.toHex(responseTag));

	}

    /**
     * Sends an SNMP file to the SAM of a reader with the dot-net flag. Outside SAM loader mode it
     * suspends autonomous mode, backs up on the R7 revision, loads the loader APDU file and resets
     * the SAM; in loader mode it only moves the tunnel to 9600 when the reader was not recovered
     * at 115200. Messages are framed as in sendSnmpFile, with a lower limit on the resend codes
     * and an immediate abort on 6985. Afterwards it returns to 115200 in loader mode, resets SAM
     * and core, verifies the SAM version and closes the port in finally.
     */
    public void dotNETSendSnmpFile(ReaderFirmwareFileUploadData data, String destinationHeader, ReaderFirmwareInfo readerInfo,
            String serialNumber) throws HidReaderServiceException, AbortedException, CommunicationException {
		LOGGER.info(serialNumber+" - Reader -  dotNETSendSnmpFile Starts");
		try {
        String snmpFileName = data.getFirmwareFileName();
        String snmpLoader = data.getLoaderFileName();
        String versionedFileNamePath = LCTUtils.getVersionNumber(snmpFileName);
        ProgressObserver observer = data.getObserver();
        HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
        List<String> lines = readLines(snmpFileName);
        String samVersion = readerInfo.getSamRevision();
        LOGGER.info(serialNumber+" - Reader - snmp file name " + snmpFileName);
        LOGGER.info(serialNumber+" - Reader - snmp loader file name " + snmpLoader);

        byte[] finalData = null;
        byte[] dataToSend = null;
        byte[] response = { 0x00 };

        int numberOfSnmpMessages = 0;
        int totalMessages = 0;
        String msg = "";

        observer.notifyProgress("Initializing...");
        observer.notifyProgress("dotNETSendSnmpFile...");
      
        HIDReaderApplicationService applicationService = getHidApplicationService();
        // The loader-mode flags come from loadBasicInformation's recovery probes.
        if(!readerInfo.isSAMLoaderMode()) {
            samCommandSuspendAutonmousMode(applicationService);
            if(samVersion.equals(R7_SAM_VERSION)){
                observer.notifyProgress("Backup Internal Data Store...");
                samBackupInternalDataStore(applicationService);
            }
           
            LOGGER.info(serialNumber+" - Reader - Setting SAM to loader mode");
            observer.notifyProgress("Setting SAM to loader mode");
            sendApduConfigFile(snmpLoader, applicationService,true);
            LOGGER.info(serialNumber+" - Reader - coreResetSam");
            coreResetSam(applicationService);
        }else {
            if(!readerInfo.isSameRecoverAt115200()) {
                switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_115200, Baudrate.BAUDRATE_9600, ProxTunnelModeSettings.getMode(), true, observer, serialNumber);
            }           
        }
        
        Iterator<String> iterator = lines.iterator();
        while (iterator.hasNext()) {
            String line = iterator.next();

            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                ++numberOfSnmpMessages;
            }

        }
        totalMessages = numberOfSnmpMessages;

        boolean success = false;
        byte[] responseTag = new byte[2];
        String rsp = "";
        int retryCounter = 0;
        int messageCounter = 0;

        float totalProgress = (float) totalMessages;
        observer.addTotalStep((double) totalProgress);

        for (String line : lines) {
            if (!LINE_HEADER_STRING_9000.equals(line) && !LINE_HEADER_STRING_6381.equals(line) && line.charAt(0) != SQ_BRACKET_START && !STRING_1_0.equals(line)) {
                observer.notifyProgress("uploading snmp file");
                byte[] temp = new byte[2];
                int strlength = line.length() / 2;
                temp[0] = (byte) (strlength >> 8);
                temp[1] = (byte) (strlength & 0xFF);

                String octetStrEncoding = OCTET_STRING_ENCODING_PREFIX + HexStringUtils.toHex(temp);

                String combined = destinationHeader + octetStrEncoding + line;
                dataToSend = HexStringUtils.toByteArray(combined);
                finalData = framer.encode(dataToSend);

                /*
                 * Single Snmp OctetStream Send: update the status of each message and
                 * also in case of error/timeout take a logical decision to
                 * continue / abort / repeat to send next message.
                 */
                retryCounter = 0;
                success = false;
                do {
                    response = sendReaderCommand(finalData, 0x00, 5000, applicationService);

                    if (response != null && response.length >= 14) {
                        responseTag[0] = response[12];
                        responseTag[1] = response[13];
                        rsp = HexStringUtils.toHex(responseTag);

                        switch (rsp) {
                            case LINE_HEADER_STRING_9000: {
                                messageCounter++;
                                observer.addDoneStep(1);
                                success = true;
                                break;
                            }
                            case LINE_HEADER_STRING_6381: {
                                success = true;
                                break;
                            }
                            case LINE_HEADER_STRING_6F05: // Fall through
                            case LINE_HEADER_STRING_6F03:
                            case LINE_HEADER_STRING_6A84: {
                                retryCounter++;
                                // Aborts on the third such reply, where sendSnmpFile allows up to
                                // the ninth.
                                if (retryCounter > 2) {
                                    msg = "Too many retries on [6F05] replies.\n" +
                                            "Aborting Program!";
                                    coreResetSam(applicationService);
                                    handleSendSnmpFileError(msg);
                                }
                                break;
                            }
                            case LINE_HEADER_STRING_6985: {
                                   msg = "6985_ISO7816_SW_CONDITIONS_NOT_SATISFIED";
                                   LOGGER.error(msg);
                                   handleSendSnmpFileError(msg);
                                   break;
                                 }
                            default: {
                                LOGGER.error(msg);
                                msg = "Incorrect Reply on message # " + messageCounter + "\n"
                                        + "Aborting Program!.\n" + "Reply = " + HexStringUtils.toHex(response);
                                coreResetSam(applicationService);
                                handleSendSnmpFileError(msg);
                                break;
                            }
                        }
                    } else {
                        retryCounter++;
                        if (retryCounter > 8) {
                            msg = "Too many retries on reply-timeouts.\n" + "Aborting Program!";
                            coreResetSam(applicationService);
                            handleSendSnmpFileError(msg);
                        }
                    }
                    initializationDelay(10);
                } while (success != true);
            }
        }

        // In loader mode the tunnel goes from 9600 back to 115200 before the resets.
        if(readerInfo.isSAMLoaderMode()) {
            switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_9600, Baudrate.BAUDRATE_115200, ProxTunnelModeSettings.getMode(), false, observer, serialNumber);
        }
        observer.addDoneStep(1);
        
        observer.notifyProgress("Resetting SAM...");
        coreResetSam(applicationService);

        LOGGER.info(serialNumber+" - Reader - R8...");
        observer.notifyProgress("R8...");

        waitAndUpdateProgress(5, observer);

        observer.notifyProgress("Resetting Core...");        
        // The core is reset before the SAM version check here, the reverse of sendSnmpFile.
        if (!coreResetCore(applicationService)) {
            msg = "Unable to Reset the Core";
            handleSendSnmpFileError(msg);
        }        
   
        observer.notifyProgress("Checking Sam Version");
        if (!checkDeviceVersion(FirmwareSelect.SAM, versionedFileNamePath, serialNumber)) {
            msg = "SAM Version did not verify after upgrade.";
            handleSendSnmpFileError(msg);
        }
             
        LOGGER.info(serialNumber+" - Reader - Snmp File Upload Complete");
        observer.notifyProgress("Snmp File Upload Complete");
  	 	validateFunctionality(applicationService);
        }finally {
	        // Runs on success and on every exception.
	        this.communicationHandler.closePort();
	        LOGGER.info(serialNumber+" - Reader - Closing Port successfully");					        
	    }
    }    
    
    /**
     * Upgrades the core firmware. Outside bootloader mode it suspends autonomous mode, sends the
     * core loader APDU file, sends it again and waits 10 s if the core still reports a known CPU
     * type, then resets the core. It moves the tunnel to 9600, checks bootloader mode after
     * delayed resets of 5000 and 0, sends static commands 1 and 2, streams the binary file record
     * by record, sends static command 3, returns to 115200 and checks the core version. The
     * timeout is raised to 10 and set back to 5 in finally, where the port is also closed.
     */
    public void coreFirmwareUpgrade(ReaderFirmwareFileUploadData coreUploadData, Baudrate oldValue, ProxTunnelModeSettings tunnelSettings, String serialNumber) throws AbortedException, CommunicationException, R3CommandsException, HidReaderServiceException {
        try {
            CommunicationSettings.INSTANCE.setHIDREADER_COMMAND_TIMEOUT(10);
            String msg = "";
            String coreAppFile = coreUploadData.getFirmwareFileName();
            String coreLoader = coreUploadData.getLoaderFileName();
            ProgressObserver observer = coreUploadData.getObserver();
            HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
            byte[] command = null;	
            HIDReaderApplicationService service = getHidApplicationService();
            observer.notifyProgress("Initializing...");
            observer.notifyProgress("coreFirmwareUpgrade...");
            
            if(!coreUploadData.isBootLoaderMode()) {
                samCommandSuspendAutonmousMode(service);
                
                observer.notifyProgress("Changing to Loader...");
                sendApduConfigFile(coreLoader, service,false);
                
                // Terminal output after the loader is only logged.
                byte[] resp = readTerminalBytes(7000);
                LOGGER.info("Response after reading from terminal for 7 seconds: {}", HexStringUtils.toHex(resp));
                
                CoreResponseGetVersionInfo version = coreCommandGetVersionInfo(service, serialNumber);
                LOGGER.info(serialNumber+" Reader - coreCommandGetVersionInfo Cpu Type : {}", version.getCoreCpuType().toString());
                // A core still reporting a CPU type other than UNKNOWN gets the loader file a
                // second time.
                if(!version.getCoreCpuType().equals(CoreCpuType.UNKNOWN)) {
                    sendApduConfigFile(coreLoader, service,false);
                    waitAndUpdateProgress(10, observer);
                }
                
                observer.notifyProgress("Resetting Core...");
                coreResetCore(service);
            }
           
            observer.notifyProgress("Changing Baud Rate to 9600...");
            switchProxReaderTunnelBaudrate(oldValue, Baudrate.BAUDRATE_9600, tunnelSettings, false, observer, serialNumber);
            // Bootloader mode is tested after a delayed reset of 5000 and again after one of 0;
            // either failure aborts.
            coreCommandDelayReset(service, 5000);
            
            observer.notifyProgress("Testing Bootloader Mode...");
            if (!isCoreInBootloaderMode(serialNumber)) {
        		msg = "The Core is not in correct Mode";
        		handleCoreFirmwareUpgradeError(msg);
            }
            
            coreCommandDelayReset(service, 0);
            
            observer.notifyProgress("Testing Bootloader Mode...");
        	if ( !isCoreInBootloaderMode(serialNumber) ) {
        		msg = "The Core is not in correct Mode";
        		handleCoreFirmwareUpgradeError(msg);
        	}        
        	
        	// Static commands 1 and 2 wait for their replies before data goes out; command 3
        	// follows the last record.
        	coreCommandStatic(service, 1, true);
        	coreCommandStatic(service, 2, true);
        
        	// pointer and pos both index the same file contents, read twice, and move forward by
        	// the record length in step.
        	int pointer = 0; 
        	byte[] oID = {0x05};       	
        	byte[] binaryFile = getBytes(coreAppFile);
        	
            observer.addTotalStep(binaryFile.length);
             boolean success = false;
             byte[] data = null;
             byte[] binData = getBytes(coreAppFile);
             int pos = 0;
             do { 
                 // Each record has one byte, then a two-byte big-endian length at offsets 1 and 2,
                 // then that many bytes, 3 plus the length in all.
                 byte byteAtIndex = binaryFile[pointer+1]; 
                 byte byteAtNextIndex = binaryFile[pointer+2]; 
                 int dataLength=0;
                 dataLength = (ByteUtils.unsignedByteToInt(byteAtIndex) * 256) + ByteUtils.unsignedByteToInt(byteAtNextIndex);
           
                 String line="";
                 // Example: length bytes 00 40 give len 67; the 67-byte record becomes 134 hex
                 // digits, 8C8200 and 43 go in front, making 71 bytes, so A58200 and 47 go in
                 // front of that, then ICLASS_SE_HEADER_STRING.
                 int len = getUInt16(binData, pos + 1) + 3;
                 data = new byte[len];
                 System.arraycopy(binData, pos, data, 0, len);
                 line=HexStringUtils.toHex(data);
                 byte lenbyte=(byte) len;
                 String lenstring=HexStringUtils.toHex(lenbyte);
                 line=BER_ENCODED_TAG_STRING_8C8200+lenstring+line;
                  lenstring=HexStringUtils.toHex((byte)(line.length()/2));
                  line=BER_ENCODED_TAG_STRING_A58200+lenstring+line;
                  line=ICLASS_SE_HEADER_STRING+line;

                 byte[] dataToSend =  HexStringUtils.toByteArray(line);
                 command = framer.encode(dataToSend);
                 pos = pos +len;
                 int retryCount = 0;
                 success = false;
                 observer.notifyProgress("Programming...");
                 
                 do {
                	 // Start tag 0xFF and a 10000 ms timeout; byte 8 of the reply equal to 0xBD
                	 // marks success.
                	 byte[] response = sendReaderCommand(command, 0xFF, 10000,service);
                     if (response != null && response.length > 8 && (ByteUtils.unsignedByteToInt(response[8])) ==0xBD) {
                         success = true;
                     }
                     // A packet whose second byte is 0x15 is not counted against the retry limit;
                     // for any other packet the fourth failure aborts.
                     if (success == true || (ByteUtils.unsignedByteToInt(dataToSend[1]))==0x15) {
                     
                     } else {
                         retryCount++;
                         if (retryCount > 3) {
                             msg = "Error, no replies after sending SNMP data packets, exhausted all 3-retries";
                             handleCoreFirmwareUpgradeError(msg);
                         } else {
                             success = false;
                         }
                     }
                 } while (success != true);
                 // 50 ms between records.
                 initializationDelay(50);
                 // Stops after this record when 3 bytes or fewer remain beyond it, too few for
                 // another header with data.
                 if(pointer+data.length+3>=binaryFile.length) {
                	 break;
                 }
                 // Progress moves by the record's full size, its 3 header bytes included.
                 pointer = pointer + dataLength+3;
                 observer.addDoneStep(dataLength+3);
  
             }while (pointer < binaryFile.length);             

        	coreCommandStatic(service, 3, true);
        
        	observer.notifyProgress("Changing Baud Rate to 115,200..");
        	switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_9600, Baudrate.BAUDRATE_115200, 
        			tunnelSettings, false, observer, serialNumber);
        	// The expected version comes from the core file name; the core version is read up to
        	// five times.
        	if (!checkDeviceVersion(FirmwareSelect.CORE, LCTUtils.getVersionNumber(coreAppFile), serialNumber)) {
        		msg = "CORE Version Mismatch\n Please contact HID";
        		handleCoreFirmwareUpgradeError(msg);
        	}
        	
        	observer.notifyProgress("Core upgrade complete.", 1.0);
        }finally {
        	 CommunicationSettings.INSTANCE.setHIDREADER_COMMAND_TIMEOUT(5);			        
        	 this.communicationHandler.closePort();			
        }
        
    }

	/**
	 * Runs a numbered static core command; any of the service's three exceptions becomes one
	 * HidReaderServiceException.
	 */
	private void coreCommandStatic(HIDReaderApplicationService service,int number, boolean waitOnReply) throws HidReaderServiceException {
		
        try {
        	service.coreCommandStatic(number,waitOnReply);
		} catch (AbortedException | CommunicationException | R3CommandsException e) {
			throw HidReaderServiceException.createCoreCommandStaticException(e);
		}
		
	}

	/**
	 * Asks the core for a reset after the given delay, wrapping the service's three exceptions.
	 */
	private void coreCommandDelayReset(HIDReaderApplicationService service,int delayTime) throws HidReaderServiceException {
        try {
        	service.coreCommandDelayReset(delayTime);
		} catch (AbortedException | CommunicationException | R3CommandsException e) {
			throw HidReaderServiceException.createCoreCommandDelayResetException(e);
		}
	}

	/**
	 * Variant of coreFirmwareUpgrade for readers with the dot-net flag. It leaves the command
	 * timeout as is, has no core reset, delayed resets or static commands, waits 5 s before moving
	 * to 9600, logs terminal output, waits 3 s and checks bootloader mode once through up to five
	 * version reads. Records go out in the same framing without the 50 ms pause; afterwards it
	 * waits 1 s, returns to 115200, checks the core version and closes the port in finally.
	 */
	public void dotNETCoreFirmwareUpgrade(ReaderFirmwareFileUploadData coreUploadData, Baudrate oldValue, ProxTunnelModeSettings tunnelSettings, String serialNumber) throws AbortedException, CommunicationException, R3CommandsException, HidReaderServiceException {
        try {
            LOGGER.info(serialNumber+" - Reader -  dotNETCoreFirmwareUpgrade starts");
        	LOGGER.info(serialNumber+" - Reader -  current BaudRate - "+oldValue.toString());
            String msg = "";
            String coreAppFile = coreUploadData.getFirmwareFileName();
            String coreLoader = coreUploadData.getLoaderFileName();
            ProgressObserver observer = coreUploadData.getObserver();
            HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
            byte[] command = null;	
            HIDReaderApplicationService service = getHidApplicationService();
            observer.notifyProgress("Initializing...");
            LOGGER.info(serialNumber+" - Reader -  dotNETCoreFirmwareUpgrade ");
            observer.notifyProgress("dotNETCoreFirmwareUpgrade...");
            
            if(!coreUploadData.isBootLoaderMode()) {
                samCommandSuspendAutonmousMode(service);
                
                observer.notifyProgress(serialNumber+" - Reader - Changing to Loader...");
                LOGGER.info(serialNumber+" - Reader -  Changing to Loader...");
                sendApduConfigFile(coreLoader, service,false);              
                                
                CoreResponseGetVersionInfo version = coreCommandGetVersionInfo(service, serialNumber);
                LOGGER.info(serialNumber+" Reader - coreCommandGetVersionInfo Cpu Type : {}", version.getCoreCpuType().toString());
                // A known CPU type after the loader gets the file a second time, with no wait
                // after it.
                if(!version.getCoreCpuType().equals(CoreCpuType.UNKNOWN)) {
                    sendApduConfigFile(coreLoader, service,false);
                }
            }else {
                LOGGER.info("Skip Bootloader File");
            }
           
            observer.notifyProgress("Changing Baud Rate to 9600...");
            LOGGER.info(serialNumber+" - Reader -  Changing Baud Rate to 9600... ");
            initializationDelay(5000);
            switchProxReaderTunnelBaudrate(oldValue, Baudrate.BAUDRATE_9600, tunnelSettings, true, observer, serialNumber);
            byte[] resp = readTerminalBytes(5000);
            LOGGER.info(serialNumber+" - Reader - Response after reading from terminal for 7 seconds: {}", HexStringUtils.toHex(resp));
            

            waitAndUpdateProgress(3, observer);
            
            LOGGER.info(serialNumber+" - Reader -Testing Bootloader Mode...");
            observer.notifyProgress("Testing Bootloader Mode...");
            if (!isCoreInBootloaderMode(serialNumber)) {
        		msg = "The Core is not in correct Mode";
        		handleCoreFirmwareUpgradeError(msg);
            }
        	int pointer = 0; 
        	byte[] oID = {0x05};       	
        	byte[] binaryFile = getBytes(coreAppFile);
        	
            observer.addTotalStep(binaryFile.length);
             boolean success = false;
             byte[] data = null;
             byte[] binData = getBytes(coreAppFile);
             int pos = 0;
             // Same record framing, retry rule and end test as coreFirmwareUpgrade.
             do { 
                 byte byteAtIndex = binaryFile[pointer+1]; 
                 byte byteAtNextIndex = binaryFile[pointer+2]; 
                 int dataLength=0;
                 dataLength = (ByteUtils.unsignedByteToInt(byteAtIndex) * 256) + ByteUtils.unsignedByteToInt(byteAtNextIndex);
           
                 String line="";
                 int len = getUInt16(binData, pos + 1) + 3;
                 data = new byte[len];
                 System.arraycopy(binData, pos, data, 0, len);
                 line=HexStringUtils.toHex(data);
                 byte lenbyte=(byte) len;
                 String lenstring=HexStringUtils.toHex(lenbyte);
                 line=BER_ENCODED_TAG_STRING_8C8200+lenstring+line;
                  lenstring=HexStringUtils.toHex((byte)(line.length()/2));
                  line=BER_ENCODED_TAG_STRING_A58200+lenstring+line;
                  line=ICLASS_SE_HEADER_STRING+line;

                 byte[] dataToSend =  HexStringUtils.toByteArray(line);
                 command = framer.encode(dataToSend);
                 pos = pos +len;
                 int retryCount = 0;
                 success = false;
                 LOGGER.info(serialNumber+" - Reader - dotNETCoreFirmwareUpgrade Programming...");
                 observer.notifyProgress("Programming...");
                 
                 do {
                	 byte[] response = sendReaderCommand(command, 0xFF, 10000,service);
                     if (response != null && response.length > 8 && (ByteUtils.unsignedByteToInt(response[8])) ==0xBD) {
                         success = true;
                     }
                     if (success == true || (ByteUtils.unsignedByteToInt(dataToSend[1]))==0x15) {
                     
                     } else {
                         retryCount++;
                         if (retryCount > 3) {
                             msg = "Error, no replies after sending SNMP data packets, exhausted all 3-retries";
                             handleCoreFirmwareUpgradeError(msg);
                         } else {
                             success = false;
                         }
                     }
                 } while (success != true);
                 if(pointer+data.length+3>=binaryFile.length) {
                	 break;
                 }
                 pointer = pointer + dataLength+3;
                 observer.addDoneStep(dataLength+3);
  
             }while (pointer < binaryFile.length);             

        	waitAndUpdateProgress(1, observer);
        	LOGGER.info(serialNumber+" - Reader - Complete sending Core File");
        	LOGGER.info(serialNumber+" - Reader -Changing Baud Rate to 115,200..");
        	observer.notifyProgress("Changing Baud Rate to 115,200..");
        	switchProxReaderTunnelBaudrate(Baudrate.BAUDRATE_9600, Baudrate.BAUDRATE_115200, 
        			tunnelSettings, true, observer, serialNumber);
        	if (!checkDeviceVersion(FirmwareSelect.CORE, LCTUtils.getVersionNumber(coreAppFile), serialNumber)) {
        		msg = "CORE Version Mismatch\n Please contact HID";
        		handleCoreFirmwareUpgradeError(msg);
        	}
        	LOGGER.info(serialNumber+" - Reader - Core upgrade complete. 1.0");
        	observer.notifyProgress("Core upgrade complete.", 1.0);
        }finally {
  	    this.communicationHandler.closePort();	
  	    LOGGER.info(serialNumber+" - Reader - Closing Port successfully");
        }
        
    }

	/**
	 * Reads the whole file; an IOException becomes the firmware-file-not-found
	 * HidReaderServiceException.
	 */
	private byte[] getBytes(String firmwareFilename) throws HidReaderServiceException {
		try {
			return IOUtils.getBytes(firmwareFilename);
		} catch (IOException e) {
			throw HidReaderServiceException.firmwareFileNotFoundError(e);
		}
	}

 /**
  * Waits one second per step and then posts the count left, so 3 gives Wait...3 seconds, then 2,
  * then 1, each after its second has passed.
  */
 private void waitAndUpdateProgress(int secondsToWait, ProgressObserver observer) throws AbortedException {
        final String status = "Wait...%1$s seconds";
        for (int i = 0; i < secondsToWait; ++i) {
            initializationDelay(1000);
            observer.notifyProgress(String.format(status, secondsToWait - i));
        }
    }

    /**
     * Returns the service's reset result, wrapping its three exceptions.
     */
    private boolean coreResetCore(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            return applicationService.coreResetCore();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.coreResetCoreException(e);
        }
    }

    /**
     * Sends a framed command and returns the raw reply, which may be null; failures of any command
     * are wrapped with the SAM-reset exception factory.
     */
    private byte[] sendReaderCommand(byte[] finalData, int primitiveStartTag, int timeout, HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            byte[] response = applicationService.sendReaderCommand(finalData, ByteUtils.intToByte(primitiveStartTag), timeout);
            return response;
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.coreResetSamException(e);
        }
    }
    
    /**
     * Frames a fixed 9-byte command and writes it with start tag 0xff and the autonomous-mode
     * timeout, returning no reply.
     */
    private void writeReaderCommand(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
        	byte[] commandFrame= {ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x0A), ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x00),
        			ByteUtils.intToByte(0x00), ByteUtils.intToByte(0xA0), ByteUtils.intToByte(0x02), ByteUtils.intToByte(0x83), ByteUtils.intToByte(0x00)};
        	HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
        	byte[] command = framer.encode(commandFrame);
            applicationService.writeReaderCommand(command, ByteUtils.intToByte(0xff), CommunicationSettings.INSTANCE.getAutonomousModeCommandTimeOut());
            return ;
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.coreResetSamException(e);
        }
    }
    
    /**
     * Resets the SAM; callers run it before uploads and after failed SNMP messages.
     */
    private void coreResetSam(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
        	applicationService.coreResetSam();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.coreResetSamException(e);
        }
    }

    /**
     * Sends the lines of an apdu config file to the reader.
     *
     * @param apduFile - file name containing apdu config messages.
     * @param applicationService - service used to talk to the reader.
     * @param verifyResponse - whether the replies are verified.
     * @return the result reported by the application service
     * @throws HidReaderServiceException
     */
    private boolean sendApduConfigFile(String apduFile, HIDReaderApplicationService applicationService, boolean verifyResponse) throws HidReaderServiceException {
        // The lines are read first, so a missing file fails as firmware-file-not-found before
        // anything is sent; service errors keep only their message.
        try {
            LOGGER.info("Sending apdu file {}", apduFile);
            List<String> snmpLoaderData = readLines(apduFile);
            boolean response = applicationService.sendApduConfigFile(snmpLoaderData, verifyResponse);
            return response;
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.sendApduConfigFileException(e.getMessage());
        }
    }


    /**
     * Backs up the SAM internal store; sendSnmpFile calls it every time, the other SNMP paths only
     * on R7_SAM_VERSION.
     */
    private void samBackupInternalDataStore(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            applicationService.samCommandBackupInternalStore();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.samBackupInternalDataStore(e);
        }

    }

    /**
     * Reads all lines through LCTUtils; an IOException becomes firmware-file-not-found.
     */
    private List<String> readLines(String firmwareFile) throws HidReaderServiceException {
        try {
            return LCTUtils.readAllLines(firmwareFile);
        } catch (IOException e) {
            throw HidReaderServiceException.firmwareFileNotFoundError(e);
        }
    }

    /**
     * Enum to select whether CORE or SAM be interrogated
     */
    private enum FirmwareSelect {
        SAM,
        CORE;
    }

    /**
     * 5 attempts to get the version string for the indicated device
     *
     * @param device - As Enum with two values: SAM and CORE
     * @param versionToCompareWith - version expected on the device.
     * @param serialNumber - serial number of the reader.
     * @return - true on successful match between File Version and Device Version
     * @throws HidReaderServiceException
     */
    private boolean checkDeviceVersion(FirmwareSelect device, String versionToCompareWith, String serialNumber) throws HidReaderServiceException, AbortedException  {
    	// An expected version of "????" passes at once. Otherwise the device version is read up to
    	// five times, 10 ms apart, and must be non-blank and contained in the expected string
    	// ignoring case; a device version 0105 matches an expected string that contains 0105. A
    	// read that throws ends the check with that exception.
    	LOGGER.info(serialNumber+" - Reader - get Device Version ");
        Boolean bRet = false;
        Boolean done = false;
        int count = 5;
        String deviceVersion = "";
        if ("????".equalsIgnoreCase(versionToCompareWith)){
        	return true;
        }
        while (!done) {
            if (device == FirmwareSelect.SAM) {
                deviceVersion = getDeviceSAMVersion(serialNumber);
                LOGGER.info(serialNumber+" - Reader - get Device SAMVersion ");
            } else {
                deviceVersion = getDeviceCoreVersion(serialNumber);
                LOGGER.info(serialNumber+" - Reader - get Device CoreVersion ");
            }
            if (StringUtils.isNotBlank(deviceVersion) && LCTUtils.containsIgnoreCase(versionToCompareWith, deviceVersion)){
                done = true;
                bRet = true;
                LOGGER.info(serialNumber+" - Reader - checkDeviceVersion match");
            } else {
                count--;
                if (count == 0) {
                    done = true;
                    bRet = false;
                }
                else {
                    initializationDelay(10);
                }
            }
        }

        return bRet;
    }

    /**
     * Returns the SAM major-minor as a String; the error recorded on the same service instance
     * decides failure.
     */
    private String getDeviceSAMVersion(String serialNumber) throws HidReaderServiceException {
            HIDReaderApplicationService hidApplicationService = getHidApplicationService();
            SamResponseVersionInfo rev = samCommandGetVersionInfo(hidApplicationService, serialNumber);
            LOGGER.info("Sam majorMinor : " + rev.getMajorMinor());
            LOGGER.info("Sam cpuType : " + rev.getCpuType());

            HidCommandResponseError responseError = hidApplicationService.getHidCommandResponseError();

            if (errorInResponse(responseError)) {
                String msg = "Problems getting the SAM Version Information";
                throw HidReaderServiceException.getFirmwareVersionException(msg);
            }
            return String.valueOf(rev.getMajorMinor());
    }

    /**
     * Returns the core version bytes as hex, the form compared with 0101 and 0100 elsewhere.
     */
    private String getDeviceCoreVersion(String serialNumber) throws HidReaderServiceException {

            HIDReaderApplicationService hidApplicationService = getHidApplicationService();
            CoreResponseGetVersionInfo coreVer = coreCommandGetVersionInfo(hidApplicationService,serialNumber);
            LOGGER.info("Core majorMinor : " + HexStringUtils.toHex(coreVer.getVersion()));
            LOGGER.info("Core cpuType : " + coreVer.getCoreCpuType());
            HidCommandResponseError responseError = hidApplicationService.getHidCommandResponseError();

            if (errorInResponse(responseError)) {
                String msg = "Problems getting the Core Version Information";
                throw HidReaderServiceException.getFirmwareVersionException(msg);
            }
            return HexStringUtils.toHex(coreVer.getVersion());
    }

    /**
     * Reads the core version up to five times, 100 ms apart, and returns true as soon as it is
     * 0101 or 0100; a read that throws ends the loop with that exception.
     */
    private boolean isCoreInBootloaderMode(String serialNumber) throws HidReaderServiceException, AbortedException {

        Boolean done = false;
        Boolean bRet = false;
        String msg = "";
        int count = 5;

        while (!done) {
            String rawCoreVer = getDeviceCoreVersion(serialNumber);
            LOGGER.info(serialNumber+" - Reader - Core Version found in bootloader {}", rawCoreVer);
            switch (rawCoreVer) {
                case "0101": {
                    done = true;
                    bRet = true;
                    break;
                }
                case "0100": {
                    done = true;
                    bRet = true;
                    break;
                }
                default: {
                    if (--count == 0) {
                        done = true;
                        bRet = false;
                    } else {
                        initializationDelay(100);
                    }
                    break;
                }
            }
        }

        return bRet;
    }
    
    /**
     * Wraps the core version query; loadBasicInformation, the version checks and the upgrades use
     * it.
     */
    private CoreResponseGetVersionInfo coreCommandGetVersionInfo(HIDReaderApplicationService applicationService, String serialNumber) throws HidReaderServiceException {
        try {
            return applicationService.coreCommandGetVersionInfo(serialNumber);
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getCoreGetVersionInfoException(e);
        }
    }

    /**
     * Returns the BLE firmware version bytes, where null means no BLE to loadBasicInformation.
     */
    private byte[] getBleVersionInfo(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            return applicationService.getBleFirmwareVersion();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getBleVersionInfoException(e);
        }
    }

    /**
     * Tries twice and returns the first reply longer than one byte; otherwise the second reply,
     * which may be null or one byte. Errors are wrapped with the BLE version exception factory.
     */
    private byte[] getDataModelsProtocolOrderedTable(HIDReaderApplicationService applicationService, boolean isR8) throws HidReaderServiceException {
        byte[] response = null;
        try {
            for (int i = 0; i < 2; ++i) {
                response = applicationService.getDataModelsProtocolOrderedTable(isR8);
                if (response != null && response.length > 1) {
                    return response;
                }
            }
            return response;
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getBleVersionInfoException(e);
        }
    }

    /**
     * Uppercase hex, the form ReaderFirmwareInfo holds for revisions and ids.
     */
    private String byteToHex(byte[] rawStr) {
        return HexStringUtils.toHex(rawStr).toUpperCase();
    }

    /**
     * Wraps the SAM serial number query, stored as uppercase hex by loadBasicInformation.
     */
    private byte[] getSamSerialNumber( HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            return applicationService.samCommandGetSerialNumber();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSamSerialNumberException(e);
        }
    }

    private SamResponseVersionInfo samCommandGetVersionInfo(HIDReaderApplicationService applicationService, String serialNumber) throws HidReaderServiceException {
        try {
            return applicationService.samCommandGetVersionInfo(serialNumber);
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSamGetVersionInfoException(e);
        }
    }

    /**
     * Board revision query; loadBasicInformation sets the MKII flag from its result.
     */
    private BoardRevInfo samCommandGetBoardRevision(HIDReaderApplicationService applicationService, String serialNumber) throws HidReaderServiceException {
        try {
            return applicationService.samCommandGetBoardRevision(serialNumber);
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSamGetVersionInfoException(e);
        }
    }

    /**
     * Storage info query, whose free entry count decides purge need.
     */
    private SamResponseGetPersistentMemoryStorageInfo getPersistentStorageInfo(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            return applicationService.samCommandGetPersistentStorageInfo();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getPersistentMemoryTagsInfoException(e);
        }
    }
    /**
     * A false erase result throws through handleSendAssemblyFileError; service exceptions are
     * wrapped with the persistent-memory exception factory.
     */
    private void SamEraseAssembly(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            boolean isAssemblyErased = applicationService.SamEraseAssembly();
            if(isAssemblyErased){
            	LOGGER.info("Assemblies Erase successfully");
            } else {
            	LOGGER.info("Assemblies Erase operation unsuccessfull");
            	handleSendAssemblyFileError("Assemblies Erased operation unsuccessfull");
            }
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getPersistentMemoryTagsInfoException(e);
        }
    }

    /**
     * Memory info query; its allocated slot count drives the segment loop.
     */
    private SamResponseGetPersistentMemoryInfo getPersistentMemoryInfo(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            return applicationService.samCommandGetPersistentMemoryInfo();
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getPersistentMemoryTagsInfoException(e);
        }
    }

    /**
     * 100 ms pause before each segment query; the slot index is sent as one byte.
     */
    private SamResponseGetSegmentInfo samCommandGetSegmentInfo(HIDReaderApplicationService applicationService, int i) throws HidReaderServiceException {
        try {
            initializationDelay(100);
            LOGGER.info("ProxCard - Command - samCommandGetSegmentInfo");
            
            return applicationService.samCommandGetSegmentInfo((byte) i);
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSegmentInfoTagsException(e);
        }
    }
    
    /**
     * Two tries; a reply longer than one byte is returned, and an empty or one-byte reply on the
     * second try throws, which the assembly loops treat as a failed pass.
     */
    private SimpleEntry<Boolean, byte[]> samCommandSendRawPacket(HIDReaderApplicationService applicationService, byte[] dataToSend) throws HidReaderServiceException {
        SimpleEntry<Boolean, byte[]> res = null;
        try {
            for (int i = 0; i < 2; i++) {               
                res = applicationService.samCommandSendRawPacket(dataToSend);
                if (res.getValue() != null && res.getValue().length > 1) {
                    return res;
                }else if (i == 1) {
                    throw HidReaderServiceException.samCommandSendRawPacketException("No response from the reader for raw assembly packet");
                }
            }
            return res;
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSegmentInfoTagsException(e);
        }
    }    

    /**
     * The public single-call commands from here share one pattern: a fresh service, one service
     * call whose last argument is 1, and the three service exceptions wrapped by a
     * command-specific factory.
     */
    public void suspendAutonoumousMode() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("suspendAutonoumousMode");
			applicationService.samCommandSuspendAutonomousCommand(false,1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getSuspendAutonomousModeCommandException(e);
		} 	
    }
    
    public void executeHfFieldOff() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("HfFieldOffCommand");
			applicationService.hfFieldOffCommand(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getHfFieldOffCommandException(e);
		} 	
    }
    
    public void scanFieldForCard() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("scanFieldForCardCommand");
			applicationService.scanFieldForCard(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getScanFieldForCardCommandException(e);
		} 	
    }
    
    public void processAdminCard() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("processAdminCardCommand");
			applicationService.processAdminCard(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getProcessAdminCardCommandException(e);
		} 	
    }
    
    public void processMediaCard() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("processMediaCardCommand");
			applicationService.processMediaCard(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getProcessMediaCardCommandException(e);
		} 	
    }

    public void processMKYDMobileCard() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("processMKYDMobile");
			applicationService.processMKYDMobileCard(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getProcessMKYDMobileCardCommandException(e);
		} 	
    }    
    public void processResetSAM() throws HidReaderServiceException, CardConfigurationCommandException{
		HIDReaderApplicationService applicationService = getHidApplicationService();
		try {
			LOGGER.info("processResetSAM");
			applicationService.processResetSAM(1);		
		} catch (CommunicationException | AbortedException | R3CommandsException e) {
			throw HidReaderServiceException.getProcessResetSAMCommandException(e);
		} 	
    }
  

    /**
     * Waits 200 ms, then asks the service to suspend with arguments false and 2; a false result
     * and a service exception both become the suspend-autonomous-mode exception, which
     * loadBasicInformation uses to start its recovery probes.
     */
    private void samCommandSuspendAutonmousMode(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            initializationDelay(200);
            LOGGER.info("samCommandSuspendAutonmousMode");
            boolean result = applicationService.samCommandSuspendAutonomousMode(false,2);
            if (!result) {
                throw HidReaderServiceException.getSuspendAutonomousModeException("Unable to suspend autonomous mode");
            }
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getSuspendAutonomousModeException(e);
        }
    }

    
    
    /**
     * Resumes with arguments false and 3, no pause; a false result throws like a service failure.
     */
    private void samCommandResumeAutonmousMode(HIDReaderApplicationService applicationService) throws HidReaderServiceException {
        try {
            boolean result = applicationService.samCommandResumeAutonomousMode(false,3);
            if (!result) {
                throw HidReaderServiceException.getResumeAutonomousModeException("Unable to resume autonomous mode.");
            }
        } catch (CommunicationException | AbortedException | R3CommandsException e) {
            throw HidReaderServiceException.getResumeAutonomousModeException(e);
        }
    }

    /**
     * A new service on the shared handler on each call; methods that read
     * getHidCommandResponseError after a command use the same instance that sent it.
     */
    private HIDReaderApplicationService getHidApplicationService() {
        return new HIDReaderApplicationService(this.communicationHandler);
    }

    /**
     * One RTS low-to-high pulse, 20 ms per level; returns true unless a step throws.
     */
    private boolean closeTunnel() throws AbortedException, CommunicationException {

        communicationHandler.setRTS(false);
        initializationDelay(20);
        communicationHandler.setRTS(true);
        initializationDelay(20);
        return true;

    }

    /**
     * openTunnel sends the ordinal as the OPENTUNNEL parameter byte, so NORMAL is 0, TOGGLE 1 and
     * EXCLA 2, and the order of constants fixes those values.
     */
    private enum ProxReaderConfigItemOpenTunnelMode {
        PROXCARDOPENTUNNELMODE_NORMAL, PROXCARDOPENTUNNELMODE_TOGGLE, PROXREADEROPENTUNNELMODE_32_EXCLA

    }
    
    /**
     * Sends a command expecting OK, up to two tries. The first try runs with wait time 10 in the
     * base class; after a failed try it handshakes, pauses 100 ms and sets the wait time to 50,
     * and a second failure is rethrown. The wait time is 50 on every normal exit.
     */
    private void executeProxReaderCommand(Command command) throws CommunicationException, R3CommandsException, AbortedException {
        setWaitTime(10);
        for (int i = 0; i < 2; i++) {
            try {
                sendCommandAndWaitForOk(command, CommunicationSettings.INSTANCE.getProxReaderConfigCommandDelay());
                break;
            } catch (R3CommandsException e) {
                if (i == 1) {
                    throw e;
                }
                sendHandshake();
                initializationDelay(100);
            } 
            setWaitTime(50);
        }
        setWaitTime(50);
    }    

    /**
     * Opens the tunnel: handshake, then up to three tries of BEGINCONFIG, a 1 s pause, an optional
     * baud rate item and openTunnel. A null baud rate, or one other than 9600 and 115200, sends no
     * baud item. The third failure is rethrown; earlier ones pause 100 ms and set the wait time to
     * 50.
     */
    public void openExternalTunnel(ProxTunnelModeSettings settings,Baudrate baudrate) throws AbortedException, CommunicationException, R3CommandsException {
        ProxReaderConfigItemOpenTunnelMode mode = translateProxOpenTunnelMode(settings);
        LOGGER.info("openExternalTunnel");
        sendHandshake();
        initializationDelay(100);
        for (int i = 0; i < 3; i++) {
            try {
                beginProxReaderConfig();
                initializationDelay(1000);
                if(Baudrate.BAUDRATE_9600.equals(baudrate)) {
                    setBaudRateAt9600();
                }else if(Baudrate.BAUDRATE_115200.equals(baudrate)) {
                    setBaudRateAt115200();
                }
                initializationDelay(100);

                openTunnel(mode);
                break;
            } catch (AbortedException | CommunicationException | R3CommandsException e) {
                // Retry up to three attempts before giving up.
                if (i == 2) {
                    throw e;
                } else {
                    initializationDelay(100);
                    setWaitTime(50);
                }
            }

        }
    }
    
    /**
     * Goes through executeProxReaderCommand, so it gets one retry after a handshake.
     */
    private void setBaudRateAt115200() throws CommunicationException, R3CommandsException, AbortedException {
          LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE115200.toString());
          executeProxReaderCommand(new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE115200)));
      }
      
    /**
     * Same one-retry path as the 115200 item.
     */
    private void setBaudRateAt9600() throws CommunicationException, R3CommandsException, AbortedException {
          LOGGER.info(ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE9600.toString());
          executeProxReaderCommand(new CommandProxReaderConfig(new ProxReaderConfigParameterValue(ProxreaderConfigItem.PROXREADERCONFIGITEM_BAUDRATE9600)));
      }
   
    /**
     * Big-endian 16-bit read of the two bytes at startIndex; 01 2C gives 300. The cast to short
     * makes values of 0x8000 and above come back negative.
     */
    private short getUInt16(byte[] byteArray, int startIndex) {
        int i = ByteUtils.unsignedByteToInt(byteArray[startIndex]);
        i <<= 8;
        i |= ByteUtils.unsignedByteToInt(byteArray[startIndex + 1]);
        return (short) i;
    }

    /**
     * This method executes apdu file with opening tunnel and
     * closes the tunnel afterwards, also in case of exception.
     *
     * @param apduFilePath the path of apdu files
     * @param isPivFile boolean flag for piv file
     * @param serialNumber serial number of the reader
     * @throws R3CommandsException
     */
    private void sendApduFileWithExternalTunnel(String apduFilePath, boolean isPivFile, String serialNumber) throws R3CommandsException {
        // isPivFile gates the support check, and an unsupported reader throws
        // UnsupportedOperationException, turned below into R3CommandsException. Paths are split on
        // ';' and each goes through sendApduFile in turn.
        try {
            boolean sendApduApplicable = true;
            openExternalTunnel(ProxTunnelModeSettings.getMode(), null);
            if (isPivFile) {
                sendApduApplicable = isReaderSupportsPiv();
                if (!sendApduApplicable) {
                    throw new UnsupportedOperationException("Reader doesn't support PIV configurations.");
                }
            }
            if (sendApduApplicable) {
                for (String filePath : apduFilePath.split(FILE_SPLIT_REGEX)) {
                    sendApduFile(filePath, serialNumber);
                }
            }
        } catch (AbortedException | CommunicationException | HidReaderServiceException exception) {
            LOGGER.error(exception.getMessage());
            throw new R3CommandsException("Error occured during apdu file configuration", ResponseType.RESPONSETYPE_PROXREADERCFGERROR);
        } catch (R3CommandsException e) {
            throw new R3CommandsException("Error occured during apdu file configuration", e);
        } catch(UnsupportedOperationException e) {
            throw new R3CommandsException("Reader is not set up to support PIV. For additional support, please contact 800-555-0100.");
        } finally {
            LOGGER.info("Closing reader tunnel after sending/failing apdu file during PIV configuration.");
            try {
                closeReaderTunnel(ProxTunnelModeSettings.getMode(), new ProgressObserver() {
                    @Override
                    public void notifyProgress(String message) {
                        // DUMMY METHOD TO CLOSE READER TUNNEL OBSERVER
                    }

                    @Override
                    public void notifyProgress(String message, double progress) {
                        // DUMMY METHOD TO CLOSE READER TUNNEL OBSERVER
                    }
                    
                    @Override
                    public void addTotalStep(double numberOfStepsToAdd) {
                        // DUMMY METHOD TO CLOSE READER TUNNEL OBSERVER
                    }

                    @Override
                    public void addDoneStep(double numberOfStepsToAdd) {
                        // DUMMY METHOD TO CLOSE READER TUNNEL OBSERVER
                    }
                    
                });
                initializationDelay(1000);
            } catch (AbortedException | CommunicationException e) {
                throw new R3CommandsException("Error occured while closing reader tunnel.", ResponseType.RESPONSETYPE_PROXREADERCFGERROR);
            }
        }
    }

    /**
     * Waits 2 s, reads memory info and then every allocated slot's name, returning true at the
     * first name containing CHUID_APP ignoring case. A failed memory query is logged and leads to
     * the null list branch, which throws; slots with no match give false.
     */
    private boolean isReaderSupportsPiv() throws HidReaderServiceException {
        HIDReaderApplicationService applicationService = getHidApplicationService();
        SamResponseGetPersistentMemoryInfo persistentMemory = null;
        try {
            initializationDelay(2000);
            persistentMemory = getPersistentMemoryInfo(applicationService);
        } catch (AbortedException | HidReaderServiceException e) {
            LOGGER.error(e.getMessage());
        }
        List<SamResponseGetSegmentInfo> listSegmentInfo = retrieveSegmentInfoForAllocatedSlots(applicationService, persistentMemory);
        if (listSegmentInfo != null) {
            for (int i = 0; i < listSegmentInfo.size(); ++i) {
                SamResponseGetSegmentInfo segmentInfo = listSegmentInfo.get(i);
                LOGGER.info("Slot number: {}", i);
                LOGGER.info("Name: {}", segmentInfo.getName());
                if (segmentInfo.getName() != null && StringUtils.containsIgnoreCase(segmentInfo.getName(), CHUID_APP)) {
                    LOGGER.info("Reader supports PIV..");
                    return true;
                }
            }
        } else {
            throw HidReaderServiceException.getPersistentMemoryTagsInfoException("Reader is not responding to Persistent Memory Info Command.");
        }
        return false;
    }
    /**
     * Delegates to appCommands, which has to be set through setAppCommands first.
     */
    public void setProxReaderConfigItems(int proxCardRetry, int skipCountPDTCard)throws CommunicationException, R3CommandsException, AbortedException{
        appCommands.setProxReaderConfigItems(proxCardRetry, skipCountPDTCard);
    }
}
