/*
 * Drives an HID reader over a terminal link: each command method builds a request, sends it
 * through sendReaderCommand and inspects the reply. Requests are either HIDCommandRequest TLVs
 * encoded by the shared HIDReaderPresentationFrameBuilder, fixed byte payloads wrapped by
 * HIDReaderUARTFrameBuilder, or messages sent exactly as given. sendReaderCommand writes through
 * the inherited writeTerminal, then sendASNReaderCommand collects bytes until the frame's length
 * prefix is met or the timeout passes, resending while the builder flags a URT error if validation
 * is on. Replies go back through the shared builder's decodeFrame, whose TLV list and error record
 * the caller then reads, so a decode must come before any read of getHidCommandResponseError.
 * Nested enums supply tag bytes, and holder classes carry decoded results.
 */
package com.assaabloy.lct.device.communication.service.impl.reader.hid;

import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.AbortedException;
import com.assaabloy.lct.device.communication.service.exception.CardConfigurationCommandException;
import com.assaabloy.lct.device.communication.service.exception.CommunicationException;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.impl.TerminalModeHandler;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDCommandRequest.Tlv_s;
import com.assaabloy.lct.device.communication.service.impl.reader.hid.HIDReaderPresentationFrameBuilder.HidCommandResponseError;
import com.assaabloy.lct.device.r3.generated.ResponseType;
import com.assaabloy.lct.device.utils.ByteUtils;
import com.assaabloy.lct.device.utils.HexStringUtils;
import com.assaabloy.lct.model.CommunicationSettings;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends TerminalModeHandler, whose writeTerminal, readReaderTerminalBytes and
 * initializationDelay carry all I/O and waits in this class; one instance owns one frame builder
 * and one URT flag, so callers sharing an instance share that state.
 */
