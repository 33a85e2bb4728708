/*
 * Eight constants with no closing LAST entry. The integer for each is its place in the list,
 * counting from zero.
 */
package com.assaabloy.lct.device.r3.generated;

public enum TerminalKeysDPAC {

    TERMINALKEY_DPAC_EXIT,
    TERMINALKEY_DPAC_POWEROFF,
    TERMINALKEY_DPAC_POWERON,
    TERMINALKEY_DPAC_DISABLE,
    TERMINALKEY_DPAC_ENABLE,
    TERMINALKEY_DPAC_9600BAUD,
    TERMINALKEY_DPAC_115200BAUD,
    TERMINALKEY_DPAC_TRANSPARENT;

    /**
     * Searches values() in order, so 6 yields TERMINALKEY_DPAC_115200BAUD. Eight or any negative
     * number finds no match and returns null.
     */
    public static TerminalKeysDPAC intToEnum(int ordinal){
        TerminalKeysDPAC response = null;
        for(TerminalKeysDPAC x : TerminalKeysDPAC.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
