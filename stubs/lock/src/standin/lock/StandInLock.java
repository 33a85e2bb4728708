// Stand-in for the lock (a device, not project code): answers the lock's R3 serial protocol on its standard input and output, which socat joins to a pty linked at /dev/ttyUSB9N.
package standin.lock;

import com.assaabloy.lct.device.r3.command.Command;
import com.assaabloy.lct.device.r3.exception.MalformedPacketException;
import com.assaabloy.lct.device.r3.packet.Packet;
import com.assaabloy.lct.device.r3.packet.PacketFactory;
import com.assaabloy.lct.device.r3.packet.PacketImpl;
import com.assaabloy.lct.device.utils.HexStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.PriorityQueue;

/**
 * The stand-in lock.
 * <p>
 * Started by {@code stubs/bin/start-lock} as
 * {@code java standin.lock.StandInLock SERIAL FIRMWARE [--external SERIAL] [--ctl FILE] [--log FILE] [--state FILE]}.
 * SERIAL is the lock's internal serial number (16 characters; its characters select board, network module, reader and
 * power supply), FIRMWARE the version string it reports. Standard input and output are the device end of the serial
 * line; every reply is written in one write, because the program frames replies by silence.
 * <p>
 * Files: --log is a transcript (every packet in and out, in hex, with the decoded commands); --state is rewritten after
 * every packet with the whole state as "key=value" lines (the last, "mode=", the mode the lock is in); --ctl is the
 * control file below.
 * <p>
 * Control file: re-read before every answer, one setting per line, '#' starts a comment, later lines win. It holds what
 * a person changes on a real lock:
 * <pre>
 * voltage battery 5.9     battery voltage in volts (default 6.0 with batteries, else 0)
 * voltage aux 12.0        auxiliary / external supply in volts (default 12.0 with external power or PoE, else 0)
 * voltage coincell 3.0    coin cell in volts (default 3.0)
 * switch 2 1              lock-body switch 1..4 closed (1) or open (0); also named guard, latch, lever, deadbolt
 *                         (switches 1..4; what each one senses depends on the lock body, serial character 15)
 * card 0123ABCD           a card held to the reader (its data in hex); "card none" takes it away (read by the
 *                         reader behind the reader tunnel, {@link ReaderTunnel})
 * reader dotnet           the card reader is a .NET reader: it answers the persistent-memory query (slots and memory
 *                         its loaded assemblies take); "reader plain", the default, refuses it ({@link ReaderTunnel})
 * fault QUERYVERSION none R3 command QUERYVERSION gets no reply; "fault SETCONFIG BADPARAMETER" answers it with that
 *                         error; "fault off" ends it ({@link Faults})
 * network down            the network module's LAN / access point is off ("network up" again); "host down": the host
 *                         does not answer the module ({@link ModuleNetwork})
 * </pre>
 * Modes: the lock starts in R3 mode ({@link R3Mode}). Terminal mode and the radio and reader tunnels are text modes
 * ({@link TextMode}); a valid R3 packet from the PC ends them (a pty carries no RTS), and is then handled in R3 mode.
 */
public final class StandInLock {

	private final LockState state;
	private final ControlInput control;
	private final InputBuffer input = new InputBuffer();
	private final OutputStream line;
	private final PrintStream transcript;
	private final File stateFile;
	private final R3Mode r3;
	private Mode mode;
	private final PriorityQueue<Timed> timers = new PriorityQueue<>();
	private long timerSequence;
	private long busyUntil;

	private StandInLock(final LockState state, final ControlInput control, final OutputStream line,
			final PrintStream transcript, final File stateFile) {
		this.state = state;
		this.control = control;
		this.line = line;
		this.transcript = transcript;
		this.stateFile = stateFile;
		this.r3 = new R3Mode(this);
		this.mode = r3;
	}

