/*
 * Converts a calendar record into the Calendar model: one unsigned calendar number byte followed
 * by twelve four-byte month bitmaps. Writing is left to Calendar.getMonthsAsByteArray. getValue
 * returns the same instance that was passed in or created by the constructor, so loading changes
 * that instance in place.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.model.Calendar;
import com.assaabloy.lct.device.r3.model.Month;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.BitSet;

public class CalendarFieldParser implements FieldParser<Calendar> {

    private final Calendar calendar;

    public CalendarFieldParser(Calendar calendar) {
        this.calendar = calendar;
    }

    public CalendarFieldParser() {
        this.calendar = new Calendar();
    }

    @Override
    public void loadFromByteArray(byte[] data) {

        int calendarNumber = ByteUtils.unsignedByteToInt(data[0]);
        calendar.setCalendarNumber(calendarNumber);

        Month[] months = new Month[12];
        int position = 1;
        byte[] month = new byte[4];
        // Needs at least 49 bytes: one number byte plus twelve months of four bytes each.
        for (int monthNumber = 0; monthNumber < 12; monthNumber++) {
            System.arraycopy(data, position, month, 0, 4);
            months[monthNumber] = getMonthFromBytes(month);
            position += 4;
        }
        calendar.setMonths(months);
    }

    @Override
    public byte[] toByteArray() {
        return calendar.getMonthsAsByteArray();
    }

    @Override
    public Calendar getValue() {
        return calendar;
    }

    /**
     * Bit n%8 of byte n/8, counting from the least significant bit, sets day index n; day 9 is bit
     * 1 of the second byte.
     */
    private Month getMonthFromBytes(byte[] data) {
        Month month = new Month();
        BitSet days = new BitSet(32);
        for (int day = 0; day < 32; day++) {
            if ((data[(day / 8)] & (1 << (day % 8))) != 0) {
                days.set(day);
            }
        }
        month.setDays(days);
        return month;
    }
}
