/*
 * Lists the manufacturing fields, 19 constants from MFGFIELD_IOPINS at 0 to MFGFIELD_LAST at 18.
 * intToEnum walks values() in order and stops at the first ordinal match, so 7 returns
 * MFGFIELD_PEEKPOKE and 19 returns null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum MfgField
{
  MFGFIELD_IOPINS,
  MFGFIELD_ADCS,
  MFGFIELD_HARDWAREID,
  MFGFIELD_CHECKPOINTLOG,
  MFGFIELD_CPUREGISTERS,
  MFGFIELD_TASKFLAGS,
  MFGFIELD_TIMERCHAIN,
  MFGFIELD_PEEKPOKE,
  MFGFIELD_LOCKSTATE,
  MFGFIELD_CAPABILITIES,
  MFGFIELD_DUMPM41T81,
  MFGFIELD_NVRAMCHECKSUMVALUE,
  MFGFIELD_CHECKSUMRESULTS,
  MFGFIELD_MORTISESTATELOG,
  MFGFIELD_MORTISEPINS,
  MFGFIELD_KEYPADCHAR,
  MFGFIELD_MAGCARD,
  MFGFIELD_PROXCARD,
  MFGFIELD_LAST;

  public static MfgField intToEnum(int ordinal)
  {
    MfgField response = null;

    for (MfgField x : MfgField.values())
    {
      if (x.ordinal() == ordinal)
      {
        response = x;
        break;
      }
    }

    return response;
  }
}
