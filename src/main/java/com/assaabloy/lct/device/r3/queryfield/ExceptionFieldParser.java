/*
 * Serialises an exception period, identified by its number, into a 9-byte field. It is write-only,
 * since loadFromByteArray throws UnsupportedOperationException. It is built either from a full
 * Exception or from a number alone, and getValue returns that object. Here Exception is the
 * imported model type, not java.lang.Exception.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.model.Exception;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Parse Exception configurations {@link com.assaabloy.lct.device.r3.model.Exception}.
 */
public class ExceptionFieldParser implements FieldParser<Exception> {

    private Exception exception;

    public ExceptionFieldParser(Exception exception) {
        this.exception = exception;
    }

    public ExceptionFieldParser(Integer exceptionNumber) {
        exception = new Exception(exceptionNumber);
    }

    @Override
    public void loadFromByteArray(byte[] data) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] toByteArray() {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY); // starts on sunday
        // One calendar is reused: the start fields are read before setTime switches it to the end
        // date, so this order must stay.
        calendar.setTime(exception.getStartDate());

        byte exceptionNumber = ByteUtils.intToByte(exception.getExceptionNumber());

        // No year is written; start and end carry only month, day, hour and minute. Example:
        // number 2, from 24 Dec 18:00 to 26 Dec 06:30, gives 2, 12, 24, 18, 0, 12, 26, 6, 30.
        byte startMonth = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        byte startDay = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        byte startHour = ByteUtils.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte startMinute = ByteUtils.intToByte(calendar.get(Calendar.MINUTE));

        calendar.setTime(exception.getEndDate());
        byte endMonth = ByteUtils.intToByte(calendar.get(Calendar.MONTH) + 1);
        byte endDay = ByteUtils.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        byte endHour = ByteUtils.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte endMinute = ByteUtils.intToByte(calendar.get(Calendar.MINUTE));

        return new byte[]{exceptionNumber, startMonth, startDay, startHour, startMinute,
                endMonth, endDay, endHour, endMinute};
    }

    @Override
    public Exception getValue() {
        return exception;
    }

    @Override
    public String toString() {
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).toString();
    }
}
