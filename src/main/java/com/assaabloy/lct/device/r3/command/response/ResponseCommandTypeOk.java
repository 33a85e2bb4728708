package com.assaabloy.lct.device.r3.command.response;

import static com.assaabloy.lct.device.r3.constants.R3Constants.RESPONSE_LENGTH_RESPONSETYPE_OK;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;

/**
 * OK response of four bytes, or five when extended, ending with the answered command.
 */
public class ResponseCommandTypeOk extends ResponseCommand {


	/**
	 * Constructor for an OK Response Command.
	 * 
	 * @param commandResponse
	 *            The Command that this response command is responding to.
	 * @param responseForPacketNumber
	 *            The number of the packet the command was sent from.
	 */
	public ResponseCommandTypeOk(final CmdCommand commandResponse, int responseForPacketNumber) {
		
		super( commandResponse, responseForPacketNumber );
		
	}


	@Override
	public ResponseType getResponseType() {
		return ResponseType.RESPONSETYPE_OK;
	}

	public int getLength() {

		// E.g. 4 bytes normally, 5 when a packet number is set.
		return super.getLength() + RESPONSE_LENGTH_RESPONSETYPE_OK;
	}
}
