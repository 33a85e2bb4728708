/*
 * Mutable pair of strings, a command value name and its value, with no checks; both stay null
 * until set.
 */
package com.assaabloy.lct.device.model;

public class InputCommandStruct {

	private String commandValueName;
	private String commandValue;

	public String getCommandValueName() {
		return commandValueName;
	}

	public void setCommandValueName(String commandValueName) {
		this.commandValueName = commandValueName;
	}

	public String getCommandValue() {
		return commandValue;
	}

	public void setCommandValue(String commandValue) {
		this.commandValue = commandValue;
	}
}
