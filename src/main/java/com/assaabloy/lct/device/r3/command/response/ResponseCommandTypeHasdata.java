package com.assaabloy.lct.device.r3.command.response;

import static com.assaabloy.lct.device.r3.constants.R3Constants.RESPONSE_LENGTH_RESPONSETYPE_HASDATA;

import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Has-data response carrying an upstream command and its data fields instead of an answered
 * command.
 */
public class ResponseCommandTypeHasdata extends ResponseCommand {

	private static final ResponseType RESPONSE_TYPE = ResponseType.RESPONSETYPE_HASDATA;
	
	private final UpstreamCommand upstreamCommand;

	private final List<? extends UpstreamDataField> upstreamDataFields;
	
	
	/**
	 * Constructor for a Has Data Response Command.
	 * 
	 * @param upstreamCommand
	 *            The upstream command carried by this response.
	 * @param upstreamDataFields
	 *            {@link List} of upstream data fields that will be a part of the command response.
	 * @param    responseForPacketNumber
	 *            The number of the packet the command was sent from.
	 */
	public ResponseCommandTypeHasdata(  final UpstreamCommand upstreamCommand, 
										final List<? extends UpstreamDataField> upstreamDataFields, 
										int responseForPacketNumber) {
		
		// No commandResponse is set, so this class serializes itself in its own toByteArray.
		super( responseForPacketNumber );
		this.upstreamCommand = upstreamCommand;
		this.upstreamDataFields = upstreamDataFields;
	}

	@Override
	public ResponseType getResponseType() {
		return RESPONSE_TYPE;
	}

	public UpstreamCommand getUpstreamCommand() {
		return upstreamCommand;
	}

	public List<? extends UpstreamDataField> getUpstreamDataFields() {
		return upstreamDataFields;
	}

	@Override
	public int getLength() {

		// E.g. extended, with fields of 3 and 5 bytes: 1 + 4 + 3 + 5 = 13. A null field list
		// throws here.
		int length = super.getLength() + RESPONSE_LENGTH_RESPONSETYPE_HASDATA;
		
		// add the UpstreamCommand data fields
		for (UpstreamDataField upstreamDataField : this.upstreamDataFields) {
			length += upstreamDataField.getLength();
		}
		
		return length;
	}
	
    /**
     * Serializes the header followed by the upstream command and its data fields.
     */
    public byte[] toByteArray() {
        // getLength must equal the bytes written below, so each field's getLength has to match its
        // own serialized length.
        byte[] resultArray = new byte[getLength()]; // first length

        int index = 0;
        resultArray[index++] = ByteUtils.intToByte(getLength());
        resultArray[index++] = ByteUtils.intToByte(getCommand().ordinal());

        if (isExtended()) {
            resultArray[index++] = ByteUtils.intToByte(getSequenceNumber());
        }

        resultArray[index++] = ByteUtils.intToByte(getResponseType().ordinal());
        // The upstream command takes the slot the answered command has in other responses.
        resultArray[index++] = ByteUtils.intToByte(getUpstreamCommand().ordinal());

		// Fields follow in list order, each with its own length and field bytes.
		for (UpstreamDataField upstreamDataField : this.upstreamDataFields) {

			final byte[] upstreamData = upstreamDataField.toByteArray();

			// arraycopy
			System.arraycopy(upstreamData, 0, resultArray, index, upstreamData.length);
			index += upstreamData.length;
		}

		return resultArray;

	}
    
    public String toString() {
        ToStringBuilder tsb = new ToStringBuilder( this, ToStringStyle.MULTI_LINE_STYLE ).
            append( "morgan" ).
            append( "upstreamCommand", this.getUpstreamCommand() ).
            append( "commandResponse", this.getCommandResponse() ).
            append( "upstreamDataFields", this.getUpstreamDataFields() ).
            append( "toByteArray", new String(this.toByteArray()) );
        return tsb.toString();
    }
	
}
