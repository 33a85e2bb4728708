package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.impl.DeviceMgmtServiceImpl;
import com.assaabloy.lct.device.model.GainspanFirmwareUpdateFile;
import com.assaabloy.lct.device.model.GainspanModule;
import com.assaabloy.lct.device.model.RadioFirmwareUpdateFile;
import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;
import com.assaabloy.lct.model.ProgressObserver;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.controller.lock.configuration.FirmwareUpgradeController;
import com.assaabloy.lct.ui.task.PortScannerService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang3.tuple.MutablePair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the lock detail screen's sub-tabs (firmware upgrade, serial-number setup, radio firmware upgrade) through
 * LockConfigurationServiceImpl against a stand-in lock. The install folder is the registry's, which the reg stand-in
 * answers with stubs/install. The radio upgrades also need the ProgramData folder the program works in, so they run
 * in a JVM started with it, as the README's start command runs the program (see main).
 */
class LockDetailJobsTest {

	private static final int INDEX = 2;

	private static final String PREFIX = "job: ";

	private static final ConfigurationStatusObserver STATUS = status -> {
	};

	private static final ProgressObserver PROGRESS = new ProgressObserver() {
		@Override
		public void notifyProgress(String message, double progress) {
		}

		@Override
		public void notifyProgress(String message) {
		}

		@Override
		public void addTotalStep(double step) {
		}

		@Override
		public void addDoneStep(double step) {
		}
	};

	@TempDir
	static Path dir;

	private final LockConfigurationServiceImpl service = new LockConfigurationServiceImpl();

	@BeforeAll
	static void setUp() {
		LctConfiguration.readPropertiesFile();
		// A scan left running by another test would talk to the stand-in between the job's commands.
		PortScannerService.INSTANCE.stopScanning();
	}

	@Test
	void firmwareUpgradeOffersTheInstallFoldersVersionsAndUpgradesTheLockAndItsCredentialController() throws Exception {
		try (StandInLock lock = StandInLock.start("IT948I9423PH60CA", "3_0p09_cx_v3600", INDEX)) {
			ConnectedLock connected = lockOn(lock.port());
			List<String> offered = service.getApplicableFirmwareVersions(connected.getFirmwareVersion());
			// Older branches than the lock's are not offered.
			assertEquals(List.of("3_0p10_cx_v3700", "3_0p09_cx_v3612"), offered);

			// The tab's steps: the controller names the files, the credential controller goes first and the lock is
			// reset, then the lock's own image is sent.
			FirmwareUpgradeController tab = new FirmwareUpgradeController();
			set(tab, "selectedLock", connected);
			assertTrue(tab.isLockCredentialControllerType(connected));
			set(tab, "isCredentialControllerType", true);
			assertEquals("01.02.03", service.getCredentialControllerFirmwareInfo(connected, STATUS, true).getFirmwareVersion());
			MutablePair<String, String> controllerImage = tab.findCCFirmwareVersionText(offered.get(0));
			assertEquals("14", controllerImage.getLeft());
			service.upgradeCredentialCtrlFirmware(connected, controllerImage.getRight(), PROGRESS, STATUS);
			service.resetController(connected, STATUS);
			String image = tab.findFirmwareFile(offered.get(0));
			assertTrue(image.endsWith(Paths.get("install", "Firmware", "IN120", "3_0p10_cx_v3700", "image.bin").toString()), image);
			service.upgradeLockFirmware(connected, image, PROGRESS);

			ConnectedLock upgraded = lockOn(lock.port());
			assertEquals("3_0p10_cx_v3700", upgraded.getFirmwareVersion());
			CredentialContollerInfo controller = service.getCredentialControllerFirmwareInfo(upgraded, STATUS, true);
			assertEquals("01.00.14", controller.getFirmwareVersion());
			assertEquals("3_0p10_cx_v3700", lock.state().get("firmware"));
		}
	}

	@Test
	void aDownloadTheLockRefusesFailsAndTheLockKeepsItsFirmware() throws Exception {
		Path notAnImage = dir.resolve("image.bin");
		Files.writeString(notAnImage, "A text file that carries no lock firmware version.\n");
		try (StandInLock lock = StandInLock.start("IT948I9423PH24CA", "3_0p09_cx_v3600", INDEX)) {
			ConnectedLock connected = lockOn(lock.port());
			LCTServiceException refused = assertThrows(LCTServiceException.class,
					() -> service.upgradeLockFirmware(connected, notAnImage.toString(), PROGRESS));
			assertTrue(refused.getMessage().contains("FIRMWAREERROR"), refused.getMessage());
			assertEquals("3_0p09_cx_v3600", lockOn(lock.port()).getFirmwareVersion());
		}
	}

