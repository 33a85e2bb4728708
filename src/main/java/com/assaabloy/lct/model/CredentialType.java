/*
 * Maps each credential type to a display label and turns strings back into constants through a
 * lookup table that is built on first use. fromValue calls initialize before reading the table,
 * while labels() reads the constants directly and needs no table.
 */
package com.assaabloy.lct.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enumeration of credential types and their labels; the labels are used while displaying in
 * the GUI
 */
public enum CredentialType{

	PIN("Pin"),
	CSN("CSN"),
	PROX("Facility Code & Card Number"),
	MAGNETIC("Magnetic"),
	CSCARD("Non Formatted Card Number");

	public String getLabel() {
		return label;
	}

	private String label;

	private static Map<String, CredentialType> descriptValueMap;

	CredentialType(final String label) {
		this.label = label;
	}

	/**
	 * Builds the table once, keyed by both label and constant name, plus three extra aliases. For
	 * CSN the label and the name are the same string, so that key is just written twice.
	 */
	private static void initialize() {
		if (descriptValueMap == null) {
			descriptValueMap = new HashMap<String, CredentialType>();
			for (final CredentialType credentialType : CredentialType.values()) {
				descriptValueMap.put(credentialType.label, credentialType);
				descriptValueMap.put(credentialType.name(), credentialType);
			}
			descriptValueMap.put("Prox", PROX);
			descriptValueMap.put("Prox/iClass", PROX);
			descriptValueMap.put("CSCard", CSCARD);
		}
	}

	/**
	 * Examples: "Prox/iClass" and "PROX" both give PROX, "Pin" gives PIN, and an unknown string
	 * gives null rather than an exception.
	 */
	public static CredentialType fromValue(final String value) {
		initialize();
		return descriptValueMap.get(value);
	}

	public static List<String> labels() {
		final List<String> labels = new ArrayList<String>();
		for (final CredentialType val : CredentialType.values()) {
			labels.add(val.label);
		}
		return labels;
	}
}
