/*
 * A fresh configuration file is created in a temporary folder, the tab is loaded from
 * system-user.fxml inside ProgramContext.fx, and a refused password change and then an accepted
 * one are tried before the file is saved, reopened and read back. The logged-in user kept by
 * ConfigurationFile decides which users the tab lists, so it is set before each loadTab or
 * loadAllUsers call.
 */
package com.assaabloy.lct.ui.controller.systemuser;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.load;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.services.ConfigFileHandlerImpl;
import com.assaabloy.lct.services.LockProfileServiceImpl;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ApplicationContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The System Users tab (system-user view) changing passwords, as BaseLayoutController loads it.
 */
class SystemUserTabControllerTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@Test
	void administratorChangesAnotherRolesPasswordWhichLogsInAfterReopen(@TempDir Path dir) throws Throwable {
		// Saved at once so hasUnSavedChanges starts false, which lets the refused change below
		// prove that it marked nothing.
		String path = dir.resolve("site.exml").toString();
		ConfigurationFile.createNew(path);
		ConfigurationFile.save();
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");

		fx(() -> {
			SystemUserTabController controller = loadTab();
			TableView<User> users = node(controller, "userListView");
			TextField password = node(controller, "password");
			TextField confirm = node(controller, "confirmChangePassword");
			Label error = node(controller, "errorMessage");
			// ADMINISTRATOR sees all five users of a new file; INSTALLER and IT below see only
			// themselves.
			assertEquals(5, users.getItems().size());
			User it = users.getItems().stream().filter(user -> "IT".equals(user.getName())).findFirst().get();
			users.getSelectionModel().select(it);
			// The two texts differ only in case, "new-it" against "new-IT", and that alone gets
			// the change refused.
			password.setText("new-it");
			confirm.setText("new-IT");
			controller.changePassword();
			assertTrue(error.isVisible());
			assertNotEquals("new-it", it.getPassword());
			assertFalse(ConfigurationFile.hasUnSavedChanges());

			confirm.setText("new-it");
			ProgramContext.closeDialogsWhenShown();
			controller.changePassword();
			assertFalse(error.isVisible());
			assertEquals(5, names(users).size());
			// Reloading the same controller for INSTALLER leaves one shown name, so the list
			// follows the logged-in user at each loadAllUsers call.
			ConfigurationFile.setLoggedInUser("INSTALLER");
			controller.loadAllUsers(ConfigurationFile.getCurrentConfiguration().getLCTGeneral());
			assertEquals(List.of("INSTALLER"), names(users));
			return null;
		});
		// After fx returns, the accepted change is still unsaved; a separate ConfigFileHandlerImpl
		// then reads the reopened file to show that the new password reached disk.
		assertTrue(ConfigurationFile.hasUnSavedChanges());
		ConfigurationFile.save();
		ConfigurationFile.init(path);
		User it = new LockProfileServiceImpl().getUser(new ConfigFileHandlerImpl(path).getUsers(), "IT");
		assertEquals("new-it", it.getPassword());

		ConfigurationFile.setLoggedInUser("IT");
		fx(() -> {
			TableView<User> users = node(loadTab(), "userListView");
			assertEquals(1, users.getItems().size());
			assertEquals("IT", users.getSelectionModel().getSelectedItem().getName());
			return null;
		});
	}

	/** The names that the laid-out list shows. */
	private static List<String> names(TableView<User> users) {
		// applyCss and layout make the table build its cells now; before a layout pass, lookupAll
		// may not find the rows for the current items.
		users.getScene().getRoot().applyCss();
		users.getScene().getRoot().layout();
		return users.lookupAll(".table-cell").stream().filter(cell -> cell.getParent().getParent().isVisible())
				.map(cell -> ((TableCell<?, ?>) cell).getText()).filter(text -> text != null).toList();
	}

	/**
	 * Callers set the logged-in user first, because loadAllUsers fills the table for that user.
	 */
	private static SystemUserTabController loadTab() {
		SystemUserTabController controller = load("system-user.fxml", ApplicationContext.getResourceBundle()).getController();
		controller.loadAllUsers(ConfigurationFile.getCurrentConfiguration().getLCTGeneral());
		return controller;
	}
}
