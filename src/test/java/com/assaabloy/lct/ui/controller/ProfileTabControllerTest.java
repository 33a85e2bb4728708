/*
 * Drives the Lock Profile tab as a user would, through the ProgramContext helpers on the FX
 * thread, then reloads the configuration file with ConfigurationFile.init and checks what was
 * actually persisted. Each test makes a fresh configuration file in the temp directory and does
 * all its UI work inside one fx block. It hides the owner window when done, then asserts on the
 * reloaded model. answerDialogs is always called before the action that opens a dialog; the list
 * it returns collects the texts of the dialogs it answered. The logged-in user and current
 * configuration live in static ConfigurationFile state shared by every test.
 */
package com.assaabloy.lct.ui.controller;

import static com.assaabloy.lct.ui.ProgramContext.answerDialogs;
import static com.assaabloy.lct.ui.ProgramContext.button;
import static com.assaabloy.lct.ui.ProgramContext.fire;
import static com.assaabloy.lct.ui.ProgramContext.fx;
import static com.assaabloy.lct.ui.ProgramContext.inNextDialog;
import static com.assaabloy.lct.ui.ProgramContext.newConfigurationFile;
import static com.assaabloy.lct.ui.ProgramContext.newProfile;
import static com.assaabloy.lct.ui.ProgramContext.node;
import static com.assaabloy.lct.ui.ProgramContext.profileTab;
import static com.assaabloy.lct.ui.ProgramContext.row;
import static com.assaabloy.lct.ui.ProgramContext.saveProfile;
import static com.assaabloy.lct.ui.ProgramContext.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.model.generated.Alarm;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.model.generated.Encryption;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.model.generated.Locks;
import com.assaabloy.lct.model.generated.Profile;
import com.assaabloy.lct.model.generated.Reader;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.DescriptorTypeData;
import com.assaabloy.lct.ui.custom.SwitchButton;
import com.assaabloy.lct.ui.custom.TopLevelTabs;
import com.assaabloy.lct.ui.util.TabManagerUtil;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the Lock Profile tab (profile-tab with its sub-tabs and popups) in the base layout,
 * with a configuration file opened in it as the program opens one; what they set is saved in the
 * file and read back from it. The Network Setup sub-tab has its own test.
 */
class ProfileTabControllerTest {