public class HIDReaderApplicationService extends TerminalModeHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(HIDReaderApplicationService.class);

	/**
	 * Hex text that marks a line of an APDU config file as one to send; sendApduConfigFile looks
	 * for it anywhere in the line with contains, not only at the start.
	 */
	private static final String APDU_HEADER_PUT_DATA = "A0DA026300";

	/**
	 * Tag whose presence in a decoded TLV list counts as an acknowledgement in
	 * checkForAcknowkedgement; built from 255, which as a signed Java byte compares equal to -1.
	 */
	private static final byte ACKNOWLEDGE_TAG = ByteUtils.intToByte(255);
	/**
	 * Tag from which getBleFirmwareVersion reads the version bytes in the decoded reply.
	 */
	private static final byte BLE_VERSION_TAG = ByteUtils.intToByte(0);

	/**
	 * Shared by every command method: setCurrentCommand and setCurrentDevice store state in it
	 * before decodeFrame, and getHidCommandResponseError reads what decoding left there, so calls
	 * on one instance must not interleave.
	 */
	private final HIDReaderPresentationFrameBuilder frameBuilder = new HIDReaderPresentationFrameBuilder();
	/**
	 * When true, sendReaderCommand checks each reply with isUrtErrorMessage and resends on a URT
	 * error; it starts true and, being package-visible, can be set directly from this package as
	 * well as through the setter.
	 */
	boolean isURTValidationRequired = true;

	public boolean isURTValidationRequired() {
		return isURTValidationRequired;
	}

	/**
	 * Stores the flag as given after logging it; false makes sendReaderCommand do a single
	 * exchange and return that reply without any URT check.
	 */
	public void setURTValidationRequired(boolean isSE32Reader) {
		LOGGER.info("Set URT Validation For SE32 : " + isSE32Reader);
		this.isURTValidationRequired = isSE32Reader;
	}

	/**
	 * Constructor.
	 * 
	 * @param communicationHandler
	 */
	public HIDReaderApplicationService(final CommunicationHandler communicationHandler) {
		// Runs the no-argument TerminalModeHandler constructor, then passes the handler to
		// setCommunicationHandler before any command can be sent.
		super();
		setCommunicationHandler(communicationHandler);
	}

	/**
	 * Loads a key into the reader's SAM: autonomous mode is suspended, the key is loaded, and
	 * autonomous mode is resumed before the load result is judged, so a failed load still leaves a
	 * resume sent. Both mode changes allow up to three tries.
	 */
	public void pushKey(String keyOid, String key) throws CommunicationException, AbortedException, R3CommandsException {
		// If suspension fails after three tries the method throws before any key is sent, so no
		// resume is attempted either.
		if (!samCommandSuspendAutonomousMode(false, 3)) {
			throw new R3CommandsException(
					"(SuspendAutonomousMode) - Did not received a reply from the Reader. Please check your Reader's connection.",
                    ResponseType.RESPONSETYPE_ACKNAKTIMEOUT);
		}

		// Both arguments are hex text and are converted to raw bytes before they go into TLVs.
		byte[] _key = HexStringUtils.toByteArray(key);
		byte[] _keyOid = HexStringUtils.toByteArray(keyOid);

		// Persistence and the key value are sent; the access-rights and role arguments are given
		// but their option flags are false, so samCommandCardApiLoadKey adds neither TLV. An
		// exception thrown here skips the resume below.
		boolean success = samCommandCardApiLoadKey(CardLoadKey_Persistence.PERSISTENT, _keyOid, true, _key, false,
				CardLoadKey_AccessRights.END_USER, false, CardLoadKey_Role.END_USER);

		// Runs whether or not the load succeeded; a resume failure is reported in preference to a
		// failed load.
		if (!samCommandResumeAutonomousMode(false, 3)) {
			throw new R3CommandsException(
					"(ResumeAutonomousMode) - Did not received a reply from the Reader. Please check your Reader's connection.",
                    ResponseType.RESPONSETYPE_ACKNAKTIMEOUT);
		}

		// A failed load is reported only after the resume, with RESPONSETYPE_ERROR instead of the
		// timeout type used for the mode changes.
		if (!success)
			throw new R3CommandsException(
					"(LoadKey) - Did not received a reply from the Reader. Please check your Reader's connection.",
                    ResponseType.RESPONSETYPE_ERROR);
	}

	/**
	 * Initiates InteranalStore Backup
	 * 
	 * @throws R3CommandsException
	 * @throws AbortedException
	 * @throws CommunicationException
	 */

	public void samCommandBackupInternalStore() throws CommunicationException, AbortedException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.value };
		// Sends a fixed payload wrapped by the UART framer and requires an acknowledgement tag in
		// the decoded reply; a reply without it throws R3CommandsException with the ACK/NAK
		// timeout type.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields.
		byte decoderPrimitiveStartTag = SAMCmdTag.BackupInternalStore.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag);
		// Step 3 - Add current command and deice ID to frame builder
		frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
		// The SAM command-type oID is stored in the shared builder, and decodeFrame below receives
		// the same oID.
		frameBuilder.setCurrentDevice(oID);
		// Step 4 - Build frame for request.
		byte[] message = { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(160),
				ByteUtils.intToByte(2), ByteUtils.intToByte(149), ByteUtils.intToByte(0) };
		// A new UART framer per call; encode wraps the fixed payload into the bytes written to the
		// terminal.
		HIDReaderUARTFrameBuilder uartFrameBuilder = new HIDReaderUARTFrameBuilder();
		byte[] commandFrame = uartFrameBuilder.encode(message);
		LOGGER.info("ProxCard - Command - samCommandBackupInternalStore");
		// Step 5 - Transmit command to reader.
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		// An empty reply and a reply lacking the 0xFF tag fail alike, since checkForTag only scans
		// for that tag.
		if (!checkForAcknowkedgement(responsePrimitiveTlvList)) {
			throw new R3CommandsException(
					"(SamCommandBackupInternalStore) - Did not received a reply from the Reader. Please check your Reader's connection.",
                    ResponseType.RESPONSETYPE_ACKNAKTIMEOUT);
		}
	}

	/* Sends each PUT DATA line of an APDU config file to the reader */
	public boolean sendApduConfigFile(List<String> lines, boolean verifyResonse)
			throws CommunicationException, AbortedException, R3CommandsException {
		// Walks the lines in order and sends each line containing the PUT DATA header, dropping
		// the first 14 characters and converting the rest from hex to bytes. Lines without the
		// header are skipped. A line under 14 characters that still contains the 10-character
		// header makes substring throw StringIndexOutOfBoundsException.
		String combined = "";
		// Never set to false, so the method returns true whenever it finishes; every failure
		// leaves as an exception.
		boolean result = true;
		HIDReaderUARTFrameBuilder framer = new HIDReaderUARTFrameBuilder();
		for (String line : lines) {
			if (line.contains(APDU_HEADER_PUT_DATA)) {
				combined = line.substring(14);
				byte[] bufferToSend = HexStringUtils.toByteArray(combined);
				byte[] finalFrame = framer.encode(bufferToSend);
				// Waits before each send, so a file of N matching lines pays N of these delays
				// plus the reply waits.
				initializationDelay(100);
				byte[] commandResponse = sendReaderCommand(finalFrame, ByteUtils.intToByte(0XFF));
				// With verifyResonse false the reply is read but not decoded, and reader errors do
				// not stop the loop.
				if (verifyResonse) {
					// Decoded with a null oID; only the error record that decoding leaves in the
					// shared builder is checked, not the TLV list.
					frameBuilder.decodeFrame(commandResponse, ByteUtils.intToByte(0XFF), null);
					HidCommandResponseError responseError = frameBuilder.getHidCommandResponseError();
					byte errNo = responseError.getErrNo();
					LOGGER.info("Response error number after sending apdu file {}", errNo);
					int errData = responseError.getErrData();
					LOGGER.info("Response error data after sending apdu file {}", errData);
					// Passes when errNo equals erNoError, or when errNo is erIso7816Exception (6)
					// and errData is 0x9000. Example: errNo 6 with errData 0x6A82 throws, and the
					// remaining lines are never sent.
					if (!(errNo == ErrorCode.erNoError.getValue()
							|| (ByteUtils.unsignedByteToInt(errNo) == ErrorCode.erIso7816Exception.getValue()
							&& errData == 0x9000))) {
						throw new R3CommandsException(
								"(Send Apdu Config file) Did not recieve correct response from reader: RESPONSETYPE_ERROR ",
                                ResponseType.RESPONSETYPE_ERROR);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Sends CoreCommand reset SAM.
	 * 
	 * @throws CommunicationException
	 * @throws R3CommandsException
	 */

	public void coreResetSam() throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.CORE_COMMAND.value };
		// Encodes a ResetSam TLV through the shared builder, sends it with the default timeout and
		// discards the reply, so returning normally only means the exchange did not throw.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		commandRequest.addTlv(CoreCmdTag.ResetSam.getValue(), 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		LOGGER.info("ProxCard - Command - coreResetSam");
		// Step 4 - Transmit command to reader.
		sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
	}

	/**
	 * Sends CoreResetCore
	 * 
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean coreResetCore() throws AbortedException, CommunicationException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.CORE_COMMAND.value };
		// Returns true whenever sendReaderCommand does not throw; the reply is not examined.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields.
		commandRequest.addTlv(CoreCmdTag.ResetCoreCoreCmdTag.getValue(), 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(1), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(165),
				ByteUtils.intToByte(2), ByteUtils.intToByte(130), ByteUtils.intToByte(0) };
		// Wraps the fixed payload in a UART frame; the reply wait below uses the core-reset
		// timeout from CommunicationSettings, not the default reader timeout.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);
		LOGGER.info("ProxCard - Command - core Reset Core");
		// Step 4 - Transmit command to reader.
		sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF),
				CommunicationSettings.INSTANCE.getCoreResetCoreCommandTimeOut());

		return true;
	}

	/**
	 * Sends SamCommand Load Key.
	 * 
	 * @param Persistence
	 * @param KeyReferenceOID
	 * @param Opt_KeyValue
	 * @param KeyValue
	 * @param Opt_LoadKeyAccessRights
	 * @param Rights
	 * @param Opt_LoadKeyRole
	 * @param Role
	 * @return
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	private boolean samCommandCardApiLoadKey(final CardLoadKey_Persistence Persistence, final byte[] KeyReferenceOID,
			final boolean Opt_KeyValue, final byte[] KeyValue, final boolean Opt_LoadKeyAccessRights,
			final CardLoadKey_AccessRights Rights, final boolean Opt_LoadKeyRole, final CardLoadKey_Role Role)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.getValue(), SAMCmdTag.ProcessCardApi.getValue(),
				Tag_CardAPI.LoadKey.getValue() };
		// The three-byte oID combines the SAM command type, the ProcessCardApi tag and the LoadKey
		// card API, and decodeFrame is given the same oID; the persistence and key-reference TLVs
		// are always added, the others only when their flag is true.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		commandRequest.addTlv(Tag_CardLoadKey.IS_PERSISTENT.getValue(), Persistence.getValue());
		commandRequest.addTlv(Tag_CardLoadKey.KEY_REFERENCE_OID.getValue(), KeyReferenceOID);
		if (Opt_KeyValue)
			commandRequest.addTlv(Tag_CardLoadKey.KEY_VALUE.getValue(), KeyValue);
		if (Opt_LoadKeyAccessRights)
			commandRequest.addTlv(Tag_CardLoadKey.SC_ACCESS_RIGHTS.getValue(), Rights.getValue());
		if (Opt_LoadKeyRole)
			commandRequest.addTlv(Tag_CardLoadKey.SC_KEY_ROLE.getValue(), Role.getValue());
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		byte[] commandResFrame = sendReaderCommand(commandFrame, HidTarget.SAM.getValue());
		// Step 5 - Decode response frame for data.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResFrame, HidTarget.SAM.getValue(), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		// Success means the decoded reply held at least one TLV; the values are not checked, so
		// any non-empty list counts.
		if (!responsePrimitiveTlvList.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Send SamCommand Scan field for card.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean scanFieldForCard(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Sends a fixed payload up to retryCount times with the config-card timeout. An empty
		// reply counts as no answer and is retried after a delay. The first non-empty reply
		// decides: if its uppercase hex contains BD the method delays and returns true, otherwise
		// it throws with that hex. With retryCount 0 or less, or only empty replies, it throws
		// with an empty detail string.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(160), ByteUtils.intToByte(5), ByteUtils.intToByte(166),
				ByteUtils.intToByte(3), ByteUtils.intToByte(128), ByteUtils.intToByte(1),
				ByteUtils.intToByte(2) };

		// Framed once outside the loop, so every retry resends identical bytes.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);
		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			// sendASNReaderCommand returns an empty array when nothing arrives before the timeout,
			// and that is the case this check passes over.
			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				// A substring search over the whole frame's hex text, so BD at any position
				// matches, including a pair spanning two bytes such as 0x0B followed by 0xD0,
				// giving 0BD0.
				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					// Success also delays before returning, so every successful call includes this
					// pause.
					initializationDelay(1000);
					return true;
				} else {
					// A non-empty reply without BD ends the attempts at once; it is not retried.
					throw new CardConfigurationCommandException("Scan Field",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		// Reached only when every attempt got an empty reply or retryCount was not positive.
		throw new CardConfigurationCommandException("Scan Field", "");
	}

	/**
	 * Sends Admin Card Command
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean processAdminCard(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Same send, retry and BD rule as scanFieldForCard, with its own fixed payload and "Admin
		// Card" as the exception's command name.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(160), ByteUtils.intToByte(3), ByteUtils.intToByte(159),
				ByteUtils.intToByte(38), ByteUtils.intToByte(0) };
		// Framed once, so all retries send the same bytes.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("Admin Card",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		// Thrown when all attempts came back empty or retryCount was not positive.
		throw new CardConfigurationCommandException("Admin Card", "");
	}

	/**
	 * Sends Media Card Command
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean processMediaCard(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Same retry and BD rule as scanFieldForCard; the payload bytes are identical to those of
		// processMKYDMobileCard, so the two differ only in the name put into the exception.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(160), ByteUtils.intToByte(2), ByteUtils.intToByte(154),
				ByteUtils.intToByte(0) };
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {
				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("Media Card",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			// Empty replies are retried after this delay; a non-empty reply never reaches it.
			initializationDelay(1000);
		}
		throw new CardConfigurationCommandException("Media Card", "");
	}

	/**
	 * Same retry and BD rule as scanFieldForCard, with the same payload as processMediaCard and
	 * "MKYD Mobile Card" as the exception's command name.
	 */
	public boolean processMKYDMobileCard(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(160), ByteUtils.intToByte(2), ByteUtils.intToByte(154),
				ByteUtils.intToByte(0) };
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);
		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("MKYD Mobile Card",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		throw new CardConfigurationCommandException("MKYD Mobile Card", "");
	}

	/**
	 * Sends Reset SAM Command
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean processResetSAM(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Same retry and BD rule as scanFieldForCard; unlike coreResetSam, which ignores the
		// reply, this variant throws when a non-empty reply lacks BD.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(1), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(165), ByteUtils.intToByte(2), ByteUtils.intToByte(133),
				ByteUtils.intToByte(0) };

		// Wrapped by a fresh UART framer once, then resent unchanged on each attempt.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("Reset SAM Command",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		throw new CardConfigurationCommandException("Reset SAM Command", "");
	}

	/**
	 * Sends hf Field Off Command
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean hfFieldOffCommand(final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Same retry and BD rule as scanFieldForCard, with its own fixed payload and "HF Field
		// Off" as the exception's command name.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(20), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(161), ByteUtils.intToByte(2), ByteUtils.intToByte(130),
				ByteUtils.intToByte(0) };

		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {

			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());

			// Only a non-empty reply is judged; an empty one falls through to the delay and the
			// next attempt.
			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("HF Field Off",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		throw new CardConfigurationCommandException("HF Field Off", "");
	}

	/**
	 * Sends Suspend Autonomous mode Command which does't look for the Acknowledge
	 * and retry
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean samCommandSuspendAutonomousCommand(final boolean byPassReply, final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException, CardConfigurationCommandException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.getValue() };
		// Suspend variant with the card-configuration rule: each reply is also passed to
		// decodeFrame, but only the BD substring test on the raw hex decides, and failure throws
		// CardConfigurationCommandException instead of returning false.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		byte value = SAMCmdTag.SuspendAutonomousMode.getValue();
		commandRequest.addTlv(value);
		// Step 3 - Build frame for request.
		byte[] commandFrame;

		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(160),
				ByteUtils.intToByte(2), ByteUtils.intToByte(131), ByteUtils.intToByte(0) };

		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {

			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getConfigCardCommandTimeOut());
			// Step 6 - Decode response frame.
			frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0XFF), oID);

			// Decoding happens before this emptiness check, so an empty reply is also handed to
			// decodeFrame.
			if (ArrayUtils.isNotEmpty(commandResponseFrame)) {

				if (HexStringUtils.toHex(commandResponseFrame).toUpperCase().contains("BD")) {
					initializationDelay(1000);
					return true;
				} else {
					throw new CardConfigurationCommandException("Suspend Autonomous Mode",
							HexStringUtils.toHex(commandResponseFrame).toUpperCase());
				}
			}
			initializationDelay(1000);
		}
		// Reached when all attempts got empty replies or retryCount was not positive.
		throw new CardConfigurationCommandException("Suspend Autonomous Mode", "");
	}

	/**
	 * Sends SamCommand for suspend autonomous mode.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean samCommandSuspendAutonomousMode(final boolean byPassReply, final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.getValue() };
		// Used by pushKey: success is a non-empty decoded TLV list rather than the BD test, each
		// attempt waits the autonomous-mode timeout, and after retryCount failures it returns
		// false instead of throwing.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		byte value = SAMCmdTag.SuspendAutonomousMode.getValue();
		commandRequest.addTlv(value);
		// Step 3 - Build frame for request.
		byte[] commandFrame = {ByteUtils.intToByte(68), ByteUtils.intToByte(10), ByteUtils.intToByte(68), ByteUtils.intToByte(0),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(160), ByteUtils.intToByte(2), ByteUtils.intToByte(131),
				ByteUtils.intToByte(0)};

		// Framed once; every attempt resends the same UART frame.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		for (int count = 0; count < retryCount; count++) {
			byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0XFF),
					CommunicationSettings.INSTANCE.getAutonomousModeCommandTimeOut());

			// Every reply, empty or not, is decoded and judged only by whether its TLV list has
			// entries.
			HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0XFF), oID);
			List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
			if (!responsePrimitiveTlvList.isEmpty()) {
				initializationDelay(1000);
				return true;
			}
			// Each failed attempt delays before the next, so three failures cost three delays on
			// top of the reply timeouts.
			initializationDelay(1000);
		}

		// Returns false with no exception; pushKey turns that into R3CommandsException.
		return false;
	}

	/**
	 * Sends SamCommand for resume autonomous mode.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean samCommandResumeAutonomousMode(final boolean byPassReply, final int retryCount)
			throws CommunicationException, AbortedException, R3CommandsException {
		// Step 1 - Create object.
		byte[] OID = new byte[] { HIDCommandType.SAM_COMMAND.getValue() };
		// Mirrors samCommandSuspendAutonomousMode with its own fixed payload: up to retryCount
		// tries, success on a non-empty TLV list, a delay after each try, and false after the
		// last.
		HIDCommandRequest commandRequest = new HIDCommandRequest(OID);
		// Step 2 - Add required data fields fields.
		byte decoderPrimitiveStartTag = SAMCmdTag.ResumeAutonomousMode.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 3 - Build frame for request.
		commandFrame = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(10),
				ByteUtils.intToByte(68), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(160), ByteUtils.intToByte(2), ByteUtils.intToByte(132), ByteUtils.intToByte(0) };
		// The bytes written on each attempt are this UART-framed payload.
		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);

		LOGGER.info("ProxCard - Command - samCommandResumeAutonomousMode");

		for (int count = 0; count < retryCount; count++) {

			byte[] commandResponseFrame = sendReaderCommand(commandFrame, HidTarget.SAM.getValue(),
					CommunicationSettings.INSTANCE.getAutonomousModeCommandTimeOut());
			// Set on every attempt before decodeFrame, so the builder holds the
			// ResumeAutonomousMode tag at each decode even if another call changed it between
			// attempts.
			frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
			// Step 6 - Decode response frame.
			HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF),
					OID);
			List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
			if (!responsePrimitiveTlvList.isEmpty()) {
				initializationDelay(1000);
				return true;
			}
			initializationDelay(1000);
		}

		// No exception on failure; pushKey converts false into R3CommandsException.
		return false;

	}

	/**
	 * Result of samCommandGetVersionInfo: the version as hex text, the raw firmware id, and the
	 * CPU type, which is null when the reply's byte matches no CPUType. Non-static, so each
	 * instance is tied to a service instance.
	 */
	class SamResponseVersionInfo {
		private String majorMinor;
		private byte[] firmwareId;
		private CPUType cpuType;

		public SamResponseVersionInfo(String majorMinor, byte[] firmwareId, CPUType cpuType) {
			this.majorMinor = majorMinor;
			this.firmwareId = firmwareId;
			this.cpuType = cpuType;
		}

		public String getMajorMinor() {
			return majorMinor;
		}

		public byte[] getFirmwareId() {
			return firmwareId;
		}

		public CPUType getCpuType() {
			return cpuType;
		}

	}

	/**
	 * Result of samCommandGetBoardRevision; each field is null when the reply's byte matched no
	 * enum constant.
	 */
	class BoardRevInfo {
		private BoredType boardType;
		private CoreBoredRevision boardRevision;

		public BoredType getBoardType() {
			return boardType;
		}

		public void setBoardType(BoredType boardType) {
			this.boardType = boardType;
		}

		public CoreBoredRevision getBoardRevision() {
			return boardRevision;
		}

		public void setBoardRevision(CoreBoredRevision boardRevision) {
			this.boardRevision = boardRevision;
		}

		@Override
		public String toString() {
			return "BoardRevInfo [boardType=" + boardType + ", boardRevision=" + boardRevision + "]";
		}
	}

	/**
	 * Sends SamCommand for getting version info.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public SamResponseVersionInfo samCommandGetVersionInfo(String serialNumber)
			throws CommunicationException, AbortedException, R3CommandsException {
		// Requests the SAM version, decodes the reply against GetVersionInfo and reads three tags
		// from the TLV list; serialNumber only labels the log line, and no acknowledgement or
		// error check is made before the tags are read.
		byte cpuType = 0;
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.getValue() };
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		byte decoderPrimitiveStartTag = SAMCmdTag.GetVersionInfo.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info(serialNumber + " - ProxCard - Command - samCommandGetVersionInfo");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		// Set after the send and before decodeFrame reads the reply.
		frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);

		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		// The version is kept as hex text, while the firmware id below stays as raw bytes.
		String version = HexStringUtils.toHex(
				frameBuilder.getByteArrayValueAtTag(SamResponseVersionInfoTags.VERSION.getValue(), responsePrimitiveTlvList));
		byte[] firmwareVersion = frameBuilder
				.getByteArrayValueAtTag(SamResponseVersionInfoTags.FIRMWAREID.getValue(), responsePrimitiveTlvList);
		cpuType = frameBuilder.getByteValueAtTag(SamResponseVersionInfoTags.CPUTYPE.getValue(), responsePrimitiveTlvList);

		// CPUType.fromValue takes an int, so a byte of 0x80 or above widens to a negative int,
		// matches no constant and gives null.
		SamResponseVersionInfo responseVersionInfo = new SamResponseVersionInfo(version, firmwareVersion,
				CPUType.fromValue(cpuType));
		return responseVersionInfo;
	}

	/**
	 * Sends CoreCommand for getting the board revision.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public BoardRevInfo samCommandGetBoardRevision(String serialNumber)
			throws CommunicationException, AbortedException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.CORE_COMMAND.value };
		// Requests the core board revision, decodes the reply against GetBoardRevision and maps
		// two tag bytes onto enums; serialNumber only labels the log line.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		byte decoderPrimitiveStartTag = CoreCmdTag.GetBoardRevision.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info(serialNumber + " - ProxCard - Command - samCommandGetBoardRevision");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);

		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		BoardRevInfo info = new BoardRevInfo();
		// Board type comes from tag 0x81 and revision from tag 0x01; either fromValue can return
		// null when the byte matches no constant, and BoardRevInfo keeps that null.
		BoredType boardType = BoredType.fromValue(frameBuilder.getByteValueAtTag(ByteUtils.intToByte(0x81), responsePrimitiveTlvList));
		CoreBoredRevision boredRevision = CoreBoredRevision
				.fromValue(frameBuilder.getByteValueAtTag(ByteUtils.intToByte(0x1), responsePrimitiveTlvList));
		info.setBoardType(boardType);
		info.setBoardRevision(boredRevision);
		return info;

	}

	/**
	 * Sends SamCommand for getting serial number.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public byte[] samCommandGetSerialNumber() throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		byte[] samSerialNumber = new byte[] { 00 };
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.getValue() };
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		commandRequest.addTlv(SAMCmdTag.GetSerialNumber.getValue());
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info("ProxCard - Command - samCommandGetSerialNumber");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		// The current command is set to 0xFF for this decode, whereas the version and board
		// commands set their own tag.
		frameBuilder.setCurrentCommand(ByteUtils.intToByte(0xFF));
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);

		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		// Replaces the initial one-byte array with the value found at the tag equal to
		// HidTarget.SAM's byte (0x0A) in the decoded reply.
		samSerialNumber = frameBuilder.getByteArrayValueAtTag(HidTarget.SAM.getValue(), responsePrimitiveTlvList);
		return samSerialNumber;
	}

	/* Raw packet processor */
	public AbstractMap.SimpleEntry<Boolean, byte[]> samCommandSendRawPacket(final byte[] rawPacket)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		byte Response = ByteUtils.intToByte(0xFF);
		// Step 4 - Transmit command to reader.
		byte[] commandResponseFrame = sendReaderCommand(rawPacket, ByteUtils.intToByte(0xFF));
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), null);

		// Sends rawPacket with no framing, so it must already be a complete message, and decodes
		// the reply with a null oID. The result pairs whether the return code is 0 with the raw
		// reply.
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		// ReturnCode's int value 2 is cast to the tag byte; a reply reporting 0 at that tag gives
		// a true key, any other value false.
		Response = frameBuilder.getByteValueAtTag((byte) AssemblyResponse_e.ReturnCode.value, responsePrimitiveTlvList);

		return new AbstractMap.SimpleEntry<>(Response == 0, commandResponseFrame);
	}

	/**
	 * Sub-command tags for the core SpecialCommands oID; coreCommandChangeBaudRate sends
	 * CHANGE_BAUD_RATE.
	 */
	private enum CoreSpecialCommmands {
		CHANGE_BAUD_RATE(ByteUtils.intToByte(0)), //
		;

		/**
		 * Byte.
		 */
		private byte value;

		/**
		 * Constructor.
		 */
		CoreSpecialCommmands(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return return value as byte of current object.
		 */
		public byte getValue() {
			return value;
		}
	}

	/**
	 * Encodes a request under the two-byte core SpecialCommands oID with the CHANGE_BAUD_RATE tag,
	 * sends it, and returns true whenever the send does not throw; the reply is not read.
	 */
	public boolean coreCommandChangeBaudRate(final int Baudrate)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.CORE_COMMAND.value, CoreCmdTag.SpecialCommands.value };
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		commandRequest.addTlv(CoreSpecialCommmands.CHANGE_BAUD_RATE.value, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info("ProxCard - Command - coreCommandChangeBaudRate");
		sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		return true;
	}

	/**
	 * Send CoreCommand delay reset command.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean coreCommandDelayReset(final int Delay)
			throws AbortedException, CommunicationException, R3CommandsException {
		// The last two payload bytes start as zero and are replaced by Delay before framing.
		byte[] message = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(1), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(165),
				ByteUtils.intToByte(4), ByteUtils.intToByte(142), ByteUtils.intToByte(2), ByteUtils.intToByte(0),
				ByteUtils.intToByte(0) };
		// Stores Delay big-endian: 1000 becomes 0x03, 0xE8. Only the low 16 bits survive, so 70000
		// (0x11170) goes out as 0x11, 0x70, which reads back as 4464.
		message[10] = (byte) (Delay >> 8);
		message[11] = (byte) (Delay & 0xFF);

		// Framed after Delay is written, so the UART frame covers the final bytes.
		byte[] commandFrame = new HIDReaderUARTFrameBuilder().encode(message);
		LOGGER.info("ProxCard - Command - coreCommandDelayReset");
		// Step 4 - Transmit command to reader.
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), null);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		// True only when the decoded reply carries the 0xFF acknowledgement tag.
		if (checkForAcknowkedgement(responsePrimitiveTlvList))
			return true;
		else
			return false;
	}

	/**
	 * Sends one of the predefined static core messages to the reader and checks
	 * for an acknowledgement.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean coreCommandStatic(final int MessageID, final Boolean WaitOnReply)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		byte[] message;
		byte[] commandResponseFrame;
		// Only MessageID 1, 2 and 3 send anything; every other ID returns true immediately with no
		// I/O.
		switch (MessageID) {
		case 1:
			message = new byte[] { ByteUtils.intToByte(0), ByteUtils.intToByte(18), ByteUtils.intToByte(68),
					ByteUtils.intToByte(1), ByteUtils.intToByte(68), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
					ByteUtils.intToByte(0), ByteUtils.intToByte(165), ByteUtils.intToByte(10), ByteUtils.intToByte(140),
					ByteUtils.intToByte(8), ByteUtils.intToByte(255), ByteUtils.intToByte(0),
					ByteUtils.intToByte(5), ByteUtils.intToByte(1), ByteUtils.intToByte(2), ByteUtils.intToByte(0),
					ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(139), ByteUtils.intToByte(7) };
			break;
		case 2:
			message = new byte[] { ByteUtils.intToByte(0), ByteUtils.intToByte(17), ByteUtils.intToByte(68),
					ByteUtils.intToByte(1), ByteUtils.intToByte(68), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
					ByteUtils.intToByte(0), ByteUtils.intToByte(165), ByteUtils.intToByte(9), ByteUtils.intToByte(140),
					ByteUtils.intToByte(7), ByteUtils.intToByte(1), ByteUtils.intToByte(0), ByteUtils.intToByte(4),
					ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(64), ByteUtils.intToByte(0),
					ByteUtils.intToByte(197), ByteUtils.intToByte(130) };
			break;
		case 3:
			message = new byte[] { ByteUtils.intToByte(0), ByteUtils.intToByte(17), ByteUtils.intToByte(68),
					ByteUtils.intToByte(1), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
					ByteUtils.intToByte(0), ByteUtils.intToByte(165), ByteUtils.intToByte(9), ByteUtils.intToByte(140),
					ByteUtils.intToByte(7), ByteUtils.intToByte(9), ByteUtils.intToByte(0), ByteUtils.intToByte(4),
					ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(64), ByteUtils.intToByte(1),
					ByteUtils.intToByte(171), ByteUtils.intToByte(254) };
			break;
		default:
			// An unknown ID reports success without contacting the reader, so callers cannot tell
			// it apart from an acknowledged send.
			return true;
		}

		// The messages above are complete UART frames already (length, payload, CRC).
		// Step 4 - Transmit command to reader.
		LOGGER.info("ProxCard - Command - coreCommandStatic # " + MessageID);
		// Sent as stored with the default timeout; these bytes are not wrapped by
		// HIDReaderUARTFrameBuilder again.
		commandResponseFrame = sendReaderCommand(message, ByteUtils.intToByte(0xFF));

		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), null);

		// The result is the presence of the 0xFF acknowledgement tag in the decoded list.
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		checkForAcknowkedgement(responsePrimitiveTlvList);
		if (checkForAcknowkedgement(responsePrimitiveTlvList))
			return true;
		else
			return false;

	}

	/**
	 * Sends interpreter SAMCommand to reader to get segment information.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public SamResponseGetSegmentInfo samCommandGetSegmentInfo(final byte segmentNumber)
			throws AbortedException, CommunicationException, R3CommandsException {

		// Initialize variable
		SamResponseGetSegmentInfo segmentInfo = new SamResponseGetSegmentInfo();
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.value, SAMCmdTag.GetInterpreterCommand.value };
		// Sends GET_SEGMENT_INFO with segmentNumber under the SAM interpreter oID, waits up to
		// 2000 ms, and copies four tags into a new SamResponseGetSegmentInfo; no error check is
		// made before the tags are read.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.

		commandRequest.addTlv(InterpreterCommandsTags.GET_SEGMENT_INFO.value, 1, segmentNumber);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);

		// A fixed 2000 ms timeout, not the configured reader timeout.
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF), 2000);
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		segmentInfo.setNumber(frameBuilder
				.getIntValueAtTag((byte) SegmentInfoTags.NUMBER.getValue(), responsePrimitiveTlvList));
		segmentInfo.setHiveCode(frameBuilder
				.getIntValueAtTag((byte) SegmentInfoTags.HIVECODE.getValue(), responsePrimitiveTlvList));
		// The raw type byte is stored alongside the enum, so a type with no SegmentType constant
		// is still visible through getTypeID while getType is null.
		byte typeId = frameBuilder.getByteValueAtTag((byte) SegmentInfoTags.TYPE.getValue(), responsePrimitiveTlvList);
		segmentInfo.setType(SegmentType.fromValue(typeId));
		segmentInfo.setTypeID(typeId);
		byte[] nameArray = frameBuilder.getByteArrayValueAtTag((byte) SegmentInfoTags.NAME.getValue(),
				responsePrimitiveTlvList);
		// new String(byte[]) decodes with the platform default charset and toLowerCase uses the
		// default locale, so non-ASCII names depend on the host settings.
		segmentInfo.setName(new String(nameArray).toLowerCase());
		return segmentInfo;

	}

	/**
	 * Sends CoreCommand for getting version info.
	 * 
	 * @return response
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public CoreResponseGetVersionInfo coreCommandGetVersionInfo(String serialNumber)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.CORE_COMMAND.getValue() };
		// Same pattern as samCommandGetVersionInfo under the core oID: GetVersionInfo is set as
		// the current command after the send, the reply is decoded, and tags 0x00 to 0x03 give
		// version, firmware id, CPU type and board type.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields fields.
		byte decoderPrimitiveStartTag = CoreCmdTag.GetVersionInfo.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info(serialNumber + " - ProxCard - Command - coreCommandGetVersionInfo");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);

		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();

		byte[] coreVersion = frameBuilder
				.getByteArrayValueAtTag(CoreResponseVersionInfoTags.VERSION.getValue(), responsePrimitiveTlvList);
		byte[] firmwareId = frameBuilder
				.getByteArrayValueAtTag(CoreResponseVersionInfoTags.FIRMWAREID.getValue(), responsePrimitiveTlvList);
		byte coreCpuType = frameBuilder
				.getByteValueAtTag(CoreResponseVersionInfoTags.CORECPUTYPE.getValue(), responsePrimitiveTlvList);
		byte coreBoardType = frameBuilder
				.getByteValueAtTag(CoreResponseVersionInfoTags.COREBOARDTYPE.getValue(), responsePrimitiveTlvList);

		// Unknown CPU or board bytes become null through fromValue; version and firmware id stay
		// raw bytes.
		CoreResponseGetVersionInfo data = new CoreResponseGetVersionInfo(coreVersion, firmwareId,
				CoreCpuType.fromValue(coreCpuType), CoreBoard.fromValue(coreBoardType));
		return data;
	}

	/**
	 * Get Data Model
	 * 
	 * @param isR8
	 * @return
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */

	public byte[] getDataModelsProtocolOrderedTable(final boolean isR8)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Sends one of two fixed, complete messages selected by isR8, without UART framing or
		// decoding, and returns the raw reply, which is empty if nothing arrived within 2000 ms.
		byte[] DataModelRequestMessage;
		byte[] commandResponse;
		if (isR8) {
			DataModelRequestMessage = HexStringUtils
					.toByteArray("005D440A44000000A07594733071020103301102043E7B89D0020202F4040104020201010418301604040301070502010002010004040301070404000400301F04000400A01902043E7B89D0020100020100300B30090605030107015F05006AE7");
		} else {
			DataModelRequestMessage = HexStringUtils
					.toByteArray("005D440A44000000A07594733071020103301102043E7B89D0020202F4040104020201010418301604040301070502010002010004040301070404000400301F04000400A01902043E7B89D0020100020100300B3009060503010701540500CCCE");
		}
		LOGGER.info("ProxCard - Command - getCSNResponse");
		commandResponse = sendReaderCommand(DataModelRequestMessage, ByteUtils.intToByte(0xFF), 2000);
		return commandResponse;
	}

	/**
	 * Sends Get BLE Module Firmware Version command to reader.
	 *
	 * @return firmware version
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */

	public byte[] getBleFirmwareVersion() throws AbortedException, CommunicationException, R3CommandsException {
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.BLE_COMMAND.getValue() };
		// Fixed payload that is UART-framed below; the request object built after it only supplies
		// the GET_BLE_MODULE_VER tag stored as the current command before decode.
		byte[] message = new byte[] { ByteUtils.intToByte(68), ByteUtils.intToByte(84), ByteUtils.intToByte(68),
				ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(0), ByteUtils.intToByte(170),
				ByteUtils.intToByte(15), ByteUtils.intToByte(4), ByteUtils.intToByte(6), ByteUtils.intToByte(68),
				ByteUtils.intToByte(45), ByteUtils.intToByte(68), ByteUtils.intToByte(0), ByteUtils.intToByte(0),
				ByteUtils.intToByte(0), ByteUtils.intToByte(2), ByteUtils.intToByte(1), ByteUtils.intToByte(45),
				ByteUtils.intToByte(181), ByteUtils.intToByte(2), ByteUtils.intToByte(128), ByteUtils.intToByte(0) };

		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		byte decoderPrimitiveStartTag = BleCmdTag.GET_BLE_MODULE_VER.getValue();
		commandRequest.addTlv(decoderPrimitiveStartTag, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = new HIDReaderUARTFrameBuilder().encode(message);
		// no need to build frame using HIDCommandRequest

		// Step 4 - Transmit command to reader.
		LOGGER.info("ProxCard - Command - getBleFirmwareVersion");
		// Waits a fixed 2000 ms for the reply rather than the configured reader timeout.
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF), 2000);
		frameBuilder.setCurrentCommand(decoderPrimitiveStartTag);
		// Step 6 - Decode response frame.
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		byte[] bleVersion = null;
		// Read after decodeFrame, so it matches this reply.
		HidCommandResponseError error = frameBuilder.getHidCommandResponseError();
		// The version is read only when the list is non-empty and errNo equals erNoError;
		// otherwise null is returned, so callers must treat null as no version obtained.
		if (responsePrimitiveTlvList != null && !responsePrimitiveTlvList.isEmpty()
				&& error.getErrNo() == ErrorCode.erNoError.getValue()) {
			LOGGER.info("Ble reader detected.");
			bleVersion = frameBuilder.getByteArrayValueAtTag(BLE_VERSION_TAG, responsePrimitiveTlvList);
			LOGGER.debug("The ble reader version detected is {}", HexStringUtils.toHex(bleVersion));
		} else {
			// Logs the error fields, then waits the configured unresponsive duration before
			// returning null.
			LOGGER.info(
					"Got error response for ble version info command. Error number: {}, Error data{}, Error Description {}",
					error.getErrNo(), error.getErrData(), error.getErrDesc());
			// On error, give the reader time before it is addressed again.
			initializationDelay(
					CommunicationSettings.INSTANCE.getBleVerCmdFailureReaderUnresponsiveDuration());
		}
		// Either the bytes at tag 0 or null.
		return bleVersion;
	}

	/**
	 * Send Command with default reader command timeout.
	 * 
	 * @param command
	 * @param decoderPrimitiveStartTag
	 * @return responseBytes
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public byte[] sendReaderCommand(final byte[] command, final byte decoderPrimitiveStartTag)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Delegates with the HID reader timeout from CommunicationSettings; URT checking still
		// applies through the three-argument overload.
		return sendReaderCommand(command, decoderPrimitiveStartTag,
				CommunicationSettings.INSTANCE.getHidReaderCommandTimeOut());
	}

	// Sends the reader command; with URT validation, resends up to five times while
	// the reply is a URT error message.
	public byte[] sendReaderCommand(final byte[] command, final byte decoderPrimitiveStartTag, final int timeout)
			throws AbortedException, CommunicationException, R3CommandsException {
		// Holds the latest reply; after five URT errors that last reply is returned as is, so
		// callers may receive a URT error frame.
		byte[] rxRepsonse = null;
		if (isURTValidationRequired) {
			// retry the cmd until we get response with no URT Error.
			for (int retryCount = 0; retryCount < 5; retryCount++) {
				// Each attempt rewrites the whole command and may wait the full timeout, so five
				// URT errors can take up to five timeouts.
				rxRepsonse = sendASNReaderCommand(command, decoderPrimitiveStartTag, timeout);
				// The key says whether the reply is a URT error; the value describes it and is
				// only logged.
				AbstractMap.SimpleEntry<Boolean, URTErrorMessage> urtRes = frameBuilder.isUrtErrorMessage(rxRepsonse);
				if (!urtRes.getKey()) {
					return rxRepsonse;
				} else {
					LOGGER.info("URT Error response count: " + retryCount + " RX: " + urtRes.getValue().toString());
				}
			}
			return rxRepsonse;
		}
		// Without URT validation a single exchange is made.
		rxRepsonse = sendASNReaderCommand(command, decoderPrimitiveStartTag, timeout);
		return rxRepsonse;
	}

	/**
	 * Writes the command once, then polls readReaderTerminalBytes and appends each chunk until the
	 * buffer reaches the length the frame declares or the deadline passes. Returns every byte
	 * read, which can exceed one frame if the last chunk carried extra bytes, and an empty array
	 * if nothing arrived.
	 */
	public byte[] sendASNReaderCommand(final byte[] command, final byte decoderPrimitiveStartTag, final int Timeout)
			throws AbortedException, CommunicationException, R3CommandsException {
		writeTerminal(command);
		// Timeout is in milliseconds, counted from after the write using wall-clock time.
		long endTime = System.currentTimeMillis() + Timeout;
		List<Byte> byteData = new ArrayList<Byte>();
		byte[] response = null;
		// A do-while, so at least one read happens even with a timeout of 0 or less.
		do {
			response = readReaderTerminalBytes(10, 30);
			// Null or empty chunks are ignored and polling continues until the deadline.
			if (response != null && response.length > 0) {
				byteData.addAll(Arrays.asList(ArrayUtils.toObject(response)));
				// The first two bytes hold the frame length; stop once the whole frame is read.
				if (byteData.size() >= 2) {
					// Complete when the size reaches the big-endian value of the first two bytes
					// plus 4: bytes 0x00, 0x12 mean 18 + 4 = 22 bytes, and 0x01, 0x00 mean 256 + 4
					// = 260.
					if (byteData.size() >= ByteUtils.unsignedByteToInt(byteData.get(0)) * 256
							+ ByteUtils.unsignedByteToInt(byteData.get(1)) + 4)
						break;
				}
			}
		} while (System.currentTimeMillis() < endTime);

		// Unboxes the collected list; an empty list gives an empty array, never null.
		byte[] responseBytes = ArrayUtils.toPrimitive(byteData.toArray(new Byte[byteData.size()]));
		LOGGER.debug("HID Reader RX: {}", HexStringUtils.toHex(responseBytes).toUpperCase());
		return responseBytes;
	}

	// Writes the command without waiting for a reply.
	public void writeReaderCommand(final byte[] command, final byte decoderPrimitiveStartTag, final int Timeout)
			throws AbortedException, CommunicationException, R3CommandsException {
		LOGGER.info("Sending commands to Reader");
		writeTerminal(command);
	}

	/**
	 * First byte of each oID built in this class, selecting SAM, core or BLE command handling.
	 */
	enum HIDCommandType {
		SAM_COMMAND(ByteUtils.intToByte(0x00)), //
		HFC_COMMAND(ByteUtils.intToByte(0x01)), //
		BLE_COMMAND(ByteUtils.intToByte(0xB5)), //
		CORE_COMMAND(ByteUtils.intToByte(0x05)),
		;

		private byte value;

		HIDCommandType(final byte value) {
			this.value = value;
		}

		public byte getValue() {
			return this.value;
		}

		/**
		 * Linear search over the constants; returns null for a byte with no constant.
		 */
		public static HIDCommandType fromValue(final byte value) {
			for (final HIDCommandType item : HIDCommandType.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * GET_BLE_MODULE_VER is the only tag, used by getBleFirmwareVersion as the current command for
	 * decoding.
	 */
	enum BleCmdTag {
		GET_BLE_MODULE_VER(ByteUtils.intToByte(0x80)), //
		;

		/**
		 * Byte.
		 */
		private byte value;

		/**
		 * Constructor.
		 * 
		 * @param value
		 */
		BleCmdTag(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return Return value.
		 */
		public byte getValue() {
			return value;
		}

		public static BleCmdTag fromValue(final byte value) {

			for (final BleCmdTag item : BleCmdTag.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * SAM command tags, used as the TLV tag of SAM requests or as the second oID byte
	 * (ProcessCardApi, GetInterpreterCommand); fromValue returns null for unknown bytes.
	 */
	enum SAMCmdTag {
		GetContentElement(ByteUtils.intToByte(0x01)), //
		GetVersionInfo(ByteUtils.intToByte(0x02)), //
		SuspendAutonomousMode(ByteUtils.intToByte(0x03)), //
		ResumeAutonomousMode(ByteUtils.intToByte(0x04)), //
		ProcessCardApi(ByteUtils.intToByte(0x05)), //
		ScanFieldForCard(ByteUtils.intToByte(0x06)), //
		ScanAndProcessMedia(ByteUtils.intToByte(0x07)), //
		SecureChannelInitAuth(ByteUtils.intToByte(0x0f)), //
		SecureChannelContinueAuth(ByteUtils.intToByte(0x10)), //
		SecureChannelTerminate(ByteUtils.intToByte(0x11)), //
		TrackCard(ByteUtils.intToByte(0x12)), //
		ProcessSNMPMessage(ByteUtils.intToByte(0x14)), //
		BackupInternalStore(ByteUtils.intToByte(0x15)), //
		GetSerialNumber(ByteUtils.intToByte(0x16)), //
		GetInterpreterCommand(ByteUtils.intToByte(0x19)), //
		GetRandomNumber(ByteUtils.intToByte(0x1c)), //
		SetContentElement(ByteUtils.intToByte(0x1d)), //
		GetContentElement2(ByteUtils.intToByte(0x1e)), //
		SpecialCommands(ByteUtils.intToByte(0x24)),

		;
		/**
		 * value.
		 */
		private byte value;

		/**
		 * Constructor.
		 */
		SAMCmdTag(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return return value as byte of current object.
		 */
		public byte getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return the command tag with the given value, or null.
		 */
		public static SAMCmdTag fromValue(final byte value) {

			for (final SAMCmdTag item : SAMCmdTag.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Holder filled by samCommandGetPersistentMemoryInfo; the fields are public as well as having
	 * final accessors, so they can also be written directly.
	 */
	public class SamResponseGetPersistentMemoryInfo {
		public int totalSlotNumber;
		public int allocatedSlotNumber;
		public int totalMemory;
		public int allocatedMemory;
		public int linearFreeMemory;

		public final int getTotalSlotNumber() {
			return totalSlotNumber;
		}

		public final void setTotalSlotNumber(final int totalSlotNumber) {
			this.totalSlotNumber = totalSlotNumber;
		}

		public final int getAllocatedSlotNumber() {
			return allocatedSlotNumber;
		}

		public final void setAllocatedSlotNumber(final int allocatedSlotNumber) {
			this.allocatedSlotNumber = allocatedSlotNumber;
		}

		public final int getTotalMemory() {
			return totalMemory;
		}

		public final void setTotalMemory(final int totalMemory) {
			this.totalMemory = totalMemory;
		}

		public final int getAllocatedMemory() {
			return allocatedMemory;
		}

		public final void setAllocatedMemory(final int allocatedMemory) {
			this.allocatedMemory = allocatedMemory;
		}

		public final int getLinearFreeMemory() {
			return linearFreeMemory;
		}

		public final void setLinearFreeMemory(final int linearFreeMemory) {
			this.linearFreeMemory = linearFreeMemory;
		}
	}

	/**
	 * Holder returned by samCommandGetPersistentStorageInfo; that method sets only freeEntries, so
	 * the other fields stay 0.
	 */
	public class SamResponseGetPersistentMemoryStorageInfo {
		public int maxNumberOfEnteries;
		public int freeEntries;
		public int totalMemory;
		public int freeMemory;
		public int freespace;

		/**
		 * @return the maxNumberOfEnteries
		 */
		public int getMaxNumberOfEnteries() {
			return maxNumberOfEnteries;
		}

		/**
		 * @param maxNumberOfEnteries the maxNumberOfEnteries to set
		 */
		public void setMaxNumberOfEnteries(int maxNumberOfEnteries) {
			this.maxNumberOfEnteries = maxNumberOfEnteries;
		}

		/**
		 * @return the freeEntries
		 */
		public int getFreeEntries() {
			return freeEntries;
		}

		/**
		 * @param freeEntries the freeEntries to set
		 */
		public void setFreeEntries(int freeEntries) {
			this.freeEntries = freeEntries;
		}

		/**
		 * @return the totalMemory
		 */
		public int getTotalMemory() {
			return totalMemory;
		}

		/**
		 * @param totalMemory the totalMemory to set
		 */
		public void setTotalMemory(int totalMemory) {
			this.totalMemory = totalMemory;
		}

		/**
		 * @return the freeMemory
		 */
		public int getFreeMemory() {
			return freeMemory;
		}

		/**
		 * @param freeMemory the freeMemory to set
		 */
		public void setFreeMemory(int freeMemory) {
			this.freeMemory = freeMemory;
		}

		/**
		 * @return the freespace
		 */
		public int getFreespace() {
			return freespace;
		}

		/**
		 * @param freespace the freespace to set
		 */
		public void setFreespace(int freespace) {
			this.freespace = freespace;
		}

	}

	/**
	 * Public core command tags, used as TLV tags or, for SpecialCommands, as the second oID byte;
	 * fromValue returns null for unknown bytes.
	 */
	public enum CoreCmdTag {
		ResetCoreCoreCmdTag(ByteUtils.intToByte(0x02)), //
		SpecialCommands(ByteUtils.intToByte(0x04)), //
		ResetSam(ByteUtils.intToByte(0x05)), //
		GetVersionInfo(ByteUtils.intToByte(0x06)), //
		Shutdown(ByteUtils.intToByte(0x0b)), //
		GetBoardRevision(ByteUtils.intToByte(0x17)),

		;
		/**
		 * value.
		 */
		private byte value;

		/**
		 * Constructor.
		 */
		CoreCmdTag(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return return value as byte of current object.
		 */
		public byte getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return the command tag with the given value, or null.
		 */
		public static CoreCmdTag fromValue(final byte value) {

			for (final CoreCmdTag item : CoreCmdTag.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Target bytes; SAM is passed as the send tag in samCommandCardApiLoadKey and
	 * samCommandResumeAutonomousMode and serves as the serial-number tag in
	 * samCommandGetSerialNumber.
	 */
	private enum HidTarget {
		NULL(ByteUtils.intToByte(0x00)), //
		CORE(ByteUtils.intToByte(0x01)), //
		SAM(ByteUtils.intToByte(0x0A)), //
		HIGH_FREQUENCY(ByteUtils.intToByte(0x14)), //
		EXTERNAL_APP(ByteUtils.intToByte(0x44)),

		;

		private byte value;

		HidTarget(final byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	/**
	 * Interpreter sub-command tags sent under the SAM GetInterpreterCommand oID; GET_SEGMENT_INFO
	 * and GET_PERSISTENT_MEMORY_INFO are the ones encoded by methods here.
	 */
	private enum InterpreterCommandsTags {
		GET_SEGMENT_INFO(ByteUtils.intToByte(0x05)), //
		GET_ASSEMBLY_INFO(ByteUtils.intToByte(0x09)), //
		GET_PERSISTENT_MEMORY_INFO(ByteUtils.intToByte(0x0A)), //
		;

		/**
		 * byte.
		 */
		private byte value;

		/**
		 * Constructor.
		 */
		InterpreterCommandsTags(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return return byte as value.
		 */
		public byte getValue() {
			return value;
		}
	}

	/**
	 * Value of the IS_PERSISTENT TLV; pushKey always asks for PERSISTENT.
	 */
	private enum CardLoadKey_Persistence {
		VOLATILE((byte) 0x00), //
		PERSISTENT((byte) 0x01), //
		;

		private byte value;

		CardLoadKey_Persistence(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	/**
	 * TLV tags of a LoadKey request, numbered in the order samCommandCardApiLoadKey adds them.
	 */
	private enum Tag_CardLoadKey {
		IS_PERSISTENT((byte) 0x00), //
		KEY_REFERENCE_OID((byte) 0x01), //
		KEY_VALUE((byte) 0x02), //
		SC_ACCESS_RIGHTS((byte) 0x03), //
		SC_KEY_ROLE((byte) 0x04), //
		;

		private byte value;

		Tag_CardLoadKey(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}

	}

	/**
	 * Access-rights byte; each constant is a single distinct bit from 0x80 down to 0x04.
	 */
	private enum CardLoadKey_AccessRights {
		END_USER((byte) 0x80), //
		END_USER_ADMIN((byte) 0x40), //
		OEM_USER((byte) 0x20), //
		OEM_ADMIN((byte) 0x10), //
		HID_USER((byte) 0x08), //
		HID_ADMIN((byte) 0x04), //

		;
		private byte value;

		CardLoadKey_AccessRights(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	/**
	 * Key role byte, a plain sequence from 0 to 5 rather than bit flags.
	 */
	private enum CardLoadKey_Role {
		END_USER((byte) 0x00), //
		END_USER_ADMIN((byte) 0x01), //
		OEM_USER((byte) 0x02), //
		OEM_ADMIN((byte) 0x03), //
		HID_USER((byte) 0x04), //
		HID_ADMIN((byte) 0x05), //
		;

		private byte value;

		CardLoadKey_Role(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	/**
	 * Card API selectors; LoadKey forms the third byte of the load-key oID.
	 */
	private enum Tag_CardAPI

	{
		PicoPass((byte) 0x00), //
		Mifare((byte) 0x01), //
		Desfire((byte) 0x02), //
		Pcsc((byte) 0x03), //
		TxTcl((byte) 0x04), //
		LoadKey((byte) 0x05), //
		SEOS((byte) 0x06), //
		;
		private byte value;

		Tag_CardAPI(byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}
	}

	public enum CPUType {
		UNKNOWN(0x00), //
		SLE88CFX4000P(0x01), //
		WIN32(0x02), //
		;

		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		CPUType(int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return Integer
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return CPUType
		 */
		public static CPUType fromValue(final int value) {
			// Matches on the int value, so a byte argument of 0x80 or above is sign-extended and
			// finds no constant.
			for (final CPUType item : CPUType.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Holder filled by samCommandGetSegmentInfo; typeID keeps the raw byte even when Type is null.
	 */
	public class SamResponseGetSegmentInfo {
		private int number;
		private byte typeID;
		private SegmentType Type;
		private String Name;
		private int hiveCode;

		/**
		 * 
		 * @return int as segment number.
		 */
		public final int getNumber() {
			return number;
		}

		/**
		 * 
		 * @param number
		 */
		public final void setNumber(final int number) {
			this.number = number;
		}

		/**
		 * @return the typeID
		 */
		public final byte getTypeID() {
			return typeID;
		}

		/**
		 * @param typeID the typeID to set
		 */
		public final void setTypeID(final byte typeID) {
			this.typeID = typeID;
		}

		/**
		 * 
		 * @return SegmentType.
		 */
		public final SegmentType getType() {
			return Type;
		}

		/**
		 * 
		 * @param type
		 */
		public final void setType(final SegmentType type) {
			Type = type;
		}

		/**
		 * 
		 * @return String as name.
		 */
		public final String getName() {
			return Name;
		}

		/**
		 * 
		 * @param name
		 */
		public final void setName(final String name) {
			Name = name;
		}

		/**
		 * 
		 * @return int as hiveCode.
		 */
		public final int getHiveCode() {
			return hiveCode;
		}

		/**
		 * 
		 * @param hiveCode
		 */
		public final void setHiveCode(final int hiveCode) {
			this.hiveCode = hiveCode;
		}
	}

	/**
	 * Segment types matched against the byte at the TYPE tag; unmatched bytes give null.
	 */
	public enum SegmentType {
		UNUSED(0x00), //
		ASSEMBLY(0x01), //
		APPDOMAIN(0x02), //
		FREELIST(0x03), //
		SYSTEM(0x04), //
		TRANSACTION(0x05), //
		;

		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		SegmentType(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return int as value.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return SegmentType
		 */
		public static SegmentType fromValue(final int value) {
			for (final SegmentType item : SegmentType.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Tags of the GET_SEGMENT_INFO reply; the int values are cast to byte at each lookup.
	 */
	private enum SegmentInfoTags {
		NUMBER(0x00), //
		TYPE(0x01), //
		NAME(0x02), //
		HIVECODE(0x03), //
		;

		private int value;

		SegmentInfoTags(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return int as tag value.
		 */
		public int getValue() {
			return this.value;
		}
	}

	/**
	 * Tags read from the decoded reply by samCommandGetVersionInfo.
	 */
	private enum SamResponseVersionInfoTags {
		VERSION(ByteUtils.intToByte(0x00)), //
		FIRMWAREID(ByteUtils.intToByte(0x01)), //
		CPUTYPE(ByteUtils.intToByte(0x02));

		private byte value;

		/**
		 * Constructor
		 */
		SamResponseVersionInfoTags(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return Returns Byte Value.
		 */
		public byte getValue() {
			return value;
		}
	}

	/**
	 * Tags of the persistent-storage reply; only FREE_ENTERIES is read by
	 * samCommandGetPersistentStorageInfo.
	 */
	private enum PersistentMemoryStorageTags {
		MAX_NUMBER_ENTERIES(0x00), //
		FREE_ENTERIES(0x01), //
		TOTAL_MEMORY(0x02), //
		FREE_MEMORY(0x03), //
		FREE_SPACE(0x04), //
		;

		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		PersistentMemoryStorageTags(final int value) {
			this.value = value;
		}

		// getters
		public int getValue() {
			return this.value;
		}

		/**
		 * 
		 * @param value
		 * @return PersistentMemoryStorageTags
		 */
		public static PersistentMemoryStorageTags fromValue(final int value) {

			for (final PersistentMemoryStorageTags item : PersistentMemoryStorageTags.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Tags of the persistent-memory reply; samCommandGetPersistentMemoryInfo reads all five.
	 */
	private enum PersistentMemoryTags {
		TOTAL_SLOT_NUMBER(0x00), //
		ALLOCATED_SLOT_NUMBER(0x01), //
		TOTAL_MEMORY(0x02), //
		ALLOCATED_MEMORY(0x03), //
		LINEAR_FREE_MEMORY(0x04), //
		;

		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		PersistentMemoryTags(final int value) {
			this.value = value;
		}

		// getters
		public int getValue() {
			return this.value;
		}

		/**
		 * 
		 * @param value
		 * @return PersistentMemoryTags
		 */
		public static PersistentMemoryTags fromValue(final int value) {

			for (final PersistentMemoryTags item : PersistentMemoryTags.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Holder for coreCommandGetVersionInfo; the constructor stores the array references it
	 * receives without copying them.
	 */
	public class CoreResponseGetVersionInfo {
		private byte[] version;
		private byte[] firmwareID;
		private CoreCpuType coreCpuType;
		private CoreBoard coreBoardType;

		/**
		 * Constructor
		 * 
		 * @param version
		 * @param firmwareID
		 * @param coreCpuType
		 * @param coreBoardType
		 */
		public CoreResponseGetVersionInfo(final byte[] version, final byte[] firmwareID,
				final CoreCpuType coreCpuType, final CoreBoard coreBoardType) {
			this.version = version;
			this.firmwareID = firmwareID;
			this.coreCpuType = coreCpuType;
			this.coreBoardType = coreBoardType;
		}

		/**
		 * @return the version
		 */
		public byte[] getVersion() {
			return version;
		}

		/**
		 * @return the firmwareID
		 */
		public byte[] getFirmwareID() {
			return firmwareID;
		}

		/**
		 * @return the coreCpuType
		 */
		public CoreCpuType getCoreCpuType() {
			return coreCpuType;
		}

		/**
		 * @return the coreBoardType
		 */
		public CoreBoard getCoreBoardType() {
			return coreBoardType;
		}
	}

	/**
	 * Tags 0x00 to 0x03 of the core version reply.
	 */
	public enum CoreResponseVersionInfoTags {
		VERSION(ByteUtils.intToByte(0x00)), //
		FIRMWAREID(ByteUtils.intToByte(0x01)), //
		CORECPUTYPE(ByteUtils.intToByte(0x02)), //
		COREBOARDTYPE(ByteUtils.intToByte(0x03)),

		;

		/**
		 * byte.
		 */
		private byte value;

		/**
		 * Constructor
		 */
		CoreResponseVersionInfoTags(final byte value) {
			this.value = value;
		}

		/**
		 * 
		 * @return byte as value.
		 */
		public byte getValue() {
			return value;
		}
	}

	/**
	 * Core CPU type; value 0x02 has no constant, so fromValue(2) returns null.
	 */
	public enum CoreCpuType {
		UNKNOWN(0x00), //
		LPC1114(0x01), //
		LPC1227(0x03), //
		LCP12D27(0x04),

		;
		/**
		 * value.
		 */
		private int value;

		/**
		 * Constructor.
		 */
		CoreCpuType(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return value.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return CoreCpuType
		 */
		public static CoreCpuType fromValue(final int value) {
			for (final CoreCpuType item : CoreCpuType.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Core board type from tag 0x03 of the core version reply; unmatched values give null.
	 */
	public enum CoreBoard {
		UNKNOWN(0x00), //
		PHYSICAL_ACCESS_CONTROL_READER(0x01), //
		OEMREADER_MODULE(0x02),

		;
		/**
		 * value.
		 */
		private int value;

		/**
		 * Constructor
		 */
		CoreBoard(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return value.
		 */
		public int getValue() {
			return this.value;
		}

		/**
		 * 
		 * @param value
		 * @return CoreBoard
		 */
		public static CoreBoard fromValue(final int value) {
			for (final CoreBoard item : CoreBoard.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Board type read from tag 0x81 by samCommandGetBoardRevision; unmatched values give null.
	 */
	enum BoredType {
		UNKNOWN(0x00), //
		PhysicalAccessControPAC(0x01), //
		OEMReaderModule(0x02),
		;
		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		BoredType(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return int as value.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return BoredType
		 */
		public static BoredType fromValue(final int value) {
			for (final BoredType item : BoredType.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Board revision read from tag 0x01 by samCommandGetBoardRevision; unmatched values give null.
	 */
	enum CoreBoredRevision {
		UNKNOWN(0x00), //
		RevA(0x01), //
		RevB(0x02),
		;
		private int value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		CoreBoredRevision(final int value) {
			this.value = value;
		}

		/**
		 * 
		 * @return int as value.
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 
		 * @param value
		 * @return CoreBoredRevision
		 */
		public static CoreBoredRevision fromValue(final int value) {
			for (final CoreBoredRevision item : CoreBoredRevision.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * ReturnCode's value 2 is the tag that samCommandSendRawPacket reads as the return code.
	 */
	private enum AssemblyResponse_e {
		ReturnCode(2);

		private int value;

		AssemblyResponse_e(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

	}

	public static void main(final String[] args) throws Exception {

	}

	/**
	 * Sends interpreter SAMCommand to reader to erase Assembly from Persistent
	 * memory of the reader.
	 * 
	 * @return if erasing succeeded
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public boolean SamEraseAssembly() throws AbortedException, CommunicationException, R3CommandsException {
		SamResponseGetPersistentMemoryStorageInfo memoryInfo = null;

		// Sends a fixed, UART-framed payload and judges success from the raw reply only: a reply
		// of at least 14 bytes whose ninth byte (hex characters 16 and 17) reads bd in either case
		// counts as erased; anything else returns false without throwing.
		boolean isAssemblyErased = false;

		byte oID[] = new byte[] { HIDCommandType.SAM_COMMAND.value, SAMCmdTag.GetInterpreterCommand.value };
		byte[] commandFrame = new byte[] { ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x0A),
				ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x00), ByteUtils.intToByte(0x00),
				ByteUtils.intToByte(0x00), ByteUtils.intToByte(0xA0), ByteUtils.intToByte(0x06),
				ByteUtils.intToByte(0xB9), ByteUtils.intToByte(0x04), ByteUtils.intToByte(0x8B),
				ByteUtils.intToByte(0x02), ByteUtils.intToByte(0x07), ByteUtils.intToByte(0x00) };

		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);
		LOGGER.info("ProxCard - Command - SamEraseAssembly");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		LOGGER.info("HID Reader RX: {}", HexStringUtils.toHex(commandResponseFrame).toUpperCase());

		frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		String responseString = HexStringUtils.toHex(commandResponseFrame);
		// The 14-byte minimum ensures characters 16 to 18 exist, since 14 bytes give 28 hex
		// characters.
		if (commandResponseFrame != null && commandResponseFrame.length >= 14) {
			String rsp = responseString.substring(16, 18);
			// Both letter cases are accepted, so the test holds whichever case toHex produces.
			if (rsp.equals("bd") || rsp.equals("BD"))
				isAssemblyErased = true;
		}

		return isAssemblyErased;
	}

	/**
	 * Sends interpreter SAMCommand to reader to get persistent storage information.
	 * 
	 * @return response.
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public SamResponseGetPersistentMemoryStorageInfo samCommandGetPersistentStorageInfo()
			throws AbortedException, CommunicationException, R3CommandsException {
		SamResponseGetPersistentMemoryStorageInfo memoryInfo = null;

		// Fixed UART-framed payload under the SAM interpreter oID; returns null when the decoded
		// reply has no TLVs, otherwise a holder with only freeEntries filled.
		byte oID[] = new byte[] { HIDCommandType.SAM_COMMAND.value, SAMCmdTag.GetInterpreterCommand.value };
		byte[] commandFrame = new byte[] { ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x0A),
				ByteUtils.intToByte(0x44), ByteUtils.intToByte(0x00), ByteUtils.intToByte(0x00),
				ByteUtils.intToByte(0x00), ByteUtils.intToByte(0xA0), ByteUtils.intToByte(0x03),
				ByteUtils.intToByte(0x9F), ByteUtils.intToByte(0x27), ByteUtils.intToByte(0x00) };

		commandFrame = new HIDReaderUARTFrameBuilder().encode(commandFrame);
		LOGGER.info("ProxCard - Command - samCommandGetPersistentStorageInfo");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		LOGGER.info("HID Reader RX: {}", HexStringUtils.toHex(commandResponseFrame).toUpperCase());
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		if (responsePrimitiveTlvList.size() > 0) {
			memoryInfo = new SamResponseGetPersistentMemoryStorageInfo();
			memoryInfo.setFreeEntries(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryStorageTags.FREE_ENTERIES.getValue(),
							responsePrimitiveTlvList));
		}
		// Logged only when a holder was built.
		if (memoryInfo != null)
			LOGGER.info("Persistent Storage Info free entries : {}", memoryInfo.getFreeEntries());
		return memoryInfo;
	}

	/**
	 * Sends interpreter SAMCommand to reader to get persistent memory information.
	 * 
	 * @return response.
	 * @throws R3CommandsException
	 * @throws CommunicationException
	 * @throws AbortedException
	 */
	public SamResponseGetPersistentMemoryInfo samCommandGetPersistentMemoryInfo()
			throws AbortedException, CommunicationException, R3CommandsException {
		// Initialize variable
		SamResponseGetPersistentMemoryInfo memoryInfo = null;
		// Step 1 - Create object.
		byte[] oID = new byte[] { HIDCommandType.SAM_COMMAND.value, SAMCmdTag.GetInterpreterCommand.value };
		// Encodes GET_PERSISTENT_MEMORY_INFO through the frame builder instead of using a fixed
		// payload; returns null for an empty TLV list and otherwise fills all five fields.
		HIDCommandRequest commandRequest = new HIDCommandRequest(oID);
		// Step 2 - Add required data fields.
		commandRequest.addTlv(InterpreterCommandsTags.GET_PERSISTENT_MEMORY_INFO.value, 0, 0);
		// Step 3 - Build frame for request.
		byte[] commandFrame = frameBuilder.encodeFrame(commandRequest);
		// Step 4 - Transmit command to reader.
		LOGGER.info("ProxCard - Command - samCommandGetPersistentMemoryInfo");
		byte[] commandResponseFrame = sendReaderCommand(commandFrame, ByteUtils.intToByte(0xFF));
		HIDCommandResponse response = frameBuilder.decodeFrame(commandResponseFrame, ByteUtils.intToByte(0xFF), oID);
		List<Tlv_s> responsePrimitiveTlvList = response.getResponsePrimitiveTlvList();
		if (responsePrimitiveTlvList.size() > 0) {
			memoryInfo = new SamResponseGetPersistentMemoryInfo();
			memoryInfo.setTotalSlotNumber(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryTags.TOTAL_SLOT_NUMBER.getValue(),
							responsePrimitiveTlvList));
			memoryInfo.setAllocatedMemory(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryTags.ALLOCATED_MEMORY.getValue(),
							responsePrimitiveTlvList));
			memoryInfo.setAllocatedSlotNumber(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryTags.ALLOCATED_SLOT_NUMBER.getValue(),
							responsePrimitiveTlvList));
			memoryInfo.setLinearFreeMemory(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryTags.LINEAR_FREE_MEMORY.getValue(),
							responsePrimitiveTlvList));
			memoryInfo.setTotalMemory(frameBuilder
					.getIntValueAtTag((byte) PersistentMemoryTags.TOTAL_MEMORY.getValue(), responsePrimitiveTlvList));
		}
		return memoryInfo;
	}

	/**
	 * Checks whether the given tag is present in the list.
	 * 
	 * @param tag
	 * @param responsePrimitiveTlvList
	 * @return True or False
	 */
	protected boolean checkForTag(final byte tag, final List<Tlv_s> responsePrimitiveTlvList) {
		// Linear scan that returns true at the first matching tag; an empty list gives false, and
		// duplicate tags change nothing.
		boolean result = false;

		for (int index = 0; index < responsePrimitiveTlvList.size(); index++) {
			Tlv_s recordToAnalyze = responsePrimitiveTlvList.get(index);
			if (recordToAnalyze.getTag() == tag) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * To get acknowledge for the give response primitive TLV List.
	 * 
	 * @param responsePrimitiveTlvList
	 * @return
	 */
	public boolean checkForAcknowkedgement(final List<Tlv_s> responsePrimitiveTlvList) {

		// Acknowledgement means a TLV with tag 0xFF is present; its value is not examined.
		return checkForTag(ACKNOWLEDGE_TAG, responsePrimitiveTlvList);
	}

	/**
	 * Error codes reported by the reader.
	 */
	public enum ErrorCode {
		/**
		 * Error numbers found in HidCommandResponseError; erNoError is the byte built from 0xFF.
		 */
		erCommunicationError(ByteUtils.intToByte(0x00)), //
		erCardNotFound(ByteUtils.intToByte(0x01)), //
		erNotSupported(ByteUtils.intToByte(0x03)), //
		erTlvNotFound(ByteUtils.intToByte(0x04)), //
		erTlvMalformed(ByteUtils.intToByte(0x05)), //
		erIso7816Exception(ByteUtils.intToByte(0x06)), //
		erOutOfVolatileMemory(ByteUtils.intToByte(0x08)), //
		erOutOfPersistentMemory(ByteUtils.intToByte(0x0D)), //
		erStoreFull(ByteUtils.intToByte(0x10)), //
		erInvalidStoreOperation(ByteUtils.intToByte(0x11)), //
		erstoreAccessLocked(ByteUtils.intToByte(0x12)), //
		erSnmpInvalidEngineId(ByteUtils.intToByte(0x15)), //
		erSmnpInvalidMessageSecurityFlags(ByteUtils.intToByte(0x16)), //
		erSnmpInvalidMessageVersion(ByteUtils.intToByte(0x17)), //
		erSnmpInsifficientBuffer(ByteUtils.intToByte(0x18)), //
		erSnmpInvalidMessageAuthentication(ByteUtils.intToByte(0x19)), //
		erSnmpInvalidUsername(ByteUtils.intToByte(0x1c)), //
		erSnmpInvalidMessage(ByteUtils.intToByte(0x1d)), //
		erSnmpInvalidSecurityModel(ByteUtils.intToByte(0x1e)), //
		erApplicationException(ByteUtils.intToByte(0x1f)), //
		erSIOError(ByteUtils.intToByte(0x22)), //
		erArtemisException(ByteUtils.intToByte(0x3c)), //
		erInterpreterError(ByteUtils.intToByte(0x3d)), //
		erManagedException(ByteUtils.intToByte(0x3e)), //
		erPicoReadBadCheckSum(ByteUtils.intToByte(0x46)), //
		erPicoParityError(ByteUtils.intToByte(0x47)), //
		erPicoRcvCollision(ByteUtils.intToByte(0x48)), //
		erPicoFieldError(ByteUtils.intToByte(0x49)), //
		erPicoResponseTimeOut(ByteUtils.intToByte(0x4A)), //
		erPicoBufferOverrun(ByteUtils.intToByte(0x4B)), //
		erTimeout(ByteUtils.intToByte(0x4c)), //
		erNoError(ByteUtils.intToByte(0xFF)),
		;

		private byte value;

		/**
		 * Constructor
		 * 
		 * @param value
		 */
		ErrorCode(final byte value) {
			this.value = value;
		}

		public byte getValue() {
			return value;
		}

		/**
		 * Compares the stored byte with an int, so the byte widens with sign: erNoError matches
		 * fromValue(-1) but not fromValue(255), while codes below 0x80 match their plain value.
		 */
		public static ErrorCode fromValue(final int value) {
			for (final ErrorCode item : ErrorCode.values()) {
				if (item.getValue() == value) {
					return item;
				}
			}
			return null;
		}
	}

	/**
	 * Exposes the shared builder's error record; in this class it is read right after decodeFrame,
	 * so it matches the reply just decoded.
	 */
	public HidCommandResponseError getHidCommandResponseError() {

		return frameBuilder.getHidCommandResponseError();

	}
}
