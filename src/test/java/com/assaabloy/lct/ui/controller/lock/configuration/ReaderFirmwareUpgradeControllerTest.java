/*
 * Checks two refusals the reader firmware upgrade view makes before it talks to a lock. view()
 * loads the FXML and gives it an in-memory lock, and each test then works inside one fx call.
 * Where the screen would fill private state after reading the reader or after a warning, the test
 * sets it by reflection. closeDialogsWhenShown is armed before each action, so dialogs the
 * controller opens are closed and the FX thread goes on.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import static com.assaabloy.lct.ui.ProgramContext.closeDialogsWhenShown;
import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.load;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.ReaderFirmwareInfo;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Advanced Reader Configuration tab's own checks, made before it talks to the lock: the reader upgrade stays
 * locked without a valid token, and sending a file needs a file.
 */
class ReaderFirmwareUpgradeControllerTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	private static ReaderFirmwareUpgradeController view() throws Exception {
		// Loaded without a resource bundle.
		final ReaderFirmwareUpgradeController controller = load("reader-firmware-upgrade.fxml", null).getController();
		final ConnectedLock lock = new ConnectedLock();
		lock.setSerialNumber("IT948I9423PH24CA");
		lock.setOtherSerialNumber("IT948I9423PH24CA");
		lock.setFirmwareVersion("3_0p09_cx_v3600");
		controller.setSelectedLock(lock);
		return controller;
	}

	@Test
	void wrongTokenIsRefused() throws Throwable {
		fx(() -> {
			final ReaderFirmwareUpgradeController controller = view();
			// The reader has been read (a normal reader, not in a loader).
			final Field info = ReaderFirmwareUpgradeController.class.getDeclaredField("readerInfo");
			info.setAccessible(true);
			info.set(controller, new ReaderFirmwareInfo());
			final Button unlock = node(controller, "programReader");
			((TextField) node(controller, "tokenField")).setText(
					Base64.getEncoder().encodeToString("0011::2233::not-a-token".getBytes(StandardCharsets.UTF_8)));
			closeDialogsWhenShown();
			unlock.fire();
			final Label error = node(controller, "tokenError");
			assertTrue(error.isVisible());
			assertTrue(error.getText().startsWith("Error Message while validating the token"), error.getText());
			// The button keeps "Unlock" and the version combo stays hidden, so the upgrade stays
			// locked; no pass key is stored.
			assertEquals("Unlock", unlock.getText());
			assertFalse(((ComboBox<?>) node(controller, "readerFirmwareVersions")).isVisible());
			assertEquals("", LctConfiguration.getReaderAdPassKey());
			return null;
		});
	}

	@Test
	void sendingNoFileIsRefused() throws Throwable {
		fx(() -> {
			final ReaderFirmwareUpgradeController controller = view();
			final Label error = node(controller, "errorLabelInfo");
			assertFalse(error.isVisible());
			// What OK in the Advanced... warning does: the send-file box opens with its first file type chosen.
			final Method advanced = ReaderFirmwareUpgradeController.class.getDeclaredMethod("applyChangesForAdvancedButton",
					ButtonPopupResponse.class);
			advanced.setAccessible(true);
			advanced.invoke(controller, ButtonPopupResponse.OK);
			closeDialogsWhenShown();
			// No file has been chosen, so sending is refused and the error label appears.
			controller.sendFile();
			assertTrue(error.isVisible());
			// The file field is marked: its tooltip says what is missing.
			assertTrue(((TextField) node(controller, "programmingFile")).getTooltip().getText().contains("select"));
			return null;
		});
	}
}
