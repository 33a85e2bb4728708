/*
 * Enumerates record dispositions, with ordinals 0 to 4 as their integer codes.
 */
package com.assaabloy.lct.device.r3.generated;

public enum Disposition {
    DISPOSITION_ADD,         //0
    DISPOSITION_REPLACE,     //1
    DISPOSITION_UPDATE,      //2
    DISPOSITION_DELETE,      //3
    DISPOSITION_RETRIEVE,    //4
    DISPOSITION_LAST;

    /**
     * For example, 3 gives DISPOSITION_DELETE and 5 gives the LAST sentinel; anything outside 0 to
     * 5 yields null.
     */
    public static Disposition intToEnum(int ordinal) {
        Disposition response = null;
        for(Disposition x : Disposition.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
