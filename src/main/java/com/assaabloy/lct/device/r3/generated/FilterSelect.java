/*
 * Picks whether a filter applies to recording or to reporting; intToEnum maps 0 to
 * FILTERSELECT_RECORDING, 1 to FILTERSELECT_REPORTING, 2 to FILTERSELECT_LAST and any other
 * integer to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum FilterSelect
{
  FILTERSELECT_RECORDING,
  FILTERSELECT_REPORTING,
  FILTERSELECT_LAST;

  public static FilterSelect intToEnum(int ordinal)
  {
    FilterSelect response = null;

    for (FilterSelect x : FilterSelect.values())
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
