package com.assaabloy.lct.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Each label is display text, and fromValue matches on the label rather than the constant name, so
 * renaming a label breaks lookups of labels already held elsewhere.
 */
public enum LogTypes {
	SELECT("--Select--"),
	NVRAM_DUMP("NVRAM Image"),
	USAGE_LOGS("Usage Logs"),
	ALARM_LOGS("Alarm Logs"),
	COMMAND_LOGS("Command Logs"),
	DECLINED_LOGS("Declined Logs"),
	EVENT_LOGS("Event Logs"),
	NETWORK_LOGS("Network Logs");
	private final String value;
	
	private LogTypes(String value){
		this.value = value;
	}
	
	/**
	 * Returns label of this enumeration constant
	 * @return label
	 */
	public String value() {
		return this.value;
	}
	
    /**
     * Create an instance of this enumeration from label
     *
     * @param v as label
     * @return an instance of this enumeration
     * @throws IllegalArgumentException if argument isn't a valid label
     */
    public static LogTypes fromValue(String v) {
        for (LogTypes u : values()) {
            // The match is exact and case-sensitive. A null argument matches nothing and throws
            // IllegalArgumentException.
            if (u.value.equals(v)) {
                return u;
            }
        }
        throw new IllegalArgumentException(v);
    }
    
    /**
     * Returns labels of all members of this enum
     *
     * @return list which contains labels
     */
    public static List<String> labels() {
        // The "--Select--" placeholder comes first because the list follows declaration order.
        List<String> list = new ArrayList<String>();
        for (LogTypes u : values()) {
        	list.add(u.value);
        }
        return list;
    }
}
