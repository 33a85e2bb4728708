/*
 * Shows or clears the error state of one text field, fetching the field's validation data by
 * control id on each handle call.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.generated.Validation;

import javafx.scene.control.TextField;

import org.apache.commons.lang3.StringUtils;

public class FieldErrorHandler {

	private final TextField control;

	private String message;

	public FieldErrorHandler(TextField field) {
		control = field;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void handle(boolean isValid) {
		Validation.Field fieldValidationData = ValidationContext.INSTANCE.getValidationDataForField(control.getId());
		if (isValid) {
			LctGuiUtil.setToolTip(control, fieldValidationData.getToolTipMessage());
			LctGuiUtil.removeErrorEffectOnField(control);
		} else {
			// A non-blank message from setMessage replaces the configured error text; the valid
			// tooltip always comes from the validation data.
			LctGuiUtil.setErrorToolTip(control, StringUtils.isBlank(message) ? fieldValidationData.getErrorMessage() : message);
			LctGuiUtil.putErrorEffectOnField(control);
		}
	}

}
