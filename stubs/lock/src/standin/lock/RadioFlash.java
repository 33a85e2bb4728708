// Stand-in for the lock (a device): the firmware in the Gainspan radio's flash, as the radio flash tool stand-ins (stubs/bin/gs_*.exe) leave it.
package standin.lock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The radio's flash is a folder beside the lock's state file (ttyUSB9N.radio, described in stubs/lib/radio-flash.sh),
 * written by the flash tool stand-ins while the lock passes its serial line through to the radio. The radio reports the
 * version that the application image in it carries ("S2W APP VERSION=..."); one the tools never wrote is still the
 * factory firmware.
 */
final class RadioFlash {

	private static final Pattern APP_VERSION = Pattern.compile("S2W APP VERSION=(\\S+)");

	/** The radio's flash folder; null when the lock keeps no state file. */
	static File folder;

	private RadioFlash() {
	}

	/** Version of the radio's application (the GS2011's single image, the GS1500's app0), else the factory version. */
	static String appVersion(final String module, final String factoryVersion) {
		final File image = folder == null ? null : new File(folder, "GS2011".equals(module) ? "image.bin" : "app0.bin");
		if (image == null || !image.isFile()) {
			return factoryVersion;
		}
		try {
			final Matcher m = APP_VERSION.matcher(new String(Files.readAllBytes(image.toPath()), StandardCharsets.ISO_8859_1));
			return m.find() ? m.group(1) : factoryVersion;
		} catch (final IOException e) {
			return factoryVersion;
		}
	}
}
