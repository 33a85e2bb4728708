// Stand-in for the lock (a device): the card reader behind the reader tunnel — answers the reader's UART/network/presentation frames from its state.
package standin.lock;

import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDCommandRequest;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDCommandRequest.Tlv_s;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderPresentationFrameBuilder;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderUARTFrameBuilder;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The reader tunnel (PROXREADERCONFIG OPENTUNNEL): the lock passes bytes between the PC and its card reader. The PC
 * sends UART frames [length16, network header, presentation, crc16]; the network header [src, dst, src, 0, 0,
 * secure channel] names the reader's node (0x0A SAM, 0x01 core, 0x14 HF interface, 0x58 SNMP, 0x54 BLE) and the
 * presentation is BER-TLV: one constructed tag per OID byte around the command's TLVs. Frames are read and replies
 * built with the project's own HIDReaderUARTFrameBuilder and HIDReaderPresentationFrameBuilder: a success reply is
 * encoded as OID {1D 02} with the result fields (BD, then A2 around them), a bare acknowledgement as {1D} (BD 00) and
 * an error as {1E} with tags 0 (error number) and 1 (error data); the reply's network header then comes from the
 * answering node to 0x44. SNMP messages for the SAM loader are octet strings (04 82 len16 data) answered with a
 * two-byte ISO status in the same form. The admin-card and persistent-storage requests carry two-byte tags (9F 26,
 * 9F 27), which the one-byte-tag codec does not read: they are recognised by their raw bytes.
 * <p>
 * What is not a frame is text for {@link TextMode}: 32 '!' close the tunnel, and a valid R3 packet ends it.
 */
final class ReaderTunnel extends TextMode {

	private static final byte ANY = (byte) 0xFF;
	private static final byte PC = 0x44;
	private static final byte SAM = 0x0A;
	private static final byte CORE = 0x01;
	private static final byte HF = 0x14;
	private static final byte SNMP = 0x58;
	private static final byte BLE = 0x54;
	/** Largest frame payload taken as a frame; longer "lengths" are text or an R3 packet. */
	private static final int MAX_PAYLOAD = 4096;

	private static final byte[] ADMIN_CARD = {(byte) 0xA0, 0x03, (byte) 0x9F, 0x26, 0x00};
	private static final byte[] PERSISTENT_STORAGE = {(byte) 0xA0, 0x03, (byte) 0x9F, 0x27, 0x00};

	/** ErrorCode values of HIDReaderApplicationService. */
	private static final int ER_CARD_NOT_FOUND = 0x01;
	private static final int ER_NOT_SUPPORTED = 0x03;
	private static final int ER_INTERPRETER = 0x3D;
	/** Interpreter error data: the assembly is loaded already. */
	private static final int ASSEMBLY_PRESENT = 0x18;

	private final LockState state;
	private final ReaderState reader;
	private final HIDReaderUARTFrameBuilder uart = new HIDReaderUARTFrameBuilder();
	private final HIDReaderPresentationFrameBuilder presentation = new HIDReaderPresentationFrameBuilder();

	ReaderTunnel(final LockState state) {
		super("READER-TUNNEL");
		this.state = state;
		this.reader = state.reader;
	}

	@Override
	public boolean process(final StandInLock lock) {
		final StandInLock.InputBuffer input = lock.input();
		final byte[] b = input.snapshot();
		if (b.length == 0) {
			return false;
		}
		if (b.length < 2) {
			return input.idle() >= 500 && processUpTo(lock, b, b.length);
		}
		final int length = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
		if (length >= 6 && length <= MAX_PAYLOAD) {
			if (b.length < length + 4) {
				// A frame whose bytes are still arriving.
				if (input.idle() < 1000) {
					return false;
				}
			} else {
				final byte[] frame = Arrays.copyOf(b, length + 4);
				final byte[] payload = uart.decode(frame);
				if (payload.length == length) {
					input.consume(frame.length);
					lock.control().reload();
					frame(lock, frame, payload);
					lock.writeState();
					return true;
				}
			}
		}
		return processUpTo(lock, b, b.length);
	}

	// ---- one frame ----

	private void frame(final StandInLock lock, final byte[] frame, final byte[] payload) {
		reader.frames++;
		final byte node = payload[1];
		final byte[] body = Arrays.copyOfRange(payload, 6, payload.length);
		lock.note("<- reader frame to node " + hex(node) + "  " + HexStringUtils.toHex(frame, " "));
		final Answer answer = new Answer(node);
		try {
			switch (node) {
			case SAM:
				sam(lock, frame, body, answer);
				break;
			case CORE:
				core(frame, answer);
				break;
			case HF:
				hf(frame, answer);
				break;
			case SNMP:
				snmp(frame, answer);
				break;
			case BLE:
				ble(answer);
				break;
			default:
				answer.error(ER_NOT_SUPPORTED, "no node " + hex(node));
			}
		} catch (final RuntimeException e) {
			answer.error(0x05, "malformed request: " + e);
		}
		if (answer.bytes != null) {
			lock.send(answer.bytes, "reader " + hex(answer.node) + ": " + answer.what);
		}
	}

