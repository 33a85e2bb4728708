/*
 * Checked exception that keeps a lower-level exception as its cause and records the port name. The
 * name also appears in the message, as "Error while communicating with Port - NAME.".
 */
package com.assaabloy.lct.device.communication.service.exception;

public class CommunicationException extends Exception {
	private static final long serialVersionUID = -5438784828620376329L;

	private String portName;

	public CommunicationException(String portName, Exception exception) {
		super("Error while communicating with Port - " + portName + ".", exception);
		this.portName = portName;
	}

	public String getPortName() {
		return portName;
	}
}
