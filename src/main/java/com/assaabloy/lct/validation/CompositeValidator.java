/*
 * Combines several validators into one that passes only when all of them pass. The constructors
 * wrap each TextField in a TextFieldValidator, and addValidator appends any other kind.
 */
package com.assaabloy.lct.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class CompositeValidator implements Validatable {

	private final List<Validatable> validatorList = new ArrayList<>();

	private Label errorLabelInfo;

	public CompositeValidator(TextField... fields) {
		for (TextField textField : fields) {
			validatorList.add(new TextFieldValidator(textField));
		}
	}

	public CompositeValidator(List<TextField> fields) {
		for (TextField textField : fields) {
			validatorList.add(new TextFieldValidator(textField));
		}
	}

	public CompositeValidator(boolean validateHidden, TextField... fields) {
		for (TextField textField : fields) {
			validatorList.add(new TextFieldValidator(textField, validateHidden));
		}
	}

	public CompositeValidator(Label errorLabel, TextField... fields) {
		this(fields);
		this.errorLabelInfo = errorLabel;
	}

	public void addValidator(Validatable... validators) {
		validatorList.addAll(Arrays.asList(validators));
	}

	/**
	 * Returns the live list, so changes made through it affect later isValid calls.
	 */
	protected List<Validatable> getValidators() {
		return validatorList;
	}

	@Override
	public boolean isValid() {
		boolean valid = true;
		for (Validatable validator : validatorList) {
			// The non-short-circuit & runs every validator even after one fails, so each field
			// gets its own error marking.
			valid = validator.isValid() & valid;
		}
		if (errorLabelInfo != null) {
			errorLabelInfo.setVisible(!valid);
		}
		return valid;
	}

}
