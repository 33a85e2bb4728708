/*
 * Eight constants in the same order as TerminalKeysDPAC, so a given integer picks the key at the
 * same place in either enum.
 */
package com.assaabloy.lct.device.r3.generated;

public enum TerminalKeysSE32 {

    TERMINALKEY_SE32_EXIT,
    TERMINALKEY_SE32_POWEROFF,
    TERMINALKEY_SE32_POWERON,
    TERMINALKEY_SE32_DISABLE,
    TERMINALKEY_SE32_ENABLE,
    TERMINALKEY_SE32_9600BAUD,
    TERMINALKEY_SE32_115200BAUD,
    TERMINALKEY_SE32_TRANSPARENT;

    /**
     * An input of 5 yields TERMINALKEY_SE32_9600BAUD. Eight and above, or negatives, return null,
     * so callers must check the result.
     */
    public static TerminalKeysSE32 intToEnum(int ordinal){
        TerminalKeysSE32 response = null;
        for(TerminalKeysSE32 x : TerminalKeysSE32.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
