/*
 * Lists access point modes; intToEnum maps 0 to NONE, 1 to INFRASTRUCTURE, 2 to ADHOC, 3 to LAST,
 * and any other integer, negatives included, to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommAccessPointMode
{
  NETCOMMACCESSPOINTMODE_NONE,
  NETCOMMACCESSPOINTMODE_INFRASTRUCTURE,
  NETCOMMACCESSPOINTMODE_ADHOC,
  NETCOMMACCESSPOINTMODE_LAST;

  public static NetcommAccessPointMode intToEnum(int ordinal)
  {
    NetcommAccessPointMode response = null;

    for (NetcommAccessPointMode x : NetcommAccessPointMode.values())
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
