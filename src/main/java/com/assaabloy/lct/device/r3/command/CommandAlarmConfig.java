/*
 * Builds the alarm-configure command. Each alarm becomes a three-byte record, and the records
 * follow a two-byte header of total length and command ordinal.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.model.Alarm;
import com.assaabloy.lct.device.r3.queryfield.AlarmConfigFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class CommandAlarmConfig extends SimpleCommand
{
    private final List<Alarm> alarms;

    /**
     * Each record is this length byte, the alarm id ordinal and the alarm mode, so the record
     * counts itself.
     */
    private static int ALARM_CONFIG_LENGTH = 3;

    public CommandAlarmConfig(List<Alarm> alarms)
    {
        this.alarms = alarms;
    }

    public CommandAlarmConfig(AlarmConfigFieldParser fieldParser)
    {
        // Wraps the single alarm held by the parser in a one-element list.
        alarms = new LinkedList<Alarm>();
        alarms.add(fieldParser.getValue());
    }

    @Override
    public CmdCommand getCommand()
    {
        return CmdCommand.CMD_ALARMCONFIGURE;
    }

    @Override
    public byte[] toByteArray()
    {
        // Example: two alarms give a six-byte payload and an eight-byte result whose first byte is
        // 8. An empty list gives just the two header bytes, with result[0] = 2.
        byte[] data = new byte[alarms.size() * ALARM_CONFIG_LENGTH];
        int i = 0;
        for (Alarm alarm : alarms) {
            data[i++] = ByteUtils.intToByte(ALARM_CONFIG_LENGTH);
            data[i++] = ByteUtils.intToByte(alarm.getAlarmId().ordinal());
            data[i++] = ByteUtils.intToByte(alarm.getAlarmMode());
        }

        byte[] result;
        result = new byte[2 + data.length];
        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(data, 0, result, 2, data.length);

        return result;
    }

    @Override
    public int getLength()
    {
        // Serializes the whole command just to measure it.
        return toByteArray().length;
    }

    public List<Alarm> getAlarms()
    {
        return alarms;
    }
}
