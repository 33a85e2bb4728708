/*
 * Static helpers for a card-descriptor string: entries separated by '+', each entry a
 * ','-separated array of fields indexed by DescriptorItemId ordinals. Every operation first calls
 * validateDescriptor, which accepts only non-null input with a MULTI_CLASS reader type; otherwise
 * strings come back unchanged or empty and counts stay 0. limitDesciptor caps the list at four
 * entries and pads it to eight with disabled defaults from getDefaultEntry. rearrangeDescriptor
 * moves enabled entries to the front and renumbers them, and checkForDescriptor combines it with
 * getNumberOfUsedEntry to warn when more than four entries are enabled.
 */
package com.assaabloy.lct.ui.util;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.model.DescriptorEnums;
import com.assaabloy.lct.model.DescriptorEnums.CardType;
import com.assaabloy.lct.model.DescriptorEnums.State;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.ReaderType;
import com.assaabloy.lct.ui.custom.LCTOptionPane;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.Stage;

public class DescriptorUtil {
	
	private static final String EMPTY_STRING = "";
	private static final String ZERO_0="0";
	private static final String ONE_1="1";
	/**
	 * Six zero characters used as the default OID field value.
	 */
	private static final String ZERO_3_BYTES = "000000";
	/**
	 * Default FILE_LENGTH written into padding entries.
	 */
	private static final int MIN_CREDENTIALS_BIT_LENGTH = LctConstants.CREDENTIAL_BIT_LENGTH_MIN_LENGTH;

	/**
	 * Returns exactly eight entries for a valid descriptor: up to the first four input entries,
	 * then default disabled entries numbered by their slot. For example "a+b" becomes a, b, then
	 * defaults 2 to 7. Input entries beyond the fourth are dropped, enabled or not. Invalid input
	 * is returned as given.
	 */
	public static String limitDesciptor(String hidDescriptor, ReaderType iclassReader)
    {
        StringBuilder resultHidDescriptor = new StringBuilder();
        if (DescriptorUtil.validateDescriptor(hidDescriptor, iclassReader)){
            // The regex escape makes '+' a literal separator; String.split also drops trailing
            // empty strings, so a trailing '+' adds no entry.
            String[] tempDescriptors = hidDescriptor.split("\\+");		
            // keep at most 4 existing descriptors, pad up to 8 with default (disabled) entries
            for(int i = 0; i < 8; i++)
            {
                // Copied entries always get a '+' after them, because slots 4 to 7 are always
                // defaults and one of them follows.
                if ((i < 4) && (tempDescriptors.length >i ))
                {
                    resultHidDescriptor.append(tempDescriptors[i]);
                    resultHidDescriptor.append("+");
                }
                else
                {
                    String[] entries = DescriptorUtil.getDefaultEntry(i);
                    resultHidDescriptor.append(LCTUtils.join(entries, ","));
                    // Slot 7 is always a default, so this is the only place the last separator is
                    // skipped.
                    if (i < 7){
                    	resultHidDescriptor.append("+");
                    }
                }
            }
            return resultHidDescriptor.toString();
        }
        
        return hidDescriptor;
    }
	
    /**
     * Returns the rebuilt descriptor paired with its count of enabled entries. For a valid
     * descriptor, enabled entries end up ahead of disabled ones and every entry is renumbered to
     * its new slot. Invalid input is returned unchanged with a count of 0.
     */
    public static AbstractMap.SimpleEntry<String, Integer> rearrangeDescriptor(String hidDescriptor, ReaderType iclassReader)
    {
        List<String> descriptorsList = new ArrayList<>();

        String resultHidDescriptor = "";
        Integer numberOfUsedEntry = 0;
        if (DescriptorUtil.validateDescriptor(hidDescriptor, iclassReader))
        {
            String[] tempDescriptors = hidDescriptor.split("\\+");
            int length = tempDescriptors.length;
            // Each disabled slot is swapped with the first enabled entry at or after it, so
            // enabled entries keep their relative order. Trace [D, D, E1, E2]: slot 0 swaps with
            // E1 to give [E1, D, D, E2], then slot 1 swaps with E2 to give [E1, E2, D, D].
            for(int i = 0; i < length; i++)
            {
                String[] descriptor = tempDescriptors[i].split(",");
                if (DescriptorUtil.isEntriesDisabled(descriptor))
                {
                    // If no enabled entry follows, the inner loop ends without a swap and the slot
                    // stays disabled.
                    for (int j = i; j < length; j++)
                    {
                        String[] localDescriptor = tempDescriptors[j].split(",");
                        if (!DescriptorUtil.isEntriesDisabled(localDescriptor))
                        {
                            String temp = tempDescriptors[i];
                            tempDescriptors[i] = tempDescriptors[j];
                            tempDescriptors[j] = temp;
                            break;
                        }
                    }
                }
            }
            int descriptorNumber = 0;
            for(int i = 0; i < tempDescriptors.length; i++)
            {
                String[] descriptor = tempDescriptors[i].split(",");
                // DESCRIPTOR_NUMBER is overwritten with the slot index so stored numbers match the
                // new positions after swapping.
                descriptor[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()] = Integer.toString(i);
                descriptorsList.add(LCTUtils.join(descriptor, ","));
                descriptorNumber++;
                if (!DescriptorUtil.isEntriesDisabled(descriptor)) {
                	numberOfUsedEntry++;
                }
            }
            // Rejoined through getStringFromDescriptor, which checks the reader again and puts '+'
            // only between entries.
            resultHidDescriptor = DescriptorUtil.getStringFromDescriptor(descriptorsList.toArray(new String[0]), iclassReader);
        }
        else {//hidDescriptor is not a standard descriptor, return itself.
            resultHidDescriptor = hidDescriptor;
        }
        return new AbstractMap.SimpleEntry<String, Integer>(resultHidDescriptor, numberOfUsedEntry);
    }

