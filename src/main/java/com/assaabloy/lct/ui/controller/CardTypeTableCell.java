/*
 * Shows a combo box of card-type labels in each descriptor row and passes each choice to the row's
 * DescriptorTypeData and to the ReaderSetupController reached through cardTypeCell. Cells are
 * reused across rows, so updateItem rebuilds the cell for its new row each time. It picks the item
 * list from the row's sNo and the controller's PIV state, selects the row's stored type, swaps in
 * a fresh value listener and registers the combo in descComboBoxMap under the sNo. The selection
 * listener set up once in the constructor updates row data and block combos. The per-row value
 * listener handles row selection, PIV reset and pairing a BLE choice with a SEOS descriptor.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.model.DescriptorEnums.CardType;
import com.assaabloy.lct.ui.custom.DescriptorTypeData;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableCell;
import javafx.scene.layout.HBox;

import org.apache.commons.lang.StringUtils;

/**
 * One instance serves many rows over its life, so fields here hold the current row's state and are
 * overwritten on every updateItem.
 */
class CardTypeTableCell extends TableCell<DescriptorTypeData, DescriptorTypeData> {

    ComboBox<String> comboBox = new ComboBox<String>();
    private ChangeListener<String> valueListener;
    final HBox hbox;
    final ReaderSetupController.CardTypeCell cardTypeCell;

