/*
 * Checks a text field's WPA key value. A blank value passes, and so does a value of any length
 * other than 64. A 64-character value passes only if LCTUtils.isHexString accepts it. Each change
 * in the result goes to a FieldErrorHandler through a listener on the property.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class WpaHexStringValidator implements Validatable {
	private static final int WPA_KEY_HEX_VAL_MAX_LENGTH = 64;
	private final BooleanProperty isFieldValid;
	private final FieldErrorHandler handler;
	private TextField control;

	public WpaHexStringValidator(TextField control) {
		this.control = control;
		isFieldValid = new SimpleBooleanProperty(true);
		handler = new FieldErrorHandler(control);
		addErrorHandler();
	}

	@Override
	public boolean isValid() {
		// The listener fires only when the value changes. Resetting to true first lets a value
		// that now passes clear an error left by an earlier failed check.
		isFieldValid.setValue(true);
		String value = control.getText();
		if (LCTUtils.isNotBlank(value)) {
			if (value.length() == WPA_KEY_HEX_VAL_MAX_LENGTH) {
				isFieldValid.setValue(LCTUtils.isHexString(value));
			}
		}
		return isFieldValid.get();
	}

	private void addErrorHandler() {
		isFieldValid.addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				handler.handle(newValue);
			}
		});
	}

}
