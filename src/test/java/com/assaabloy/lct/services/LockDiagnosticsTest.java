/*
 * Runs the diagnostics operations of LockConfigurationServiceImpl against StandInLock processes
 * reached through their serial ports. The @BeforeAll step points LCT_CONFIG_FILE at a temporary
 * properties file of short waits, reloads LctConfiguration, then starts, discovers and configures
 * one lock with profile(true). The battery, switch, alarm, verify and network-info tests all read
 * that one shared lock. The verify, ping and older-radio tests start extra locks of their own in
 * try-with-resources, so those are closed even when an assert fails. @AfterAll closes the shared
 * lock, puts back the earlier property value and reloads the configuration.
 */
package com.assaabloy.lct.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.device.model.LockStates;
import com.assaabloy.lct.device.r3.model.MfgRawVoltageDataField;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.Alarms;
import com.assaabloy.lct.model.generated.KeyType;
import com.assaabloy.lct.model.generated.NetworkSetup;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.generated.Wep64;
import com.assaabloy.lct.model.generated.Wpa2Personal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jssc.SerialPort;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Diagnostics jobs through LockConfigurationServiceImpl against stand-in locks: a Gainspan lock configured from a
 * profile (battery test, switch states, alarms, verify connection, network device info), a DPAC lock fresh from the
 * factory (verify connection fails: no network) and a WiPort lock configured from a profile (ping).
 */
class LockDiagnosticsTest {

	/**
	 * Firmware string given to every lock started here except in the older-radio test, which
	 * passes its own.
	 */
	private static final String FIRMWARE = "3_0p09_cx_v3600";
	/**
	 * Written into the profile's host settings; the network-info and ping tests look for this
	 * value in the lock's replies, so changing it changes what they expect.
	 */
	private static final String HOST = "192.168.7.5";

	@TempDir
	static Path dir;

	/**
	 * Value of LCT_CONFIG_FILE before this class set it, or null when it was unset; stop() clears
	 * the property in the null case instead of setting it.
	 */
	private static String savedConfigFile;
	private static StandInLock gainspan;
	private static ConnectedLock gainspanLock;

	/**
	 * One service per test instance; the setup builds its own because it runs in a static method.
	 */
	private final LockConfigurationService service = new LockConfigurationServiceImpl();

	@BeforeAll
	static void startAndConfigureGainspanLock() throws Exception {
		// Saved before it is overwritten so stop() can put it back.
		savedConfigFile = System.getProperty("LCT_CONFIG_FILE");
		// Shortens terminal, delay and retry waits so calls against the lock finish quickly;
		// Files.writeString returns the written path, whose string becomes the property value.
		System.setProperty("LCT_CONFIG_FILE", Files.writeString(dir.resolve("lct.properties"), String.join("\n",
				"config.default.terminal.wait.timeout.secs=2", "config.default.wiport.initialization.delay=1",
				"config.default.wiport.poweron.delay=0.3", "config.default.wiport.change.setup.menudelay=2",
				"config.default.dpac.initialize.delay=1", "config.default.dpac.verify.host.delay=2",
				"config.gainspan.nstat.command.timeout=2", "config.gainspan.nstat.command.retries=3",
				"config.delay.between.gainspan.tunnel.netcommstart.milliseconds=100")).toString());
		// Must follow the property change, or the service would keep the waits loaded earlier.
		LctConfiguration.readPropertiesFile();
		gainspan = StandInLock.start("IT948I9423PH24CA", FIRMWARE, 3);
		// Discovery comes first because configureLock needs the ConnectedLock carrying the port.
		gainspanLock = discover(gainspan);
		// DHCP on; the alarm, verify and network-info tests read back what this pushed.
		new LockConfigurationServiceImpl().configureLock(gainspanLock, profile(true), status -> { });
	}

	@AfterAll
	static void stop() throws Exception {
		// Null when setup failed before start returned, so closing is skipped.
		if (gainspan != null) {
			gainspan.close();
		}
		if (savedConfigFile == null) {
			System.clearProperty("LCT_CONFIG_FILE");
		} else {
			System.setProperty("LCT_CONFIG_FILE", savedConfigFile);
		}
		// Reloaded so classes run afterwards see the restored settings, not this class's short
		// waits.
		LctConfiguration.readPropertiesFile();
	}

	/** The lock on the stand-in's port, as the program's port scanner finds it. */
	private static ConnectedLock discover(final StandInLock standIn) throws Exception {
		// Later calls pass lock.getPort(), so the port name of the lock is set explicitly to the
		// one it was found on.
		final ConnectedLock lock = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		lock.setPort(standIn.port());
		return lock;
	}

