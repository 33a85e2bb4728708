package com.assaabloy.lct.device.r3.generated;

// enum AlarmNameOldController
public enum AlarmNameOldController {
	/**
	 * Positions here are 0 to 6 and do not follow the alarmIDnn labels. Door Secured sits at 1
	 * although its AlarmID is 3, so this table and AlarmName are not interchangeable.
	 */
	ALARMID_NONE			("None"),				//alarmID00 is not being used
	ALARMID_SECURED           ("Door Secured"),	//alarmID03 door closes
	ALARMID_DOORFORCED        ("Door Forced"),		//alarmID04 forced door
	ALARMID_KEYOVERRIDE       ("Key Override"),	//alarmID05 user key override.
	ALARMID_INVALIDENTRY      ("Invalid Entry"),	//alarmID06 invalid entry
	ALARMID_DOORAJAR          ("Door Ajar"),		//alarmID07 door not closed in 30 seconds
	ALARMID_LOWBATTERY        ("Low Battery");		//alarmID08 alarm battery low
	


	private String alarm;
	
	AlarmNameOldController(String alar){
		alarm = alar;
	}	
	
	public String getName(){
		return alarm;
	}
	
	/**
	 * Valid only for 0 to 6. For example, 1 gives "Door Secured". Any other number leaves response
	 * null and throws NullPointerException.
	 */
	public static String getValue(int ordinal) {
        AlarmNameOldController response = null;
		for (AlarmNameOldController x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response.getName(); 
	}

}
// end-enum-AlarmNameOldController
