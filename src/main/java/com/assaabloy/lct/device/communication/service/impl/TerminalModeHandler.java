/*
 * Sends reader commands and raw terminal bytes through a shared CommunicationHandler, which
 * setCommunicationHandler must supply before any other call. Each command is wrapped in a
 * PacketImpl, sent with the instance's waitTime, and the reply is read again once if it is shorter
 * than 10 bytes, then unmarshalled by PacketFactory. openTerminal enters terminal mode with a
 * manufacturing command, and closeTerminal leaves it by writing SOH and then a byte that depends
 * on the interface. The validation helpers map response types to R3CommandsException, and two of
 * them read one more response when the reader answers with an early ack.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandMfgCommand;
import com.assaabloy.lct.device.r3.command.mfg.ManufacturingCommandOpenTerminal;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.exception.MalformedPacketException;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.packet.Packet;
import com.assaabloy.lct.device.r3.packet.PacketFactory;
import com.assaabloy.lct.device.r3.packet.PacketImpl;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CtrlKey;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.NetworkInterfaceDevice;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TerminalModeHandler implements CtrlKey {

	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalModeHandler.class);

	/**
	 * Every helper dereferences this handler, so it must be set before any call.
	 */
	protected CommunicationHandler communicationHandler;

	/**
	 * Passed as the third argument to communicationHandler.execute on every command; it starts at
	 * 50 and is changed only through setWaitTime.
	 */
	private Integer waitTime = 50;

	public void setCommunicationHandler(CommunicationHandler communicationHandler) {
		this.communicationHandler = communicationHandler;
	}

	/**
	 * Only the first command of the reply packet is returned; see buildResponseCommand.
	 */
	protected ResponseCommand execute(Command command, int responseTime) throws CommunicationException, AbortedException, R3CommandsException {
		byte[] responseBytes = executeAndGetResponseAsByte(command, responseTime);
		return buildResponseCommand(responseBytes);
	}

	protected String executeAndGetResponseAsString(Command command, int responseTime) throws CommunicationException, AbortedException, R3CommandsException {
		byte[] responseBytes = executeAndGetResponseAsByte(command, responseTime);
		// Decodes with the platform default charset.
		return new String(responseBytes);
	}

	/**
	 * A reply of 1 to 9 bytes is treated as a partial packet and completed by one more read. For
	 * example, 4 bytes followed by 8 more merge into 12 bytes and pass; 4 followed by 3 stay at 7
	 * and throw ACKNAKTIMEOUT, naming the command and the port.
	 */
	protected byte[] executeAndGetResponseAsByte(Command command, int responseTime) throws CommunicationException, AbortedException, R3CommandsException {
		System.err.println("Wait time is : " + waitTime);
		byte[] commandBytes = buildCommandBytes(command);
		byte[] responseBytes = communicationHandler.execute(commandBytes, responseTime, waitTime);

		if (responseBytes.length == 0) { // Empty response, read again
			responseBytes = readTerminalBytes(responseTime);
		} else if (responseBytes.length > 0 && responseBytes.length < 10) {
			byte[] newResponse = readTerminalBytes(responseTime);
			LOGGER.info("Packet length was greater than 0 but lt 10 ");
			responseBytes = ByteUtils.mergeByteArrays(responseBytes, newResponse);
		}

		if (responseBytes.length < 10) { // Still too short for a packet: ack/nak timeout
			String msg = String.format("Failed to execute Command : %1$s on port : %2$s", command.getCommand(),
					communicationHandler.getPort().getPortName());
			throw new R3CommandsException(msg, ResponseType.RESPONSETYPE_ACKNAKTIMEOUT);
		}
		return responseBytes;
	}

	// Enters terminal mode of the reader
	protected void openTerminal(NetworkInterfaceDevice networkInterface) throws CommunicationException, AbortedException, R3CommandsException {

		LOGGER.info("Opening terminal mode");

		// The open-terminal request travels as an ordinary packet, so it goes through the same
		// send path and the same 10-byte minimum.
		CommandMfgCommand mfgCommand = new CommandMfgCommand(new ManufacturingCommandOpenTerminal());

		// Wait for the confirmation
		String terminalResponse = executeAndGetResponseAsString(mfgCommand,
                CommunicationSettings.INSTANCE.getTerminalWaitTimeOutSecs());
		// Success is judged only by a CRLF appearing anywhere in the decoded reply, read within
		// the configured terminal timeout.
		if (!terminalResponse.contains("\r\n")) {
			throw new R3CommandsException("Failed to enter terminal mode", ResponseType.RESPONSETYPE_ERROR);
		}
	}

	/**
	 * The interface only selects the second byte: DPAC gets ESC, WIPORT gets STX, and any other
	 * value gets SOH alone.
	 */
	protected void closeTerminal(NetworkInterfaceDevice networkInterface) throws CommunicationException {

		LOGGER.info("Closing terminal mode");
		writeTerminal(new byte[] { SOH });

		if (NetworkInterfaceDevice.DPAC.equals(networkInterface)) {
			writeTerminal(new byte[] { ESC });
		} else if (NetworkInterfaceDevice.WIPORT.equals(networkInterface)) {
			writeTerminal(new byte[] { STX });
		}
	}

	protected String writeAndReadTerminal(String terminalCmd) throws CommunicationException, AbortedException {

		// Uses the configured terminal timeout and the single read cycle time from
		// LctConfiguration.
		return writeAndReadTerminal(terminalCmd, CommunicationSettings.INSTANCE.getTerminalWaitTimeOutSecs(),
                LctConfiguration.getSingleReadCycleTime());
	}

	protected String writeAndReadTerminal(String terminalCmd, int responseTime, int oneReadCycleTime) throws CommunicationException, AbortedException {
		return communicationHandler.writeAndReadTerminal(terminalCmd.getBytes(), responseTime, oneReadCycleTime);
	}

	/**
	 * The expected strings are forwarded unchanged as varargs; how they are matched is up to the
	 * handler.
	 */
	protected String writeAndReadTerminalForExpectedResponse(String terminalCmd, int responseTime, String ... expectedResponse) throws CommunicationException,
			AbortedException {
		return communicationHandler.writeAndReadTerminalForExpectedResponse(terminalCmd.getBytes(), responseTime, expectedResponse);
	}

	protected void writeTerminal(String terminalCmd) throws CommunicationException {
		writeTerminal(terminalCmd.getBytes());
	}

	protected void writeTerminal(byte[] bytesToWrite) throws CommunicationException {
		communicationHandler.writeTerminal(bytesToWrite);
	}

	/**
	 * Bytes are written one at a time with a 1 ms sleep after each, so a 10-character command
	 * takes at least about 10 ms.
	 */
	protected void writeByteAndWaitTerminal(String terminalCmd) throws CommunicationException, AbortedException {
		byte[] bytesToWrite = terminalCmd.getBytes();

		for (int i = 0; i < bytesToWrite.length; i++) {
			communicationHandler.writeTerminal(bytesToWrite[i]);
			initializationDelay(1);
		}

	}

	protected String readTerminal(int responseTime) throws CommunicationException, AbortedException {
		return new String(readTerminalBytes(responseTime));
	}

	protected byte[] readTerminalBytes(int responseTime) throws CommunicationException, AbortedException {
		return communicationHandler.readTerminalBytes(responseTime);
	}

	protected byte[] readReaderTerminalBytes(int responseTime, int waitTime) throws CommunicationException, AbortedException {
		return communicationHandler.readReaderTerminalBytes(responseTime, waitTime);
	}

	/**
	 * The delay is in milliseconds, as for Thread.sleep; an interrupt becomes an AbortedException
	 * so callers see a single abort type.
	 */
	protected void initializationDelay(int delayTime) throws AbortedException {
		LOGGER.info("Waiting : {}", delayTime);
		try {
			Thread.sleep(delayTime);
		} catch (InterruptedException e) {
			throw new AbortedException("Aborted");
		}
	}

	/**
	 * A packet that cannot be built is reported as BADCOMMAND, while reply parse failures
	 * elsewhere are reported as ERROR.
	 */
	protected byte[] buildCommandBytes(Command command) throws R3CommandsException {
		try {
			Packet packet = new PacketImpl();
			packet.addCommand(command);
			return packet.toByteArray();
		} catch (MalformedPacketException e) {
			throw new R3CommandsException(e.getMessage(), ResponseType.RESPONSETYPE_BADCOMMAND);
		}
	}

	protected ResponseCommand buildResponseCommand(byte[] responseCmdBytes) throws R3CommandsException {
		try {
			Packet responsePacket = PacketFactory.unmarshallPacket(responseCmdBytes);
			// The cast assumes the reply's first command is a ResponseCommand; any further
			// commands in the packet are ignored.
			return (ResponseCommand) responsePacket.getCommands().get(0);
		} catch (MalformedPacketException e) {
			throw new R3CommandsException(e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
		}
	}

	/**
	 * Identical to executeAndNoResponseRequired.
	 */
	protected void executeAndNoResponse(Command command) throws CommunicationException, AbortedException, R3CommandsException {
		executeAndNoResponseRequired(command);
	}

	protected void executeAndNoResponseRequired(Command command) throws CommunicationException, AbortedException, R3CommandsException {
		byte[] commandBytes = buildCommandBytes(command);
		LOGGER.info("Sending Command {}, raw bytes {}", command.getCommand(), HexStringUtils.toHex(commandBytes));
		communicationHandler.executeAndNoResponseRequired(commandBytes);
	}

	/**
	 * Loops until the reply is OK, which returns normally. EARLYACK reads and parses the next
	 * reply and loops again, with no cap other than each read's responseTime. Every other type
	 * throws with the given message.
	 */
	protected void validateResponseForEarlyAckBeforeOkResponse(ResponseCommand response, String exceptionMessage, int responseTime)
			throws CommunicationException, AbortedException, R3CommandsException {
		ResponseCommand resp = response;
		boolean doneWithThis = Boolean.FALSE;
		while (!doneWithThis) {

			LOGGER.info("Command respond with response type " + resp.getResponseType());

			switch (resp.getResponseType()) {
			case RESPONSETYPE_OK:
				System.out.println("In Response Ok");
				doneWithThis = Boolean.TRUE;
				break;
			case RESPONSETYPE_EARLYACK:
				LOGGER.info("Command respond with response type");
				byte[] readTerminalBytes = readTerminalBytes(responseTime);
				resp = buildResponseCommand(readTerminalBytes);
				break;
			case RESPONSETYPE_ERROR:
			case RESPONSETYPE_NETCOMMCFGERROR:
				doneWithThis = Boolean.TRUE;
				throw new R3CommandsException(exceptionMessage, resp.getResponseType());
			default:
				throw new R3CommandsException(exceptionMessage, resp.getResponseType());
			}
		}
	}

	/**
	 * Checks the commands in order and throws on the first CREDENTIALCTRLCFGERROR, FIRMWAREERROR
	 * or ERROR; any other type passes. The cast requires every element to be a ResponseCommand.
	 */
	protected void validateResponseBeforeParsing(List<Command> lstCommands, String exceptionMessage)
			throws R3CommandsException {
		for (Command command : lstCommands) {
			ResponseCommand responseCmd = (ResponseCommand) command;
			switch (responseCmd.getResponseType()) {
			case RESPONSETYPE_CREDENTIALCTRLCFGERROR:
			case RESPONSETYPE_FIRMWAREERROR:
			case RESPONSETYPE_ERROR:
				throw new R3CommandsException(exceptionMessage, responseCmd.getResponseType());
			default:
				break;
			}
		}
	}

	/**
	 * Decides on the set of response types in this order: HASDATA or OK anywhere accepts the list
	 * even if it also holds errors; otherwise NOHARDWARE throws; otherwise EARLYACK triggers one
	 * reread; otherwise CREDENTIALCTRLCFGERROR, then ERROR, then the first command's type is
	 * thrown. An empty list is returned unchanged.
	 */
	protected List<Command> validateResponseLstForEarlyAckBeforeOkResponse(List<Command> commands,
			String exceptionMessage, int responseTime)
			throws CommunicationException, AbortedException, R3CommandsException {
		List<Command> res = commands;

		Set<ResponseType> lstResponseType = new HashSet<ResponseType>();
		for (Command command : commands) {
			ResponseCommand resp = (ResponseCommand) command;
			lstResponseType.add(resp.getResponseType());
		}

		if (lstResponseType.size() > 0) {
			if (lstResponseType.contains(ResponseType.RESPONSETYPE_HASDATA)
					|| lstResponseType.contains(ResponseType.RESPONSETYPE_OK)) {
				LOGGER.info("Valid CC response");
			} else {

				if (lstResponseType.contains(ResponseType.RESPONSETYPE_NOHARDWARE)) {
					throw new R3CommandsException(exceptionMessage, ResponseType.RESPONSETYPE_NOHARDWARE);
				}

				if (lstResponseType.contains(ResponseType.RESPONSETYPE_EARLYACK)) {
					LOGGER.info("Command respond with RESPONSETYPE_EARLYACK");
					byte[] readTerminalBytes = readTerminalBytes(responseTime);
					// The reread list is returned as it is, without checking its types again.
					res = buildResponseCommandAsList(readTerminalBytes);

				} else {

					if (lstResponseType.contains(ResponseType.RESPONSETYPE_CREDENTIALCTRLCFGERROR)) {
						throw new R3CommandsException(exceptionMessage,
								ResponseType.RESPONSETYPE_CREDENTIALCTRLCFGERROR);
					}

					if (lstResponseType.contains(ResponseType.RESPONSETYPE_ERROR)) {
						throw new R3CommandsException(exceptionMessage, ResponseType.RESPONSETYPE_ERROR);
					}
					// For example, a list holding only NETCOMMCFGERROR throws with
					// NETCOMMCFGERROR.
					throw new R3CommandsException(exceptionMessage,
							((ResponseCommand) commands.get(0)).getResponseType());
				}
			}
		}
		return res;
	}

	/**
	 * A single reply is returned whatever its type. With several, the first OK, ERROR or
	 * NETCOMMCFGERROR in packet order wins; for example [EARLYACK, OK] returns the OK. If none of
	 * those types appears, the result is null.
	 */
	protected ResponseCommand executeAndGetLastResponse(Command command, int responseTime)
			throws CommunicationException, AbortedException, R3CommandsException {
		byte[] responseBytes = executeAndGetResponseAsByte(command, responseTime);
		List<Command> responseList = buildResponseCommandAsList(responseBytes);
		if (responseList.size() == 1) {
			return (ResponseCommand) responseList.get(0);
		} else {
			for (Command cmd : responseList) {
				ResponseCommand responseCmd = (ResponseCommand) cmd;
				switch (responseCmd.getResponseType()) {
				case RESPONSETYPE_OK:
				case RESPONSETYPE_ERROR:
				case RESPONSETYPE_NETCOMMCFGERROR:
					return responseCmd;
				default:
					break;
				}
			}
		}
		return null;
	}

	/**
	 * Same parsing and error mapping as buildResponseCommand, but all commands are kept.
	 */
	protected List<Command> buildResponseCommandAsList(byte[] responseCmdBytes) throws R3CommandsException {
		try {
			Packet responsePacket = PacketFactory.unmarshallPacket(responseCmdBytes);
			return responsePacket.getCommands();
		} catch (MalformedPacketException e) {
			throw new R3CommandsException(e.getMessage(), ResponseType.RESPONSETYPE_ERROR);
		}
	}

	/**
	 * Forwarded straight to the handler.
	 */
	protected void setMaxFailureCount(Integer value) {
		communicationHandler.setMaxFailureCount(value);
	}

	public Integer getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(Integer waitTime) {
		this.waitTime = waitTime;
	}
}
