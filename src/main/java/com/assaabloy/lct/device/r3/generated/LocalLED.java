/*
 * Lists local LED indicators, LOCALLED_NONE at 0 through LOCALLED_LAST at 19; intToEnum returns
 * the constant at the given position, so 7 gives LOCALLED_BATTERYDEAD, and null for anything
 * outside 0 to 19.
 */
package com.assaabloy.lct.device.r3.generated;

public enum LocalLED
{
  LOCALLED_NONE,
  LOCALLED_RADIOPOWER,
  LOCALLED_LOCKUNLOCKED,
  LOCALLED_I2CPOWER,
  LOCALLED_AUTHCONSOLE,
  LOCALLED_AUTHWIFI,
  LOCALLED_BATTERYLOW,
  LOCALLED_BATTERYDEAD,
  LOCALLED_PROXREADY,
  LOCALLED_APACQUIRED,
  LOCALLED_PASSMODE,
  LOCALLED_PROXREAD,
  LOCALLED_CONNECTED,
  LOCALLED_DPACCTSTIMER,
  LOCALLED_PFMCHARGING,
  LOCALLED_MAGREADY,
  LOCALLED_KEYPADREADY,
  LOCALLED_SLEEPING,
  LOCALLED_POWERFAIL,
  LOCALLED_LAST;

  public static LocalLED intToEnum(int ordinal)
  {
    LocalLED response = null;

    for (LocalLED x : LocalLED.values())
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
