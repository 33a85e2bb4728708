package com.assaabloy.lct.services;

import static com.assaabloy.lct.services.LockSite.FIRMWARE;
import static com.assaabloy.lct.services.LockSite.SERIAL_A;
import static com.assaabloy.lct.services.LockSite.SERIAL_B;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.services.exception.LCTServiceException;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What stops configuring a lock before anything is written: a lock that gives no reply, a lock
 * that answers with an error, and a lock whose serial number is not the one configured.
 */
class LockConfigurationServiceImplTest {

	@TempDir
	static Path dir;

	private static StandInLock lockA;
	private static StandInLock lockB;
	private static ConnectedLock foundA;
	private static Profile office;
	/**
	 * The service is made through the factory rather than constructed directly.
	 */
	private final LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();

	@BeforeAll
	static void startUp() throws Exception {
		// ProgramContext is started before anything else, and its preferences are restored last in
		// tearDown.
		ProgramContext.start();
		LockSite.useShortWaits(dir);
		lockA = StandInLock.start(SERIAL_A, FIRMWARE, 0);
		lockB = StandInLock.start(SERIAL_B, FIRMWARE, 1);
		ConfigurationFile.init(LockSite.configuration(dir, "").toString());
		// Every configureLock call in the tests applies this Office profile.
		office = ConfigurationFile.getProfileByName("Office");
		// Found as the port scan finds it.
		foundA = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(lockA.port());
		foundA.setPort(lockA.port());
		// The lock is named Front door so that the moved lock in the serial-number test can carry
		// the same name.
		foundA.setName("Front door");
	}

	@AfterEach
	void clearFault() throws Exception {
		lockA.control("fault off");
	}

	@AfterAll
	static void tearDown() throws Exception {
		lockA.close();
		lockB.close();
		LockSite.restoreWaits();
		ProgramContext.restorePreferences();
	}

	@Test
	void aLockGivingNoReplyFailsTheBatteryCheck() throws Exception {
		// GETCONFIG gets no answer at all, so the message names the port and ends in the ack/nak
		// timeout type.
		lockA.control("fault GETCONFIG none");
		assertEquals("Exception occurred while performing battery check: Failed to execute Command : CMD_GETCONFIG on port : /dev/ttyUSB90 "
				+ "[RESPONSETYPE_ACKNAKTIMEOUT]", assertThrows(LCTServiceException.class, () -> service.performBatteryTest(foundA)).getMessage());
	}

	@Test
	void anErrorReplyStopsTheConfiguration() throws Exception {
		// SETCONFIG answers BADPARAMETER, and the message carries that response type but no port.
		lockA.control("fault SETCONFIG BADPARAMETER");
		assertEquals("Exception occurred while configuring lock: Failed to execute Command : CMD_SETCONFIG [RESPONSETYPE_BADPARAMETER]",
				assertThrows(LCTServiceException.class, () -> service.configureLock(foundA, office, status -> { })).getMessage());
		// No users and alarm item 4 still at 0 show the failure stopped the configuration before
		// those were written.
		assertEquals(List.of("0", "0"), held(lockA, "users.count", "alarm.4"));
	}

	@Test
	void aLockWithAnotherSerialNumberIsLeftAsItIs() throws Exception {
		// This lock carries lock A's serial numbers, firmware and name but lock B's port, as if
		// lock A's entry now pointed at another lock.
		ConnectedLock moved = new ConnectedLock();
		moved.setSerialNumber(foundA.getSerialNumber());
		moved.setOtherSerialNumber(foundA.getOtherSerialNumber());
		moved.setFirmwareVersion(FIRMWARE);
		moved.setName("Front door");
		moved.setPort(lockB.port());
		assertEquals("Exception occurred while configuring lock: Serial number mismatch: expected " + SERIAL_A + ", the lock on port "
				+ "/dev/ttyUSB91 reports " + SERIAL_B, assertThrows(LCTServiceException.class,
						() -> service.configureLock(moved, office, status -> { })).getMessage());
		// Lock B keeps no users and an empty cryptkey, so the serial number was checked before
		// anything was written.
		assertEquals(List.of("0", ""), held(lockB, "users.count", "cryptkey"));
	}

	private static List<String> held(StandInLock lock, String... keys) throws Exception {
		Map<String, String> state = lock.state();
		// A missing key maps to null, which stays in the list and makes the comparison fail.
		return Arrays.stream(keys).map(state::get).toList();
	}
}
