/*
 * Loads two Advanced Setup FXML views through ProgramContext.load and gives them a ConnectedLock
 * found on a StandInLock's port, started once for the class. Button clicks are posted with
 * Platform.runLater rather than run inside fx. That keeps the test thread free to wait for each
 * expected message with dialog and answer it with press. After each step, standIn.state() and its
 * transcript show what reached the lock. Both tests share the one lock and the static temp
 * directory.
 */
package com.assaabloy.lct.ui.controller.lock.advanced;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.services.StandInLock;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.custom.LogTypeData;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Advanced Setup views that take choices before they talk to the lock, used as a person does
 * against a stand-in lock (Wi-Fi board, GS2011 radio): the radio tunnel with its baud-rate and
 * flow-control buttons, and log retrieval into a chosen folder.
 */
class AdvancedSetupControllersTest {

	/**
	 * Static so the directory is shared by both tests; they write different file names into it.
	 */
	@TempDir
	static Path dir;

	private static StandInLock standIn;

	private static ConnectedLock lock;

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
		// The port it reports is used both to find the lock and to set it on the ConnectedLock.
		standIn = StandInLock.start("IT948I9423PH24CA", "3_0p09_cx_v3600", 6);
		// getLockFromPort builds the ConnectedLock; setPort then records the port on it directly.
		lock = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance().getLockFromPort(standIn.port());
		lock.setPort(standIn.port());
	}

	@AfterAll
	static void tearDown() throws Exception {
		standIn.close();
		ProgramContext.restorePreferences();
	}

	@Test
	void radioTunnelOpensInTheChosenModeAndTheButtonsChangeFlowControlAndBaudRate() throws Throwable {
		// load runs on the FX thread; its controller and root are read afterwards from the test
		// thread.
		FXMLLoader loader = fx(() -> ProgramContext.load("radio-tunnel-mode.fxml", ApplicationContext.INSTANCE.getResourceBundle()));
		RadioTunnelModeController controller = loader.getController();
		Parent view = loader.getRoot();
		fx(() -> {
			// As the Advanced Setup detail does when its Radio Tunnel Mode button is selected.
			controller.setConnectedLock(lock);
			// Defaults are set first, then the four choices fire: program mode, 9600 baud,
			// AT-command bypass and flow control.
			controller.initializeTunnelDefaultSettings();
			for (String choice : List.of("programMode", "baudrate9600", "byPassAtCmd", "flowControl")) {
				((ButtonBase) node(controller, choice)).fire();
			}
			return null;
		});

		click(view, "Open Tunnel");
		// Opening the tunnel may take up to 60 seconds before its message shows.
		Window open = dialog("The Radio is in Full Tunnel Mode", 60);
		Map<String, String> tunnel = standIn.state();
		assertEquals("RADIO-TUNNEL-PROGRAM", tunnel.get("mode"));
		// The radio actions end in the order the controller sent them, with the baud rate first
		// and the tunnel opened last.
		assertTrue(tunnel.get("radio.actions").endsWith("BAUDRATE9600,PGMMODE,POWERENABLE,OPENTUNNEL"), tunnel.get("radio.actions"));
		assertEquals("1", tunnel.get("radio.tunnel.mode"), "RTS toggle, flow control on");
		// With the bypass chosen, no AT command text reaches the lock's transcript.
		assertFalse(Files.readString(standIn.transcript()).contains("RADIO-TUNNEL-PROGRAM text"), "no AT command");
		// Pressing OK on the open-tunnel message closes the tunnel, after which the lock's mode
		// reads back as "R3".
		press(open);
		press(dialog("Tunnel Closed Successfully.", 60));
		assertEquals("R3", standIn.state().get("mode"));

		click(view, "Enable Flow Control");
		press(dialog("Flow Control = SET", 60));
		assertTrue(standIn.state().get("radio.profile.0").contains("flow=1"));
		click(view, "Disable Flow Control");
		press(dialog("Flow Control = CLEAR", 60));
		assertTrue(standIn.state().get("radio.profile.0").contains("flow=0"));

		// The baud change asks for confirmation first (within 10 seconds), then reports the new
		// rate (within 90).
		click(view, "Change Baud Rate 115,200 to 9,600");
		press(dialog("This will change the Radio baudrate to 9600", 10));
		press(dialog("Baud rate is now: 9,600", 90));
		Map<String, String> changed = standIn.state();
		assertTrue(changed.get("radio.profile.0").contains("baud=9600"), changed.get("radio.profile.0"));
		assertEquals("R3", changed.get("mode"));
	}

	@Test
	void logsAreRefusedWithoutALogTypeAndTheChosenOnesAreSavedWhereChosen() throws Throwable {
		FXMLLoader loader = fx(() -> ProgramContext.load("retrieve-logs.fxml", ApplicationContext.INSTANCE.getResourceBundle()));
		RetrieveLogsController controller = loader.getController();
		Parent view = loader.getRoot();
		TableView<LogTypeData> table = node(controller, "logTypeTableView");
		Button retrieve = node(controller, "retrieveLogsButton");
		TextField location = node(controller, "saveLocationTextField");
		String image = dir.resolve("image.bin").toString();
		String usage = dir.resolve("usage.txt").toString();
		fx(() -> {
			((Stage) view.getScene().getWindow()).show();
			// As the Advanced Setup detail does when its Retrieve Logs button is selected.
			controller.retrieveLogs(lock);
			return null;
		});
		// With no log type picked, the retrieve button stays disabled.
		assertTrue(retrieve.isDisabled(), "no log type chosen: nothing to retrieve");

		fx(() -> {
			chooseLogType(table, 0, "NVRAM Image");
			// A non-null scene shows the location field was added to the view by the first pick.
			assertTrue(location.getScene() != null, "the first pick shows the file field");
			location.setText(image);
			chooseLogType(table, 1, "Usage Logs");
			location.setText(usage);
			return null;
		});
		assertFalse(retrieve.isDisabled());
		// Fired later on the FX thread so this thread can answer the two dialogs it brings up.
		Platform.runLater(retrieve::fire);
		press(dialog("It will take a little while to fetch the data.", 10));
		press(dialog("Logs are fetched Successfully!!", 60));
		fx(() -> {
			((Stage) view.getScene().getWindow()).close();
			return null;
		});

		Map<String, String> state = standIn.state();
		// ISO-8859-1 maps each byte to one character, so the binary image can be searched as text.
		String nvram = Files.readString(Path.of(image), StandardCharsets.ISO_8859_1);
		assertTrue(nvram.startsWith("RLE"));
		assertTrue(nvram.contains("serial.internal=IT948I9423PH24CA\n"), nvram);
		assertTrue(nvram.contains("limit.USERS=" + state.get("limit.USERS") + "\n"), nvram);
		List<String> records = Files.readAllLines(Path.of(usage));
		// The saved file has two lines more than the lock's usage-log count.
		assertEquals(2 + Integer.parseInt(state.get("log.usage")), records.size(), String.join("\n", records));
		assertTrue(records.get(2).contains("12.00"), records.get(2));
		// A usage.dat file also appears in the same folder, and it starts with "V2" and a zero
		// byte.
		assertTrue(new String(Files.readAllBytes(dir.resolve("usage.dat")), StandardCharsets.ISO_8859_1).startsWith("V2\0"));
	}

	/** Picks the log type in the row's combo box, as a person does, without selecting the row first. */
	private static void chooseLogType(TableView<LogTypeData> table, int row, String type) {
		@SuppressWarnings("unchecked")
		ComboBox<String> combo = (ComboBox<String>) ProgramContext.row(table, item -> item == table.getItems().get(row)).lookup("#labelId");
		combo.getSelectionModel().select(type);
	}

	/** Clicks the view's button of that text; what it opens is answered by dialog and press. */
	private static void click(Parent view, String text) throws Throwable {
		// The button is looked up on the FX thread; the click is then posted without waiting for
		// it.
		Button button = fx(() -> ProgramContext.button(view, text));
		Platform.runLater(button::fire);
	}

	/**
	 * Waits for the program's message dialog that says the words and returns it; another message
	 * dialog (an error) fails the test.
	 */
	private static Window dialog(String words, int seconds) throws Exception {
		// The deadline for polling; seconds is turned into milliseconds.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Each poll scans the windows on the FX thread and completes with the first showing
			// message dialog, or with null if there is none.
			CompletableFuture<Object[]> shown = new CompletableFuture<Object[]>();
			Platform.runLater(() -> {
				// Iterates over a copy of the window list, in case windows open or close during
				// the scan.
				for (Window window : List.copyOf(Window.getWindows())) {
					Node label = window instanceof LCTOptionPane.Dialog ? window.getScene().getRoot().lookup("#confirmationLabel") : null;
					if (label != null && window.isShowing()) {
						shown.complete(new Object[] {window, ((Label) label).getText()});
						return;
					}
				}
				shown.complete(null);
			});
			Object[] found = shown.get(10, TimeUnit.SECONDS);
			if (found != null) {
				// A dialog with other words is hidden and fails the test at once, so an error
				// message shows up instead of a timeout.
				if (!((String) found[1]).contains(words)) {
					Platform.runLater(((Window) found[0])::hide);
					fail("expected \"" + words + "\", the program said: " + found[1]);
				}
				return (Window) found[0];
			}
			// Waits 200 ms between polls until the deadline passes.
			Thread.sleep(200);
		}
		throw new AssertionError("no dialog saying \"" + words + "\"");
	}

	/** Presses OK in the dialog. */
	private static void press(Window dialog) throws Throwable {
		// Fires the dialog's OK button on the FX thread and waits for it to finish.
		fx(() -> {
			((Button) dialog.getScene().getRoot().lookup("#okButton")).fire();
			return null;
		});
	}
}
