/*
 * Seven constants, each standing for its zero-based position, so inserting one in the middle
 * renumbers every constant after it.
 */
package com.assaabloy.lct.device.r3.generated;

public enum TimeZoneMode {

    TIMEZONEMODE_NORMAL,
    TIMEZONEMODE_EXCLUSION,
    TIMEZONEMODE_AUTOTIME,
    TIMEZONEMODE_AUTOFPT,
    TIMEZONEMODE_UAPM,
    TIMEZONEMODE_AMO,
    TIMEZONEMODE_LAST;

    /**
     * Returns the constant whose ordinal matches, so 3 yields TIMEZONEMODE_AUTOFPT. Values outside
     * 0 to 6 yield null.
     */
    public static TimeZoneMode intToEnum(int ordinal){
        TimeZoneMode response = null;
        for(TimeZoneMode x : TimeZoneMode.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
