/*
 * Links a board type combo box to the edited serial number field. Every operation does nothing
 * while isLegacy is true, and isLegacy is read at each call. Otherwise the combo offers three
 * board types and shows the type encoded in the current serial number. Picking a type rewrites the
 * serial number's sixth character with that type's code.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.common.util.LCTUtils;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

/**
 * Provides methods for the serial number setup component boardTypeComboBox.
 */
public class BoardTypeSerialNumberSetupComponent implements SerialNumberSetupComponent {

    private ComboBox<String> boardTypeComboBox;
    private BooleanProperty isLegacy;
    private TextField updatedSerialNumberField;

    public BoardTypeSerialNumberSetupComponent(ComboBox<String> boardTypesCombo, BooleanProperty isLegacy, TextField updatedSerialNumberField) {
        this.boardTypeComboBox = boardTypesCombo;
        this.updatedSerialNumberField = updatedSerialNumberField;
        this.isLegacy = isLegacy;
    }

    @Override
    public void populateComponent() {
        if (!isLegacy.get()) {
            // Offers only the three types that BoardType.isCommWiFiUnit accepts.
            boardTypeComboBox.setItems(FXCollections.observableArrayList(BoardType.COMM_WIFI.getLabel(), BoardType.PXVAVE.getLabel(), BoardType.SXVAVE.getLabel()));
        }
    }

    @Override
    public void disableComponent(boolean disable) {
        if (!isLegacy.get()) {
            boardTypeComboBox.setDisable(disable);
        }
    }

    @Override
    public void selectComponentValueBySerialNumber() {
        String serialSuffix = updatedSerialNumberField.getText();
        if (!isLegacy.get()) {
            BoardType boardType = BoardType.getBoardType(serialSuffix);
            // An unrecognised serial number gives UNKNOWN, whose label "Unknown" is set even
            // though it is not among the offered items.
            setValueInComboIfNotBlank(boardTypeComboBox, boardType == null ? "" : boardType.getLabel());
        }
    }

    private void setValueInComboIfNotBlank(ComboBox<String> combo, String value) {
        // A blank label leaves the current selection unchanged.
        if (LCTUtils.isNotBlank(value)) {
            combo.setValue(value);
        }
    }

    @Override
    public void setChangeSerialNumberOnComponentUpdateBehavior() {
        if (!isLegacy.get()) {
            boardTypeComboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                    if (newVal != null) {
                        BoardType type = BoardType.getBoardTypeFromLabel(newVal);
                        String serNo = updatedSerialNumberField.getText();
                        // Replaces the character at index 5 with the chosen code. For example,
                        // "12345I67890" with "Persona(S)" chosen becomes "12345S67890". The field
                        // text needs at least six characters or substring throws.
                        serNo = serNo.substring(0, 5) + type.getCode() + serNo.substring(6, serNo.length());
                        updatedSerialNumberField.setText(serNo);
                    }

                }
            });
        }
    }
}