	/**
	 * An instance field, so JUnit gives each test its own empty directory and configuration file.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startUp() throws Exception {
		// Starts the program once for the whole class; every test reuses it.
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@AfterEach
	void logInAsAdministrator() {
		// rolesSeeOnlyTheirPartsOfTheProfileTab switches the user to other roles. Resetting after
		// every test means the next test starts as ADMINISTRATOR, whatever order JUnit runs them
		// in.
		ConfigurationFile.setLoggedInUser("ADMINISTRATOR");
	}

	@Test
	void profilesAreCreatedSortedViewedEditedCopiedAndDeleted() throws Throwable {
		// The returned path is what ConfigurationFile.init reloads after the fx block, so the
		// assertions read the file rather than the in-memory model.
		String path = newConfigurationFile(dir);
		// fx runs the lambda on the FX thread and hands back its return value, which is why every
		// block ends in return.
		fx(() -> {
			ProfileTabController tab = profileTab();
			Object details = node(tab, "profileDetailsController");
			newProfile(tab, "Lobby");
			saveProfile(tab);
			newProfile(tab, "alpha");
			saveProfile(tab);
			// A second "Lobby" is refused: the details error label shows and nothing is saved.
			newProfile(tab, "Lobby");
			fire(tab, "saveProfileButton");
			assertTrue(((Label) node(details, "errorLabelInfo")).isVisible());
			// Prepares the OK answer before cancelling, in case the cancel opens a dialog.
			answerDialogs("okButton");
			fire(tab, "cancelProfileButton");
			TableView<Profile> table = node(tab, "rightProfileListView");
			// Sorting by the first column puts "alpha" before "Lobby". Plain code-point order
			// would put 'L' (76) before 'a' (97), so this checks the column ignores case.
			table.getSortOrder().setAll(List.of(table.getColumns().get(0)));
			assertEquals(List.of("alpha", "Lobby"), table.getItems().stream().map(Profile::getName).toList());

			rowButton(tab, "Lobby", "viewButton").fire();
			// Opening a row with its view button shows the details read-only, as a disabled box.
			assertTrue(((Node) node(details, "profileDetailHbox")).isDisabled());
			fire(tab, "editSelectedProfileButton");
			text(details, "detailsProfileDescription", "Front doors");
			saveProfile(tab);
			// The copy is named "Lobby-copy" and takes Lobby's description. After the default box
			// is toggled, the copy is saved as non-default, as the final assertion shows.
			rowButton(tab, "Lobby", "copyButton").fire();
			fire(details, "setAsDefaultTag");
			saveProfile(tab);

			// The dialog answers must be queued before the delete fires, since the refusal dialog
			// opens during fire().
			List<String> refused = answerDialogs("okButton");
			rowButton(tab, "Lobby", "deleteButton").fire();
			assertTrue(refused.get(0).startsWith("Default Profile can not be deleted."), refused.toString());
			// A lock that names "alpha" as its profile makes deleting "alpha" refused.
			ConfigurationFile.getCurrentConfiguration().setLocks(locks("alpha"));
			refused = answerDialogs("okButton");
			rowButton(tab, "alpha", "deleteButton").fire();
			assertEquals(List.of("Unable to delete profile. This profile has some associated locks."), refused);
			// With no locks left, the same delete goes through, and "alpha" is missing from the
			// reloaded file.
			ConfigurationFile.getCurrentConfiguration().setLocks(null);
			answerDialogs("okButton");
			rowButton(tab, "alpha", "deleteButton").fire();
			// Written explicitly here because the checks below read the file back from disk.
			ConfigurationFile.save();
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		List<Profile> saved = ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile();
		assertEquals(List.of("Lobby Front doors true", "Lobby-copy Front doors false"),
				saved.stream().map(p -> p.getName() + " " + p.getDescription() + " " + p.isDefaultProfile()).toList());
		// A copy gets its own id, not its source's.
		assertNotEquals(saved.get(0).getId(), saved.get(1).getId());
	}

	@Test
	void detailsAreSavedAndOnlyAnotherProfileCanTakeOverTheDefault() throws Throwable {
		String path = newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			Object details = node(tab, "profileDetailsController");
			newProfile(tab, "Lobby");
			saveProfile(tab);
			// Lobby is the only profile and therefore the default. Unticking its default box is
			// refused with exactly one dialog, and the box stays ticked.
			rowButton(tab, "Lobby", "editButton").fire();
			List<String> refused = answerDialogs("okButton");
			fire(details, "setAsDefaultTag");
			assertEquals(1, refused.size());
			assertTrue(((CheckBox) node(details, "setAsDefaultTag")).isSelected());
			answerDialogs("okButton");
			fire(tab, "cancelProfileButton");

			newProfile(tab, "Garage");
			text(details, "detailsProfileDescription", "Car park gates");
			text(details, "detailsProfileTags", "east, outdoor");
			// The unlock choice saves lockOnPowerFailure as false for Garage. Lobby keeps true, as
			// the check below shows.
			fire(details, "unlockRadioButton");
			fire(details, "privacy");
			// Ticking default on Garage takes the default away from Lobby, which reads back as
			// "false" below.
			fire(details, "setAsDefaultTag");
			saveProfile(tab);
			// A lock names "Garage". Renaming the profile later must carry over to that lock, as
			// the last assertion checks.
			ConfigurationFile.getCurrentConfiguration().setLocks(locks("Garage"));
			rowButton(tab, "Garage", "editButton").fire();
			text(details, "detailsProfileName", "Garage West");
			saveProfile(tab);
			Profile lobby = ConfigurationFile.getProfileByName("Lobby");
			assertEquals("false true false", lobby.isDefaultProfile() + " " + lobby.isLockOnPowerFailure() + " " + lobby.isPrivacy());

			// Lobby is no longer the default, so this delete is allowed; the OK answers its
			// dialog.
			answerDialogs("okButton");
			rowButton(tab, "Lobby", "deleteButton").fire();
			rowButton(tab, "Garage West", "editButton").fire();
			// Garage West is now the only profile. Unticking its default is refused again, so it
			// is saved with defaultProfile true.
			answerDialogs("okButton");
			fire(details, "setAsDefaultTag");
			saveProfile(tab);
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		Profile garage = ConfigurationFile.getProfileByName("Garage West");
		assertEquals(List.of("Car park gates", "east, outdoor", "true false true"), List.of(garage.getDescription(),
				garage.getTag(), garage.isDefaultProfile() + " " + garage.isLockOnPowerFailure() + " " + garage.isPrivacy()));
		assertEquals(1, ConfigurationFile.getCurrentConfiguration().getProfiles().getProfile().size());
		assertEquals("Garage West", ConfigurationFile.getLocks().get(0).getProfile());
	}

	@Test
	void rolesSeeOnlyTheirPartsOfTheProfileTab() throws Throwable {
		String path = newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			newProfile(tab, "Lobby");
			saveProfile(tab);
			tab.getRootController().getOwner().hide();

			// IT gets only the Network Setup sub-tab and, in the profile row, only the edit
			// button. The visible helper reports create, copy, delete and edit in that order.
			ConfigurationFile.setLoggedInUser("IT");
			tab = profileTab();
			assertEquals(List.of("Network Setup"), ((TabPane) node(tab, "subtabs")).getTabs().stream().map(Tab::getText).toList());
			assertEquals("false false false true", visible(tab));
			rowButton(tab, "Lobby", "editButton").fire();
			// The value typed here by the IT user is the one found in the reloaded file at the
			// end.
			text(node(tab, "networkSetupController"), "eacIp", "10.0.0.9");
			saveProfile(tab);
			tab.getRootController().getOwner().hide();

			ConfigurationFile.setLoggedInUser("INSTALLER");
			tab = profileTab();
			// INSTALLER sees six sub-tabs. In the row it gets delete and edit, but not create or
			// copy.
			assertEquals(6, ((TabPane) node(tab, "subtabs")).getTabs().size());
			assertEquals("false false true true", visible(tab));
			tab.getRootController().getOwner().hide();

			// For these roles TabManagerUtil loads four of the five top-level tabs, and the Lock
			// Profile tab is never among them.
			for (String role : List.of("LOCKSMITH", "MANUFACTURER")) {
				ConfigurationFile.setLoggedInUser(role);
				TopLevelTabs tabs = new TopLevelTabs();
				tabs.setLockProfileTab(new Tab());
				tabs.setLockConfigurationTab(new Tab());
				tabs.setDiagnosticsTab(new Tab());
				tabs.setAdvancedSetupTab(new Tab());
				tabs.setSystemUserTab(new Tab());
				TabPane pane = new TabPane();
				new TabManagerUtil(pane, tabs).loadTopLevelTabs();
				assertEquals(4, pane.getTabs().size());
				assertFalse(pane.getTabs().contains(tabs.getLockProfileTab()));
			}
			return null;
		});
		ConfigurationFile.init(path);
		assertEquals("10.0.0.9", ConfigurationFile.getProfileByName("Lobby").getNetworkSetup().getEACSetting().getIpAddress());
	}

	@Test
	void cardDescriptorsPerRowAndPivFormatsAreSavedAndReadBack() throws Throwable {
		String path = newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			ReaderSetupController reader = node(tab, "readerSetupController");
			PivController piv = node(reader, "pivController");
			// The first card type, with a four-character application id, is refused with the
			// reader error label. Six characters are accepted further down.
			multiclass(tab, "Cards");
			cardType(reader, 0).setValue("MIFARE DESFire EV1");
			text(reader, "applicationId", "A1B2");
			text(reader, "keyNumber", "3");
			text(reader, "diversificationVector", "00112233445566778899");
			text(reader, "key16Bytes", "00112233445566778899AABBCCDDEEFF");
			text(reader, "fileNumber", "2");
			fire(tab, "saveProfileButton");
			assertTrue(((Label) node(reader, "errorLabelInfo")).isVisible());
			text(reader, "applicationId", "A1B2C3");
			cardType(reader, 1).setValue("iCLASS/iCLASS SE");
			cardType(reader, 2).setValue("HID Prox");
			saveProfile(tab);

			multiclass(tab, "Piv64");
			cardType(reader, 0).setValue("PIV");
			fire(piv, "radio64bit");
			fire(piv, "nistPivDesFireCheckBox");
			saveProfile(tab);

			multiclass(tab, "PivCustom");
			cardType(reader, 0).setValue("PIV");
			fire(piv, "radioCustombit");
			for (String field : List.of("assemblyCodeCheck", "credSerCheck", "iciCheck", "personalIdCheck", "orgCatCheck", "poaCheck")) {
				fire(piv, field);
			}
			// Ticking the six custom fields gives a credential length of 56.
			assertEquals("56", ((Label) node(piv, "credentialLengthLbl")).getText());
			HBox order = node(piv, "draggingHbox");
			// Moves the third field to the front of the drag order. The reload reads it back as
			// first, and the descriptor string starts "3-1-2-…".
			order.getChildren().add(0, order.getChildren().remove(2));
			saveProfile(tab);

			rowButton(tab, "Cards", "viewButton").fire();
			assertEquals("MIFARE DESFire EV1 A1B2C3 HID Prox", cardType(reader, 0).getValue() + " "
					+ ((TextField) node(reader, "applicationId")).getText() + " " + cardType(reader, 2).getValue());
			// Leaves view mode before viewing the next profile.
			tab.cancelEditShowDefaultView();
			rowButton(tab, "PivCustom", "viewButton").fire();
			assertTrue(((RadioButton) node(piv, "radioCustombit")).isSelected());
			assertEquals("3", order.getChildren().get(0).getId());
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		// Fields 1, 4, 7, 12 and 15 of the first descriptor, then the card types of the three
		// other descriptors. The rows set to indexes 1 and 2 give "1|2", and the untouched row
		// gives "0".
		assertEquals("4 A1B2C3 3 2 00112233445566778899AABBCCDDEEFF|1|2|0", descriptors("Cards", 1, 4, 7, 12, 15));
		assertEquals("15 1-2-3-4-5 1-2-3-4-5-6-7-8-9 BIT_64 1|0|0|0", descriptors("Piv64", 1, 28, 29, 30, 31));
		// Same layout as above. Field 29 shows the order from the drag: "3-1-2-4-5-6-7-8-9" where
		// Piv64 kept "1-2-…-9".
		assertEquals("15 2-3-8 3-1-2-4-5-6-7-8-9 CUSTOM 0|0|0|0", descriptors("PivCustom", 1, 28, 29, 30, 31));
	}

	@Test
	void cardholdersAreAddedViewedEditedCopiedAndDeleted() throws Throwable {
		String path = newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			CardholderController cardholders = node(tab, "cardholderController");
			TableView<CardHolder> table = node(cardholders, "cardholderListView");
			Parent tabContent = node(cardholders, "cardholderContainer");
			newProfile(tab, "Holders");
			inNextDialog(popup -> {
				// A seven-digit PIN is refused with the popup's error message; the four-digit one
				// after it is accepted.
				add(popup, "Normal|Pin|pinNumber=1234567");
				assertTrue(popup.lookup("#errorMessage").isVisible());
				add(popup, "Normal|Pin|pinNumber=1234");
				add(popup, "Supervisor|CSN|csnCardFormat=MiFare CSN|csnNumber=1A2B3C4D");
				// With facility code 12, card number 70000 is refused and 345 is accepted.
				add(popup, "Normal|Facility Code & Card Number|facilityCode=12|proxCardNumber=70000");
				assertTrue(popup.lookup("#errorMessage").isVisible());
				add(popup, "Normal|Facility Code & Card Number|facilityCode=12|proxCardNumber=345");
				add(popup, "Comm|Magnetic|magneticCardNumber=ABC123");
				// Adding the PIN 1234 again raises one duplicate dialog, and no second holder is
				// added.
				List<String> duplicate = answerDialogs("okButton");
				add(popup, "Normal|Pin|pinNumber=1234");
				assertEquals(List.of("Duplicate cardholder can't be added. Normal user with same credentials already exist."), duplicate);
				// The last holder is filled and saved with Save, which ends the popup without
				// adding another.
				fill(popup, "Normal|Non Formatted Card Number|csCardNumber=00FF");
				button(popup, "Save").fire();
			});
			// inNextDialog registers the handler first, because the popup opens during this
			// fire().
			button(tabContent, "Add Cardholder").fire();
			// "00FF" is stored as "FF", so leading zeros are dropped from the non-formatted
			// number.
			assertEquals(List.of("1234", "1A2B3C4D", "345", "ABC123", "FF"), table.getItems().stream().map(CardHolder::getValue).toList());

			inNextDialog(popup -> {
				// A holder opened with view shows a disabled pane until Edit is pressed. Saving
				// then replaces PIN 1234 with 4321.
				assertTrue(popup.lookup("#cardholderPopupPane").isDisabled());
				button(popup, "Edit").fire();
				fill(popup, "Normal|Pin|pinNumber=4321");
				button(popup, "Save").fire();
			});
			holderButton(table, "1234", "viewButton").fire();
			// Copying ABC123 and changing the number adds a new holder at the end of the list,
			// leaving the original unchanged.
			inNextDialog(popup -> {
				((TextField) popup.lookup("#magneticCardNumber")).setText("DEF456");
				button(popup, "Save").fire();
			});
			holderButton(table, "ABC123", "copyButton").fire();
			answerDialogs("okButton");
			holderButton(table, "1A2B3C4D", "deleteButton").fire();
			saveProfile(tab);
			// Reloads the file in the middle of the test, so the list below is what was saved, in
			// saved order.
			ConfigurationFile.init(path);
			assertEquals(List.of("Normal PIN null 4321 null", "Normal PROX BIT_26 345 12", "Comm MAGNETIC null ABC123 null", "Normal CSCARD null FF null",
					"Comm MAGNETIC null DEF456 null"), ConfigurationFile.getProfileByName("Holders").getCardholders().getCardHolder().stream()
							.map(h -> h.getType() + " " + h.getFormat() + " " + h.getCardFormat() + " " + h.getValue() + " " + h.getFacilityCode()).toList());

			rowButton(tab, "Holders", "editButton").fire();
			// Delete All clears the holders; the empty list after the last reload confirms it.
			button(tabContent, "Delete All").fire();
			saveProfile(tab);
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		assertEquals(List.of(), ConfigurationFile.getProfileByName("Holders").getCardholders().getCardHolder());
	}

	@Test
	void alarmReportingIsSwitchedOnPerAlarmAndMode() throws Throwable {
		String path = newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			AlarmsController alarms = node(tab, "alarmsController");
			newProfile(tab, "Alarmed");
			switchOf(alarms, "Door Forced", "securityMode").fire();
			switchOf(alarms, "Low Battery", "passageMode").fire();
			switchOf(alarms, "Low Battery", "rxHeldMode").fire();
			switchOf(alarms, "RX Held", "passageMode").fire();
			// RX Held starts ON in RX-held mode. Switching it off is refused with one dialog and
			// it stays ON, which is why it reads back as "-PR".
			assertEquals("ON", switchOf(alarms, "RX Held", "rxHeldMode").getText());
			List<String> refused = answerDialogs("okButton");
			switchOf(alarms, "RX Held", "rxHeldMode").fire();
			assertEquals(1, refused.size());
			assertEquals("ON", switchOf(alarms, "RX Held", "rxHeldMode").getText());
			saveProfile(tab);
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(path);
		// Keeps only alarms with at least one mode on. Each gets a letter per mode: S for
		// security, P for passage, R for RX held, "-" when off.
		assertEquals(List.of("Door Forced S--", "Low Battery -PR", "RX Held -PR"), ConfigurationFile.getProfileByName("Alarmed").getAlarms().getAlarm()
				.stream().filter(a -> a.isSecurityMode() || a.isPassageMode() || a.isRxHeldMode())
				.map(a -> a.getName() + " " + (a.isSecurityMode() ? "S" : "-") + (a.isPassageMode() ? "P" : "-") + (a.isRxHeldMode() ? "R" : "-")).toList());
	}

	@Test
	void generatedKeyAndRadioEncryptionAreSaved() throws Throwable {
		String path = newConfigurationFile(dir);
		String key = fx(() -> {
			ProfileTabController tab = profileTab();
			ProfileEncryptionController encryption = node(tab, "profileEncryptionController");
			TextField aesKey = node(encryption, "aesKey");
			CheckBox radio = node(encryption, "radioAesEncryptionButton");
			newProfile(tab, "Encrypted");
			// A 16-character key leaves the radio encryption box disabled, and saving shows the
			// encryption error.
			aesKey.setText("0123456789abcdef");
			assertTrue(radio.isDisabled());
			fire(tab, "saveProfileButton");
			assertTrue(((Label) node(encryption, "errorLabelInfo")).isVisible());
			fire(encryption, "generateAESKeyButton");
			// The generated key is 32 lowercase hex characters, and it enables the radio box.
			assertTrue(aesKey.getText().matches("[0-9a-f]{32}") && !radio.isDisabled(), aesKey.getText());
			radio.fire();
			saveProfile(tab);
			tab.getRootController().getOwner().hide();
			// Returned out of fx so it can be compared with the key read back from the file.
			return aesKey.getText();
		});
		ConfigurationFile.init(path);
		Encryption saved = ConfigurationFile.getProfileByName("Encrypted").getEncryption();
		assertEquals(key + " true", saved.getLockAESKey() + " " + saved.isRadioAESEnable());
	}

	/** Starts a new profile with a multiCLASS reader. */
	private static void multiclass(ProfileTabController tab, String name) throws Exception {
		// Starts a new profile named name and sets its reader type to "multiCLASS Reader".
		newProfile(tab, name);
		((ComboBox<String>) node(node(tab, "readerSetupController"), "readerTypeCombo")).setValue("multiCLASS Reader");
	}

