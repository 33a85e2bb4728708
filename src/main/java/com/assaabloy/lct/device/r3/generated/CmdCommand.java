package com.assaabloy.lct.device.r3.generated;

// enum CmdCommand
//
// Commands supported by the controllers.
//
public enum CmdCommand {
    /**
     * The hex code in each trailing comment equals the declaration position, which is what
     * intToEnum matches. Inserting or reordering any entry changes the command code of every entry
     * after it.
     */
    CMD_RESPONSE,                                   //cmdResponse - 0x00
    CMD_HANDSHAKE,                                  //cmdHANDSHAKE - 0x01
    CMD_KILLSESSION,                                //cmdKILLSESSION - 0x02
    CMD_QUERYSERIALNUMBER,                          //cmdQUERYSERIALNUMBER 0x03
    CMD_QUERYVERSION,                               //cmdQUERYVERSION 0x04
    CMD_SETDATETIME,                                //cmdSETDATETIME 0x05
    CMD_QUERYDATETIME,                              //cmdQUERYDATETIME 0x06
    CMD_SETCONFIG,                                  //cmdSETCONFIG 0x07
    CMD_GETCONFIG,                                  //cmdGETCONFIG 0x08
    CMD_MANAGEUSER,                                 //cmdMANAGEUSER 0x09
    CMD_DELETEUSERS,                                //cmdDELETEUSERS 0x0A
    CMD_DEFINEEXCEPTION,                            //cmdDEFINEEXCEPTION 0x0B
    CMD_DEFINEEXCEPTIONGROUP,                       //cmdDEFINEEXCEPTIONGROUP 0x0C
    CMD_DEFINECALENDAR,                             //cmdDEFINECALENDAR 0x0D
    CMD_DEFINETIMEZONE,                             //cmdDEFINETIMEZONE 0x0E
    CMD_RMTAUTHRETRY,                               //cmdRMTAUTHRETRY 0x0F
    CMD_FILTERS,                                    //cmdFILTERS 0x10
    CMD_ALARMCONFIGURE,                             //cmdALARMCONFIGURE 0x11
    CMD_EVENTLOGDUMP,                               //cmdEVENTLOGDUMP 0x12
    CMD_DECLINEDLOGDUMP,                            //cmdDECLINEDLOGDUMP 0x13
    CMD_ALARMLOGDUMP,                               //cmdALARMLOGDUMP 0x14
    CMD_DOWNLOADFIRMWARE,                           //cmdDOWNLOADFIRMWARE 0x15
    CMD_DOWNLOADFIRMWARETIMEOUT,                    //cmdDOWNLOADFIRMWARETIMEOUT 0x16
    CMD_POWERTABLESELECTION,                        //cmdPOWERTABLESELECTION 0x17
    CMD_CLEARNVRAM,                                 //cmdCLEARNVRAM 0x18
    CMD_DPAC,                                       //cmdDPAC 0x19
    CMD_SELFTEST,                                   //cmdSELFTEST 0x1a
    CMD_RESET,                                      //cmdRESET 0x1b
    CMD_LOGWRITE,                                   //cmdLOGWRITE 0x1c
    CMD_MFGCOMMAND,                                 //cmdMFGCOMMAND 0x1d
    CMD_NVRAMBACKUP,                                //cmdNVRAMBACKUP 0x1e
    /**
     * Position 31 (0x1f). The codes run on unbroken through CMD_USAGELOGDUMP at 0x26.
     */
    CMD_EXTENDEDRESPONSE,                           //cmdEXTENDEDRESPONSE 0x1f
    CMD_NETCOMMCONFIG,                              //cmdNETCOMMCONFIG 0x20
    CMD_PROXREADERCONFIG,                           //cmdPROXREADERCONFIG 0x21
    CMD_SYSTEMCONFIG,                               //cmdSYSTEMCONFIG 0x22
    CMD_COMMANDLOGDUMP,                             //cmdCommand Log Dump 0x23
    CMD_NETWORKLOGDUMP,                             //cmdNetwork Log Dump 0x24
    CMD_SYSTEMINFO,                                 //cmdSystem Info 0x25
    CMD_USAGELOGDUMP,                               //cmdUsage Log Dump 0x26
    /**
     * Positions 39 (0x27) and 40 (0x28) in this table, whatever the trailing comments say about
     * 255.
     */
    CMD_RESERVEDCOMMAND,                            //A command, unused, full 255 placeholder start
    CMD_CREDENTIALCTRLCONFIG,                       //Credential Control configuration full 255 - placeholder full 255 end
    /**
     * Position 41. Returned as an enum constant, not null, when 41 is passed, so callers must
     * reject it themselves.
     */
    CMD_LAST;                                       //Sentinel, not a valid command

    /**
     * Returns null for any code outside 0 to 41. For example, 0x1f gives CMD_EXTENDEDRESPONSE.
     */
    public static CmdCommand intToEnum (int ordinal) {
        CmdCommand response = null;
        for (CmdCommand x : values()) {
            if (x.ordinal() == ordinal) {
                response = x;
                break;
            }
        }
        return response;
    }
}
// end-enum-CmdCommand
