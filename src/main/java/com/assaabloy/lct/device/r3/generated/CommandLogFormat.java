package com.assaabloy.lct.device.r3.generated;

// enum CommandLogFormat
public enum CommandLogFormat {
    /**
     * Position 0 is 64-byte entries and position 1 is 72-byte entries. The last v2 entry may be
     * shorter, so a reader must not assume a whole stride at the end.
     */
    COMMANDLOGFORMAT_COMPATIBILITY,	// Compatibility format (64-byte entry).
    COMMANDLOGFORMAT_V2,            // Command log v2 format (72 byte entry ) (Possible to get last of any size).
    COMMANDLOGFORMAT_LAST;		    // Sentinel, needs to be last.

    /**
     * Returns null for anything but 0 to 2, and 2 is the sentinel.
     */
    public static CommandLogFormat intToEnum (int ordinal) {
        CommandLogFormat response = null;
        for (CommandLogFormat x : values()) {
            if (x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
// end-enum-CommandLogFormat
