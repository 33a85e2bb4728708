/*
 * Lists the supported proximity card formats, each with a display label and, for some, an older
 * short label, and maps incoming text back to a constant or label. Every lookup scans values() in
 * declaration order, returns the first match, and returns null when nothing matches.
 */
package com.assaabloy.lct.device.model;

import java.util.ArrayList;
import java.util.List;

public enum ProxCardFormat {
	BIT_26("26 bit (H10301)", "26 bit"), 
	BIT_33("33 bit (S908562A)", "33 bit"), 
	BIT_33_D10202("33 bit (D10202)"), 
	BIT_33_DSX_D10202_FC_17("33 Bit DSX-HID (D10202) F/C 17"), 
	BIT_34("34 bit (H10306)", "34 bit"), 
	BIT_37("37 bit (H10302)", "37 bit"), 
	BIT_37_H10304("37 bit (H10304)", "37 bit"), 
	CORPORATE_1000_BIT_35("Corporate 1000-35 bit", "Corporate 1000"), 
	CORPORATE_1000_BIT_48("Corporate 1000-48 bit"), 
	U_1000_BIT_56("56 bit (U-1000)");

	private String displayVal;
	private String oldValue;

	public String getDisplayVal() {
		return displayVal;
	}

	/**
	 * The setters change the shared enum constant itself, so a replaced label is seen by every
	 * caller and by all later lookups.
	 */
	public void setDisplayVal(String displayVal) {
		this.displayVal = displayVal;
	}
	
	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	private ProxCardFormat(String displayVal, String val) {
		this.displayVal = displayVal;
		this.oldValue = val;
	}

	/**
	 * Formats built with one argument get a null old label, which is why each lookup null-checks
	 * the old label before comparing.
	 */
	private ProxCardFormat(String displayVal) {
		this(displayVal, null);
	}

	public static ProxCardFormat getProxCardFormatEnumFromLabel(String label) {
		for (ProxCardFormat e : ProxCardFormat.values()) {
			// A label matches on the constant name, the display label or the old label. Because
			// BIT_37 and BIT_37_H10304 share the old label "37 bit", that input always resolves to
			// BIT_37, the earlier constant. Null input matches nothing and yields null.
			if (e.name().equals(label) || e.getDisplayVal().equals(label) || (null != e.getOldValue() && e.getOldValue().equals(label))) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Uses the same matching but returns the display label, so "26 bit" or "BIT_26" both become
	 * "26 bit (H10301)".
	 */
	public static String getNewDisplayValueFromLabel(String label) {
		for (ProxCardFormat e : ProxCardFormat.values()) {
			if (e.name().equals(label) || e.getDisplayVal().equals(label) || (null != e.getOldValue() && e.getOldValue().equals(label))) {
				return e.getDisplayVal();
			}
		}
		return null;
	}

	/**
	 * Matches on the old label only, so formats without one are never returned.
	 */
	public static ProxCardFormat getProxCardFormatEnumFromOldValue(String value) {
		for (ProxCardFormat e : ProxCardFormat.values()) {
			if (null != e.getOldValue() && e.getOldValue().equals(value)) {
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a fresh list with one display label per constant, in declaration order.
	 */
	public static List<String> getProxCardFormatDisplayList(){
		List<String> list = new ArrayList<String>();
		for (ProxCardFormat e : ProxCardFormat.values()) {
			list.add(e.getDisplayVal());
		}
		return list;
	}
}
