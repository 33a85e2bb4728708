package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.device.model.GainspanTunnelModeSettings;
import com.assaabloy.lct.device.model.ProgramMode;
import com.assaabloy.lct.model.Baudrate;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Advanced Setup operations of LockConfigurationServiceImpl against a stand-in lock (a Wi-Fi
 * board with a GS2011 radio and a multiCLASS reader): NVRAM reset, controller reset, reader tunnel,
 * delete all users, system limits, and how the radio tunnel's settings select what the lock is told.
 */
class AdvancedSetupTest {

	/**
	 * The field is static, so JUnit makes this folder once for the class and the settings file in
	 * it lasts for every test.
	 */
	@TempDir
	static Path dir;

	/**
	 * The LCT_CONFIG_FILE property as it was before this class ran, or null when it was unset, so
	 * teardown can put it back.
	 */
	private static String previousSettings;

	private static StandInLock standIn;

	private static ConnectedLock lock;

	/**
	 * JUnit makes a new test instance for each test method by default, so each test gets its own
	 * service while the lock stays shared.
	 */
	private final LockConfigurationService service = new LockConfigurationServiceImpl();

	@BeforeAll
	static void startLock() throws Exception {
		// Shorter waits where the code reads them from the settings file: the reader's answer to
		// the 32 '!' that close its tunnel, and the pause after the reader tunnel opens.
		Path settings = Files.writeString(dir.resolve("lct.properties"),
				"config.core.reset.core.command.timeout=1\nconfig.se32.wait_after_proxtunnel=100\n");
		previousSettings = System.getProperty("LCT_CONFIG_FILE");
		System.setProperty("LCT_CONFIG_FILE", settings.toString());
		// The configuration is reloaded only after the property points at the new file, so the
		// shorter waits apply to every call that follows, including the lookup of the lock.
		LctConfiguration.readPropertiesFile();
		standIn = StandInLock.start("IT948I9423PH24CA", "3_0p09_cx_v3600", 5);
		// The lock is found once here and reused by every test.
		lock = findLock();
	}

	@AfterAll
	static void stopLock() throws Exception {
		standIn.close();
		// The property is cleared rather than set to null, because System.setProperty throws on a
		// null value.
		if (previousSettings == null) {
			System.clearProperty("LCT_CONFIG_FILE");
		} else {
			System.setProperty("LCT_CONFIG_FILE", previousSettings);
		}
		// The configuration is reloaded so that later test classes in the same JVM see the
		// settings that were in force before this one.
		LctConfiguration.readPropertiesFile();
	}

	/** The lock as the port scanner finds it. */
	private static ConnectedLock findLock() throws Exception {
		ConnectedLock found = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		// The port is set on the found lock explicitly before the lock is used in any service
		// call.
		found.setPort(standIn.port());
		return found;
	}

	/**
	 * The lock's state once the key has the value (the stand-in writes its state just after its
	 * reply to the last command), or as it is after two seconds.
	 */
	private static Map<String, String> stateWith(String key, String value) throws Exception {
		Map<String, String> state = standIn.state();
		// The loop reads the state at most 20 times, 100 ms apart, which is about two seconds. A
		// missing key never matches, because value.equals(null) is false.
		for (int i = 0; i < 20 && !value.equals(state.get(key)); i++) {
			Thread.sleep(100);
			state = standIn.state();
		}
		// When the value never arrives, the caller's assertion fails on the last state read.
		return state;
	}

	/**
	 * Adds one user with PIN 1234. Callers expect users.count to go from 0 to 1, so every test
	 * must leave the lock holding no users.
	 */
	private void addCardholder() throws Exception {
		CardHolder pin = new CardHolder();
		pin.setType("Normal");
		pin.setFormat("PIN");
		pin.setValue("1234");
		service.addUsersToLock(lock, List.of(pin), null);
	}

	@Test
	void nvramResetClearsUsersAndConfigurationAndTheFactoryResetAlsoThePersistentLogs() throws Exception {
		addCardholder();
		// The configuration is written first so that config.E7 exists and the reset has something
		// to clear.
		service.setConfigItems(lock, true, false);
		Map<String, String> before = standIn.state();
		assertEquals("1", before.get("users.count"));
		assertTrue(before.containsKey("config.E7"), "prox retries configured");

		service.resetNvram(lock, null);
		// The state is read without polling, so the plain reset must be complete by the time
		// resetNvram returns.
		Map<String, String> standard = standIn.state();
		assertEquals("1", standard.get("nvram.clears"));
		assertEquals("0", standard.get("users.count"));
		assertNull(standard.get("config.E7"));
		assertEquals("0", standard.get("log.event"));
		// The command log must be unchanged, because only the factory reset below clears it.
		assertEquals(before.get("log.command"), standard.get("log.command"));

		addCardholder();
		// As the lock configuration does: the factory reset is not waited for.
		service.resetNvramAndSetConfigToFactoryDefault(lock, null, false);
		// This read polls because the factory reset is not waited for. The target is 2 because the
		// plain reset above already made the count 1.
		Map<String, String> factory = stateWith("nvram.clears", "2");
		assertEquals("2", factory.get("nvram.clears"));
		assertEquals("0", factory.get("users.count"));
		assertEquals("0", factory.get("log.command"));
	}

