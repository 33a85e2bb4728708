/*
 * Gives each hardware option a single-bit mask, so options can be combined with bitwise OR, while
 * intToEnum looks constants up by declaration position rather than by mask. value() reads a mask,
 * and one constant takes its mask from another through the second constructor.
 */
package com.assaabloy.lct.device.r3.generated;

/**************************************************************************************************
 *
 * Hardware options define
 *
**************************************************************************************************/
public enum HardwareOptions
{
  HARDWAREOPTIONS_NONE(0x0000),
  HARDWAREOPTIONS_CLOCK(0x0001),
  HARDWAREOPTIONS_CONSOLE(0x0002),
  HARDWAREOPTIONS_KEYPAD(0x0004),
  HARDWAREOPTIONS_PROXREADER(0x0008),
  HARDWAREOPTIONS_MAGREADER(0x0010),
  HARDWAREOPTIONS_1WIRE(0x0020),
  HARDWAREOPTIONS_WIFI(0x0040),
  HARDWAREOPTIONS_RS485(0x0080),
  HARDWAREOPTIONS_IR(0x0100),
  HARDWAREOPTIONS_PUSHBUTTON(0x0200),
  HARDWAREOPTIONS_WATCHDOG(0x0400),
  HARDWAREOPTIONS_CSCREADER(0x0800),
  HARDWAREOPTIONS_USB(0x1000),
  HARDWAREOPTIONS_CC(0x2000),
  HARDWAREOPTIONS_AVAIL4000(0x4000),
  HARDWAREOPTIONS_AVAIL8000(0x8000),
  /**
   * Reuses the WIFI mask, so RADIO and WIFI both report 0x0040; this works because WIFI is
   * declared, and so built, first.
   */
  HARDWAREOPTIONS_RADIO(HARDWAREOPTIONS_WIFI),
  HARDWAREOPTIONS_LAST(0xffff);

  /**
   * Holds the bit mask; NONE is 0 and LAST is 0xffff, every bit of the sixteen above.
   */
  private final int value;

  /**
   * Matches ordinal, not mask: intToEnum(4) returns HARDWAREOPTIONS_PROXREADER, whose mask is
   * 0x0008, intToEnum(6) returns WIFI while intToEnum(17) returns RADIO, and intToEnum(19) returns
   * null.
   */
  public static HardwareOptions intToEnum(int ordinal)
  {
    HardwareOptions response = null;
    for (HardwareOptions x : HardwareOptions.values())
    {
      if (x.ordinal() == ordinal)
      {
        response = x;
        break;
      }
    }

    return response;
  }

  HardwareOptions(int value)
  {
    this.value = value;
  }

  public int value()
  {
    return value;
  }

  /**
   * Copies the mask of an already built constant; HARDWAREOPTIONS_RADIO uses it.
   */
  HardwareOptions(HardwareOptions enumeration)
  {
    this.value = enumeration.value();
  }
}
