/*
 * Adds a listener to a text field's text property that cuts any non-blank text longer than a limit
 * back down to that limit. Both arguments are checked first: a null field or a limit of zero or
 * less throws IllegalArgumentException, and no listener is added.
 */
package com.assaabloy.lct.ui.changelistener;

import com.assaabloy.lct.common.util.LCTUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TextField;

public final class TextFieldChangeListenerFactory {

    private TextFieldChangeListenerFactory() {
        // Utility class, not meant to be instantiated
    }

    public static void addChangeListenerForMaximumLength(final TextField textField, final int maxAllowedLength) {
        validateTextField(textField);
        validateMaxLength(maxAllowedLength);
        ChangeListener<String> changeListener = new ChangeListener<String>() {

            @Override
            public void changed(final ObservableValue<? extends String> observable, final String oldVal, final String newVal) {
                // Reads the field's current text instead of newVal. The setText below fires this
                // listener again, but the text now equals the limit, so it stops there. For
                // example, with a limit of 6, typing "1234567" leaves "123456".
                String textValue = textField.getText();
                if (LCTUtils.isNotBlank(textValue) && textValue.length() > maxAllowedLength) {
                    textField.setText(textValue.substring(0, maxAllowedLength));
                }
            }
        };
        textField.textProperty().addListener(changeListener);
    }

    private static void validateTextField(final TextField textField) {
        if (textField == null) {
            throw new IllegalArgumentException("TextField can not be null");
        }
    }

    private static void validateMaxLength(final int maxAllowedLength) {
        if (maxAllowedLength <= 0) {
            throw new IllegalArgumentException("Max Length should be greater than 0");
        }
    }
}
