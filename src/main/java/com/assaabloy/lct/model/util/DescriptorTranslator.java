/*
 * Converts the model's reader type, card type and reader firmware type enums into their common
 * counterparts and back. Constants are matched by their label, value or name strings, not by
 * ordinal. translateDescriptor builds a common Descriptor from a translated reader type and card
 * type, and the two firmware-type methods map in opposite directions.
 */
package com.assaabloy.lct.model.util;

import com.assaabloy.lct.common.reader.Descriptor;
import com.assaabloy.lct.common.reader.DescriptorEnumsCommon;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.generated.ReaderFwType;
import com.assaabloy.lct.model.generated.ReaderType;

public class DescriptorTranslator {

	ReaderType readertype;
	DescriptorEnums.CardType cardType;
	
	/**
	 * The reader type is translated first, so an unmatched reader type throws before the card type
	 * is examined.
	 */
	public static Descriptor translateDescriptor(ReaderType readertype, DescriptorEnums.CardType cardType) {
		DescriptorEnumsCommon.ReaderTypeCommon readerTypeCommon = trasnlateReaderType(readertype);
		DescriptorEnumsCommon.CardTypeCommon cardTypeCommon = translateCardType(cardType);
		return new Descriptor(readerTypeCommon, cardTypeCommon);
	}

	private static DescriptorEnumsCommon.CardTypeCommon translateCardType(DescriptorEnums.CardType cardType) {
		// A null card type falls back to DISABLE_ENTRY; the first common constant with an equal
		// label is returned, and a label with no match throws IllegalArgumentException carrying
		// the card type's name.
		if(cardType==null)
			cardType = DescriptorEnums.CardType.DISABLE_ENTRY;
		for(DescriptorEnumsCommon.CardTypeCommon val : DescriptorEnumsCommon.CardTypeCommon.values()) {
			if(val.getLabel().equals(cardType.getLabel()))
				return val;
		}
		throw new IllegalArgumentException(cardType.toString());
	}

	private static DescriptorEnumsCommon.ReaderTypeCommon trasnlateReaderType(ReaderType readertype) {
		// A null reader type falls back to MULTI_CLASS; matching compares value() strings on both
		// sides.
		if(readertype==null)
			readertype = ReaderType.MULTI_CLASS;
		for(DescriptorEnumsCommon.ReaderTypeCommon val : DescriptorEnumsCommon.ReaderTypeCommon.values()) {
			if(val.value().equals(readertype.value()))
				return val;
		}
		throw new IllegalArgumentException(readertype.toString());
	}	
	
	public DescriptorTranslator(ReaderType readertype, DescriptorEnums.CardType cardType){
		this.readertype = readertype;
		this.cardType = cardType;
	}
	
	public DescriptorTranslator() {
	}

	public static DescriptorEnumsCommon.ReaderFwTypeCommon getReaderTypeCommonFromReaderFwType(ReaderFwType readerInfoFromProfile) {
		// Unlike the descriptor translations, null input yields null rather than a default; a
		// non-null type whose value() equals no common getName() throws.
		if(readerInfoFromProfile==null)
			return null;
		for(DescriptorEnumsCommon.ReaderFwTypeCommon val : DescriptorEnumsCommon.ReaderFwTypeCommon.values()) {
			if(val.getName().equals(readerInfoFromProfile.value()))
				return val;
		}
		throw new IllegalArgumentException(readerInfoFromProfile.toString());
	}
	
	
	public static ReaderFwType getReaderFwTypefromReaderFwCommon(DescriptorEnumsCommon.ReaderFwTypeCommon fromValue) {
		// Inverse of the method above, compares getName() against value() in the other direction,
		// with the same null and no-match handling.
		if(fromValue==null)
			return null;
		for(ReaderFwType val : ReaderFwType.values()) {
			if(val.value().equals(fromValue.getName()))
				return val;
		}
		throw new IllegalArgumentException(fromValue.toString());
	}
	
}
