/*
 * Runs the reader operations of LockConfigurationServiceImpl on one StandInLock shared by all
 * tests, started and discovered in @BeforeAll after shortWaits reloads LctConfiguration from a
 * temporary properties file. Each test opens the reader tunnel before talking to the reader and
 * closes it afterwards, mostly in finally. Tests that change the reader mode or the config items
 * set them back, because the next test uses the same lock. Results are checked both through
 * getReaderFirmwareInfo and through the lock's state map. upload builds each file upload from the
 * latest ReaderFirmwareInfo.
 */
package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.AssemblyFileUploadData;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.model.ReaderFirmwareFileUploadData;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareProgrammingTask;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeConfig;
import com.assaabloy.lct.model.generated.reader.firmware.upgrade.ReaderFirmwareUpgradeExecution;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;
import com.assaabloy.lct.storage.util.XMLParserUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Advanced Reader Configuration jobs against a stand-in lock whose card reader answers behind the reader tunnel:
 * reader firmware info, the upgrade to a version of the configuration in stubs/install/SE32 (behind the token, so
 * run as the unlocked Program button runs its tasks), SAM recovery and sending a file.
 */
class ReaderFirmwareTest {

	private static final String SERIAL = "IT948I9423PH24CA";
	private static final String FIRMWARE = "3_0p09_cx_v3600";
	private static final Path SE32 = Paths.get("stubs", "install", "SE32").toAbsolutePath();

	@TempDir
	static Path dir;

	private static StandInLock standIn;
	private static ConnectedLock lock;
	/**
	 * Service and no-op status observer shared by every test and helper.
	 */
	private static final LockConfigurationService service = new LockConfigurationServiceImpl();
	private static final ConfigurationStatusObserver status = text -> { };

	@BeforeAll
	static void startLock() throws Exception {
		// Waits are shortened before the lock is started and discovered, so discovery already uses
		// them.
		shortWaits(dir);
		standIn = StandInLock.start(SERIAL, FIRMWARE, 7);
		lock = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		lock.setPort(standIn.port());
	}

	@AfterAll
	static void stopLock() throws Exception {
		standIn.close();
		// Clears the property instead of restoring an earlier value, so defaults apply after this
		// class.
		defaultWaits();
	}

	/** Waits the code takes from the settings file, shortened (the reader tunnel close waits for its '!' reply). */
	static void shortWaits(final Path dir) throws Exception {
		final Path settings = dir.resolve("lct.properties");
		// Each line is a key=value setting; the file ends with a newline.
		Files.writeString(settings, "config.core.reset.core.command.timeout=1\nconfig.se32.wait_after_proxtunnel=200\n"
				+ "config.suspend.configcard.command.timeout=3\nconfig.ble.ver.command.failure.reader.unresponsive.duration=0\n");
		System.setProperty("LCT_CONFIG_FILE", settings.toString());
		LctConfiguration.readPropertiesFile();
	}

	static void defaultWaits() {
		System.clearProperty("LCT_CONFIG_FILE");
		LctConfiguration.readPropertiesFile();
	}

	/**
	 * Ignores all progress; the upload data objects only need an observer to report to.
	 */
	static ProgressObserver progress() {
		return new ProgressObserver() {
			@Override
			public void notifyProgress(final String message, final double progress) {
			}

			@Override
			public void notifyProgress(final String message) {
			}

			@Override
			public void addTotalStep(final double step) {
			}

			@Override
			public void addDoneStep(final double step) {
			}
		};
	}

