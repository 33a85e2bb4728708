package com.assaabloy.lct.device.r3.generated;

// enum AddUserParamType
public enum AddUserParamType {
    /**
     * Declaration position is what intToEnum matches, so inserting or reordering entries changes
     * which parameter every later number decodes to.
     */
    ADDUSERPARAMTYPE_DISPOSITION,         // Entry: None, Editable, Save as... New.
    ADDUSERPARAMTYPE_USERNO,              // Entry: Requested user number (0xFFFFFFFF for Auto assign).
    ADDUSERPARAMTYPE_ACCESSALWAYS,        // Entry: Always allow access. (No date dependence)
    ADDUSERPARAMTYPE_ACCESSMODE,          // Entry: 1 byte access mode. AccessMode enumeration.
    ADDUSERPARAMTYPE_CACHED,              // Entry: byte Cache flag [if not Cached, refuse if cache is full]
    ADDUSERPARAMTYPE_USERTYPE,            // Entry: Users type
    ADDUSERPARAMTYPE_PRIMARYFIELD,        // Entry: Primary field data
    ADDUSERPARAMTYPE_PRIMARYFIELDTYPE,    // Entry: WG(26/34), ABA, BCD Custom encodings DiModel. Not used in product.
    ADDUSERPARAMTYPE_AUXFIELD,            // Entry: Auxiliary field data
    ADDUSERPARAMTYPE_AUXFIELDTYPE,        // Entry: WG(26/34), ABA, BCD Custom encodings. Not used in product.
    ADDUSERPARAMTYPE_TIMEZONE,            // Entry: 1 byte Time Zone
    ADDUSERPARAMTYPE_EXPIREON,            // Entry: 4 byte Date - Expiration Date. Start using new method.
    ADDUSERPARAMTYPE_USECOUNT,            // Entry: 2 byte Use count. Start using new method.
    ADDUSERPARAMTYPE_EXCEPTIONGROUP,      // Entry: [EventLog Only] The exception group that was override/involved with this user
    ADDUSERPARAMTYPE_TIMEZONEEX,          // Entry: 2 byte Time Zone only for newer controller.
    ADDUSERPARAMTYPE_USERATTRIBUTES,      // Entry: 1 byte user attributes (bit 0x01-cached, bit 0x02-audit).
    ADDUSERPARAMTYPE_V2,                  // Entry: 1 byte Reserved for future use.
    ADDUSERPARAMTYPE_ACTIVATEON,          // Entry: 3 byte date & 3 byte time (start of UTC=0x0, in seconds). Start using new method.
    /**
     * This comment runs onto the next line, and DEACTIVATEON below is still position 19.
     */
    ADDUSERPARAMTYPE_TIMETOLIVE,          // Entry: 2 byte difference (in minutes) from activation date & from WG 34bit(primary) field 
                                          //        (or if WG && field was not 0xFFFF, then use auxiliary field as well). Start using new method.
    ADDUSERPARAMTYPE_DEACTIVATEON,        // Entry: 3 byte date & 3 byte time (in seconds).
    /**
     * Position 20. intToEnum returns this sentinel for 20 rather than null, so callers must reject
     * it themselves.
     */
    ADDUSERPARAMTYPE_LAST;                // Sentinel, outside of normal range.

    /**
     * For example, 1 gives USERNO and 19 gives DEACTIVATEON. Numbers of 21 and above, or below 0,
     * give null.
     */
    public static AddUserParamType intToEnum (int ordinal) {
        AddUserParamType response = null;
        for (AddUserParamType x : values()) {
            if (x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
// end-enum-AddUserParamType
