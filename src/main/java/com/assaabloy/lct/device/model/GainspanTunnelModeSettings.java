/*
 * Carries a baud rate, a program mode and two flags for tunnel mode through plain accessors with
 * no validation. All four fields are object types, so each reads null until set, and the Boolean
 * flags can hold true, false or null.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.Baudrate;

/** Settings for gainspan tunnel mode.
 */
public class GainspanTunnelModeSettings {
	private Baudrate baudrate;
	private ProgramMode programMode;
	private Boolean flowControl;
	private Boolean bypassAtCommand;
	
	public Baudrate getBaudrate() {
		return baudrate;
	}

	public void setBaudrate(Baudrate baudrate) {
		this.baudrate = baudrate;
	}

	public ProgramMode getProgramMode() {
		return programMode;
	}

	public void setProgramMode(ProgramMode programMode) {
		this.programMode = programMode;
	}

	public Boolean getFlowControl() {
		return flowControl;
	}

	public void setFlowControl(Boolean flowControl) {
		this.flowControl = flowControl;
	}

	public Boolean getBypassAtCommand() {
		return bypassAtCommand;
	}

	public void setBypassAtCommand(Boolean bypassAtCommand) {
		this.bypassAtCommand = bypassAtCommand;
	}	
	
}
