/*
 * Passes when the confirmation field passes its own TextFieldValidator and its text equals the
 * first field's exactly; the result is shown only on the confirmation field.
 */
package com.assaabloy.lct.validation;

import javafx.scene.control.TextField;

public class ConfirmPasswordValidator implements Validatable{
	
	TextField fieldOne;
	
	TextField fieldTwo;

	public ConfirmPasswordValidator(TextField fieldOne, TextField fieldTwo) {
		this.fieldOne = fieldOne;
		this.fieldTwo = fieldTwo;
	}
	
	@Override
	public boolean isValid() {
		TextFieldValidator fieldTwoValidator = new TextFieldValidator(fieldTwo);
		// The match is checked only when field two passes its own rules.
		final boolean isValid = fieldTwoValidator.isValid() && validatePasswordFields();
		FieldErrorHandler handler = new FieldErrorHandler(fieldTwo);
		handler.handle(isValid);
		return isValid;
	}

	private boolean validatePasswordFields() {
		return fieldOne.getText().equals(fieldTwo.getText());
	}

}
