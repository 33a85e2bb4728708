/*
 * Drives an external lock process for tests. start runs stubs/bin/start-lock with the serial,
 * firmware and index, waits for it to exit and keeps the key=value lines it prints as a map of
 * named paths, which port, control, state and transcript then look up. control appends to one of
 * those files, state parses another afresh on each call, and close runs stubs/bin/stop-lock with
 * the same index, so each lock is told apart by its index.
 */
package com.assaabloy.lct.services;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts a stand-in lock the way the README does (stubs/bin/start-lock), hands it the test's class
 * path, and reads its control, state and transcript files.
 */
public final class StandInLock implements AutoCloseable {

	/**
	 * The number given to start-lock, handed again to stop-lock, which is how close reaches this
	 * lock and no other.
	 */
	private final int index;
	/**
	 * Names printed by start-lock (port, control, state, log) mapped to their trimmed values; a
	 * name it did not print gives null.
	 */
	private final Map<String, String> files = new HashMap<String, String>();

	private StandInLock(final int index) {
		this.index = index;
	}

	public static StandInLock start(final String serial, final String firmware, final int index) throws Exception {
		final StandInLock lock = new StandInLock(index);
		final ProcessBuilder builder = new ProcessBuilder("stubs/bin/start-lock", serial, firmware, String.valueOf(index));
		// The script gets the running JVM's class path through LCT_CLASSPATH, so the process it
		// starts can load the same classes as the tests.
		builder.environment().put("LCT_CLASSPATH", System.getProperty("java.class.path"));
		builder.redirectErrorStream(true);
		final Process process = builder.start();
		// All output is read before waitFor, since waiting first could leave the child blocked on
		// a full pipe; stderr is merged in, so a failure message includes it.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (process.waitFor() != 0) {
			throw new IllegalStateException("start-lock failed: " + output);
		}
		for (final String line : output.split("\n")) {
			final int equals = line.indexOf('=');
			// A line with no '=' or starting with one is skipped; "port=/dev/ttyUSB90" gives key
			// port and value /dev/ttyUSB90, both trimmed.
			if (equals > 0) {
				lock.files.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
		return lock;
	}

	/** The port the program finds the lock on, e.g. /dev/ttyUSB90. */
	public String port() {
		return files.get("port");
	}

	/** Adds a line to the control file, as a person acting on the lock would (see StandInLock.java in stubs). */
	public void control(final String line) throws IOException {
		Files.writeString(Paths.get(files.get("control")), line + "\n", StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	/** The lock's state as key=value lines, rewritten by the stand-in after each packet. */
	public Map<String, String> state() throws IOException {
		final Map<String, String> state = new HashMap<String, String>();
		// Read anew on every call, so it shows the latest rewrite; keys and values are not trimmed
		// here, and a value may itself contain '=', since only the first one splits.
		for (final String line : Files.readAllLines(Paths.get(files.get("state")))) {
			final int equals = line.indexOf('=');
			if (equals > 0) {
				state.put(line.substring(0, equals), line.substring(equals + 1));
			}
		}
		return state;
	}

	public Path transcript() {
		return Paths.get(files.get("log"));
	}

	@Override
	public void close() throws Exception {
		// Blocks until stop-lock exits; its output goes to the test's own console.
		new ProcessBuilder("stubs/bin/stop-lock", String.valueOf(index)).inheritIO().start().waitFor();
	}
}