    CardTypeTableCell(ReaderSetupController.CardTypeCell cell) {
        super();
        this.cardTypeCell = cell;
        // Added once per cell and fires on every non-empty selection, including the programmatic
        // select in updateItem, which writes the same type back into the row and refreshes the
        // block combo.
        comboBox.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(ObservableValue<? extends String> observable, String oldVal,
                    String newVal) {
                // A null or empty selection, such as the reset to null in updateItem, is skipped
                // so that no blank type is written into the row data.
                if (StringUtils.isNotEmpty(newVal)) {
                    DescriptorTypeData dto = getTableRow().getItem();
                    dto.setCardType(newVal);
                    cardTypeCell.readerSetupController.populateActualBlockCombo(newVal);
                    cardTypeCell.readerSetupController.selectActualBlockComboValue();
                    // The combo's id is the row's sNo, set in updateItem before any selection, so
                    // the controller learns which descriptor changed.
                    cardTypeCell.readerSetupController.modifyDescriptorTableForPiv(oldVal, newVal, comboBox.getId());
                    cardTypeCell.readerSetupController.UpdateMeEveryTimeCardChange(dto);
                }

            }

        });
        // The box stays the same for the cell's whole life, and updateItem only swaps its
        // children.
        hbox = new HBox();
        hbox.setId("cardTypeHbox");
        hbox.setAlignment(Pos.CENTER_LEFT);
        HBox.setMargin(comboBox, new Insets(0, 0, 0, 10));
    }

    @Override
    public void updateItem(DescriptorTypeData descriptorTypeData, boolean empty) {
        super.updateItem(descriptorTypeData, empty);
        if (!empty) {
            // The box is cleared before the combo is added, because adding a node that is already
            // a child of the box would throw.
            setGraphic(hbox);
            hbox.getChildren().clear();
            hbox.getChildren().add(comboBox);
            comboBox.setMinWidth(160);
            // The sNo serves as the key in descComboBoxMap and as the id passed to
            // modifyDescriptorTableForPiv.
            comboBox.setId(descriptorTypeData.getsNo());
            // The value shown for the cell's previous row is dropped first, so that the listeners
            // do not take it for a choice made on this row.
            comboBox.setValue(null);
            // Only row "0" offers every label. Other rows get the PIV-compatible list only when
            // row 0's combo is already registered and PIV is selected, and the without-PIV list
            // otherwise.
            if (descriptorTypeData.getsNo().equals("0")) {
                comboBox.setItems(FXCollections.<String>observableArrayList(cardTypeCell.readerSetupController.getCardTypeAllLabels()));
            } else {
                if (cardTypeCell.readerSetupController.descComboBoxMap.get("0") != null && cardTypeCell.readerSetupController.isPivSelected.get()) {
                    comboBox.setItems(FXCollections.<String>observableArrayList(cardTypeCell.readerSetupController.getCardTypesNotSupportWithPiv()));
                } else {
                    comboBox.setItems(FXCollections.<String>observableArrayList(cardTypeCell.readerSetupController.getCardTypeWithOutPiv()));
                }
            }
            // The previous row's value listener is still attached at this point. It returns early
            // because the old value was set to null just above.
            comboBox.getSelectionModel().select(descriptorTypeData.getCardType());
            // Only one value listener may be attached. Without removal, each reuse of the cell
            // would add another that still acts on an earlier row.
            if (valueListener != null) {
                comboBox.valueProperty().removeListener(valueListener);
            }
            valueListener = new ChangeListener<String>() {
                @Override
                public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) {
                    // Only a change from one non-null label to another reaches the steps below.
                    if (oldVal == null || newVal == null) {
                        return; // ignore initialization
                    }
                    // The table selection is moved to the edited row before the controller calls
                    // that follow.
                    if (!getTableRow().isSelected()) {
                        getTableRow().getTableView().getSelectionModel().select(getTableRow().getIndex());
                    }
                    // Leaving PIV_PAC for another type resets the PIV values of the controller's
                    // current descriptor.
                    if (oldVal == CardType.PIV_PAC.getLabel() && newVal != oldVal) {
                        cardTypeCell.readerSetupController.setValueMapToDefaultForPiv(cardTypeCell.readerSetupController.descriptorNumber);
                    }
                    // Choosing BLE_H1030X on a row with index 0 to 6 tries to set a free
                    // descriptor to SEOS_H1030X.
                    if (newVal == CardType.BLE_H1030X.getLabel() && getTableRow().getIndex() < 7) {
                        includeSeosInNextDescriptorIfCurrentBle();
                    }
                    cardTypeCell.readerSetupController.setCardType(newVal);
                    cardTypeCell.readerSetupController.enableRequiredFieldsForCardType(newVal, false);
                    cardTypeCell.readerSetupController.clearErrors();
                }

                // The controller's descriptorNumber is pointed at the free slot so that
                // enableRequiredFieldsForCardType acts on it. It is then restored, and the
                // original row is selected again. Example: current 2, free slot 5, so combo "5"
                // gets SEOS, fields are enabled for 5, and descriptorNumber and the table
                // selection return to 2. On -1 nothing changes.
                private void includeSeosInNextDescriptorIfCurrentBle() {
                    int tempDescriptorNum = cardTypeCell.readerSetupController.descriptorNumber;
                    cardTypeCell.readerSetupController.descriptorNumber = searchEmptyDescriptor();
                    if (cardTypeCell.readerSetupController.descriptorNumber == -1) {
                        cardTypeCell.readerSetupController.descriptorNumber = tempDescriptorNum;
                        return;
                    }
                    // This selection runs that other cell's listeners like a user choice, because
                    // its old value DISABLE_ENTRY is not null.
                    cardTypeCell.readerSetupController.descComboBoxMap.get(String.valueOf(cardTypeCell.readerSetupController.descriptorNumber)).getSelectionModel()
                            .select(CardType.SEOS_H1030X.getLabel());
                    cardTypeCell.readerSetupController.enableRequiredFieldsForCardType(CardType.SEOS_H1030X.getLabel(), false);
                    cardTypeCell.readerSetupController.descriptorNumber = tempDescriptorNum;
                    cardTypeCell.readerSetupController.descriptorTableView.getSelectionModel().select(tempDescriptorNum);
                }

                // Walks the other seven indices in order, wrapping modulo 8. For descriptorNumber
                // 6 that is 7, 0, 1, 2, 3, 4, 5. The first pass returns -1 if any of them already
                // holds SEOS_H1030X. The second returns the first one holding DISABLE_ENTRY, and
                // -1 if none does. Unregistered indices are skipped.
                private Integer searchEmptyDescriptor() {
                    for (int i = cardTypeCell.readerSetupController.descriptorNumber + 1; i < (cardTypeCell.readerSetupController.descriptorNumber + 8); i++) {
                        String descIndex = String.valueOf(i % 8);
                        if (cardTypeCell.readerSetupController.descComboBoxMap.get(descIndex) != null
                                && cardTypeCell.readerSetupController.descComboBoxMap.get(descIndex).getSelectionModel().getSelectedItem() == CardType.SEOS_H1030X.getLabel()) {
                            return -1;
                        }
                    }
                    for (int i = cardTypeCell.readerSetupController.descriptorNumber + 1; i < (cardTypeCell.readerSetupController.descriptorNumber + 8); i++) {
                        String descIndex = String.valueOf(i % 8);
                        if (cardTypeCell.readerSetupController.descComboBoxMap.get(descIndex) != null
                                && cardTypeCell.readerSetupController.descComboBoxMap.get(descIndex).getSelectionModel().getSelectedItem() == CardType.DISABLE_ENTRY.getLabel()) {
                            return i % 8;
                        }
                    }
                    return -1;
                }
            };
            comboBox.valueProperty().addListener(valueListener);

            // Cells are reused, so an entry is replaced whenever a cell renders a row with the
            // same sNo.
            cardTypeCell.readerSetupController.descComboBoxMap.put(comboBox.getId(), comboBox);
        } else {
            setGraphic(null);
        }
    }
}
