/*
 * Checks how the WiPort and DPAC network services turn their module's replies into result strings,
 * by running them over ScriptedLine, an in-memory CommunicationHandler. Each write picks the first
 * registered key, in insertion order, that the written text contains and stages that key's next
 * reply. The next read returns the staged reply once and then empty text. The ping helper scripts
 * a monitor prompt and a ping reply, and the verify helper scripts three exchanges. Each test
 * compares the service's returned string or expects R3CommandsException.
 */
package com.assaabloy.lct.device.communication.service.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.CommunicationHandler;
import com.assaabloy.lct.device.communication.service.exception.R3CommandsException;
import com.assaabloy.lct.device.communication.service.impl.wiport.WiPortNetworkServiceImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import jssc.SerialPort;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * How the network services read their module's replies: the WiPort's ping results and the DPAC's connection test.
 * The terminal is a scripted line that answers each write with the next reply listed for the first key the written
 * text contains.
 */
class NetworkModuleRepliesTest {

	@BeforeAll
	static void settings() {
		// Loads the program's properties once for the class, before any test builds a service.
		LctConfiguration.readPropertiesFile();
	}

	/** A line whose replies follow from what was written last. */
	private static final class ScriptedLine implements CommunicationHandler {
		/**
		 * The LinkedHashMap keeps insertion order, so when a written text contains several keys
		 * the one registered first answers it.
		 */
		private final Map<String, Deque<String>> replies = new LinkedHashMap<>();
		/**
		 * Starts empty, so a read before any matching write returns zero bytes.
		 */
		private String pending = "";

		ScriptedLine answer(final String written, final String... reply) {
			replies.put(written, new ArrayDeque<>(Arrays.asList(reply)));
			return this;
		}

		@Override
		public void writeTerminal(final byte[] command) {
			final String text = new String(command, StandardCharsets.ISO_8859_1);
			// Cleared before matching, so a write that matches no key leads to an empty read; the
			// silent line in the ping test relies on this.
			pending = "";
			for (final Map.Entry<String, Deque<String>> e : replies.entrySet()) {
				if (text.contains(e.getKey())) {
					// Polls while more than one reply is queued and peeks the last one, so the
					// final reply repeats for every later match: replies "a", "b" give a, b, b, b.
					pending = e.getValue().size() > 1 ? e.getValue().poll() : e.getValue().peek();
					return;
				}
			}
		}

		@Override
		public byte[] readTerminalBytes(final int responseTime) {
			final byte[] reply = pending.getBytes(StandardCharsets.ISO_8859_1);
			// Each staged reply is handed out once; a second read without a new write returns
			// empty.
			pending = "";
			return reply;
		}

		@Override
		public String writeAndReadTerminal(final byte[] command, final int responseTime, final int cycle) {
			writeTerminal(command);
			return new String(readTerminalBytes(responseTime), StandardCharsets.ISO_8859_1);
		}

		@Override
		public String writeAndReadTerminalForExpectedResponse(final byte[] command, final int responseTime, final String... tokens) {
			// The expected tokens are ignored, so the caller always gets the scripted reply
			// whatever it contains.
			return writeAndReadTerminal(command, responseTime, 0);
		}

		@Override
		public byte[] execute(final byte[] command, final int responseTime, final int waitTime) {
			// Returns the same fixed text for every command.
			return "\r\nTerminal mode\r\n".getBytes(StandardCharsets.ISO_8859_1);
		}

		@Override
		public void writeTerminal(final byte command) {
			writeTerminal(new byte[] {command});
		}

		@Override
		public String readTerminal(final int timeout) {
			return new String(readTerminalBytes(timeout), StandardCharsets.ISO_8859_1);
		}

		@Override
		public byte readTerminalByte() {
			// Single-byte reads always return -1.
			return -1;
		}

		@Override
		public byte readTerminalByte(final int timeout) {
			return -1;
		}

		@Override
		public byte[] readReaderTerminalBytes(final int responseTime, final int waitTime) {
			return readTerminalBytes(responseTime);
		}

