/*
 * Lists lock body types, each with a one-letter code and a display label, and finds them by either
 * one. getLockBodyFromLabelOrCode builds a shared map on its first call that holds every value
 * under both its label and its code. labels gives the display strings in declaration order for the
 * UI.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum representing the lock body for {@link ConnectedLock}. The {@link #code} is as indicated in the
 * scirex , whereas the {@link #label} represents the human understandable string representation that is displayed
 * in config UI.
 *
 */
public enum LockBody {

	 SARGENT_82276_MORTISE_CYLINDER_DB("A", "8200, FM/BL 7300, or MP/FE/BL 6600- w/ cylinder & DB"),
	 SARGENT_82277_MORTISE_DB("B", "8200, FM/BL 7300, or MP/FE/BL 6600- w/ DB only"),
	 SARGENT_82278_MORTISE_CYLINDER("C", "8200- w/ cylinder only"),
	 SARGENT_82279_MORTISE("D", "8200- w/o cylinder & DB"),
	 SARGENT_10G77_BORED_CYLINDER("E", "10 Line- w/ cylinder"),
	 SARGENT_8877_EXIT_RIM_CYLINDER("F", "8800- Rim Exit w/ cylinder"),
	 SARGENT_8878_EXIT_RIM("G", "8800- Rim Exit w/o cylinder"),
	 SARGENT_8877_EXIT_MORTISE_CYLINDER("H", "8900- Mortise Exit w/ cylinder"),
	 SARGENT_8878_EXIT_MORTISE("I", "8900- Mortise Exit w/o cylinder"),
	 CORBINRUSSWIN_ML20736_ML20836_MORTISE_CYLINDER_DB("J", "ML20200/20700/20800- w/ cylinder & DB"),
	 CORBINRUSSWIN_ML20735_ML20835_MORTISE_DB("K", "ML20200/20700/20800- w/ DB only"),
	 CORBINRUSSWIN_ML20734_ML20834_MORTISE_CYLINDER("L", "ML20200/20700/20800- w/ cylinder only"),
	 CORBINRUSSWIN_ML20733_ML20833_MORTISE("M", "ML20200/20700/20800- w/o cylinder & DB"),
	 CORBINRUSSWIN_CL33734_CL33834_BORED_CYLINDER("N", "CL3300- w/ cylinder"),
	 CORBINRUSSWIN_9734_9834_EXIT_RIM_CYLINDER("O", "ED5200- Rim Exit w/ cylinder"),
	 CORBINRUSSWIN_9733_9833_EXIT_RIM("P", "ED5200- Rim Exit w/o cylinder"),
	 CORBINRUSSWIN_9M734_9M834_EXIT_MORTISE_CYLINDER("Q", "ED5600- Mortise Exit w/ cylinder"),
	 CORBINRUSSWIN_9M733_9M833_EXIT_MORTISE("R", "ED5600- Mortise Exit w/o cylinder"),
	 SARGENT_79XX_MORTISE_INCEPTA("S", "7900- Mortise"),
		CORBINRUSSWIN_ML_XXXX_MORTISE_FOR_COMM_WIFI("T", "ML20100- Mortise"),

		REPLACEMENT_CONTROLLER("X", "Replacement Controller"),

		REPLACEMENT_AWE_CONTROLLER_OBSOLETE("Z", "Replacement AWE Controller (Obsolete)");


	private final String code;
	private final String label;
	/**
	 * Built by initLockBodiesMap on the first lookup and null until then.
	 */
	private static Map<String, LockBody> lockBodies;

	private LockBody(String code, String label) {
		this.code = code;
		this.label = label;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Get the {@link LockBody} value matching the label or code.
	 */
	public static LockBody getLockBodyFromLabelOrCode(final String label) {
		if (lockBodies == null) {
			initLockBodiesMap();
		}
		// An unknown code or label returns null. Lookup is exact, so "a" does not find the "A"
		// entry.
		return lockBodies.get(label);
	}

	private static void initLockBodiesMap() {
		LockBody[] lockBodyArr = LockBody.values();
		lockBodies = new HashMap<String, LockBody>();
		for (LockBody lockBody : lockBodyArr) {
			// Codes are single letters and every label is longer, so the two puts for different
			// values never collide.
			lockBodies.put(lockBody.label, lockBody);
			lockBodies.put(lockBody.code, lockBody);
		}
	}

	public static List<String> labels() {
		List<String> labelList = new ArrayList<>();
		// values() follows declaration order, so the list runs from the Sargent entries down to
		// the replacement controllers.
		for (LockBody val : LockBody.values()) {
			labelList.add(val.label);
		}
		return labelList;
	}
}
