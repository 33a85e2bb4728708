/*
 * Drives a popup that creates, copies, edits or views one cardholder credential. The
 * credential-format combo box decides which input grid is visible and replaces the shared
 * validator so that only that grid's fields are checked. The CSN and prox format combos update
 * tooltips and clear inputs. Saving copies the form into a CardHolder and asks the owner
 * controller for an existing cardholder type to detect duplicates. Then it either updates
 * selectedCardholder or adds a new cardholder. The owner controller must be set before populating,
 * saving or cancelling, because those paths read its copy, edit and view flags.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.common.util.LctConstants;
import com.assaabloy.lct.device.model.ProxCardFormat;
import com.assaabloy.lct.device.model.UserTypeDropdown;
import com.assaabloy.lct.model.CredentialType;
import com.assaabloy.lct.model.generated.CardHolder;
import com.assaabloy.lct.ui.custom.LCTOptionPane;
import com.assaabloy.lct.ui.util.LctGuiUtil;
import com.assaabloy.lct.validation.CSNTextFieldWithComboBoxValidator;
import com.assaabloy.lct.validation.CompositeValidator;
import com.assaabloy.lct.validation.ProxTextFieldsWithComboBoxValidator;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.UUID;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class AddNewCardholderPopupController extends PopupController implements Initializable {

    @FXML
    private VBox cardholder;

    @FXML
    private GridPane cardholderPopupPane;

    @FXML
    private ComboBox<String> cardholderType;

    @FXML
    private ComboBox<String> credentialFormat;

    @FXML
    private TextField pinNumber;

    @FXML
    private ComboBox<String> csnCardFormat;

    @FXML
    private TextField csnNumber;

    @FXML
    private ComboBox<String> proxCardFormat;

    @FXML
    private TextField proxCardNumber;

    @FXML
    private TextField facilityCode;

    @FXML
    private TextField magneticCardNumber;

    @FXML
    private TextField csCardNumber;

    @FXML
    private GridPane pinGrid;

    @FXML
    private GridPane csnGrid;

    @FXML
    private GridPane proxGrid;

    @FXML
    private GridPane magneticGrid;

    @FXML
    private GridPane csCardGrid;

    @FXML
    private Button cancelButton;

    @FXML
    private HBox saveHbox;

    @FXML
    private HBox editHbox;

    @FXML
    private HBox facilityCodeHBox;

    @FXML
    private HBox saveAndAddNewHBox;

    @FXML
    private Label errorMessage;

    @FXML
    private Label facilityCodeMandatoryLabel;

    /**
     * The cardholder being copied, edited or viewed. clearTextFields compares the combo values
     * against it, and saveCardholder writes the form into it. It is null when a new cardholder is
     * being added.
     */
    private CardHolder selectedCardholder;

    /**
     * Supplies the duplicate lookup, the add operation and the copy, edit and view mode flags. It
     * is read without a null check.
     */
    private CardholderController ownerController;

    /**
     * Replaced on every credential-format change, so isValid only checks the fields of the grid
     * that is showing.
     */
    private CompositeValidator validator;

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        ObservableList<String> proxCardFormats = FXCollections.observableArrayList(ProxCardFormat
                                                     .getProxCardFormatDisplayList());
        proxCardFormat.setItems(proxCardFormats);
        // Display the user types as per the implementation defined in enum
        ObservableList<String> userTypeDisplayValues = FXCollections.observableArrayList(UserTypeDropdown
                                                           .getUserTypeDropdownDisplayList());
        cardholderType.setItems(userTypeDisplayValues);

        // This PIN validator only holds until setValue below fires the format listener, which
        // builds the validator again.
        validator = new CompositeValidator(new TextField[]{pinNumber});

        credentialFormat.setItems(FXCollections.observableArrayList(CredentialType.labels()));
        credentialFormat.valueProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(final ObservableValue<? extends String> observable, final String oldVal, final String newVal) {
                // Order matters: show the grid and swap the validator, set tooltips, then reset
                // the card formats. The reset fires the CSN and prox listeners, which also clear
                // fields. The final clear and error reset run after those nested listeners.
                changeLowerGridForCredentialFormat(newVal);
                addToolTipOnPinAndMagneticCardTextBox();
                resetCardFormat();
                clearTextFields();
                clearErrors();
            }
        });
        // The combo starts empty, so this change fires the listener above. The popup therefore
        // opens on the PIN grid with the CSN and prox formats reset.
        credentialFormat.setValue(CredentialType.PIN.getLabel());

        csnCardFormat.valueProperty().addListener(new ChangeListener<String>() {

            @Override
            public void changed(final ObservableValue<? extends String> observable, final String oldVal, final String newVal) {

                // The tooltip text depends on the chosen CSN format. Any earlier input is cleared
                // because its length limit may no longer apply.
                addToolTipOnCSNNumberTextBox(newVal);
                clearTextFields();
                clearErrors();
            }
        });
        // Update tool tips and the facility code field when the prox card format
        // in the combo box is changed

        proxCardFormat.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(final ObservableValue<? extends String> observable, final String oldVal, final String newVal) {
                ProxCardFormat proxCardFormatEnum = ProxCardFormat
                                                        .getProxCardFormatEnumFromLabel(newVal);

                addToolTipOnFacilityCodeTextBox(proxCardFormatEnum);
                addToolTipOnProxCardNumberTextBox(proxCardFormatEnum);
                // clearTextFields first makes the facility code visible again and, when it clears,
                // editable again. The branches below then lock or hide it for the two special
                // formats, so switching to any other format restores the field.
                clearTextFields();
                // For the fixed-facility format, the field is filled with the constant and made
                // read-only, so the user cannot enter a different code.
                if(null != newVal 
                        && ProxCardFormat.BIT_33_DSX_D10202_FC_17.getDisplayVal().equalsIgnoreCase(newVal)){
                    facilityCode.setText(Integer.toString(LctConstants.FACILITY_CODE_FOR_BIT_33_DSX_D10202_FC_17));
                    facilityCode.setEditable(false);
                }else  if(null != newVal 
                        && ProxCardFormat.BIT_37.getDisplayVal().equalsIgnoreCase(newVal)){
                    facilityCode.setText("");
                    facilityCode.setVisible(false);
                    facilityCodeHBox.setVisible(false);
                }
                clearErrors();
                // Keeps the mandatory marker in step with the visibility set above. It is hidden
                // only for the 37-bit format.
                showHidefacilityCodeMandatoryLabel(proxCardFormatEnum);
            }
        });
    }

    /**
     * Runs the current grid's validator and shows the error label only when the check fails.
     */
    private boolean validateCardholder() {
        boolean isValid = validator.isValid();
        errorMessage.setVisible(!isValid);
        return isValid;
    }

    @FXML
    public void saveCardholder() {
        // Builds a throwaway cardholder from the form first, so the duplicate check runs without
        // touching selectedCardholder.
        if (validateCardholder()) {
            CardHolder tempCardHolder = new CardHolder();
            fillCardholderFieldsFromUI(tempCardHolder);
            String existingCardHolderType = ownerController
                    .getExistingCardHolderType(tempCardHolder);
            // A match is rejected when the form differs from the selected cardholder, or when
            // copying. This lets an unchanged edit pass even though the lookup finds the
            // cardholder itself. In copy mode, any match is a duplicate.
            if (!existingCardHolderType.isEmpty() && (!ownerController
                    .areEqual(selectedCardholder, tempCardHolder)
                    || ownerController.isCopyEnabled())) {
                LCTOptionPane.showErrorMessageDialog(getDuplicateCardHolderMessage(existingCardHolderType), (Stage) cardholderPopupPane.getScene().getWindow());
            } else {
                // fillCardholderFieldsFromUI does nothing for a null cardholder, so when adding,
                // the else path below creates and adds a fresh CardHolder instead.
                fillCardholderFieldsFromUI(selectedCardholder);
                if (ownerController.isEditEnabled() || ownerController.isViewEnabled()) {
                    ownerController.addCardHolder(selectedCardholder);
                } else {
                    saveAndAddNewCardholder();
                }
                // Closes the popup on every successful save. This includes the add path, even
                // though saveAndAddNewCardholder keeps the popup open when its button is used
                // directly.
                cancel();
            }
        }
    }

    /**
     * Adds a new cardholder with a fresh id only when the lookup returns an empty type. It then
     * clears the inputs so the next entry can be typed. On a duplicate, it shows the error and
     * keeps the inputs.
     */
    private void saveCardholdersToConfig() {
        CardHolder cardHolder = new CardHolder();
        fillCardholderFieldsFromUI(cardHolder);
        String existingCardHolderType = ownerController
                .getExistingCardHolderType(cardHolder);
        if (existingCardHolderType.isEmpty()) {
            ownerController.addCardHolder(cardHolder);
            clearAll();
        } else {
            LCTOptionPane.showErrorMessageDialog(getDuplicateCardHolderMessage(existingCardHolderType), (Stage) cardholderPopupPane.getScene().getWindow());
        }
    }
    
    /**
     * Handler for the save-and-add-new button. The popup stays open, and the error label is hidden
     * after a valid attempt, whether or not a duplicate was reported.
     */
    @FXML
    public void saveAndAddNewCardholder() { 
        if(validateCardholder()){
            saveCardholdersToConfig();
            errorMessage.setVisible(false);
        }
    }

    private void clearAll() {
        clearTextFields();
    }
    
    /**
     * Setting these values fires the CSN and prox listeners, which update tooltips and clear
     * inputs. If a value is already current, no event fires.
     */
    private void resetCardFormat() {
        csnCardFormat.setValue("iClass CSN/Felica CSN");
        proxCardFormat.setValue(ProxCardFormat.BIT_26.getDisplayVal());
    }

    /**
     * Also restores the facility code field that the 37-bit format hides.
     */
    private void clearTextFields() {
        facilityCodeHBox.setVisible(true);
        facilityCode.setVisible(true);
        // The credential-specific inputs are cleared when no cardholder is selected. With a
        // cardholder selected, they are cleared only when the credential type differs from the
        // stored one, or when both the prox and CSN formats differ from the stored card format.
        // Otherwise the values loaded during population survive the combo events. Example: a
        // stored prox cardholder whose prox format is reapplied keeps its number and facility
        // code.
        if (selectedCardholder != null && (!credentialFormat.getValue()
                .equalsIgnoreCase(CredentialType
                        .valueOf(selectedCardholder.getFormat()).getLabel())
                || !proxCardFormat.getValue().equalsIgnoreCase(ProxCardFormat
                        .getNewDisplayValueFromLabel(selectedCardholder.getCardFormat()))
                        && !csnCardFormat.getValue()
                        .equalsIgnoreCase(selectedCardholder.getCardFormat()))) {
            facilityCode.clear();
            facilityCode.setEditable(true);
            proxCardNumber.clear();
            csnNumber.clear();
        } else if (selectedCardholder == null) {
            facilityCode.clear();
            proxCardNumber.clear();
            csnNumber.clear();
            facilityCode.setEditable(true);
        }
        // These inputs are always cleared. showPopulatedCardholderPopup refills them after the
        // format change.
        pinNumber.clear();
        magneticCardNumber.clear();
        csCardNumber.clear();
    }

    @FXML
    public void cancel() { 
        // Resets the owner's copy, edit and view flags before closing, so the next popup starts in
        // add mode unless the flags are set again.
        Stage stage = (Stage) cancelButton.getScene().getWindow();
        ownerController.disabledCopyEditAndViewFlags();
        stage.close();
    } 

    /**
     * Switches a view-mode popup into edit layout: the pane is enabled and the save row and cancel
     * button are shown in place of the edit row.
     */
    @FXML
    public void makeEditablePopup() {
        cardholderPopupPane.setDisable(false);
        saveHbox.setVisible(true);
        cancelButton.setVisible(true);
        editHbox.setVisible(false);
    }

    /**
     * Writes the form into the given cardholder and ignores a null one. An id is only generated
     * when missing, so edits keep the existing id.
     */
    private void fillCardholderFieldsFromUI(final CardHolder cardHolder) {
        if (cardHolder != null) {
            if(cardHolder.getId()==null){
                cardHolder.setId(UUID.randomUUID().toString());
            }
            // Facility code, card format and value are nulled first, so nothing from a former
            // credential type survives. For example, a prox cardholder changed to PIN keeps no
            // facility code or card format.
            cardHolder.setFacilityCode(null);
            cardHolder.setCardFormat(null);
            cardHolder.setValue(null);
            cardHolder.setType(cardholderType.getValue());
            CredentialType credentialType = CredentialType.fromValue(credentialFormat.getValue());
            // Stored as the enum name, while the combo shows the label.
            // showPopulatedCardholderPopup reverses this with valueOf.
            cardHolder.setFormat(credentialType.name());
            switch (credentialType) {
            case PIN:
                cardHolder.setValue(pinNumber.getText());
                break;
            case CSN:
                // CSN and CS card values are stored after LCTUtils.removePaddedZeros.
                cardHolder.setValue(LCTUtils.removePaddedZeros(csnNumber.getText()));
                cardHolder.setCardFormat(csnCardFormat.getValue());
                break;
            case CSCARD:
                cardHolder.setValue(LCTUtils.removePaddedZeros(csCardNumber.getText()));
                break;
            case PROX:
                // The prox format is stored as its enum name, and the facility code is trimmed and
                // then passed through removePaddedZeros. The prox number is only trimmed.
                cardHolder.setCardFormat(ProxCardFormat
                        .getProxCardFormatEnumFromLabel(proxCardFormat.getValue()).name());
                cardHolder.setFacilityCode(LCTUtils.removePaddedZeros(facilityCode.getText().trim()));
                cardHolder.setValue(proxCardNumber.getText().trim());
                break;
            default:
                // Covers the magnetic format and any other credential type not named above.
                cardHolder.setValue(magneticCardNumber.getText());
                break;
            }
        }
    }

    public void showPopulatedCardholderPopup(final CardHolder cardHolder) {

        // Sets the button layout from the owner's mode flags, then stores the cardholder before
        // any combo change. clearTextFields compares against it while the listeners below fire.
        manipulateBottomPanel();
        setSelectedCardholder(cardHolder);
        cardholderType.setValue(cardHolder.getType());
        CredentialType credentialType = CredentialType.valueOf(cardHolder.getFormat());
        // Fires the format listener, which swaps the grid and validator, resets the card formats
        // and clears inputs. The stored values are written only after that.
        credentialFormat.setValue(credentialType.getLabel());
        switch (credentialType) {
        case PIN:
            pinNumber.setText(cardHolder.getValue());
            break;
        case CSN:
            csnNumber.setText(LCTUtils.removePaddedZeros(cardHolder.getValue()));
            csnCardFormat.setValue(cardHolder.getCardFormat());
            break;
        case CSCARD:
            csCardNumber.setText(LCTUtils.removePaddedZeros(cardHolder.getValue()));
            break;
        case PROX:
            // The stored enum name is mapped back to a display value. This fires the prox
            // listener, but the match with the selected cardholder keeps the facility code and
            // number. The two setText calls then write them explicitly.
            proxCardFormat.setValue(ProxCardFormat
                    .getNewDisplayValueFromLabel(cardHolder.getCardFormat()));
            proxCardNumber.setText(cardHolder.getValue());
            facilityCode.setText(LCTUtils.removePaddedZeros(cardHolder.getFacilityCode()));
            break;
        default:
            magneticCardNumber.setText(cardHolder.getValue());
            break;
        }
    }

    /**
     * Copy and edit share one layout. View is applied last, so if view is set together with
     * another flag, the read-only layout wins. With no flag set, the FXML defaults remain.
     */
    private void manipulateBottomPanel() {
        if (ownerController.isCopyEnabled()) {
            manipulateButtomPanelForCopyAndEdit();
        }
        if (ownerController.isEditEnabled()) {
            manipulateButtomPanelForCopyAndEdit();
        }
        if (ownerController.isViewEnabled()) {
            manipulateButtomPanelForView();
        }
    }

    private void manipulateButtomPanelForCopyAndEdit() {
        cardholderPopupPane.setDisable(false);
        saveAndAddNewHBox.setVisible(false);
        editHbox.setVisible(false);
        saveHbox.setVisible(true);
        cancelButton.setVisible(true);
    }

    /**
     * Read-only layout: the pane is disabled, and only the edit row is shown, so makeEditablePopup
     * is the way out.
     */
    private void manipulateButtomPanelForView() {
        cardholderPopupPane.setDisable(true);
        editHbox.setVisible(true);
        saveHbox.setVisible(false);
        cancelButton.setVisible(false);
        saveAndAddNewHBox.setVisible(false);
    }

    private void addToolTipOnCSNNumberTextBox(final String cardFormat) {
        // Matching is case-insensitive. Any CSN format other than the two named gets the
        // 26-character message.
        if (cardFormat.equalsIgnoreCase("iClass CSN/Felica CSN")) {
            LctGuiUtil.setToolTip(csnNumber,
                    "CSN Number. Maximum 16 hexadecimal characters are allowed.");
        } else if (cardFormat.equalsIgnoreCase("MiFare CSN")) {
            LctGuiUtil.setToolTip(csnNumber,
                    "CSN Number.Maximum 8 hexadecimal characters are allowed.");
        } else {
            LctGuiUtil.setToolTip(csnNumber,
                    "CSN Number. Maximum 26 hexadecimal characters are allowed.");
        }
    }

    /**
     * Any prox format not named here, such as BIT_37 or BIT_37_H10304, gets the 0 to 65535
     * message.
     */
    private void addToolTipOnFacilityCodeTextBox(final ProxCardFormat proxCardFormatEnum) {
        if (proxCardFormatEnum.equals(ProxCardFormat.BIT_26)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 255.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 1023");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33_D10202)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 127");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33_DSX_D10202_FC_17)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be 17 for this card format.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_35)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 4095.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_48)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 4194303.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.U_1000_BIT_56)) {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 1048575.");
        } else {
            LctGuiUtil.setToolTip(facilityCode,
                    "Facility Code of Cardholder. Must be between 0 to 65535.");
        }
    }

    /**
     * Any format not named here, such as BIT_26, gets the 1 to 65535 message.
     */
    private void addToolTipOnProxCardNumberTextBox(final ProxCardFormat proxCardFormatEnum) {
        if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 1 to 2097151.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33_D10202)
                || proxCardFormatEnum.equals(ProxCardFormat.BIT_33_DSX_D10202_FC_17)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 1 to 16777215.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_37)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder.Must be between 1 and 9223372036854775807");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_37_H10304)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder.Must be between 1 and 524287.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_35)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 1 to 1048575.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_48)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 1 to 8388607.");
        } else if (proxCardFormatEnum.equals(ProxCardFormat.U_1000_BIT_56)) {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 0 to 9999999999.");
        } else {
            LctGuiUtil.setToolTip(proxCardNumber,
                    "Prox Card Number of Cardholder. Must be between 1 to 65535.");
        }
    }

    private void addToolTipOnPinAndMagneticCardTextBox() {
        LctGuiUtil.setToolTip(pinNumber,
                "Pin Number of Cardholder. Maximum 6 digits allowed, between " + "0 to 999999.");
        LctGuiUtil.setToolTip(magneticCardNumber,
                "Card Number of Cardholder. Maximum 37 hexadecimal characters are allowed.");
    }

    /**
     * Each branch shows exactly one grid and builds a validator for that grid's inputs. A label
     * that matches none of the four, including the PIN label or null, falls back to the PIN grid.
     */
    private void changeLowerGridForCredentialFormat(final String newVal) {
        if (CredentialType.CSN.getLabel().equalsIgnoreCase(newVal)) {
            pinGrid.setVisible(false);
            csnGrid.setVisible(true);
            proxGrid.setVisible(false);
            magneticGrid.setVisible(false);
            csCardGrid.setVisible(false);
            validator = new CompositeValidator();
            validator.addValidator(new CSNTextFieldWithComboBoxValidator(csnNumber, csnCardFormat));
        } else if (CredentialType.PROX.getLabel().equalsIgnoreCase(newVal)) {
            pinGrid.setVisible(false);
            csnGrid.setVisible(false);
            proxGrid.setVisible(true);
            magneticGrid.setVisible(false);
            csCardGrid.setVisible(false);
            validator = new CompositeValidator();
            validator.addValidator(new ProxTextFieldsWithComboBoxValidator(facilityCode, proxCardNumber, proxCardFormat));
        } else if (CredentialType.MAGNETIC.getLabel().equalsIgnoreCase(newVal)) {
            pinGrid.setVisible(false);
            csnGrid.setVisible(false);
            proxGrid.setVisible(false);
            magneticGrid.setVisible(true);
            csCardGrid.setVisible(false);
            validator = new CompositeValidator(new TextField[]{magneticCardNumber});
        } else if (CredentialType.CSCARD.getLabel().equalsIgnoreCase(newVal)) {
            pinGrid.setVisible(false);
            csnGrid.setVisible(false);
            proxGrid.setVisible(false);
            magneticGrid.setVisible(false);
            csCardGrid.setVisible(true);
            validator = new CompositeValidator(new TextField[]{csCardNumber});
        } else {
            pinGrid.setVisible(true);
            csnGrid.setVisible(false);
            proxGrid.setVisible(false);
            magneticGrid.setVisible(false);
            csCardGrid.setVisible(false);
            validator = new CompositeValidator(new TextField[]{pinNumber});
        }
    }

    /**
     * Removes the error effect from every input, not only the visible one, and hides the summary
     * label.
     */
    private void clearErrors() {
        LctGuiUtil.removeErrorEffectOnField(facilityCode);
        LctGuiUtil.removeErrorEffectOnField(csnNumber);
        LctGuiUtil.removeErrorEffectOnField(pinNumber);
        LctGuiUtil.removeErrorEffectOnField(magneticCardNumber);
        LctGuiUtil.removeErrorEffectOnField(proxCardNumber);
        LctGuiUtil.removeErrorEffectOnField(csCardNumber);
        errorMessage.setVisible(false);
    }

    /**
     * Replaces the first underscore in the template with the given type. Given a value X, the
     * message reads "Duplicate cardholder can't be added. X user with same credentials already
     * exist."
     */
    private String getDuplicateCardHolderMessage(final String value) {

        String message = "Duplicate cardholder can't be added. _ user with same credentials already exist.";
        message = message.replaceFirst("\\_", value);
        return message;
    }
    
    private void showHidefacilityCodeMandatoryLabel(final ProxCardFormat proxCardFormatEnum){
        if(ProxCardFormat.BIT_37.equals(proxCardFormatEnum)) {
            facilityCodeMandatoryLabel.setVisible(false);
        } else { 
            facilityCodeMandatoryLabel.setVisible(true);
        }
    }

    /**
     * Must be called before the popup is shown or used, since populating, saving and cancelling
     * all call this controller.
     */
    public void setOwnerController(final CardholderController ownerController) {
        this.ownerController = ownerController;
    }

    public CardHolder getSelectedCardholder() {
        return selectedCardholder;
    }

    /**
     * Also called by showPopulatedCardholderPopup. Set it before changing combo values, because
     * clearTextFields reads it.
     */
    public void setSelectedCardholder(final CardHolder selectedCardholder) {
        this.selectedCardholder = selectedCardholder;
    }
}
