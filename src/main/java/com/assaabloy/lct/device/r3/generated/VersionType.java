/*
 * Names version kinds by position: intToEnum maps 0, 1 and 2 to UNKNOWN, LEGACY and CURRENT, and
 * any other number to null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum VersionType
{
    UNKNOWN,
    LEGACY,
    CURRENT,
;
    public static VersionType intToEnum(int ordinal)
    {
        VersionType response = null;
		for (VersionType x : VersionType.values())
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
