/*
 * Drives the Lock Configuration tab end to end on the JavaFX thread through the ProgramContext
 * helpers. StandInLock instances serve SERIAL_A and SERIAL_B, and a LockSite configuration file
 * holds one saved lock. The tests run in @Order sequence and share static state: the tab
 * controller found in test 1, the saved lock removed in test 2, the detail screen opened in test 3
 * and the name written in test 4 are all relied on later. Helpers read the listing table, find row
 * buttons and dialogs by CSS id, and poll conditions with waitFor, whose failure message shows the
 * current listing.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import static com.assaabloy.lct.services.LockSite.FIRMWARE;
import static com.assaabloy.lct.services.LockSite.SERIAL_A;
import static com.assaabloy.lct.services.LockSite.SERIAL_B;
import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.NvramDump;
import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.services.LockConfigurationService;
import com.assaabloy.lct.services.LockConfigurationServiceFactory;
import com.assaabloy.lct.services.LockSite;
import com.assaabloy.lct.services.StandInLock;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.task.PortScannerService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lock Configuration tab in the base layout with two stand-in locks on /dev/ttyUSB90 and
 * /dev/ttyUSB91 and a configuration file holding the profile "Office" and one saved lock that is
 * not connected: the listing, removing the saved lock, the lock's configuration screen and
 * configuring the lock from the profile. The jobs follow each other as a person does them.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LockConfigurationTabControllerTest {

	private static final String SAVED = "IT948I9423PH02DA";

	/**
	 * One temp folder for the whole class; it holds the configuration file, the replacement tmp
	 * folder and the memory dump, and it is passed to LockSite.useShortWaits.
	 */
	@TempDir
	static Path dir;

	/**
	 * Kept so tearDown can put the original java.io.tmpdir back.
	 */
	private static String tmpdir;
	private static StandInLock lockA;
	private static StandInLock lockB;
	private static Path file;
	private static BaseLayoutController base;
	/**
	 * Looked up in test 1; every later test depends on it, so they only work in the given order.
	 */
	private static LockConfigurationTabController tab;

	@BeforeAll
	static void startUp() throws Throwable {
		ProgramContext.start();
		LockSite.useShortWaits(dir);
		// A file under the temp folder would be taken for an unsaved new file.
		tmpdir = System.getProperty("java.io.tmpdir");
		// Moves java.io.tmpdir into a "tmp" subfolder of the test folder, so the configuration
		// file, which sits directly in the folder, is not under it.
		System.setProperty("java.io.tmpdir", dir.resolve("tmp") + File.separator);
		// The third argument differs per lock; the listing expects SERIAL_A on /dev/ttyUSB90 and
		// SERIAL_B on /dev/ttyUSB91.
		lockA = StandInLock.start(SERIAL_A, FIRMWARE, 0);
		lockB = StandInLock.start(SERIAL_B, FIRMWARE, 1);
		file = LockSite.configuration(dir, LockSite.savedLock(SAVED, "Back door", true));
		// The file is registered before the base layout is fetched, so the tab sees the "Office"
		// profile and the saved lock.
		ConfigurationFile.init(file.toString());
		base = fx(() -> ProgramContext.profileTab().getRootController());
	}

	@AfterAll
	static void tearDown() throws Throwable {
		// Stops the scan first, then hides the window, closes both locks and restores the tmp
		// folder, waits and preferences changed in startUp.
		PortScannerService.INSTANCE.stopScanning();
		fx(() -> {
			base.getOwner().hide();
			return null;
		});
		lockA.close();
		lockB.close();
		System.setProperty("java.io.tmpdir", tmpdir);
		LockSite.restoreWaits();
		ProgramContext.restorePreferences();
	}

	@Test
	@Order(1)
	void bothLocksAreListedWithTheSavedOneAndAStoppedLockDropsOut() throws Throwable {
		fx(() -> {
			TabPane tabs = node(base, "topLevelTabPane");
			tabs.getSelectionModel().select((Tab) node(base, "lockConfigurationTab"));
			tab = node(base, "lockConfigurationTabController");
			return null;
		});
		// The expected rows use the same text format that listing() builds.
		String a = row(SERIAL_A, "Serial (/dev/ttyUSB90)", true);
		String saved = row(SAVED, "N/A", false);
		// Up to 60 s for the scans to find both locks; the sorted listing must equal this list
		// exactly.
		waitFor(() -> listing().equals(List.of(row(SERIAL_B, "Serial (/dev/ttyUSB91)", true), a, saved)), 60);

		// Once lockB closes, its row has to disappear within 10 s while the saved lock stays as
		// not connected.
		lockB.close();
		waitFor(() -> listing().equals(List.of(a, saved)), 10);
	}

	@Test
	@Order(2)
	void theSavedLockIsRemovedFromTheConfigurationFile() throws Throwable {
		Button delete = fx(() -> rowButton(SAVED, "deleteButton"));
		List<String> messages = fx(() -> {
			// The dialog answering is set up before firing, so the confirmation is closed with
			// okButton and its message returned.
			List<String> answered = ProgramContext.answerDialogs("okButton");
			delete.fire();
			return answered;
		});
		assertEquals(List.of("Are you sure you want to delete this lock?"), messages);
		// The configuration file's lock list is now empty.
		assertEquals(List.of(), fx(() -> ConfigurationFile.getLocks().stream().map(l -> l.getSerialNumber()).collect(Collectors.toList())));
		// Only SERIAL_A's row is left among this test's serials.
		waitFor(() -> listing().size() == 1, 10);
		// Saves to disk so the file text can be checked for the serial.
		ConfigurationFile.save();
		assertFalse(Files.readString(file).contains(SAVED));
	}

	@Test
	@Order(3)
	void theLockConfigurationScreenShowsTheLock() throws Throwable {
		fx(() -> {
			rowButton(SERIAL_A, "configureButton").fire();
			return null;
		});
		LockConfigurationDetailController detail = detail();
		// Both serial fields show the lock's serial, the name is empty and the profile box shows
		// "Office", the file's only profile.
		assertEquals(List.of(SERIAL_A, SERIAL_A, FIRMWARE, "", "Serial (/dev/ttyUSB90)", "Office"), fx(() -> List.of(
				text(detail, "intSerialNumber"), text(detail, "compSerialNumber"), text(detail, "firmwareVersion"), text(detail, "lockName"),
				text(detail, "connectionLabel"), this.<ComboBox<String>>field(detail, "lockProfile").getValue())));
	}

	@Test
	@Order(4)
	void theLockIsConfiguredFromTheProfileAndSavedInTheFile() throws Throwable {
		LockConfigurationDetailController detail = detail();
		fx(() -> {
			this.<TextField>field(detail, "lockName").setText("Front door");
			this.<TextField>field(detail, "lockIPAddress").setText("192.168.1.20");
			this.<TextField>field(detail, "lockGateway").setText("192.168.1.1");
			this.<TextField>field(detail, "lockSubnetMask").setText("255.255.255.0");
			return null;
		});
		// The handler blocks on dialogs, so the click is queued and the test then waits up to 180
		// s for the completion message.
		click(detail, "configureBtn");
		String finished = nextMessage(180);

		// Read back while the program waits on its message, before the scan starts again.
		ConnectedLock lock = detail.getTabController().selectedLock;
		LockConfigurationService service = LockConfigurationServiceFactory.createLockConfigurationServiceInstance();
		// Keeps alarms enabled in any mode and encodes the modes as security 1, passage 2, RxHeld
		// 4: "Door Forced 3" is security plus passage and "Door Ajar 5" is security plus RxHeld.
		List<Alarm> alarms = service.getAlarmsInfo(lock, lock.getPort(), status -> { });
		assertEquals(List.of("Door Forced 3", "Door Ajar 5"), alarms.stream().filter(a -> a.isSecurityMode() || a.isPassageMode() || a.isRxHeldMode())
				.map(a -> a.getName() + " " + ((a.isSecurityMode() ? 1 : 0) + (a.isPassageMode() ? 2 : 0) + (a.isRxHeldMode() ? 4 : 0)))
				.collect(Collectors.toList()));
		Path dump = dir.resolve("nvram.bin");
		// Dumps the lock's memory into nvram.bin so its text lines can be searched.
		service.retrieveLogs(lock, List.of(new NvramDump(true, dump.toString())), status -> { });
		String memory = Files.readString(dump);
		// Text settings are stored as hex character codes ending in "00": "Office" becomes
		// 4f6666696365 followed by 00.
		for (String held : List.of("cryptkey=00112233445566778899aabbccddeeff", "config.A2=" + hex("Front door") + "00",
				"config.0A=01", "users.count=3", "user.10=type=USERTYPE_USER primary=1234 primaryType=FIELDTYPE_PIN",
				"user.11=type=USERTYPE_USER primary=0000001802b2 primaryType=FIELDTYPE_CSCARD", "netcomm.0.09=" + hex("Office") + "00",
				"netcomm.0.1A=" + hex("192.168.1.20") + "00", "netcomm.0.1C=" + hex("192.168.1.1") + "00", "limit.USERS=10000",
				"config.DD=00", "config.DE=0000")) {
			assertTrue(memory.contains(held), held + " in\n" + memory);
		}

		// The completion dialog is closed only after the reads, because closing it lets the
		// program go on and rescan.
		answer();
		assertEquals("Lock configuration completed successfully.", finished);
		// Waits for the file to be written with the new name before checking its other entries.
		waitFor(() -> Files.readString(file).contains("<Name>Front door</Name>"), 10);
		String saved = Files.readString(file);
		for (String held : List.of("<profile>Office</profile>", "<Serial-Number>" + SERIAL_A + "</Serial-Number>", "<configured>true</configured>",
				"<lmtIPAddress>192.168.1.20</lmtIPAddress>", "<gateway>192.168.1.1</gateway>", "<subnetMask>255.255.255.0</subnetMask>")) {
			assertTrue(saved.contains(held), held + " in " + saved);
		}
		// Back on the listing, the next scan reads the name from the lock.
		waitFor(() -> fx(() -> List.of(rowOf(SERIAL_A).getName(), rowOf(SERIAL_A).getProfile(), rowOf(SERIAL_A).getConfigured()))
				.equals(List.of("Front door", "Office", true)), 30);
	}

	@Test
	@Order(5)
	void aLowBatteryStopsTheConfiguration() throws Throwable {
		fx(() -> {
			rowButton(SERIAL_A, "configureButton").fire();
			return null;
		});
		Map<String, String> before = lockA.state();
		lockA.control("voltage aux 5.0");
		click(detail(), "configureBtn");
		assertEquals("Low batteries. Please replace batteries before configuring lock.", nextMessage(30));
		answer();
		// The lock holds what it held before.
		Map<String, String> after = lockA.state();
		// These entries change on their own or through the control command, so they are dropped
		// from both snapshots before comparing.
		for (String changing : List.of("clock", "session", "voltage.aux")) {
			before.remove(changing);
			after.remove(changing);
		}
		assertEquals(before, after);
	}

	// ---- what a person sees and does ----

	private static String row(String serial, String connection, boolean connected) {
		return serial + " | " + connection + " | " + FIRMWARE + " | " + (connected ? "connected" : "not connected");
	}

	/** The rows of the listing for this test's locks, sorted: serial number, port, firmware, status. */
	private static List<String> listing() throws Throwable {
		return fx(() -> {
			TableView<ConnectedLockProperties> table = table();
			// The connection text is taken from the column's cell value, the same text the table
			// shows.
			TableColumn<ConnectedLockProperties, ?> connection = table.getColumns().stream().filter(c -> "connectionCol".equals(c.getId())).findFirst()
					.get();
			// Only this test's serials count, so other locks found on the machine do not affect
			// the result; sorting makes the comparison independent of table order.
			return table.getItems().stream().filter(l -> List.of(SERIAL_A, SERIAL_B, SAVED).contains(l.getSerialNumber()))
					.map(l -> l.getSerialNumber() + " | " + connection.getCellData(l) + " | " + l.getFirmwareVersion() + " | "
							+ (l.getConnected() ? "connected" : "not connected"))
					.sorted().collect(Collectors.toList());
		});
	}

	private static TableView<ConnectedLockProperties> table() throws ReflectiveOperationException {
		LockConfigurationListController list = node(tab, "lockConfigurationListController");
		return node(list, "rightLockListView");
	}

	private static ConnectedLockProperties rowOf(String serial) throws ReflectiveOperationException {
		return table().getItems().stream().filter(l -> serial.equals(l.getSerialNumber())).findFirst().get();
	}

	/** The action button (configureButton or deleteButton) in the row of the lock. */
	private static Button rowButton(String serial, String id) throws ReflectiveOperationException {
		TableView<ConnectedLockProperties> table = table();
		// CSS and layout are applied first so the row cells and their buttons exist for lookupAll.
		table.applyCss();
		table.layout();
		// A button's grandparent is its TableCell, whose item gives the row's lock; get() throws
		// if no row matches the serial.
		return (Button) table.lookupAll("#" + id).stream()
				.filter(b -> ((ConnectedLockProperties) ((javafx.scene.control.TableCell<?, ?>) b.getParent().getParent()).getItem())
						.getSerialNumber().equals(serial))
				.findFirst().get();
	}

	private static LockConfigurationDetailController detail() throws Throwable {
		return fx(() -> node(tab, "lockConfigurationDetailController"));
	}

	@SuppressWarnings("unchecked")
	private <T> T field(Object controller, String name) throws ReflectiveOperationException {
		return (T) node(controller, name);
	}

	private String text(Object controller, String name) throws ReflectiveOperationException {
		Object node = field(controller, name);
		// Labels and text inputs are both read through getText.
		return node instanceof Labeled ? ((Labeled) node).getText() : ((TextInputControl) node).getText();
	}

	/** Clicks the button without waiting, as the handler opens windows and waits on them. */
	private void click(Object controller, String name) throws Throwable {
		Button button = fx(() -> field(controller, name));
		// runLater returns at once; firing inside fx would hold the test thread while the handler
		// waits on its dialogs.
		Platform.runLater(button::fire);
	}

	/** Waits for the next message dialog the program opens and returns its message. */
	private static String nextMessage(int seconds) throws Throwable {
		waitFor(() -> message() != null, seconds);
		return fx(LockConfigurationTabControllerTest::message);
	}

	private static String message() {
		for (Window window : Window.getWindows()) {
			// Only showing LCTOptionPane dialogs that have a confirmationLabel count, and the
			// first one found is returned.
			Node label = window instanceof LCTOptionPane.Dialog && window.isShowing() ? window.getScene().lookup("#confirmationLabel") : null;
			if (label != null) {
				return ((Label) label).getText();
			}
		}
		return null;
	}

	/** Presses OK in the message dialog. */
	private static void answer() throws Throwable {
		fx(() -> {
			// The window list is copied because pressing OK closes windows and changes the live
			// list during the loop.
			for (Window window : List.copyOf(Window.getWindows())) {
				if (window instanceof LCTOptionPane.Dialog && window.getScene().lookup("#confirmationLabel") != null) {
					((Button) window.getScene().lookup("#okButton")).fire();
				}
			}
			return null;
		});
	}

	private static void waitFor(Condition condition, int seconds) throws Throwable {
		// The deadline is in milliseconds; the long multiplier keeps large second counts from
		// overflowing int.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("not within " + seconds + " s; listing " + listing());
			}
			// Polls every 200 ms until the condition holds or the deadline passes.
			Thread.sleep(200);
		}
	}

	private interface Condition {
		boolean holds() throws Throwable;
	}

	private static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Each character's code becomes two lowercase hex digits; characters above 0xFF would
			// give more than two.
			sb.append(String.format("%02x", (int) c));
		}
		return sb.toString();
	}
}
