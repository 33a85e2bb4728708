package com.assaabloy.lct.device.r3.generated;

/**
 * Access modes
 *
 *
 */

// enum AccessMode
public enum AccessMode {
    // Primary, Auxiliary and Auxiliary-Primary modes are specified in an exception group
    // and are ignored as user attributes
    ACCESSMODE_NONE, // User is denied
    ACCESSMODE_PRIMARYONLY, // Allow access with the first UII
    ACCESSMODE_PRIMARYORAUX, // Allow access with either of two UIIs
    ACCESSMODE_PRIMARYANDAUX, // Allow access with an AND of both UIIs
    ACCESSMODE_PRIMARYTHENAUX, // Allow access with the first and then the second UII
    /**
     * The reserved entries keep positions 5 and 6 taken so that GLOBAL stays at 7. Removing them
     * shifts every later decoded value.
     */
    ACCESSMODE_RESERVED1, // Unused
    ACCESSMODE_RESERVED2, // Unused
    ACCESSMODE_GLOBAL, // Use global definition for UII access Control
    ACCESSMODE_LAST; // Sentinel, outside of normal command range.

    /**
     * Matches on declaration position, so 7 gives ACCESSMODE_GLOBAL and 8 gives the sentinel.
     * Anything else, including negatives, gives null.
     */
    public static AccessMode intToEnum (int ordinal) {
        AccessMode response = null;
        for (AccessMode x : values()) {
            if (x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
// end-enum-AccessMode
