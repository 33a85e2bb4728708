/*
 * Base response handler that records the sequence number and command code of the command it waits
 * for. handleRespone stores every response it is given, whether or not it matches, so geResponse
 * returns the latest one. validResponse starts false and nothing here sets it, so
 * isRequiredResponse stays false unless a subclass decides a response matches.
 */
package com.assaabloy.lct.device.r3;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeError;
import com.assaabloy.lct.device.r3.generated.CmdCommand;

public abstract class ResponseHandlerImpl implements ResponseHandler
{
    protected boolean validResponse;

    protected final CmdCommand commandCmd;

    protected ResponseCommand responseCommand;

    protected int sequenceNumber;

    /**
     * Takes both values from the sent command at construction, so the command's sequence number
     * must already be assigned when the handler is built.
     */
    public ResponseHandlerImpl(Command command)
    {
        sequenceNumber = command.getSequenceNumber();
        commandCmd = command.getCommand();
        validResponse = false;
        responseCommand = null;
    }

    @Override
    public void handleRespone(ResponseCommand command)
    {
        // A response carrying Command.EMPTY_PACKETNUMBER (-1) is treated as matching any sequence
        // number.
        final boolean sameSequenceNumber = command.getSequenceNumber() == Command.EMPTY_PACKETNUMBER
                                           || command.getSequenceNumber() == sequenceNumber;
        if (command instanceof ResponseCommandTypeError) {
            ResponseCommandTypeError response = (ResponseCommandTypeError) command;
            if (sameSequenceNumber && response.getCommandResponse() == commandCmd) {
            }
        }
        // Overwrites any earlier response, including ones for other sequence numbers.
        responseCommand = command;
    }

    @Override
    public boolean isRequiredResponse()
    {
        return validResponse;
    }

    @Override
    public ResponseCommand geResponse()
    {
        return responseCommand;
    }
}