	/** A profile for SSID Office with WPA2 and host 192.168.7.5:8080; alarm 3 security and passage, 5 RX held only. */
	private static Profile profile(final boolean dhcp) {
		final NetworkSetup network = new NetworkSetup();
		final NetworkSetup.DPACSettings dpac = new NetworkSetup.DPACSettings();
		dpac.setDapcMtuSize(1400);
		dpac.setPoeMtuSize(1400);
		network.setDPACSettings(dpac);
		final NetworkSetup.EACSetting host = new NetworkSetup.EACSetting();
		host.setIpAddress(HOST);
		host.setPort(8080);
		network.setEACSetting(host);
		final NetworkSetup.WiFiManager wifi = new NetworkSetup.WiFiManager();
		wifi.setNetworkName("Office");
		final NetworkSetup.WiFiManager.Encryption encryption = new NetworkSetup.WiFiManager.Encryption();
		// WPA2 with a key; the older-radio test swaps this for WEP_64 and sets the WPA2 key to
		// null.
		encryption.setType(SecurityType.WPA_2_PERSONAL);
		final Wpa2Personal key = new Wpa2Personal();
		key.setKeyWpa2Personal("office-key-1");
		encryption.setWpa2Personal(key);
		wifi.setEncryption(encryption);
		network.setWiFiManager(wifi);
		final Profile profile = new Profile();
		profile.setName("Diagnostics");
		// True for the shared lock; the ping test passes false and sets address, mask and gateway
		// on the lock itself.
		profile.setDhcp(dhcp);
		profile.setNetworkSetup(network);
		// A new Alarms object must be set before getAlarms() is used on the next line.
		profile.setAlarms(new Alarms());
		// Only codes 3 and 5 are listed, so the alarm test expects code 4 to come back with every
		// mode off.
		profile.getAlarms().getAlarm().add(alarm(3, true, true, false));
		profile.getAlarms().getAlarm().add(alarm(5, false, false, true));
		return profile;
	}

	/**
	 * Builds one alarm entry from its item code and the three mode flags, in security, passage,
	 * RX-held order.
	 */
	private static Alarm alarm(final int itemCode, final boolean security, final boolean passage, final boolean rxHeld) {
		final Alarm alarm = new Alarm();
		alarm.setItemCode(itemCode);
		alarm.setSecurityMode(security);
		alarm.setPassageMode(passage);
		alarm.setRxHeldMode(rxHeld);
		return alarm;
	}

	@Test
	void batteryTestShowsTheVoltagesSetOnTheLock() throws Exception {
		// Control commands set the readings on the lock; the asserts expect the battery test to
		// report them unchanged within 1e-9.
		gainspan.control("voltage battery 5.87");
		gainspan.control("voltage aux 11.5");
		gainspan.control("voltage coincell 2.95");
		final MfgRawVoltageDataField voltages = service.performBatteryTest(gainspanLock);
		assertEquals(5.87, voltages.getBatteryVoltage(), 1e-9);
		assertEquals(11.5, voltages.getAuxiliaryPowerInput(), 1e-9);
		assertEquals(2.95, voltages.getVoltageCoinCell(), 1e-9);
	}

	@Test
	void switchStatesPolledEverySecondFollowTheLock() throws Exception {
		// The test opens the port itself, so it closes it in finally whatever the asserts do.
		final SerialPort port = service.getOpenedSerialPort(gainspanLock.getPort());
		try {
			// Serial number is matched on the open port before switch states are read through it.
			service.matchLockSerialNumber(gainspanLock.getOtherSerialNumber(), port);
			LockStates states = service.readLockSwitchStates(gainspanLock, status -> { }, port);
			assertEquals("Guard Bolt", states.getGuardBoltLabel());
			assertEquals("0", states.getGuardBoltVal());
			assertEquals("Extended", states.getGuardBoltDesc());
			// Flips the guard switch on the lock; the service sees it only on a later read.
			gainspan.control("switch guard 1");
			// Up to five reads one second apart, ending as soon as the value leaves "0"; if the
			// change shows on the second read the loop stops after two sleeps, and if it never
			// shows the asserts below fail after five.
			for (int poll = 0; poll < 5 && "0".equals(states.getGuardBoltVal()); poll++) {
				Thread.sleep(1000);
				states = service.readLockSwitchStates(gainspanLock, status -> { }, port);
			}
			assertEquals("1", states.getGuardBoltVal());
			assertEquals("Retracted", states.getGuardBoltDesc());
			assertEquals("0", states.getLatchBoltVal());
		} finally {
			service.closeSerialPort(port);
		}
	}

