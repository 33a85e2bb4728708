/*
 * Tests the Network Setup forms end to end through the profile tab. Each test creates a saved file
 * in its own temp folder, builds profiles inside fx by filling fields, firing buttons and
 * answering dialogs, saves them, then reopens the file with ConfigurationFile.init and checks what
 * was stored. Form strings are parsed by check, which either fills a form or asserts that it shows
 * the same values, so one description serves for saving and for reading back; secure starts a
 * profile for a security type and fills its form.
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
import static com.assaabloy.lct.ui.ProgramContext.saveProfile;
import static com.assaabloy.lct.ui.ProgramContext.text;
import static com.assaabloy.lct.ui.controller.ProfileTabControllerTest.rowButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.model.DaysOfWeek;
import com.assaabloy.lct.model.EngSchedulerTypes;
import com.assaabloy.lct.model.WirelessSecurityDisplayType;
import com.assaabloy.lct.model.generated.NetworkSetup;
import com.assaabloy.lct.model.wifi.WiFiNetwork;
import com.assaabloy.lct.ui.ProgramContext;
import com.assaabloy.lct.ui.cache.ConfigurationFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Network Setup sub-tab of the Lock Profile tab with its security forms and the Wi-Fi scan
 * (WifiServiceImpl reading the netsh stand-in, first on the tests' PATH, which lists stubs/wifi-networks.txt);
 * the values are saved in the configuration file and read back from it. A form is written as the
 * form's controller ("-" for the network setup itself), then "field=typed text" or a clicked "box".
 */
class NetworkSetupControllerTest {

	/**
	 * Per-test folder; newConfigurationFile also moves java.io.tmpdir under it until tearDown.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	/**
	 * With the second (engineering) profile switched on in the settings, which adds its host and
	 * wake-up schedule to the Host profile.
	 */
	@Test
	void hostRadioOptionsSecondProfileAndEachSecurityTypeAreSavedAndReadBack() throws Throwable {
		String path = newConfigurationFile(dir);
		String ca = Files.writeString(dir.resolve("ca.pem"), "CA").toString();
		// The current LCT_CONFIG_FILE is kept and put back in finally; an absent value becomes the
		// empty string, since setProperty does not take null.
		String settings = System.getProperty("LCT_CONFIG_FILE");
		System.setProperty("LCT_CONFIG_FILE", Files.writeString(dir.resolve("lct.properties"), "config.enable.network.second.profile=true").toString());
		// Re-read so the setting is in force before the tab is loaded.
		LctConfiguration.readPropertiesFile();
		Map<String, String> forms = new LinkedHashMap<String, String>();
		// Insertion order matters: Host is saved first and skipped by the loop over security
		// types, and every later key is a WirelessSecurityDisplayType name that secure passes to
		// valueOf and names its profile after.
		forms.put("Host", "- eacHostName=eac-1 eacPort=2600 dpacMtu=1400 poeMtu=1200 staticRadioButton useAltCommMode engEacIp=10.0.9.9 "
				+ "engEacHostName=eng-host engEacPort=2572");
		// The "-" entry with no fields only checks the type read back.
		forms.put("NONE", "-");
		forms.put("WEP_64", "wep64Controller wep64Key=0123456789 openAuthRadioButton");
		forms.put("WEP_128", "wep128Controller wep128Key=0123456789abcdef0123456789");
		forms.put("WPA_PERSONAL_AES", "wpaPskController wpaPskKey=psk-secret");
		forms.put("WPA_PERSONAL_TKIP", "wpaTkipController wpaKey=tkip-secret");
		forms.put("WPA2_PERSONAL_AES", "wpa2PersonalController wpaKey=wpa2-secret");
		forms.put("WPA_2_PERSONAL_TKIP", "wpa2TkipController wpaKey=wpa2tkip-secret");
		forms.put("WPA_2_PERSONAL_AES_TKIP", "wpa2AesTkipController wpa2AesTkipKey=mixed-secret");
		forms.put("LEAP", "leapController leapUsername=leap-user leapPassword=leap-pass");
		forms.put("WPA2_ENTERPRISE_PEAP", "peapController caCertFile=" + ca + " eapIdentityPeap=peap-user eapPasswordPeap=peap-pass "
				+ "connectionSpeedBOnly validateServerCertCheckbox");
		forms.put("WPA_ENTERPRISE_EAP_TLS", "eapTlsController caCertFile=" + ca + " clientCertificateFile=" + ca + " privateKeyFile=" + ca
				+ " privateKeyPassword=key-pass eapIdentity=tls-user eapPassword=tls-pass enablePRFValue");
		forms.put("WPA2_ENTERPRISE_EAP_TTLS", "eapTtlsController caCertFileTtls=" + ca + " eapAnonIdentity=anonymous eapIdentityPeap=ttls-user "
				+ "eapPasswordPeap=ttls-pass enablePRFValue");
		try {
			secureAndRead(forms);
		} finally {
			System.setProperty("LCT_CONFIG_FILE", settings == null ? "" : settings);
			// Re-read after restoring, so later tests see the original settings even when this one
			// fails.
			LctConfiguration.readPropertiesFile();
		}
		ConfigurationFile.init(path);
		NetworkSetup host = ConfigurationFile.getProfileByName("Host").getNetworkSetup();
		NetworkSetup.WiFiManager tls = ConfigurationFile.getProfileByName("WPA_ENTERPRISE_EAP_TLS").getNetworkSetup().getWiFiManager();
		// One string compares several stored values at once; the interval expected is 3 × 1440 + 8
		// × 60 + 30 = 4830 minutes for the Wednesday 08:30 chosen in secureAndRead, and 11.0 is
		// the rate picked as "11.0 Mbps".
		assertEquals("WPA-Enterprise EAP_TLS Q0E= 11.0 WEEK " + (3 * 1440 + 8 * 60 + 30), tls.getAuthenticationType() + " " + tls.getEncryption().getType()
				+ " " + tls.getEncryption().getEapTls().getClientcertifiedFiledataTls() + " " + host.getDPACSettings().getDefaultWireLessRate() + " "
				+ host.getEngSetting().getEngSchType() + " " + host.getEngSetting().getEngSchInterval());
	}

