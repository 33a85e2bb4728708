/*
 * Lists access point channels 1 to 14, with a NONE entry before them and a LAST marker after, and
 * maps a position back to a constant with intToEnum.
 */
package com.assaabloy.lct.device.r3.generated;

public enum NetcommAccessPointChannel
{
  NETCOMMACCESSPOINTCHANNEL_NONE,
  /**
   * The ordinal equals the channel number because NONE takes position 0, so
   * NETCOMMACCESSPOINTCHANNEL_1 sits at 1 and NETCOMMACCESSPOINTCHANNEL_14 at 14.
   */
  NETCOMMACCESSPOINTCHANNEL_1,
  NETCOMMACCESSPOINTCHANNEL_2,
  NETCOMMACCESSPOINTCHANNEL_3,
  NETCOMMACCESSPOINTCHANNEL_4,
  NETCOMMACCESSPOINTCHANNEL_5,
  NETCOMMACCESSPOINTCHANNEL_6,
  NETCOMMACCESSPOINTCHANNEL_7,
  NETCOMMACCESSPOINTCHANNEL_8,
  NETCOMMACCESSPOINTCHANNEL_9,
  NETCOMMACCESSPOINTCHANNEL_10,
  NETCOMMACCESSPOINTCHANNEL_11,
  NETCOMMACCESSPOINTCHANNEL_12,
  NETCOMMACCESSPOINTCHANNEL_13,
  NETCOMMACCESSPOINTCHANNEL_14,
  NETCOMMACCESSPOINTCHANNEL_LAST;

  /**
   * intToEnum(11) returns NETCOMMACCESSPOINTCHANNEL_11, 15 returns NETCOMMACCESSPOINTCHANNEL_LAST
   * and 16 returns null.
   */
  public static NetcommAccessPointChannel intToEnum(int ordinal)
  {
    NetcommAccessPointChannel response = null;

    for (NetcommAccessPointChannel x : NetcommAccessPointChannel.values())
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
