/*
 * Holds the second device setup record as named hex-text sections in the base-class map, laid out
 * by SetupRecordSections and filled from a flat config string or from IntelBinaryFormat records.
 * Only the two flag sections have typed access. SetSecurity rebuilds both flag bytes from ten
 * booleans, and the GetInBuf_ methods test single bits through AreBitsSet. All other sections pass
 * through unchanged between DisassembleConfigString and AssembleConfigString.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Map;

public class LantronixSetupRecord1 extends LantronixRecordSectionTable implements ILantronixIntelRecordFormat
{
	public LantronixSetupRecord1()
	{
		this.SetupRecordSections();	
	}

	public LantronixSetupRecord1(String ConfigString)
	{
		this.SetupRecordSections();	
		this.DisassembleConfigString( ConfigString );
	}
	
	public LantronixSetupRecord1(IntelBinaryFormat DeviceRecord)
	{
		this.SetupRecordSections();	
		this.DisassembleConfigString( DeviceRecord.toString() );
	}
	
	// make a deep copy
	public LantronixSetupRecord1(LantronixSetupRecord1 Record)
	{
		this.SetupRecordSections();	
		for (Map.Entry<String, RecordSection> section : Sections.entrySet()){
			// Copies section text by key; both records share the key set built by
			// SetupRecordSections, so every lookup succeeds.
			section.getValue().strValue = Record.Sections.get(section.getKey()).strValue;
		}
	}
	
	private void SetupRecordSections()
	{
		// Put order is the concatenation order used by AssembleConfigString. Starts are
		// contiguous, each equal to the previous start plus length, ending at 115.
		Sections.put("SECURITY_FLAGS", new RecordSection(0,1));
		Sections.put("AE_KEY", new RecordSection(1,16));
		Sections.put("ENHANCED_PASSWORD", new RecordSection(17,17));
		Sections.put("SNMP_COMMUNITY", new RecordSection(34,14));
		Sections.put("ADDITIONAL_SECURITY_FLAGS", new RecordSection(48,1));
		Sections.put("AES_KEY_LENGTH", new RecordSection(49,1));
		Sections.put("AES_PART_2", new RecordSection(50,16));
		Sections.put("RESERVED_1", new RecordSection(66,14));
		Sections.put("OEM_MAC", new RecordSection(80,1));
		Sections.put("RESERVED_2", new RecordSection(81,34));
	}

	@Override
	public IntelBinaryFormat GetBinaryFormat()
	{
		// Wraps the flat string into Intel records of at most 32 data bytes, the reverse of what
		// SetBinaryFormat unpacks.
		return new IntelBinaryFormat(AssembleConfigString());	
	}
	
	@Override
	public void SetBinaryFormat(IntelBinaryFormat DeviceRecord) 
	{
		DisassembleConfigString( DeviceRecord.toString() );
	}
	
	@Override
	public String toString()
	{
		return( AssembleConfigString() );
	}
	
	private static final byte InBuf_SNMPDisableMask = toByte(0x40);
	private static final byte InBuf_WebServerDisableMask = toByte(0x20);
	private static final byte InBuf_Port77FEDisableMask = toByte(0x10);
	private static final byte InBuf_EnhancePasswordEnableMask = toByte(0x08);
	private static final byte InBuf_EncryptionEnableMask = toByte(0x04);
	private static final byte InBuf_TFTPDisableMask = toByte(0x02);
	private static final byte InBuf_TelnetSetupDisableMask = toByte(0x01);
	/**
	 * The last three masks belong to ADDITIONAL_SECURITY_FLAGS, not SECURITY_FLAGS, so equal
	 * values such as 0x02 for TFTP and Port77F0 never clash: each is set and tested only in its
	 * own section.
	 */
	private static final byte InBuf_WebSetupDisableMask = toByte(0x80);
	private static final byte InBuf_Port77F0DisableMask = toByte(0x02);
	private static final byte InBuf_EchoEnableMask = toByte(0x01);
	public void SetSecurity( boolean InBuf_SNMPDisable,
			boolean InBuf_WebServerDisable,
			boolean InBuf_Port77FEDisable,
			boolean InBuf_EnhancePasswordEnable,
			boolean InBuf_EncryptionEnable,
			boolean InBuf_TFTPDisable,
			boolean InBuf_TelnetSetupDisable,
			boolean InBuf_WebSetupDisable,
			boolean InBuf_Port77F0Disable,
			boolean InBuf_EchoEnable )
	{
		// Both bytes start at zero, so every bit not requested is cleared, and the call replaces
		// both flag sections instead of merging with their current values. E.g. SNMPDisable and
		// TelnetSetupDisable true with the rest false give 0x40|0x01 = 0x41, stored as "41".
		byte securityFlags = 0;
		byte additionalsecurityFlags = 0;
		if (InBuf_SNMPDisable){securityFlags |= InBuf_SNMPDisableMask;}
		if (InBuf_WebServerDisable){securityFlags |= InBuf_WebServerDisableMask;}
		if (InBuf_Port77FEDisable){securityFlags |= InBuf_Port77FEDisableMask;}
		if (InBuf_EnhancePasswordEnable){securityFlags |= InBuf_EnhancePasswordEnableMask;}
		if (InBuf_EncryptionEnable){securityFlags |= InBuf_EncryptionEnableMask;}
		if (InBuf_TFTPDisable){securityFlags |= InBuf_TFTPDisableMask;}
		if (InBuf_TelnetSetupDisable){securityFlags |= InBuf_TelnetSetupDisableMask;}
		Sections.get("SECURITY_FLAGS").strValue = to2DigitHex(securityFlags);
		if (InBuf_WebSetupDisable){additionalsecurityFlags |= InBuf_WebSetupDisableMask;}
		if (InBuf_Port77F0Disable){additionalsecurityFlags |= InBuf_Port77F0DisableMask;}
		if (InBuf_EchoEnable){additionalsecurityFlags |= InBuf_EchoEnableMask;}
		Sections.get("ADDITIONAL_SECURITY_FLAGS").strValue = to2DigitHex(additionalsecurityFlags);
	}
	/**
	 * Accepts any object, but %02X takes only integral types, and anything else throws
	 * IllegalFormatConversionException. A negative Byte prints as its unsigned value, e.g. -128
	 * prints "80", so high flag bits still give two digits.
	 */
	static String to2DigitHex(Object obj)
	{
		return String.format("%02X", obj);
	}
	
	private boolean AreBitsSet(byte BitMask, String SectionName)
	{
		Byte SFByte;
		
		// Parses the section's two hex chars; the result is true when any bit of the mask is set,
		// e.g. "41" with mask 0x40 gives true and with mask 0x20 gives false.
		SFByte = (byte) Integer.parseInt(Sections.get(SectionName).strValue, 16);
		return ((BitMask & SFByte) != 0)?true:false;
	}

	/**
	 * Each getter tests one mask against the section where SetSecurity stores that flag.
	 */
	public boolean GetInBuf_SNMPDisable()
	{
		return AreBitsSet(InBuf_SNMPDisableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_WebServerDisable()
	{
		return AreBitsSet(InBuf_WebServerDisableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_Port77FEDisable()
	{
		return AreBitsSet(InBuf_Port77FEDisableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_EnhancePasswordEnable()
	{
		return AreBitsSet(InBuf_EnhancePasswordEnableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_EncryptionEnable()
	{
		return AreBitsSet(InBuf_EncryptionEnableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_TFTPDisable()
	{
		return AreBitsSet(InBuf_TFTPDisableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_TelnetSetupDisable()
	{
		return AreBitsSet(InBuf_TelnetSetupDisableMask,"SECURITY_FLAGS");
	}

	public boolean GetInBuf_WebSetupDisable()
	{
		// This is the top bit of its byte; the test uses a bitwise AND, so the negative sign of
		// the parsed byte does not change the result.
		return AreBitsSet(InBuf_WebSetupDisableMask,"ADDITIONAL_SECURITY_FLAGS");
	}

	public boolean GetInBuf_Port77F0Disable()
	{
		return AreBitsSet(InBuf_Port77F0DisableMask,"ADDITIONAL_SECURITY_FLAGS");
	}

	public boolean GetInBuf_EchoEnable()
	{
		return AreBitsSet(InBuf_EchoEnableMask,"ADDITIONAL_SECURITY_FLAGS");
	}
	
	/**
	 * Lets the mask constants above be written as int literals such as 0x80.
	 */
	private static byte toByte(int i) 
	{
		return ByteUtils.intToByte(i);
	}
}
