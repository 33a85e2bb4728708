// Stand-in for the lock (a device): what a person changes on a real lock (voltages, switch states, a card at the reader), read from a control file.
package standin.lock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The control file of one stand-in lock. It is re-read before every answer, so a test or a person can change it at any
 * time; a missing or unreadable file means "nothing set". The lines are listed in {@link StandInLock}.
 */
final class ControlInput {

	private static final String[] SWITCH_NAMES = {"guard", "latch", "lever", "deadbolt"};

	private final File file;
	private final Map<String, String> settings = new HashMap<>();

	ControlInput(final File file) {
		this.file = file;
	}

	/** Reads the file again; later lines win over earlier ones. */
	void reload() {
		settings.clear();
		if (file == null || !file.isFile()) {
			return;
		}
		final List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (final IOException e) {
			return;
		}
		for (final String raw : lines) {
			final int hash = raw.indexOf('#');
			final String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
			if (line.isEmpty()) {
				continue;
			}
			final String[] words = line.split("\\s+");
			final String key = words[0].toLowerCase();
			if (("voltage".equals(key) || "switch".equals(key)) && words.length >= 3) {
				settings.put(key + " " + canonicalName(key, words[1].toLowerCase()), words[2]);
			} else if (words.length >= 2) {
				settings.put(key, line.substring(words[0].length()).trim());
			}
		}
	}

	private static String canonicalName(final String key, final String name) {
		if ("switch".equals(key)) {
			for (int i = 0; i < SWITCH_NAMES.length; i++) {
				if (SWITCH_NAMES[i].equals(name) || Integer.toString(i + 1).equals(name)) {
					return SWITCH_NAMES[i];
				}
			}
		}
		if ("voltage".equals(key) && ("batteries".equals(name) || "bat".equals(name))) {
			return "battery";
		}
		if ("voltage".equals(key) && ("auxiliary".equals(name) || "external".equals(name))) {
			return "aux";
		}
		if ("voltage".equals(key) && ("coin".equals(name) || "coin-cell".equals(name) || "rtc".equals(name))) {
			return "coincell";
		}
		return name;
	}

	/** Voltage in volts set by "voltage NAME V", or the given default. */
	double voltage(final String name, final double defaultValue) {
		final String v = settings.get("voltage " + name);
		if (v != null) {
			try {
				return Double.parseDouble(v);
			} catch (final NumberFormatException e) {
				// keep the default
			}
		}
		return defaultValue;
	}

	/** Switch bits 0..3 = guard, latch, lever, deadbolt; 1 = closed. */
	int switchFlags() {
		int flags = 0;
		for (int i = 0; i < SWITCH_NAMES.length; i++) {
			final String v = settings.get("switch " + SWITCH_NAMES[i]);
			if (v != null && (v.equals("1") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("closed"))) {
				flags |= 1 << i;
			}
		}
		return flags;
	}

	/** Card data (hex) held to the reader, or null when none. */
	String card() {
		final String v = settings.get("card");
		return v == null || v.equalsIgnoreCase("none") ? null : v.replaceAll("\\s", "");
	}

	/** Any other line "KEY VALUE", for modes added later. */
	String get(final String key) {
		return settings.get(key);
	}
}