	@Test
	void alarmTableShowsTheModesTheProfilePushed() throws Exception {
		// The list is read by item code as index: get(3) is alarm code 3.
		final List<Alarm> alarms = service.getAlarmsInfo(gainspanLock, gainspanLock.getPort(), status -> { });
		final Map<String, String> state = gainspan.state();
		// Checked on the lock's own state as well as on the list the service returned.
		assertEquals("3", state.get("alarm.3"));
		assertTrue(alarms.get(3).isSecurityMode() && alarms.get(3).isPassageMode() && !alarms.get(3).isRxHeldMode());
		assertTrue(!alarms.get(5).isSecurityMode() && !alarms.get(5).isPassageMode() && alarms.get(5).isRxHeldMode());
		// Code 4 was not in the profile, so all its modes are false.
		assertTrue(!alarms.get(4).isSecurityMode() && !alarms.get(4).isPassageMode() && !alarms.get(4).isRxHeldMode());
	}

	@Test
	void verifyConnectionReportsWhatTheModuleFinds() throws Exception {
		// The shared lock was configured with a network in setup, so the host check succeeds.
		assertEquals("Connection to Host Verified.",
				service.verifyHost(gainspanLock.getOtherSerialNumber(), gainspanLock.getPort(), status -> { }));
		// A DPAC lock fresh from the factory has no network to join, so the host cannot be reached.
		try (StandInLock dpac = StandInLock.start("IT948B9423PC24AA", FIRMWARE, 4)) {
			final ConnectedLock lock = discover(dpac);
			// A freshly started, unconfigured lock yields the "Not Connected" text.
			assertEquals("Not Connected", service.verifyHost(lock.getOtherSerialNumber(), lock.getPort(), status -> { }));
		}
	}

	@Test
	void networkDeviceInfoShowsTheRadiosSettings() throws Exception {
		final String info = service.getNetworkDeviceInfo(gainspanLock.getOtherSerialNumber(), gainspanLock.getPort(),
				gainspanLock.getFirmwareVersion(), status -> { });
		// The tabs must match the column spacing of the info text exactly; changing its layout
		// breaks these checks.
		assertTrue(info.contains("SSID:\t\t\t\"Office\""), info);
		assertTrue(info.contains("Host IP Address:\t\t" + HOST), info);
		// The lease is read from the lock's state, so the check does not depend on which address
		// was handed out; the trailing space stops a longer address matching as a prefix.
		assertTrue(info.contains("IP addr=" + gainspan.state().get("network.lease") + " "), info);
		// Six pairs of hex digits joined by colons; (?s) lets .* span the newlines of the info
		// text.
		assertTrue(info.matches("(?s).*MAC=(\\p{XDigit}{2}:){5}\\p{XDigit}{2}.*"), info);
		assertTrue(info.contains("WSTATE=CONNECTED") && info.contains("S2W APP VERSION=5.3.1"), info);
	}

	@Test
	void pingAnswersFromTheConfiguredHostAndRefusesAnInvalidAddress() throws Exception {
		try (StandInLock wiport = StandInLock.start("IT948N9423PA24CA", FIRMWARE, 4)) {
			final ConnectedLock lock = discover(wiport);
			// Static address, mask and gateway, because profile(false) turns DHCP off.
			lock.setLmtIPAddress("192.168.7.30");
			lock.setSubnetMask("255.255.255.0");
			lock.setGateway("192.168.7.1");
			service.configureLock(lock, profile(false), status -> { });
			// Configuration must have pushed the host and port to the lock as one host:port value.
			assertEquals(HOST + ":8080", wiport.state().get("wiport.remote"));
			final String reply = service.pingTest(lock, HOST, status -> { });
			// The reply starts with the echoed PI command followed by the first sequence line.
			assertTrue(reply.startsWith("PI " + HOST + "\r\nOK. Seq 001 time "), reply);
			// An address of only three parts is refused with the "Wrong parameters" text.
			assertEquals("Wrong parameters", service.pingTest(lock, "192.168.7", status -> { }));
		}
	}

	/** Radio firmware before family 7 is given a network name with a space and its WEP key by AT commands. */
	@Test
	void anOlderRadioSavesTheWepKeyOfANetworkNameWithASpace() throws Exception {
		// Passes a firmware string other than FIRMWARE, which puts this lock on the older radio
		// path.
		try (StandInLock older = StandInLock.start("IT948I9423PH24CA", "3_0p06_cx_v3600", 5)) {
			final Profile profile = profile(true);
			final NetworkSetup.WiFiManager wifi = profile.getNetworkSetup().getWiFiManager();
			wifi.setNetworkName("Legacy Lab");
			final Wep64 key = new Wep64();
			key.setKeyWep64("0123456789");
			key.setAuthRadioWep64(KeyType.OPEN);
			wifi.getEncryption().setType(SecurityType.WEP_64);
			// WPA2 key cleared so only the WEP key is set in the encryption.
			wifi.getEncryption().setWpa2Personal(null);
			wifi.getEncryption().setWep64(key);
			service.configureLock(discover(older), profile, status -> { });
			// The saved radio profile text must carry the WEP key.
			final String saved = older.state().get("radio.profile.0");
			assertTrue(saved.contains("key=0123456789"), saved);
		}
	}
}
