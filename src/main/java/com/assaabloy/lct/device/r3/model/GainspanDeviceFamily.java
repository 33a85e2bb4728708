package com.assaabloy.lct.device.r3.model;

/**
 * Enumeration of Gainspan device families.
 *
 */
public enum GainspanDeviceFamily {
	/**
	 * UNKNOWN stays in place until a firmware version prefix identifies the family.
	 */
	UNKNOWN, G1500, G2011
}
