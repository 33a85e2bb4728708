/*
 * Chooses whether a session begins with or without attaching; intToEnum maps 0 to ATTACH, 1 to
 * NOATTACH, 2 to LAST and any other integer to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommBeginMode
{
  NETCOMMBEGINMODE_ATTACH,
  NETCOMMBEGINMODE_NOATTACH,
  NETCOMMBEGINMODE_LAST;

  public static NetcommBeginMode intToEnum(int ordinal)
  {
    NetcommBeginMode response = null;

    for (NetcommBeginMode x : NetcommBeginMode.values())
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
