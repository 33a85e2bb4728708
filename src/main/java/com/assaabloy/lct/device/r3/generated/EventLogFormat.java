/*
 * Lists event log formats and maps an integer back to a constant by searching values() for a
 * matching ordinal, so intToEnum(1) yields EVENTLOGFORMAT_V2 and intToEnum(3) or any negative
 * value yields null.
 */
package com.assaabloy.lct.device.r3.generated;

/**************************************************************************************************
 *
 * EventLogFormat enum
 *
**************************************************************************************************/
public enum EventLogFormat
{
  EVENTLOGFORMAT_COMPATIBILITY,
  EVENTLOGFORMAT_V2,
  EVENTLOGFORMAT_LAST;

  public static EventLogFormat intToEnum(int ordinal)
  {
    EventLogFormat response = null;

    for (EventLogFormat x : EventLogFormat.values())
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