	/** The card type box of the descriptor table's row. */
	@SuppressWarnings("unchecked")
	private static ComboBox<String> cardType(ReaderSetupController reader, int index) throws Exception {
		// Rows are matched on their sNo text, so index 0 finds the row whose sNo is "0". The first
		// combo box inside that row is its card type.
		return (ComboBox<String>) row(node(reader, "descriptorTableView"), (DescriptorTypeData d) -> d.getsNo().equals("" + index)).lookup(".combo-box");
	}

	/**
	 * The items at the indexes of the first descriptor saved for the profile's multiCLASS reader,
	 * then the card types of the other descriptors.
	 */
	private static String descriptors(String profile, int... items) {
		Reader reader = ConfigurationFile.getProfileByName(profile).getReader();
		assertEquals("MULTI_CLASS", reader.getReaderType().name());
		// HIDCardDescriptor holds the descriptors separated by '+', each a comma-separated list of
		// fields.
		List<String[]> descriptors = Arrays.stream(reader.getHIDCardDescriptor().split("\\+")).map(d -> d.split(",")).toList();
		// Items are joined with spaces, then the field-1 value of each later descriptor is
		// appended after '|'. The first descriptor's own field 1 appears only when 1 is among the
		// items.
		return String.join(" ", Arrays.stream(items).mapToObj(i -> descriptors.get(0)[i]).toList()) + "|"
				+ String.join("|", descriptors.stream().skip(1).map(d -> d[1]).toList());
	}

