/*
 * Enumerates the two user-deletion choices, all or cached, keyed by ordinal.
 */
package com.assaabloy.lct.device.r3.generated;

public enum DeleteUsers {
    DELETEUSERS_ALL,   //0
    DELETEUSERS_CACHED,//1
    DELETEUSERS_LAST;

    /**
     * 1 maps to DELETEUSERS_CACHED; values outside 0 to 2 give null.
     */
    public static DeleteUsers intToEnum(int ordinal) {
        DeleteUsers response = null;
        for(DeleteUsers x : DeleteUsers.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
