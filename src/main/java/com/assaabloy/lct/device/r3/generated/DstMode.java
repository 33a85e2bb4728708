/*
 * Enumerates the DstMode choices, repeating or one-time by DOM or DOW, keyed by ordinal.
 */
package com.assaabloy.lct.device.r3.generated;

public enum DstMode {
    DSTMODE_NONE,         //0
    DSTMODE_REPEATINGDOM, //1
    DSTMODE_REPEATINGDOW, //2
    DSTMODE_ONETIMEDOM,   //3
    DSTMODE_ONETIMEDOW,   //4
    DSTMODE_LAST;

    /**
     * 2 gives DSTMODE_REPEATINGDOW and 5 the sentinel; out-of-range values give null.
     */
    public static DstMode intToEnum(int ordinal) {
        DstMode response = null;
        for(DstMode x : DstMode.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
