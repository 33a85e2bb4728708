package com.assaabloy.lct.model;

/**
 * The Enum LockVersionType.
 */
public enum LockVersionType {
	
	/** The unknown. */
	// Finite Set of Possible Values -----------------------------
    UNKNOWN,

    /** The legacy. */
    LEGACY,

    /** The current. */
    CURRENT;

    /**
     * To Lock version type based on the serial number 
     * 5th Index will hold the lock type 
     *  D , E --> LEGACY
     *  I , S , T --> CURRENT.
     *
     * @param serialNumber the serial number
     * @return the lock version
     */
    public static LockVersionType getLockVersion(String serialNumber) {
        LockVersionType lockVersion = UNKNOWN;
        // Any serial number not exactly 16 characters long stays UNKNOWN. A null serial number
        // throws NullPointerException.
        if (serialNumber.length() == 16) {
            char index = serialNumber.charAt(5);
            switch (index) {
            case 'D':
            case 'E':
                lockVersion = LEGACY;
                break;
            case 'I':
            case 'S':
            case 'T':
                lockVersion = CURRENT;
                break;
            default:
            	lockVersion = UNKNOWN;
                break;
            }
        }
        return lockVersion;
    }
    
    /**
     * Returns the four characters right after the first "cx_v" as an integer, for example
     * "fw_cx_v0123" gives 123, and returns null when "cx_v" is absent.
     */
    public static Integer getLockFirmwareVersionIntegerValue(String lockFirmwareVersion){
        Integer intVersion = null;
        if (lockFirmwareVersion.indexOf("cx_v") > -1) {
            int intIdx = lockFirmwareVersion.indexOf("cx_v") + "cx_v".length();
            // Throws if fewer than four characters follow "cx_v" or if they are not digits.
            intVersion = Integer.valueOf(lockFirmwareVersion.substring(intIdx, intIdx + 4));
        } else if (lockFirmwareVersion.indexOf("3_0") > -1) {
        }
        return intVersion;
        
    }
}
