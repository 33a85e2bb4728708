/*
 * Six constants, mapped to integers by declaration order.
 */
package com.assaabloy.lct.device.r3.generated;

public enum UnlockMode {

    UNLOCKMODE_NORMAL,
    UNLOCKMODE_UNLOCK,
    UNLOCKMODE_LOCK,
    UNLOCKMODE_EXTENDED,
    UNLOCKMODE_DURATION,
    UNLOCKMODE_LAST;

    /**
     * The loop stops at the first match, so 4 gives UNLOCKMODE_DURATION and 5 gives
     * UNLOCKMODE_LAST. Anything outside 0 to 5 gives null.
     */
    public static UnlockMode intToEnum(int ordinal){
        UnlockMode response = null;
        for(UnlockMode x : UnlockMode.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
