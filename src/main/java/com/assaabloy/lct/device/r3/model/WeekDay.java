/*
 * Lists the seven weekdays in alphabetical rather than calendar order, so ordinal values do not
 * follow the week.
 */
package com.assaabloy.lct.device.r3.model;

import java.io.Serializable;

public enum WeekDay
        implements Serializable
{

    FRIDAY,
    MONDAY,
    SATURDAY,
    SUNDAY,
    TUESDAY,
    THURSDAY,
    WEDNESDAY;

    public String value()
    {
        return name();
    }

    public static WeekDay fromValue(String v)
    {
        return valueOf(v);
    }
}
