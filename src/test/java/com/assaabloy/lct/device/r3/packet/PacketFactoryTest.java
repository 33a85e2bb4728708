/*
 * Checks that PacketFactory splits two back-to-back 13-byte R3 packets, re-encodes one of them
 * byte for byte, and refuses a bad CRC and a cut packet.
 */
package com.assaabloy.lct.device.r3.packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.assaabloy.lct.device.r3.exception.MalformedPacketException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * R3 framing and CRC: the two sample packets of PacketFactory.main, a corrupted CRC, a cut packet.
 */
class PacketFactoryTest {

	private static final byte[] SAMPLE = {(byte) 0xaa, 0x0, (byte) 0xc7, 0xc, 0x0, 0x5, 0x1f, 0x0, 0x0, 0x1, 0x1d, 0x62,
			(byte) 0xf3, (byte) 0xaa, 0x0, (byte) 0xc8, 0xc, 0x0, 0x5, 0x1f, 0x0, 0x0, 0x1, (byte) 0xdf, (byte) 0xbb,
			(byte) 0xf3};

	@Test
	void samplePacketsParseAndReEncodeToTheSameBytes() throws Exception {
		Packet packet = PacketFactory.unmarshallPacket(SAMPLE);
		assertEquals(2, packet.getCommands().size());

		Packet first = PacketFactory.unmarshallPacket(Arrays.copyOf(SAMPLE, 13));
		// The packet number is set to 0xc7, the sample's byte 2, before re-encoding, so the
		// rebuilt bytes match.
		first.setPacketNumber(0xc7);
		assertArrayEquals(Arrays.copyOf(SAMPLE, 13), first.toByteArray());
	}

	@Test
	void badCrcAndCutPacketAreRefused() {
		byte[] corrupted = SAMPLE.clone();
		// Flipping the low bit of byte 11 corrupts only the first packet.
		corrupted[11] ^= 0x01;
		assertEquals("Bad CRC 16", assertThrows(MalformedPacketException.class,
				() -> PacketFactory.unmarshallPacket(corrupted)).getMessage());
		// Twenty bytes leave the second packet with only 7 of its 13 bytes.
		assertThrows(MalformedPacketException.class,
				() -> PacketFactory.unmarshallPacket(Arrays.copyOf(SAMPLE, 20)));
	}
}
