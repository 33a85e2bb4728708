// Stand-in for the lock (a device): the memory of the card reader behind the lock — SAM, core and BLE firmware, keys, assemblies, config cards, images received.
package standin.lock;

import com.assaabloy.lct.device.utils.HexStringUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the card reader remembers while the lock runs. A reader leaves the factory with the versions below; what is
 * loaded into it (keys, assemblies, SAM and core images) changes what it reports. Its parts:
 * <ul>
 * <li>the SAM runs its application, or its SNMP loader: a backup of the internal store followed by a SAM reset starts
 * the loader, which takes SNMP messages as the new image; the next SAM reset boots that image when it carries a
 * version ("VERSION hhhh"), otherwise the SAM stays in its loader (and reports version 00);</li>
 * <li>the core runs its application, its loader (after a core Shutdown) or its bootloader (a core reset from the
 * loader, version 0101); the bootloader takes image records, and the end record (type 09) boots the image when it
 * carries a version, otherwise the core stays in its bootloader;</li>
 * <li>the BLE module reports its version.</li>
 * </ul>
 */
final class ReaderState {

	private static final Pattern VERSION_IN_IMAGE = Pattern.compile("VERSION ([0-9A-Fa-f]{4})");

	/** SAM version (2 bytes, hex), firmware id (hex) and CPU type (HIDReaderApplicationService.CPUType). */
	String samVersion = "0162";
	String samFirmwareId = "5345";
	int samCpuType = 1;
	/** The SAM runs its SNMP loader instead of its application. */
	boolean samLoader;
	/** A backup of the internal store was made since the last SAM reset. */
	boolean samBackedUp;
	final ByteArrayOutputStream samImage = new ByteArrayOutputStream();
	int snmpMessages;

	/** Core version (2 bytes, hex), firmware id, CPU type (CoreCpuType) and board type (CoreBoard). */
	String coreVersion = "0205";
	String coreFirmwareId = "4352";
	int coreCpuType = 3;
	int coreBoardType = 1;
	/** Board revision: 1 RevA, 2 RevB (MKII). */
	int boardRevision = 1;
	/** "application", "loader" or "bootloader". */
	String coreMode = "application";
	final ByteArrayOutputStream coreImage = new ByteArrayOutputStream();
	int coreRecords;
	int delayReset;

	/** BLE module version (hex), empty when the reader has none. */
	String bleVersion = "0310";

	/** Autonomous mode suspended by the PC. */
	boolean suspended;

	/** Keys loaded with LoadKey: key reference (hex) → value (hex). */
	final Map<String, String> keys = new TreeMap<>();
	/** Assemblies in persistent memory, by name; the one being loaded, if any. */
	final List<String> assemblies = new ArrayList<>();
	String assemblyLoading;
	int assemblyBytes;
	/** Persistent memory of a .NET reader: slots and bytes, and the bytes the loaded assemblies take. */
	static final int MEMORY_SLOTS = 32;
	static final int MEMORY_BYTES = 0x40000;
	int assemblyMemory;
	/** SNMP messages for the SAM application (configuration) received. */
	int snmpConfigMessages;
	/** Config cards processed (type and card data). */
	final List<String> configCards = new ArrayList<>();
	/** Frames received and answered. */
	int frames;

	/** Free entries of the persistent storage: fewer as keys are loaded. */
	int freeStorageEntries() {
		return Math.max(0, 64 - keys.size());
	}

	/** The SAM's serial number, made from the lock's. */
	byte[] samSerial(final String lockSerial) {
		final byte[] s = lockSerial.getBytes(StandardCharsets.ISO_8859_1);
		final byte[] serial = new byte[8];
		for (int i = 0; i < serial.length && i < s.length; i++) {
			serial[i] = s[s.length - serial.length + i];
		}
		return serial;
	}

	/** Reported SAM version: 00 while the loader runs. */
	byte[] reportedSamVersion() {
		return samLoader ? new byte[] {0} : HexStringUtils.toByteArray(samVersion);
	}

