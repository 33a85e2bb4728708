/*
 * Enum of the five value layouts of a config record; intToEnum maps a wire type code back to its
 * constant by a linear scan over values().
 */
package com.assaabloy.lct.device.r3.model;

/**
 * Value type of a lock config item. The ordinal is the type code of a config record on the wire
 * ([length, item, type, value...]), so the constants must not be reordered.
 * <p>
 * The order is not documented anywhere in the code. It is taken from the two switches over this
 * type (ConfigItemFieldParser and CommandFactory), which list the cases in this same order.
 */
public enum ConfigType {

	/** One byte, zero is false. */
	BOOL,
	/** Text ended by a zero byte, or raw bytes shown as hex. */
	STRING,
	/** One byte. */
	U8,
	/** Two bytes, low byte first. */
	U16,
	/** Four bytes, low byte first. */
	U32;

	/**
	 * Returns the constant with that ordinal, or null when there is none (negative values
	 * included).
	 */
	public static ConfigType intToEnum(int ordinal) {
		// Starts as null, so an unknown code such as 5 or -1 falls through the loop and returns
		// null, which callers must check for.
		ConfigType response = null;
		for (ConfigType x : ConfigType.values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}

}
