/*
 * Converts a usage-log dump into a text report and a binary .dat copy.
 * parseAndWriteResponseCommandsIntoFile passes each data response to getUsageLogRecord for a
 * parsed record. In the same pass it reformats the raw packet with LogRecordParser for the binary
 * file, after a "V2\0" format marker. Files are written only when more than one record was built,
 * and the .dat path is derived from the text path.
 */
package com.assaabloy.lct.device.r3.logparser;

import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.device.r3.command.response.ResponseCommand;
import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeHasdata;
import com.assaabloy.lct.device.r3.command.response.UpstreamDataField;
import com.assaabloy.lct.device.r3.generated.UpstreamCommand;
import com.assaabloy.lct.device.r3.model.UsageLogRecord;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.model.RetrieveLogs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UsageLogParser 
{
	/**
	 * Only DUMPUSAGELOGV2 responses are decoded; any other response returns an empty record. Each
	 * field is read as a long in reversed byte order, and the tag picks the scaling. Voltages are
	 * divided by 100 (1234 → 12.34). Energy counts are multiplied by .0001 and divided by 10000, a
	 * 1e-8 scale. Durations become hour/minute/second/millisecond text, and unlisted tags are
	 * ignored.
	 */
	public UsageLogRecord getUsageLogRecord(ResponseCommandTypeHasdata response)
	{
		UsageLogRecord record = new UsageLogRecord();

		if (response.getUpstreamCommand() == UpstreamCommand.UPSTREAMCOMMAND_DUMPUSAGELOGV2)
		{
			for (UpstreamDataField upstreamDataField : response
					.getUpstreamDataFields())
			{
				byte[] upstreamField = upstreamDataField.getUpstreamData();
				Long value = ByteUtils.byteArrayToLongInverseOrder(upstreamField);

				switch (upstreamDataField.getUpstreamField())
				{
					case UPSTREAMFIELD_USAGELOG_RECORD:
						// The record number is re-read as an unsigned 16-bit value instead of
						// using the long decoded above.
						record.setRecordNumber(ByteUtils
								.unsignedShortToIntInverseByteOrder(upstreamField));
						break;

					case UPSTREAMFIELD_USAGELOG_EPOCHDAY:
						// The field is a whole-day count since the epoch.
						Long currentMillis = GetUniversalUtcTime(value);
						record.setDate(new Date(currentMillis));
						break;

					case UPSTREAMFIELD_USAGELOG_WATTSECONDSAPM:
						record.setWattSecLic((value.longValue() * .0001) / 10000);
						break;

					case UPSTREAMFIELD_USAGELOG_WATTSECONDSBATTERY:
						record.setWattSecBattery((value.longValue() * .0001) / 10000);
						break;

					case UPSTREAMFIELD_USAGELOG_LOWESTBATTERYVOLTAGE:
						record.setLowestBatteryVoltage(value.doubleValue() / 100);
						break;

					case UPSTREAMFIELD_USAGELOG_HIGHESTBATTERYVOLTAGE:
						record.setMaxBatteryVoltage(value.doubleValue() / 100);
						break;

					case UPSTREAMFIELD_USAGELOG_LOWESTAPMVOLTAGE:
						System.out.println(value.doubleValue());
						record.setMinvApm(value.doubleValue() / 100);
						break;

					case UPSTREAMFIELD_USAGELOG_HIGHESTAPMVOLTAGE:
						System.out.println(value.doubleValue());
						record.setMaxvApm(value.doubleValue() / 100);
						break;

					case UPSTREAMFIELD_USAGELOG_SYSTEMONTIME:
						record.setSystemOnTime(LogRecordParser
								.formatTimeMsecToStandardTimeFormat(value));
						break;

					case UPSTREAMFIELD_USAGELOG_NETWORKONTIME:
						record.setNetworkOnTime(LogRecordParser
								.formatTimeMsecToStandardTimeFormat(value));
						break;

					case UPSTREAMFIELD_USAGELOG_PROXONTIME:
						record.setProxOnTime(LogRecordParser
								.formatTimeMsecToStandardTimeFormat(value));
						break;

					case UPSTREAMFIELD_USAGELOG_MOTORONTIME:
						record.setMotorOnTime(LogRecordParser
								.formatTimeMsecToStandardTimeFormat(value));
						break;

					case UPSTREAMFIELD_USAGELOG_USBPLUGGEDTIME:
						record.setUsbPluggedOnTime(LogRecordParser
								.formatTimeMsecToStandardTimeFormat(value));
						break;
				}
			}
		}

		return record;
	}

	/**
	 * Multiplies the day count by 86,400,000 ms per day; for example, day 19000 →
	 * 1,641,600,000,000. It then subtracts the default zone's raw offset, and adds the DST savings
	 * when the shifted instant falls in daylight time. A day count later than now is replaced by 0
	 * before the shift.
	 */
	private Long GetUniversalUtcTime(Long value)
	{
		long currMiliSecond = value * 86400000;
		Calendar calendar = Calendar.getInstance();
		long rawOffSet = calendar.getTimeZone().getRawOffset();
		Date date = new Date(currMiliSecond);
		Date currentDate = new Date();
		
		// compareTo returns -1 when the current moment is before the decoded date, i.e. when the
		// day lies in the future.
		if ( currentDate.compareTo(date) == -1 )
		{
			currMiliSecond = 0;
		}

		currMiliSecond -= rawOffSet;
		
		if (calendar.getTimeZone().inDaylightTime(new Date(currMiliSecond)))
		{
			currMiliSecond += calendar.getTimeZone().getDSTSavings();
		}
		return currMiliSecond;
	}

	public void parseAndWriteResponseCommandsIntoFile(
			List<ResponseCommand> responseCommands,
			RetrieveLogs retrieveLogsData) throws IOException
	{
		// The caller's list is modified by removing its last element before parsing, and an empty
		// list throws on that removal.
		List<UsageLogRecord> recordsAsList = new ArrayList<>();
		List<byte[]> dataInByteArrays = new ArrayList<byte[]>();
		
		// drop the trailing response
		responseCommands.remove(responseCommands.size() - 1);

		// Log Format
		dataInByteArrays.add("V2\0".getBytes());

		for (ResponseCommand responseCommand : responseCommands)
		{
			// Read responses carrying data only...
			if (responseCommand instanceof ResponseCommandTypeHasdata)
			{
				ResponseCommandTypeHasdata response = (ResponseCommandTypeHasdata) responseCommand;
				UsageLogRecord record = getUsageLogRecord(response);
				recordsAsList.add(record);
				// Each data response yields both a parsed record and a reformatted raw packet, so
				// the .dat entries after the marker line up one to one with the text records.
				dataInByteArrays.add(LogRecordParser.getBytesOfLogRecordV2Format(response.toByteArray()));
			}
		}
		
		// The .dat path replaces everything from the last dot onward; a location without a dot
		// makes lastIndexOf return -1 and substring throw.
		String textFileLocation = retrieveLogsData.getFileLocation();

		// With one record or none, neither file is created or touched.
		if( recordsAsList.size() > 1 )
		{
		// dat file
		String dataFileLocation = textFileLocation.substring(0, textFileLocation.lastIndexOf('.')).concat(".dat");

		// Building and Writing local file...
		File textFile = new File(textFileLocation);
		writeLogsToFileV2Format(LctConstants.HEADER_LOG_FORMAT_COMMANDLOGS_V2, recordsAsList, textFile );

		File dataFile = new File(dataFileLocation);
		// writeDataLogsToFile truncates before appending, so a repeated run replaces the previous
		// .dat contents.
		LogRecordParser.writeDataLogsToFile(dataInByteArrays, dataFile);
		}
	}
	

/**
 * Writes the header, then a dash line of equal length and a new line, then each usage record's V2
 * text in list order.
 */
public void writeLogsToFileV2Format(String headerLogFormat,
	    final List<UsageLogRecord> recordList, final File file) throws IOException
    {
    	FileWriter fileWriter = null;
    	fileWriter = new FileWriter(file);
    	fileWriter.write(headerLogFormat);
    	fileWriter.append(StringUtils.repeat("-", headerLogFormat.length()));
    	fileWriter.append(LctConstants.NEW_LINE);

    	for(final UsageLogRecord record : recordList)
    	{
    		fileWriter.append(record.recordAsStringV2Format());
    	}

    	fileWriter.close();

    }
}
