/*
 * Enumerates engineering scheduler periods (none, hour, day, week or month), with each constant's
 * ordinal as its integer code.
 */
package com.assaabloy.lct.device.r3.generated;

public enum EngineeringSchedulerType {
    ENGINEERINGSCHEDULERTYPE_NONE,     //0
    ENGINEERINGSCHEDULERTYPE_HOUR,     //1
    ENGINEERINGSCHEDULERTYPE_DAY,      //2
    ENGINEERINGSCHEDULERTYPE_WEEK,     //3
    ENGINEERINGSCHEDULERTYPE_MONTH,    //4
    ENGINEERINGSCHEDULERTYPE_LAST;

    /**
     * Scans values() for the matching ordinal: 3 gives ENGINEERINGSCHEDULERTYPE_WEEK, 5 gives the
     * LAST sentinel, and any other value gives null.
     */
    public static EngineeringSchedulerType intToEnum(int ordinal) {
        EngineeringSchedulerType response = null;
        for(EngineeringSchedulerType x : EngineeringSchedulerType.values()) {
            if(x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
