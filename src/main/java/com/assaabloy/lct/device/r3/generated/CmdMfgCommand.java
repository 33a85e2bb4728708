package com.assaabloy.lct.device.r3.generated;

// enum CmdMfgCommand
	// This command structure is used to perform manufacturing-specific functions.
//
// Note: Any command with 0x8000 set in their value will be determined
//       to be a new cypher and 0x8000 will get stripped off to determine
//       this value.
//
public enum CmdMfgCommand {
	/**
	 * Position here is the command number. Only the first entry carries its code, so count from
	 * 0x00 when matching a code to an entry.
	 */
	CMDMFG_SETSERIALNUMBER,					//cmdSETSERIALNUMBER 0x00
	CMDMFG_SETCRYPTKEY,
	CMDMFG_DUMPNVRAM,
	CMDMFG_TERMINAL,						// unused
	CMDMFG_REMOTEUNLOCK,
	CMDMFG_AUXCTLRVERSION,
	CMDMFG_IOPINS,							// Read the status of the I/Os
	CMDMFG_ADCS,							// Prints the various ADC readings in raw format
	CMDMFG_HARDWAREID,						// Prints the board & harvester hardware id
	CMDMFG_CHECKPOINTLOGDUMP,				// Dumps the checkpoint log
	CMDMFG_CHECKPOINTLOGCLEAR,				// Clear the checkpoint log
	CMDMFG_READREGISTERS,
	CMDMFG_FORCEOPTIONS,					// Manufacturing test-bit use only
	CMDMFG_COMMUSER,						// Write a Community # and Version Percent
	CMDMFG_DUMPKEYPAD,						// Dump recent keypad entries
	CMDMFG_BATTERYCHECK,					// Execute battery check
	CMDMFG_RAMREFRESH,						// Use to eliminate NVRAM backup, force sum checks
	CMDMFG_TASKFLAGS,						// Use to read task flags
	CMDMFG_TIMERCHAIN,						// Use to dump timer chain
	CMDMFG_PEEKPOKE,						// Use to peek or poke memory
	CMDMFG_LOCKSTATE,						// Lock state (secure, lock down, emergency open, etc.)
	CMDMFG_CAPABILITIES,					// Prints the capability struct
	CMDMFG_DUMPM41T81,						// Dump 64 bytes of M41T81
	CMDMFG_DEBUGLOGDUMP,					// Dumps the Debug log
	CMDMFG_DEBUGLOGCLEAR,					// Clear the Debug log
	CMDMFG_TESTWDT,							// Tests the watchdog (causes system crash)
	CMDMFG_QUERYCKSUM,						// Enumerates the checksum of each section of NVRAM. Reports error(s).
	CMDMFG_VALIDATECHECKSUMS,				// Compares current sums with snapshots, reports error if different.
	CMDMFG_REBUILDLRUCACHE,					// Rebuild the LRU cache
	CMDMFG_TZUPDATE,						// Update the TZ (this is done automatically at midnight)
	CMDMFG_TESTPRESERVE,					// Simulate a reset to test the preserved data structure
	CMDMFG_MORTISESTATELOGDUMP,				// Output Mortise State Log
	CMDMFG_MORTISESTATELOGCLEAR,			// Clears Mortise State Log
	CMDMFG_MORTISEPINS,						// Output the status of the Mortise Pins
	CMDMFG_HALTANDCATCHFIRE,				// Hang the unit, 'Catch Fire' mode
	/**
	 * Position 35. Anything added before it renumbers every later command.
	 */
	CMDMFG_LAST;							// Needs to be last
	
	/**
	 * Compares the raw number against positions 0 to 35 and does not strip 0x8000. A caller must
	 * mask it off first: 0x8002 itself gives null, while 0x0002 gives CMDMFG_DUMPNVRAM.
	 */
	public static CmdMfgCommand intToEnum (int ordinal) {
        CmdMfgCommand response = null;
		for (CmdMfgCommand x : values()) {
			if (x.ordinal() == ordinal) {
				response = x;
				break;
			}
		}
		return response;
	}
}
// end-enum-CmdMfgCommand
