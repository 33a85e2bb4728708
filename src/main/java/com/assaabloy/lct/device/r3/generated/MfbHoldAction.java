/*
 * Lists hold actions at positions 0 to 2; intToEnum(1) returns MFBHOLDACTION_CANCELPRIVACY, and
 * any integer with no matching position returns null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum MfbHoldAction
{
  MFBHOLDACTION_NONE,
  MFBHOLDACTION_CANCELPRIVACY,
  MFBHOLDACTION_LAST;

  public static MfbHoldAction intToEnum(int ordinal)
  {
    MfbHoldAction response = null;

    for (MfbHoldAction x : MfbHoldAction.values())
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
