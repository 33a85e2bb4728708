package com.assaabloy.lct.device.r3.command.response;

import static com.assaabloy.lct.device.r3.constants.R3Constants.RESPONSE_LENGTH_RESPONSETYPE_EARLY_ACK;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;

/**
 * Early-ack response of four bytes, or five when extended, ending with the answered command.
 */
public class ResponseCommandTypeEarlyAck extends ResponseCommand {

	/**
	 * Constructor for an Early Ack Response Command.
	 * 
	 * @param commandResponse
	 *            The Command that this response command is responding to.
	 * @param responseForPacketNumber
	 *            The number of the packet the command was sent from.
	 */
	public ResponseCommandTypeEarlyAck(CmdCommand commandResponse, int responseForPacketNumber) {

		super(commandResponse, responseForPacketNumber);
	}

	@Override
	public ResponseType getResponseType() {
		return ResponseType.RESPONSETYPE_EARLYACK;
	}
	
    public int getLength() {

        // E.g. 0 + 4 = 4 bytes normally, 1 + 4 = 5 when extended.
        return super.getLength() + RESPONSE_LENGTH_RESPONSETYPE_EARLY_ACK;
    }
}
