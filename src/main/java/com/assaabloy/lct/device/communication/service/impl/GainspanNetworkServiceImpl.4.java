package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.GainspanNetworkService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.exception.ValidationException;
import com.assaabloy.lct.device.model.FirmwareVersion;
import com.assaabloy.lct.device.model.GainSpain;
import com.assaabloy.lct.device.model.GainSpainNetConfigData;
import com.assaabloy.lct.device.model.InputCommandStruct;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandNetCommConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal;
import com.assaabloy.lct.device.r3.generated.NetcommAccessPointChannel;
import com.assaabloy.lct.device.r3.generated.NetcommBeginMode;
import com.assaabloy.lct.device.r3.generated.NetcommConfigItem;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceGeneric;
import com.assaabloy.lct.device.r3.generated.NetcommDeviceSpecific_GS;
import com.assaabloy.lct.device.r3.generated.NetcommOpenTunnelMode;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.packet.Packet;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueByteArray;
import com.assaabloy.lct.device.r3.queryfield.NetcommConfigParameterValueEmpty;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.LockVersionType;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the radio's network settings and status through a NetComm tunnel, using AT commands.
 * Parsing state is kept in the field input, so calls on one instance must not overlap.
 */
public class GainspanNetworkServiceImpl extends R3ApplicationCommandsImpl implements CtrlKey, GainspanNetworkService {
  private static final Logger LOGGER = LoggerFactory.getLogger(GainspanNetworkServiceImpl.class);

