/*
 * Validates a text field that holds up to six comma-separated whole numbers, each inside the
 * minimum and maximum from the field's validation data. A text listener reverts edits that add
 * other characters. isValid runs the full check and writes the result into a boolean property,
 * whose listener passes each change to FieldErrorHandler to show or clear the error.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.validation.generated.Validation;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class AllowableLengthValidator implements Validatable {

	protected final FieldErrorHandler handler;

	private TextField control;

	private final Validation.Field fieldValidationData;

	private final BooleanProperty isFieldValid;

	public AllowableLengthValidator(TextField control) {
		this.control = control;
		fieldValidationData = ValidationContext.INSTANCE.getValidationDataForField(control.getId());
		isFieldValid = new SimpleBooleanProperty(true);
		addKeyChangeHandler();
		handler = new FieldErrorHandler(control);
		addErrorHandler();
	}

	private void addErrorHandler() {
		isFieldValid.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				handler.handle(newValue);
			}
		});

	}

	@Override
	public boolean isValid() {
		// Resetting to true before each check makes a repeated failure fire a change again, so the
		// error display is refreshed on every call. Disabled or hidden fields keep this reset and
		// pass.
		isFieldValid.set(true);
		if (!control.isDisabled() && control.isVisible()) {
			String value = control.getText();
			boolean isValid = true;
			value = value.replace(" ", "");
			boolean containsNumberic = value.matches("^[\\d,\\s]*$");
			isValid = isValid && containsNumberic;
			if (isValid) {
				// Java's split drops trailing empty strings, so "1,2," passes. ",1" yields a blank
				// first entry and fails, and so does empty text, which splits into one blank
				// entry.
				String[] values = value.split(",");
				isValid = isValid && values.length <= 6;
				if (isValid) {
					for (String str : values) {
						try {
							if (LCTUtils.isBlank(str)) {
								isValid = false;
								break;
							}
							// A value too large for a long throws NumberFormatException and fails.
							// Example: with bounds 1 to 255, "7,300" fails on 300.
							long longValue = Long.parseLong(LCTUtils.removePaddedZeros(str));
							if (longValue > fieldValidationData.getMaxValue().intValue()
									|| (longValue < fieldValidationData.getMinValue().intValue())) {
								isValid = false;
								break;
							}
						} catch (NumberFormatException ex) {
							isValid = false;
							break;
						}
					}
				}
			}
			isFieldValid.set(isValid);
			return isValid;
		}
		return true;
	}

	// Reverts any edit that introduces characters other than digits, commas and whitespace
	private void addKeyChangeHandler() {
		this.control.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldText, String newText) {
				if (!newText.matches("^[\\d,\\s[\b]]*$")) {
					control.setText(oldText);
				}
			}
		});

	}
}