    /**
     * Builds a fresh field array sized to the number of DescriptorItemId values, filled with
     * defaults for the given slot number.
     */
    public static String[] getDefaultEntry(int descriptorNumber)
    {
        String[] entries = new String[DescriptorEnums.DescriptorItemId.values().length];
        fillEntries(descriptorNumber, entries);
        return entries;
    }

    /**
     * Writes default field values into the slot's array. CARD_TYPE is set to the DISABLE_ENTRY
     * ordinal, so isEntriesDisabled and the counting methods treat the entry as unused.
     * Enum-valued fields are stored as ordinal strings, which is how isEntriesDisabled reads
     * CARD_TYPE back.
     */
    private static void fillEntries(int descriptorNumber, String[] entries)
    {
        entries[DescriptorEnums.DescriptorItemId.DESCRIPTOR_NUMBER.ordinal()] = String.valueOf(descriptorNumber);
        entries[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()] = String.valueOf(CardType.DISABLE_ENTRY.ordinal());
        entries[DescriptorEnums.DescriptorItemId.CARD_DATA_TYPE.ordinal()] = String.valueOf(DescriptorEnums.CardDataTypes.APPLICATION.ordinal());
        entries[DescriptorEnums.DescriptorItemId.APPLICATION_ID.ordinal()] = EMPTY_STRING;
        entries[DescriptorEnums.DescriptorItemId.AUTHENTICATION_MODE.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationMode.ISO.ordinal());
        entries[DescriptorEnums.DescriptorItemId.AUTHENTICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationAlgorithm.ALGORITHM_AES.ordinal());
        entries[DescriptorEnums.DescriptorItemId.OID.ordinal()] = ZERO_3_BYTES;
        entries[DescriptorEnums.DescriptorItemId.KEY_NUMBER.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.DIVERSIFICATION_ALGORITHM.ordinal()] = String.valueOf(DescriptorEnums.DiversificationAlgorithm.ALGORITHM_NONE.ordinal());
        entries[DescriptorEnums.DescriptorItemId.DIVERSIFICATION_INITIAL_VECTOR.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.COMMUNICATION_MODE.ordinal()] = String.valueOf(DescriptorEnums.AuthenticationMode.NATIVE.ordinal());
        entries[DescriptorEnums.DescriptorItemId.FILE_NUMBER.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.FILE_START.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.KEY_A_6_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorEnums.DescriptorItemId.KEY_16_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorEnums.DescriptorItemId.KEY_B_6_BYTES.ordinal()] = EMPTY_STRING;
        entries[DescriptorEnums.DescriptorItemId.KEY_AB_SELECT.ordinal()] = EMPTY_STRING;
        entries[DescriptorEnums.DescriptorItemId.MASKBEGIN.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.MASKCOUNT.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.SHIFTDIRECTION.ordinal()] = String.valueOf(DescriptorEnums.ShiftDirection.NONE.ordinal());
        entries[DescriptorEnums.DescriptorItemId.SHIFTCOUNT.ordinal()] = ZERO_0;
        entries[DescriptorEnums.DescriptorItemId.REVERSE.ordinal()] = String.valueOf(DescriptorEnums.Reverse.NO.ordinal());
        entries[DescriptorEnums.DescriptorItemId.SPECIAL.ordinal()] = String.valueOf(DescriptorEnums.SpecialTranslation.NONE.ordinal());
        entries[DescriptorEnums.DescriptorItemId.FILE_LENGTH.ordinal()] = String.valueOf(MIN_CREDENTIALS_BIT_LENGTH);
        entries[DescriptorEnums.DescriptorItemId.BLUETOOTH_TWIST_GO.ordinal()] = State.DISABLE.stringValue();
        entries[DescriptorEnums.DescriptorItemId.SHOW_INDICATOR.ordinal()] = State.ENABLE.stringValue();
    }
    
    /**
     * A profile with no reader gives false; the profile itself is dereferenced, so it must not be
     * null.
     */
    public static boolean profileContainsMultiClassReader(Profile profile) {
		if(profile.getReader() != null) {
			return profileContainsMultiClassReader(profile.getReader().getReaderType());
		}else {
			return false;
		}
    }
    
