/*
 * Tests the lock detail screen's sub-views the way a person uses them: serial number setup, the
 * advanced mode's password, the radio upgrade's file check and the Back buttons. startUp points
 * LCT_CONFIG_FILE at a settings file that turns the manufacturer combo on and shortens the
 * timeouts, and tearDown restores the old value and reloads. The first three tests load one view
 * alone from FXML and give it a ConnectedLock built by lock(). The last test runs the full layout
 * with a StandInLock and follows the port scanner through SCAN_RECORDER to learn when a new scan
 * has found the lock.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.PowerSupply;
import com.assaabloy.lct.services.StandInLock;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.task.PortScannerObserver;
import com.assaabloy.lct.ui.task.PortScannerService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The lock detail screen's sub-tabs as a person uses them: composing a serial number, the advanced mode's password,
 * the radio upgrade's file check and the Back buttons, which return to the lock list and start the port scan again.
 */
class LockDetailSubTabsTest {

	/**
	 * Serial of the StandInLock in the Back test, and the serial the first test starts from.
	 */
	private static final String SERIAL = "IT948I9423PH24CA";

	private static final String FIRMWARE = "3_0p09_cx_v3600";

	@TempDir
	static Path dir;

	/**
	 * The previous LCT_CONFIG_FILE, null when it was unset; tearDown either restores or clears it.
	 */
	private static String settings;

	/** What the port scanner has reported, in order: the status and the ports of the locks it found. */
	private static final List<String> scans = Collections.synchronizedList(new ArrayList<String>());

	/** The locks the port scanner found last, by port. */
	private static final Map<String, ConnectedLock> found = new ConcurrentHashMap<String, ConnectedLock>();

