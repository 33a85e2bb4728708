/*
 * Names the lock operating modes and derives one from a serial number by testing a single
 * character. UNKNOWN and NEW_V2_PREv1246 carry the same label, so getLabel alone cannot tell them
 * apart.
 */
package com.assaabloy.lct.model;

public enum LockOperatingMode {

    UNKNOWN("Unknown"),
    LEGACY_MODE("Legacy"),
    NEW_V2_COMPATABILITY_MODE("Compatibility"),
    NEW_V2_MODE("Enhanced"),
    NEW_V2_PREv1246("Unknown");

    private String status;

    LockOperatingMode(String status){
        this.status = status;
    }

    public String getLabel() {
        return status;
    }

    public static LockOperatingMode getLockOperatingModeCommWifi(String serialNumber){
        LockOperatingMode operatingMode = UNKNOWN;

        // Uses the character at index 2, so the serial needs at least three characters. For
        // example, "XX7…" gives NEW_V2_COMPATABILITY_MODE, "XXc…" gives NEW_V2_MODE, and "XXk…"
        // stays UNKNOWN.
        String thirdCharacter = serialNumber.substring(2, 3);

        if(thirdCharacter.matches("[0-9]"))
            operatingMode = NEW_V2_COMPATABILITY_MODE;
        else if(thirdCharacter.matches("[a-jA-J]"))
            operatingMode = NEW_V2_MODE;

        return operatingMode;
    }

    public static LockOperatingMode getLockOperatingModeLegacy(String serialNumber){
        LockOperatingMode operatingMode = UNKNOWN;

        // charAt(5) reads the sixth character, so the serial needs at least six. Any character
        // other than I, S or T gives LEGACY_MODE, so this method never returns UNKNOWN.
        char fifthCharacter = serialNumber.charAt(5);
        switch (fifthCharacter){
            case 'I':
            case 'S':
            case 'T':
                 operatingMode = NEW_V2_PREv1246;
                 break;
            default:
                operatingMode = LEGACY_MODE;
        }
        return operatingMode;
    }

    public static void main(String[] args) {
	getLockOperatingModeLegacy("IT948E9423PA08CA");
	}
}
