/*
 * Three user types with display labels, plus helpers that list the labels and map a label back to
 * its constant.
 */
package com.assaabloy.lct.device.model;

import java.util.ArrayList;
import java.util.List;

public enum UserTypeDropdown{
	NORMAL("Normal"),
	COMM("Comm"),
	SUPERVISOR("Supervisor");

	private String displayVal;

	public String getDisplayVal() {
		return displayVal;
	}

	public void setDisplayVal(String displayVal) {
		this.displayVal = displayVal;
	}

	private UserTypeDropdown(String displayVal) {
		this.displayVal = displayVal;
	}

	/**
	 * Matches the display label exactly and case-sensitively, so "Normal" gives NORMAL, while
	 * "NORMAL" or null gives null.
	 */
	public static UserTypeDropdown getUserTypeDropdownEnumFromLabel(String label) {
		for (UserTypeDropdown e : UserTypeDropdown.values()) {
			if (e.getDisplayVal().equals(label)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a fresh list of labels in declaration order.
	 */
	public static List<String> getUserTypeDropdownDisplayList(){
		List<String> list = new ArrayList<String>();
		for (UserTypeDropdown e : UserTypeDropdown.values()) {
			list.add(e.getDisplayVal());
		}
		return list;
	}
}
