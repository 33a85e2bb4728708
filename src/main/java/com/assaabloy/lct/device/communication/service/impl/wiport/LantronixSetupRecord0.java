/*
 * Holds one device setup record as named hex-text sections in the base-class map, laid out by
 * SetupRecordSections before anything else touches the map. Constructors fill the sections by
 * slicing a flat config string, given directly or recovered from IntelBinaryFormat records. The
 * typed getters and setters each read or replace a single section. AssembleConfigString joins the
 * sections back in insertion order, and GetBinaryFormat wraps that string into Intel records
 * again, so a read, edit, write cycle keeps the same layout.
 */
package com.assaabloy.lct.device.communication.service.impl.wiport;

import java.util.Map;

public class LantronixSetupRecord0 extends LantronixRecordSectionTable implements ILantronixIntelRecordFormat
{
 //
 // Description: call base class to setup the section structure
 //
	public LantronixSetupRecord0()
	{
		// Every constructor runs this first, because slicing and all accessors look sections up by
		// key in the map it fills.
		this.SetupRecordSections();	
	}

	//
	// Description: call base class to setup the section structure and fill it with the given binary
	//
	public LantronixSetupRecord0(String ConfigString)
	{
		this.SetupRecordSections();	
		this.DisassembleConfigString( ConfigString );
	}
	
	//
	// Description: call base class to setup the section structure and fill it with the given intel format binary
	//
	public LantronixSetupRecord0(IntelBinaryFormat DeviceRecord)
	{
		this.SetupRecordSections();	
		// toString strips the Intel framing (start code, count, address, type and checksum) and
		// returns only the data bytes joined together, which are then sliced by section.
		this.DisassembleConfigString( DeviceRecord.toString() );
	}

	//
	// Description: make a deep copy
	//
	public LantronixSetupRecord0(LantronixSetupRecord0 Record)
	{
		this.SetupRecordSections();	
		for (Map.Entry<String, RecordSection> section : Sections.entrySet()){
			// Copies each section's text by key; both records ran SetupRecordSections, so they
			// share the same keys and get finds every one.
			section.getValue().strValue = Record.Sections.get(section.getKey()).strValue;
		}
	}
	
	//
	// Description: initialize the record section structure
	//
	private void SetupRecordSections()
	{
		// Insertion order is the output order, since AssembleConfigString concatenates values in
		// put order, so a new section must be put at its offset position. Starts are contiguous,
		// each equal to the previous start plus length, ending at 120.
		Sections.put("IP_ADDRESS", new RecordSection(0, 4));
		Sections.put("RESERVED", new RecordSection(4, 1));
		Sections.put("FLAGS", new RecordSection(5, 1));
		Sections.put("SUBNETBITS", new RecordSection(6, 1));
		Sections.put("TCPKEEPALIVE", new RecordSection(7, 1));
		Sections.put("TELNETPASSWORD", new RecordSection(8, 4));
		Sections.put("GATEWAY_ADDRESS", new RecordSection(12, 4));
		Sections.put("CHANNEL_1", new RecordSection(16, 48));
		Sections.put("CHANNEL_2", new RecordSection(64, 48));
		Sections.put("DHCP_NAME", new RecordSection(112, 8));
	}

