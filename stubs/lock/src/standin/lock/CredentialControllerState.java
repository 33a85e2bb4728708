// Stand-in for the lock (a device): the credential controller fitted to some locks — its firmware, hardware and serial number, and the image it is programmed with.
package standin.lock;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The credential controller. It is present when the lock's human interface byte (serial characters 12–13) has bit 0x40.
 * The PC downloads its image with DOWNLOADFIRMWARE (START timeout 60, DATA, COMPLETED); CREDENTIALCTRLCONFIG
 * FIRMWAREPROGRAM, or else the lock's next restart, writes the completed image into the controller, which from then on
 * reports the version the image carries (the first "nn.nn.nn" in it); an image without one leaves the version as it
 * was.
 */
final class CredentialControllerState {

	/** START timeout the PC gives for a credential-controller image (a lock image uses 30). */
	static final int IMAGE_START_TIMEOUT = 60;

	private static final Pattern VERSION_IN_IMAGE = Pattern.compile("\\d{2}\\.\\d{2}\\.\\d{2}");

	String firmwareVersion = "01.02.03";
	String hardwareVersion = "A1";
	final String serialNumber;
	int programmed;
	int restarts;

	CredentialControllerState(final String lockSerial) {
		this.serialNumber = "CC" + lockSerial.substring(2);
	}

	/** Writes an image into the controller; returns what happened. */
	String program(final byte[] image) {
		programmed++;
		final Matcher m = VERSION_IN_IMAGE.matcher(new String(image, StandardCharsets.ISO_8859_1));
		if (m.find()) {
			firmwareVersion = m.group();
			return "programmed " + image.length + " bytes, firmware " + firmwareVersion;
		}
		return "programmed " + image.length + " bytes without a version, firmware stays " + firmwareVersion;
	}

	void describe(final StringBuilder sb) {
		sb.append("cc.firmware=").append(firmwareVersion).append('\n');
		sb.append("cc.hardware=").append(hardwareVersion).append('\n');
		sb.append("cc.serial=").append(serialNumber).append('\n');
		sb.append("cc.programmed=").append(programmed).append('\n');
		sb.append("cc.restarts=").append(restarts).append('\n');
	}
}