	/** The reply to one frame, from the node the frame went to. */
	private final class Answer {
		byte node;
		byte[] bytes;
		String what = "";

		Answer(final byte node) {
			this.node = node;
		}

		void send(final HIDCommandRequest reply, final String text) {
			final byte[] payload = uart.decode(presentation.encodeFrame(reply));
			payload[0] = node;
			payload[1] = PC;
			bytes = uart.encode(payload);
			what = text;
		}

		void ack(final String text) {
			send(new HIDCommandRequest(new byte[] {0x1D}), "ack " + text);
		}

		/** Success with result fields: tag numbers and values in pairs. */
		void result(final String text, final Object... fields) {
			final HIDCommandRequest reply = new HIDCommandRequest(new byte[] {0x1D, 0x02});
			for (int i = 0; i < fields.length; i += 2) {
				reply.addTlv(((Number) fields[i]).byteValue(), (byte[]) fields[i + 1]);
			}
			send(reply, "result " + text);
		}

		void error(final int errNo, final int errData, final String text) {
			final HIDCommandRequest reply = new HIDCommandRequest(new byte[] {0x1E});
			reply.addTlv((byte) 0, new byte[] {(byte) errNo});
			reply.addTlv((byte) 1, new byte[] {(byte) errData});
			send(reply, "error " + String.format("%02X/%02X ", errNo, errData) + text);
		}

		void error(final int errNo, final String text) {
			error(errNo, 0, text);
		}

		/** An SNMP octet string [04 82 len16 data] with an ISO status. */
		void status(final int status, final String text) {
			final byte[] payload = {node, PC, 0, 0, 0, 0, 0x04, (byte) 0x82, 0, 2, (byte) (status >> 8), (byte) status};
			bytes = uart.encode(payload);
			what = String.format("status %04X ", status) + text;
		}
	}

	/** TLVs at the given OID level of a request (the frame made readable for the codec: addressed to 0x44). */
	private List<Tlv_s> tlvs(final byte[] frame, final byte... oid) {
		final byte[] payload = uart.decode(frame);
		payload[1] = PC;
		return presentation.decodeFrame(uart.encode(payload), ANY, oid.length == 0 ? null : oid).getResponsePrimitiveTlvList();
	}

	/** The command tag number and whether it is constructed, from the first TLV under the OID. */
	private static int command(final List<Tlv_s> tlvs) {
		return tlvs.isEmpty() ? -1 : tlvs.get(0).getTag() & 0xFF;
	}

	private static byte[] value(final Tlv_s tlv) {
		final byte[] length = tlv.getLength();
		int n = length[0] & 0xFF;
		if (n > 0x80) {
			int count = n - 0x80;
			n = 0;
			for (int i = count; i >= 1; i--) {
				n = n << 8 | (length[i] & 0xFF);
			}
		}
		return Arrays.copyOf(tlv.getValue(), n);
	}

	private static Tlv_s find(final List<Tlv_s> tlvs, final int tag) {
		for (final Tlv_s tlv : tlvs) {
			if ((tlv.getTag() & 0xFF) == tag) {
				return tlv;
			}
		}
		return null;
	}

	// ---- SAM ----

