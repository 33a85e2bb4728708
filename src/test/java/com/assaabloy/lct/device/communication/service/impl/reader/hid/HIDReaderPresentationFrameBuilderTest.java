/*
 * Round-trips HIDCommandRequest objects through the presentation and UART frame builders. It
 * checks the decoded field list and the error record that the presentation builder keeps from its
 * latest decode. Replies are request-shaped objects whose UART header is rewritten so they appear
 * to come from a node.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDCommandRequest.Tlv_s;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.ErrorCode;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The reader's BER-TLV presentation layer: requests and replies encoded and decoded through the network and UART
 * frames, long lengths, error replies and URT errors.
 */
class HIDReaderPresentationFrameBuilderTest {

	/**
	 * Passed as the expected node wherever the sender is not what the test checks.
	 */
	private static final byte ANY = (byte) 0xFF;
	private static final byte SAM = 0x0A;

	private final HIDReaderPresentationFrameBuilder builder = new HIDReaderPresentationFrameBuilder();
	private final HIDReaderUARTFrameBuilder uart = new HIDReaderUARTFrameBuilder();

	/** A reply from the node: encoded with the reply OID, then sent from the node to the PC (0x44). */
	private byte[] reply(final byte node, final HIDCommandRequest reply) {
		// Decoding the UART frame exposes its payload so the first two header bytes can be
		// overwritten; encoding again frames the edited payload.
		final byte[] payload = uart.decode(builder.encodeFrame(reply));
		payload[0] = node;
		payload[1] = 0x44;
		return uart.encode(payload);
	}

	@Test
	void requestIsWrappedInOneConstructedTagPerOidByteAndReadsBack() {
		final HIDCommandRequest request = new HIDCommandRequest(new byte[] {0x00, 0x19});
		request.addTlv((byte) 0x05, (byte) 0x03);
		// Only the first 30 hex digits are compared, so the trailing CRC is not pinned. A0 and B9
		// are 0xA0 ORed with OID bytes 00 and 19, and 85 is 0x80 ORed with field tag 05.
		final byte[] frame = builder.encodeFrame(request);
		// Length 13, header from 0x44 to the SAM (OID byte 00), then A0 { B9 { 85 01 03 } }, then the CRC.
		assertEquals("000d440a44000000a005b903850103", HexStringUtils.toHex(frame).substring(0, 30));
		final List<Tlv_s> tlvs = builder.decodeFrame(frame, ANY, new byte[] {0x00, 0x19}).getResponsePrimitiveTlvList();
		assertEquals(1, tlvs.size());
		assertEquals((byte) 0x85, tlvs.get(0).getTag());
		// The lookup takes the plain tag 0x05, although the decoded entry is tagged 0x85.
		assertEquals(3, builder.getIntValueAtTag((byte) 0x05, tlvs));
	}

	@Test
	void successReplyGivesTheAcknowledgementAndTheResultFields() {
		final HIDCommandRequest result = new HIDCommandRequest(new byte[] {0x1D, 0x02});
		result.addTlv((byte) 0x00, new byte[] {0x01, 0x70});
		final byte[] name = new byte[200];
		// A non-zero last byte shows that the whole 200-byte value survived the long-form length.
		name[199] = 0x55;
		result.addTlv((byte) 0x02, name);
		// In the expected text, 82 is field tag 0x02 with its 0x80 bit set, directly before the
		// long length.
		final byte[] frame = reply(SAM, result);
		// 200 bytes take a long-form length: 81 C8.
		assertTrue(HexStringUtils.toHex(frame).contains("8281c8"), HexStringUtils.toHex(frame));
		final List<Tlv_s> tlvs = builder.decodeFrame(frame, SAM, new byte[] {0x00}).getResponsePrimitiveTlvList();
		// The first entry, tagged 0xFF, is the acknowledgement; the reply's own fields follow it.
		assertEquals((byte) 0xFF, tlvs.get(0).getTag());
		assertEquals("0170", HexStringUtils.toHex(builder.getByteArrayValueAtTag((byte) 0x00, tlvs)));
		assertArrayEquals(name, builder.getByteArrayValueAtTag((byte) 0x02, tlvs));
		assertEquals(ErrorCode.erNoError.getValue(), builder.getHidCommandResponseError().getErrNo());
	}

	@Test
	void bareAcknowledgementHasNoResult() {
		final List<Tlv_s> tlvs = builder.decodeFrame(reply(SAM, new HIDCommandRequest(new byte[] {0x1D})), ANY, null)
				.getResponsePrimitiveTlvList();
		// An acknowledgement with no fields still yields exactly that one entry.
		assertEquals(1, tlvs.size());
		assertEquals((byte) 0xFF, tlvs.get(0).getTag());
	}

	@Test
	void errorReplyGivesNoFieldsAndTheReadersError() {
		final HIDCommandRequest error = new HIDCommandRequest(new byte[] {0x1E});
		error.addTlv((byte) 0x00, new byte[] {0x3D});
		error.addTlv((byte) 0x01, new byte[] {0x00, 0x18});
		assertTrue(builder.decodeFrame(reply(SAM, error), ANY, null).getResponsePrimitiveTlvList().isEmpty());
		// The error number and data come from the reply's fields 0x00 and 0x01, and the
		// description is the ErrorCode constant's name.
		assertEquals(ErrorCode.erInterpreterError.getValue(), builder.getHidCommandResponseError().getErrNo());
		assertEquals(0x18, builder.getHidCommandResponseError().getErrData());
		assertEquals("erInterpreterError", builder.getHidCommandResponseError().getErrDesc());
	}

	@Test
	void replyFromAnotherNodeOrUrtErrorIsACommunicationError() {
		assertTrue(builder.decodeFrame(reply((byte) 0x01, new HIDCommandRequest(new byte[] {0x1D})), SAM, null)
				.getResponsePrimitiveTlvList().isEmpty());
		// Node 0x01 answered while SAM was expected, so the decode counts as a communication
		// error.
		assertEquals(ErrorCode.erCommunicationError.getValue(), builder.getHidCommandResponseError().getErrNo());

		// A bare four-byte frame is read as a URT error whose data is 0xFF.
		assertTrue(builder.decodeFrame(HexStringUtils.toByteArray("FFFFB8F0"), ANY, null).getResponsePrimitiveTlvList().isEmpty());
		assertTrue(builder.getHidCommandResponseError().isURTError());
		assertEquals(0xFF, builder.getHidCommandResponseError().getErrData());
	}
}
