/*
 * Contract for commands sent to the device: command code, serialized bytes, length and a settable
 * sequence number.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;

public interface Command
{
    /**
     * Marks a packet with no sequence number. Response handlers accept it as matching any command.
     */
    public static final int EMPTY_PACKETNUMBER = -1;

    public CmdCommand getCommand();

    public byte[] toByteArray();

    public int getLength();

    int getSequenceNumber();

    void setSequenceNumber(int counteter);
}