	private void sam(final StandInLock lock, final byte[] frame, final byte[] body, final Answer answer) {
		if (Arrays.equals(body, ADMIN_CARD)) {
			configCard(lock, "admin", answer);
			return;
		}
		if (Arrays.equals(body, PERSISTENT_STORAGE)) {
			answer.result("persistent storage", 0, bytes16(64), 1, bytes16(reader.freeStorageEntries()));
			return;
		}
		final List<Tlv_s> inner = tlvs(frame, (byte) 0x00);
		int tag = command(inner);
		if (tag < 0 && body.length > 2 && (body[2] & 0xFF) == 0x94) {
			// The program's hard-coded data-model query (ProcessSNMPMessage) states lengths its bytes do not fill.
			tag = 0x94;
		}
		final int command = tag & 0x1F;
		switch (tag) {
		case 0x82: // GetVersionInfo
			answer.result("SAM version " + (reader.samLoader ? "00 (loader)" : reader.samVersion), 0, reader.reportedSamVersion(), 1,
					HexStringUtils.toByteArray(reader.samFirmwareId), 2, new byte[] {(byte) reader.samCpuType});
			return;
		case 0x83: // SuspendAutonomousMode
		case 0x84: // ResumeAutonomousMode
			if (reader.samLoader) {
				answer.error(ER_NOT_SUPPORTED, "SAM loader runs no autonomous mode");
				return;
			}
			reader.suspended = tag == 0x83;
			answer.ack(tag == 0x83 ? "autonomous mode suspended" : "autonomous mode resumed");
			return;
		case 0x95: // BackupInternalStore
			reader.samBackedUp = true;
			answer.ack("internal store backed up");
			return;
		case 0x96: // GetSerialNumber
			answer.result("SAM serial", SAM, reader.samSerial(state.internalSerial));
			return;
		case 0x94: // ProcessSNMPMessage: configuration for the SAM application, or the data-model query
			reader.snmpConfigMessages++;
			answer.result("SNMP message taken, data models", 4, HexStringUtils.toByteArray("080000070308"));
			return;
		case 0x9A: // the media / mobile config card
			configCard(lock, "media", answer);
			return;
		case 0xA5: // ProcessCardApi
			cardApi(frame, inner, answer);
			return;
		case 0xA6: // ScanFieldForCard
			final String card = lock.control().card();
			if (card == null) {
				answer.error(ER_CARD_NOT_FOUND, "no card in the field");
			} else {
				answer.result("card in the field " + card, 0, HexStringUtils.toByteArray(card));
			}
			return;
		case 0xB9: // GetInterpreterCommand
			interpreter(lock, frame, answer);
			return;
		default:
			answer.error(ER_NOT_SUPPORTED, "SAM command " + hex((byte) command));
		}
	}

	private void cardApi(final byte[] frame, final List<Tlv_s> inner, final Answer answer) {
		final List<Tlv_s> api = tlvs(frame, (byte) 0x00, (byte) 0x05);
		if (command(api) != 0xA5) {
			answer.error(ER_NOT_SUPPORTED, "card API " + hex(api.isEmpty() ? 0 : api.get(0).getTag()));
			return;
		}
		// LoadKey: 80 persistence, 81 key reference, 82 key value.
		final List<Tlv_s> fields = tlvs(frame, (byte) 0x00, (byte) 0x05, (byte) 0x05);
		final Tlv_s reference = find(fields, 0x81);
		final Tlv_s key = find(fields, 0x82);
		if (reference == null) {
			answer.error(0x04, "LoadKey without key reference");
			return;
		}
		final String name = HexStringUtils.toHex(value(reference)).toUpperCase();
		reader.keys.put(name, key == null ? "" : HexStringUtils.toHex(value(key)).toUpperCase());
		answer.ack("key " + name + " loaded");
	}

	private void interpreter(final StandInLock lock, final byte[] frame, final Answer answer) {
		final List<Tlv_s> params = tlvs(frame, (byte) 0x00, (byte) 0x19);
		final int tag = command(params);
		switch (tag) {
		case 0x85: // segment info of one slot
			final int slot = value(params.get(0))[0] & 0xFF;
			if (slot >= reader.assemblies.size()) {
				answer.error(ER_INTERPRETER, 0x10, "no segment " + slot);
				return;
			}
			answer.result("segment " + slot, 0, new byte[] {(byte) slot}, 1, new byte[] {1}, 2,
					reader.assemblies.get(slot).getBytes(StandardCharsets.ISO_8859_1), 3, bytes32(0x3E7B89D0L + slot));
			return;
		case 0x8A: // persistent memory info: only on a .NET reader (control line "reader dotnet")
			if (!"dotnet".equalsIgnoreCase(lock.control().get("reader"))) {
				answer.error(ER_NOT_SUPPORTED, "persistent memory info (not a .NET reader)");
				return;
			}
			answer.result("persistent memory: " + reader.assemblies.size() + " assemblies, " + reader.assemblyMemory + " bytes", 0,
					bytes16(ReaderState.MEMORY_SLOTS), 1, bytes16(reader.assemblies.size()), 2, bytes32(ReaderState.MEMORY_BYTES), 3,
					bytes32(reader.assemblyMemory), 4, bytes32(ReaderState.MEMORY_BYTES - reader.assemblyMemory));
			return;
		case 0x8B: // erase assemblies
			reader.assemblies.clear();
			reader.assemblyLoading = null;
			reader.assemblyMemory = 0;
			answer.result("assemblies erased", 2, new byte[] {0});
			return;
		case 0x80: // an assembly begins: its name
			final String name = new String(value(params.get(0)), StandardCharsets.ISO_8859_1);
			if (reader.assemblies.contains(name)) {
				answer.error(ER_INTERPRETER, ASSEMBLY_PRESENT, "assembly " + name + " is loaded already");
				return;
			}
			reader.assemblyLoading = name;
			reader.assemblyBytes = 0;
			answer.result("assembly " + name + " begins", 2, new byte[] {0});
			return;
		case 0x81: // assembly data
			if (reader.assemblyLoading == null) {
				answer.error(ER_INTERPRETER, ASSEMBLY_PRESENT, "data for no assembly");
				return;
			}
			reader.assemblyBytes += value(params.get(0)).length;
			answer.result("assembly data", 2, new byte[] {0});
			return;
		case 0xA2: // the assembly ends
			if (reader.assemblyLoading != null) {
				reader.assemblies.add(reader.assemblyLoading);
				reader.assemblyMemory += reader.assemblyBytes;
			}
			final String loaded = reader.assemblyLoading;
			reader.assemblyLoading = null;
			answer.result("assembly " + loaded + " loaded (" + reader.assemblyBytes + " bytes)", 2, new byte[] {0});
			return;
		default:
			answer.error(ER_NOT_SUPPORTED, "interpreter command " + hex((byte) tag));
		}
	}

