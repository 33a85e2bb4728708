/*
 * Two-value mode switch, RUN or PROGRAM, with no data or behaviour attached.
 */
package com.assaabloy.lct.device.model;

public enum ProgramMode {
	RUN,
	PROGRAM
}