		@Override
		public boolean setRTS(final boolean enabled) {
			return true;
		}

		@Override
		public void closePort() {
		}

		@Override
		public void openPort() {
		}

		@Override
		public SerialPort getPort() {
			return new SerialPort("scripted");
		}

		@Override
		public void executeAndNoResponseRequired(final byte[] command) {
		}

		@Override
		public void setMaxFailureCount(final Integer maxFailureCount) {
		}

		@Override
		public void LogTXData(final boolean logData) {
		}
	}

	private static String ping(final String reply) throws Exception {
		// The "zzzzzz" key answers the write that looks for the monitor prompt and the "PI " key
		// answers the ping command; only the first key is tried when a written text holds both.
		final ScriptedLine line = new ScriptedLine().answer("zzzzzz", "\r\n*** Monitor mode ***\r\n0>").answer("PI ", reply);
		return new WiPortNetworkServiceImpl(line).pingIp("IT948N9423PA24CA", "PI 10.0.0.9", null);
	}

	@Test
	void wiPortPingRepliesBecomeMessages() throws Exception {
		// A reply ending in the "0>" prompt keeps the echo line with its CRLF, then gives "OK. "
		// followed by the Seq lines with their line breaks dropped and the prompt at the end.
		assertEquals("PI 10.0.0.9\r\nOK. Seq 001 time 2msSeq 002 time 2ms0>", ping("PI 10.0.0.9\r\nSeq 001 time 2ms\r\nSeq 002 time 2ms\r\n0>"));
		// A prompt left before the echo.
		assertEquals("PI 10.0.0.9\r\nOK. Seq 001 time 2ms0>", ping("0>PI 10.0.0.9\r\nSeq 001 time 2ms\r\n0>"));
		// The digit before ">" picks the message: 1, 2, 8 and 9 each map to one of the strings
		// checked here.
		assertEquals("No answer from remote device", ping("PI 10.0.0.9\r\n1>"));
		assertEquals("Can not reach remote device or no answer", ping("PI 10.0.0.9\r\n2>"));
		assertEquals("Wrong parameters", ping("PI 10.0.0.9\r\n8>"));
		assertEquals("Invalid command", ping("PI 10.0.0.9\r\n9>"));
		// With no prompt after the echo, the result is the command text followed by " - Timeout".
		assertEquals("PI 10.0.0.9 - Timeout", ping("PI 10.0.0.9\r\n"));
		// Without the monitor prompt the ping is not sent.
		final ScriptedLine silent = new ScriptedLine();
		// The empty line never returns the monitor prompt, so pingIp throws instead of sending the
		// ping.
		assertThrows(R3CommandsException.class, () -> new WiPortNetworkServiceImpl(silent).pingIp("IT948N9423PA24CA", "PI 10.0.0.9", null));
	}

	private static String verify(final String... passReplies) throws Exception {
		// The "pass" key may get several replies, and each connection-test try receives the next
		// one until the last, which then repeats.
		final ScriptedLine line = new ScriptedLine().answer("~~~ds", "OK\r\n").answer("auth", "auth dpac dpac\r\nOK\r\n").answer("pass", passReplies);
		return new DpacNetworkServiceImpl(line).verifyHost("IT948B9423PC24AA", null);
	}

	@Test
	void dpacConnectionTestRepliesBecomeResults() throws Exception {
		assertEquals("OK", verify("pass\r\nOK\r\n"));
		// The second try takes OK or '.' only at the end of a line.
		assertEquals("OK", verify("pass\r\n", "pass\r\nOK\r\n"));
		// In "OK, connecting" the OK is not at the end of a line, so the second try yields "Not
		// Connected".
		assertEquals("Not Connected", verify("pass\r\n", "pass\r\nOK, connecting\r\n"));
		// A first reply of "Error" makes verifyHost throw.
		assertThrows(R3CommandsException.class, () -> verify("Error\r\n"));
	}
}
