/*
 * Lists CLIENT, SERVER and CLI modes; with no NONE entry, 0 means NETCOMMCLIENTSERVERMODE_CLIENT,
 * and intToEnum returns null for anything outside 0 to 3.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommClientServerMode
{
  NETCOMMCLIENTSERVERMODE_CLIENT,
  NETCOMMCLIENTSERVERMODE_SERVER,
  NETCOMMCLIENTSERVERMODE_CLI,
  NETCOMMCLIENTSERVERMODE_LAST;

  public static NetcommClientServerMode intToEnum(int ordinal)
  {
    NetcommClientServerMode response = null;

    for (NetcommClientServerMode x : NetcommClientServerMode.values())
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
