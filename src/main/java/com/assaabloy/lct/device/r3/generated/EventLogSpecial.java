/*
 * Lists special event log selectors; intToEnum scans values() for a matching ordinal, so 1 gives
 * EVENTLOGSPECIAL_ALL and anything outside 0 to 2 gives null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum EventLogSpecial
{
  EVENTLOGSPECIAL_NONE,
  EVENTLOGSPECIAL_ALL,
  EVENTLOGSPECIAL_LAST;

  public static EventLogSpecial intToEnum(int ordinal)
  {
    EventLogSpecial response = null;

    for (EventLogSpecial x : EventLogSpecial.values())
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
