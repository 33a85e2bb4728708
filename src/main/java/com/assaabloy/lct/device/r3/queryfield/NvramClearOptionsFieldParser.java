/*
 * Decodes a bit mask of NVRAM clear options into the array of NvramClearOptions whose bits are all
 * set in it. loadFromByteArray reads the bytes as an unsigned short and hands the number to
 * parseInteger, whose result getValue then returns. toByteArray returns an empty array, so this
 * parser only reads.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.NvramClearOptions;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class NvramClearOptionsFieldParser implements FieldParser<NvramClearOptions[]> {

    NvramClearOptions[] nvramClearOptions;

    @Override
    public void loadFromByteArray(byte[] data) {
        int intValue = ByteUtils.unsignedShortToInt(data);
        nvramClearOptions = parseInteger(intValue);
    }

    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public NvramClearOptions[] getValue() {
        return nvramClearOptions;
    }

    public static NvramClearOptions[] parseInteger(int i) {
        List<NvramClearOptions> result = new LinkedList<NvramClearOptions>();

        for (NvramClearOptions nvramClearOptions : NvramClearOptions.values()) {
            // NONE is skipped, so it never appears in the result, even for an input of 0.
            if (nvramClearOptions.value() == NvramClearOptions.NVRAMCLEAROPTIONS_NONE.value())
                continue;

            // An option counts only when every bit of its value is set. For example, input 0b0110
            // matches options 0b0010 and 0b0100 but not 0b0011, because 0b0110 & 0b0011 is 0b0010.
            if ((i & nvramClearOptions.value()) == nvramClearOptions.value())
                result.add(nvramClearOptions);
        }

        // The result follows the declaration order of values(), and an empty array comes back when
        // no option matches.
        NvramClearOptions[] nvramClearOptionsArray = new NvramClearOptions[result.size()];

        return result.toArray(nvramClearOptionsArray);
    }
}
