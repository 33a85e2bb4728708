/*
 * Names the sources a request can come from; intToEnum maps a position back to a constant, so 3
 * gives FROMDEVICE_CONSOLE, 6 gives FROMDEVICE_LAST and 7 gives null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum FromDevice
{
  FROMDEVICE_NONE,
  FROMDEVICE_INTERNAL,
  FROMDEVICE_KEYPAD,
  FROMDEVICE_CONSOLE,
  FROMDEVICE_NETWORK,
  FROMDEVICE_USB,
  FROMDEVICE_LAST;

  public static FromDevice intToEnum(int ordinal)
  {
    FromDevice response = null;

    for (FromDevice x : FromDevice.values())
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
