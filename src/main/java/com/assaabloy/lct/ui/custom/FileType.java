/*
 * Lists the file kinds a firmware file chooser can be set to browse for.
 */
package com.assaabloy.lct.ui.custom;

/**
 * Kinds of firmware file that FirmwareFileChooser can browse for.
 */
public enum FileType {
	SNMP,
	APDU,
	FW,
	BIN,
	SERIAL
}
