/*
 * Drives a credential controller through a CommunicationHandler, using the command helpers
 * inherited from BaseApplicationCommandsImpl. loadBasicInformation sends a handshake and then a
 * series of configuration exchanges, each wrapped in BEGINCONFIG and ENDCONFIG. Every response is
 * parsed into one CredentialContollerInfo held by the instance and shared across calls.
 * programCredentialCtrlFwImage sends a program command, then a restart, then pauses.
 * upgradeCredentialCtrlFirmware streams a prebuilt list of firmware download packets and reports
 * progress to an observer. The execute helpers and the upgrade change the inherited wait time, and
 * the upgrade also changes the handler's failure count; each puts these back in a finally block.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandCredentialCtrlConfig;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.CredentialCtrlConfigItem;
import com.assaabloy.lct.device.r3.queryfield.CredentialCtrlConfigParameterValue;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.ProgressObserver;

import java.util.List;

import jssc.SerialPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CredentialControllerService extends BaseApplicationCommandsImpl {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceMgmtService.class);
    /**
     * Created once per service instance, and every parsed response writes into it. A value
     * therefore stays from earlier commands or earlier calls until a later response overwrites it.
     */
    CredentialContollerInfo info;

    /**
     * 
     * Create instance of the credential controller service
     * 
     * @param communicationHandler the handler used by the service to communicate with the device. For instance it can be a serial connection or a TCP/IP connections.
     */
    public CredentialControllerService(CommunicationHandler communicationHandler) {
        super(communicationHandler);
        info = new CredentialContollerInfo();
    }

    /**
     * 
     * Loads the different information of the Credential Controller controller.
     * 
     * @return The credential controller information.
     * @throws AbortedException
     *             Communication stopped by user.
     * @throws CommunicationException
     *             Problem in communication happened.
     * @throws R3CommandsException
     *             R3 Command problem.
     */
    public CredentialContollerInfo loadBasicInformation() throws AbortedException, CommunicationException, R3CommandsException {
        LOGGER.info("prepare command CredentialContollerInfo");
        
        // Sent once, before the exchanges below; the firmware upgrade path also sends one before
        // streaming its packets.
        sendHandshake();
        

        // BEGINCONFIG, ENDCONFIG
        CommandCredentialCtrlConfig commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        // This first exchange carries no query item between the markers. Its response still goes
        // through the same parse, which changes info only if it contains one of the recognised
        // fields.
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        // The return value is not needed here because the parser writes into the shared info
        // field, which is returned at the end.
        executeCredentialCtrlCommand(commandCredentialCtrlConfig);
        LOGGER.info("CC Sending Command 40,0,2,1");
       
        
        // BEGINCONFIG, GETFIRMWAREVERSION, ENDCONFIG
        commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETFIRMWAREVERSION));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        executeCredentialCtrlCommand(commandCredentialCtrlConfig);
        LOGGER.info("CC Sending Command 40,0,3,1");
        // BEGINCONFIG, GETHARDWAREVERSION, ENDCONFIG
        commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETHARDWAREVERSION));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        executeCredentialCtrlCommand(commandCredentialCtrlConfig);
        LOGGER.info("CC Sending Command 40,0,4,1");
        // BEGINCONFIG, GETSERIALNUMBER, ENDCONFIG
        commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_GETSERIALNUMBER));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        executeCredentialCtrlCommand(commandCredentialCtrlConfig);

        // The three fields come from three separate responses. A field that its response lacked
        // keeps whatever value info already held.
        return info;
    }

    
    
    
    
    
    
    
    /**
     * 
     * Programs the Credential Controller firmware image.
     * 
     * @throws AbortedException
     *             Communication stopped by user.
     * @throws CommunicationException
     *             Problem in communication happened.
     * @throws R3CommandsException
     *             R3 Command problem.
     */
    public void programCredentialCtrlFwImage() throws AbortedException, CommunicationException, R3CommandsException{
        LOGGER.info("prepare Program firmware image command ");
        // BEGINCONFIG, FIRMWAREPROGRAM, ENDCONFIG
        LOGGER.info("CC Sending Command 40,0,5,1");
        CommandCredentialCtrlConfig  commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_FIRMWAREPROGRAM));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        // Uses the program executor, which waits 20*1000 instead of 2000 for a response and
        // validates it without parsing anything into info.
        executeCredentialCtrlProgramFwCommand(commandCredentialCtrlConfig);

        // BEGINCONFIG, RESTART, ENDCONFIG
        commandCredentialCtrlConfig = new CommandCredentialCtrlConfig();
        LOGGER.info("CC Sending Command 40,0,6,1");
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_BEGINCONFIG));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_RESTART));
        commandCredentialCtrlConfig.addCredentialCtrlConfigParameterValue(new CredentialCtrlConfigParameterValue(CredentialCtrlConfigItem.CREDENTIALCTRLCONFIGITEM_ENDCONFIG));
        // The restart goes through the same long-wait executor. An exception from the program step
        // leaves the method before the restart is sent.
        executeCredentialCtrlProgramFwCommand(commandCredentialCtrlConfig);
        
        LOGGER.info("Waiting for 10 seconds");
       
        // The log treats 10000 as ten seconds; the method returns only after this pause.
        initializationDelay(10000);
        
    }
    
    
    /**
     * 
     * private method to execute credentialController related commands
     * 
     * @param commandCredentialCtrlConfig
     *            The command to be execuedt
     * @throws AbortedException
     *             Communication stopped by user.
     * @throws CommunicationException
     *             Problem in communication happened.
     * @throws R3CommandsException
     *             R3 Command problem.
     */
    private void executeCredentialCtrlProgramFwCommand(CommandCredentialCtrlConfig commandCredentialCtrlConfig) throws CommunicationException, AbortedException, R3CommandsException {
        List<Command> command = null;
        // The wait time is set to 30 for this exchange. The finally block puts it back to 50
        // whether the exchange succeeds or throws, so later commands do not inherit it.
        setWaitTime(30);
        try {
            // 20*1000 = 20000 is passed here, ten times the 2000 used for query exchanges.
            byte[] responseBytes = executeAndGetResponseAsByte(commandCredentialCtrlConfig, 20*1000);
            command = buildResponseCommandAsList(responseBytes);
        // The returned list replaces the parsed one, so the validation below checks what this step
        // hands back. This step gets its own limit of 20*1000.
        command=validateResponseLstForEarlyAckBeforeOkResponse(command, "CREDENTIAL CONTROLLER CONFIGURATION ERROR ", 20*1000);
        // Throws on a failed response with the given message; reaching the log line means the
        // response passed both checks.
        validateResponseBeforeParsing(command, "CREDENTIAL CONTROLLER CONFIGURATION ERROR");
        LOGGER.info("Valid CC Response Recived");
        
    }
        finally {
            setWaitTime(50);
        }
        
    }
    
    /**
     * 
     * private method to execute credentialController related commands
     * 
     * @param commandCredentialCtrlConfig
     *            The command to be execuedt
     * @return The credential controller information
     * @throws AbortedException
     *             Communication stopped by user.
     * @throws CommunicationException
     *             Problem in communication happened.
     * @throws R3CommandsException
     *             R3 Command problem.
     */
    private CredentialContollerInfo executeCredentialCtrlCommand(CommandCredentialCtrlConfig commandCredentialCtrlConfig) throws CommunicationException, AbortedException, R3CommandsException {
        List<Command> command = null;
        // Query exchanges use a wait time of 10, which finally restores to 50 even when the
        // exchange throws.
        setWaitTime(10);
        try {
            // A response time of 2000 applies to the first read, while the following check is
            // allowed 10*1000.
            byte[] responseBytes = executeAndGetResponseAsByte(commandCredentialCtrlConfig, 2000);
            command = buildResponseCommandAsList(responseBytes);
        command=validateResponseLstForEarlyAckBeforeOkResponse(command, "CREDENTIAL CONTROLLER CONFIGURATION ERROR ", 10*1000);
        validateResponseBeforeParsing(command, "CREDENTIAL CONTROLLER CONFIGURATION ERROR");
        LOGGER.info("Valid CC Recived");
        // Parsing writes into the shared info field and returns that same object.
        return parseCredentialContollerInfoResponse(command);
    }
        finally {
            setWaitTime(50);
        }
        
    }
    
    
    /**
     * 
     * private method to parse credential controller related response
     * 
     * @param lstCommand
     *            list of commands which is ouptut of the parser
     * @return The credential controller information
     */
    private CredentialContollerInfo parseCredentialContollerInfoResponse(List<Command> lstCommand) {
        LOGGER.info("CC parseCredentialContollerInfoResponse");
        // Only responses of type ResponseCommandTypeHasdata are examined for data fields; every
        // other command in the list is skipped.
        for (Command command : lstCommand) {
            if (command instanceof ResponseCommandTypeHasdata) {
                LOGGER.info("CC ResponseCommandTypeHasdata");
                ResponseCommandTypeHasdata response = (ResponseCommandTypeHasdata) command;
                LOGGER.info("CC Data");
                LOGGER.info(response.getUpstreamCommand().toString());
                int i = 0;
                for (UpstreamDataField upstreamDataField : response.getUpstreamDataFields()) {
                    byte[] upstreamField = upstreamDataField.getUpstreamData();
                    // The bytes are decoded with the platform default charset and not trimmed, so
                    // the stored strings are the raw field bytes as text.
                    String value=new String(upstreamField);
                    LOGGER.info(i + "-->" + "upstreamDataField  -->" +upstreamDataField+"  value -->"+value);
                	
                    // Each recognised field overwrites the matching info property, so if the same
                    // field appears twice the later one wins. Unrecognised fields are ignored.
                    switch (upstreamDataField.getUpstreamField()) {
                        case UPSTREAMFIELD_CREDENTIALCTRL_FIRMWAREVERSION:
                            info.setFirmwareVersion(value);
                            
                            break;
                        case UPSTREAMFIELD_CREDENTIALCTRL_HARDWAREVERSION:
                            info.setHardwareVersion(value);
                           
                            break;
                        case UPSTREAMFIELD_CREDENTIALCTRL_SERIALNUMBER:
                        	
                        	
                            info.setSerialNumber(value);
                            
                            break;
                        default:
                            
                            break;
                    }
                }
            }
        }
        return info;
    }
    
    
  public static void main(String args[]) throws CommunicationException, AbortedException, R3CommandsException{
  //Stub handler that does no real communication.

	  CredentialControllerService obj=new CredentialControllerService( new CommunicationHandler() {

          @Override
          public void writeTerminal(byte byteToWrite) throws CommunicationException {
          }

          @Override
          public void writeTerminal(byte[] bytesToWrite) throws CommunicationException {
          }

          @Override
          public String writeAndReadTerminalForExpectedResponse(byte[] bytesToWrite, int timeout, String... expectedTokens) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public String writeAndReadTerminal(byte[] bytesToWrite, int timeout, int oneReadCycleTime) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public boolean setRTS(boolean enabled) throws CommunicationException {
              return false;
          }

          @Override
          public void setMaxFailureCount(Integer value) {
          }

          @Override
          public byte[] readTerminalBytes(int timeout) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public byte readTerminalByte(int timeout) throws CommunicationException, AbortedException {
              return 0;
          }

          @Override
          public byte readTerminalByte() throws CommunicationException {
              return 0;
          }

          @Override
          public String readTerminal(int responseTime) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public void openPort() throws CommunicationException {
          }

          @Override
          public SerialPort getPort() {
              return null;
          }

          @Override
          public void executeAndNoResponseRequired(byte[] command) throws CommunicationException, AbortedException {
          }

          @Override
          public byte[] execute(byte[] command, int responseTime, int waitTime) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public void closePort() throws CommunicationException {
          }

          @Override
          public byte[] readReaderTerminalBytes(int responseTime, int waitTime) throws CommunicationException, AbortedException {
              return null;
          }

          @Override
          public void LogTXData(boolean disableLog) {
          }
      });
	  
	obj.executeCredentialCtrlCommand(null);
  
  
  }
    
  
  
  /**
   * Sends the packets built from the given file in order, waiting for an OK after each. The first
   * packet is sent before the configured firmware packet wait time is applied, and the last one
   * after the wait time is set back to 50.
   */
  public void upgradeCredentialCtrlFirmware(String firmwareFilePath, final ProgressObserver outputObserver, String firmwareVersion) throws R3CommandsException, CommunicationException, AbortedException {
    
      LOGGER.info("upgradeCredentialCtrlFirmware Start");
      LOGGER.info("CC sending command 21,0,2");
      LOGGER.info("CC firmware FilePath : {}", firmwareFilePath);
      // The list comes from the inherited builder and must not be empty, since index 0 is read
      // unconditionally.
      List<Command> commands = buildCredentialFwDownloadCommands(firmwareFilePath);
      final int totalCommands = commands.size();
      // Start time for the duration logged at the end; it is taken before the handshake, so the
      // logged time includes it.
      long start = System.currentTimeMillis();
      LOGGER.info("total number of Commands : {}", totalCommands);
    
      sendHandshake();
      
      LOGGER.info("Wait Time set for Credential controller is : " + CommunicationSettings.INSTANCE.getCxFirmwarePacketWaitTimeMilliSecs());
      // Raises the handler's max failure count to 20 for the transfer. The finally block sets it
      // to 5 even if a packet fails.
      communicationHandler.setMaxFailureCount(20);
    try {
        LOGGER.info("Start sending commands CC");
        sendCommandAndWaitForOk(commands.get(0), CommunicationSettings.INSTANCE.getFirmwareUpdateResponseDelay());
        setWaitTime(CommunicationSettings.INSTANCE.getCxFirmwarePacketWaitTimeMilliSecs());
        // The middle packets are indices 1 to totalCommands-2, and progress is reported only for
        // these. For example, 12 packets give i = 1 to 10, and the last report is "( 10 of 11 ) "
        // with progress 10/11, about 0.91.
        for (int i = 1; i < totalCommands-1; i++) {
            sendCommandAndWaitForOk(commands.get(i), CommunicationSettings.INSTANCE.getFirmwareUpdateResponseDelay());
            outputObserver.notifyProgress(getStatus(i,totalCommands), getProgress(i,totalCommands));
        }
        setWaitTime(50);
        sendCommandAndWaitForOk(commands.get(totalCommands-1), CommunicationSettings.INSTANCE.getFirmwareUpdateResponseDelay());
        LOGGER.info("Waiting 5 seconds");
        // A fixed 5000 pause after the final packet, before the settings are restored.
        initializationDelay(5000);     
        
    } finally {
        LOGGER.info("Changed back Max Failure Count to 5");
        communicationHandler.setMaxFailureCount(5);
        setWaitTime(50);
    }
    // Logged only on success; an exception skips this line once the finally block has run.
    LOGGER.info("Time in upgradeCCFirmware R3Impl {}", (System.currentTimeMillis() - start));
}
  
  private String getStatus(int commandNo, int totalCommands) {
      // The divisor totalCommands-1 counts all packets after the first, matching the progress
      // fraction below.
      String status="( "+commandNo+" of "+(totalCommands-1)+" ) ";
      return status;
  }
  
  private double getProgress(int progress, int totalCommands) {
      // The cast to double comes first so integer division does not truncate the result to 0. For
      // example, 5 of 12 commands gives 5/11, about 0.45.
      return ((double)progress)/(totalCommands-1);
  }
  
  
  public  void resetController(){
	  
	  
	  
  }

}
