/*
 * Wraps and unwraps the outer serial frame: a two-byte big-endian payload length, the payload,
 * then a two-byte CRC over the length and payload. encode builds such a frame and decode checks it
 * and strips it. Both use the one private CRC routine, so changing it changes both directions.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.utils.ByteUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HIDReaderUARTFrameBuilder {
    private final int PACKET_HEADER_SIZE = 2;
    private final int PACKET_TAIL_SIZE = 2;
    private static final Logger LOGGER = LoggerFactory
            .getLogger(HIDReaderUARTFrameBuilder.class);

    public byte[] encode(byte[] payload) {

        int payloadSize = payload.length;
        byte[] data = new byte[PACKET_HEADER_SIZE + payloadSize + PACKET_TAIL_SIZE];
        data[0] = ByteUtils.intToByte((payloadSize >> 8));
        data[1] = ByteUtils.intToByte(payloadSize);
        System.arraycopy(payload, 0, data, 2, payloadSize);

        // The CRC covers the two length bytes and the payload; a 3-byte payload gives a 7-byte
        // frame, with the CRC computed over indices 0 to 4 and written high byte first at 5 and 6.
        int crc = calculateCRC16(data, 0, payloadSize + PACKET_HEADER_SIZE);
        data[PACKET_HEADER_SIZE + payloadSize] = ByteUtils.intToByte(crc >> 8);
        data[PACKET_HEADER_SIZE + payloadSize + 1] = ByteUtils.intToByte(crc);
        return data;
    }

    public byte[] decode(byte[] frame) {

        byte[] payload = new byte[0];
        if (frame.length < PACKET_HEADER_SIZE + PACKET_TAIL_SIZE) {
            return payload;
        }

        int frameLength = (ByteUtils.unsignedByteToInt(frame[0]) * 256)
                + ByteUtils.unsignedByteToInt(frame[1]);
        // A length field larger than the bytes present yields an empty array; bytes past the CRC
        // are ignored, so a 10-byte frame with length 4 reads its CRC from indices 6 and 7.
        if (frameLength > frame.length - PACKET_HEADER_SIZE - PACKET_TAIL_SIZE) {
            return payload;
        }

        int frameCRC = (ByteUtils.unsignedByteToInt(frame[PACKET_HEADER_SIZE + frameLength + 0]) * 256)
                + ByteUtils.unsignedByteToInt(frame[PACKET_HEADER_SIZE + frameLength + 1]);

        int crc = calculateCRC16(frame, 0, PACKET_HEADER_SIZE + frameLength);

        // A mismatch returns the empty array, which looks the same as a valid zero-length payload.
        if (crc == frameCRC) {
            payload = new byte[frameLength];
            System.arraycopy(frame, PACKET_HEADER_SIZE, payload, 0, frameLength);
            return payload;
        }
        return payload;
    }

    private int calculateCRC16(final byte[] data, final int offset, final int length) {

        int crc = 0x0000;

        for (int i = 0; i < length; i++) {
            crc = crc ^ ByteUtils.unsignedByteToInt(data[i]);
            crc = (((crc >> 8) | (crc << 8)) & 0xffff);
            crc = ((crc ^ (((crc & 0xff00) << 4) & 0xffff)) & 0xffff);
            crc = ((crc ^ (crc >> 8) >> 4) & 0xffff);
            crc = ((crc ^ (((crc & 0xff00) >> 5) & 0xffff)) & 0xffff);
        }
        crc = ((crc >> 8) + ((crc << 8) & 0xffff));
        return crc;
    }
}