  /**
   * Written by findValue as a side effect and read by getData straight after it, for the same
   * token only.
   */
  private InputCommandStruct input = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getNetworkDeviceInfo(String serialNumber, boolean verifyDhcp, ConfigurationStatusObserver observer,
      String firmwareVersion) throws CommunicationException, R3CommandsException, AbortedException {
    String msg = "";
    // The first six characters are compared as text, not as numbers, so firmwareVersion needs at
    // least six characters. Shorter input throws StringIndexOutOfBoundsException.
    if (firmwareVersion.substring(0, 6).compareTo(FirmwareVersion.getArmBaseBinever()) >= 0) {
      if (LockVersionType.CURRENT.equals(LockVersionType.getLockVersion(serialNumber))) {
        notifyStatus("Radio Tunnel Mode", observer);
        msg = getGainspainNetworkDeviceInfo(observer);
        // An empty result also covers a CommunicationException swallowed inside
        // getGainspainNetworkDeviceInfo. That failure surfaces here as this error.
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
   * Null passes unchanged. An unquoted key passes only without commas. A key wrapped in exactly
   * two quotes has them stripped, so "\"a,b\"" gives a,b. Any other quote placement is rejected.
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

    CommandNetCommConfig netCommBeginConfig = new CommandNetCommConfig();
    netCommBeginConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueByte(
        NetcommConfigItem.NETCOMMCONFIGITEM_BEGINCONFIG,
        NetcommBeginMode.NETCOMMBEGINMODE_ATTACH.ordinal()));

    try {
      // The same 20000 timeout is used for sending and for waiting on the final OK after an early
      // ack.
      ResponseCommand response = executeAndGetLastResponse(netCommBeginConfig, 20000);
      validateResponseForEarlyAckBeforeOkResponse(response, "The Radio did not Power up", 20000);
    } catch (R3CommandsException ex) {
      // Only the response type is kept; the message is replaced and the cause is not chained.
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

    CommandNetCommConfig netCommEndConfig = new CommandNetCommConfig();
    netCommEndConfig.addNetcommConfigParameterValue(new NetcommConfigParameterValueEmpty(
        NetcommConfigItem.NETCOMMCONFIGITEM_ENDCONFIG));

    try {
      ResponseCommand response = executeAndGetLastResponse(netCommEndConfig, 20000);
      validateResponseForEarlyAckBeforeOkResponse(response, "Unable to close tunnel", 20000);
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
    int repeat = 1, finalMode;

    // Only the RTS bits of the mode decide the toggle count. LOW toggles once, TOGGLE 17 times,
    // and any other value once. Each toggle takes 100 ms, followed by a 5 s wait.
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
   * Pads on the left up to length and never truncates; null stays null. leftPad("21", 4, '0')
   * gives "0021".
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
      // Prints 0021, 21sdfs, 0201 and 0000.
      System.out.println(leftPad("21", 4, '0'));
      System.out.println(leftPad("21sdfs", 4, '0'));
      System.out.println(leftPad("201", 4, '0'));
      System.out.println(leftPad("", 4, '0'));
  }

  /**
   * After a sigil, the byte at +3 is a length and the byte at +length must be its complement (sum
   * 255). A frame counts as host data only when byte +6 is 0x01.
   */
  private boolean isHostCommunicating(byte[] hostReply) {
    boolean bRet = false;
    int length1 = 0;
    int length2 = 0;

    for (int index = 0; index < hostReply.length; index++) {
        if (hostReply[index] == Packet.SIGIL) {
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
              // Together with the loop increment, this moves past the checked frame.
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
   * The frame is ESC 'Z' '0', four ASCII decimal length digits, then the payload. A 25-byte
   * payload gets "0025", 32 bytes in all.
   */
  private byte[] convertDataForGainspanTransmission(byte[] data) {
    int index = 0;
    byte[] dataOut = new byte[7 + data.length];

    // ESC 'Z' '0' header
    dataOut[index++] = 27;
    dataOut[index++] = (byte) 'Z';
    dataOut[index++] = (byte) '0';

    byte[] packet = new byte[4];
    // write out the length:
    String str = Integer.toString(data.length);
    // make the length of 4 bytes 0 padded on the left
    str = StringUtils.leftPad(str, 4, '0');
    packet = str.getBytes();
    // copy the length data to the final output buffer
    for (int i = 0; i < 4; i++) {
      dataOut[index++] = packet[i];
    }

    // take the payload and move it over to the destination
    for (int i = 0; i < data.length; i++) {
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

    LOGGER.info("Opening radio tunnel connection");

   CommandNetCommConfig netCommDeviceGenericTunnelMode = new CommandNetCommConfig();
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

   // The welcome text is the only sign that the tunnel opened; without it the call fails. The 7 s
   // wait comes before any AT traffic.
   if (lastResponseTM.contains("console loop mode")) {
     initializationDelay(7000);
     if (gainSpanMode == NetcommDeviceSpecific_GS.NETCOMMDEVICESPECIFIC_GS_RUNMODE) {
       if (bypassAtResponse) {
         return;
       }
       // Only run mode polls. Up to 11 "at" attempts, 1 s apart, are sent before giving up.
       int retryCount = 0;
       // poll the radio until it answers the AT command with OK
       while (true) {
         writeTerminal("at\r");
         lastResponseTM = readTerminal(2);
         if (lastResponseTM.indexOf("OK") != -1) {
           break;
         }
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
   * The order is fixed: handshake, BEGINCONFIG, then the tunnel. Closing runs in reverse: RTS
   * close, a fresh handshake, then ENDCONFIG.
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
      // Uses the host's default time zone, sent as "dd/MM/yyyy, HH:mm:ss".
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
      // Post-decrement runs the poll exactly getNstatCommandRetries times; zero or less skips it.
      // Running out of retries is not an error, and reading goes on either way.
      while (retryCount-- > 0 ) {
         writeTerminal("at+nstat=?\r");
         lastResponseTM = readTerminal(CommunicationSettings.INSTANCE.getNstatCommandTimeOut());
         // Connected means the reply has OK and not "NOT CONNECTED". The 5 s wait follows only a
         // confirmed connection.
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
      // When the link itself failed, the close sequence is skipped and an empty string is
      // returned.
      isTunnelClosedRequired = false;
    } finally {
      if (isTunnelClosedRequired) {
        netCommConfigCloseTunnel(mode);
        initializationDelay(500);
        try {
          // The handshake is repeated after the tunnel closes, before ENDCONFIG is sent.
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

  private String getMacAdress() throws R3CommandsException, CommunicationException, AbortedException {
      return getATCommandResponse("at+nmac=?");
  }

  private String getNetWorkStatus() throws R3CommandsException, CommunicationException, AbortedException {
      return getATCommandResponse("at+nstat=?");
  }

  private String getHardwareAndSoftwareVersion() throws R3CommandsException, CommunicationException, AbortedException {
    String information = "";
    String swVersion = "";
    information = getATCommandResponse("ati1");
    information = information + getATCommandResponse("ati2");
    swVersion = getATCommandResponse("at+ver=?");
    // Any GS1500 match replaces both ati texts with the fixed label; the version text is still
    // appended.
    if (information.contains("GS1500")) {
      information = "Wireless BGN v.15";
    }
    return information + "\n\nVersion:\n" + swVersion;
  }

  /**
   * An empty reply throws. Otherwise CR becomes LF and lines are kept up to the first one
   * containing OK. Echo lines holding the command are dropped, and anything after OK is ignored.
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
    // CRLF becomes two breaks, so blank lines are kept. "at+nmac=?\r\nX\r\nOK" yields "\nX\n\n".
    String newResponse = lastResponseTM.replace('\r', '\n');
    String[] result = newResponse.split("\n");
    for (String str : result) {
      if (str.contains("OK")) {
        break;
      } else if (!str.contains(atCommand)) {
          finalResult = finalResult.concat(str.concat("\n"));
      }
    }
    return finalResult;
  }

  /**
   * Whitespace is collapsed and the text split on single spaces. Only tokens inside the selected
   * profile section reach the value setters.
   */
  private GainSpainNetConfigData getData(GainSpain.ProfileSelect type, String data) {
    GainSpain configData = new GainSpain();
    data = data.replace("\n", " ");
    data = data.replace("\t", " ");
    String tempx = data.trim();
    String trimmedLine = tempx.replaceAll("\\s+", " ");
    trimmedLine = replaceSpaceInQuotes(trimmedLine);
    String[] instrLine = restoreSpaces(trimmedLine.split(" "));
    boolean recordProfile = false;
    for (int i = 0; i < instrLine.length; i++) {
      int returnType = findValue(instrLine[i]);
      /* value: 4 = ACTIVE */
      if (returnType == 4) {
        // A new ACTIVE or STORED header always ends the previous section; recording restarts only
        // if it matches type.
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
        // The profile number sits two tokens after STORED: 0 selects STORED1, 1 selects STORED2. A
        // non-numeric token there throws NumberFormatException.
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
        // input was filled by the findValue call just above, for this same token. -1 and 7 fall
        // through to default.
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
    // The channel number is mapped through NetcommAccessPointChannel.intToEnum.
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
    // A '+' token without '=' returns -1 and leaves input untouched. "+ABC=1" gives name "+ABC"
    // and value "1".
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
    // The name is always the first two characters: "&K1" gives "&K" and "1".
    if (sindex == 0) {
      input = new InputCommandStruct();
      input.setCommandValueName(inputValue.substring(0, 2));
      input.setCommandValue(inputValue.substring(2));
      return 1;
    }

    // string index ? for '=', if the 1st string index equals to 0, interface mode
    sindex = inputValue.indexOf("=");
    // With '=' first, the name is empty and the rest is the value.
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

}
