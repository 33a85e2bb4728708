/*
 * Lists certificate kinds; with no NONE entry, position 0 is NETCOMMCERTIFICATETYPE_CA, and
 * intToEnum returns null for any integer outside 0 to 3.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommCertificateType
{
  NETCOMMCERTIFICATETYPE_CA,
  NETCOMMCERTIFICATETYPE_CLIENT,
  NETCOMMCERTIFICATETYPE_PRIVATEKEY,
  NETCOMMCERTIFICATETYPE_LAST;

  public static NetcommCertificateType intToEnum(int ordinal)
  {
    NetcommCertificateType response = null;

    for (NetcommCertificateType x : NetcommCertificateType.values())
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