	private static void openTunnel() throws Exception {
		// The last argument is passed as null.
		service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), status, null);
	}

	private static void closeTunnel() throws Exception {
		service.closeExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), status);
	}

	private static ReaderFirmwareFileUploadData upload(final String file, final String loader, final ReaderFirmwareInfo info) {
		// Architecture and boot-loader flags come from info, so it must be read after the tunnel
		// opened and reflect the reader as it is now; the recovery test reads info again before
		// its second upload for this reason.
		final ReaderFirmwareFileUploadData data = ReaderFirmwareFileUploadData.createNew(file, loader, info.isDotNetArchitecture(), progress());
		data.setBootLoaderMode(info.isBootLoaderMode());
		return data;
	}

	@Test
	void readerFirmwareInfoShowsTheReadersVersions() throws Exception {
		openTunnel();
		final ReaderFirmwareInfo info;
		try {
			// The tunnel is closed before the asserts run, so a failing assert does not leave it
			// open.
			info = service.getReaderFirmwareInfo(lock, status);
		} finally {
			closeTunnel();
		}
		final Map<String, String> state = standIn.state();
		// Compared with the lock's recorded versions, not with fixed strings.
		assertEquals(state.get("reader.sam.version"), info.getSamRevision());
		assertEquals(state.get("reader.core.version"), info.getCoreRevision());
		assertEquals(state.get("reader.ble.version"), info.getBleVersion());
		assertTrue(info.isBle());
		assertFalse(info.isBootLoaderMode() || info.isSAMLoaderMode());
	}

	@Test
	void upgradeInstallsEveryTaskOfTheChosenVersion() throws Exception {
		final ReaderFirmwareUpgradeConfig config = (ReaderFirmwareUpgradeConfig) XMLParserUtil.parseXmlToObject(
				SE32.resolve("reader-firmware-upgrade-config.xml").toUri().toURL(), ReaderFirmwareUpgradeConfig.class);
		final ReaderFirmwareUpgradeExecution execution = new ReaderFimwareUpgradeServiceImpl()
				.getReaderFirmwareExecutionByReaderVersion(config, "R8.8.1.1");
		// Task files are resolved against the execution's base folder under SE32.
		final Path base = SE32.resolve(execution.getBaseFolder());
		// Turned on before the tunnel opens and turned off in finally after it closes.
		service.setConfigItems(lock, true, true);
		openTunnel();
		try {
			ReaderFirmwareInfo info = service.getReaderFirmwareInfo(lock, status);
			// The tasks in the configuration's order, each sent as the program's upload tasks send it.
			for (final ReaderFirmwareProgrammingTask task : execution.getReaderFirmwareProgrammingTask()) {
				final String file = base.resolve(task.getReaderFirmwareProgrammingfile()).toString();
				// A task without a loader file gets null.
				final String loader = task.getReaderFirmwareLoaderfile() == null ? null : base.resolve(task.getReaderFirmwareLoaderfile()).toString();
				switch (task.getReaderFirmwareProgramType()) {
				case SAM:
					// Same fixed third argument that the recovery test uses for SAM images.
					service.sendSnmpFile(lock, upload(file, loader, info), "445844000000", info);
					break;
				case CORE:
					service.sendCoreFile(lock, upload(file, loader, info));
					break;
				case APDU:
					service.sendApduFile(lock, file, status);
					break;
				// Any other program type is sent as an assembly file.
				default:
					service.sendAssemblyFile(lock, AssemblyFileUploadData.createAssemblyFileUplaodData(file, progress()), true);
				}
			}
			// Read again so the new versions are checked as the reader reports them.
			info = service.getReaderFirmwareInfo(lock, status);
			assertEquals("0170", info.getSamRevision());
			assertEquals("0210", info.getCoreRevision());
		} finally {
			closeTunnel();
			service.setConfigItems(lock, false, false);
		}
		final Map<String, String> state = standIn.state();
		assertEquals("0170", state.get("reader.sam.version"));
		assertEquals("0210", state.get("reader.core.version"));
		// Key loading is checked through the lock's reader.keys record.
		assertTrue(state.get("reader.keys").contains("0A10=00112233445566778899AABBCCDDEEFF"), state.get("reader.keys"));
		assertEquals("mscorlib", state.get("reader.assemblies"));
	}

	@Test
	void assemblyFileGoesToADotNetReader() throws Exception {
		// The Advanced send's Assembly choice is offered to a .NET reader only.
		standIn.control("reader dotnet");
		final String file = SE32.resolve("R8.8.1.1").resolve("mscorlib.serial").toString();
		openTunnel();
		try {
			assertTrue(service.getReaderFirmwareInfo(lock, status).isDotNetArchitecture());
			service.sendAssemblyFile(lock, AssemblyFileUploadData.createAssemblyFileUplaodData(file, progress()), true);
			// After the send the segment list holds exactly the one assembly.
			assertEquals(List.of("mscorlib"), service.getReaderFirmwareInfo(lock, status).getListSegmentInfo());
		} finally {
			closeTunnel();
			// Back to the plain reader so later tests do not see a .NET reader.
			standIn.control("reader plain");
		}
	}

	@Test
	void samLeftInItsLoaderIsRecovered() throws Exception {
		// An image without a version leaves the SAM in its loader, as an interrupted upgrade does.
		final Path broken = dir.resolve("broken.snmp");
		// A version line and one data line but no version in the image.
		Files.writeString(broken, "1.0\n" + "0102030405060708\n");
		final String loader = SE32.resolve("R8.8.1.1").resolve("SamLoader.apdu").toString();
		openTunnel();
		ReaderFirmwareInfo info = service.getReaderFirmwareInfo(lock, status);
		service.sendSnmpFile(lock, upload(broken.toString(), loader, info), "445844000000", info);
		// The SAM version reads "00" once the broken image is sent.
		assertEquals("00", standIn.state().get("reader.sam.version"));

		info = service.getReaderFirmwareInfo(lock, status);
		// Info read again reports loader mode, so the next upload carries the current flags.
		assertTrue(info.isSAMLoaderMode());
		// Recovery sends the SAM task of the version.
		final String file = SE32.resolve("R8.8.1.1").resolve("PROD-SAM-0170.snmp").toString();
		try {
			service.sendSnmpFile(lock, upload(file, loader, info), "445844000000", info);
		} finally {
			closeTunnel();
		}
		assertEquals("0170", standIn.state().get("reader.sam.version"));
	}

	@Test
	void configurationSnmpFileGoesToTheSam() throws Exception {
		final Path snmp = dir.resolve("config.snmp");
		// A header line and two packet lines; the assert below expects one message per packet.
		Files.writeString(snmp, "[SnmpPacket]\n3011020103300604010102010003040000000A\n3011020103300604010102010003040000000B\n");
		final int before;
		openTunnel();
		try {
			final ReaderFirmwareInfo info = service.getReaderFirmwareInfo(lock, status);
			// Counter read inside the tunnel before the send, so only this send's messages are
			// counted.
			before = Integer.parseInt(standIn.state().get("reader.snmp.config.messages"));
			final ReaderFirmwareFileUploadData data = ReaderFirmwareFileUploadData.createNew(snmp.toString(),
					SE32.resolve("HIDSwitchToSnmpLoaderHIDFactoryKeys.apdu").toString(), info.isDotNetArchitecture(), progress());
			// Marks the upload as a configuration file; it is sent with its own third argument,
			// not the one used for SAM images.
			data.setConfigBaseSNMP(true);
			service.sendSnmpFile(lock, data, "440A44000000", info);
		} finally {
			closeTunnel();
		}
		assertEquals(before + 2, Integer.parseInt(standIn.state().get("reader.snmp.config.messages")));
	}
}
