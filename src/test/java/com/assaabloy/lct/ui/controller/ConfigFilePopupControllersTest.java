/*
 * Drives three popups through their controllers inside fx: the new-file popup, whose default type
 * writes an encrypted tempFile.exml into java.io.tmpdir and whose Clear Text choice writes
 * tempFile.xml; the open popup, which must refuse a wrong password and accept the role's own for
 * both file kinds; and the edit popup, whose change is only held as unsaved. Views load without a
 * resource bundle, and results are read from ConfigurationFile's static state after fx returns.
 */
package com.assaabloy.lct.ui.controller;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.load;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.generated.LCTGeneral;
import com.assaabloy.lct.model.generated.User;
import com.assaabloy.lct.services.LockProfileServiceImpl;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.ButtonPopupResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start popups (new-file-popup, open-config-file-popup, edit-general-info) with their
 * controllers, filled and submitted as a person would.
 */
class ConfigFilePopupControllersTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@Test
	void newFileIsCreatedInTempFolderAndBadInputIsRefused(@TempDir Path dir) throws Throwable {
		String tmpdir = System.getProperty("java.io.tmpdir");
		// Points the temp folder at the test's folder with a trailing separator, matching the
		// expected paths below, built as folder, separator and file name; finally restores it.
		System.setProperty("java.io.tmpdir", dir + File.separator);
		try {
			fx(() -> {
				NewConfigFileController controller = load("new-file-popup.fxml", null).getController();
				TextField site = node(controller, "siteName");
				TextField confirm = node(controller, "confirmPassword");
				Button create = node(controller, "createConfigButton");
				Label error = node(controller, "errorLabelInfo");
				site.setText("North Wing");
				((TextField) node(controller, "inactivityTimeout")).setText("300");
				((TextField) node(controller, "adminPassword")).setText("s3cret");
				// Password and confirmation differ by one character, so create shows the error.
				confirm.setText("s3cret!");
				create.fire();
				assertTrue(error.isVisible());
				confirm.setText("s3cret");
				// Passwords now match, but an empty site name is refused too, and no file is
				// written.
				site.setText("");
				create.fire();
				assertTrue(error.isVisible());
				assertFalse(dir.resolve("tempFile.exml").toFile().exists());

				site.setText("North Wing");
				create.fire();
				// With every field valid the error hides, the popup answers SAVE, and the file is
				// created and opened.
				assertFalse(error.isVisible());
				assertEquals(ButtonPopupResponse.SAVE, controller.getButtonResponse());
				return null;
			});
			String encrypted = dir + File.separator + "tempFile.exml";
			assertEquals(encrypted, ConfigurationFile.getFilePath());
			// Read as ISO-8859-1 so any byte decodes; no <Site tag shows the content is not clear
			// XML.
			assertFalse(Files.readString(Path.of(encrypted), StandardCharsets.ISO_8859_1).contains("<Site"));
			// A new file counts as having unsaved changes even though it was written.
			assertTrue(ConfigurationFile.hasUnSavedChanges());
			LCTGeneral general = ConfigurationFile.getCurrentConfiguration().getLCTGeneral();
			assertEquals("North Wing", general.getSite());
			assertEquals(300, general.getInactivityTimeout());
			// The administrator's password in the model is the one typed.
			assertEquals("s3cret", new LockProfileServiceImpl().getUser(general.getUsers().getUser(), "ADMINISTRATOR").getPassword());
			assertEquals("ADMINISTRATOR", ConfigurationFile.getLoggedInUser());

			fx(() -> {
				NewConfigFileController controller = load("new-file-popup.fxml", null).getController();
				((TextField) node(controller, "siteName")).setText("South Wing");
				((TextField) node(controller, "adminPassword")).setText("pw");
				((TextField) node(controller, "confirmPassword")).setText("pw");
				((ComboBox<String>) node(controller, "fileTypeCombo")).setValue("Clear Text");
				((Button) node(controller, "createConfigButton")).fire();
				return null;
			});
			assertEquals(dir + File.separator + "tempFile.xml", ConfigurationFile.getFilePath());
		} finally {
			System.setProperty("java.io.tmpdir", tmpdir);
		}
	}

	@Test
	void encryptedAndClearTextFilesOpenOnlyWithTheRolesPassword(@TempDir Path dir) throws Throwable {
		// Same steps for an encrypted and a clear text file; the name goes into each assertion so
		// a failure shows which kind failed.
		for (String name : List.of("site.exml", "site.xml")) {
			String path = dir.resolve(name).toString();
			List<User> users = ConfigurationFile.createNew(path).getLCTGeneral().getUsers().getUser();
			// Only the IT user's password is set, and the popup logs in as IT below.
			new LockProfileServiceImpl().getUser(users, "IT").setPassword("it-pass");
			ConfigurationFile.save();
			// Closes the file, so isInitialized then shows whether the popup opened it.
			ConfigurationFile.destory();

			fx(() -> {
				OpenConfigFileController controller = load("open-config-file-popup.fxml", null).getController();
				TextField password = node(controller, "fileOpenPassword");
				Button open = node(controller, "openConfigFileButton");
				Label error = node(controller, "errorLabelInfo");
				((TextField) node(controller, "configFileLocationOpen")).setText(path);
				((ComboBox<String>) node(controller, "fileOpenUsername")).setValue("IT");
				password.setText("wrong");
				open.fire();
				assertTrue(error.isVisible(), name);
				// A wrong password leaves no file open.
				assertFalse(ConfigurationFile.isInitialized(), name);

				password.setText("it-pass");
				open.fire();
				assertFalse(error.isVisible(), name);
				assertEquals(ButtonPopupResponse.OPEN, controller.getButtonResponse());
				return null;
			});
			assertTrue(ConfigurationFile.isInitialized());
			assertEquals(path, ConfigurationFile.getFilePath());
			// Opening logs in as the role chosen in the popup.
			assertEquals("IT", ConfigurationFile.getLoggedInUser());
		}
	}

	@Test
	void editedSiteInfoIsHeldAsUnsavedChange(@TempDir Path dir) throws Throwable {
		ConfigurationFile.createNew(dir.resolve("site.xml").toString()).getLCTGeneral().setSite("Old Site");
		ConfigurationFile.save();
		assertFalse(ConfigurationFile.hasUnSavedChanges());

		fx(() -> {
			EditGeneralInfoController controller = load("edit-general-info.fxml", null).getController();
			TextField site = node(controller, "siteNameEdit");
			// The popup starts with the open file's site name.
			assertEquals("Old Site", site.getText());
			site.setText("New Site");
			((TextField) node(controller, "inactivityTimeoutEdit")).setText("120");
			((Button) node(controller, "saveSiteInfoButton")).fire();
			assertFalse(((Label) node(controller, "errorLabelInfo")).isVisible());
			return null;
		});
		LCTGeneral general = ConfigurationFile.getCurrentConfiguration().getLCTGeneral();
		assertEquals("New Site", general.getSite());
		assertEquals(120, general.getInactivityTimeout());
		// The popup only changes the model; the file still needs a save.
		assertTrue(ConfigurationFile.hasUnSavedChanges());
		// Closed with no button pressed, the next edit answers nothing, whatever the one before answered.
		assertEquals(ButtonPopupResponse.NONE, fx(() -> ((EditGeneralInfoController) load("edit-general-info.fxml", null).getController()).getButtonResponse()));
	}
}