	/** Fills the popup as in fill, then saves the cardholder and adds another. */
	private static void add(Parent popup, String holder) {
		fill(popup, holder);
		button(popup, "Save and Add New").fire();
	}

	/**
	 * Picks the cardholder type and credential format, then sets the fields named, as in
	 * "Normal|Pin|pinNumber=1234".
	 */
	@SuppressWarnings("unchecked")
	private static void fill(Parent popup, String holder) {
		// The first two parts are the combo choices; the rest are id=value pairs.
		String[] parts = holder.split("\\|");
		((ComboBox<String>) popup.lookup("#cardholderType")).setValue(parts[0]);
		((ComboBox<String>) popup.lookup("#credentialFormat")).setValue(parts[1]);
		for (int i = 2; i < parts.length; i++) {
			String[] field = parts[i].split("=");
			// A field id that names a combo box gets its value selected; any other is taken to be
			// a text field.
			if (popup.lookup("#" + field[0]) instanceof ComboBox) {
				((ComboBox<String>) popup.lookup("#" + field[0])).setValue(field[1]);
			} else {
				((TextField) popup.lookup("#" + field[0])).setText(field[1]);
			}
		}
	}

	private static Button holderButton(TableView<CardHolder> table, String value, String id) {
		// The button with that id in the cardholder row whose value equals value.
		return (Button) row(table, (CardHolder holder) -> value.equals(holder.getValue())).lookup("#" + id);
	}

