/*
 * Static helpers shared by the log parsers. They decode a six-byte date from a device buffer,
 * format dates and millisecond durations as text, and trim header bytes off a raw upstream packet
 * for the binary log copy. They also write either a list of byte arrays or a header-plus-records
 * text report to a file.
 */
package com.assaabloy.lct.device.r3.logparser;

import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.device.r3.model.LogRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class LogRecordParser<T>
{
    	
    public static final String DATE_TIME_STAMP_FORMAT = "yy/MM/dd HH:mm:ss";
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy/MM/dd";
    public static final String TIME_FORMAT_HH_MM_SS_MSEC = "%02dh %02dm %02ds %03dms";
    
    /**
     * Reads six consecutive bytes from index as year, month, day, hour, minute and second, so the
     * buffer needs index+6 bytes. Years below 70 map to 20xx and others to 19xx, e.g. 24 → 2024
     * and 99 → 1999. Bytes are signed, so a value above 127 arrives negative. Milliseconds are
     * never set and keep the current time's value, and the default time zone applies.
     */
    public static Date getDateFromByteArray(byte[] data, int index)
    {
	int year = data[index++];
	if (year < 70) 
	    year += 2000; 
	else
	    year += 1900; 
	
	// Calendar months are zero-based, so a device month of 1 becomes JANUARY.
	int month = data[index++] - 1; 
	int dayOfMonth = data[index++];
	int hour = data[index++];
	int minute = data[index++];
	int second = data[index++];
	
	Calendar calendar = new GregorianCalendar();
	
	calendar.setFirstDayOfWeek(Calendar.SUNDAY);
	calendar.set(Calendar.YEAR, year);
	calendar.set(Calendar.MONTH, month);
	calendar.set(Calendar.DATE, dayOfMonth);
	calendar.set(Calendar.HOUR_OF_DAY, hour);
	calendar.set(Calendar.MINUTE, minute);
	calendar.set(Calendar.SECOND, second);
	
	return calendar.getTime();
    }
    
    public static String formattedDateTimeForLogFile(Date date,
	    String dateFormat)
    {
    	// A new SimpleDateFormat is built on each call because the class keeps mutable parsing
    	// state.
    	final SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
    	return sdf.format(date);
    }
    
    public static String formattedDateForLogFile(Date date)
    {
    	return formattedDateTimeForLogFile(date, DATE_TIME_STAMP_FORMAT);
    }
    
    /**
     * Splits a millisecond count by subtracting each larger unit already taken. For example,
     * 3723004 ms gives 1 h, then 62-60 = 2 m, then 3723-3600-120 = 3 s, then 4 ms, which formats
     * as "01h 02m 03s 004ms". Hours do not wrap at 24, and a null value fails when it is unboxed.
     */
    public static String formatTimeMsecToStandardTimeFormat(Long value)
    {
    	long hours = TimeUnit.MILLISECONDS.toHours(value);
	    long mm = TimeUnit.MILLISECONDS.toMinutes(value) -  
	                TimeUnit.HOURS.toMinutes(hours);
	    long sec = TimeUnit.MILLISECONDS.toSeconds(value) - 
	                TimeUnit.HOURS.toSeconds(hours) - 
	                TimeUnit.MINUTES.toSeconds(mm);
	    long milli = value - TimeUnit.HOURS.toMillis(hours)
	            - TimeUnit.MINUTES.toMillis(mm)
	            - TimeUnit.SECONDS.toMillis(sec);
	    
	    return String.format(TIME_FORMAT_HH_MM_SS_MSEC, hours, mm, sec,
	    	    milli);
    }
    
 
    
    /**
     * Drops the first 8 bytes and returns the rest; input shorter than 8 bytes gives a negative
     * array size and throws.
     */
    public static byte[] getBytesOfLogRecordCompatibility(
    	    final byte[] upstreamData)
    {
    	final byte[] byteDataToCopy = new byte[upstreamData.length - 8];
    	final Integer length = upstreamData.length - 8;
    	System.arraycopy(upstreamData, 8, byteDataToCopy, 0, length);
    	return byteDataToCopy;   
    }
    
    /**
     * Replaces the first 4 bytes with a single length byte: slot 0 holds the remaining count
     * (length-4) cast to a byte, and the payload follows. For example, a 20-byte packet yields 17
     * bytes starting with 16. Counts above 127 wrap negative.
     */
    public static byte[] getBytesOfLogRecordV2Format(
    	    final byte[] upstreamData)
    {
    	final byte[] byteDataToCopy = new byte[upstreamData.length - 3];
    	final Integer length = upstreamData.length - 4;
    	byteDataToCopy[0] = length.byteValue();
    	System.arraycopy(upstreamData, 4, byteDataToCopy, 1, length);
    	return byteDataToCopy;   
    }    
    
    public static void writeDataLogsToFile(
    	final List<byte[]> dataInByteArrays, final File file) throws IOException
    {
        // Writing an empty array first creates or truncates the file, so the appends below start
        // from empty instead of extending an old file.
        FileUtils.writeByteArrayToFile(file, "".getBytes());

        for (final byte[] byteData : dataInByteArrays)
        {
            FileUtils.writeByteArrayToFile(file, byteData, true);
        }
    }
    
    /**
     * Writes the header, then a dash line of the same length and a new line, then each record's V2
     * text as returned. Any line breaks between records come from the records themselves.
     */
    public static <T extends LogRecord> void writeLogsToFileV2Format(String headerLogFormat,
	    final List<T> recordList, final File file) throws IOException
    {
    	final FileWriter fileWriter = new FileWriter(file);
    	fileWriter.write(headerLogFormat);
    	fileWriter.append(StringUtils.repeat("-", headerLogFormat.length()));
    	fileWriter.append(LctConstants.NEW_LINE);

    	for(final T record : recordList)
    	{
    		fileWriter.append(record.recordAsStringV2Format());
    	}

    	fileWriter.close();

    }  
    
}
