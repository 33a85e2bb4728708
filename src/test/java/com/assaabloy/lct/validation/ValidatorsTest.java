/*
 * Each test builds bare fields with field(id), whose id alone picks the rule applied, and feeds
 * marked cases to wrong, which types each case in and returns those the validator judges against
 * their marker. Every assertion therefore expects an empty list, and a failure names the cases.
 * Validators tied to a ComboBox read its current value, which is set before the cases it governs.
 */
package com.assaabloy.lct.validation;

import static com.assaabloy.lct.ui.ProgramContext.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.assaabloy.lct.ui.ProgramContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of validation.xml and the card number rules as the profile views apply them through the
 * validators. A case is the text typed after "+" (taken) or "-" (refused).
 */
class ValidatorsTest {

	@BeforeAll
	static void startUp() throws Exception {
		ProgramContext.start();
	}

	@AfterAll
	static void tearDown() {
		ProgramContext.restorePreferences();
	}

	@Test
	void textRulesAreCheckedInTurnAndMarkTheField() throws Throwable {
		fx(() -> {
			TextField port = field("eacPort");
			TextFieldValidator validator = new TextFieldValidator(port);
			// Port: empty text, six digits, letters, 0 and 65536 are refused and 2571 is taken,
			// and that last case leaves the field valid for the checks below.
			assertEquals(List.of(), wrong(validator, port, "-", "-123456", "-80a", "-0", "-65536", "+2571"));
			assertNull(port.getEffect());
			assertEquals("TCP port of the host (EAC), 1 to 65535. Default 2571.", port.getTooltip().getText());
			// Failing sets an effect and swaps the description tooltip for the error text.
			port.setText("");
			validator.isValid();
			assertNotNull(port.getEffect());
			assertEquals("Port must be a number from 1 to 65535.", port.getTooltip().getText());
			TextField card = field("csCardNumber");
			// Thirty characters, four zeros and 26 F's, are taken.
			assertEquals(List.of(), wrong(new TextFieldValidator(card), card, "+0000" + "F".repeat(26)));
			TextField key = field("wpaKey");
			// With the field hidden, the validator built with true refuses "seven77", while the
			// one built without it takes "short".
			key.setVisible(false);
			assertEquals(List.of(), wrong(new TextFieldValidator(key, true), key, "-seven77"));
			assertEquals(List.of(), wrong(new TextFieldValidator(key), key, "+short"));

			Label error = new Label();
			TextField name = field("detailsProfileName");
			TextField pin = field("pinNumber");
			// Both the empty name and the PIN 1000000 get marked, so the composite checks every
			// field rather than stopping at the first failure.
			pin.setText("1000000");
			assertEquals(false, new CompositeValidator(error, name, pin).isValid());
			assertTrue(error.isVisible() && name.getEffect() != null && pin.getEffect() != null);
			return null;
		});
	}

	@Test
	void keysHaveTheirLengthsOrAreHexadecimal() throws Throwable {
		fx(() -> {
			TextField wep = field("wep64Key");
			// Ten hex digits or five characters are taken; ten letters that include non-hex ones,
			// and empty text, are refused.
			assertEquals(List.of(), wrong(new FixedLengthHexStringValidator(wep), wep, "+0123456789", "+abcde", "-abcdefghij", "-"));
			TextField wpa = field("wpaKey");
			assertEquals(List.of(), wrong(new WpaHexStringValidator(wpa), wpa, "+" + "f".repeat(64), "-" + "g".repeat(64), "+short"));
			return null;
		});
	}

