/*
 * Response handler that accepts only an OK-type response whose sequence number and command code
 * match the sent command.
 */
package com.assaabloy.lct.device.r3;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeOk;

public class ResponseOkCommandHandler extends ResponseHandlerImpl
{
    public ResponseOkCommandHandler(Command command) {
        super(command);
    }

    @Override
    public void handleRespone(ResponseCommand response)
    {
        // The superclass call must come first, because it stores the response in responseCommand,
        // which the check below reads.
        super.handleRespone(response);
        final boolean sameSequenceNumber = responseCommand.getSequenceNumber() == Command.EMPTY_PACKETNUMBER
                                           || responseCommand.getSequenceNumber() == sequenceNumber;

        // Non-OK or mismatched responses leave validResponse as it was, so an earlier match is not
        // cleared. A matching OK for another command code sets it to false.
        if (sameSequenceNumber && response instanceof ResponseCommandTypeOk) {
            validResponse = response.getCommandResponse() == commandCmd;
        }
    }
}
