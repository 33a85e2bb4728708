package com.assaabloy.lct.device.communication.service.impl.wiport;

import com.assaabloy.lct.common.util.LCTUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for setup records. Each named section is a fixed slice of one hex string, and map order is
 * byte order.
 */
abstract class LantronixRecordSectionTable
{
	protected Map<String,RecordSection> Sections;
	//
	// Description: fill the binary format into the Sections structure using each section's starting index and length
	//
	protected void DisassembleConfigString( String ConfigString )
	{
		// A blank string leaves every section value as it was.
		if (LCTUtils.isNotBlank(ConfigString))
		{
			for (Map.Entry<String, RecordSection> section : Sections.entrySet())
			{
				RecordSection recordSection = section.getValue();
				recordSection.strValue = LCTUtils.getSubstring(ConfigString, recordSection.GetStartIndexInChars(), recordSection.GetLengthInChars());
			}
		}
	}
	
	//
	// Description: build a binary format if the Sections structure
	//
	protected String AssembleConfigString()
	{
		StringBuilder ConfigString = new StringBuilder();

		// iterate through the entire Sections list in order appending the string value to the composite string
		for (Map.Entry<String, RecordSection> section : Sections.entrySet()){
			// Insertion order of Sections decides field order in the output, so sections must be
			// put in byte order.
			ConfigString.append(section.getValue().strValue);
		}

		return( ConfigString.toString());
	}
	
	protected LantronixRecordSectionTable()
	{
		//Use LinkedHashMap to maintain order.
		Sections = new LinkedHashMap<String, RecordSection>();
	}
}
