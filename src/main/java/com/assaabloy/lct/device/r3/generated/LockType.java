/*
 * Lists lock hardware types; intToEnum returns the constant at the given position, so 4 gives
 * LOCKTYPE_RELAY, and null past LOCKTYPE_LAST at 5.
 */
package com.assaabloy.lct.device.r3.generated;

public enum LockType
{
  LOCKTYPE_NONE,
  LOCKTYPE_PWM,
  LOCKTYPE_ELECTRIC_STRIKE,
  LOCKTYPE_MAGNETIC_LOCK,
  LOCKTYPE_RELAY,
  LOCKTYPE_LAST;

  public static LockType intToEnum(int ordinal)
  {
    LockType response = null;

    for (LockType x : LockType.values())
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