	/** Saves the Host profile and one profile per security type, then views each after reopening the file. */
	private static void secureAndRead(Map<String, String> forms) throws Throwable {
		fx(() -> {
			ProfileTabController tab = profileTab();
			NetworkSetupController network = node(tab, "networkSetupController");
			Node error = node(network, "errorLabelInfoNetworkSetup");
			// Visible only because the second profile was switched on in the settings file above.
			assertTrue(((Node) node(network, "dualProfileShowButton")).isVisible());
			newProfile(tab, "Host");
			// 256 is out of range for an address part, so saving is refused and the error label
			// shows.
			text(network, "eacIp", "10.0.0.256");
			fire(tab, "saveProfileButton");
			assertTrue(error.isVisible());
			text(network, "eacIp", "10.0.0.5");
			((ComboBox<String>) node(network, "defaultWirelessRate")).setValue("11.0 Mbps");
			text(network, "ssid", "Office");
			// Clearing the SSID through its Clear button disables the security choice, so Host
			// keeps type NONE, which the read-back loop expects by mapping Host to NONE.
			button(((TextField) node(network, "ssid")).getParent(), "Clear").fire();
			assertTrue(((Node) node(network, "encryptCombo")).isDisabled());
			check(network, forms.get("Host"), false);
			((ComboBox<EngSchedulerTypes>) node(network, "engSchTypeComboBox")).setValue(EngSchedulerTypes.WEEK);
			// A weekly schedule with no day chosen is refused on save.
			fire(tab, "saveProfileButton");
			assertTrue(error.isVisible());
			((ComboBox<DaysOfWeek>) node(network, "engSchWeekComboBox")).setValue(DaysOfWeek.WEDNESDAY);
			((ComboBox<String>) node(network, "engSchHourComboBox")).setValue("08");
			((ComboBox<String>) node(network, "engSchMinutesComboBox")).setValue("30");
			assertEquals("Controller will start communication with engineering host every Wednesday at '08:30'.",
					((Label) node(network, "engSchWakeUpLabel")).getText());
			saveProfile(tab);

			// A key as short as "short" is refused for WPA2-Personal.
			secure(tab, "WPA2_PERSONAL_AES", "wpa2PersonalController wpaKey=short");
			fire(tab, "saveProfileButton");
			assertTrue(error.isVisible());
			secure(tab, "WPA2_ENTERPRISE_PEAP", "peapController eapIdentityPeap=user eapPasswordPeap=pass validateServerCertCheckbox");
			// Cancel answers the missing-certificate warning, so nothing is saved; the list gets
			// the warning's text.
			List<String> warning = answerDialogs("cancelButton");
			fire(tab, "saveProfileButton");
			assertEquals(List.of("PEAP Security certificate file has not been specified"), warning);
			// OK is queued for the dialog that the cancel button opens, so the unsaved PEAP
			// profile is dropped.
			answerDialogs("okButton");
			fire(tab, "cancelProfileButton");
			// skip(1) leaves out Host, already saved above with its own steps.
			for (String type : forms.keySet().stream().skip(1).toList()) {
				secure(tab, type, forms.get(type));
				// For EAP-TLS the certificate check reports in a dialog, answered with OK, whose
				// text must mention 3 blocks.
				if (type.endsWith("EAP_TLS")) {
					List<String> sizes = answerDialogs("okButton");
					fire(node(network, "eapTlsController"), "validateCertButton");
					assertTrue(sizes.get(0).startsWith("Certificate Size Validation") && sizes.get(0).contains("3 Blocks required."), sizes.get(0));
				}
				saveProfile(tab);
			}
			// Hidden before the file is re-read, and a fresh tab is loaded so nothing comes from
			// the old view's state.
			tab.getRootController().getOwner().hide();
			// Reopens the same file, so the checks below see the values as stored.
			ConfigurationFile.init(ConfigurationFile.getFilePath());
			tab = profileTab();
			network = node(tab, "networkSetupController");
			for (Map.Entry<String, String> form : forms.entrySet()) {
				rowButton(tab, form.getKey(), "viewButton").fire();
				Object type = ((ComboBox<?>) node(network, "encryptCombo")).getValue();
				// Host was saved with no security, so its expected type is NONE.
				assertEquals(form.getKey().replace("Host", "NONE"), ((WirelessSecurityDisplayType) type).name());
				check(network, form.getValue(), true);
				// Leaves view mode before the next row's view button.
				tab.cancelEditShowDefaultView();
			}
			// The weekday is checked on its own, since form strings have no entry for combo boxes.
			rowButton(tab, "Host", "viewButton").fire();
			assertEquals(DaysOfWeek.WEDNESDAY, ((ComboBox<?>) node(network, "engSchWeekComboBox")).getValue());
			tab.getRootController().getOwner().hide();
			return null;
		});
	}

