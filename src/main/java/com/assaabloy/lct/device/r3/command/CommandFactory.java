/*
 * Turns raw command frames into Command objects, where byte 0 holds the frame length and byte 1
 * holds a CmdCommand ordinal. unmarshall identifies the command type and routes each frame to one
 * of three places. Request-type commands go to buildCmdCommand, which dispatches again and mostly
 * copies the payload after the two header bytes into a field parser. Response frames go to
 * buildResponseCommand, which decodes the response type, an optional packet number and any
 * upstream data fields. unmarshallMfgCommand is a separate entry point that maps the manufacturing
 * subcommand found at byte 3. Every member is static, and none holds mutable state.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommand;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandGetRawADCData;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandRetrieveLockState;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeEarlyAck;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeError;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeOk;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataFieldNormal;
import com.assaabloy.lct.device.r3.exception.UnparsableDataException;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.CmdMfgCommand;
import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.generated.FilterSelect;
import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.model.ConfigConstants;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.r3.queryfield.AddTimeZoneFieldParser;
import com.assaabloy.lct.device.r3.queryfield.AlarmConfigFieldParser;
import com.assaabloy.lct.device.r3.queryfield.CalendarFieldParser;
import com.assaabloy.lct.device.r3.queryfield.ConfigItemFieldParser;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValue;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueBoolean;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueByte;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueInt;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueShort;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueString;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldNoSecondParser;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldParser;
import com.assaabloy.lct.device.r3.queryfield.IntegerFieldParser;
import com.assaabloy.lct.device.r3.queryfield.NvramClearOptionsFieldParser;
import com.assaabloy.lct.device.r3.queryfield.UserParamsFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Responsible for parsing command data responses and building commands.
 * 
 */
public final class CommandFactory {
	
	/**
	 * The constructor is private because the class is only a holder for static factory methods.
	 */
	private CommandFactory() {};
			
  /**
   * This is the index where the value bytes resume in the set-config payload, after the
   * config-type byte has been inserted at index 2.
   */
  private static final int CONFIG_PAYLOAD_WITH_TYPE_TYPE_POS = 3;
  
  /**
   * Shared placeholder with no subcommand, no bytes and zero length. unmarshall wraps it for
   * CMD_MFGCOMMAND and CMD_LOGWRITE frames instead of reading their contents.
   */
  private static final ManufacturingCommand MANUFACTURING_COMMAND_EMPTY = 
		  new ManufacturingCommand() {
		@Override
		public CmdMfgCommand getCmdMfgCommand() {
			return null;
		}
		@Override
		public byte[] toByteArray() {
			return new byte[0];
		}
		@Override
		public int getLength() {
			return 0;
		}
	};
		  
  private static final Logger LOGGER = LoggerFactory.getLogger(CommandFactory.class);

