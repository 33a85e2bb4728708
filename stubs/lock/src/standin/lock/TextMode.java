// Stand-in for the lock (a device): the text modes (terminal mode, radio tunnel, reader tunnel), left when a valid R3 packet arrives.
package standin.lock;

import com.assaabloy.lct.device.r3.command.response.ResponseCommandTypeOk;
import com.assaabloy.lct.device.r3.generated.CmdCommand;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/**
 * A text mode: terminal mode (MFG TERMINAL), the radio tunnel (NETCOMM DEVICEGENERIC OPENTUNNEL, see
 * {@link RadioTunnelMode}) or the reader tunnel (PROXREADER OPENTUNNEL). On a real lock these end by RTS toggles or
 * control bytes; a pty carries no RTS, so here a valid R3 packet from the PC ends the mode and is handled in R3 mode.
 * The reader tunnel also ends on 32 '!' (answered with an OK packet, as the program expects).
 * <p>
 * This class records text in the transcript and leaves it unanswered; a subclass answers by overriding
 * {@link #onText} ({@link WiPortTerminal} and {@link DpacTerminal}, the command lines of the network modules), or
 * reads frames itself ({@link ReaderTunnel}, the reader behind the reader tunnel).
 */
class TextMode implements Mode {

	private static final String READER_TUNNEL_CLOSE = "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!";

	private final String name;
	private final StringBuilder pending = new StringBuilder();

	TextMode(final String name) {
		this.name = name;
	}

	@Override
	public String name() {
		return name;
	}

	@Override
	public boolean process(final StandInLock lock) {
		final byte[] b = lock.input().snapshot();
		return processUpTo(lock, b, b.length);
	}

	/** Handles the first {@code limit} bytes of {@code b} (the start of the input): text, or a packet that ends the mode. */
	final boolean processUpTo(final StandInLock lock, final byte[] b, final int limit) {
		final StandInLock.InputBuffer input = lock.input();
		if (limit == 0) {
			return false;
		}
		final byte[] head = Arrays.copyOf(b, limit);
		final int[] packet = StandInLock.findPacket(head, 0);
		if (packet != null && packet[1] >= 0) {
			// A valid R3 packet: the text before it belongs to this mode, the packet to R3 mode.
			if (packet[0] > 0) {
				input.consume(packet[0]);
				text(lock, Arrays.copyOfRange(head, 0, packet[0]));
			}
			lock.note("valid R3 packet ends " + name);
			lock.setMode(lock.r3());
			return true;
		}
		int end = limit;
		if (packet != null && input.idle() < 500) {
			// Keep a packet start whose bytes are still arriving.
			end = packet[0];
		}
		if (end == 0) {
			return false;
		}
		input.consume(end);
		text(lock, Arrays.copyOfRange(head, 0, end));
		return true;
	}

	private void text(final StandInLock lock, final byte[] bytes) {
		final String text = new String(bytes, StandardCharsets.ISO_8859_1);
		lock.note("<- " + name + " text \"" + StandInLock.escape(text) + "\"");
		pending.append(text);
		if (name.startsWith("READER") && pending.indexOf(READER_TUNNEL_CLOSE) >= 0) {
			pending.setLength(0);
			lock.send(StandInLock.packets(Collections.singletonList(
					new ResponseCommandTypeOk(CmdCommand.CMD_PROXREADERCONFIG, -1))), "OK PROXREADERCONFIG (reader tunnel closed)");
			lock.setMode(lock.r3());
			return;
		}
		onText(lock, pending);
	}

	/** Text received so far in this mode; a subclass answers it and removes what it answered. Not answered here. */
	void onText(final StandInLock lock, final StringBuilder text) {
		if (text.length() > 4096) {
			text.delete(0, text.length() - 4096);
		}
	}
}
