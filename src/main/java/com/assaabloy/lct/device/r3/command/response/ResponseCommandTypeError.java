package com.assaabloy.lct.device.r3.command.response;

import static com.assaabloy.lct.device.r3.constants.R3Constants.RESPONSE_LENGTH_RESPONSETYPE_ERROR;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;

/**
 * Error response whose response type byte is the caller-supplied error type instead of a fixed
 * one.
 */
public class ResponseCommandTypeError extends ResponseCommand {
	private final ResponseType errorType;
	
	/**
	 * Constructor for an Error Response Command.
	 * 
	 * @param commandResponse
	 *            The Command that this response command is responding to.
	 * @param errorType
	 *            The error response type.
	 * @param responseForPacketnumber
	 *            The number of the packet the command was sent from.
	 */
	public ResponseCommandTypeError(final CmdCommand commandResponse, final ResponseType errorType, int responseForPacketnumber) {
		
		super(commandResponse, responseForPacketnumber );
		this.errorType = errorType;
		
	}


	@Override
	public ResponseType getResponseType() {
		// Written as the response type byte by the inherited toByteArray.
		return this.errorType;
	}

	public int getLength() {

		return super.getLength() + RESPONSE_LENGTH_RESPONSETYPE_ERROR;
	}
}