	@Override
	public IntelBinaryFormat GetBinaryFormat()
	{
		// The IntelBinaryFormat constructor splits the assembled string into records of at most 32
		// bytes and adds the end-of-record line.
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

	/*************************************************Get/Set Methods*******************************************************/
	public String GetIpAddress()
	{
		return Util.IPAddressHextoDec(Sections.get("IP_ADDRESS").strValue);
	}
	public void SetIpAddress(String IPAddressString)
	{
		// An address that fails the decimal format check is not rejected; a fixed fallback address
		// is stored instead.
		if (Util.VerifyIPAddrssDecFormat(IPAddressString))
		{
			Sections.get("IP_ADDRESS").strValue = Util.IPAddressDecToHex(IPAddressString);
		}
		else
		{
			Sections.get("IP_ADDRESS").strValue = Util.IPAddressDecToHex("0.0.5.0");
		}
	}

	public byte GetFlags()
	{
		// Two hex chars are parsed and then cast, so values of 0x80 and above come back negative,
		// e.g. "C4" gives -60.
		return (byte) Integer.parseInt(Sections.get("FLAGS").strValue, 16);
	}
	public void SetFlags(byte Flags)
	{
		// For example, 0xFF stores "44" and 0x05 stores "04".
		Flags = (byte) (Flags & 0x44); // these flags are all we expose everything else needs to be unset
		Sections.get("FLAGS").strValue = LantronixSetupRecordChannelData.to2DigitHex(Flags);
	}

	public byte GetSubnetBits()
	{
		return (byte) Integer.parseInt(Sections.get("SUBNETBITS").strValue, 16);
	}
	
	public void SetSubNetBits( byte Bits )
	{
		Sections.get("SUBNETBITS").strValue = LantronixSetupRecordChannelData.to2DigitHex(Bits);
	}
	
	public byte GetTCPKeepAlive()
	{
		return (byte) Integer.parseInt(Sections.get("TCPKEEPALIVE").strValue, 16);
	}
	
	public void SetTCPKeepAlive( byte Count )
	{
		Sections.get("TCPKEEPALIVE").strValue = LantronixSetupRecordChannelData.to2DigitHex(Count);
	}
	
	public String GetTelnetPassword()
	{
		return Sections.get("TELNETPASSWORD").strValue;
	}
	
	public void SetTelnetPassword( String Password )
	{
		// Stores the first four characters as given; input shorter than four characters makes
		// substring throw StringIndexOutOfBoundsException.
		Sections.get("TELNETPASSWORD").strValue = Password.substring(0, 4);
	}
	
	public String GetGatewayIPAddress()
	{
		return Util.IPAddressHextoDec(Sections.get("GATEWAY_ADDRESS").strValue);
	}
	public void SetGatewayIPAddress(String IPAddressString)
	{
		if (Util.VerifyIPAddrssDecFormat(IPAddressString))
		{
			Sections.get("GATEWAY_ADDRESS").strValue = Util.IPAddressDecToHex(IPAddressString);
		}
		else
		{
			Sections.get("GATEWAY_ADDRESS").strValue = Util.IPAddressDecToHex("0.0.0.0");
		}
	}


	public LantronixSetupRecordChannelData GetChannelData(int ChannelNum)
	{
		// Returns null for any channel number other than 1 or 2; the result is built from the
		// immutable section string, so edits to it reach the record only through SetChannelData.
		LantronixSetupRecordChannelData Data = null;
		
		if( ChannelNum == 1 ){
			Data = new LantronixSetupRecordChannelData(Sections.get("CHANNEL_1").strValue);
		} else if( ChannelNum == 2 ){
			Data = new LantronixSetupRecordChannelData(Sections.get("CHANNEL_2").strValue);
		}
		return Data;
	}
	
	public void SetChannelData(int ChannelNum, LantronixSetupRecordChannelData ChannelData)
	{
		// Other channel numbers are ignored without error; the channel's toString is stored as the
		// section text.
		if( ChannelNum == 1 ){
			Sections.get("CHANNEL_1").strValue = ChannelData.toString();
		} else if( ChannelNum == 2 ){
			Sections.get("CHANNEL_2").strValue = ChannelData.toString();
		}
	}
	
	
	public String GetDHCPName()
	{
		return Sections.get("DHCP_NAME").strValue;
	}
	
	public void SetDHCPName( String DHCPName )
	{
		// Keeps at most the first 8 characters, e.g. "printer-01" becomes "printer-"; shorter
		// names are stored whole.
		Sections.get("DHCP_NAME").strValue = DHCPName.substring(0, (DHCPName.length()>8?8:DHCPName.length()));
	}
}
