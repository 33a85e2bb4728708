package com.assaabloy.lct.device.r3.generated;

/**
 * Alarm definitions for tracking of past alarms and alarm LED behavior
 * @todo: Formalize bitfield representations somehow.
 *
 *
 */

// enum AlarmEnable
public enum AlarmEnable {
    /**
     * Each constant is a single distinct bit, so they can be ORed into one byte. For example,
     * SECURED | NOLOGSECURED = 0x09.
     */
    ALARMENABLE_SECURED ( 0x01),     // Log and flash the alarm LED for door secured.
    ALARMENABLE_PASSAGE ( 0x02),     // Log and flash the alarm LED after the passage timer expires.
    ALARMENABLE_RXHELD( 0x04),       // Log and flash the alarm LED after PIN is cleared.
    ALARMENABLE_NOLOGSECURED( 0x08), // Do not log door secured events.
    ALARMENABLE_NOLOGPASSAGE( 0x10), // Do not log door passage events.
    ALARMENABLE_NOLOGRXHELD( 0x20);  // Do not log RX Held open events.
    
	public static AlarmEnable intToEnum (int ordinal) {
        AlarmEnable response = null;
		for (AlarmEnable x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
	
    /**
     * value() is the bit mask. It is not the same as the declaration position, which runs 0 to 5.
     */
    AlarmEnable(int value) { this.value = value; }
    private final int value;
    public int value() { return value; }
}
// end-enum-AlarmEnable
