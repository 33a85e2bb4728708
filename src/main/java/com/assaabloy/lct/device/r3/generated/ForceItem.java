/*
 * Lists the items that can be forced, 28 constants at positions 0 to 27, and turns an integer back
 * into one of them with intToEnum.
 */
package com.assaabloy.lct.device.r3.generated;

public enum ForceItem
{
  FORCEITEM_RADIOPOWER,
  FORCEITEM_RADIOENABLE,
  FORCEITEM_LEDRED,
  FORCEITEM_LEDGREEN,
  FORCEITEM_LEDBLUE,
  FORCEITEM_PIEZO,
  FORCEITEM_MAGPOWER,
  FORCEITEM_MAGLEDA,
  FORCEITEM_MAGLEDB,
  FORCEITEM_PROXPOWER,
  FORCEITEM_PROXPING,
  FORCEITEM_PROXMODE,
  FORCEITEM_I2CPOWER,
  FORCEITEM_MOTORARUN,
  FORCEITEM_MOTORBRUN,
  FORCEITEM_VMON,
  FORCEITEM_PROX,
  FORCEITEM_MORTISETEST,
  FORCEITEM_KEYPADTEST,
  FORCEITEM_MAGTEST,
  FORCEITEM_PROXTEST,
  FORCEITEM_CSCREADERPOWER,
  FORCEITEM_CSCREADERRESET,
  FORCEITEM_CLOCKINTS,
  FORCEITEM_90MALOAD,
  FORCEITEM_MAGCARDSTROBE,
  FORCEITEM_MAGCARDDATA,
  FORCEITEM_LAST;

  /**
   * Scans the constants in declaration order, so the result depends only on position: 16 returns
   * FORCEITEM_PROX, 27 returns FORCEITEM_LAST, and 28 or more returns null.
   */
  public static ForceItem intToEnum(int ordinal)
  {
    ForceItem response = null;

    for (ForceItem x : ForceItem.values())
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