	@Test
	void serialNumberSetupWritesTheNewSerialNumberWhichTheLockThenReports() throws Exception {
		String old = "IT948I9423PH24CA";
		// Board type T, GainSpan 1500, iClass, batteries, lock body B.
		String changed = "IT948T9423PG04AB";
		try (StandInLock lock = StandInLock.start(old, "3_0p09_cx_v3600", INDEX)) {
			String port = lock.port();
			assertEquals(old, service.readInternalSerialNumberFromLock(port, STATUS));
			service.writeSerialNumberToLock(port, changed, old, STATUS);
			assertEquals(changed, service.readSerialNumberFromLock(port));

			// Then, as the tab does, the NVRAM reset and the configuration with its defaults, on the new serial number.
			ConnectedLock updated = lockOn(port);
			service.resetNvramAndSetConfigToFactoryDefault(updated, STATUS, true);
			service.reconfigureLockAfterNvramReset(updated, STATUS);

			ConnectedLock listed = lockOn(port);
			assertEquals(changed, listed.getOtherSerialNumber());
			assertEquals(changed, listed.getSerialNumber());
			assertEquals("1", lock.state().get("nvram.clears"));
		}
	}

	@Test
	void gs2011RadioUpgradeRunsTheFlashToolAndTheRadioThenReportsTheNewVersion() throws Exception {
		try (StandInLock lock = StandInLock.start("IT948I9423PH24CA", "3_0p09_cx_v3600", INDEX)) {
			assertEquals(List.of("radio 5.3.1 5.3.1 5.3.1", "offered [5.4.0]", "upgraded", "radio 5.4.0 5.4.0 5.4.0"),
					runWithProgramData("radio", lock.port()));
			Path tool = Paths.get("stubs", "install", "GS", "2011", "5.4.0", "GS_programming_tool", "DOS_Files");
			assertArrayEquals(Files.readAllBytes(tool.resolve("gs2000_SingleImage.bin")), Files.readAllBytes(radio(lock).resolve("image.bin")));
			assertArrayEquals(Files.readAllBytes(tool.resolve("superblock.bin")), Files.readAllBytes(radio(lock).resolve("superblock.bin")));
		}
	}

	@Test
	void gs1500RadioUpgradeRunsTheFlashToolsAndKeepsTheRadiosMac() throws Exception {
		try (StandInLock lock = StandInLock.start("IT948I9423PG24CA", "3_0p09_cx_v3600", INDEX)) {
			assertEquals(List.of("radio 3.5.1 3.5.1 3.5.1", "offered [3.6.0]", "upgraded"), runWithProgramData("radio", lock.port()));
			Path install = Paths.get("stubs", "install", "GS", "1500", "3.6.0");
			Path radio = radio(lock);
			assertArrayEquals(Files.readAllBytes(install.resolve("WFW-GS1500-REL.bin")), Files.readAllBytes(radio.resolve("wlan.bin")));
			assertArrayEquals(Files.readAllBytes(install.resolve("s2w-app1.bin")), Files.readAllBytes(radio.resolve("app0.bin")));
			assertArrayEquals(Files.readAllBytes(install.resolve("s2w-app2.bin")), Files.readAllBytes(radio.resolve("app1.bin")));
			assertArrayEquals(Files.readAllBytes(install.resolve("sf_info.bin")), Files.readAllBytes(radio.resolve("sflash/0x000000")));
			assertArrayEquals(Files.readAllBytes(install.resolve("macblock.bin")), Files.readAllBytes(radio.resolve("sflash/0x150000")));
			// The MAC page was erased with the firmware and written back: the radio's MAC (Gainspan prefix) and the
			// factory defaults after it.
			String macPage = new String(Files.readAllBytes(radio.resolve("info.bin")), StandardCharsets.ISO_8859_1).substring(0x1800);
			assertEquals("\u0000\u001d\u00c9", macPage.substring(2, 5));
			assertTrue(macPage.startsWith("BAUD=115200\u0000FLOW=0\u0000DHCP=1\u0000\u0000", 8), macPage.substring(0, 40));
		}
	}

