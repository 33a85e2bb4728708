package com.assaabloy.lct.model.reader;

import com.assaabloy.lct.model.DescriptorEnums;

/**
 * 
 * This class calculates the mask and shift needed for MIFARE and DESFire cards
 * 
 */
public class MaskShiftCalculator {

	private int offsetBitValueInBlock;
	private int credentialsBitLengthValue;
	private DescriptorEnums.DataJustification dataJustification;

	/**
	 * 
	 * @param offsetBitValue
	 * @param credentialsBitLengthValue
	 * @param dataJustification
	 */
	public MaskShiftCalculator(int offsetBitValue, int credentialsBitLengthValue,
			DescriptorEnums.DataJustification dataJustification) {
		this.offsetBitValueInBlock = offsetBitValue;
		this.credentialsBitLengthValue = credentialsBitLengthValue;
		this.dataJustification = dataJustification;
	}

	/**
	 * Returns the mask and shift value object
	 * 
	 * @return
	 */
	public MaskShiftValues getMaskAndShiftValuesObject() {
		int maskBeginValue = 0;
		int maskCountValue = 0;
		int shiftCountValue = 0;
		// calculate bits garbage value for left side
		int garbageBitsInLeftValue = offsetBitValueInBlock % 8;
		// Only the offset within its byte (offset % 8) matters; whole bytes of offset do not
		// change the buffer size or the mask.
		int bytesRequiredForCredentials = getCredentialsBufferToBeSentToReader();
		// CASE 1 - DataJustification LEFT 0x00 0xD5 0x70
		if (dataJustification == DescriptorEnums.DataJustification.LEFT) {
			// For LEFT, maskBegin counts the unused bits at the end of the buffer. Example: offset
			// 3, length 26 gives a 4-byte (32-bit) buffer, so maskBegin = 32 - 26 - 3 = 3, and
			// shift = 3.
			maskBeginValue = bytesRequiredForCredentials * 8 - credentialsBitLengthValue - garbageBitsInLeftValue;
			maskCountValue = credentialsBitLengthValue;
			shiftCountValue = garbageBitsInLeftValue;
		} // CASE 2 - DataJustification RIGHT 0xAB 0xC6 0x40
		else if (dataJustification == DescriptorEnums.DataJustification.RIGHT) {
			maskCountValue = credentialsBitLengthValue;
			// For RIGHT, the shift and the mask start are both the trailing unused bits. Example:
			// offset 0, length 26 gives a 32-bit buffer, so 32 - 26 - 0 = 6.
			shiftCountValue = bytesRequiredForCredentials * 8 - credentialsBitLengthValue - garbageBitsInLeftValue;
			maskBeginValue = shiftCountValue;
		}

		MaskShiftValues maskShiftValues = new MaskShiftValues();
		maskShiftValues.setMaskBegin(maskBeginValue);
		maskShiftValues.setMaskCount(maskCountValue);
		maskShiftValues.setShiftCount(shiftCountValue);
		return maskShiftValues;
	}

	/**
	 * Logic : Calulation of credential buffer size = ((length + offset) % 8 ==
	 * 0 )? (length + offset) / 8 : ((length + offset) / 8) + 1;
	 * 
	 * @return
	 */
	public int getCredentialsBufferToBeSentToReader() {
		// Example: offset 3, length 26. The first byte holds 8 - 3 = 5 credential bits, leaving
		// 21. That gives 21 / 8 + 1 = 3 bytes, plus 1 more for the 5 leftover bits, so 4 bytes in
		// total.
		int garbageBitsInLeftValue = offsetBitValueInBlock % 8;
		int credentialBitsInFirstByte = 8 - garbageBitsInLeftValue;
		int remainingBitsToBeAccomodated = credentialsBitLengthValue - credentialBitsInFirstByte;
		int bytesRequiredForCredentials = (remainingBitsToBeAccomodated / 8) + 1;
		if (remainingBitsToBeAccomodated > 0 && remainingBitsToBeAccomodated % 8 != 0) {
			bytesRequiredForCredentials = bytesRequiredForCredentials + 1;
		}
		return bytesRequiredForCredentials;
	}
}
