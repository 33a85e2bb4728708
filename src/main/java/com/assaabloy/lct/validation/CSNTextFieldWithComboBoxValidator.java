/*
 * Validates a card serial number field against the hexadecimal length allowed by the card format
 * chosen in a combo box. The trimmed text, passed through LCTUtils.removePaddedZeros, must match 1
 * to 16 hex characters for iClass/Felica CSN, 1 to 8 for MiFare CSN or 1 to 26 for DesFire CSN.
 * The field is then marked valid or invalid with a matching tooltip through LctGuiUtil.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class CSNTextFieldWithComboBoxValidator implements Validatable {
	
	private TextField textField;
	
	private ComboBox<String> csnCardFormat;

	public CSNTextFieldWithComboBoxValidator(final TextField csnNumberTextField,final ComboBox<String> csnCardFormat) {
		this.textField = csnNumberTextField;
		this.csnCardFormat=csnCardFormat;
	}

	@Override
	public boolean isValid() {
		boolean isValid = false;
		isValid = validateCSNNumber();
		return isValid;
	}

	private boolean validateCSNNumber() {
		boolean isValid = false;
		String comboBoxVal = csnCardFormat.getValue();
		String textVal = LCTUtils.removePaddedZeros(textField.getText().toString().trim());
		// Format names are compared without case. A value matching none of the three returns false
		// without marking the field, and the combo must hold a selection because equalsIgnoreCase
		// is called on it.
		if (comboBoxVal.equalsIgnoreCase("iClass CSN/Felica CSN")) {
			isValid = validateCSNNumberForIClassCSNAndFelicaCSN(textVal);
		} else if (comboBoxVal.equalsIgnoreCase("MiFare CSN")) {
			isValid = validateCSNNumberForForMiFareCSN(textVal);
		} else if (comboBoxVal.equalsIgnoreCase("DesFire CSN")) {
			isValid = validateCSNNumberForForDesFireCSN(textVal);
		}
		return isValid;
	}

	private boolean validateCSNNumberForIClassCSNAndFelicaCSN(final String value) {
		boolean isValid =false;
		// Example: the 9-character ABCDEF123 fits this pattern but not the MiFare one. Blank text
		// fails since at least one character is required.
		if (value != null && value.matches("^[0-9a-fA-F]{1,16}$")) {
			isValid = true;
			LctGuiUtil.markFieldAsValid(textField, "CSN Number. Maximum 16 hexadecimal characters are allowed.");
		} else {
			LctGuiUtil.markFieldAsInvalid(textField, "Invalid CSN Number. Must not be blank and maximum 16 hexadecimal characters are allowed.");
		}
		return isValid;
	}
	
	private boolean validateCSNNumberForForMiFareCSN(final String value) {
		boolean isValid =false;
		if (value != null && value.matches("^[0-9a-fA-F]{1,8}$")) {
			isValid = true;
			LctGuiUtil.markFieldAsValid(textField, "CSN Number.Maximum 8 hexadecimal characters are allowed.");
		} else {
			LctGuiUtil.markFieldAsInvalid(textField, "Invalid CSN Number. Must not be blank and maximum 8 hexadecimal characters are allowed.");
		}
		return isValid;
	}
	
	private boolean validateCSNNumberForForDesFireCSN(final String value) {
		boolean isValid =false;
		if (value != null && value.matches("^[0-9a-fA-F]{1,26}$")) {
			isValid = true;
			LctGuiUtil.markFieldAsValid(textField, "CSN Number. Maximum 26 hexadecimal characters are allowed.");
		} else {
			LctGuiUtil.markFieldAsInvalid(textField, "Invalid CSN Number. Must not be blank and maximum 26 hexadecimal characters are allowed.");
		}
		return isValid;
	}
}