  /**
   * Unmarshalls the specified byte array and returns the corresponding command object.
   * 
   * @param command the byte array to unmarshall command data from
   * @return a command object if data could be unmarshalled
   */
  public static Command unmarshall(byte[] command) {
	//command[0] = length ,command[1] = CMD Number
    CmdCommand cmdCommand = null;
    // The frame must have at least two bytes. Byte 1 is matched against each enum ordinal in turn.
    // Java bytes are signed, so a value above 127 reads as negative, matches nothing and leads to
    // the exception below.
    for (CmdCommand c : CmdCommand.values()) {
      if (c.ordinal() == command[1]) {
        cmdCommand = c;
        break;
      }
    }

    if (cmdCommand == null) {
      throw new UnparsableDataException("Could not unmarshall response from command");
    }

    // The first group goes to buildCmdCommand, which dispatches a second time. Several listed
    // cases (CMD_RMTAUTHRETRY, CMD_SELFTEST, CMD_NVRAMBACKUP, CMD_POWERTABLESELECTION,
    // CMD_DEFINEEXCEPTION, CMD_DEFINEEXCEPTIONGROUP, CMD_USAGELOGDUMP) reach that method's default
    // branch and throw UnsupportedOperationException there.
    switch (cmdCommand) {
      case CMD_HANDSHAKE:
      case CMD_KILLSESSION:
      case CMD_QUERYDATETIME:
      case CMD_QUERYSERIALNUMBER:
      case CMD_QUERYVERSION:
      case CMD_RESET:
      case CMD_MANAGEUSER:
      case CMD_CLEARNVRAM:
      case CMD_ALARMLOGDUMP:
      case CMD_EVENTLOGDUMP:
      case CMD_DECLINEDLOGDUMP:
      case CMD_GETCONFIG:
      case CMD_RMTAUTHRETRY:
      case CMD_SELFTEST:
      case CMD_SETCONFIG:
      case CMD_SETDATETIME:
      case CMD_NVRAMBACKUP:
      case CMD_POWERTABLESELECTION:
      case CMD_ALARMCONFIGURE:
      case CMD_DEFINECALENDAR:
      case CMD_DEFINEEXCEPTION:
      case CMD_DEFINEEXCEPTIONGROUP:
      case CMD_DEFINETIMEZONE:
      case CMD_FILTERS:
      case CMD_USAGELOGDUMP:
    	  return buildCmdCommand(command);
      case CMD_RESPONSE:
        return buildResponseCommand(command, false);
      case CMD_EXTENDEDRESPONSE:
        return buildResponseCommand(command, true);
      // CMD_MFGCOMMAND falls through to CMD_LOGWRITE. Both return the empty placeholder, so no
      // payload bytes are read.
      case CMD_MFGCOMMAND:
    	//TODO: parse the manufacturing command
      case CMD_LOGWRITE:
    	  return new CommandMfgCommand(MANUFACTURING_COMMAND_EMPTY);
      default:
        throw new UnsupportedOperationException(
            "Unmarshalling of command type not supported yet: " + cmdCommand.toString());
    }
  }

  /**
   * Resolves byte 1 again, through CmdCommand.intToEnum. Commands without parameters are created
   * directly. The others receive the whole frame and slice out their own payload, so each builder
   * must know its own byte layout.
   */
  static Command buildCmdCommand(byte[] command) {
    // The guard avoids building the hex string when debug logging is off.
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug("Cmd command: " + HexStringUtils.toHex(command, " "));
    }
    CmdCommand cmdCommand = CmdCommand.intToEnum(command[1]);

    if (cmdCommand == null) {
      throw new UnparsableDataException("Could not build command from byte array");
    }

