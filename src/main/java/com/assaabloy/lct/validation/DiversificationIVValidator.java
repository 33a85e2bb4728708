/*
 * Adds a minimum length of 32 characters to normal text field validation when the combo box
 * selects the AES128 diversification algorithm.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.model.DescriptorEnums;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class DiversificationIVValidator extends TextFieldValidator implements Validatable {

    private static final int MINIMUM_LENGTH_FOR_AES128 = 32;
	private ComboBox<String> diversificationVectorCombo;

    public DiversificationIVValidator(TextField control) {
        super(control);
    }

    public DiversificationIVValidator(TextField control, ComboBox<String> diversificationVectorCombo) {
		this(control);
        this.diversificationVectorCombo = diversificationVectorCombo;
    }

    @Override
    public boolean isValid() {
        boolean isValid = super.isValid();
        // isValid reads the combo box, so instances need the two-argument constructor.
        final String value = diversificationVectorCombo.getValue();
		if (isValid && LCTUtils.isNotBlank(value)
				&& DescriptorEnums.DiversificationAlgorithm.ALGORITHM_AES128 == DescriptorEnums.DiversificationAlgorithm.fromValue(value)) {
            // A disabled field skips the length rule. Example: a 30-character value with AES128
            // selected fails, while other algorithms leave the inherited result unchanged.
            isValid = isValid && (control.isDisabled() || control.getLength() >= MINIMUM_LENGTH_FOR_AES128);
            isFieldValid.set(isValid);
        }
        return isValid;
    }
}
