/*
 * Lists filter modes; intToEnum returns the constant whose ordinal equals the argument, so 1 gives
 * FILTERMODE_INVERT, and it returns null when no constant matches.
 */
package com.assaabloy.lct.device.r3.generated;

public enum FilterMode
{
  FILTERMODE_NORMAL,
  FILTERMODE_INVERT,
  FILTERMODE_LAST;

  public static FilterMode intToEnum(int ordinal)
  {
    FilterMode response = null;

    for (FilterMode x : FilterMode.values())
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
