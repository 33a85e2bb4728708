/*
 * Four constants, each tied to an integer by its position in the list.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SystemInfo {

    SYSTEMINFO_ACTIVEITEMS,
    SYSTEMINFO_USERLIMITS,
    SYSTEMINFO_FIRMLIMITS,
    SYSTEMINFO_LAST;

    /**
     * Finds by ordinal, so 2 gives SYSTEMINFO_FIRMLIMITS. Anything outside 0 to 3 gives null.
     */
    public static SystemInfo intToEnum(int ordinal){
        SystemInfo response = null;
        for(SystemInfo x : SystemInfo.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
