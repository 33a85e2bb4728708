/*
 * Lists three returned error codes; intToEnum maps 0 to NOERRORS, 1 to FLASH_ERASE, 2 to the
 * firmware upgrade error, and any other value, including 3, to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum Gainspan2011ReturnedError
{
  NOERRORS,
  FLASH_ERASE,
  GAINSPAN_FIRMWARE_UPGRADE_ERROR;

  public static Gainspan2011ReturnedError intToEnum(int ordinal)
  {
    Gainspan2011ReturnedError response = null;

    for (Gainspan2011ReturnedError x : Gainspan2011ReturnedError.values())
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
