package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.common.util.LCTUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds Intel hex record lines. It is built either by splitting a plain hex string into records of
 * up to 32 data bytes, or by adding ready-made lines through Add.
 */
public class IntelBinaryFormat
{
	private static final int MAX_DATA_LENGTH = 32; // max 32 bytes of data per string by Intel format standard
	private static final int META_DATA_LENGTH = 4; // 4-bytes of data that make up part of the string in  Intel format standard
	private static final int BYTE_FIELD_LENGHT = 2; // all information is represented as characters need 2-chars to represent 1-byte
	/**
	 * 2 * 4 + 1 = 9 characters: the ':', then count (2), address (4) and type (2). The checksum
	 * byte is not part of the meta data; it follows the data.
	 */
	private static final int DATA_SECTION_OFFSET = BYTE_FIELD_LENGHT*META_DATA_LENGTH + 1; //start after meta data and skip control character ':'
	private static final int STARTING_ADDRESS = 0; // Intel format record address is 0-based
	private static final int RECORD_TYPE = 0x10; // Default Lantronix record type is 0x10
	private static final char StartCode = ':'; // Intel Format string staring character 0x3A
	private static final String EndOfRecord = ":00000001FF"; // Intel format End of Record marker
	
	private List<String> intelBinaryStrings; // list of the Intel format data structure
	
	public IntelBinaryFormat(String binaryString)
	{
		intelBinaryStrings = new ArrayList<String>();
		GenerateIntelHexList(binaryString);
	}
	
	public IntelBinaryFormat()
	{
		intelBinaryStrings = new ArrayList<String>();
	}
	
	//
	//  For Testing call to create Intel Format from string to the console
	//
	public static void main(String[] args) 
	{
		new IntelBinaryFormat("000B0A4C002020FF000B0A4C0200C5005700000000000000000000000000000000001F0800108000000080001227000000000000001020FF0B0A4C02C508800000000032001020FF0B0A4C02C50880000010571F00001080003030010000000000000000");
	}
	
	//
// Description: Converts the Intel Binary format into a string of hex without the intel format structure
//             e.g :100000000B0A4B14200A414A0000000000000000000000000000000000000000BC
//					   :0B0010009038A4DE402380D2175000E00000006160
//                     14010BB
//             converted to this string
//              0B0A4B14200A414A0000000000000000000000000000000000000000009038A4DE402380D2175000E00000006160
//
	public String GenerateConfigString()
	{
		int ByteIndex, ByteLength;
		StringBuilder completedString = new StringBuilder();

		// iterate through the list substringing each intel string and concatenating the result
		for( String line : intelBinaryStrings )
		{
			//Skip end of record line
			if (!EndOfRecord.equals(line)){
				ByteIndex = 1; // [---xx] - 1 starting index in the Intel format string the second byte signifies the number of 2-char fields in the data sub-string
				// need to known the number of chars in the data sub-string and extract only the data from the string
				// * BYTE_FIELD_LENGHT (2) because we have number of bytes and want length in characters
				ByteLength = Integer.parseInt( LCTUtils.getSubstring(line,ByteIndex, BYTE_FIELD_LENGHT), 16 );
				// For example, a count of 0x10 reads 32 characters starting at index 9; the
				// trailing checksum pair is left out.
				completedString.append( LCTUtils.getSubstring(line, DATA_SECTION_OFFSET, ByteLength * BYTE_FIELD_LENGHT ));
			}
		}
		
		return completedString.toString();
	}
	
	//
	// Description: converts the string of hex into a list of the Intel binary format -> retur s true if completed.  
	//
	public boolean GenerateIntelHexList( String binaryString)
	{
		int byteAddr, byteCount;
		String tempString;
		int charRemaining, srtIndex, charLength;
		StringBuilder completedline;
		// With an empty input string the loop never runs, so this stays false and no end record is
		// added.
		boolean rtnStatus = false;
		byteAddr = 0;
		
		srtIndex = 0;
		charRemaining = binaryString.length(); //the entire string needs to be broken up
		// 32 * 2 = 64 hex characters per record.
		charLength = MAX_DATA_LENGTH*BYTE_FIELD_LENGHT; // max # of chars per each substring created from the binaryString
        
        while( charRemaining > 0 )
        {	
        	completedline = new StringBuilder();
        	
        	// substr out a max of MAX_DATA_LENGTH*BYTE_FIELD_LENGHT  chars from the loaded string wrapped to a new string to get a sub-string of the binaryString to form the entire data block
        	tempString = LCTUtils.getSubstring(binaryString,srtIndex, charLength);
        	// the number of bytes in the substring divivede by the number of chars in a byte of data
        	byteCount = tempString.length() / BYTE_FIELD_LENGHT;
        	
        	// add the meta data to the beginning of the data block
        	completedline.append(String.format("%02X", byteCount));
        	// The address advances by the bytes already written: 0x0000, 0x0020, 0x0040, and so
        	// on.
        	completedline.append(String.format("%04X", byteAddr));
        	completedline.append(String.format("%02X", RECORD_TYPE));

        	completedline.append( tempString );//concatentates onto the end
        	// Sums the 4 meta bytes plus the data bytes. The ':' is inserted only afterwards, so
        	// it is never summed.
        	completedline.append(String.format("%02X", calculateCheckSum(completedline.toString(), completedline.length() / BYTE_FIELD_LENGHT) ));
        	// add the control for the beginning of the string
			completedline.insert(0,StartCode);
        	rtnStatus = Add(completedline.toString());
        	System.out.println("CHEXK)");
        	// One rejected line discards every record built so far, so the caller never sees a
        	// partial list.
        	if( rtnStatus == false ){
        		intelBinaryStrings.clear(); // drop the partially built list
        		break;
        	}
        	
        	// Intel hex format is based on a 16-bit address range 
        	byteAddr = byteAddr + byteCount;
        	srtIndex = srtIndex + charLength;
        	charRemaining -= charLength;
        	// For example, 150 characters give blocks of 64, 64 and then 22 characters (11 bytes),
        	// after which the remainder reaches 0.
        	if( charRemaining < charLength ){
        		charLength = charRemaining; // make last block submit remainder of data
        	}
        }
        
        if( rtnStatus ){
        	// The end record is added only when every block was accepted.
        	AddEndOfRecord(); // need to add end of record statement according to Intel format
        }
        return rtnStatus;
	}

