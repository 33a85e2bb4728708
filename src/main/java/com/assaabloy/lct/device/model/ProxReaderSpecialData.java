/*
 * Enumerates the special-data options for a proximity reader: None, Vertex and ASCII_To_Hex.
 */
package com.assaabloy.lct.device.model;

public enum ProxReaderSpecialData {
	None, Vertex, ASCII_To_Hex;
}
