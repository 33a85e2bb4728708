/*
 * Converts between a Date and a 7-byte field of year, month, day, day of week, hour, minute and
 * second. Reading skips the day-of-week byte and rebuilds the Date from the other six bytes.
 * Writing computes the day of week from the Date through the calendar. The parser holds one Date,
 * supplied by the constructor or loaded through parseDateTimeData. equals compares that Date, and
 * toString prints the fields by reflection.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The DateTimeFieldParser parses and generates byte array queryfields including
 * the DOW (Day Of Week) field, which is ignored when parsing.
 */
public class DateTimeFieldParser implements FieldParser<Date> {

    private Date fieldAsDate;

    public DateTimeFieldParser() {
    }


    public DateTimeFieldParser(Date fieldAsDate) {
        this.fieldAsDate = fieldAsDate;
    }

    public static DateTimeFieldParser parseDateTimeData(byte[] data) {
        DateTimeFieldParser time = new DateTimeFieldParser();
        time.loadFromByteArray(data);
        return time;
    }

    @Override
    public Date getValue() {
        return fieldAsDate;
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        int year = data[0];
        // Two-digit year window: below 70 means 2000 onwards, otherwise the 1900s.
        if (year < 70) {
            year += 2000;
        } else {
            year += 1900;
        }
        int month = data[1] - 1; //starts on 0 for January
        int dayOfMonth = data[2];
        // Index 3 holds the day of week and is skipped, so hour, minute and second come from
        // indexes 4, 5 and 6, and data needs at least 7 bytes.
        int hour = data[4];
        int minute = data[5];
        int second = data[6];

        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);

        fieldAsDate = calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateTimeFieldParser that = (DateTimeFieldParser) o;

        if (fieldAsDate != null ? !fieldAsDate.equals(that.fieldAsDate) : that.fieldAsDate != null) return false;

        return true;
    }

    @Override
    public byte[] toByteArray() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.setTime(fieldAsDate);

        byte year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        byte month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        byte day = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar numbers the days from Sunday as 1 to Saturday as 7, and setFirstDayOfWeek does
        // not change these numbers. Example: Tuesday 5 March 2024 10:00:00 gives 24, 3, 5, 3, 10,
        // 0, 0.
        byte dayOfWeek = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_WEEK));
        byte hour = ByteUtils.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = ByteUtils.intToByte(calendar.get(Calendar.MINUTE));
        byte second = ByteUtils.intToByte(calendar.get(Calendar.SECOND));

        return new byte[]{year, month, day, dayOfWeek, hour, minute, second};
    }

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
    }
}