    switch (cmdCommand) {
      case CMD_HANDSHAKE:
        return new CommandHandshake();
      case CMD_KILLSESSION:
        return new CommandKillSession();
      case CMD_QUERYDATETIME:
        return new CommandQueryDateTime();
      case CMD_QUERYSERIALNUMBER:
        return new CommandQuerySerialNumber();
      case CMD_QUERYVERSION:
        return new CommandQueryVersion();
      case CMD_RESET:
        return new CommandReset();
      case CMD_MANAGEUSER:
    	  return buildCommandUser(command);
      case CMD_CLEARNVRAM:
    	  return buildCommandClearNvram(command);
      case CMD_ALARMLOGDUMP:
    	  return buildCommandAlarmlogDump(command);
      case CMD_EVENTLOGDUMP:
    	  return buildCommandEventlogDump(command);
      case CMD_DECLINEDLOGDUMP:
    	  return buildCommandDeclinedlogDump(command);
      case CMD_GETCONFIG:
    	  return buildCommandGetConfig(command);
      case CMD_SETCONFIG:
    	  return buildCommandSetConfig(command);
      case CMD_SETDATETIME:
    	  return buildCommandSetDateTime(command);
      case CMD_ALARMCONFIGURE:
    	  return buildCommandAlarmConfig(command);
      case CMD_DEFINECALENDAR:
    	  return buildCommandDefineCalendar(command);
      case CMD_DEFINETIMEZONE:
          return buildCommandDefineTimeZone(command);
      case CMD_FILTERS:
    	  return buildCommandFilters(command);
      default:
        throw new UnsupportedOperationException(
            "Building of command type not supported: " + cmdCommand.toString());
    }
  }

  private static Command buildCommandFilters(byte[] command) {
	  // The frame bytes are not read. The result is always a recording filter with the value "15".
	  CommandFilters commandFilters = new CommandFilters(FilterSelect.FILTERSELECT_RECORDING,"15");
	  return commandFilters;
  }
  //Send command to LCT: Get Config
  private static Command buildCommandGetConfig(byte[] command) {
	  // The payload is the declared frame length minus the two header bytes. For example,
	  // command[0] = 6 copies the four bytes at indexes 2 to 5. command[0] must lie between 2 and
	  // the array length, or the allocation or the copy throws.
	  byte[] payLoad =new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
	  ConfigItemFieldParser parser = ConfigItemFieldParser.parseGetConfigItemsQuery(payLoad);
	  List<ConfigItem> configItems = new LinkedList<ConfigItem>();
	  // Only the ConfigItem of each parsed entry is kept, because a get-config request just names
	  // the items to read back.
	  for (ConfigParameterValue configParameterValue: parser.getValue()) {
		  configItems.add(configParameterValue.getConfigItem());
	  }
      return new CommandGetConfig(configItems);
  }
  
  //Send command to LCT: Alarm Configure
  private static Command buildCommandAlarmConfig(byte[] command) {
	  byte[] payLoad = new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
      // The alarm configuration parser takes the bare payload and is handed to the command as is.
      AlarmConfigFieldParser fieldParser = new AlarmConfigFieldParser();
      fieldParser.loadFromByteArray(payLoad);
      return new CommandAlarmConfig(fieldParser);
  }
  
  //Send command to LCT: Set Config
  private static Command buildCommandSetConfig(byte[] command) {
	  byte[] payLoad = new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
	  // payload[1] is the config item id, read unsigned. The item's enum name is the key used to
	  // look up its value type in ConfigConstants.configItems.
	  ConfigItem r3ConfigItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(payLoad[1]));
	  ConfigType configType = ConfigConstants.configItems.get(r3ConfigItem.name()); 
	  // Rebuilds the payload with the type inserted. For example, [a, item, v1, v2] becomes [a,
	  // item, typeOrdinal, v1, v2], five bytes long. The value parsers below read the type at
	  // index 2.
	  byte[] payLoadWithConfigType = new byte[payLoad.length+1];
	  System.arraycopy(payLoad,0,payLoadWithConfigType,0,2);
	  payLoadWithConfigType[2] = ByteUtils.intToByte(configType.ordinal());
	  System.arraycopy(payLoad,2,payLoadWithConfigType,CONFIG_PAYLOAD_WITH_TYPE_TYPE_POS,payLoad.length-2);
	  ConfigParameterValue configParameterValue;
	  // The looked-up type decides which value parser decodes the rebuilt payload. A type without
	  // a case here throws.
	  switch (configType) { 	
	  	case BOOL:
	  		 configParameterValue = ConfigParameterValueBoolean.parseConfigParameter(payLoadWithConfigType);
	  		 break;
	  	case STRING:
	  		 configParameterValue = ConfigParameterValueString.parseConfigParameter(payLoadWithConfigType);
	  		 break;
	  	case U8:
	  		 configParameterValue = ConfigParameterValueByte.parseConfigParameter(payLoadWithConfigType);
	  		 break;
	  	case U16:
	  		 configParameterValue = ConfigParameterValueShort.parseConfigParameter(payLoadWithConfigType);
	  		 break;
	  	case U32:
	  		 configParameterValue = ConfigParameterValueInt.parseConfigParameter(payLoadWithConfigType);
	  		 break;
	  	default:
	  		 throw new UnsupportedOperationException("Unmarshalling of config command with config type: "+configType + "  not supported");
	  }
      return new CommandSetConfig(configParameterValue);
  }
  
  //Send command to LCT: Set Date Time
  private static Command buildCommandSetDateTime(byte[] command) {
	  byte[] payLoad =new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
      // The parser decodes the date and time from the payload, and only its resulting value
      // reaches the command.
      DateTimeFieldParser fieldParser = new DateTimeFieldParser();
      fieldParser.loadFromByteArray(payLoad);
	  return new CommandSetDateTime(fieldParser.getValue());
  }
  
  //send query to LCT: Alarm Log Dump
  private static Command buildCommandAlarmlogDump(byte[] command) {
	  // Fixed layout: bytes 2 to 6 hold the start and bytes 7 to 11 hold the end, each a 5-byte
	  // date-time without seconds. copyOfRange pads with zeros if the frame ends early, but throws
	  // if it is shorter than the start index.
	  byte[] start = Arrays.copyOfRange(command, 2, 7);
	  byte[] end = Arrays.copyOfRange(command, 7, 12);
	  DateTimeFieldNoSecondParser startDate = DateTimeFieldNoSecondParser.parseDateTimeData(start);
	  DateTimeFieldNoSecondParser endDate = DateTimeFieldNoSecondParser.parseDateTimeData(end);
	  return new CommandAlarmLogDump(startDate.getValue(), endDate.getValue());
  }
  
  //Send command to LCT: Event Log Dump
  private static Command buildCommandEventlogDump(byte[] command) {
	  byte[] start = Arrays.copyOfRange(command, 2, 7);
	  byte[] end = Arrays.copyOfRange(command, 7, 12);
	  // Bytes 12 and 13 carry the user id, which matches the 14-byte layout that
	  // CommandEventLogDump.toByteArray writes.
	  byte[] user = Arrays.copyOfRange(command, 12, 14);
	  DateTimeFieldNoSecondParser startDate = DateTimeFieldNoSecondParser.parseDateTimeData(start);
	  DateTimeFieldNoSecondParser endDate = DateTimeFieldNoSecondParser.parseDateTimeData(end);
	  IntegerFieldParser intUser = IntegerFieldParser.parseIntData(user);
	  return new CommandEventLogDump(startDate.getValue(), endDate.getValue(), intUser.getValue());
  }
  
  //Send command to LCT: Declined Log Dump
  private static Command buildCommandDeclinedlogDump(byte[] command) {
	  // Same start and end positions as the alarm log dump, with no user field.
	  byte[] start = Arrays.copyOfRange(command, 2, 7);
	  byte[] end = Arrays.copyOfRange(command, 7, 12);
	  DateTimeFieldNoSecondParser startDate = DateTimeFieldNoSecondParser.parseDateTimeData(start);
	  DateTimeFieldNoSecondParser endDate = DateTimeFieldNoSecondParser.parseDateTimeData(end);
	  return new CommandDeclinedLogDump(startDate.getValue(), endDate.getValue());
  }
  