	@Test
	void certificateFilesMustExistAndRequiredOnesBeGiven(@TempDir Path dir) throws Throwable {
		String existing = Files.writeString(dir.resolve("ca.pem"), "CA").toString();
		fx(() -> {
			TextField ca = field("caCertFile");
			// Empty text and an existing path pass; a path to a missing file fails.
			assertEquals(List.of(), wrong(new FileValidator(ca), ca, "+", "-" + dir.resolve("missing.pem"), "+" + existing));
			TextField client = field("clientCertificateFile");
			assertEquals(List.of(), wrong(new FileValidator(client, true), client, "-"));
			// Once disabled, the required field accepts empty text.
			client.setDisable(true);
			assertEquals(List.of(), wrong(new FileValidator(client, true), client, "+"));
			return null;
		});
	}

	@Test
	void diversificationVectorNeeds32CharactersOnlyForAes128() throws Throwable {
		fx(() -> {
			TextField vector = field("diversificationVector");
			ComboBox<String> algorithm = new ComboBox<String>();
			DiversificationIVValidator validator = new DiversificationIVValidator(vector, algorithm);
			// With "None", one and sixteen characters pass but two and fifteen fail; with
			// "AES128", only 32 characters pass.
			algorithm.setValue("None");
			assertEquals(List.of(), wrong(validator, vector, "+0123456789abcdef", "+0", "-00", "-0123456789abcde"));
			algorithm.setValue("AES128");
			assertEquals(List.of(), wrong(validator, vector, "-0123456789abcdef", "-0", "+0123456789abcdef0123456789abcdef"));
			return null;
		});
	}

	@Test
	void cardNumbersAndFacilityCodesFollowTheCardFormat() throws Throwable {
		fx(() -> {
			TextField number = field("csnNumber");
			TextField facility = field("facilityCode");
			ComboBox<String> format = new ComboBox<String>();
			CSNTextFieldWithComboBoxValidator csn = new CSNTextFieldWithComboBoxValidator(number, format);
			ProxTextFieldsWithComboBoxValidator prox = new ProxTextFieldsWithComboBoxValidator(facility, number, format);
			List<String> wrong = new ArrayList<String>();
			for (String check : List.of("iClass CSN/Felica CSN|+0123456789abcdef", "MiFare CSN|-1234abcd1", "DesFire CSN|+" + "f".repeat(26),
					"DesFire CSN|-")) {
				format.setValue(check.split("\\|")[0]);
				wrong.addAll(wrong(csn, number, check.split("\\|", -1)[1]));
			}
			// Checks are "FORMAT|FACILITY|CASE", and an empty facility stays an empty middle part.
			// For example, 26 bit takes facility 255 with number 65535 but refuses facility 256,
			// H10302 refuses one past 9223372036854775807, and H10304 refuses 524288.
			for (String check : List.of("26 bit (H10301)|255|+65535", "26 bit (H10301)|256|-1", "26 bit (H10301)|0|-0",
					"33 Bit DSX-HID (D10202) F/C 17||+16777215", "37 bit (H10302)||+9223372036854775807", "37 bit (H10302)||-9223372036854775808",
					"37 bit (H10304)|65535|+524287", "37 bit (H10304)|1|-524288")) {
				String[] parts = check.split("\\|");
				format.setValue(parts[0]);
				facility.setText(parts[1]);
				// Mismatches are recorded as the whole check line, which shows the format and
				// facility as well.
				wrong.addAll(wrong(prox, number, parts[2]).stream().map(c -> check).toList());
			}
			assertEquals(List.of(), wrong);
			return null;
		});
	}

	/** The cases that the validator judges otherwise than marked, the text typed into the field. */
	private static List<String> wrong(Validatable validator, TextField field, String... cases) {
		List<String> wrong = new ArrayList<String>();
		for (String check : cases) {
			// The marker is dropped and the text replaces whatever the field held, so each case is
			// judged alone and the field keeps the last case's text afterwards.
			field.setText(check.substring(1));
			if (validator.isValid() != check.startsWith("+")) {
				wrong.add(check);
			}
		}
		return wrong;
	}

	/** An empty text field of the given id, inside a pane as in the views. */
	private static TextField field(String id) {
		TextField field = new TextField();
		field.setId(id);
		new HBox(field);
		return field;
	}
}
