/*
 * Validates a text field against rules looked up by the control's id in ValidationContext:
 * required, length bounds, a regex, and minimum and maximum numeric values. isValid records its
 * result in an observable flag, and the flag's listener forwards each change to a
 * FieldErrorHandler bound to the same control. The flag is reset to true at the start of each
 * call, so a field that is skipped or passes clears any earlier error through the listener.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.validation.generated.Validation;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

import lombok.Getter;
import lombok.Setter;

public class TextFieldValidator implements Validatable {

    protected final TextField control;
    protected final Validation.Field fieldValidationData;
    
    protected final BooleanProperty isFieldValid;
    protected final FieldErrorHandler handler;
    
    @Setter
    @Getter
    private boolean skipIfHidden;

    public TextFieldValidator(TextField control) {
        this.control = control;
        this.isFieldValid = new SimpleBooleanProperty(true);
        this.handler = new FieldErrorHandler(control);
        this.fieldValidationData = ValidationContext.INSTANCE.getValidationDataForField(control.getId());
        addErrorHandler();
    }
    
    /**
     * It defaults to false with the one-argument constructor; the Lombok setter can change it
     * later.
     */
    public TextFieldValidator(TextField control, boolean skipIfHidden) {
        this(control);
        this.skipIfHidden = skipIfHidden;
    }  

    private void addErrorHandler() {
        (isFieldValid).addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                handler.handle(newValue);
            }
        });
    }

    /**
     * Return true if no validation has been performed.
     */
    @Override
    public boolean isValid() {
        boolean isValid = true;
        isFieldValid.set(isValid);

        // disabled or hidden controls are not validated unless skipIfHidden is set
        if (!skipIfHidden && (control.isDisabled() || !control.isVisible() || !control.getParent().isVisible())) {
            // A visible field whose direct parent is hidden also counts as hidden; only the parent
            // is checked, not higher ancestors.
            return true;
        }

        String textValue = control.getText();
        boolean isBlank = LCTUtils.isBlank(textValue);

        // A blank optional field passes, because every later check runs only for non-blank text.
        if (fieldValidationData.isRequired() && isBlank) {
            // field is required, and it is empty
            isValid = false;
        }

        if (isValid && !isBlank) {
            // The flag is boxed, so null counts as off; the length checks below measure the text
            // after this step.
            if(fieldValidationData.isRemovePaddedZeros() != null && fieldValidationData.isRemovePaddedZeros()) {
                textValue = LCTUtils.removePaddedZeros(textValue);
            }
            // perform length validation
            if (fieldValidationData.getMaxLenth() > 0) {
                isValid = isValid && textValue.length() <= fieldValidationData.getMaxLenth();
            }
            // A maximum or minimum length of 0 or less turns that bound off.
            if (isValid && fieldValidationData.getMinLength() > 0) {
                isValid = isValid && textValue.length() >= fieldValidationData.getMinLength();
            }

            // perform Regex validation
            if (isValid && LCTUtils.isNotBlank(fieldValidationData.getRegex())) {
                isValid = isValid && textValue.matches(fieldValidationData.getRegex());
            }

            // A maximum value of 0 or below turns this check off.
            if (isValid && fieldValidationData.getMaxValue() != null && fieldValidationData.getMaxValue().intValue() > 0 && LCTUtils.isNotBlank(textValue)) {
                textValue = LCTUtils.removePaddedZeros(textValue);

                // Comparing digit counts first keeps Long.parseLong away from overlong input: with
                // max 65535, 1234567 has seven digits against five and is rejected without
                // parsing.
                if (textValue.length() > fieldValidationData.getMaxValue().toString().length()) {
                    isValid = false;
                } else {

                    long intValue = Long.parseLong(textValue);

                    // Example: 65536 has five digits, so it parses, then fails 65536 <= 65535.
                    isValid = isValid && intValue <= fieldValidationData.getMaxValue().intValue();
                }
            }

            // A minimum of 0 skips this check; textValue has had padded zeros removed here only if
            // the max value branch ran.
            if (isValid && fieldValidationData.getMinValue() != null && fieldValidationData.getMinValue().intValue() != 0 && LCTUtils.isNotBlank(textValue)) {

                long intValue = Long.parseLong(textValue);
                isValid = isValid && intValue >= fieldValidationData.getMinValue().intValue();
            }
        }
        // The flag was set true above, so this fires the listener only when the result is false.
        isFieldValid.set(isValid);
        return isValid;
    }

}