private static Command buildCommandClearNvram(byte[] command) {
	LOGGER.debug("BuildCommandClearNvram: " + HexStringUtils.toHex(command, " "));
	// Exactly two option bytes are read, at indexes 2 and 3, whatever command[0] says. The parser
	// expands them into the option array.
	byte[] payload =  new byte[2];
	System.arraycopy(command, 2, payload, 0, 2);
    NvramClearOptionsFieldParser nvramClearOptionsFieldParser = new NvramClearOptionsFieldParser();
    nvramClearOptionsFieldParser.loadFromByteArray(payload);
    NvramClearOptions[] nvramClearOptions = nvramClearOptionsFieldParser.getValue();
    return new CommandClearNvram(nvramClearOptions);
  }

  private static Command buildCommandUser(byte[] command) {
	UserParamsFieldParser fieldparser = new UserParamsFieldParser();
	// The user parameters are everything after the header, sized by the declared frame length in
	// byte 0.
	byte[] userParams =  new byte[command[0] - 2];
	System.arraycopy(command, 2, userParams, 0, userParams.length);
	fieldparser.loadFromByteArray(userParams);
	return new CommandManageUser(fieldparser);
}

private static Command buildCommandDefineTimeZone(byte[] command) {
	  // The payload is sized from byte 0, and the loaded time zone parser becomes the command's
	  // data.
	  byte[] payLoad = new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
      AddTimeZoneFieldParser fieldParser = new AddTimeZoneFieldParser();
      fieldParser.loadFromByteArray(payLoad);
      return new CommandDefineTimeZone(fieldParser);
  }
  
  private static Command buildCommandDefineCalendar(byte[] command) { 
	  // The payload is sized from byte 0, and the loaded calendar parser becomes the command's
	  // data.
	  byte[] payLoad = new byte[command[0] - 2];
	  System.arraycopy(command,2,payLoad,0,payLoad.length);
      CalendarFieldParser fieldParser = new CalendarFieldParser();
      fieldParser.loadFromByteArray(payLoad);
      return new CommandDefineCalendar(fieldParser);
  }
  
  
  /**
   * Frame layout: length, command id, an optional packet number, response type, a command or
   * upstream id, then data. In an extended frame like [len, EXT, 7, type, cmd], the packet number
   * is 7 and the type and command sit at 3 and 4. Normal frames keep -1 as the packet number.
   */
  static Command buildResponseCommand(byte[] command, boolean extendedResponse) {

    ResponseType responseType = null;

    // If command is based on a CMD_EXTENDEDRESPONSE, then the packet number is encoded after the command id
    int extendedShift = 0;
    int extendedPacketNumber = -1;
    if (extendedResponse) {
      extendedPacketNumber = ByteUtils.unsignedByteToInt(command[2]);
      LOGGER.debug("in response to packet no: " + extendedPacketNumber);
      extendedShift = 1;
    }
    
    // The response type is matched by ordinal. If nothing matches, responseType stays null, and
    // the switch below throws a NullPointerException.
    for (ResponseType r : ResponseType.values()) {
      if (r.ordinal() == command[2 + extendedShift]) {
        responseType = r;
        break;
      }
    }
    CmdCommand responseCommand;
    switch (responseType) {
      case RESPONSETYPE_OK:
        responseCommand = null;
        // For OK, the byte after the type names the acknowledged command. An unmatched id passes a
        // null command.
        for (CmdCommand c : CmdCommand.values()) {
          if (c.ordinal() == command[3 + extendedShift]) {
            responseCommand = c;
            break;
          }
        }
        return new ResponseCommandTypeOk(responseCommand, extendedPacketNumber);
      case RESPONSETYPE_EARLYACK:
        responseCommand = null;
        for (CmdCommand c : CmdCommand.values()) {
          if (c.ordinal() == command[3 + extendedShift]) {
            responseCommand = c;
            break;
          }
        }
        return new ResponseCommandTypeEarlyAck(responseCommand, extendedPacketNumber);
      case RESPONSETYPE_HASDATA:
        // Data must start after index 4, otherwise the frame is rejected at the end of this case.
        if (command.length > 4) {
          UpstreamCommand upstreamCommand = UpstreamCommand.intToEnum(command[3 + extendedShift]);

          List<UpstreamDataField> upstreamDataFields = new ArrayList<UpstreamDataField>();
          // counter marks the first byte after the upstream id and moves forward as fields are
          // read.
          int counter = 4 + extendedShift; // start reading upstream data fields from this point
          byte[] alarmStandaloneData;
          // Log dumps, config queries, debug messages, NVRAM, DPAC and MFG take every remaining
          // byte as one field. Only the three log dumps get a specific field tag; the others get
          // UPSTREAMFIELD_NOTUSED.
          switch(upstreamCommand) {
              case UPSTREAMCOMMAND_DUMPALARMLOG:
              	alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
              	upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_ALARMRECORD, alarmStandaloneData));
              	break;
              case UPSTREAMCOMMAND_DUMPEVENTLOG:
              	alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
              	upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_EVENTLOGRECORD, alarmStandaloneData));
            	break;
              case UPSTREAMCOMMAND_DUMPDECLINEDLOG:
              	alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
              	upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_DECLINEDRECORD, alarmStandaloneData));
            	break;
              case UPSTREAMCOMMAND_QUERYCONFIG:
            	alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
              	upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_NOTUSED, alarmStandaloneData));
            	break;
              case UPSTREAMCOMMAND_DEBUGMSG:
              case UPSTREAMCOMMAND_DUMPNVRAM:
              case UPSTREAMCOMMAND_DUMPNVRAMRLE:
            	  
            	  alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
                  upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_NOTUSED, alarmStandaloneData));
            	  break;
              case UPSTREAMCOMMAND_DPAC:
              case UPSTREAMCOMMAND_MFG:  	
            	  alarmStandaloneData= Arrays.copyOfRange(command, counter, command.length);
                  upstreamDataFields.add(new UpstreamDataFieldNormal(UpstreamField.UPSTREAMFIELD_NOTUSED, alarmStandaloneData));
              	  break;
              default:
                  // Other upstream commands carry a chain of fields, where each length byte counts
                  // itself. For example, [3, a, b, 2, c, 0] yields [3, a, b] and [2, c], then
                  // stops at the zero.
                  while (counter < command.length) {
                      int formatLength = command[counter];

                      // stop at 0x00 bytes in the end of fragmented data, like when dumping event logs
                      if (formatLength == 0) {
                          break;
                      }
                
                      // A negative length byte (0x80 or above) or a field running past the end is
                      // rejected. Every length is at least 1, so the loop always advances and
                      // ends.
                      if (formatLength < 0 || formatLength > command.length - counter) {
                          throw new UnparsableDataException("Invalid upstream data field length " + formatLength
                              + " at position " + counter + " of " + command.length);
                      }

                      // read only the bytes that are needed, ignoring the extra issues happening in the device
                      byte[] upstreamDataS = new byte[formatLength];
                      System.arraycopy(command, counter, upstreamDataS, 0, formatLength);

                      UpstreamDataField upstreamDataField = new UpstreamDataFieldNormal(upstreamDataS);
                      upstreamDataFields.add(upstreamDataField);

                      // Advancing by the field's own length, which includes the length byte, lands
                      // counter on the next field's length byte.
                      counter += formatLength;
                  }
          }
          
          // The parsed fields, the upstream command and the packet number go together into a
          // single has-data response.
          return new ResponseCommandTypeHasdata(upstreamCommand, upstreamDataFields,
              extendedPacketNumber);
        }
        throw new UnparsableDataException("Invalid HASDATA command size " + command.length);
      default:
        // The remaining response types are errors, and the byte after the type names the command
        // they refer to.
        responseCommand = null;
        for (CmdCommand c : CmdCommand.values()) {
          if (c.ordinal() == command[3 + extendedShift]) {
            responseCommand = c;
            break;
          }
        }
        // Two error cases are logged and then reported as OK so the caller proceeds: BADPARAMETER
        // for CMD_ALARMCONFIGURE and NECONFIGPARM for CMD_SETCONFIG.
        if (CmdCommand.CMD_ALARMCONFIGURE.equals(responseCommand)
        	&& ResponseType.RESPONSETYPE_BADPARAMETER.equals(responseType)) {
        LOGGER.error("Non-existent or Unsupported Alarm configuration was sent to lock");
        return new ResponseCommandTypeOk(CmdCommand.CMD_ALARMCONFIGURE, extendedPacketNumber);
		}
		if (CmdCommand.CMD_SETCONFIG.equals(responseCommand)
		        	&& ResponseType.RESPONSETYPE_NECONFIGPARM.equals(responseType)) {
		LOGGER.error("Non-existent configuration parameter was sent to lock");
		return new ResponseCommandTypeOk(CmdCommand.CMD_SETCONFIG, extendedPacketNumber);
		}
        // Any other error type goes back to the caller with its command and packet number.
        return new ResponseCommandTypeError(responseCommand, responseType, extendedPacketNumber);
    }
  }
  
  //Manufacturing command
  public static Command unmarshallMfgCommand(byte[] commandBytes) {

  	// This is a separate entry point from unmarshall, used for manufacturing frames, and it logs
  	// the raw bytes only when debug is on.
  	if (LOGGER.isDebugEnabled()) {
  		LOGGER.debug("Mfg command: " + HexStringUtils.toHex(commandBytes, " "));
  	}

  	// Only byte 3, the manufacturing subcommand, is examined; earlier bytes are not checked.
  	CmdMfgCommand cmdMfgCommand = CmdMfgCommand.intToEnum(commandBytes[3]);
  	CommandMfgCommand commandMfgCommand;

  	if (cmdMfgCommand != null) {
  		// ADCS and LOCKSTATE each get a fresh command object built without reading any further
  		// bytes. Other known subcommands throw UnsupportedOperationException.
  		switch(cmdMfgCommand) {
  		case CMDMFG_ADCS:
  			ManufacturingCommand mfgCommand = new ManufacturingCommandGetRawADCData();    //TO Do: Add parsing of this command
  			commandMfgCommand = new CommandMfgCommand(mfgCommand);
  			break;
  		case CMDMFG_LOCKSTATE:
  			ManufacturingCommand lockStatMfgCommand = new ManufacturingCommandRetrieveLockState();
  			commandMfgCommand = new CommandMfgCommand(lockStatMfgCommand);              // to Do: Add parsing of this command.
  			break;
  		default:
  			throw new UnsupportedOperationException("Unmarshalling of mfg command type not supported yet: " + cmdMfgCommand.toString());
  		}
  	}else {
  		// A byte that maps to no subcommand is reported as unparsable rather than unsupported.
  		throw new UnparsableDataException("Could not unmarshall command from byte array");
  	}

  	return commandMfgCommand;
  }
}
