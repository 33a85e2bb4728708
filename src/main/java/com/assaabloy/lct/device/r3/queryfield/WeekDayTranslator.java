package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.model.WeekDay;

import java.util.HashSet;
import java.util.Set;

/**
 * Both directions look up the WeekDay with the same name in the same type. A null argument throws
 * NullPointerException.
 */
public class WeekDayTranslator {
    /** Create a hidden constructor. */
    private WeekDayTranslator() {}

    /**
     * Converts WeekDay from internal representation to the Sargent API representation.
     * 
     * @param weekDay
     *            object in internal representation
     * @return object compatible with the Sargent API
     */
    public static WeekDay translateFromInternal(WeekDay weekDay) {
        return WeekDay.valueOf(weekDay.name());
    }

    public static Set<WeekDay> translateListFromInternal(Set<WeekDay> weekDayList) {
        // Returns a new HashSet and leaves the input set unchanged. Iteration order is not kept.
        Set<WeekDay> result = new HashSet<WeekDay>();
        for (WeekDay weekDay : weekDayList) {
            result.add(translateFromInternal(weekDay));
        }
        return result; 
    }

    /**
     * Converts WeekDay from the Sargent API representation to internal representation.
     * 
     * @param weekDay
     *            representation on the Sargent API
     * @return internal representation
     */
    public static WeekDay translateFromSargent(WeekDay weekDay) {
        return WeekDay.valueOf(weekDay.name());
    }
    
    public static Set<WeekDay> translateListFromSargent(Set<WeekDay> weekDayList) {
        // Same rules as translateListFromInternal: a new HashSet is returned and the input set
        // stays untouched.
        Set<WeekDay> result = new HashSet<WeekDay>();
        for (WeekDay weekDay : weekDayList) {
            result.add(translateFromSargent(weekDay));
        }
        return result; 
    }
}
