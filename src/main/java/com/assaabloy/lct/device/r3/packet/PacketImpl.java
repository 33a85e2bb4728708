/*
 * Builds a packet from a list of commands and serialises it as sigil, address, packet number,
 * length byte, encryption scheme byte, command bytes, a two-byte CRC and an xlen byte. The length
 * byte, the xlen value and the 256-byte limit in addCommand all come from getPacketLength, which
 * sums the command lengths each time it is called.
 */
package com.assaabloy.lct.device.r3.packet;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.exception.MalformedPacketException;
import com.assaabloy.lct.device.r3.generated.EncryptionScheme;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CRC16;

import java.util.ArrayList;
import java.util.List;

public class PacketImpl implements Packet
{
    private final List<Command> commands;
    /**
     * Defaults to 1 until setAddress is called; the packet number defaults to 0.
     */
    private int address          = 1;
    private int packetNumber;

    public PacketImpl()
    {
        commands = new ArrayList<Command>();
    }

    @Override
    public byte[] toByteArray()
    {
        final int amountOfPaddingBlockCreated = 0; // 0 => no encryption
        // With no padding the array is getPacketLength() + 1 bytes: one 4-byte command gives a
        // length field of 11 and a 12-byte array made of 5 header, 4 command, 2 CRC and 1 xlen
        // bytes, with an xlen of 11 ^ 0xFF = 0xF4.
        final byte[] fullPacket = new byte[getPacketLength() + amountOfPaddingBlockCreated + 1];
        int index = 0;
        fullPacket[index++] = SIGIL;
        fullPacket[index++] = ByteUtils.intToByte(getAddress());
        fullPacket[index++] = ByteUtils.intToByte(getPacketNumber());
        fullPacket[index++] = ByteUtils.intToByte(getPacketLength() + amountOfPaddingBlockCreated);
        fullPacket[index++] = ByteUtils.intToByte(EncryptionScheme.ENCRYPTIONSCHEME_NONE.ordinal());

        for (final Command command : commands)
        {
            final byte[] commandBytes = command.toByteArray();
            System.arraycopy(commandBytes, 0, fullPacket, index, commandBytes.length);
            index += commandBytes.length;
        }

        // The CRC covers every byte after the sigil through the last command byte, so it can only
        // be computed after the commands are copied in; PacketFactory.sanityCheckDecryptedPacket
        // reads the two bytes back in this same swapped order.
        final byte[] CRC16Bytes = ByteUtils.intToByteArray(CRC16.CRC16CCITT(fullPacket, 1, index - 1));
        // fill in crc16
        fullPacket[index++] = CRC16Bytes[1];
        fullPacket[index++] = CRC16Bytes[0];

        // no encryption: the payload is copied back unchanged
        final int cryptedPayloadLen = fullPacket.length - 5 - 1 - amountOfPaddingBlockCreated;
        final byte decryptedBuffer[] = new byte[cryptedPayloadLen];
        System.arraycopy(fullPacket, 5 + amountOfPaddingBlockCreated, decryptedBuffer, 0, cryptedPayloadLen);

        final byte[] encryptedBuffer = decryptedBuffer;
        System.arraycopy(encryptedBuffer, 0, fullPacket, 5 + amountOfPaddingBlockCreated, cryptedPayloadLen);
        // set xlen
        fullPacket[index] = ByteUtils.intToByte(getXLen(amountOfPaddingBlockCreated)); // xlen

        return fullPacket;
    }

    @Override
    public int getPacketLength()
    {
        // packetLength field holds the full packet length minus one
        return getCommandsLength() + 5 + 3 - 1;
    }

    private int getCommandsLength()
    {
        int length = 0;
        for (final Command command : commands)
        {
            length += command.getLength();
        }
        return length;
    }

    @Override
    public int getAddress()
    {
        return address;
    }

    @Override
    public void setAddress(final int address)
    {
        this.address = address;
    }

    @Override
    public List<Command> getCommands()
    {
        // Returns the list the packet serialises from, not a copy.
        return commands;
    }

    @Override
    public void addCommand(final Command command) throws MalformedPacketException
    {
        // getPacketLength() + 1 is the current total size, so this rejects a command that would
        // push the total past 256 bytes, the most that a length byte holding total minus one can
        // express. With 240 command bytes the total is 248: a 9-byte command fails, and an 8-byte
        // one fits with a length byte of 255.
        if (getPacketLength() + command.getLength() + 1 > 256)
        {
            throw new MalformedPacketException("Packet will be to large");
        }
        commands.add(command);
    }

    @Override
    public int getXLen(final int amountOfPaddingBlockCreated)
    {
        return (getPacketLength() + amountOfPaddingBlockCreated) ^ 0xFF;
    }

    @Override
    public int getPacketNumber()
    {
        return packetNumber;
    }

    @Override
    public void setPacketNumber(final int packetNumber)
    {
        this.packetNumber = packetNumber;
    }
}
