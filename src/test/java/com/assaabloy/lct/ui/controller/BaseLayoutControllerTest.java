/*
 * Tests the base layout's keyboard zoom and its Exit button without showing a window.
 * loadBaseLayout wires the controller as Main.start does and stores it in the root's properties,
 * so each test gets it back from the root alone; all view work runs inside fx on the JavaFX
 * thread.
 */
package com.assaabloy.lct.ui.controller;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.nio.file.Path;

import javafx.event.Event;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Slider;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The base layout wired as Main.start wires it (owner stage, slider, root inside a VBox scene
 * root), on a stage that is never shown.
 */
class BaseLayoutControllerTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	/**
	 * The zoom keys are installed on the scene root by the first key event that reaches the base
	 * layout, so that first event (here a plain Shift) zooms nothing.
	 */
	@Test
	void ctrlUpAndCtrlDownMoveTheZoomSliderWithinItsRange() throws Throwable {
		fx(() -> {
			Parent root = loadBaseLayout(new Stage());
			Slider slider = ((BaseLayoutController) root.getProperties().get("controller")).getSlider();
			Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.SHIFT, true, false, false, false));
			press(root, KeyCode.UP);
			press(root, KeyCode.UP);
			// Slider 0.9 to 1.7 from 1: two Ctrl+Up give 1.2, so a step is 0.1; Ctrl+Down gives
			// 1.1; ten more steps would reach 2.1 but stop at the maximum 1.7.
			assertEquals(1.2, slider.getValue(), 1e-9);
			press(root, KeyCode.DOWN);
			assertEquals(1.1, slider.getValue(), 1e-9);
			for (int i = 0; i < 10; i++) {
				press(root, KeyCode.UP);
			}
			assertEquals(1.7, slider.getValue(), 1e-9);
			return null;
		});
	}

	/**
	 * With unsaved changes Exit asks first, through a modal dialog that waits for an answer; that
	 * branch is not run here.
	 */
	@Test
	void exitWithNoUnsavedChangesClosesTheWindowWithoutAsking(@TempDir Path dir) throws Throwable {
		// Created and saved right away, so there are no unsaved changes and Exit closes without a
		// dialog.
		ConfigurationFile.createNew(dir.resolve("site.xml").toString());
		ConfigurationFile.save();
		boolean[] closed = {false};
		fx(() -> {
			// An anonymous Stage records the call to hide, which is how closing the owner window
			// is observed.
			Parent root = loadBaseLayout(new Stage() {
				@Override
				public void hide() {
					closed[0] = true;
					super.hide();
				}
			});
			((Button) node(root.getProperties().get("controller"), "exitButton")).fire();
			return null;
		});
		assertTrue(closed[0]);
	}

	private static Parent loadBaseLayout(Stage owner) throws Exception {
		FXMLLoader loader = new FXMLLoader(BaseLayoutControllerTest.class.getClassLoader().getResource("base-layout.fxml"));
		Parent root = loader.load();
		BaseLayoutController controller = loader.getController();
		controller.setOwner(owner);
		controller.setSlider(new Slider(0.9, 1.7, 1));
		owner.setScene(new Scene(new VBox(root)));
		// Stored so the tests reach the controller from the root alone.
		root.getProperties().put("controller", controller);
		return root;
	}

	private static void press(Parent root, KeyCode key) {
		// The flags after the key code are shift, control, alt and meta, so this is Ctrl plus the
		// key.
		Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, true, false, false));
	}
}
