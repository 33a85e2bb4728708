/*
 * Lists thirteen constants in a fixed order and turns an integer back into the constant declared
 * at that position, so the declaration order is the mapping and reordering changes it.
 */
package com.assaabloy.lct.device.r3.generated;

public enum SystemConfigItemLimit {

    SYSTEMCONFIGITEMLIMIT_USERS,
    SYSTEMCONFIGITEMLIMIT_TIMEZONES,
    SYSTEMCONFIGITEMLIMIT_EXCEPTIONS,
    SYSTEMCONFIGITEMLIMIT_EXCEPTIONGROUPS,
    SYSTEMCONFIGITEMLIMIT_EVENTLOGENTRIES,
    SYSTEMCONFIGITEMLIMIT_DECLINEDLOGENTRIES,
    SYSTEMCONFIGITEMLIMIT_ALARMLOGENTRIES,
    SYSTEMCONFIGITEMLIMIT_NETWORKLOGENTRIES,
    SYSTEMCONFIGITEMLIMIT_COMMANDLOGENTRIES,
    SYSTEMCONFIGITEMLIMIT_RESERVED9,
    SYSTEMCONFIGITEMLIMIT_RESERVED10,
    SYSTEMCONFIGITEMLIMIT_RESERVED11,
    SYSTEMCONFIGITEMLIMIT_LAST;

    /**
     * Scans values() in declaration order. intToEnum(2) gives SYSTEMCONFIGITEMLIMIT_EXCEPTIONS and
     * intToEnum(12) gives SYSTEMCONFIGITEMLIMIT_LAST. Any negative value, or 13 and up, leaves the
     * result null.
     */
    public static SystemConfigItemLimit intToEnum(int ordinal){
        SystemConfigItemLimit response = null;
        for(SystemConfigItemLimit x : SystemConfigItemLimit.values() ){
            if(x.ordinal() == ordinal){
                response = x;
                break;
            }
        }
        return response;
    }

}
