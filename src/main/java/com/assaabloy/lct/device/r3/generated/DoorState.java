/*
 * Enumerates door states with ordinal codes, with 0 meaning DOORSTATE_NONE.
 */
package com.assaabloy.lct.device.r3.generated;

public enum DoorState {
    DOORSTATE_NONE,        //0
    DOORSTATE_SECURED,     //1
    DOORSTATE_DOORFORCED,  //2
    DOORSTATE_KEYOVERRIDE, //3
    DOORSTATE_DOORAJAR,    //4
    DOORSTATE_LAST;

    /**
     * 4 returns DOORSTATE_DOORAJAR and 5 the sentinel; any other value returns null rather than
     * DOORSTATE_NONE.
     */
    public static DoorState intToEnum(int ordinal) {
        DoorState response = null;
        for(DoorState x : DoorState.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }

}