	private void configCard(final StandInLock lock, final String type, final Answer answer) {
		final String card = lock.control().card();
		if (card == null) {
			answer.error(ER_CARD_NOT_FOUND, type + " card: no card in the field");
			return;
		}
		reader.configCards.add(type + ":" + card);
		answer.ack(type + " card " + card + " processed");
	}

	// ---- core, HF interface, SNMP loader, BLE ----

	private void core(final byte[] frame, final Answer answer) {
		final List<Tlv_s> inner = tlvs(frame, (byte) 0x05);
		final int tag = command(inner);
		switch (tag) {
		case 0x82: // ResetCore
			answer.ack(reader.resetCore());
			return;
		case 0x85: // ResetSam
			answer.ack(reader.resetSam());
			return;
		case 0x86: // GetVersionInfo
			answer.result("core version " + HexStringUtils.toHex(reader.reportedCoreVersion()) + " (" + reader.coreMode + ")", 0,
					reader.reportedCoreVersion(), 1, HexStringUtils.toByteArray(reader.coreFirmwareId), 2,
					new byte[] {(byte) reader.reportedCoreCpuType()}, 3, new byte[] {(byte) reader.coreBoardType});
			return;
		case 0x8B: // Shutdown: the application stops, the loader runs
			if ("application".equals(reader.coreMode)) {
				reader.coreMode = "loader";
			}
			answer.ack("core application shut down, " + reader.coreMode + " runs");
			return;
		case 0x8C: // a bootloader record
			if (!"bootloader".equals(reader.coreMode)) {
				answer.error(ER_NOT_SUPPORTED, "image record outside the bootloader");
				return;
			}
			answer.ack(reader.coreRecord(value(inner.get(0))));
			return;
		case 0x8E: // DelayReset
			final byte[] delay = value(inner.get(0));
			reader.delayReset = delay.length >= 2 ? (delay[0] & 0xFF) << 8 | (delay[1] & 0xFF) : 0;
			answer.ack("reset delay " + reader.delayReset);
			return;
		case 0x97: // GetBoardRevision
			answer.result("board revision " + reader.boardRevision, 1, new byte[] {(byte) reader.boardRevision});
			return;
		case 0xA4: // SpecialCommands (change baud rate)
			answer.ack("special command");
			return;
		default:
			answer.error(ER_NOT_SUPPORTED, "core command " + hex((byte) tag));
		}
	}

	private void hf(final byte[] frame, final Answer answer) {
		final int tag = command(tlvs(frame, (byte) 0x01));
		if (tag == 0x82) {
			answer.ack("HF field off");
		} else {
			answer.error(ER_NOT_SUPPORTED, "HF command " + hex((byte) tag));
		}
	}

	private void snmp(final byte[] frame, final Answer answer) {
		final List<Tlv_s> message = tlvs(frame);
		if (command(message) != 0x04) {
			answer.status(0x6A80, "not an SNMP octet string");
			return;
		}
		if (!reader.samLoader) {
			answer.status(0x6985, "SAM application takes no image");
			return;
		}
		final byte[] data = value(message.get(0));
		reader.samImage.write(data, 0, data.length);
		reader.snmpMessages++;
		answer.status(0x9000, "SNMP image message " + reader.snmpMessages + " (" + data.length + " bytes)");
	}

	private void ble(final Answer answer) {
		if (reader.bleVersion.isEmpty()) {
			answer.error(ER_NOT_SUPPORTED, "no BLE module");
		} else {
			answer.result("BLE version " + reader.bleVersion, 0, HexStringUtils.toByteArray(reader.bleVersion));
		}
	}

	private static byte[] bytes16(final int value) {
		return new byte[] {(byte) (value >> 8), (byte) value};
	}

	private static byte[] bytes32(final long value) {
		return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	private static String hex(final byte b) {
		return String.format("%02X", b & 0xFF);
	}

	private static String hex(final int b) {
		return String.format("%02X", b & 0xFF);
	}
}
