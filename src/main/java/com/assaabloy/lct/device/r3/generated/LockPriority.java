/*
 * Lists lock priority levels; intToEnum maps 1 to LOCKPRIORITY_DPAC and 2 to LOCKPRIORITY_LOCK,
 * and returns null for values outside 0 to 3.
 */
package com.assaabloy.lct.device.r3.generated;

public enum LockPriority
{
  LOCKPRIORITY_NONE,
  LOCKPRIORITY_DPAC,
  LOCKPRIORITY_LOCK,
  LOCKPRIORITY_LAST;

  public static LockPriority intToEnum(int ordinal)
  {
    LockPriority response = null;

    for (LockPriority x : LockPriority.values())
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
