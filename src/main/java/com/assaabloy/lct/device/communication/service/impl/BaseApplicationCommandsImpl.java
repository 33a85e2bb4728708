package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandHandshake;
import com.assaabloy.lct.device.r3.command.CommandManageUser;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueHexString;
import com.assaabloy.lct.device.r3.queryfield.ConfigParameterValueString;
import com.assaabloy.lct.model.CommunicationSettings;
import com.assaabloy.lct.model.ValidationUtil;

import java.util.List;

public abstract class BaseApplicationCommandsImpl extends TerminalModeHandler {

	public BaseApplicationCommandsImpl(CommunicationHandler commHandler) {
		super();
		setCommunicationHandler(commHandler);
	}

	/**
	 * The handler is left unset here and must be supplied through setCommunicationHandler before
	 * any command is sent.
	 */
	public BaseApplicationCommandsImpl() {
	}

	/**
	 *
	 * @param firmwareFilePath - path to file.
	 * @return commands - List of commands
	 * @throws R3CommandsException
	 */
	protected List<Command> buildFirmwareDownloadCommands(String firmwareFilePath)
			throws R3CommandsException {
		return FirmwareUpgradeCmdBuilder.buildCommands(firmwareFilePath);
	}
	
	protected List<Command> buildCredentialFwDownloadCommands(String firmwareFilePath)
			throws R3CommandsException {
		return FirmwareUpgradeCmdBuilder.buildCommandsForCredntialCtrl(firmwareFilePath);
	}

	/**
	 *
	 * @param addUser - user to build command
	 * @return Command to execute
	 */
	protected CommandManageUser buildAddUserCommand(LockUser addUser) throws R3CommandsException {
		return ManageUserCommandBuilder.buildAddUserCommand(addUser);
	}

	/**
	 * Performs command 'Handshake' with provided CommunicationHandler instance.
	 * In case of an ACK/NAK timeout, it is tried up to 5 times in total.
	 *
	 * @throws CommunicationException - if I/O exception occurs during sending handshake to Lock
	 * @throws R3CommandsException
	 * @throws AbortedException 
	 */
	protected void sendHandshake() throws CommunicationException, R3CommandsException, AbortedException {
		
		for (int i = 0 ; i < 5; i++) {
			try {
				// The one-argument overload applies the lock timeout and the 10/50 wait-time
				// settings.
				sendCommandAndWaitForOk(new CommandHandshake());
				break;
			} catch (R3CommandsException ex) {
				// Only an ACK/NAK timeout is retried; any other failure is rethrown at once. When
				// i reaches 4, the fifth timeout is rethrown, so there are at most 5 attempts.
				if (!ResponseType.RESPONSETYPE_ACKNAKTIMEOUT.equals(ex.getResponseType()) || i >= 4) {
					throw ex;
				}
			}
		}
	}

    /**
     * Performs command 'Handshake' with the provided CommunicationHandler instance.
     * This method is similar to 'sendHandshake()', but uses the configured port scanning
     * number of attempts and handshake timeout. On an ACK/NAK timeout the handshake is
     * repeated until the configured number of attempts is reached.
     *
     * @throws CommunicationException
     * @throws R3CommandsException
     * @throws AbortedException
     */
    protected void sendQuickHandshake() throws CommunicationException, R3CommandsException, AbortedException {
		int maxRetry = LctConfiguration.getPortScanningHandshakeMaxRetries();
        for (int i = 0; i < maxRetry; i++) {
            try {
                // This uses the port-scanning timeout instead of the lock timeout and calls the
                // two-argument overload, so the wait time is left unchanged.
                sendCommandAndWaitForOk(new CommandHandshake(), LctConfiguration.getPortScanningHandshakeTimeout());
				break;
            } catch (R3CommandsException ex) {
				// If the configured count is 0 or less, the loop never runs, no handshake is sent
				// and the method returns without error.
				if (!ResponseType.RESPONSETYPE_ACKNAKTIMEOUT.equals(ex.getResponseType()) || i >= maxRetry - 1) {
					throw ex;
				}
            }
        }
    }

