/*
 * Builds the alarm-log dump command for a date range as a fixed twelve-byte frame. The frame is a
 * length byte, the command ordinal, five bytes for the start date and five bytes for the end date.
 * Each date is encoded without a day of the week by its field parser.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.queryfield.DateTimeFieldNoDayofweekParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.Date;

public class CommandAlarmLogDump extends SimpleCommand
{
    private static final int COMMAND_LENGTH = 12;

    private final Date startDate;
    private final Date endDate;

    public CommandAlarmLogDump(Date startDate, Date endDate)
    {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate()
    {
        return startDate;
    }

    public Date getEndDate()
    {
        return endDate;
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_ALARMLOGDUMP;
    }

    @Override
    public byte[] toByteArray()
    {
        DateTimeFieldNoDayofweekParser startDateParser = new DateTimeFieldNoDayofweekParser(startDate);
        DateTimeFieldNoDayofweekParser endDateParser = new DateTimeFieldNoDayofweekParser(endDate);

        // Layout: [0] length 12, [1] ordinal, [2..6] start, [7..11] end.
        int index = 0;
        byte[] result = new byte[COMMAND_LENGTH];

        result[index++] = ByteUtils.intToByte(result.length);
        result[index++] = ByteUtils.intToByte(getCommand().ordinal());

        // When the parser holds no value, for example a null start date, the five bytes are left
        // as the array's default zeros. Only the first five bytes of the parser output are copied.
        if (startDateParser.getValue() != null) {
            System.arraycopy(startDateParser.toByteArray(), 0, result, index, 5);
        }
        // Advances even when the start date is skipped, so the end date always begins at offset 7.
        index = index + 5;
        if (endDateParser.getValue() != null) {
            System.arraycopy(endDateParser.toByteArray(), 0, result, index, 5);
        }

        return result;
    }

    @Override
    public int getLength()
    {
        return COMMAND_LENGTH;
    }
}
