/*
 * Describes a packet of commands with an address and packet number that can report its length, an
 * xlen value for a given padding count and its serialised bytes.
 */
package com.assaabloy.lct.device.r3.packet;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.exception.MalformedPacketException;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.List;

public interface Packet
{
    /**
     * Every serialised packet begins with this 0xAA byte.
     */
    byte SIGIL = ByteUtils.intToByte(0xAA);

    byte[] toByteArray();

    int getPacketLength();

    int getAddress();

    void setAddress(int address);

    List<Command> getCommands();

    void addCommand(Command command) throws MalformedPacketException;

    int getXLen(int amountOfPaddingBlockCreated);

    int getPacketNumber();

    void setPacketNumber(int packetNumber);
}