	@Test
	void wifiNetworkIsPickedFromTheScanBySearchOrAsHiddenNetwork() throws Throwable {
		newConfigurationFile(dir);
		fx(() -> {
			ProfileTabController tab = profileTab();
			NetworkSetupController network = node(tab, "networkSetupController");
			TextField ssid = node(network, "ssid");
			newProfile(tab, "Scanned");
			// Queued before Scan... fires, for the scan popup that handler waits on; each expected
			// item reads SSID, signal, auth type and encryption.
			inNextDialog(popup -> {
				assertEquals("[Office 87 WPA2_PERSONAL CCMP, Guest 72 OPEN None, Other Network 60 WPA_PERSONAL TKIP, "
						+ "Warehouse 40 WPA2_ENTERPRISE CCMP, Legacy Lab 35 OPEN WEP]", table(popup).getItems().stream()
						.map(n -> n.getSsid() + " " + n.getSignal() + " " + n.getAuthType() + " " + n.getEncryption()).toList().toString());
				TextField search = (TextField) popup.lookup("#ssidSearch");
				search.setText("off");
				// A key release is fired by hand, since setText alone raises no key event for the
				// search field; then Refresh is pressed and the first row is picked, which the
				// assertion below shows to be Office.
				Event.fireEvent(search, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.F, false, false, false, false));
				button(popup, "Refresh").fire();
				table(popup).getSelectionModel().select(0);
				button(popup, "OK").fire();
			});
			button(ssid.getParent(), "Scan...").fire();
			// Office's WPA2 network gives the two WPA2-Personal choices.
			assertEquals("Office [WPA2-Personal(AES), WPA2-Personal(TKIP)]", ssid.getText() + " " + ((ComboBox<?>) node(network, "encryptCombo")).getItems());
			inNextDialog(popup -> {
				// Picking Other Network makes OK open a second dialog for a hidden network, whose
				// step is queued here before OK opens it.
				table(popup).getSelectionModel().select(table(popup).getItems().stream().filter(n -> n.getSsid().equals("Other Network")).findFirst().get());
				// Cancelling that dialog leaves the SSID and choices as they were, which the next
				// assertion checks.
				inNextDialog(hidden -> button(hidden, "Cancel").fire());
				button(popup, "OK").fire();
			});
			button(ssid.getParent(), "Scan...").fire();
			assertEquals("Office [WPA2-Personal(AES), WPA2-Personal(TKIP)]", ssid.getText() + " " + ((ComboBox<?>) node(network, "encryptCombo")).getItems());
			inNextDialog(popup -> {
				table(popup).getSelectionModel().select(table(popup).getItems().stream().filter(n -> n.getSsid().equals("Other Network")).findFirst().get());
				inNextDialog(hidden -> {
					// OK with an empty SSID shows the error and keeps the dialog open; the typed
					// name is then accepted.
					button(hidden, "OK").fire();
					assertTrue(hidden.lookup("#errorMessage").isVisible());
					((TextField) hidden.lookup("#ssid")).setText("Hidden Lab");
					button(hidden, "OK").fire();
				});
				button(popup, "OK").fire();
			});
			button(ssid.getParent(), "Scan...").fire();
			// The hidden network is offered the WPA-Personal choices, and the TKIP form then gets
			// its key so the profile saves.
			assertEquals("Hidden Lab [WPA-Personal(TKIP), WPA-Personal(AES)]", ssid.getText() + " " + ((ComboBox<?>) node(network, "encryptCombo")).getItems());
			text(node(network, "wpaTkipController"), "wpaKey", "tkip-secret");
			saveProfile(tab);
			tab.getRootController().getOwner().hide();
			return null;
		});
		ConfigurationFile.init(ConfigurationFile.getFilePath());
		// The SSID typed in the hidden-network dialog is what the file stores.
		assertEquals("Hidden Lab", ConfigurationFile.getProfileByName("Scanned").getNetworkSetup().getWiFiManager().getNetworkName());
	}

	@SuppressWarnings("unchecked")
	private static TableView<WiFiNetwork> table(Parent popup) {
		// Unchecked cast; the popup's table holds WiFiNetwork items.
		return (TableView<WiFiNetwork>) popup.lookup("#wifiConnectionsTableView");
	}

	/** Starts a profile named after the security type, on network "Net", and fills the type's form. */
	private static void secure(ProfileTabController tab, String type, String form) throws Exception {
		NetworkSetupController network = node(tab, "networkSetupController");
		newProfile(tab, type);
		// Every security profile uses SSID Net, since with an empty SSID the security choice is
		// disabled.
		text(network, "ssid", "Net");
		((ComboBox<WirelessSecurityDisplayType>) node(network, "encryptCombo")).setValue(WirelessSecurityDisplayType.valueOf(type));
		check(network, form, false);
	}

	/** Fills the form in, or checks that its fields show what it says. */
	private static void check(NetworkSetupController network, String form, boolean shown) throws Exception {
		// Split on single spaces, so no value may hold a space; a value may hold '=', since all
		// text after the first '=' is typed.
		String[] entries = form.split(" ");
		// "-" selects the network controller itself; otherwise the first word names a nested form
		// controller field on it.
		Object controller = entries[0].equals("-") ? network : node(network, entries[0]);
		for (String entry : List.of(entries).subList(1, entries.length)) {
			Object field = node(controller, entry.split("=")[0]);
			if (field instanceof TextInputControl && shown) {
				// Compared as whole entries so a mismatch names the field, as in expected
				// eacPort=2600.
				assertEquals(entry, entry.split("=")[0] + "=" + ((TextInputControl) field).getText());
			} else if (field instanceof TextInputControl) {
				((TextInputControl) field).setText(entry.substring(entry.indexOf('=') + 1));
			} else if (shown) {
				// Shown non-text entries must be selected; CheckBox and ToggleButton cover both
				// check boxes and radio buttons, and filling fires each once, toggling a box that
				// starts cleared.
				assertTrue(field instanceof CheckBox ? ((CheckBox) field).isSelected() : ((ToggleButton) field).isSelected(), entry);
			} else {
				((ButtonBase) field).fire();
			}
		}
	}
}
