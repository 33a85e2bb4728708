/*
 * Three constants, each standing for the integer of its position in the list.
 */
package com.assaabloy.lct.device.r3.generated;

public enum UsageLogFormat {

    USAGELOGFORMAT_COMPATIBILITY,
    USAGELOGFORMAT_V2,
    USAGELOGFORMAT_LAST;

    /**
     * An input of 1 yields USAGELOGFORMAT_V2. Any value outside 0 to 2 returns null rather than
     * throwing.
     */
    public static UsageLogFormat intToEnum(int ordinal){
        UsageLogFormat response = null;
        for(UsageLogFormat x : UsageLogFormat.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
