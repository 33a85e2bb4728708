package com.assaabloy.lct.device.r3.generated;

// enum AlarmName
public enum AlarmName{
    /**
     * Positions 0 to 18 line up one-to-one with AlarmID, so an AlarmID ordinal can be passed to
     * getValue to get its label.
     */
    ALARMID_NONE			("None"),				//alarmID00 is not being used
    ALARMID_VALIDIN           ("Valid"),			//alarmID01 a valid ID is entered
    ALARMID_DENIEDACCESS      ("Denied"),			//alarmID02 Access denied
    ALARMID_SECURED           ("Door Secured"),	//alarmID03 door closes
    ALARMID_DOORFORCED        ("Door Forced"),		//alarmID04 forced door
    ALARMID_KEYOVERRIDE       ("Key Override"),	//alarmID05 user key override.
    ALARMID_INVALIDENTRY      ("Invalid Entry"),	//alarmID06 invalid entry
    ALARMID_DOORAJAR          ("Door Ajar"),		//alarmID07 door not closed in 30 seconds
    ALARMID_LOWBATTERY        ("Low Battery"),		//alarmID08 alarm battery low
    ALARMID_RXHELD            ("RX Held"),			//alarmID09 RX low
    ALARMID_SETTIME           ("RTC Failure"),		//alarmID10 Real Time Clock Failure
    ALARMID_TAMPERALARM       ("Tamper Alarm"),	//alarmID11 lock faceplate removed
    ALARMID_TAMPERRESTORE     ("Tamper Restore"),	//alarmID12 lock faceplate reinstalled
    ALARMID_DOOROPEN          ("Door Opened"),		//alarmID13 Door opens
    ALARMID_DOORCLOSE         ("Door Closed"),		//alarmID14 Door closes
    ALARMID_DOOREXIT          ("RX Pressed"),		//alarmID15 keypad exit button pressed.
    ALARMID_HARDWAREFAILURE   ("Hardware Failure"),	//alarmID16 type 5 no comm with controller/reader
    ALARMID_HARVEST           ("Harvest Failure"),	//alarmID17 type 5 harvester failure (low input power)
    ALARMID_LAST              ("Last");				//sentinel for end

	private String alarm;
	
	AlarmName(String alar){
		alarm = alar;
	}	
	
	public String getName(){
		return alarm;
	}
	
	/**
	 * No null check: a number outside 0 to 18 leaves response null, and getName then throws
	 * NullPointerException. For example, 4 gives "Door Forced".
	 */
	public static String getValue(int ordinal) {
        AlarmName response = null;
		for (AlarmName x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response.getName(); 
	}

}
// end-enum-AlarmName
