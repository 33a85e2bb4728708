/*
 * Two baud rate choices, each carrying its numeric rate as an int, which getValue returns.
 */
package com.assaabloy.lct.model;

public enum Baudrate {

	BAUDRATE_115200(115200), BAUDRATE_9600(9600);

	private int value;

	Baudrate(final int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
