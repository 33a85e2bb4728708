/*
 * Converts the manufacturing raw voltage field between a 4-byte frame and voltages in volts.
 * parseRawVoltageData creates and loads a parser; until then, value stays null and toByteArray
 * cannot run.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.MfgField;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Parse the MFG raw voltage data field {@link MfgRawVoltageDataField}.
 */
public class MfgRawVoltageDataFieldParser implements FieldParser<MfgRawVoltageDataField> {

    private MfgRawVoltageDataField value;

    @Override
    public void loadFromByteArray(byte[] data) {
        // Bytes 2 and 3 are read unsigned, so raw values cover 0 to 255: raw 100 gives 4.15 V and
        // raw 255 gives about 10.58 V.
        int rawBatteryVoltage = ByteUtils.unsignedByteToInt(data[2]);
        int rawAuxiliaryPowerInput = ByteUtils.unsignedByteToInt(data[3]);
        //Mapping to human readable unit (V) (voltage = raw * 0.0415)
        value = new MfgRawVoltageDataField();
        value.setBatteryVoltage(rawBatteryVoltage * 0.0415);
        value.setAuxiliaryPowerInput(rawAuxiliaryPowerInput * 0.0415);
    }

    @Override
    public byte[] toByteArray() {
        // The header is the constant 4 and the ADCS field ordinal. Each voltage is divided back by
        // 0.0415 and cast to byte, which drops the fraction.
        return new byte[]{4, (byte) (MfgField.MFGFIELD_ADCS.ordinal()),
                (byte) (value.getBatteryVoltage() / 0.0415),
                (byte) (value.getAuxiliaryPowerInput() / 0.0415)
        };
    }

    @Override
    public MfgRawVoltageDataField getValue() {
        return value;
    }

    public static MfgRawVoltageDataFieldParser parseRawVoltageData(byte[] bytes) {
        MfgRawVoltageDataFieldParser mfgFieldParser = new MfgRawVoltageDataFieldParser();
        mfgFieldParser.loadFromByteArray(bytes);
        return mfgFieldParser;
    }
}