    /**
     * True only for MULTI_CLASS; any other value, including null, gives false.
     */
    public static boolean profileContainsMultiClassReader(ReaderType iclassReader) {
		if ((iclassReader == ReaderType.MULTI_CLASS)) {
			return true;
		}
		return false;
	}
    
    /**
     * Parses the CARD_TYPE field as a CardType ordinal, then looks that type's label up again, and
     * compares the result with DISABLE_ENTRY. A non-numeric field throws NumberFormatException. An
     * ordinal outside CardType's range, or an array too short to hold CARD_TYPE, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean isEntriesDisabled(String[] descriptorValue)
    {
        if (CardType.getCardTypeFromLabel(CardType.values()[Integer.valueOf(descriptorValue[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()])].getLabel()) == CardType.DISABLE_ENTRY) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Joins already-formatted entries with '+' and no trailing separator; for example ["a", "b"]
     * gives "a+b". If the reader check fails the result is the empty string, not the input.
     */
    public static String getStringFromDescriptor(String[] descriptors, ReaderType iclassReader)
    {
        StringBuilder sb = new StringBuilder();
        Integer numberOfUsedEntry = 0;
        if (DescriptorUtil.validateDescriptor(descriptors, iclassReader)){
            numberOfUsedEntry = descriptors.length;
            for (int index = 0; index < numberOfUsedEntry; index++) {
            	sb.append(descriptors[index]);
            	if (index < numberOfUsedEntry - 1) {
            		sb.append("+");
            	}	
            }
        }
        return sb.toString();
    }
    
    /**
     * Counts entries whose CARD_TYPE is not DISABLE_ENTRY, wherever they sit in the list. Returns
     * 0 when the reader check fails.
     */
    public static Integer getNumberOfUsedEntry(String hidCardDescriptor, ReaderType iclassReader)
    {
        Integer numberOfUsedEntry = 0;
        if (DescriptorUtil.validateDescriptor(hidCardDescriptor, iclassReader)){
        	String[] tempDescriptors = hidCardDescriptor.split("\\+");
            for(int i = 0; i < tempDescriptors.length; i++)
            {
                String[] descriptor = tempDescriptors[i].split(",");
                if (!DescriptorUtil.isEntriesDisabled(descriptor)) {
                    numberOfUsedEntry++;
                }
            }
        }
        return numberOfUsedEntry;
    }
    
    /**
     * Shows a warning dialog on the given stage and returns false when more than four entries are
     * enabled; otherwise returns true without any UI. Rearranging only reorders entries, so the
     * count equals the count over the original string. The limit of four matches the number of
     * entries limitDesciptor keeps.
     */
    public static boolean checkForDescriptor(String hidCardDescriptor, ReaderType selectedReaderType, Stage stage)
    {
        boolean isValid = true;
        Integer numberOfUsedEntry = getNumberOfUsedEntry(rearrangeDescriptor(hidCardDescriptor, selectedReaderType).getKey(), selectedReaderType);
        if (numberOfUsedEntry > 4)
        {
            StringBuilder msg = new StringBuilder();
            msg.append("This profile contains more than the maximum allowed number of unique credential configurations. "
                       + "Please edit the profile to have 4 or fewer credential configurations and save before configuring this lock. For assistance, please contact 1-800-555-0199.");
            LCTOptionPane.showWarningMessageDialog(msg.toString() , stage);
            isValid = false;
        }
        return isValid;
    }
    
    /**
     * Gate used by every operation in this class: non-null descriptor, non-null reader, and a
     * MULTI_CLASS reader.
     */
    public static boolean validateDescriptor(String hidCardDescriptor, ReaderType iclassReader) {
    	if ((hidCardDescriptor != null) && (iclassReader != null) && DescriptorUtil.profileContainsMultiClassReader(iclassReader)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Same check for a descriptor already split into entries; the array contents are not
     * inspected.
     */
    public static boolean validateDescriptor(String[] hidCardDescriptor, ReaderType iclassReader) {
    	if ((hidCardDescriptor != null) && (iclassReader != null) && DescriptorUtil.profileContainsMultiClassReader(iclassReader)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Writes each entry's card-type label to standard output. It reads CARD_TYPE the same way as
     * isEntriesDisabled, so malformed entries throw the same exceptions.
     */
    public static void printCardtype(String hidCardDescriptor, ReaderType iclassReader)
    {
    	System.out.println("****Print descriptor****");
        if (DescriptorUtil.validateDescriptor(hidCardDescriptor, iclassReader)){
             String[] tempDescriptors = hidCardDescriptor.split("\\+");
            for(int i = 0; i < tempDescriptors.length; i++)
            {
                String[] descriptor = tempDescriptors[i].split(",");
                if (descriptor != null) {
                    String cardType = CardType.values()[Integer.valueOf(descriptor[DescriptorEnums.DescriptorItemId.CARD_TYPE.ordinal()])].getLabel();
                    System.out.println(cardType);
                }
            }
        }
    }
}
