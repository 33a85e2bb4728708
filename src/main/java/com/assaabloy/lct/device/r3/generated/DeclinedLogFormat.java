/*
 * Enumerates declined log formats keyed by ordinal, from 0 for compatibility to 1 for V2.
 */
package com.assaabloy.lct.device.r3.generated;

public enum DeclinedLogFormat {
    DECLINEDLOGFORMAT_COMPATIBILITY,    //0
    DECLINEDLOGFORMAT_V2,               //1
    DECLINEDLOGFORMAT_LAST;

    /**
     * Input 2 returns the LAST sentinel; negative or larger values return null.
     */
    public static DeclinedLogFormat intToEnum(int ordinal) {
        DeclinedLogFormat response = null;
        for(DeclinedLogFormat x : DeclinedLogFormat.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