	/**
	 * @param command - command to execute
	 * @param upstreamCommand - upstream command type
	 * @param upstreamField - upstream field type
	 * @return execution result
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected String executeForStringField(Command command, UpstreamCommand upstreamCommand,
			UpstreamField upstreamField) throws CommunicationException, R3CommandsException, AbortedException {
		ValidationUtil.validateNotNull(command, "command can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");
		ValidationUtil.validateNotNull(upstreamField, "upstreamField can't be null");

		ResponseCommand response = null;
		boolean escapeWhile = false;
		// This counts the attempts left, from 5 down to 0.
		Integer i = 5;
		// The command runs at most 5 times. A NOSESSION or ACK/NAK timeout response costs one
		// attempt and triggers a new handshake before the retry, including after the fifth
		// attempt. If all five attempts end that way, getValue below throws because the type is
		// not HASDATA.
		while(!escapeWhile && i > 0) {
			response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
			switch(response.getResponseType()) {
				case RESPONSETYPE_NOSESSION:
				case RESPONSETYPE_ACKNAKTIMEOUT:
					i--;
					sendHandshake();
					break;
				default:
					escapeWhile = true;
					break;
			}
		}
		return getValue(response, upstreamCommand, upstreamField);
	}

	/**
	 * @param command - command to execute
	 * @param upstreamCommand - upstream command type
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected String executeForStringConfig(Command command, UpstreamCommand upstreamCommand)
			throws CommunicationException, R3CommandsException, AbortedException {
		ValidationUtil.validateNotNull(command, "command can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");

		// The command runs once with no handshake retry, so a NOSESSION or timeout response ends
		// in an exception from the parser.
		ResponseCommand response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
		return getConfigParameterValueAsString(response, upstreamCommand);
	}
	
	/**
	 * Executes the given command that returns a hex encoded data sequence on 
	 * the upstream data field and returns the value.
	 * 
	 * @param command the command to execute
	 * @param upstreamCommand the upstream command to parse from response
	 * @return the config parameter value as a raw hex string
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected String executeForByteArrayConfig(Command command, UpstreamCommand upstreamCommand)
			throws CommunicationException, R3CommandsException, AbortedException {
		ValidationUtil.validateNotNull(command, "command can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");

		// The command runs once with no handshake retry; a non-HASDATA response ends in an
		// exception from the parser.
		ResponseCommand response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());
		return getConfigParameterValueAsRawHexString(response, upstreamCommand);
	}

	/**
	 * @param response - response on command, sent to lock
	 * @param upstreamCommand - upstream command type
	 * @param upstreamField - upstream field type
	 * @return String value of response
	 * @throws R3CommandsException
	 */
   protected String getValue(ResponseCommand response, UpstreamCommand upstreamCommand,
			UpstreamField upstreamField) throws R3CommandsException {
		ValidationUtil.validateNotNull(response, "response can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");
		ValidationUtil.validateNotNull(upstreamField, "upstreamField can't be null");

		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			// This assumes every HASDATA response is a ResponseCommandTypeHasdata; any other class
			// would fail the cast.
			ResponseCommandTypeHasdata hasdataResponse = (ResponseCommandTypeHasdata) response;
			if (upstreamCommand.equals(hasdataResponse.getUpstreamCommand())) {
				// The first field matching upstreamField wins, and later duplicates are ignored.
				for (UpstreamDataField data : hasdataResponse.getUpstreamDataFields()) {
					if (upstreamField.equals(data.getUpstreamField())) {
						return new String(data.getUpstreamData());
					}
				}
			}
		}
		// This is reached when the type is not HASDATA, the upstream command differs, or no field
		// matches. The exception carries the actual response type.
		throw new R3CommandsException(
				String.format("Failed to execute Command : %1$s", response.getCommandResponse()), response.getResponseType());
	}

	/**
	 * @param response - response on command, sent to lock
	 * @param upstreamCommand - upstream command type
	 * @return String value of response
	 * @throws R3CommandsException
	 */
	protected String getConfigParameterValueAsString(ResponseCommand response, UpstreamCommand upstreamCommand)
			throws R3CommandsException {
		ValidationUtil.validateNotNull(response, "response can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");

		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			ResponseCommandTypeHasdata hasdataResponse = (ResponseCommandTypeHasdata) response;
			if (upstreamCommand.equals(hasdataResponse.getUpstreamCommand())) {
				// only the first data field is parsed
				for (UpstreamDataField data : hasdataResponse.getUpstreamDataFields()) {
					// An empty field list skips the loop and ends in the exception below.
					return ConfigParameterValueString.parseConfigParameter(data.getUpstreamData()).getValue();
				}
			}
		}
		throw new R3CommandsException(
				String.format("Failed to execute Command : %1$s", response.getCommandResponse()), response.getResponseType());
	}
	
	/**
	 * @param response the expected command response (Configuration)
	 * @param upstreamCommand the upstream command to parse from response
	 * @return the config parameter value as a hex string
	 * @throws R3CommandsException
	 */
	protected String getConfigParameterValueAsRawHexString(ResponseCommand response, UpstreamCommand upstreamCommand)
			throws R3CommandsException {
		ValidationUtil.validateNotNull(response, "response can't be null");
		ValidationUtil.validateNotNull(upstreamCommand, "upstreamCommand can't be null");

		if (ResponseType.RESPONSETYPE_HASDATA.equals(response.getResponseType())) {
			ResponseCommandTypeHasdata hasdataResponse = (ResponseCommandTypeHasdata) response;
			if (upstreamCommand.equals(hasdataResponse.getUpstreamCommand())) {
				// only the first data field is parsed
				for (UpstreamDataField data : hasdataResponse.getUpstreamDataFields()) {
					// This assumes the parser returns a ConfigParameterValueHexString for this
					// data; any other type fails the cast.
					ConfigParameterValueHexString configParameter = (ConfigParameterValueHexString) ConfigParameterValueHexString.parseConfigParameter(data.getUpstreamData());
					return configParameter.getValue();
				}
			}
		}
		throw new R3CommandsException(
				String.format("Failed to execute Command : %1$s", response.getCommandResponse()), response.getResponseType());
	}

	/**
	 * @param command - command to execute
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected void sendCommandAndWaitForOk(Command command)
			throws CommunicationException, R3CommandsException, AbortedException {
		// The wait time is set to 10 for this exchange and to 50 once it returns, so commands sent
		// afterwards use 50. The two-argument overload does not touch the wait time.
		setWaitTime(10);
		sendCommandAndWaitForOk(command, CommunicationSettings.INSTANCE.getLockTimeout());
		setWaitTime(50);
	}

	/**
	 * @param command - command to execute
	 * @param timeout - time to wait for the response
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected void sendCommandAndWaitForOk(Command command, int timeout)			
		throws CommunicationException, R3CommandsException, AbortedException {
		ResponseCommand response = execute(command, timeout);

		if (!ResponseType.RESPONSETYPE_OK.equals(response.getResponseType())) {
			// Unlike the parsers, the message names the sent command rather than the response, and
			// the exception carries the received type.
			throw new R3CommandsException(
					String.format("Failed to execute Command : %1$s", command.getCommand()),
					response.getResponseType());
		}
	}

	/**
	 * @param command - command to execute
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 * @throws AbortedException
	 */
	protected void sendCommandAndWaitForEarlyAck(Command command)
			throws CommunicationException, R3CommandsException, AbortedException {
		ResponseCommand response = execute(command, CommunicationSettings.INSTANCE.getLockTimeout());

		// Only an early ACK counts as success here; even an OK response is turned into an
		// exception.
		if (!ResponseType.RESPONSETYPE_EARLYACK.equals(response.getResponseType())) {
			throw new R3CommandsException(
					String.format("Failed to execute Command : %1$s", command.getCommand()),
					response.getResponseType());
		}
	}
}
