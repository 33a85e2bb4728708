/*
 * Checks that a text field's length fits the maximum length configured for its id: hex text may
 * use the full or half length, other text only half. The result goes into an observable flag. A
 * listener, registered in the constructor, passes every change of that flag to a FieldErrorHandler
 * for the same control.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.validation.generated.Validation;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

import org.apache.commons.lang3.StringUtils;

public class FixedLengthHexStringValidator implements Validatable {
    
    TextField control;
    private final Validation.Field fieldValidationData;
    private final BooleanProperty isFieldValid;
    private final FieldErrorHandler handler;

    public FixedLengthHexStringValidator(TextField control) {
        this.control = control;
        fieldValidationData = ValidationContext.INSTANCE.getValidationDataForField(control.getId());
        isFieldValid = new SimpleBooleanProperty(true);
        handler = new FieldErrorHandler(control);
        addErrorHandler();
    }
    @Override
    public boolean isValid() {
        // Resetting first means that a failing call after an earlier failure fires the handler
        // with true and then with false.
        isFieldValid.setValue(true);
        int length = fieldValidationData.getMaxLenth();
        String value = control.getText();
        // hex input may use the full length or half of it; other text only half
        if(isHexaDecimal(value)){
            // Example with max length 16: ABCD1234ABCD1234 and ABCD1234 pass, ABCD123G passes
            // through the non-hex branch at length 8, and any 12-character value fails.
            isFieldValid.set((StringUtils.isNotBlank(value)) && 
                                ( (value.length()==length) || (value.length()==(length/2))));
        }else{
            isFieldValid.set((StringUtils.isNotBlank(value)) && 
                                ( value.length()==(length/2)));
        }
        return isFieldValid.get();
    }
    
    private boolean isHexaDecimal(String value){
        // Blank text returns false here, then also fails the blank check of the non-hex branch.
        return (StringUtils.isNotBlank(value) && value.matches("^[0-9A-Fa-f]+$"));
    }

    private void addErrorHandler() {
        (isFieldValid).addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                handler.handle(newValue);
            }
        });
    }


}
