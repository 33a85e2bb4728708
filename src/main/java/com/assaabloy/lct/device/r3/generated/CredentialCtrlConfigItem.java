/*
 * Enumerates credential controller configuration operations, with each constant's ordinal, shown
 * in the trailing comments, as its integer code.
 */
package com.assaabloy.lct.device.r3.generated;

public enum CredentialCtrlConfigItem {
    CREDENTIALCTRLCONFIGITEM_BEGINCONFIG,       //0
    CREDENTIALCTRLCONFIGITEM_ENDCONFIG,         //1
    CREDENTIALCTRLCONFIGITEM_GETFIRMWAREVERSION,//2
    CREDENTIALCTRLCONFIGITEM_GETHARDWAREVERSION,//3
    CREDENTIALCTRLCONFIGITEM_GETSERIALNUMBER,   //4
    CREDENTIALCTRLCONFIGITEM_FIRMWAREPROGRAM,   //5
    CREDENTIALCTRLCONFIGITEM_RESTART,           //6
    CREDENTIALCTRLCONFIGITEM_LAST;

    /**
     * Returns the constant whose ordinal equals the argument, so 5 gives
     * CREDENTIALCTRLCONFIGITEM_FIRMWAREPROGRAM and 7 gives the LAST sentinel; any value outside 0
     * to 7 gives null.
     */
    public static CredentialCtrlConfigItem intToEnum(int ordinal) {
        CredentialCtrlConfigItem response = null;
        for(CredentialCtrlConfigItem x : CredentialCtrlConfigItem.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
