/*
 * Lists configuration item identifiers as enum constants. Each constant's declaration position is
 * its integer code, and the hex comment beside each constant shows that code. intToEnum turns an
 * integer code back into a constant by scanning values() for a matching ordinal, so the order of
 * declarations is the whole mapping and there is no separate table to keep in step.
 * CONFIGITEM_LAST closes the list, and its ordinal equals the number of item constants before it.
 * Codes outside the declared range come back as null rather than raising an exception.
 */
package com.assaabloy.lct.device.r3.generated;

/**
 * Adding, removing or reordering a constant renumbers every constant after it, so stored or
 * exchanged integer codes beyond that point would then resolve to different items. Appending new
 * entries just before CONFIGITEM_LAST leaves all existing codes unchanged.
 */
public enum ConfigItem {
    /**
     * Ordinal 0 is the smallest code intToEnum can match. The trailing comments are hexadecimal,
     * so CONFIGITEM_RADIO_AES_ONLY at //A is code 10 and CONFIGITEM_CKSUMCONFIG at //10 is code
     * 16.
     */
    CONFIGITEM_SERIAL_NUMBER,                    //0
    CONFIGITEM_CRYPT_KEY,                        //1
    CONFIGITEM_HARDWARE_OPTIONS_MFG,             //2
    CONFIGITEM_HARDWARE_OPTIONS,                 //3
    CONFIGITEM_NVRAM_CHANGES,                    //4
    CONFIGITEM_NVRAMDIRTY,                       //5
    CONFIGITEM_NVRAM_WV,                         //6
    CONFIGITEM_ENABLE_WDT,                       //7
    CONFIGITEM_EARLY_ACK,                        //8
    CONFIGITEM_CONSOLE_AES_ONLY,                 //9
    CONFIGITEM_RADIO_AES_ONLY,                   //A
    CONFIGITEM_NDRLE,                            //B
    CONFIGITEM_SOMF,                             //C
    CONFIGITEM_NOGAF,                            //D
    CONFIGITEM_CARD_READER_POWER,                //E
    CONFIGITEM_PROX_ENABLE,                      //F
    CONFIGITEM_CKSUMCONFIG,                      //10
    CONFIGITEM_DAILY_BATTERY_CHECK,              //11
    CONFIGITEM_DAILY_BATTERY_CHECK_HOUR,         //12
    CONFIGITEM_BATTERY_LOW,                      //13
    CONFIGITEM_LRU_HEAD,                         //14
    CONFIGITEM_LRU_TAIL,                         //15
    CONFIGITEM_RTC_CALIBRATION,                  //16
    CONFIGITEM_ACVREQUESTER,                     //17
    CONFIGITEM_LOCAL_LED,                        //18
    CONFIGITEM_ERRCNT_XORLEN,                    //19
    CONFIGITEM_ERRCNT_CRC,                       //1A
    CONFIGITEM_ERRCNT_NOTSIGIL,                  //1B
    CONFIGITEM_ERRCNT_TIMEOUT,                   //1C
    CONFIGITEM_ERRCNT_TOOLONG,                   //1D
    CONFIGITEM_ERRCNT_TOOSHORT,                  //1E
    CONFIGITEM_ERRCNT_HITDEFAULT,                //1F
    CONFIGITEM_ERRCNT_OVERRUN,                   //20
    CONFIGITEM_ERRCNT_UARTFE,                    //21
    CONFIGITEM_ERRCNT_UARTOE,                    //22
    /**
     * CONFIGITEM_DST_SET through CONFIGITEM_DST_BACK_ADJUST span codes 0x23 to 0x32. The forward
     * and back halves repeat the same seven suffixes in the same order, so each back item sits
     * exactly 7 codes after its forward twin, for example FORWARD_MONTH at 0x25 (37) and
     * BACK_MONTH at 0x2C (44).
     */
    CONFIGITEM_DST_SET,                          //23
    CONFIGITEM_DST_MODE,                         //24
    CONFIGITEM_DST_FORWARD_MONTH,                //25
    CONFIGITEM_DST_FORWARD_DOM,                  //26
    CONFIGITEM_DST_FORWARD_OOD,                  //27
    CONFIGITEM_DST_FORWARD_DOW,                  //28
    CONFIGITEM_DST_FORWARD_HOUR,                 //29
    CONFIGITEM_DST_FORWARD_MINUTE,               //2A
    CONFIGITEM_DST_FORWARD_ADJUST,               //2B
    CONFIGITEM_DST_BACK_MONTH,                   //2C
    CONFIGITEM_DST_BACK_DOM,                     //2D
    CONFIGITEM_DST_BACK_OOD,                     //2E
    CONFIGITEM_DST_BACK_DOW,                     //2F
    CONFIGITEM_DST_BACK_HOUR,                    //30
    CONFIGITEM_DST_BACK_MINUTE,                  //31
    CONFIGITEM_DST_BACK_ADJUST,                  //32
    /**
     * The event, declined and alarm log groups each hold the same seven suffixes in the same
     * order, so matching items are 7 codes apart: EVENTLOG_ZEROMEM is 0x33 (51),
     * DECLINEDLOG_ZEROMEM is 0x3A (58) and ALARMLOG_ZEROMEM is 0x41 (65).
     */
    CONFIGITEM_EVENTLOG_ZEROMEM,                 //33
    CONFIGITEM_EVENTLOG_BEGIN,                   //34
    CONFIGITEM_EVENTLOG_RECORD,                  //35
    CONFIGITEM_EVENTLOG_ENTRIES,                 //36
    CONFIGITEM_EVENTLOG_WARNDEVICE,              //37
    CONFIGITEM_EVENTLOG_WARNEVERY,               //38
    CONFIGITEM_EVENTLOG_RMTDEVICE,               //39
    CONFIGITEM_DECLINEDLOG_ZEROMEM,              //3A
    CONFIGITEM_DECLINEDLOG_BEGIN,                //3B
    CONFIGITEM_DECLINEDLOG_RECORD,               //3C
    CONFIGITEM_DECLINEDLOG_ENTRIES,              //3D
    CONFIGITEM_DECLINEDLOG_WARNDEVICE,           //3E
    CONFIGITEM_DECLINEDLOG_WARNEVERY,            //3F
    CONFIGITEM_DECLINEDLOG_RMTDEVICE,            //40
    CONFIGITEM_ALARMLOG_ZEROMEM,                 //41
    CONFIGITEM_ALARMLOG_BEGIN,                   //42
    CONFIGITEM_ALARMLOG_RECORD,                  //43
    CONFIGITEM_ALARMLOG_ENTRIES,                 //44
    CONFIGITEM_ALARMLOG_WARNDEVICE,              //45
    CONFIGITEM_ALARMLOG_WARNEVERY,               //46
    CONFIGITEM_ALARMLOG_RMTDEVICE,               //47
    CONFIGITEM_VISIBLE_FEEDBACK,                 //48
    CONFIGITEM_AUDIBLE_FEEDBACK,                 //49
    CONFIGITEM_VISIBLE_INDICATORS,               //4A
    CONFIGITEM_AUDIBLE_INDICATORS,               //4B
    CONFIGITEM_2NDPINDURATION,                   //4C
    CONFIGITEM_LOCKOUT_ATTEMPTS,                 //4D
    CONFIGITEM_LOCKOUT_DURATION,                 //4E
    CONFIGITEM_KEYPAD_INACTIVITY,                //4F
    CONFIGITEM_ICIDLE_DURATION,                  //50
    CONFIGITEM_WRITE_DECLINED_LOG,               //51
    CONFIGITEM_LOW_BATTERY_INDICATOR,            //52
    CONFIGITEM_PANIC_MODE,                       //53
    CONFIGITEM_TIMEZONE_ENABLE,                  //54
    CONFIGITEM_EXCEPTION_ENABLE,                 //55
    CONFIGITEM_AUTOUNLOCK_ENABLE,                //56
    /**
     * The ten LOCK_PRIORITY constants run contiguously from 0x57 to 0x60 (87 to 96).
     * CONFIGITEM_LOCK_PRIORITY_PRIVACY sits apart at 0xAF (175), so code that walks the priorities
     * by that numeric range does not reach it.
     */
    CONFIGITEM_LOCK_PRIORITY_EMERGENCY,          //57
    CONFIGITEM_LOCK_PRIORITY_SUPERVISOR,         //58
    CONFIGITEM_LOCK_PRIORITY_USER,               //59
    CONFIGITEM_LOCK_PRIORITY_PASSAGE,            //5A
    CONFIGITEM_LOCK_PRIORITY_PANIC,              //5B
    CONFIGITEM_LOCK_PRIORITY_LOCKOUT,            //5C
    CONFIGITEM_LOCK_PRIORITY_RELOCK,             //5D
    CONFIGITEM_LOCK_PRIORITY_BOLTTHROWN,         //5E
    CONFIGITEM_LOCK_PRIORITY_CONFIGCHANGE,       //5F
    CONFIGITEM_LOCK_PRIORITY_REMOTE,             //60
    CONFIGITEM_LOCK_TYPE,                        //61
    CONFIGITEM_DOUBLE_PULSE,                     //62
    CONFIGITEM_DOUBLE_DELAY,                     //63
    CONFIGITEM_MOTOR_DURATION,                   //64
    CONFIGITEM_MORTISE_TYPE,                     //65
    CONFIGITEM_UNLOCK_TIME,                      //66
    CONFIGITEM_EXT_UNLOCK_TIME,                  //67
    CONFIGITEM_DOOR_AJAR_TIME,                   //68
    CONFIGITEM_SESSION_TIMEOUT,                  //69
    CONFIGITEM_RETRY_ON_TIMEOUT,                 //6A
    CONFIGITEM_UNSOLICITED_ENCRYPT,              //6B
    CONFIGITEM_RMT_AUTH_TIMEOUT,                 //6C
    CONFIGITEM_RMT_AUTH_DEVICE,                  //6D
    CONFIGITEM_ALARM_DEVICE,                     //6E
    CONFIGITEM_NOTIFY_DEVICE,                    //6F
    CONFIGITEM_COMMUSER_DEVICE,                  //70
    CONFIGITEM_SCHEDULER_DEVICE,                 //71
    CONFIGITEM_SCHEDULER_TYPE,                   //72
    CONFIGITEM_SCHEDULER_AWAKE,                  //73
    CONFIGITEM_SCHEDULER_PERIOD,                 //74
    CONFIGITEM_SCHEDULER_HOD,                    //75
    CONFIGITEM_SCHEDULER_DOW,                    //76
    CONFIGITEM_SCHEDULER_DOM,                    //77
    CONFIGITEM_SCHEDULER_HM1,                    //78
    CONFIGITEM_SCHEDULER_HM2,                    //79
    CONFIGITEM_SCHEDULER_HM3,                    //7A
    CONFIGITEM_SCHEDULER_HM4,                    //7B
    CONFIGITEM_RADIO_TYPE,                       //7C
    CONFIGITEM_RADIO_MODE,                       //7D
    CONFIGITEM_RADIO_TIMEOUT,                    //7E
    CONFIGITEM_RADIO_ATTEMPTS,                   //7F
    CONFIGITEM_RADIO_HOUSEKEEPING,               //80
    CONFIGITEM_RADIO_LEAPUSERNAME,               //81
    CONFIGITEM_RADIO_LEAPPASSWORD,               //82
    /**
     * CONFIGITEM_INHIBIT_VOLTAGE and CONFIGITEM_LOW_VOLTAGE at 0x83 and 0x84, and
     * CONFIGITEM_REPLACED_VOLTAGE at 0x97, each have a separate _IN_VOLTS constant with its own
     * code (0xB7, 0xB8 and 0xB6).
     */
    CONFIGITEM_INHIBIT_VOLTAGE,                  //83
    CONFIGITEM_LOW_VOLTAGE,                      //84
    /**
     * PT_RANGE_1 to PT_RANGE_8 occupy 0x85 to 0x8C, so range n has code 0x84 + n; PT_RANGE_5 is
     * 0x89, decimal 137.
     */
    CONFIGITEM_PT_RANGE_1,                       //85
    CONFIGITEM_PT_RANGE_2,                       //86
    CONFIGITEM_PT_RANGE_3,                       //87
    CONFIGITEM_PT_RANGE_4,                       //88
    CONFIGITEM_PT_RANGE_5,                       //89
    CONFIGITEM_PT_RANGE_6,                       //8A
    CONFIGITEM_PT_RANGE_7,                       //8B
    CONFIGITEM_PT_RANGE_8,                       //8C
    CONFIGITEM_MAGCARD_IFS,                      //8D
    CONFIGITEM_MAGCARD_FIELDS,                   //8E
    CONFIGITEM_MAGCARD_OFFSET,                   //8F
    CONFIGITEM_MAGCARD_DIGITS,                   //90
    CONFIGITEM_ALARMS,                           //91
    CONFIGITEM_FILTERS,                          //92
    CONFIGITEM_ALARMSTATE,                       //93
    CONFIGITEM_DOORSTATE,                        //94
    CONFIGITEM_DPACDEBUG,                        //95
    CONFIGITEM_FAILOPENSECURE,                   //96
    CONFIGITEM_REPLACED_VOLTAGE,                 //97
    CONFIGITEM_RX_HELD_TIME,                     //98
    CONFIGITEM_PACKET_TIMEOUT,                   //99
    CONFIGITEM_EXTENDEDRESPONSE,                 //9A
    CONFIGITEM_PASSAGEMODEINDICATOR,             //9B
    CONFIGITEM_PFMRETURNTIME,                    //9C
    CONFIGITEM_PROXSTRIPSENTINEL,                //9D
    CONFIGITEM_ICLASSPROXSTRIPSENTINEL,          //9E
    CONFIGITEM_CSCREADERMODE,                    //9F
    CONFIGITEM_USED2NDCREDENTIAL,                //A0
    CONFIGITEM_CALLBACKLATER,                    //A1
    CONFIGITEM_LOCKDESCRIPTION,                  //A2
    CONFIGITEM_ANTITAILGATING,                   //A3
    CONFIGITEM_ANTITAILGATINGDELAY,              //A4
    CONFIGITEM_GLOBALACCESSMODE,                 //A5
    CONFIGITEM_PROX37ADDSENTINEL,                //A6
    CONFIGITEM_RTCRECOVERYMODE,                  //A7
    CONFIGITEM_AUDIBLE_ACCESS,                   //A8
    CONFIGITEM_OH_CANADA,                        //A9
    CONFIGITEM_USEREXPIRE_HM,                    //AA
    CONFIGITEM_FASTEVENTLOGFILTER,               //AB
    CONFIGITEM_DEADBOLT_PASSAGE_UNLOCK,          //AC
    CONFIGITEM_PROXDEVICETYPE,                   //AD
    CONFIGITEM_PRIVACYBUTTON,                    //AE
    CONFIGITEM_LOCK_PRIORITY_PRIVACY,            //AF
    CONFIGITEM_VOLTAGE_AUXILIARY,                //B0
    CONFIGITEM_VOLTAGE_BATTERIES,                //B1
    CONFIGITEM_VOLTAGE_COINCELL,                 //B2
    CONFIGITEM_VOLTAGE_PFM,                      //B3
    CONFIGITEM_REPLACED_BATTERIES,               //B4
    CONFIGITEM_REPLACED_COINCELL,                //B5
    CONFIGITEM_REPLACED_VOLTAGE_IN_VOLTS,        //B6
    CONFIGITEM_INHIBIT_VOLTAGE_IN_VOLTS,         //B7
    CONFIGITEM_LOW_VOLTAGE_IN_VOLTS,             //B8
    CONFIGITEM_COINCELL_DEAD_IN_VOLTS,           //B9
    /**
     * INSTALLERTEXT_1 to INSTALLERTEXT_8 occupy 0xBA to 0xC1, so text n has code 0xB9 + n;
     * INSTALLERTEXT_8 is 0xC1, decimal 193.
     */
    CONFIGITEM_INSTALLERTEXT_1,                  //BA
    CONFIGITEM_INSTALLERTEXT_2,                  //BB
    CONFIGITEM_INSTALLERTEXT_3,                  //BC
    CONFIGITEM_INSTALLERTEXT_4,                  //BD
    CONFIGITEM_INSTALLERTEXT_5,                  //BE
    CONFIGITEM_INSTALLERTEXT_6,                  //BF
    CONFIGITEM_INSTALLERTEXT_7,                  //C0
    CONFIGITEM_INSTALLERTEXT_8,                  //C1
    CONFIGITEM_SE32FALSEREADCOUNTER,             //C2
    /**
     * From here the comments carry a leading space, but they still read as hexadecimal codes
     * continuing directly from 0xC2 in the same sequence.
     */
    CONFIGITEM_UNSUPPORTEDCARDINDICATOR,         // C3
    CONFIGITEM_RADIO_INCOMPLETESESSIONRETRIES,   // C4
    CONFIGITEM_V2_LEVEL_MAX,                     // C5
    CONFIGITEM_V2_LEVEL,                         // C6
    CONFIGITEM_PRIVACYBUTTON_INDICATOR,          // C7
    CONFIGITEM_PRIVACYBUTTON_DOOROPENOK,         // C8
    /**
     * The command log and network log groups use different suffix sets from the earlier log
     * groups, so the seven-code spacing seen there does not carry over to them.
     */
    CONFIGITEM_COMMANDLOG_COUNT,                 // C9
    CONFIGITEM_COMMANDLOG_ZEROMEM,               // CA
    CONFIGITEM_COMMANDLOG_FIRST,                 // CB
    CONFIGITEM_COMMANDLOG_NEXT,                  // CC
    CONFIGITEM_COMMANDLOG_ENTRIES,               // CD
    CONFIGITEM_NETWORKLOG_ENABLE,                // CE
    CONFIGITEM_NETWORKLOG_ZEROMEM,               // CF
    CONFIGITEM_NETWORKLOG_BEGIN,                 // D0
    CONFIGITEM_NETWORKLOG_RECORD,                // D1
    CONFIGITEM_NETWORKLOG_ENTRIES,               // D2
    CONFIGITEM_PROX_ALWAYSON,                    // D3
    CONFIGITEM_NETWORK_SERVER_CERT_VALIDATION,   // D4
    CONFIGITEM_NETWORK_ANONYMOUS_MODE,           // D5
    CONFIGITEM_NETWORK_ALTERNATE_PROFILE,        // D6
    CONFIGITEM_HARVEST_CALIBRATION_INTERVAL,     // D7
    CONFIGITEM_HARVEST_CALIBRATION_HOLDOFF,      // D8
    CONFIGITEM_HARVEST_INACTIVITY_ALARM_PERIOD,  // D9
    CONFIGITEM_ENGINEERING_SCHEDULER_DEVICE,     // DA
    CONFIGITEM_ENGINEERING_SCHEDULER_1_TYPE,     // DB
    CONFIGITEM_ENGINEERING_SCHEDULER_1_INTERVAL, // DC
    CONFIGITEM_ENGINEERING_SCHEDULER_2_TYPE,     // DD
    CONFIGITEM_ENGINEERING_SCHEDULER_2_INTERVAL, // DE
    CONFIGITEM_CLEARNVRAM_LEDS,                  // DF
    CONFIGITEM_MFBHOLD_TIME,                     // E0
    CONFIGITEM_MFBHOLD_ACTION,                   // E1
    CONFIGITEM_FIRSTPROVISIONING,                // E2
    CONFIGITEM_VOLTAGE_APM,                      // E3
    CONFIGITEM_FORCE_V2_LOGGING,                 // E4
    CONFIGITEM_EXTERNAL_PRIVACY_INDICATOR,       // E5
    CONFIGITEM_CONVERT_CACHED_TO_INVOLATILE,     // E6
    CONFIGITEM_PROX_CARDNOTFOUNDRETRIES,         // E7
    CONFIGITEM_PROX_STFUPOCRE,                   // E8
    /**
     * CONFIGITEM_LAST has ordinal 233 (0xE9), one past the last item code 0xE8, so its ordinal
     * equals the count of item constants; intToEnum(233) returns this sentinel, not null.
     */
    CONFIGITEM_LAST;

    /**
     * Maps an integer code to the constant whose ordinal equals it; for example, intToEnum(20)
     * yields CONFIGITEM_LRU_HEAD (0x14). Any value below 0 or above 233 matches nothing and
     * returns null, so callers must check the result before calling methods on it.
     */
    public static ConfigItem intToEnum(int ordinal) {
        // Stays null unless the loop below finds a match, so null is what an unknown code returns.
        ConfigItem response = null;
        // values() hands back a new array of all constants in declaration order on each call, so
        // every lookup allocates and scans linearly, taking up to 234 comparisons for the
        // sentinel.
        for(ConfigItem x : ConfigItem.values()) {
            // Ordinals are unique and equal to declaration position, so at most one constant can
            // match.
            if(x.ordinal() == ordinal) {
                response = x;
                // Stopping at the first match is enough because no second constant shares the
                // ordinal.
                break;
            }
        }
        // Out-of-range input raises no exception; the caller only sees null.
        return response;
    }

}
