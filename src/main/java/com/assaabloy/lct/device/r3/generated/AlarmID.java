package com.assaabloy.lct.device.r3.generated;

/**
 * Alarm definitions for the alarm log
 *
 *
 */

// enum AlarmID
public enum AlarmID {
    /**
     * Declaration order here must stay in step with AlarmName, which uses the same positions to
     * look up display text.
     */
    ALARMID_NONE,             //alarmID is not being used
    ALARMID_VALIDIN,          //a valid ID is entered
    ALARMID_DENIEDACCESS,     //Access denied
    ALARMID_SECURED,          //alarm struck has secured on its first use
    ALARMID_DOORFORCED,       //forced door
    ALARMID_KEYOVERRIDE,      //user key override.
    ALARMID_INVALIDENTRY,     //invalid entry
    ALARMID_DOORAJAR,         //Door left open too long (passage timer expired)
    ALARMID_LOWBATTERY,       //Alarm battery low
    ALARMID_RXHELD,           //RX low
    ALARMID_SETTIME,          //Real Time Clock Failure
    ALARMID_TAMPERALARM,      //lock faceplate removed
    ALARMID_TAMPERRESTORE,    //lock faceplate reinstalled
    ALARMID_DOOROPEN,         //Door opens
    ALARMID_DOORCLOSE,        //Door closes
    ALARMID_DOOREXIT,         //keypad exit button pressed.
    ALARMID_HARDWAREFAILURE,  //type 5 no comm with controller/reader
    ALARMID_HARVEST,          //type 5 harvester failure (low input power)
    /**
     * Position 18. Anything added before it shifts its number.
     */
    ALARMID_LAST;             //Sentinel, outside of normal range.

	/**
	 * Returns null for numbers outside 0 to 18. For 18 it returns the sentinel rather than null.
	 */
	public static AlarmID intToEnum (int ordinal) {
        AlarmID response = null;
		for (AlarmID x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
}
// end-enum-AlarmID
