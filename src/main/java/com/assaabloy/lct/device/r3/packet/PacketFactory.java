/*
 * Validates and parses packets in the byte layout that PacketImpl writes: a 0xAA sigil, address,
 * packet number, a length byte holding the total size minus one, an encryption scheme byte, the
 * commands, a two-byte CRC and a final xlen byte equal to the length byte inverted. getPacketEnd
 * finds where a packet stops, sanityCheckEncryptedPacket checks the framing and
 * sanityCheckDecryptedPacket adds the CRC. unmarshallPacket runs these checks over one or more
 * packets in a buffer and splits each payload with unmarshallCommands into one merged Packet.
 */
package com.assaabloy.lct.device.r3.packet;

import static com.assaabloy.lct.device.r3.constants.R3Constants.PACKET_LENGTH_HEADER;
import static com.assaabloy.lct.device.r3.constants.R3Constants.PACKET_LENGTH_MIN;
import static com.assaabloy.lct.device.r3.constants.R3Constants.PACKET_LENGTH_TRAILER;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.command.CommandFactory;
import com.assaabloy.lct.device.r3.exception.MalformedPacketException;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.EncryptionScheme;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.CRC16;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.ArrayList;
import java.util.List;

public final class PacketFactory
{
    /**
     * Equals the -1 that getPacketEnd returns when it cannot compute an end.
     */
    public static final int INCOMPLETE_PACKET = -1;

    private PacketFactory()
    {

    }

    /**
     * sanitycheck encrypted packet
     *
     * @param packet,
     *            data byte array
     * @param packetStart,
     *            packet start index
     * @return packet end index, or -1 if data is incomplete
     * @throws MalformedPacketException
     */
    public static int sanityCheck(final byte[] packet, final int packetStart)
            throws MalformedPacketException
    {

        // Once this check passes, the length byte is readable and the length is at least
        // PACKET_LENGTH_MIN, so the getPacketEnd call that follows returns packetStart plus the
        // length and never -1.
        sanityCheckEncryptedPacket(packet, packetStart);
        // assume EncryptionScheme.ENCRYPTIONSCHEME_NONE
        return getPacketEnd(packet, packetStart);
    }

    /**
     * Helper function to trace back packet end
     *
     * @param inBuffer
     * @param packetStart
     * @return packet-end index or -1 if are are waiting for data - buffer not big enough...
     */
    public static int getPacketEnd(final byte[] inBuffer, final int packetStart)
    {
        // check buffer not filled far enough, assume EncryptionScheme.ENCRYPTIONSCHEME_NONE
        // 3 byte header + size -> index
        if (inBuffer.length < packetStart + 3 + 1)
        {
            return -1;
        }

        // +1 size field obeys exclusive convention
        final int packetLength = ByteUtils.unsignedByteToInt((byte) (inBuffer[packetStart + 3] + 1));

        // A length byte of 0x0C gives 13, so the end index is packetStart + 13, one past the last
        // byte; a length byte of 0xFF wraps to 0 in the byte addition. The returned end is not
        // compared with the buffer length here.
        if (packetLength < PACKET_LENGTH_MIN)
        {
            return -1;
        }

        return packetStart + packetLength;
    }

    /**
     * sanitycheck encrypted packet
     *
     * @param packet,
     *            data byte array
     * @param packetStart,
     *            packet start index
     * @throws MalformedPacketException
     */
    public static void sanityCheckEncryptedPacket(final byte[] packet, final int packetStart)
            throws MalformedPacketException
    {

        // sigil
        if (packet[packetStart] != ByteUtils.intToByte(Packet.SIGIL))
        {
            throw new MalformedPacketException("Packet doesn't init with sigil");
        }

        // check buffer filled far enough, assume EncryptionScheme.ENCRYPTIONSCHEME_NONE,
        // 3 byte header + size -> index
        if (packetStart + 3 >= packet.length)
        {
            throw new MalformedPacketException("Incoming byte array is to short to be a full packet");
        }

        final EncryptionScheme scheme = EncryptionScheme.intToEnum(((packet[packetStart + 4])));

        if (scheme == null)
        {
            throw new MalformedPacketException("Packet encrypted with unknown encryption scheme");
        }

        // +1 size field obeys exclusive convention
        final int packetLength = ByteUtils.unsignedByteToInt((byte) (packet[packetStart + 3] + 1));
        // The packet must fit in the buffer from packetStart and be at least the minimum length;
        // both messages report the whole buffer's length and a hex dump of it.
        if (packetStart + packetLength > packet.length)
        {
            throw new MalformedPacketException(
                    "Invalid packet length " + packet.length + "[" + HexStringUtils.toHex(packet, " ") + "]");
        }
        else if (packetLength < PACKET_LENGTH_MIN)
        {
            throw new MalformedPacketException(
                    "Invalid packet length " + packet.length + "[" + HexStringUtils.toHex(packet, " ") + "]");
        }

        // xlen field
        final byte xlen = packet[packetStart + packetLength - 1];

        // The last byte of the packet must be the length byte with all bits inverted: for a
        // 13-byte packet, packetLength - 1 is 0x0C and the expected xlen is 0xF3.
        if (xlen != ByteUtils.intToByte(ByteUtils.intToByte(packetLength - 1) ^ 0xFF))
        {
            throw new MalformedPacketException("Bad xlen");
        }
    }