	@Test
	void controllerResetRestartsTheLockWhichIsFoundAgain() throws Exception {
		// The count is read first so the check holds whatever resets happened earlier in the
		// class.
		int resets = Integer.parseInt(standIn.state().get("resets"));
		service.resetController(lock, null);
		assertEquals(resets + 1, Integer.parseInt(stateWith("resets", String.valueOf(resets + 1)).get("resets")));
		// The lock is looked up again after the restart; a matching serial number and firmware
		// show it came back as the same lock.
		ConnectedLock again = findLock();
		assertEquals(lock.getOtherSerialNumber(), again.getOtherSerialNumber());
		assertEquals(lock.getFirmwareVersion(), again.getFirmwareVersion());
	}

	@Test
	void readerTunnelOpensAt9600AndCloses() throws Exception {
		// The null argument is the status observer, so no status text is reported.
		service.openExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), null, Baudrate.BAUDRATE_9600);
		Map<String, String> open = stateWith("mode", "READER-TUNNEL");
		assertEquals("READER-TUNNEL", open.get("mode"));
		assertEquals("9600", open.get("reader.baud"));

		service.closeExternalReaderTunnel(lock, ProxTunnelModeSettings.getMode(), null);
		// This read does not poll, so the close must be finished when closeExternalReaderTunnel
		// returns.
		assertEquals("R3", standIn.state().get("mode"));
		// The transcript logs what is sent in each mode, so this shows the '!' text was sent while
		// the reader tunnel was still open.
		assertTrue(Files.readString(standIn.transcript()).contains("READER-TUNNEL text \"" + "!".repeat(32) + "\""));
	}

	@Test
	void deleteAllUsersLeavesNone() throws Exception {
		addCardholder();
		assertEquals("1", standIn.state().get("users.count"));
		service.deleteAllUsers(lock, null);
		Map<String, String> state = standIn.state();
		assertEquals("0", state.get("users.count"));
		assertTrue(state.get("config.08").startsWith("01"), "early acknowledge on again");
	}

	@Test
	void systemLimitsAreSetToTheMaximumAndReadBack() throws Exception {
		assertFalse(service.getSystemLimits(lock, null));
		service.configureSystemLimits(lock, null);
		// The test waits for one limit to arrive, then checks every limit from that same state
		// read.
		Map<String, String> state = stateWith("limit.COMMANDLOGENTRIES", "2048");
		assertEquals("10000", state.get("limit.USERS"));
		assertEquals("256", state.get("limit.TIMEZONES"));
		assertEquals("30000", state.get("limit.EVENTLOGENTRIES"));
		assertEquals("512", state.get("limit.NETWORKLOGENTRIES"));
		assertEquals("2048", state.get("limit.COMMANDLOGENTRIES"));
		assertTrue(service.getSystemLimits(lock, null));
	}

	/**
	 * Run mode at 115,200 without flow control: the lock is told the baud rate and run mode, opens
	 * the tunnel with RTS toggling and flow control off (mode 3), and the radio is asked "at" before
	 * the tunnel is handed over. (The Advanced Setup test of the view takes program mode, 9600, flow
	 * control and no AT command.)
	 */
	@Test
	void radioTunnelSettingsSelectBaudRateModeAndFlowControl() throws Exception {
		GainspanTunnelModeSettings settings = new GainspanTunnelModeSettings();
		settings.setProgramMode(ProgramMode.RUN);
		settings.setBaudrate(Baudrate.BAUDRATE_115200);
		settings.setFlowControl(false);
		// With the bypass off, the radio is asked "at" before the tunnel is handed over; the
		// transcript check below shows it.
		settings.setBypassAtCommand(false);
		service.openExternalTunnel(lock, settings, null);
		Map<String, String> open = stateWith("mode", "RADIO-TUNNEL");
		assertEquals("RADIO-TUNNEL", open.get("mode"));
		// The action log grows over the whole class, so only its tail belongs to this open.
		assertTrue(open.get("radio.actions").endsWith("BEGIN-NOATTACH,POWERDISABLE,BAUDRATE115200,RUNMODE,POWERENABLE,OPENTUNNEL"),
				open.get("radio.actions"));
		assertEquals("3", open.get("radio.tunnel.mode"));
		assertTrue(Files.readString(standIn.transcript()).contains("RADIO-TUNNEL text \"at\\r\""));

		service.closeExternalTunnel(lock, settings, null);
		Map<String, String> closed = standIn.state();
		// The close is polled until the log ends in END,BEGIN,END, because the mode and the action
		// log can still change after closeExternalTunnel returns.
		for (int i = 0; i < 20 && !closed.get("radio.actions").endsWith(",END,BEGIN,END"); i++) {
			Thread.sleep(100);
			closed = standIn.state();
		}
		assertEquals("R3", closed.get("mode"));
		// The close follows its own sequence: it asserts reset after power is disabled and ends,
		// and then a second, empty BEGIN,END follows.
		assertTrue(closed.get("radio.actions").endsWith("BEGIN-NOATTACH,POWERDISABLE,RESETASSERT,END,BEGIN,END"),
				closed.get("radio.actions"));
	}
}
