/*
 * Lists user kinds in a fixed order whose positions act as numeric codes, so reordering constants
 * changes every code. intToEnum maps a code back by ordinal and returns null for anything outside
 * 0 to 16.
 */
package com.assaabloy.lct.device.r3.generated;

public enum UserType
{
    USERTYPE_NONE,
    USERTYPE_MASTER,
    USERTYPE_EMERGENCY,
    USERTYPE_SUPERVISOR,
    USERTYPE_USER,
    USERTYPE_EXTENDED,
    USERTYPE_PASSAGE,
    USERTYPE_ONETIME,
    USERTYPE_PANIC,
    USERTYPE_LOCKOUT,
    USERTYPE_RELOCK,
    USERTYPE_NOTIFY,
    USERTYPE_COMM,
    USERTYPE_SUSPENDED,
    USERTYPE_RESERVED,
    USERTYPE_GENERIC,
    USERTYPE_LAST,
;
    public static UserType intToEnum(int ordinal)
    {
        UserType response = null;
		for (UserType x : UserType.values())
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
