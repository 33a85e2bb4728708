/*
 * Reads an alarm id and mode into an Alarm, skipping the first byte and using the second and
 * third; toByteArray writes nothing back and returns an empty array.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.device.r3.model.Alarm;

public class AlarmConfigFieldParser implements FieldParser<Alarm> {

    private Alarm alarm;

    public AlarmConfigFieldParser(){

    }

    @Override
    public void loadFromByteArray(byte[] incomingData) {
        byte[] data = incomingData.clone();
        int index = 0;
        index++;
        int alarmId =    data[index];
        index++;
        int alarmMode =  data[index];

        alarm = new Alarm(AlarmID.intToEnum(alarmId), alarmMode);
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public Alarm getValue() {
        return alarm;
    }

}
