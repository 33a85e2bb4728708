/*
 * Lists authentication modes; intToEnum compares each constant's ordinal with the argument, so 2
 * returns NETCOMMAUTHENTICATIONMODE_SHARED and values below 0 or above 3 return null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommAuthenticationMode
{
  NETCOMMAUTHENTICATIONMODE_NONE,
  NETCOMMAUTHENTICATIONMODE_OPEN,
  NETCOMMAUTHENTICATIONMODE_SHARED,
  NETCOMMAUTHENTICATIONMODE_LAST;

  public static NetcommAuthenticationMode intToEnum(int ordinal)
  {
    NetcommAuthenticationMode response = null;

    for (NetcommAuthenticationMode x : NetcommAuthenticationMode.values())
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