	public static void main(final String[] args) throws Exception {
		// Standard output is the serial line: keep every print of any library off it.
		final OutputStream line = new FileOutputStream(FileDescriptor.out);
		System.setOut(System.err);

		final List<String> positional = new ArrayList<>();
		String external = null;
		File ctl = null;
		File log = null;
		File stateFile = null;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--external":
				external = args[++i];
				break;
			case "--ctl":
				ctl = new File(args[++i]);
				break;
			case "--log":
				log = new File(args[++i]);
				break;
			case "--state":
				stateFile = new File(args[++i]);
				break;
			default:
				positional.add(args[i]);
			}
		}
		if (positional.size() != 2) {
			System.err.println("usage: StandInLock SERIAL FIRMWARE [--external SERIAL] [--ctl FILE] [--log FILE] [--state FILE]");
			System.exit(2);
		}
		final PrintStream transcript = log != null ? new PrintStream(new FileOutputStream(log, true), true, "UTF-8") : System.err;
		final LockState state = new LockState(positional.get(0), external, positional.get(1));
		RadioFlash.folder = stateFile == null ? null : new File(stateFile.getPath().replaceFirst("\\.state$", "") + ".radio");
		final StandInLock lock = new StandInLock(state, new ControlInput(ctl), line, transcript, stateFile);
		lock.run();
	}

	private void run() throws IOException {
		control.reload();
		writeState();
		final Thread reader = new Thread(this::readLine, "serial-in");
		reader.setDaemon(true);
		reader.start();
		note("READY pid=" + ProcessHandle.current().pid() + " serial=" + state.internalSerial + " firmware=" + state.firmware
				+ " network=" + state.networkModule() + " humanInterface=" + String.format("%02X", state.humanInterface())
				+ " power=" + state.powerSupply());
		long seen = -1;
		while (true) {
			final long now = System.currentTimeMillis();
			long wait = 200;
			if (!timers.isEmpty()) {
				wait = Math.max(1, Math.min(wait, timers.peek().at - now));
			}
			seen = input.await(seen, wait);
			runDueTimers();
			if (System.currentTimeMillis() >= busyUntil) {
				while (mode.process(this)) {
					if (System.currentTimeMillis() < busyUntil) {
						break;
					}
				}
			}
			if (input.isClosed() && timers.isEmpty()) {
				note("serial line closed, exiting");
				return;
			}
		}
	}

	private void readLine() {
		try (InputStream in = new FileInputStream(FileDescriptor.in)) {
			final byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				input.append(buffer, n);
			}
		} catch (final IOException e) {
			note("read error: " + e);
		}
		input.close();
	}

	// ---- services for the modes ----

	LockState state() {
		return state;
	}

	ControlInput control() {
		return control;
	}

	InputBuffer input() {
		return input;
	}

	R3Mode r3() {
		return r3;
	}

	void setMode(final Mode next) {
		if (next != mode) {
			note("mode " + mode.name() + " -> " + next.name());
			mode = next;
		}
	}

	/** Leaves input unanswered for the given time (the lock is rebooting or busy). */
	void busy(final long millis) {
		busyUntil = Math.max(busyUntil, System.currentTimeMillis() + millis);
	}

	/** Runs an action later, on the lock's own thread. */
	void later(final long millis, final Runnable action) {
		timers.add(new Timed(System.currentTimeMillis() + millis, timerSequence++, action));
	}

	private void runDueTimers() {
		while (!timers.isEmpty() && timers.peek().at <= System.currentTimeMillis()) {
			timers.poll().action.run();
		}
	}

	/** Builds the bytes of reply packets: the commands in as few packets as fit, address 0. */
	static byte[] packets(final List<? extends Command> commands) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		Packet packet = new PacketImpl();
		packet.setAddress(0);
		for (final Command command : commands) {
			try {
				packet.addCommand(command);
			} catch (final MalformedPacketException full) {
				out.writeBytes(packet.toByteArray());
				packet = new PacketImpl();
				packet.setAddress(0);
				packet.getCommands().add(command);
			}
		}
		if (!packet.getCommands().isEmpty()) {
			out.writeBytes(packet.toByteArray());
		}
		return out.toByteArray();
	}

	/** Builds one packet per command (the log dumps: the program splits them by each packet's first command). */
	static byte[] packetEach(final List<? extends Command> commands) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (final Command command : commands) {
			final Packet packet = new PacketImpl();
			packet.setAddress(0);
			packet.getCommands().add(command);
			out.writeBytes(packet.toByteArray());
		}
		return out.toByteArray();
	}

	/** Writes bytes to the PC in one write. */
	void send(final byte[] bytes, final String what) {
		try {
			line.write(bytes);
			line.flush();
			note("-> " + what + "  " + HexStringUtils.toHex(bytes, " "));
		} catch (final IOException e) {
			note("write error: " + e);
		}
	}

	void sendText(final String text) {
		send(text.getBytes(StandardCharsets.ISO_8859_1), "text \"" + escape(text) + "\"");
	}

	/** Handles one checked packet from the PC (R3 mode, or a text mode that was left by it). */
	void handlePacket(final byte[] packet) {
		control.reload();
		r3.handlePacket(packet);
		writeState();
	}

	void note(final String text) {
		transcript.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + text);
	}

	void writeState() {
		if (stateFile == null) {
			return;
		}
		try {
			final File tmp = new File(stateFile.getPath() + ".tmp");
			// The mode too: R3, or the terminal / tunnel the lock is in.
			Files.write(tmp.toPath(), (state.describe(control) + "mode=" + mode.name() + "\n").getBytes(StandardCharsets.UTF_8));
			Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (final IOException e) {
			note("state file: " + e);
		}
	}

	static String escape(final String text) {
		final StringBuilder sb = new StringBuilder();
		for (final char c : text.toCharArray()) {
			if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c < 0x20 || c > 0x7E) {
				sb.append(String.format("\\x%02X", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---- packet finding, shared by all modes ----

	/**
	 * Looks for the first R3 packet in {@code b} from {@code from}: returns {start, end} of a complete packet that passes
	 * the project's own length, xlen and CRC checks; {start, -1} for a packet start whose bytes have not all arrived
	 * yet (and no complete packet follows); null when there is no packet start at all.
	 */
	static int[] findPacket(final byte[] b, final int from) {
		for (int i = from; i < b.length; i++) {
			if (b[i] != Packet.SIGIL) {
				continue;
			}
			if (b.length - i < 4) {
				return new int[] {i, -1};
			}
			final int length = ((b[i + 3] & 0xFF) + 1) & 0xFF;
			if (length < 10) {
				continue;
			}
			if (i + length > b.length) {
				final int[] later = findPacket(b, i + 1);
				return later != null && later[1] >= 0 ? later : new int[] {i, -1};
			}
			final byte[] candidate = Arrays.copyOfRange(b, i, i + length);
			try {
				PacketFactory.sanityCheckDecryptedPacket(candidate, 0);
				return new int[] {i, i + length};
			} catch (final MalformedPacketException | RuntimeException e) {
				// not a packet: go on looking
			}
		}
		return null;
	}

	private static final class Timed implements Comparable<Timed> {
		final long at;
		final long sequence;
		final Runnable action;

		Timed(final long at, final long sequence, final Runnable action) {
			this.at = at;
			this.sequence = sequence;
			this.action = action;
		}

		@Override
		public int compareTo(final Timed o) {
			return at != o.at ? Long.compare(at, o.at) : Long.compare(sequence, o.sequence);
		}
	}

	/** Bytes received from the PC and not yet taken by a mode. */
	static final class InputBuffer {
		private byte[] data = new byte[8192];
		private int length;
		private boolean closed;
		private long lastArrival;
		private long version;

		synchronized void append(final byte[] b, final int n) {
			if (length + n > data.length) {
				data = Arrays.copyOf(data, Math.max(data.length * 2, length + n));
			}
			System.arraycopy(b, 0, data, length, n);
			length += n;
			lastArrival = System.currentTimeMillis();
			version++;
			notifyAll();
		}

		synchronized void close() {
			closed = true;
			version++;
			notifyAll();
		}

		synchronized boolean isClosed() {
			return closed;
		}

		synchronized int length() {
			return length;
		}

		synchronized byte[] snapshot() {
			return Arrays.copyOf(data, length);
		}

		synchronized void consume(final int n) {
			System.arraycopy(data, n, data, 0, length - n);
			length -= n;
		}

		/** Milliseconds since the last byte arrived. */
		synchronized long idle() {
			return System.currentTimeMillis() - lastArrival;
		}

		/** Waits until something new arrived after version {@code seen}, or the time is up; returns the version. */
		synchronized long await(final long seen, final long millis) {
			if (version == seen) {
				try {
					wait(millis);
				} catch (final InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return version;
		}
	}
}
