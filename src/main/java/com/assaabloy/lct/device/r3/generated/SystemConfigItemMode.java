/*
 * Four constants, each tied to an integer by its zero-based place in the declaration.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SystemConfigItemMode {

    SYSTEMCONFIGITEMMODE_COMPATIBILITY,
    SYSTEMCONFIGITEMMODE_V2,
    SYSTEMCONFIGITEMMODE_TOGGLE,
    SYSTEMCONFIGITEMMODE_LAST;

    /**
     * Returns the constant at that ordinal, so 1 gives SYSTEMCONFIGITEMMODE_V2. Values outside 0
     * to 3 return null.
     */
    public static SystemConfigItemMode intToEnum(int ordinal){
        SystemConfigItemMode response = null;
        for(SystemConfigItemMode x : SystemConfigItemMode.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
