/*
 * Lists the known module kinds, each with a display label, and converts between constants, labels
 * and application version strings. Lookups by label or by version fall back to UNKNOWN, and
 * getDisplayValue returns null only for a null argument.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.common.util.LCTUtils;

import java.util.ArrayList;
import java.util.List;

public enum GainspanModule {

	GS_1500("Gainspan 1500"),
	GS_2011("Gainspan 2011"),
	UNKNOWN("Unknown");

	private String displayVal;

	/**
	 * @return the displayVal
	 */
	public String getDisplayVal() {
		return displayVal;
	}

	/**
	 * @param displayVal
	 *            the displayVal to set
	 */
	public void setDisplayVal(String displayVal) {
		// Enum constants are shared, so changing a label here affects every user and the
		// label-based lookups below.
		this.displayVal = displayVal;
	}

	GainspanModule(String displayVal) {
		this.displayVal = displayVal;
	}

	public static String getDisplayValue(final GainspanModule family) {
		String displayValue = null;

		if (null != family) {
			for (GainspanModule gsf : GainspanModule.values()) {
				// Matches by label, so for a non-null constant it returns that constant's own
				// label.
				if (gsf.getDisplayVal().equals(family.getDisplayVal())) {
					displayValue = gsf.getDisplayVal();

					break;
				}
			}
		}

		return displayValue;
	}

	public static GainspanModule getGSModuleyByDisplayValue(final String family) {
		GainspanModule gsModule = UNKNOWN;

		if (null != family && !family.isEmpty()) {
			for (GainspanModule gsf : GainspanModule.values()) {
				if (gsf.getDisplayVal().equals(family)) {
					gsModule = gsf;

					break;
				}
			}
		}

		return gsModule;
	}

	public static List<String> getListOfGSFamilies() {
		List<String> list = new ArrayList<String>();

		for (GainspanModule gsf : GainspanModule.values()) {
			if (!gsf.equals(GainspanModule.UNKNOWN)) {
				list.add(gsf.getDisplayVal());
			}
		}

		return list;
	}

	public static GainspanModule getGainspanModuleByAppVersion(String appVersion) {
		GainspanModule detectedGSModule = UNKNOWN;

		if (LCTUtils.isNotBlank(appVersion)){
			// Only the first character decides: "3.2" gives GS_1500, "5.0" gives GS_2011, and
			// anything else gives UNKNOWN.
			if (appVersion.startsWith("3")) {
				detectedGSModule = GS_1500;
			} else if (appVersion.startsWith("5")) {
				detectedGSModule = GS_2011;
			}
		}
		
		return detectedGSModule;
	}
}
