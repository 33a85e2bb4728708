/*
 * Holds one upstream field encoded as [length, field ordinal, data...], where the length counts
 * the whole record including its two header bytes. It can be built from a field and raw data, or
 * parsed from an encoded record, and toByteArray rebuilds that same layout.
 */
package com.assaabloy.lct.device.r3.command.response;

import com.assaabloy.lct.device.r3.generated.UpstreamField;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UpstreamDataFieldNormal implements UpstreamDataField {
	
	private int    length;
	private byte[] upstreamData;
	private UpstreamField upstreamField;

	public UpstreamDataFieldNormal(UpstreamField upstreamField, final byte[] upstreamData) {
		this.upstreamData = upstreamData;
		this.upstreamField = upstreamField;
		// Example: 3 data bytes give a length of 5, encoded as [5, ordinal, d0, d1, d2].
		this.length = upstreamData.length + 2; // I.e. the array length + length byte + UpstreamField
	}

	public UpstreamDataFieldNormal (final byte[] upstreamData) {

		this.length = ByteUtils.unsignedByteToInt(upstreamData[0]);
		// The length byte is read unsigned and must match the whole array, header included; an
		// empty array fails earlier at index 0.
		if (this.length != upstreamData.length) {
			throw new IllegalArgumentException("Length byte doesn't indicate the same length as upstreamData[].length");
		}
		
		this.upstreamData = new byte[length-2];
		System.arraycopy(upstreamData, 2, this.upstreamData, 0, this.upstreamData.length);

		final int upstreamFieldOrdinal = ByteUtils.unsignedByteToInt(upstreamData[1]);
		// Byte 1 picks the enum constant by ordinal, matching what toByteArray writes.
		this.upstreamField = UpstreamField.values()[upstreamFieldOrdinal];
	}
	
	@Override
	public byte[] toByteArray() {

		int index = 0;
		final byte[] resultarray = new byte[getLength()];
		resultarray[index++] = ByteUtils.intToByte(getLength());
		resultarray[index++] = ByteUtils.intToByte(getUpstreamField().ordinal());
		
		// arraycopy
		System.arraycopy(upstreamData, 0, resultarray, index, upstreamData.length);

		return resultarray;
	}

	@Override
	public int getLength() {
		return this.length;
	}

	@Override
	public byte[] getUpstreamData() {
		return upstreamData;
	}

	@Override
	public UpstreamField getUpstreamField() {
		return this.upstreamField;
	}

	@Override
	public String toString() {
		ToStringBuilder tsb = new ToStringBuilder( this ).
	            append( "upstreamField", this.upstreamField ).
	            append( "length", this.length ).
	            append( "upstreamData", this.upstreamData );
	        return tsb.toString();

	}

}
