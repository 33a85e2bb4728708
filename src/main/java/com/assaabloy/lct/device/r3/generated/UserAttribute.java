/*
 * Enumerates single-bit user attribute flags from the top bit of a 32-bit word down to the lowest,
 * plus a zero entry. value() exposes each mask, while intToEnum looks a constant up by its
 * declaration position, not by its mask.
 */
package com.assaabloy.lct.device.r3.generated;

public enum UserAttribute
{
    /**
     * 0x80000000 is negative as a Java int (Integer.MIN_VALUE), so masks should be combined and
     * tested bitwise rather than compared by sign or size.
     */
    USERATTRIBUTE_MASTER(0x80000000),
    USERATTRIBUTE_EMERGENCY(0x40000000),
    USERATTRIBUTE_SUPERVISOR(0x20000000),
    USERATTRIBUTE_PANIC(0x10000000),
    USERATTRIBUTE_LOCKOUT(0x08000000),
    USERATTRIBUTE_RELOCK(0x04000000),
    USERATTRIBUTE_COMM(0x02000000),
    USERATTRIBUTE_AVAIL24(0x01000000),
    USERATTRIBUTE_AVAIL23(0x00800000),
    USERATTRIBUTE_AVAIL22(0x00400000),
    USERATTRIBUTE_AVAIL21(0x00200000),
    USERATTRIBUTE_AVAIL20(0x00100000),
    USERATTRIBUTE_AVAIL19(0x00080000),
    USERATTRIBUTE_AVAIL18(0x00040000),
    USERATTRIBUTE_AVAIL17(0x00020000),
    USERATTRIBUTE_AVAIL16(0x00010000),
    USERATTRIBUTE_AVAIL15(0x00008000),
    USERATTRIBUTE_AVAIL14(0x00004000),
    USERATTRIBUTE_AVAIL13(0x00002000),
    USERATTRIBUTE_AVAIL12(0x00001000),
    USERATTRIBUTE_AVAIL11(0x00000800),
    USERATTRIBUTE_AVAIL10(0x00000400),
    USERATTRIBUTE_AVAIL09(0x00000200),
    USERATTRIBUTE_AVAIL08(0x00000100),
    USERATTRIBUTE_AVAIL07(0x00000080),
    USERATTRIBUTE_AVAIL06(0x00000040),
    USERATTRIBUTE_ONETIME(0x00000020),
    USERATTRIBUTE_PASSAGE(0x00000010),
    USERATTRIBUTE_NOTIFY(0x00000008),
    USERATTRIBUTE_EXTENDED(0x00000004),
    USERATTRIBUTE_UNLOCK(0x00000002),
    USERATTRIBUTE_SUSPENDED(0x00000001),
    /**
     * A zero mask never matches in a bitwise AND, so this constant can only be recognised by
     * equality.
     */
    USERATTRIBUTE_NONE(0x00000000),
;
    private final int value;

    /**
     * Matches on ordinal, not on the mask: intToEnum(0) gives MASTER and intToEnum(32) gives NONE,
     * while any other number returns null.
     */
    public static UserAttribute intToEnum(int ordinal)
    {
        UserAttribute response = null;
		for (UserAttribute x : UserAttribute.values())
        {
			if (x.ordinal() == ordinal)
            {
				response = x;
				break;
			}
		}
		return response;
    }

    UserAttribute(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return this.value;
    }
}
