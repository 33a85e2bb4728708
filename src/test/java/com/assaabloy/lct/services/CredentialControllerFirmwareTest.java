package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.CredentialContollerInfo;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Credential Controller tab's jobs against a stand-in lock with a credential controller (human interface 0x64):
 * its information, and programming the firmware of a version from stubs/install/Firmware/PN120.
 */
class CredentialControllerFirmwareTest {

	private static final String SERIAL = "IT948I9423PH64CA";
	private static final String FIRMWARE = "3_0p09_cx_v3600";
	/** The credential-controller firmware folder of the install folder: one folder per version. */
	private static final Path VERSIONS = Paths.get("stubs", "install", "Firmware", "PN120").toAbsolutePath();

	@TempDir
	static Path dir;

	private static StandInLock standIn;
	private static ConnectedLock lock;
	private static final LockConfigurationService service = new LockConfigurationServiceImpl();
	private static final ConfigurationStatusObserver status = text -> { };

	@BeforeAll
	static void startLock() throws Exception {
		ReaderFirmwareTest.shortWaits(dir);
		standIn = StandInLock.start(SERIAL, FIRMWARE, 8);
		lock = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		lock.setPort(standIn.port());
	}

	@AfterAll
	static void stopLock() throws Exception {
		standIn.close();
		ReaderFirmwareTest.defaultWaits();
	}

	@Test
	void informationComesFromTheController() throws Exception {
		// The service must first detect a credential controller on the lock's port.
		assertTrue(service.checkCredentialController(lock, lock.getPort()));
		final CredentialContollerInfo info = service.getCredentialControllerFirmwareInfo(lock, status, true);
		final Map<String, String> state = standIn.state();
		assertEquals(state.get("cc.firmware"), info.getFirmwareVersion());
		assertEquals(state.get("cc.hardware"), info.getHardwareVersion());
		assertEquals(state.get("cc.serial"), info.getSerialNumber());
	}

	@Test
	void programmedVersionIsReported() throws Exception {
		// As the tab's Program button runs it: upload the version's image, then reset the controller, which writes it.
		final String version = "01.03.00";
		// VERSIONS is absolute, so the image path is built from the working directory the test
		// runs in, with one dpimage.bin per version folder.
		final String image = VERSIONS.resolve(version).resolve("dpimage.bin").toString();
		service.upgradeCredentialCtrlFirmware(lock, image, ReaderFirmwareTest.progress(), status);
		// The reset must come after the upload, and the version is read only once both have run.
		service.resetController(lock, status);
		assertEquals(version, service.getCredentialControllerFirmwareInfo(lock, status, true).getFirmwareVersion());
		assertEquals("1", standIn.state().get("cc.programmed"));
	}
}
