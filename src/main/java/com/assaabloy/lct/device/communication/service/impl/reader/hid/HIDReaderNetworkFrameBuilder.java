/*
 * Builds and parses the network layer of reader messages, which sits inside the UART framing of
 * HIDReaderUARTFrameBuilder. encode puts a six-byte header before the payload (source node,
 * destination node, source again, two reserved zero bytes, secure-channel byte) and passes the
 * result to the UART builder. decode asks that same builder instance for the payload and then
 * strips the six-byte header.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HIDReaderNetworkFrameBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(HIDReaderNetworkFrameBuilder.class);
    private final byte PACKET_HEADER_SIZE = 6;
    private final byte RFU = 0;

    private HIDReaderUARTFrameBuilder builder = new HIDReaderUARTFrameBuilder();

    /*
     * EXT_APP is used as the source node of requests,
     * DEST_NULL for destinations not handled in the request switch
     */
    private enum DestinationNode {
        DEST_NULL(ByteUtils.intToByte(0)),
        DEST_CORE(ByteUtils.intToByte(1)),
        DEST_SAM(ByteUtils.intToByte(10)),
        DEST_HF_INTERFACE(ByteUtils.intToByte(20)),
        EXT_APP(ByteUtils.intToByte(68));
        private byte value;

        private DestinationNode(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    /**
     * Maps the caller's node index to a node id: 0 to the SAM (10), 1 to the HF interface (20), 5
     * to the core (1); any other index leaves DEST_NULL, so byte 1 is 0. The secure-channel byte
     * is 0x80 ORed with the low six bits of the id, so id 3 gives 0x83 while id 0 or 64 gives 0.
     */
    public byte[] encode(byte dstNode, int secureChannelID, byte[] payload) {
        DestinationNode destination = DestinationNode.DEST_NULL;
        switch (dstNode) {
            case 0:
                destination = DestinationNode.DEST_SAM;
                break;
            case 1:
                destination = DestinationNode.DEST_HF_INTERFACE;
                break;
            case 5:
                destination = DestinationNode.DEST_CORE;
                break;
        }

        // A 10-byte payload gives a 16-byte frame here, which the UART layer grows to 20 bytes.
        int payloadSize = payload.length;
        byte[] frame = new byte[PACKET_HEADER_SIZE + payloadSize];
        frame[0] = DestinationNode.EXT_APP.getValue();
        frame[1] = destination.getValue();
        frame[2] = DestinationNode.EXT_APP.getValue();
        frame[3] = RFU;
        frame[4] = RFU;

        // secure channel flag in the top bit | last 6 bits of secureChannelID
        if ((secureChannelID & 0x3F) > 0)
            frame[5] = (byte) (0x80 | (secureChannelID & 0x3F));
        else frame[5] = (byte) 0;
        for (int index = 0; index < payloadSize; index++) {
            frame[PACKET_HEADER_SIZE + index] = payload[index];
        }
        return builder.encode(frame);
    }

    public byte[] decode(byte[] frame) {

        byte[] payload = builder.decode(frame);

        // A payload is kept only when its second header byte is EXT_APP (68) or DEST_SAM (10),
        // with the header cut off; anything else, including an empty result from a failed UART
        // check, returns an empty array.
        if (payload.length > 1 && payload[1] == DestinationNode.EXT_APP.getValue()) {
            byte[] payloadTmp = new byte[payload.length - PACKET_HEADER_SIZE];
            System.arraycopy(payload, PACKET_HEADER_SIZE, payloadTmp, 0, (payload.length - PACKET_HEADER_SIZE));
            payload = payloadTmp;
        } else if (payload.length > 1 && payload[1] == DestinationNode.DEST_SAM.getValue()) {
            byte[] payloadTmp = new byte[payload.length - PACKET_HEADER_SIZE];
            System.arraycopy(payload, PACKET_HEADER_SIZE, payloadTmp, 0, (payload.length - PACKET_HEADER_SIZE));
            payload = payloadTmp;
        } else payload = new byte[0];
        return payload;
    }

    /**
     * Runs decode on a fixed hex frame as a manual check; the result is neither used nor printed.
     */
    public static void main(String[] args) {
        HIDReaderNetworkFrameBuilder nw = new HIDReaderNetworkFrameBuilder();
        nw.decode(HexStringUtils.toByteArray("0014440A44000000A00CB90A80086D73636F726C69623071"));

    }
}
