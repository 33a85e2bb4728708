package com.assaabloy.lct.device.r3.command.response;

import static com.assaabloy.lct.device.r3.constants.R3Constants.RESPONSE_LENGTH_EXTENDED;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A general Response command. This class is the superclass of the Response Commands. The subclasses then correspond to different types of response types, and they have
 * pretty much their own use cases.
 */

public abstract class ResponseCommand implements Command {

	
    /**
     * Packet number this response answers; -1 means a normal (non-extended) response.
     */
    private int responseForPacketNumber = -1;

    /**
     * Specifies the command that this response is for.
     */
    private CmdCommand commandResponse = null;




    /**
     * Constructor for a Response Command answering a command.
     * 
     * @param commandResponse
     *            The Command that this response command is responding to.
     * @param responseForPacketNumber
     *            The number of the packet the command was sent from.
     */
    public ResponseCommand(CmdCommand commandResponse, int responseForPacketNumber) {
        super();
        this.commandResponse = commandResponse;
        this.responseForPacketNumber = responseForPacketNumber;
    }

    /**
     * Leaves commandResponse null, so a subclass using this constructor must override toByteArray,
     * or the base version throws.
     */
    public ResponseCommand(int responseForPacketNumber) {
        this.responseForPacketNumber = responseForPacketNumber;

    }

    public CmdCommand getCommandResponse() {
        return commandResponse;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.assaabloy.lct.device.r3.command.Command#getCommand()
     */
    public CmdCommand getCommand() {

        // Any packet number other than -1 makes this an extended response, which has its own
        // command code.
        if (isExtended()) {
            return CmdCommand.CMD_EXTENDEDRESPONSE;
        } else {
            return CmdCommand.CMD_RESPONSE;
        }

    }

    /**
	 * All the concrete subclasses of {@link ResponseCommand} must be able to supply their own ResponseType. 
	 * @return the appropriate {@link ResponseType} for the concrete implementation.
	 */
	public abstract ResponseType getResponseType();

	/**
     * Subclasses created without a commandResponse must override this method.
     */
    public byte[] toByteArray() {
    	
    	// Guard
    	if (commandResponse == null) {
    		throw new RuntimeException("This method must be overridden if the constructor without commandResponse is used");
    	}
    	
        // The base getLength gives only 0 or 1. The subclass must add its 4 fixed bytes (4 normal,
        // 5 extended), or the writes below run past the array.
        byte[] resultArray = new byte[getLength()]; // first length

        int index = 0;
        // The length byte counts itself and every other byte of the response.
        resultArray[index++] = ByteUtils.intToByte(getLength());
        resultArray[index++] = ByteUtils.intToByte(getCommand().ordinal());

        if (isExtended()) {
            // Extended responses insert the packet number after the command byte, shifting the
            // later bytes by one.
            resultArray[index++] = ByteUtils.intToByte(getSequenceNumber());
        }

        resultArray[index++] = ByteUtils.intToByte(getResponseType().ordinal());
        // Last byte, so the index is not advanced.
        resultArray[index] = ByteUtils.intToByte(getCommandResponse().ordinal());

        return resultArray;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.assaabloy.lct.device.r3.command.Command#getLength()
     */
    public int getLength() {

        int sequenceNumberLength = 0;

        if (isExtended()) {
            // Only the extra sequence-number byte; subclasses add the rest.
            sequenceNumberLength = RESPONSE_LENGTH_EXTENDED;
        }

        return sequenceNumberLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.assaabloy.lct.device.r3.command.Command#getSequenceNumber()
     */
    public int getSequenceNumber() {

        return responseForPacketNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.assaabloy.lct.device.r3.command.Command#setSequenceNumber(int)
     */
    public void setSequenceNumber(int responseForSequenceNumber) {

        // Setting -1 turns the response back into a normal one, changing its command code and
        // length.
        this.responseForPacketNumber = responseForSequenceNumber;
    }

    /**
     * A Response Command is extended if responseForPacketNumber != -1.
     * 
     * @return true if this is an extended response
     */
    protected final boolean isExtended() {
        return this.responseForPacketNumber != -1;
    }

    public String toString() {
        // Serializes the response, so this throws whenever toByteArray does.
        ToStringBuilder tsb =
                new ToStringBuilder(this, ToStringStyle.MULTI_LINE_STYLE).append("commandResponse", this.getCommandResponse()).append("toByteArray ",
                        this.toByteArray());
        return tsb.toString();
    }
}
