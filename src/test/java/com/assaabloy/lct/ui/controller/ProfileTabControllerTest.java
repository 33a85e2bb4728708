package com.assaabloy.lct.ui.controller;

import static com.assaabloy.lct.ui.ProgramContext.answerDialogs;
import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Locks;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Lock Profile tab (profile-tab with its sub-tabs) in the base layout, filled from a
 * configuration file as opening the file does, its profiles saved into that file and read back.
 */
class ProfileTabControllerTest {

	@TempDir
	Path dir;

	private String tmpdir;

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	/** A file under the temp folder would be taken for an unsaved new file, so it is moved. */
	@BeforeEach
	void moveTempFolder() {
		tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", dir.resolve("tmp") + File.separator);
	}

	@AfterEach
	void restoreTempFolder() {
		System.setProperty("java.io.tmpdir", tmpdir);
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");
	}

	@Test
	void profilesAreCreatedSortedViewedEditedCopiedAndDeleted() throws Throwable {
		String path = dir.resolve("site.xml").toString();
		ConfigurationFile.createNew(path);
		ConfigurationFile.save();
		fx(() -> {
			ProfileTabController tab = ProgramContext.profileTab();
			create(tab, "Lobby", "10.0.0.5");
			create(tab, "alpha", "10.0.0.6");
			create(tab, "Lobby", "10.0.0.7");
			assertTrue(((Label) node(node(tab, "profileDetailsController"), "errorLabelInfo")).isVisible());
			answerDialogs("okButton");
			tab.cancelEditProfile();
			TableView<Profile> table = node(tab, "rightProfileListView");
			table.getSortOrder().setAll(List.of((TableColumn<Profile, ?>) table.getColumns().get(0)));
			assertEquals(List.of("alpha", "Lobby"), names(table.getItems()));

			rowButton(tab, "Lobby", "viewButton").fire();
			assertTrue(((Node) node(node(tab, "profileDetailsController"), "profileDetailHbox")).isDisabled());
			((Button) node(tab, "editSelectedProfileButton")).fire();
			details(tab, "detailsProfileDescription").setText("Front doors");
			save(tab);

			rowButton(tab, "Lobby", "copyButton").fire();
			assertEquals("Lobby-copy", details(tab, "detailsProfileName").getText());
			save(tab);

			assertEquals(List.of("Default Profile can not be deleted. Please make some other profile as default before deleting the profile."),
					answerDialogs("okButton"));
			rowButton(tab, "Lobby", "deleteButton").fire();
			Lock lock = new Lock();
			lock.setProfile("alpha");
			ConfigurationFile.getCurrentConfiguration().setLocks(new Locks());
			ConfigurationFile.getCurrentConfiguration().getLocks().getLock().add(lock);
			assertEquals(List.of("Unable to delete profile. This profile has some associated locks."), answerDialogs("okButton"));
			rowButton(tab, "alpha", "deleteButton").fire();
			ConfigurationFile.getCurrentConfiguration().getLocks().getLock().clear();
			answerDialogs("okButton");
			rowButton(tab, "alpha", "deleteButton").fire();
			ConfigurationFile.save();
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		List<Profile> saved = ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile();
		assertEquals(List.of("Lobby", "Lobby-copy"), names(saved));
		assertEquals("Front doors", saved.get(0).getDescription());
		assertEquals("Front doors", saved.get(1).getDescription());
		assertTrue(saved.get(0).isDefaultProfile());
		assertFalse(saved.get(1).isDefaultProfile());
		assertNotEquals(saved.get(0).getId(), saved.get(1).getId());
	}

	/** Creates a profile with the given name and host address and saves it. */
	private static void create(ProfileTabController tab, String name, String host) throws Exception {
		((Button) node(tab, "createNewProfileButton")).fire();
		details(tab, "detailsProfileName").setText(name);
		((TextField) node(node(tab, "networkSetupController"), "eacIp")).setText(host);
		save(tab);
	}

	private static void save(ProfileTabController tab) throws Exception {
		answerDialogs("okButton");
		((Button) node(tab, "saveProfileButton")).fire();
		ProgramContext.layout(tab);
	}

	private static TextField details(ProfileTabController tab, String field) throws Exception {
		return node(node(tab, "profileDetailsController"), field);
	}

	@SuppressWarnings("unchecked")
	private static Button rowButton(ProfileTabController tab, String name, String id) throws Exception {
		TableView<Profile> table = node(tab, "rightProfileListView");
		for (Node row : table.lookupAll(".table-row-cell")) {
			Profile profile = ((TableRow<Profile>) row).getItem();
			if (profile != null && name.equals(profile.getName())) {
				return (Button) row.lookup("#" + id);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static List<String> names(List<Profile> profiles) {
		return profiles.stream().map(Profile::getName).collect(Collectors.toList());
	}
}
