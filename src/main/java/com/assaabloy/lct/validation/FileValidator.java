/*
 * Checks that a text field names an existing file, optionally with a given extension, and that a
 * required field is not blank. isValid writes its result into a boolean property whose listener
 * hands each change to FieldErrorHandler. The constructors set either skipIfHidden or fileExtn,
 * never both.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.validation.generated.Validation;

import java.io.File;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public class FileValidator implements Validatable {

	final TextField control;

	private final Validation.Field fieldValidationData;

	private final BooleanProperty isFieldValid;

	private final FieldErrorHandler handler;

	private String fileExtn;

	private boolean skipIfHidden;

	public FileValidator(TextField control) {
		this.control = control;
		fieldValidationData = ValidationContext.INSTANCE.getValidationDataForField(control.getId());
		isFieldValid = new SimpleBooleanProperty(true);
		handler = new FieldErrorHandler(this.control);
		addErrorHandler();
	}

	public FileValidator(TextField control, boolean skipIfHidden) {
		this(control);
		this.skipIfHidden = skipIfHidden;
	}

	public FileValidator(TextField control, String fileExtn) {
		this(control);
		this.fileExtn = fileExtn;
	}

	@Override
	public boolean isValid() {
		// With skipIfHidden set, a disabled or hidden field returns true without touching the
		// property, so its current error display stays.
		if (skipIfHidden && (control.isDisabled() || !control.isVisible())) {
			return true;
		} else {
			boolean isValid = true;
			// Resetting to true first makes a repeated failure fire the listener again.
			isFieldValid.set(isValid);
			final String textValue = control.getText();
			if (fieldValidationData.isRequired()) {
				isValid = isValid && LCTUtils.isNotBlank(textValue);
			}
			// Blank text that is not required passes. A relative path is resolved against the
			// working directory by File.
			if (LCTUtils.isNotBlank(textValue)) {
				File file = new File(textValue);
				isValid = isValid && file.exists();
				if (isValid && LCTUtils.isNotBlank(fileExtn)) {
					// The extension comparison ignores case.
					isValid = isValid && this.fileExtn.equalsIgnoreCase(LCTUtils.getExtension(textValue));
				}
			}
			isFieldValid.set(isValid);
			return isValid;
		}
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
