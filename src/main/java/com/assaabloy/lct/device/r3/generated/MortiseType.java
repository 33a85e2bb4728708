/*
 * Lists the mortise models, MORTISETYPE_NONE at 0 through MORTISETYPE_LAST at 22, and maps a
 * position back to its constant with intToEnum.
 */
package com.assaabloy.lct.device.r3.generated;

public enum MortiseType
{
  MORTISETYPE_NONE,
  MORTISETYPE_S82276,
  MORTISETYPE_S82277,
  MORTISETYPE_S82278,
  MORTISETYPE_S82279,
  MORTISETYPE_S10G77,
  MORTISETYPE_S8877,
  MORTISETYPE_S8878,
  MORTISETYPE_S8977,
  MORTISETYPE_S8978,
  MORTISETYPE_CRML20x36,
  MORTISETYPE_CRML20x35,
  MORTISETYPE_CRML20x34,
  MORTISETYPE_CRML20x33,
  MORTISETYPE_CRCL33x34,
  MORTISETYPE_CR9X34,
  MORTISETYPE_CR9X33,
  MORTISETYPE_CR9MX34,
  MORTISETYPE_CR9MX33,
  MORTISETYPE_S7900,
  MORTISETYPE_CRML201xx,
  MORTISETYPE_SMSD,
  MORTISETYPE_LAST;

  /**
   * Looks up by ordinal only, so adding a constant ahead of others shifts every later number; as
   * declared, 21 gives MORTISETYPE_SMSD and 23 gives null.
   */
  public static MortiseType intToEnum(int ordinal)
  {
    MortiseType response = null;

    for (MortiseType x : MortiseType.values())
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
