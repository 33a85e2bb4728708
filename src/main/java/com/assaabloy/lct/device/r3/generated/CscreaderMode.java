/*
 * Enumerates reader modes, with declaration order giving each its integer code.
 */
package com.assaabloy.lct.device.r3.generated;

public enum CscreaderMode {
    CSCREADERMODE_PROX,
    CSCREADERMODE_CSN,
    CSCREADERMODE_MIFARE,
    CSCREADERMODE_DESFIRE,
    CSCREADERMODE_LAST;

    /**
     * Looks up by ordinal: 2 gives CSCREADERMODE_MIFARE, while values outside 0 to 4 give null.
     */
    public static CscreaderMode intToEnum(int ordinal) {
        CscreaderMode response = null;
        for(CscreaderMode x : CscreaderMode.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }

}
