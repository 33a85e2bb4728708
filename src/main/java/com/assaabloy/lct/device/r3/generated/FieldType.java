/*
 * Lists field types at positions 0 to 5; intToEnum(2) returns FIELDTYPE_PROX, and any input
 * outside that range leaves the result null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum FieldType
{
  FIELDTYPE_NONE,
  FIELDTYPE_PIN,
  FIELDTYPE_PROX,
  FIELDTYPE_MAGCARD,
  FIELDTYPE_CSCARD,
  FIELDTYPE_LAST;

  public static FieldType intToEnum(int ordinal)
  {
    FieldType response = null;

    for (FieldType x : FieldType.values())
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
