/*
 * Builds the define-calendar command from a calendar model or its field parser. The frame is a
 * length byte, the command ordinal and the calendar number, followed by the parser's bytes. The
 * command holds both the calendar and its parser; toByteArray reads the number from the calendar
 * and the payload from the parser.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.model.Calendar;
import com.assaabloy.lct.device.r3.queryfield.CalendarFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CommandDefineCalendar extends SimpleCommand
{
    private final Calendar calendar;

    private final CalendarFieldParser fieldParser;

    public CommandDefineCalendar(Calendar calendar)
    {
        this.calendar = calendar;
        this.fieldParser = new CalendarFieldParser(calendar);
    }

    /**
     * Creates a blank calendar at the given number with setAllDays(false).
     */
    public CommandDefineCalendar(int position)
    {
        // The parser is built from the new calendar before its number and all-days flag are set
        // here.
        this(new Calendar());
        this.calendar.setCalendarNumber(Integer.valueOf(position));
        this.calendar.setAllDays(false);
    }

    /**
     * Takes the calendar from the parser, so the two refer to what the parser holds.
     */
    public CommandDefineCalendar(CalendarFieldParser fieldParser)
    {
        this.fieldParser = fieldParser;
        this.calendar = fieldParser.getValue();
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_DEFINECALENDAR;
    }

    @Override
    public byte[] toByteArray()
    {
        byte[] data = fieldParser.toByteArray();

        byte[] result;
        // Three header bytes precede the payload. Example: a payload of 12 bytes gives result[0] =
        // 15.
        result = new byte[3 + data.length];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        result[2] = ByteUtils.intToByte(calendar.getCalendarNumber());
        System.arraycopy(data, 0, result, 3, data.length);

        return result;
    }


    @Override
    public int getLength()
    {
        // Derives the length from the calendar's months byte array plus the three header bytes
        // rather than serializing the parser.
        return calendar.getMonthsAsByteArray().length + 3;
    }

    public CalendarFieldParser getFieldParser()
    {
        return fieldParser;
    }

    @Override
    public String toString()
    {
        // Leaves fieldParser out of the generated string.
        return new ReflectionToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).setExcludeFieldNames("fieldParser").toString();
    }
}