	/**
	 * Runs the job in a new JVM on this class path with the environment the README's start command gives the program:
	 * stubs/bin first on PATH and a ProgramData folder. Returns the lines it printed that start with the prefix.
	 */
	private static List<String> runWithProgramData(String job, String port) throws Exception {
		Path programData = Files.createDirectories(dir.resolve("ProgramData"));
		ProcessBuilder builder = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), LockDetailJobsTest.class.getName(), job, port);
		builder.environment().put("PATH", Paths.get("stubs", "bin").toAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		builder.environment().put("ProgramData", programData.toString());
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = builder.start();
		List<String> lines = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines()
				.filter(line -> line.startsWith(PREFIX)).map(line -> line.substring(PREFIX.length())).toList();
		assertEquals(0, process.waitFor(), "job " + job + " after " + lines);
		return lines;
	}

	/**
	 * Run by runWithProgramData: "radio PORT" reads the radio's firmware version, upgrades it with the first version the
	 * install folder offers for its module, building the update files as the Radio Firmware Upgrade tab does, and
	 * reads the version again on a GS2011 (a GS1500 is left on the baud rate its upgrade ends with).
	 */
	public static void main(String[] args) throws Exception {
		LctConfiguration.readPropertiesFile();
		// The program's installer makes this folder.
		new File(LCTUtils.getLctProgramDataDirectoryLocation()).mkdirs();
		LockConfigurationServiceImpl service = new LockConfigurationServiceImpl();
		ConnectedLock lock = lockOn(args[1]);
		RadioFirmwareVersionInfo before = service.getRadioFirmwareInfo(lock, STATUS);
		System.out.println(PREFIX + describe(before));
		GainspanModule module = GainspanModule.getGainspanModuleByAppVersion(before.getS2w_app_version());
		List<String> offered = service.getApplicableGainspanFwVersions(module);
		System.out.println(PREFIX + "offered " + offered);
		if (module == GainspanModule.GS_2011) {
			GainspanFirmwareUpdateFile update = new GainspanFirmwareUpdateFile();
			update.setBaseFolderPath(LctConfiguration.getGainspan2011FwLocation());
			update.setGainspanVersionSpecificPath(String.join(File.separator, update.getBaseFolderPath(), offered.get(0),
					"GS_programming_tool", "DOS_Files"));
			update.setSingleImageFileName(update.getGainspanVersionSpecificPath() + File.separator + "gs2000_SingleImage.bin");
			update.setSuperblockFileName(update.getGainspanVersionSpecificPath() + File.separator + "superblock.bin");
			update.setFlashProgramFile(update.getGainspanVersionSpecificPath() + File.separator + "gs_flashprogram.exe");
			update.setPortNumber(lock.getPort());
			service.gainspan2011FirmwareUpgrade(update, lock, PROGRESS);
			System.out.println(PREFIX + "upgraded");
			System.out.println(PREFIX + describe(service.getRadioFirmwareInfo(lock, STATUS)));
		} else {
			String folder = LctConfiguration.getGainspan1500FwLocation() + File.separator + offered.get(0);
			RadioFirmwareUpdateFile update = new RadioFirmwareUpdateFile();
			update.setCurrentFileFolderPath(folder);
			update.setTempFileLocation(LCTUtils.getLctProgramDataDirectoryLocation());
			update.setGsRelease(folder + File.separator + "WFW-GS1500-REL.bin");
			update.setGsRecoveryfile(folder + File.separator + "WFW_GS1500_RECOVERY_WD_DISABLE.bin");
			update.setGsApp1(folder + File.separator + "s2w-app1.bin");
			update.setGsApp2(folder + File.separator + "s2w-app2.bin");
			update.setPortNumber(lock.getPort());
			service.gainspan1500FirmwareUpgrade(update, lock, PROGRESS);
			System.out.println(PREFIX + "upgraded");
		}
	}

	/** The lock on the port as the port scanner finds it. */
	private static ConnectedLock lockOn(String port) throws Exception {
		ConnectedLock lock = new DeviceMgmtServiceImpl().getLockFromPort(port);
		lock.setPort(port);
		lock.setConnected(true);
		return lock;
	}

	private static String describe(RadioFirmwareVersionInfo info) {
		return "radio " + info.getS2w_app_version() + " " + info.getS2w_geps_version() + " " + info.getS2w_wlan_version();
	}

	/** The stand-in radio's flash folder, beside the lock's transcript (stubs/lib/radio-flash.sh). */
	private static Path radio(StandInLock lock) {
		return Paths.get(lock.transcript().toString().replaceFirst("\\.log$", ".radio"));
	}

	private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}
}
