/*
 * Converts between a Date and a 6-byte field of two-digit year, month, day, hour, minute and
 * second. A parser is either built around a Date for writing, or created empty and filled by
 * loadFromByteArray, as parseDateTimeData does. getValue returns the held Date, which is null for
 * an empty parser that was never loaded. Both directions use a GregorianCalendar in the default
 * time zone, and equals compares only the held Date.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The DateTimeFieldNoDayofweekParser parses and generates byte array queryfields
 * without the DOW (Day Of Week) field, with full seconds.
 */
public class DateTimeFieldNoDayofweekParser implements FieldParser<Date> {

    private Date fieldAsDate;

    public DateTimeFieldNoDayofweekParser() {
    }


    public DateTimeFieldNoDayofweekParser(Date fieldAsDate) {
        this.fieldAsDate = fieldAsDate;
    }

    public static DateTimeFieldNoDayofweekParser parseDateTimeData(byte[] data) {
        DateTimeFieldNoDayofweekParser time = new DateTimeFieldNoDayofweekParser();
        time.loadFromByteArray(data);
        return time;
    }

    @Override
    public Date getValue() {
        return fieldAsDate;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        int index = 0;
        int year = data[index++];
        // Years below 70 map to 2000 onwards and the rest to the 1900s: 24 gives 2024 and 95 gives
        // 1995. Bytes are read as signed Java values, so each component is taken as-is within
        // 0..127.
        if (year < 70) {
            year += 2000;
        } else {
            year += 1900;
        }
        int month = data[index++] - 1; //starts on 0 for January
        int dayOfMonth = data[index++];
        int hour = data[index++];
        int minute = data[index++];
        int second = data[index];

        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Every field, including milliseconds, is overwritten, so nothing of the current time that
        // the calendar starts with carries into the result.
        calendar.set(Calendar.MILLISECOND, 0);

        fieldAsDate = calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateTimeFieldNoDayofweekParser that = (DateTimeFieldNoDayofweekParser) o;

        if (fieldAsDate != null ? !fieldAsDate.equals(that.fieldAsDate) : that.fieldAsDate != null) return false;

        return true;
    }

    @Override
    public byte[] toByteArray() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.setTime(fieldAsDate);

        // Writing subtracts 2000 from the year and adds 1 to the zero-based month: 5 March 2024
        // 14:07:09 gives 24, 3, 5, 14, 7, 9.
        byte year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        byte month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        byte day = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        byte hour = ByteUtils.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = ByteUtils.intToByte(calendar.get(Calendar.MINUTE));
        byte second = ByteUtils.intToByte(calendar.get(Calendar.SECOND));

        return new byte[]{year, month, day, hour, minute, second};
    }
}
