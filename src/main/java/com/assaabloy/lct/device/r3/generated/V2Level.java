/*
 * Names the V2 levels by position: intToEnum(0) gives HIGHEST, intToEnum(2) gives LAST, and other
 * numbers give null.
 */
package com.assaabloy.lct.device.r3.generated;

public enum V2Level
{
    V2LEVEL_HIGHEST,
    V2LEVEL_1,
    V2LEVEL_LAST,
;
    public static V2Level intToEnum(int ordinal)
    {
        V2Level response = null;
		for (V2Level x : V2Level.values())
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
