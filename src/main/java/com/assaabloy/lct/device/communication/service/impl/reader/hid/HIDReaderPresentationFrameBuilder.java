/*
 * Converts between HID reader requests and complete frames, and between raw reply frames and TLV
 * lists. encodeFrame nests the request's primitive TLVs in one constructed tag per OID byte and
 * passes the result, with the first OID byte as destination, to the network frame builder.
 * decodeFrame checks the raw bytes for a URT error, uses the UART builder to check the header
 * length and source node, and takes the presentation bytes from the network builder. It then
 * parses them with parseTlvs and picks the reply, error or request case from the first tag.
 * valueOf and encodeTlv convert between Tlv_s length bytes and BER lengths. setCurrentCommand and
 * setCurrentDevice only label log lines, so they should be set before decodeFrame for the log to
 * name the right exchange.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDCommandRequest.Tlv_s;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderApplicationService.ErrorCode;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.io.ByteArrayOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presentation layer of the reader protocol: ASN.1 BER-TLV on top of HIDReaderNetworkFrameBuilder
 * and HIDReaderUARTFrameBuilder.
 * <p>
 * Request: every OID byte becomes a context-specific constructed tag (0xA0 | byte) around the rest,
 * and the innermost one holds the primitive TLVs of the request. OID {00 19} with TLV 85 01 03 gives
 * A0 05 B9 03 85 01 03. The first OID byte also selects the network destination.
 * <p>
 * Reply: a success reply is BD len [82 len [result TLVs]], with the result field left out when there
 * is nothing to return (BD 00). The result field [2] may also come in constructed form (A2). An error
 * reply is BE len [80 01 errNo, 81 n errData], errData being big-endian and optional. A URT error is
 * not a frame at all but the four raw bytes FF code crcHi crcLo of URTErrorMessage.
 * <p>
 * Lengths on the wire are BER definite lengths: one byte below 128, otherwise 0x80 plus the number
 * of length bytes, followed by those bytes big-endian (BD 82 00 14 is 20 bytes). The length bytes
 * kept in a Tlv_s follow HIDCommandRequest's own layout and are converted on the way in and out.
 * Tags are single bytes, as Tlv_s holds them.
 * <p>
 * Encoding and decoding are inverses: decodeFrame gives back the TLVs of a request made by
 * encodeFrame when it is passed the same OID, and a reply can be made with encodeFrame from an
 * HIDCommandRequest with OID {1D 02} and the result TLVs ({1D} alone for a bare acknowledgement,
 * {1E} with tags 0 and 1 for an error), after which only the network header's source and
 * destination are left to set.
 * <p>
 * The last decoded reply's error stays available through getHidCommandResponseError until the
 * next decodeFrame, so one instance must not decode for two callers at once.
 */
public class HIDReaderPresentationFrameBuilder {

	private static final Logger LOGGER = LoggerFactory.getLogger(HIDReaderPresentationFrameBuilder.class);

	/**
	 * Target and command value that stands for "any".
	 */
	private static final byte ANY = ByteUtils.intToByte(0xFF);

	/**
	 * Tag of the list entry that marks a success reply. 0xFF cannot come from the wire as a
	 * one-byte tag, so it never hides a reply TLV.
	 */
	private static final byte ACKNOWLEDGE_TAG = ByteUtils.intToByte(0xFF);

	/**
	 * Context-specific tag numbers of the reply containers and their fields.
	 */
	private static final byte REPLY_TAG_NUMBER = 0x1D;
	/**
	 * constructedTag turns 0x1D into 0xBD and 0x1E into 0xBE; primitiveTag turns 0x02, 0x00 and
	 * 0x01 into 0x82, 0x80 and 0x81.
	 */
	private static final byte ERROR_REPLY_TAG_NUMBER = 0x1E;
	private static final byte RESULT_TAG_NUMBER = 0x02;
	private static final byte ERROR_NUMBER_TAG_NUMBER = 0x00;
	private static final byte ERROR_DATA_TAG_NUMBER = 0x01;

	/**
	 * Network header size and the position of the source node in it.
	 */
	private static final int NETWORK_HEADER_SIZE = 6;
	/**
	 * Index into the UART-decoded packet, not into the presentation bytes: decodeFrame reads the
	 * source node there before the network layer removes the header.
	 */
	private static final int SOURCE_NODE_INDEX = 0;