    /**
     * sanityCheck decrypted packet
     *
     * @param packet
     * @param packetStart
     * @throws MalformedPacketException
     */
    public static void sanityCheckDecryptedPacket(final byte[] packet, final int packetStart)
            throws MalformedPacketException
    {
        // sanity check
        sanityCheck(packet, packetStart);

        // packet length
        final int packetLength = ByteUtils.unsignedByteToInt((byte) (packet[packetStart + 3] + 1));

        // crc16
        final byte[] crc = new byte[] {packet[packetStart + packetLength - 2], packet[packetStart + packetLength - 3],};

        // calculate CRC16 and compare with the given one
        byte[] calculatedCrc =
                ByteUtils.intToByteArray(CRC16.CRC16CCITT(packet, packetStart + 1, packetLength - 4));
        // The CRC sits in the two bytes before xlen; the earlier byte must hold calculatedCrc[1]
        // and the later one calculatedCrc[0], the order PacketImpl.toByteArray writes them in. It
        // covers every byte after the sigil up to the CRC: for a 13-byte packet that is 9 bytes
        // from offset 1, with the CRC at offsets 10 and 11 and xlen at 12.
        if (!(crc[0] == calculatedCrc[0] && crc[1] == calculatedCrc[1]))
        {
            throw new MalformedPacketException("Bad CRC 16");
        }
    }

    /**
     * Splits a payload into commands, each starting with a length byte that counts itself. The
     * byte is signed, so a length of zero or above 127, or one that runs past the payload, raises
     * IllegalArgumentException instead of looping forever or copying out of range. An empty
     * payload yields an empty list. When a manufacturing command appears, the whole payload from
     * index 0 goes to unmarshallMfgCommand as one command and parsing stops.
     */
    public static List<Command> unmarshallCommands(final byte[] payload)
    {
        final List<Command> commands = new ArrayList<Command>();
        int index = 0;
        while (index < payload.length)
        {
            final byte commandLength = payload[index];
            if (commandLength <= 0 || commandLength > payload.length - index)
            {
                throw new IllegalArgumentException("Invalid command length " + commandLength + " at index " + index);
            }
            final byte[] commandBytes = new byte[commandLength];
            System.arraycopy(payload, index, commandBytes, 0, commandLength);
            Command command = CommandFactory.unmarshall(commandBytes);
            if (command.getCommand() == CmdCommand.CMD_MFGCOMMAND)
            {
                command = CommandFactory.unmarshallMfgCommand(payload);
                commands.add(command);
                index = payload.length;
            }
            else
            {
                commands.add(command);
                index += commandLength;
            }
        }
        return commands;
    }

    /**
     * Needs at least 8 bytes, the size of a packet with no commands. Address and packet number
     * come from offsets 1 and 2 of the buffer itself, even if the first sigil appears later. Every
     * packet found is checked, CRC included, and its commands are appended to one PacketImpl,
     * whose addCommand rejects a merged total over 256 bytes.
     */
    public static Packet unmarshallPacket(final byte[] bytes) throws MalformedPacketException
    {
        if (bytes == null || bytes.length < 8)
        {
            throw new MalformedPacketException("Invalid packet length: not complete packet ");
        }

        final Packet packet = new PacketImpl();
        packet.setAddress(bytes[1]);
        packet.setPacketNumber(ByteUtils.unsignedByteToInt(bytes[2]));

        int index = 0;
        // the buffer may hold several packets; collect the commands of all of them
        while (true)
        {
            // Bytes before a sigil are skipped one at a time, and reaching the end this way fails
            // the whole call, so trailing bytes without a sigil after the last packet discard the
            // commands already collected.
            if (bytes[index] != ByteUtils.intToByte(Packet.SIGIL))
            {
                index++;
                if (index >= bytes.length)
                {
                    throw new MalformedPacketException("Packet doesn't init with sigil");
                }
                continue;
            }

            // packet length
            final int packetLength = ByteUtils.unsignedByteToInt((byte) (bytes[index + 3] + 1));

            if (index + packetLength > bytes.length)
            {
                throw new MalformedPacketException(
                        "Invalid packet bytes length " + packetLength + "[" + HexStringUtils.toHex(bytes, " ") + "]");
            }

            final byte[] packetBytes = new byte[packetLength];
            System.arraycopy(bytes, index, packetBytes, 0, packetLength);
            index += packetLength;

            // sanity check
            sanityCheckDecryptedPacket(packetBytes, 0);

            final int payloadLength = packetBytes.length - PACKET_LENGTH_HEADER - PACKET_LENGTH_TRAILER;
            final byte[] commandBytes = new byte[payloadLength];
            System.arraycopy(packetBytes, PACKET_LENGTH_HEADER, commandBytes, 0, payloadLength);
            final List<Command> commandList;
            try
            {
                commandList = unmarshallCommands(commandBytes);
            }
            catch (final IllegalArgumentException e)
            {
                // Command framing errors are rethrown as MalformedPacketException so callers deal
                // with one exception type; only the message of the original exception is kept.
                throw new MalformedPacketException(e.getMessage());
            }
            for (final Command command : commandList)
            {
                packet.addCommand(command);
            }

            if (index >= bytes.length)
            {
                // A buffer whose packets carried no commands is rejected even when every packet
                // passed its checks.
                if (packet.getCommands().isEmpty())
                {
                    throw new MalformedPacketException("Packet doesn't init with sigil");
                }
                return packet;
            }
        }
    }

    /**
     * Runs unmarshallPacket on a fixed byte buffer and discards the result, so only a thrown
     * exception shows a failure.
     */
    public static void main(final String[] args) throws Exception
    {
        final byte[] bytes = new byte[] {(byte) 0xaa, 0x0, (byte) 0xc7, 0xc, 0x0, 0x5, 0x1f, 0x0, 0x0, 0x1, 0x1d, 0x62, (byte) 0xf3, (byte) 0xaa, 0x0, (byte) 0xc8, 0xc,
                0x0, 0x5, 0x1f, 0x0, 0x0, 0x1, (byte) 0xdf, (byte) 0xbb, (byte) 0xf3,};

        PacketFactory.unmarshallPacket(bytes);
    }

}