	byte[] reportedCoreVersion() {
		return "bootloader".equals(coreMode) ? new byte[] {1, 1} : HexStringUtils.toByteArray(coreVersion);
	}

	/** Core CPU type: unknown while a loader runs. */
	int reportedCoreCpuType() {
		return "application".equals(coreMode) ? coreCpuType : 0;
	}

	/** A SAM reset: starts the SNMP loader after a backup, boots a received image from the loader. */
	String resetSam() {
		String what;
		if (samLoader && samImage.size() > 0) {
			final String version = versionIn(samImage.toByteArray());
			if (version != null) {
				samVersion = version;
				samLoader = false;
				what = "SAM boots image " + samImage.size() + " bytes, version " + version;
			} else {
				what = "SAM image of " + samImage.size() + " bytes has no version: stays in loader";
			}
			samImage.reset();
		} else if (samBackedUp) {
			samLoader = true;
			samImage.reset();
			snmpMessages = 0;
			what = "SAM starts its SNMP loader";
		} else {
			what = samLoader ? "SAM loader restarted" : "SAM restarted";
		}
		samBackedUp = false;
		suspended = false;
		return what;
	}

	/** A core reset: from the loader to the bootloader, else a restart. */
	String resetCore() {
		if ("loader".equals(coreMode)) {
			coreMode = "bootloader";
			coreImage.reset();
			coreRecords = 0;
			return "core starts its bootloader";
		}
		suspended = false;
		return "core restarted (" + coreMode + ")";
	}

	/** One image record [type, length16, data] given to the bootloader. */
	String coreRecord(final byte[] record) {
		final int type = record[0] & 0xFF;
		coreRecords++;
		if (type == 0xFF) {
			coreImage.reset();
			return "bootloader: erase";
		}
		if (type == 0x09) {
			final String version = versionIn(coreImage.toByteArray());
			final int size = coreImage.size();
			coreImage.reset();
			if (version != null) {
				coreVersion = version;
				coreMode = "application";
				return "bootloader: end, core boots image " + size + " bytes, version " + version;
			}
			return "bootloader: end, image of " + size + " bytes has no version: stays in bootloader";
		}
		if (record.length > 3) {
			coreImage.write(record, 3, record.length - 3);
		}
		return "bootloader: record type " + String.format("%02X", type) + ", " + (record.length - 3) + " bytes";
	}

	private static String versionIn(final byte[] image) {
		final Matcher m = VERSION_IN_IMAGE.matcher(new String(image, StandardCharsets.ISO_8859_1));
		String version = null;
		while (m.find()) {
			version = m.group(1).toUpperCase();
		}
		return version;
	}

	/** State file lines. */
	void describe(final StringBuilder sb) {
		line(sb, "reader.sam", (samLoader ? "loader" : samVersion) + " firmwareId=" + samFirmwareId + " cpu=" + samCpuType);
		line(sb, "reader.sam.version", samLoader ? "00" : samVersion);
		line(sb, "reader.core", coreMode + " version=" + coreVersion + " cpu=" + coreCpuType + " board=" + coreBoardType
				+ " revision=" + boardRevision);
		line(sb, "reader.core.version", HexStringUtils.toHex(reportedCoreVersion()).toUpperCase());
		line(sb, "reader.ble.version", bleVersion);
		line(sb, "reader.suspended", Boolean.toString(suspended));
		line(sb, "reader.keys", keys.toString());
		line(sb, "reader.assemblies", String.join(",", assemblies));
		line(sb, "reader.snmp.image.messages", Integer.toString(snmpMessages));
		line(sb, "reader.snmp.config.messages", Integer.toString(snmpConfigMessages));
		line(sb, "reader.core.records", Integer.toString(coreRecords));
		line(sb, "reader.configcards", String.join(",", configCards));
		line(sb, "reader.frames", Integer.toString(frames));
	}

	private static void line(final StringBuilder sb, final String key, final String value) {
		sb.append(key).append('=').append(value).append('\n');
	}
}
