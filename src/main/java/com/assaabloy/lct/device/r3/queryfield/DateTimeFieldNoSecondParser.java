/*
 * Converts between a Date and a date-time field with no day of week. Reading takes five bytes
 * (year, month, day, hour and minute) and forces seconds and milliseconds to zero. Writing still
 * emits six bytes with the seconds last, so a Date with nonzero seconds comes back with zero
 * seconds after a write and a read. The parser holds one Date, set by the constructor or by
 * loadFromByteArray, and equals compares only that Date.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The DateTimeFieldNoSecondParser parses and generates byte array queryfields without
 * the DOW (Day Of Week) field. Parsing ignores seconds.
 */
public class DateTimeFieldNoSecondParser implements FieldParser<Date> {

    private Date fieldAsDate;

    public DateTimeFieldNoSecondParser() {
    }


    public DateTimeFieldNoSecondParser(Date fieldAsDate) {
        this.fieldAsDate = fieldAsDate;
    }

    public static DateTimeFieldNoSecondParser parseDateTimeData(byte[] data) {
        DateTimeFieldNoSecondParser time = new DateTimeFieldNoSecondParser();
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
        // Two-digit years below 70 fall in 2000 onwards and the others in the 1900s: 5 gives 2005
        // and 99 gives 1999.
        if (year < 70) {
            year += 2000;
        } else {
            year += 1900;
        }
        int month = data[index++] - 1; //starts on 0 for January
        int dayOfMonth = data[index++];
        int hour = data[index++];
        // Bytes past index 4 are not read, including a seconds byte.
        int minute = data[index++];

        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        fieldAsDate = calendar.getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateTimeFieldNoSecondParser that = (DateTimeFieldNoSecondParser) o;

        if (fieldAsDate != null ? !fieldAsDate.equals(that.fieldAsDate) : that.fieldAsDate != null) return false;

        return true;
    }

    @Override
    public byte[] toByteArray() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        calendar.setTime(fieldAsDate);

        // The output is year minus 2000, one-based month, day, hour, minute and second: 1 January
        // 2030 08:30:15 gives 30, 1, 1, 8, 30, 15.
        byte year = ByteUtils.intToByte(calendar.get(Calendar.YEAR) - 2000);
        byte month = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        byte day = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        byte hour = ByteUtils.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = ByteUtils.intToByte(calendar.get(Calendar.MINUTE));
        byte second = ByteUtils.intToByte(calendar.get(Calendar.SECOND));
        return new byte[]{year, month, day, hour, minute, second};
    }
}