	//Returns a list of InteHex formatted string.
	public List<String> toList()
	{
		// Returns the internal list itself, so changes made by the caller change this object.
		return intelBinaryStrings;
	}
	
	//Returns a Lantronix Binary format string of hex data. 
	@Override
	public String toString()
	{
		// Yields the data bytes only, without any record structure. The setup record classes parse
		// this output.
		return GenerateConfigString();
	}
	
	//	Splits the passed in text into Intel format strings at each ':' and adds each
	//	one to the internal list by calling Add(String)
	public boolean add(String binaryString, int setupRecord)
	{
		Boolean rtnStatus = false;
		String tempString;
		int StartingIndex = 0;
		int endingIndex = 0;
		Boolean Done = false;

		tempString = binaryString.replace("\r", "");
		tempString = tempString.replace("\n", "");
		while(!Done){
			StartingIndex = tempString.indexOf(":", endingIndex);
			if (StartingIndex > -1){
				// Searching from endingIndex + 1 skips the ':' that starts the current piece.
				endingIndex = tempString.indexOf(":", endingIndex + 1);
				if (endingIndex == -1){
					endingIndex = tempString.length();
					Done = true;
				}
			}
			rtnStatus = Add(LCTUtils.getSubstring(tempString, StartingIndex, endingIndex - StartingIndex));
			if(rtnStatus == false){
				//If any errrors will break out.
				break;
			}
		}
			
		return rtnStatus;
	}
	
	//	Adds to the internal list an Intel format string
	public boolean Add(String IntelHexString)
	{
		int byteCount, checkSum;
		boolean rtnStatus = false;
		
		// make sure string us Intel Hex format
		if( IntelHexString.indexOf(0x3a) == 0 )
		{
			byteCount = Integer.parseInt( LCTUtils.getSubstring(IntelHexString,1, BYTE_FIELD_LENGHT), 16 );
			if (byteCount <= MAX_DATA_LENGTH ){
				// The count now includes the meta bytes. For example, 0x10 becomes 20 bytes, which
				// is 40 characters read from index 1.
				byteCount += META_DATA_LENGTH;
				checkSum = calculateCheckSum( LCTUtils.getSubstring(IntelHexString,1, byteCount * BYTE_FIELD_LENGHT ), byteCount );
				if( checkSum == Integer.parseInt( LCTUtils.getSubstring(IntelHexString, 1 + byteCount * BYTE_FIELD_LENGHT, BYTE_FIELD_LENGHT), 16 ) ){
					intelBinaryStrings.add(IntelHexString);
					rtnStatus = true;
				} else {
					System.out.println("CHECKSUMLESSTHAN)");
				}
			}
		}
		return rtnStatus;
	}
	
	//	Adds the end of the record marker to the internal list
	public void AddEndOfRecord()
	{
		// Prevents a second end marker. The list must not be empty, or get(-1) throws.
		if( !EndOfRecord.equals(intelBinaryStrings.get( intelBinaryStrings.size() - 1)) ){
			intelBinaryStrings.add(EndOfRecord);
		}
	}
	
	/**
	 * Sums byteCount two-character hex pairs from index 0, so the caller passes text without the
	 * ':'. The string needs about 2 * byteCount characters, or substring/parseInt throw. Example:
	 * bytes 01 and 02 sum to 3; 3 ^ 0xFF = 0xFC, and adding 1 gives 0xFD.
	 */
	private int calculateCheckSum( String IntelHexString, int byteCount )
	{
		String substring;
		int checkSum = 0;
		int startIndex, endIndex;
		
		for (int i = 0; i < byteCount; i++)
		{
			startIndex = i * 2;
		    endIndex = Math.min(IntelHexString.length(), startIndex + 2);
		    substring = IntelHexString.substring(startIndex,endIndex);
		    System.out.println(substring);
		    checkSum += Integer.parseInt(substring,16);
		}
		checkSum = checkSum ^ 0xFF; // flip the bits
		checkSum = (checkSum + 1) & 0xFF; // add one, keeping the low byte
		
		return(checkSum);
	}
}
