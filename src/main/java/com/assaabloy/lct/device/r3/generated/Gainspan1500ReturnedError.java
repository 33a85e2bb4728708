/*
 * Lists returned error codes, 18 constants at positions 0 to 17; intToEnum turns a numeric code
 * into its constant by position, so 0 yields NOERRORS and 17 yields MACADDRESS_RESTORING.
 */
package com.assaabloy.lct.device.r3.generated;

public enum Gainspan1500ReturnedError
{
  NOERRORS,
  MAC_CHECK,
  MACATX3X_INCORRECT,
  MAC_IMPROPER_FORMATING,
  FLASHBLOCK_ERASING,
  MACX4X_PROGRAMMING,
  MACX3XBAD_TRANSFERRING,
  MACATX4X_INCORRECT,
  MACIDA_STORING,
  MACID_COPYING,
  APP_ERASING,
  WLAN_ERASING,
  EXTERNAL_FLASH_ERASING,
  EXTERNAL_FLASH_PROGRAM,
  MACBLOCK_PROGRAMMING,
  WEBFILE_PROGRAMMING,
  GS_1500REL_PROGRAMMING,
  MACADDRESS_RESTORING;

  /**
   * With no LAST entry, any code above 17 or below 0 returns null.
   */
  public static Gainspan1500ReturnedError intToEnum(int ordinal)
  {
    Gainspan1500ReturnedError response = null;

    for (Gainspan1500ReturnedError x : Gainspan1500ReturnedError.values())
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