	/** The switch of the alarm's row in the mode's column. */
	private static SwitchButton switchOf(AlarmsController alarms, String alarm, String mode) throws Exception {
		// The cell is found by the mode's id, then the switch button inside it by its style class.
		return (SwitchButton) row(node(alarms, "alarmsListView"), (Alarm a) -> alarm.equals(a.getName())).lookup("#" + mode).lookup(".button");
	}

	/** Whether the create button and the copy, delete and edit buttons of the profile row show. */
	private static String visible(ProfileTabController tab) throws Exception {
		// Reads the create button and the "Lobby" row's copy, delete and edit buttons, joined by
		// spaces, e.g. "false false true true".
		return ((Node) node(tab, "createNewProfileButton")).isVisible() + " " + rowButton(tab, "Lobby", "copyButton").isVisible() + " "
				+ rowButton(tab, "Lobby", "deleteButton").isVisible() + " " + rowButton(tab, "Lobby", "editButton").isVisible();
	}

	/**
	 * Builds a Locks holding a single lock assigned to the named profile.
	 */
	private static Locks locks(String profile) {
		Lock lock = new Lock();
		lock.setProfile(profile);
		Locks locks = new Locks();
		locks.getLock().add(lock);
		return locks;
	}

	/** The button of that id in the profile table's row of the named profile. */
	static Button rowButton(ProfileTabController tab, String name, String id) throws Exception {
		// The table rows hold Profile items, so the predicate matches on the profile name.
		return (Button) row(node(tab, "rightProfileListView"), (Profile profile) -> name.equals(profile.getName())).lookup("#" + id);
	}
}