	/**
	 * Registered in the Back test; each report adds its status with the sorted ports it found and
	 * stores each lock by port, which scanned() reads. The synchronized list and concurrent map
	 * let the test thread read while reports arrive.
	 */
	private static final PortScannerObserver SCAN_RECORDER = (locks, status, ports, cached) -> {
		locks.forEach(lock -> found.put(lock.getPort(), lock));
		scans.add(status + " " + locks.stream().map(ConnectedLock::getPort).sorted().toList());
	};

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
		settings = System.getProperty("LCT_CONFIG_FILE");
		// The first test asserts the manufacturer combo is visible, which this setting allows;
		// timeouts and retries of 1 keep each scan short. The trailing empty entry ends the file
		// with a newline.
		Path file = Files.writeString(dir.resolve("settings.properties"), String.join("\n", "config.enable.manufacturer.combo=true",
				"config.default.lock.timeout=1", "config.port.scanning.handshake.timeout=1", "config.port.scanning.handshake.maximum.retries=1", ""));
		System.setProperty("LCT_CONFIG_FILE", file.toString());
		// Reloads the settings so the new file takes effect; tearDown reloads again after
		// restoring.
		LctConfiguration.readPropertiesFile();
	}

	@AfterAll
	static void tearDown() {
		PortScannerService.INSTANCE.stopScanning();
		if (settings == null) {
			System.clearProperty("LCT_CONFIG_FILE");
		} else {
			System.setProperty("LCT_CONFIG_FILE", settings);
		}
		LctConfiguration.readPropertiesFile();
		ProgramContext.restorePreferences();
	}

	@Test
	void choosingTheSerialNumbersPartsComposesTheNewSerialNumber() throws Throwable {
		SerialNumberSetupController setup = fx(() -> ProgramContext.load("serial-number-setup.fxml", ApplicationContext.getResourceBundle())
				.getController());
		// populateFields fills the combos from SERIAL, then each choose sets one part by its
		// label, and the new serial field shows the composed result.
		assertEquals("KC948T9423PG04AB", fx(() -> {
			setup.populateFields(lock(SERIAL));
			assertTrue(this.<ComboBox<String>>field(setup, "manufacturerComboBox").isVisible());
			choose(setup, "boardTypeComboBox", BoardType.SXVAVE.getLabel());
			choose(setup, "networkInterfaceCombo", NetworkInterface.WIRELESS_BGN_V_15.getLabel());
			choose(setup, "humanInterfaceCombo", HumanInterface.ICLASS.getLabel());
			choose(setup, "powerSupplyCombo", PowerSupply.BATTERIES.getLabel());
			choose(setup, "lockBodyCombo", LockBody.SARGENT_82277_MORTISE_DB.getLabel());
			choose(setup, "manufacturerComboBox", ManufacturerInterface.KIMCHUK.getLabel());
			return this.<TextField>field(setup, "newSerialNumber").getText();
		}));
		// The shown view is reused, as the lock detail refills it: the next lock starts from its own serial number.
		assertEquals("IT948I9423PH20CA", fx(() -> {
			// The view's window is shown for the reset and refill, as in the lock detail, and
			// hidden again before reading.
			Stage shown = (Stage) this.<TextField>field(setup, "newSerialNumber").getScene().getWindow();
			shown.show();
			// Without resetFields the earlier choices would carry over; with it the field shows
			// the second lock's own serial unchanged.
			setup.resetFields();
			setup.populateFields(lock("IT948I9423PH20CA"));
			shown.hide();
			return this.<TextField>field(setup, "newSerialNumber").getText();
		}));
	}

	@Test
	void theAdvancedModeRefusesAWrongPasswordAndKeepsItsFieldsLocked() throws Throwable {
		SerialNumberSetupController setup = fx(() -> ProgramContext.load("serial-number-setup.fxml", ApplicationContext.getResourceBundle())
				.getController());
		List<List<String>> messages = new ArrayList<List<String>>();
		fx(() -> {
			// Registered to run in the advanced popup once it opens: it types a wrong password,
			// arms the answering of the error dialog, presses OK, then Cancel to close the popup.
			ProgramContext.inNextDialog(dialog -> {
				((PasswordField) dialog.lookup("#advancedModePassword")).setText("not the password");
				messages.add(ProgramContext.answerDialogs("okButton"));
				ProgramContext.button(dialog, "OK").fire();
				((Button) dialog.lookup("#cancelButton")).fire();
			});
			setup.showAdvancedPopup(null);
			return null;
		});
		// One OK press gives exactly one recorded error message.
		assertEquals(List.of(List.of("Invalid password!")), messages);
		// The three combos stay disabled while the advanced button stays enabled, so the person
		// can try again.
		assertEquals(List.of(true, true, true, false), fx(() -> List.of(this.<ComboBox<String>>field(setup, "targetCompanyComboBox").isDisabled(),
				this.<ComboBox<String>>field(setup, "boardTypeComboBox").isDisabled(),
				this.<ComboBox<String>>field(setup, "networkInterfaceCombo").isDisabled(), this.<Button>field(setup, "advancedButton").isDisabled())));
	}

	@Test
	void aRadioUpgradeWithAFirmwareFileMissingIsRefused() throws Throwable {
		// The install folder's GS1500 firmware without its second application image.
		Path root = Files.createDirectories(dir.resolve("GS1500"));
		Path folder = Files.createDirectories(root.resolve("3.6.0"));
		try (Stream<Path> files = Files.list(Paths.get("stubs", "install", "GS", "1500", "3.6.0"))) {
			for (Path file : files.filter(f -> !f.getFileName().toString().equals("s2w-app2.bin")).toList()) {
				Files.copy(file, folder.resolve(file.getFileName()));
			}
		}
		RadioFirmwareUpgradeController radio = fx(() -> ProgramContext.load("radio-firmware-upgrade.fxml", ApplicationContext.getResourceBundle())
				.getController());
		List<String> messages = fx(() -> {
			radio.setSelectedLock(lock("IT948I9423PG24CA"));
			radio.setGainspan1500RootFolderPath(root.toString());
			// The app version and the version list are filled in by hand because the view is not
			// reading a lock.
			radio.getAppVersionText().setText("3.5.1");
			ComboBox<String> versions = field(radio, "firmwareVersionsCombo");
			versions.getItems().setAll("3.6.0");
			versions.getSelectionModel().selectFirst();
			// Armed before the call so the missing-file dialog is answered with OK and its message
			// returned.
			List<String> answered = ProgramContext.answerDialogs("okButton");
			radio.initializeProgramGainspsan();
			return answered;
		});
		assertEquals(List.of("Required binary files missing. File Name: s2w-app2.bin , Folder Name: " + folder
				+ ". Please select valid folder location."), messages);
		assertTrue(fx(() -> radio.getCustomErrorLabel().isVisible()));
	}

	@Test
	void backReturnsToTheLockListAndTheScanStartsAgain() throws Throwable {
		// Restored in finally, even when an assertion fails.
		String tmpdir = System.getProperty("java.io.tmpdir");
		// A file under the temp folder would be taken for an unsaved new file.
		System.setProperty("java.io.tmpdir", dir.resolve("tmp") + File.separator);
		// A new configuration file inside dir for the layout to work on.
		ConfigurationFile.createNew(dir.resolve("site.xml").toString());
		// Added before the lock starts and the tab opens, so no scan report is missed.
		PortScannerService.INSTANCE.addLockListObservers(SCAN_RECORDER);
		try (StandInLock lock = StandInLock.start(SERIAL, FIRMWARE, 2)) {
			BaseLayoutController base = fx(() -> ProgramContext.profileTab().getRootController());
			LockConfigurationTabController tab = fx(() -> {
				TabPane tabs = node(base, "topLevelTabPane");
				tabs.getSelectionModel().select((Tab) node(base, "lockConfigurationTab"));
				return node(base, "lockConfigurationTabController");
			});
			// The lock from a scan that started after now is what the tab opens, as the listing
			// would.
			ConnectedLock listed = scanned(lock.port());
			LockConfigurationDetailController detail = fx(() -> {
				tab.loadLockConfigurationDetail(listed);
				return node(tab, "lockConfigurationDetailController");
			});
			// One Back action per sub-view; the serial setup controller is read by field name
			// through fieldOf, since a Runnable cannot throw the checked exception.
			List<Runnable> backs = List.of(() -> detail.getFirmwareUpgradeController().showDefaultView(),
					() -> this.<SerialNumberSetupController>fieldOf(detail, "serialNumberSetupController").showDefaultView(),
					() -> detail.getRadioFirmwareUpgradeController().defaultView(), detail::showDefaultView);
			for (Runnable back : backs) {
				// The first child of rightVbox shows whether detailNode or listNode is on screen.
				HBox shown = fx(() -> node(tab, "rightVbox"));
				assertSame(fx(() -> node(tab, "detailNode")), fx(() -> shown.getChildren().get(0)));
				fx(() -> {
					back.run();
					return null;
				});
				assertSame(fx(() -> node(tab, "listNode")), fx(() -> shown.getChildren().get(0)));
				// Going back must start a new scan, so a fresh STARTED and a DONE naming the port
				// are awaited; the lock found reopens the detail for the next Back.
				ConnectedLock again = scanned(lock.port());
				fx(() -> {
					tab.loadLockConfigurationDetail(again);
					return null;
				});
			}
			fx(() -> {
				base.getOwner().hide();
				return null;
			});
		} finally {
			// Stops the scan even when the test fails, so it does not run on into other tests.
			PortScannerService.INSTANCE.stopScanning();
			System.setProperty("java.io.tmpdir", tmpdir);
		}
	}

	/** Waits for a scan that starts after now and finds the lock on the port; returns that lock. */
	private static ConnectedLock scanned(String port) throws Exception {
		// Index of the first report that counts, so reports from before the call are ignored.
		int from = scans.size();
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			// Copies the tail first, so streaming does not meet a list that grows meanwhile.
			List<String> since = new ArrayList<String>(scans.subList(from, scans.size()));
			// Needs a STARTED report and a DONE report that names the port, both after from.
			if (since.stream().anyMatch(s -> s.startsWith("STARTED")) && since.stream().anyMatch(s -> s.startsWith("DONE") && s.contains(port))) {
				// found holds the last lock reported on that port.
				return found.get(port);
			}
			Thread.sleep(100);
		}
		// After 60 seconds fails and lists every report recorded.
		throw new AssertionError("no scan found the lock on " + port + ": " + scans);
	}

	/**
	 * Builds a lock in memory only, with both serials equal and the file's FIRMWARE.
	 */
	private static ConnectedLock lock(String serial) {
		ConnectedLock lock = new ConnectedLock();
		lock.setSerialNumber(serial);
		lock.setOtherSerialNumber(serial);
		lock.setFirmwareVersion(FIRMWARE);
		lock.setPort("/dev/ttyUSB92");
		return lock;
	}

	private void choose(Object controller, String combo, String label) throws ReflectiveOperationException {
		// The combo's value is set to the part's label text.
		this.<ComboBox<String>>field(controller, combo).setValue(label);
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object controller, String name) throws ReflectiveOperationException {
		return (T) node(controller, name);
	}

	/**
	 * Turns the checked exception into an unchecked one, so lambdas such as Runnable can use it.
	 */
	private <T> T fieldOf(Object controller, String name) {
		try {
			return field(controller, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
