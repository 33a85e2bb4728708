/*
 * Builds the define-time-zone command, whose payload comes from an AddTimeZoneFieldParser behind a
 * length byte and the command ordinal. The parser is built in one of three ways: a blank entry at
 * a position, a validated TimeZone model, or a given parser. In the first two cases the eighth
 * parser argument is passed as null.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.TimeZoneMode;
import com.assaabloy.lct.device.r3.model.TimeZone;
import com.assaabloy.lct.device.r3.model.WeekDay;
import com.assaabloy.lct.device.r3.queryfield.AddTimeZoneFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Collections;
import java.util.Set;

public class CommandDefineTimeZone extends SimpleCommand
{
    /**
     * Can be read through getFieldParser. Serialization uses its current state.
     */
    private AddTimeZoneFieldParser fieldParser;

    /**
     * Blank entry: all times zero, no weekdays, exception group 0 and normal mode at the given
     * position.
     */
    public CommandDefineTimeZone(int position)
    {
        Set<WeekDay> emptyDays = Collections.emptySet();
        this.fieldParser = new AddTimeZoneFieldParser(position, 0, 0, 0, 0, emptyDays, 0, null, TimeZoneMode.TIMEZONEMODE_NORMAL);
    }

    public CommandDefineTimeZone(TimeZone timeZone)
    {
        // Must run before any getter below is unboxed, so a missing field raises
        // IllegalArgumentException instead of a NullPointerException.
        checkTimeZone(timeZone);

        // The exception group is optional. Without one, group number 0 is sent.
        int exGrpNr = (timeZone.getExceptionGroup() != null ? timeZone.getExceptionGroup().getExceptionGroupNumber().intValue() : 0);
        this.fieldParser = new AddTimeZoneFieldParser(timeZone.getPosition().intValue(), timeZone.getStartHour().intValue(),
                timeZone.getStartMinute().intValue(), timeZone.getEndHour().intValue(), timeZone.getEndMinute().intValue(),
                timeZone.getWeekDays(), exGrpNr, null, timeZone.getTimeZoneMode());
    }

    /**
     * Skips the model checks and uses the parser as given.
     */
    public CommandDefineTimeZone(AddTimeZoneFieldParser fp)
    {
        this.fieldParser=fp;
    }

    /**
     * Checks fields in a fixed order and throws on the first one that is null. The exception group
     * is not checked because it may be absent.
     */
    private void checkTimeZone(TimeZone timeZone) throws IllegalArgumentException
    {
        if (timeZone == null)
            throw new IllegalArgumentException("No timezone provided");
        if (timeZone.getTimeZoneMode() == null)
            throw new IllegalArgumentException("No timezone mode provided");
        if (timeZone.getPosition() == null)
            throw new IllegalArgumentException("No position provided");
        if (timeZone.getStartHour() == null)
            throw new IllegalArgumentException("No init hour provided");
        if (timeZone.getStartMinute() == null)
            throw new IllegalArgumentException("No init minute provided");
        if (timeZone.getEndHour() == null)
            throw new IllegalArgumentException("No end hour provided");
        if (timeZone.getEndMinute() == null)
            throw new IllegalArgumentException("No end minute provided");
        if (timeZone.getWeekDays() == null)
            throw new IllegalArgumentException("No week days provided");
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_DEFINETIMEZONE;
    }

    @Override
    public byte[] toByteArray()
    {

        byte[] data = fieldParser.toByteArray();

        byte[] result;
        // Two header bytes. Example: a nine-byte payload gives result[0] = 11.
        result = new byte[2 + data.length];

        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(data, 0, result, 2, data.length);

        return result;


    }

    @Override
    public int getLength()
    {
        // Serializes the parser again to compute the total.
        return fieldParser.toByteArray().length + 2;
    }

    public AddTimeZoneFieldParser getFieldParser()
    {
        return fieldParser;
    }

}