	/**
	 * Requests go out without a secure channel.
	 */
	private static final int NO_SECURE_CHANNEL = 0;

	/**
	 * Size of a URT error message: FF, error code and the two CRC bytes.
	 */
	private static final int URT_MESSAGE_SIZE = 4;
	/**
	 * Compared with the first raw byte before any UART decoding, because a URT error message
	 * carries no UART framing.
	 */
	private static final byte URT_MESSAGE_START = ByteUtils.intToByte(0xFF);

	/**
	 * Lines of an assembly file are interpreter commands to the SAM.
	 */
	private static final byte[] ASSEMBLY_OID = new byte[] { HIDReaderApplicationService.HIDCommandType.SAM_COMMAND.getValue(),
			HIDReaderApplicationService.SAMCmdTag.GetInterpreterCommand.getValue() };

	/**
	 * BER class bits of a tag byte.
	 */
	public enum ASN {
		/**
		 * OR-ed into tag numbers 0x00 to 0x1F by primitiveTag and constructedTag; together with
		 * the constructed bit it yields tags 0xA0 to 0xBF.
		 */
		ASN1_CLASS_CONTEXT_SPECIFIC(0x80);

		private final int value;

		ASN(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * BER primitive/constructed bit of a tag byte.
	 */
	public enum PC {
		/**
		 * Zero, so primitiveTag only adds the class bit: 0x02 becomes 0x82.
		 */
		ASN1_PRIMITIVE(0x00), //
		ASN1_CONSTRUCTED(0x20);

		private final int value;

		PC(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Error of the last decoded reply. Success is erNoError; a frame that could not be read is
	 * erCommunicationError, and a malformed one erTlvMalformed. For a URT error, errNo is
	 * erCommunicationError and errData the URT code, because the URT code 0xFF would read as
	 * erNoError.
	 */
	public static class HidCommandResponseError {
		private final byte errNo;
		/**
		 * For a BE reply, the big-endian value of tag 81, or 0 when that tag is absent; for a URT
		 * error, the unsigned URT code; 0 in every other case.
		 */
		private final int errData;
		private final String errDesc;
		/**
		 * True only for records built from a URT error message, which lets isURTError tell them
		 * apart from a BE reply that carries the same errNo.
		 */
		private final boolean urtError;

		HidCommandResponseError(final byte errNo, final int errData, final String errDesc, final boolean urtError) {
			this.errNo = errNo;
			this.errData = errData;
			this.errDesc = errDesc;
			this.urtError = urtError;
		}

		public byte getErrNo() {
			return errNo;
		}

		public int getErrData() {
			return errData;
		}

		public String getErrDesc() {
			return errDesc;
		}

		public boolean isURTError() {
			return urtError;
		}

		@Override
		public String toString() {
			return "HidCommandResponseError [errNo=" + HexStringUtils.toHex(errNo) + ", errData="
					+ Integer.toHexString(errData) + ", errDesc=" + errDesc + ", URTError=" + urtError + "]";
		}
	}

	private final HIDReaderUARTFrameBuilder uartFrameBuilder = new HIDReaderUARTFrameBuilder();
	/**
	 * The network builder is given the whole raw frame on decode; the UART builder is used only to
	 * measure the packet and read its source node.
	 */
	private final HIDReaderNetworkFrameBuilder networkFrameBuilder = new HIDReaderNetworkFrameBuilder();

	/**
	 * Command and device of the exchange in progress, shown in the log of the decoded reply.
	 */
	private byte currentCommand = ANY;
	/**
	 * Only logged. setCurrentDevice stores the caller's array without copying it, so later changes
	 * to that array appear in the log.
	 */
	private byte[] currentDevice = new byte[0];

	/**
	 * Null until the first reply is decoded.
	 */
	private HidCommandResponseError hidCommandResponseError;

	public HIDReaderPresentationFrameBuilder() {
		super();
	}

	public void setCurrentCommand(final byte currentCommand) {
		this.currentCommand = currentCommand;
	}

	public void setCurrentDevice(final byte[] currentDevice) {
		this.currentDevice = currentDevice;
	}

	/**
	 * Each decodeFrame that returns replaces the record on every path; decodeAssemblyFrame never
	 * touches it.
	 */
	public HidCommandResponseError getHidCommandResponseError() {
		return hidCommandResponseError;
	}

	/**
	 * Builds the complete frame for a request: the TLVs, wrapped in one constructed tag per OID
	 * byte (last byte innermost), then the network header for the node of the first OID byte and
	 * the UART framing.
	 */
	public byte[] encodeFrame(final HIDCommandRequest request) {
		// The OID must hold at least one byte, because oid[0] selects the network destination.
		byte[] oid = request.getOID();
		// encodeTlvs goes through valueOf, so the length bytes stored in Tlv_s are rewritten as
		// BER lengths.
		byte[] presentation = encodeTlvs(request.getCommandPrimitiveTlvList());
		// Wrapping from the last OID byte outward makes the first byte the outermost tag. For OID
		// {1D 02} with result 85 01 03, the loop first builds A2 03 85 01 03 and then BD 05 A2 03
		// 85 01 03.
		for (int index = oid.length - 1; index >= 0; index--) {
			presentation = encodeTlv(constructedTag(oid[index]), presentation);
		}
		LOGGER.debug("HID presentation TX: {}", HexStringUtils.toHex(presentation).toUpperCase());
		return networkFrameBuilder.encode(oid[0], NO_SECURE_CHANNEL, presentation);
	}

	/**
	 * Decodes a reply and records its error.
	 * <ul>
	 * <li>Success reply (BD): the list starts with an acknowledge entry (tag 0xFF, no value),
	 * followed by the result TLVs.</li>
	 * <li>Error reply (BE), URT error, or a frame that fails its CRC, is too short, is not addressed
	 * to this application or does not come from target: the list is empty and the error says
	 * why.</li>
	 * <li>Any other frame is read as a request: the list holds the TLVs under the constructed tags of
	 * oid (as far as they are present), or the top-level TLVs when oid is null. Its error is
	 * erNoError.</li>
	 * </ul>
	 *
	 * @param frame  bytes as read from the reader
	 * @param target node the reply must come from (network source), 0xFF for any
	 * @param oid    OID of the request, may be null
	 */
	public HIDCommandResponse decodeFrame(final byte[] frame, final byte target, final byte[] oid) {
		// On every error path this is returned without a TLV list being set, so callers must read
		// the recorded error rather than the list.
		HIDCommandResponse response = new HIDCommandResponse();

		// Checked on the raw bytes before UART decoding, because a URT message is not a UART
		// frame.
		AbstractMap.SimpleEntry<Boolean, URTErrorMessage> urt = isUrtErrorMessage(frame);
		if (urt.getKey()) {
			URTErrorMessage message = urt.getValue();
			recordError(ErrorCode.erCommunicationError.getValue(), ByteUtils.unsignedByteToInt(message.getErrorCode()),
					message.getMeaning(), true);
			return response;
		}

		// The network layer cuts a 6-byte header, so anything shorter is no reply at all.
		byte[] packet = uartFrameBuilder.decode(frame);
		if (packet.length < NETWORK_HEADER_SIZE) {
			recordError(ErrorCode.erCommunicationError.getValue(), 0, "No valid reply frame", false);
			return response;
		}
		// With target 0xFF any source is accepted. Otherwise the first header byte must match it:
		// a reply from node 02 when 01 was expected is rejected.
		if (target != ANY && packet[SOURCE_NODE_INDEX] != target) {
			recordError(ErrorCode.erCommunicationError.getValue(), 0,
					"Reply from node " + HexStringUtils.toHex(packet[SOURCE_NODE_INDEX]) + ", expected "
							+ HexStringUtils.toHex(target), false);
			return response;
		}
		// Takes the raw frame, not packet.
		byte[] presentation = networkFrameBuilder.decode(frame);
		LOGGER.debug("HID presentation RX (command {}, device {}): {}", HexStringUtils.toHex(currentCommand),
				HexStringUtils.toHex(currentDevice), HexStringUtils.toHex(presentation).toUpperCase());

		List<Tlv_s> tlvs;
		try {
			// parseTlvs throws IllegalArgumentException for a truncated TLV or a non-definite
			// length; that exception becomes erTlvMalformed here.
			tlvs = parseTlvs(presentation);
		} catch (IllegalArgumentException e) {
			recordError(ErrorCode.erTlvMalformed.getValue(), 0, e.getMessage(), false);
			return response;
		}
		// Empty presentation bytes parse to an empty list without any exception, so this check is
		// what turns an empty reply into a communication error.
		if (tlvs.isEmpty()) {
			recordError(ErrorCode.erCommunicationError.getValue(), 0, "No valid reply frame", false);
			return response;
		}

		// Only the first top-level TLV selects the case, and in the reply and error cases any TLVs
		// after that container are ignored.
		Tlv_s first = tlvs.get(0);
		try {
			if (first.getTag() == constructedTag(REPLY_TAG_NUMBER)) {
				// For BD 00 the field list is empty, so the returned list holds only the
				// acknowledge entry.
				List<Tlv_s> fields = parseTlvs(valueOf(first));
				List<Tlv_s> result = new ArrayList<Tlv_s>();
				// The acknowledge entry always comes first, ahead of the result TLVs.
				result.add(new Tlv_s(ACKNOWLEDGE_TAG, new byte[0]));
				for (Tlv_s field : fields) {
					// Only the first result field counts, in either its primitive or its
					// constructed form. Its content keeps the wire tags, so BD 05 82 03 85 01 03
					// yields [FF, 85 01 03].
					if (field.getTag() == primitiveTag(RESULT_TAG_NUMBER) || field.getTag() == constructedTag(RESULT_TAG_NUMBER)) {
						result.addAll(parseTlvs(valueOf(field)));
						break;
					}
				}
				recordError(ErrorCode.erNoError.getValue(), 0, ErrorCode.erNoError.name(), false);
				response.setResponsePrimitiveTlvList(result);
			} else if (first.getTag() == constructedTag(ERROR_REPLY_TAG_NUMBER)) {
				List<Tlv_s> fields = parseTlvs(valueOf(first));
				// A missing tag 80 reads as 0, and a missing tag 81 gives errData 0.
				byte errNo = getByteValueAtTag(ERROR_NUMBER_TAG_NUMBER, fields);
				// fromValue may return null for a number the enum does not know; in that case the
				// description shows the raw byte instead.
				ErrorCode errorCode = ErrorCode.fromValue(errNo);
				recordError(errNo, getIntValueAtTag(ERROR_DATA_TAG_NUMBER, fields),
						errorCode != null ? errorCode.name() : "Unknown error " + HexStringUtils.toHex(errNo), false);
			} else {
				recordError(ErrorCode.erNoError.getValue(), 0, ErrorCode.erNoError.name(), false);
				// With OID {00 19}, the bytes A0 05 B9 03 85 01 03 yield [85 01 03]. If B9 were
				// absent, the list would be the content of A0.
				response.setResponsePrimitiveTlvList(oid != null ? descend(tlvs, oid) : tlvs);
			}
		} catch (IllegalArgumentException e) {
			// A parse failure inside a container ends up here; a BD reply then has no list set,
			// because the list is set only after all parsing succeeds.
			recordError(ErrorCode.erTlvMalformed.getValue(), 0, e.getMessage(), false);
		}
		return response;
	}

	/**
	 * Reads one line of an assembly file, which is a complete request frame in hex. The list holds
	 * the TLVs inside the interpreter command (SAM, GetInterpreterCommand), tags as on the wire
	 * (80, 81, A2, ...). Does not touch the recorded error.
	 *
	 * @throws IllegalArgumentException if the line is not a valid frame
	 */
	public HIDCommandResponse decodeAssemblyFrame(final String assemblyFrame) {
		byte[] frame = HexStringUtils.toByteArray(assemblyFrame);
		// Applies the same header-length check as decodeFrame, but without the URT check, the
		// source check or error recording.
		if (uartFrameBuilder.decode(frame).length < NETWORK_HEADER_SIZE) {
			throw new IllegalArgumentException("Not a valid assembly frame: " + assemblyFrame);
		}
		// An IllegalArgumentException from parseTlvs is not caught here and reaches the caller.
		List<Tlv_s> tlvs = parseTlvs(networkFrameBuilder.decode(frame));
		HIDCommandResponse response = new HIDCommandResponse();
		// descend stops at the first missing level, so a line without the SAM and interpreter
		// containers returns its top-level TLVs instead of failing.
		response.setResponsePrimitiveTlvList(descend(tlvs, ASSEMBLY_OID));
		return response;
	}

	/**
	 * Value of the first primitive TLV with the given context-specific tag number, e.g. 0x02 finds
	 * tag 0x82; 0x82 itself finds the same TLV. A tag that is not there gives {0x00}, the minimum
	 * value field of a TLV.
	 */
	public byte[] getByteArrayValueAtTag(final byte tag, final List<Tlv_s> tlvs) {
		// primitiveTag sets bit 0x80, so 0x02 and 0x82 both search for 0x82. A constructed A2
		// field is never found by this method.
		Tlv_s tlv = findTlv(tlvs, primitiveTag(tag));
		// Returns the value as Tlv_s stores it, which is {0} for an empty TLV, so an empty TLV and
		// a missing one both read as 0.
		return tlv != null ? tlv.getValue() : new byte[] { 0 };
	}

	/**
	 * First value byte at the tag (see getByteArrayValueAtTag); 0 if the tag is not there.
	 */
	public byte getByteValueAtTag(final byte tag, final List<Tlv_s> tlvs) {
		return getByteArrayValueAtTag(tag, tlvs)[0];
	}

	/**
	 * Value at the tag (see getByteArrayValueAtTag) read as an unsigned big-endian number, e.g. 01 2C
	 * gives 300; 0 if the tag is not there. Only the last four bytes of a longer value count.
	 */
	public int getIntValueAtTag(final byte tag, final List<Tlv_s> tlvs) {
		int value = 0;
		// Each byte shifts the earlier ones up by 8: 01 2C gives 0x01, then 0x12C = 300. A
		// four-byte value from 80 00 00 00 upward comes out negative.
		for (byte b : getByteArrayValueAtTag(tag, tlvs)) {
			value = (value << 8) | ByteUtils.unsignedByteToInt(b);
		}
		return value;
	}

	/**
	 * Tells whether the bytes start with a URT error message (FF, code, CRC as listed in
	 * URTErrorMessage) and which one. The value is null when the key is false.
	 */
	public AbstractMap.SimpleEntry<Boolean, URTErrorMessage> isUrtErrorMessage(final byte[] rxResponse) {
		// Both the code byte and the two CRC bytes must match one entry. An FF frame with an
		// unknown code or CRC is not a URT error and goes on to normal decoding.
		if (rxResponse.length >= URT_MESSAGE_SIZE && rxResponse[0] == URT_MESSAGE_START) {
			// The two bytes after the code, as hex text, compared case-insensitively with each
			// entry's CRC string.
			String crc = HexStringUtils.toHex(rxResponse, 2, 2, null);
			for (URTErrorMessage message : URTErrorMessage.values()) {
				if (message.getErrorCode() == rxResponse[1] && message.getCrcValue().equalsIgnoreCase(crc)) {
					return new AbstractMap.SimpleEntry<Boolean, URTErrorMessage>(true, message);
				}
			}
		}
		return new AbstractMap.SimpleEntry<Boolean, URTErrorMessage>(false, null);
	}

	private void recordError(final byte errNo, final int errData, final String errDesc, final boolean urtError) {
		hidCommandResponseError = new HidCommandResponseError(errNo, errData, errDesc, urtError);
		// The record is replaced, never merged, and only errors are logged, at info level.
		if (errNo != ErrorCode.erNoError.getValue()) {
			LOGGER.info("HID reply error (command {}): {}", HexStringUtils.toHex(currentCommand), hidCommandResponseError);
		}
	}

	/**
	 * Enters, for each OID byte in turn, the first TLV with that byte's constructed tag, and
	 * returns the TLVs of the level reached. Stops at the first OID byte that has no such TLV.
	 */
	private static List<Tlv_s> descend(List<Tlv_s> tlvs, final byte[] oid) {
		// For OID {00 19}, the method looks for A0 at the top level and then for B9 inside it.
		for (byte oidByte : oid) {
			Tlv_s container = findTlv(tlvs, constructedTag(oidByte));
			if (container == null) {
				break;
			}
			// Only the first matching container at each level is entered.
			tlvs = parseTlvs(valueOf(container));
		}
		return tlvs;
	}

	/**
	 * Linear search where the first match wins and null means absent; a later TLV with the same
	 * tag is never returned.
	 */
	private static Tlv_s findTlv(final List<Tlv_s> tlvs, final byte tag) {
		for (Tlv_s tlv : tlvs) {
			if (tlv.getTag() == tag) {
				return tlv;
			}
		}
		return null;
	}

	private static byte primitiveTag(final byte tagNumber) {
		return (byte) (tagNumber | ASN.ASN1_CLASS_CONTEXT_SPECIFIC.getValue() | PC.ASN1_PRIMITIVE.getValue());
	}

	private static byte constructedTag(final byte tagNumber) {
		// 0x00 becomes 0xA0 and 0x19 becomes 0xB9.
		return (byte) (tagNumber | ASN.ASN1_CLASS_CONTEXT_SPECIFIC.getValue() | PC.ASN1_CONSTRUCTED.getValue());
	}

	/**
	 * Splits bytes into TLVs with BER definite lengths.
	 *
	 * @throws IllegalArgumentException if a TLV runs past the end or its length is not definite
	 */
	private static List<Tlv_s> parseTlvs(final byte[] data) {
		List<Tlv_s> tlvs = new ArrayList<Tlv_s>();
		int offset = 0;
		// Empty input gives an empty list without an exception.
		while (offset < data.length) {
			byte tag = data[offset++];
			// A tag that is the last byte has no length byte after it.
			if (offset >= data.length) {
				throw new IllegalArgumentException("TLV " + HexStringUtils.toHex(tag) + " has no length");
			}
			int length = ByteUtils.unsignedByteToInt(data[offset++]);
			// In long form the low seven bits count the length bytes. 0x80 (indefinite) and more
			// than three bytes are refused; 82 01 2C gives a length of 300.
			if (length > 0x7F) {
				int lengthBytes = length & 0x7F;
				if (lengthBytes == 0 || lengthBytes > 3 || lengthBytes > data.length - offset) {
					throw new IllegalArgumentException("TLV " + HexStringUtils.toHex(tag) + " has a bad length");
				}
				length = 0;
				for (int index = 0; index < lengthBytes; index++) {
					length = (length << 8) | ByteUtils.unsignedByteToInt(data[offset++]);
				}
			}
			// The value is checked to fit before copyOfRange, which would otherwise pad the copy
			// with zeros instead of failing.
			if (length > data.length - offset) {
				throw new IllegalArgumentException("TLV " + HexStringUtils.toHex(tag) + " runs past the end");
			}
			tlvs.add(new Tlv_s(tag, Arrays.copyOfRange(data, offset, offset + length)));
			offset += length;
		}
		return tlvs;
	}

	private static byte[] encodeTlvs(final List<Tlv_s> tlvs) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Tlv_s tlv : tlvs) {
			// valueOf turns the stored value into the real bytes, so an empty TLV is encoded as
			// tag 00, not tag 01 00.
			byte[] encoded = encodeTlv(tlv.getTag(), valueOf(tlv));
			out.write(encoded, 0, encoded.length);
		}
		return out.toByteArray();
	}

	private static byte[] encodeTlv(final byte tag, final byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		// Short form is used up to 127 bytes; from 128 bytes on, the long form is used.
		if (value.length < 0x80) {
			out.write(value.length);
		} else {
			int lengthBytes = 0;
			// Counts the bytes the length needs: 300 needs 2, giving 82 01 2C.
			for (int rest = value.length; rest > 0; rest >>= 8) {
				lengthBytes++;
			}
			out.write(0x80 | lengthBytes);
			for (int index = lengthBytes - 1; index >= 0; index--) {
				// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each step writes
				// one length byte, most significant first.
				out.write(value.length >> (8 * index));
			}
		}
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	/**
	 * The value bytes a TLV stands for. Tlv_s keeps {0} as the value of an empty TLV, so the count
	 * comes from its length bytes: one byte up to 128, otherwise 0x80 plus the number of bytes that
	 * follow, least significant first (HIDCommandRequest's layout).
	 */
	private static byte[] valueOf(final Tlv_s tlv) {
		byte[] lengthField = tlv.getLength();
		// A first byte of exactly 0x80 is read as the length 128 itself. {82 2C 01} gives two
		// length bytes, read from index 2 down to 1: 0x01, then 0x12C = 300.
		int length = ByteUtils.unsignedByteToInt(lengthField[0]);
		if (length > 0x80) {
			int lengthBytes = length - 0x80;
			length = 0;
			for (int index = lengthBytes; index >= 1; index--) {
				length = (length << 8) | ByteUtils.unsignedByteToInt(lengthField[index]);
			}
		}
		// Arrays.copyOf cuts the stored value down to the count, so the {0} kept for an empty TLV
		// becomes an empty array.
		return Arrays.copyOf(tlv.getValue(), length);
	}
}
