/*
 * Validates a prox card's facility code and card number fields against numeric ranges that depend
 * on the format chosen in a combo box. isValid maps the combo's label to a ProxCardFormat, then
 * runs the facility code check and the card number check for that format. Each check matches the
 * trimmed text against a digit regex and marks its field valid or invalid through LctGuiUtil with
 * a range message. The result is true only when both checks pass.
 */
package com.assaabloy.lct.validation;

import com.assaabloy.lct.device.model.ProxCardFormat;
import com.assaabloy.lct.ui.util.LctGuiUtil;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;

public class ProxTextFieldsWithComboBoxValidator implements Validatable {

    /**
     * Card number pattern shared by the two D10202 formats. 0* strips leading zeros, and the
     * nested alternatives compare digit by digit against the upper bound, so 16777216 fails in the
     * last 1[0-5] step.
     */
    private static final String REGEX_33_BIT_D10202_CARD_NUMBER_VALUE = "\\b0*([1-9][0-9]{0,6}|1([0-5][0-9]{6}|6([0-6][0-9]{5}|7([0-6][0-9]{4}|7([0-6][0-9]{3}|7([01][0-9]{2}|2([0][0-9]|1[0-5])))))))\\b"; // between
                                                                                                                                           // 1to
                                                                                                                                           // 16777215
    private static final String REGEX_33_BIT_D10202_FACILITY_CODE_VALUE = "\\b([0-9]{1,2}|1[01][0-9]|12[0-7])\\b"; // between
                                                                                                                            // 0
                                                                                                                            // to
                                                                                                                            // 127
    private static final String REGEX_FOR_34_AND_37_BIT_PROX_CARD = "\\b([0-9]{1,4}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5])\\b"; // between
                                                                                                                                                           // 0
                                                                                                                                                           // to
                                                                                                                                                           // 65535
    private static final String REGEX_FOR_26_AND_34_BIT_PROX_CARD = "\\b0*([1-9][0-9]{0,3}|[1-5][0-9]{4}|6[0-4][0-9]{3}|65[0-4][0-9]{2}|655[0-2][0-9]|6553[0-5])\\b"; // between
                                                                                                                                                                    // 1
                                                                                                                                                                    // to
                                                                                                                                                                    // 65535
    private static final String REGEX_FOR_56_BIT_PROX_CARD_NUMBER = "\\b0*([0-9]{1,10})\\b"; // between
                                                                                              // 0
                                                                                              // to
                                                                                              // 9999999999

    private final TextField facilityCode;
    private final TextField proxCardNumber;
    /**
     * Holds format labels; on each validation its current value is translated to a ProxCardFormat.
     */
    private final ComboBox<String> proxCardFormat;

    /**
     * Only references are stored here; nothing is read until isValid, so the chosen format can
     * change between calls.
     */
    public ProxTextFieldsWithComboBoxValidator(TextField facilityCode, TextField proxCardNumber, ComboBox<String> proxCardFormatCombo) {
        this.facilityCode = facilityCode;
        this.proxCardNumber = proxCardNumber;
        this.proxCardFormat = proxCardFormatCombo;
    }

    @Override
    public boolean isValid() {
        boolean isValid = false;
        // All the logic lives in validateForProxNumber; the initial false is always overwritten.
        isValid = validateForProxNumber();
        return isValid;
    }

    private boolean validateForProxNumber() {
        // Both flags start false, so a format that matches none of the branches below makes the
        // whole check fail.
        boolean isValidFacilityCode = false;
        boolean isValidProxCardNumber = false;

        String comboBoxVal = proxCardFormat.getValue();
        // get facilityCode value
        String facilityCodeVal = facilityCode.getText().toString().trim();
        // gets the prox card number
        String proxCardNumVal = proxCardNumber.getText().toString().trim();

        // Perform validation based on selected Prox Card Format
        ProxCardFormat proxCardFormatEnum = ProxCardFormat.getProxCardFormatEnumFromLabel(comboBoxVal);

        // Each branch calls both checks without short-circuiting, so both fields get their valid
        // or invalid marking even when the first check fails.
        if (proxCardFormatEnum.equals(ProxCardFormat.BIT_26)) {
            // validate facility code and Prox no for 26-bit card
            isValidFacilityCode = validateFacilityCodeFor26BitProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberFor26BitProxCard(proxCardNumVal);

        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33)) {
            // 33-bit ranges: facility code 0 to 1023, card number 1 to 2097151.
            isValidFacilityCode = validateFacilityCodeFor33BitProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberFor33BitProxCard(proxCardNumVal);

        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33_D10202)) {
            isValidFacilityCode = validateFacilityCodeFor33BitD10202ProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberFor33BitD10202ProxCard(proxCardNumVal);
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_33_DSX_D10202_FC_17)) {
            // This format does no facility code check: the flag is set true and the facility
            // field's marking is left as it was.
            isValidFacilityCode = true;
            isValidProxCardNumber = validateProxCardNumberFor33BitD10202ProxCard(proxCardNumVal);
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_34)) {
            isValidFacilityCode = validateFacilityCodeFor34ProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberFor34BitProxCard(proxCardNumVal);
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_37)) {
            // Passing an empty facility code sends the helper into its card-number-only branch, so
            // the facility text is ignored and the facility flag just copies the card result.
            isValidProxCardNumber = validateFor37BitProxCardFormat("", proxCardNumVal);
            isValidFacilityCode = isValidProxCardNumber;
        } else if (proxCardFormatEnum.equals(ProxCardFormat.BIT_37_H10304)) {
            // facilityCodeVal for this field denotes "Agency code value"
            isValidProxCardNumber = validateFor37BitWithFacilityCodeProxCardFormat(facilityCodeVal, proxCardNumVal);
            // The helper checks both fields, and the facility flag repeats the combined result, so
            // the final AND equals it.
            isValidFacilityCode = isValidProxCardNumber;
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_35)) {
            // The 35-bit and 48-bit corporate formats each have their own facility and card
            // ranges.
            isValidFacilityCode = validateFacilityCodeForCorporate1000ProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberForCorporate1000ProxCard(proxCardNumVal);
        } else if (proxCardFormatEnum.equals(ProxCardFormat.CORPORATE_1000_BIT_48)) {
            isValidFacilityCode = validateFacilityCodeForCorporate1000ProxCard48Bit(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberForCorporate1000ProxCard48Bit(proxCardNumVal);
        } else if (proxCardFormatEnum.equals(ProxCardFormat.U_1000_BIT_56)) {
            // The 56-bit checks are the only ones that accept 0 for both fields.
            isValidFacilityCode = validateFacilityCodeFor56BitProxCard(facilityCodeVal);
            isValidProxCardNumber = validateProxCardNumberFor56BitProxCard(proxCardNumVal);
        }

        // Example: 26-bit with facility 255 and card 65535 gives true; facility 256 gives false,
        // though the card field is still marked valid.
        return isValidFacilityCode && isValidProxCardNumber;
    }

    private boolean validateFor37BitWithFacilityCodeProxCardFormat(String facilityCodeVal, String proxCardNumVal) {
        boolean isValid = false;
        // Both checks run before combining, so each field is marked whichever one fails.
        boolean isValidProxNum = validateProxCardNumberFor37BitProxCard(proxCardNumVal);
        boolean isValidFacilityCode = validateFacilityCodeFor37ProxCard(facilityCodeVal);
        isValid = isValidProxNum && isValidFacilityCode;
        return isValid;
    }

    /**
     * The facilityCodeVal argument picks the branch: non-empty checks both fields with the 37-bit
     * ranges, empty checks only the card number, up to the signed 64-bit maximum.
     */
    private boolean validateFor37BitProxCardFormat(String facilityCodeVal, String proxCardNumVal) {
        boolean isValid = false;

        // it can be with or without Agency Code
        if (facilityCodeVal != null && !facilityCodeVal.isEmpty()) {

            boolean isValidProxNum = validateProxCardNumberFor37BitProxCard(proxCardNumVal);
            boolean isValidFacilityCode = validateFacilityCodeFor37ProxCard(facilityCodeVal);

            isValid = isValidProxNum && isValidFacilityCode;
        } else {
            // Decimal representation of 9223372036854775807
            if (proxCardNumVal.matches("\\b([1-9][0-9]{0,17}|[1-8][0-9]{18}|9([01][0-9]{17}|2([01][0-9]{16}|2([0-2][0-9]{15}|3([0-2][0-9]{14}|3([0-6][0-9]{13}|7([01][0-9]{12}|20([0-2][0-9]{10}|3([0-5][0-9]{9}|6([0-7][0-9]{8}|8([0-4][0-9]{7}|5([0-3][0-9]{6}|4([0-6][0-9]{5}|7([0-6][0-9]{4}|7([0-4][0-9]{3}|5([0-7][0-9]{2}|80[0-7]))))))))))))))))\\b")) {
                isValid = true;

                // Both marking calls pass the allowed range as text, here the signed 64-bit
                // maximum.
                LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder.Must be between 1 and 9223372036854775807");
            } else {
                LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 and 9223372036854775807.");
            }
        }
        return isValid;
    }

    private boolean validateFacilityCodeFor26BitProxCard(String value) {
        boolean isValid = false;
        // 0* allows leading zeros, and the alternatives cover 0-99, 100-199, 200-249 and 250-255,
        // so 0255 passes and 256 fails.
        if (value != null && value.matches("\\b0*([0-9]{1,2}|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 255.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 255.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeFor33BitProxCard(String value) {
        boolean isValid = false;

        // There is no 0* prefix, but [0-9]{1,3} still admits short zero-padded forms such as 007;
        // 1024 fails because the last alternative stops at 1023.
        if (value != null && value.matches("\\b([0-9]{1,3}|10[01][0-9]|102[0-3])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 1023");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 1023.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeFor33BitD10202ProxCard(String value) {
        boolean isValid = false;
        // With the shared constant, 128 is rejected because 12[0-7] ends at 127.
        if (value != null && value.matches(REGEX_33_BIT_D10202_FACILITY_CODE_VALUE)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 127");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 127.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeForCorporate1000ProxCard(String value) {
        boolean isValid = false;
        // 4096 fails: it has four digits, starts with 409, and its last digit is outside [0-5].
        if (value != null && value.matches("\\b([0-9]{1,3}|[1-3][0-9]{3}|40[0-8][0-9]|409[0-5])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 4095.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 4095.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeForCorporate1000ProxCard48Bit(String value) {
        boolean isValid = false;

        // The alternatives bound seven-digit values by prefix, so 4194303 passes through
        // 419430[0-3] while 4194304 matches none of them.
        if (value != null && value.matches("\\b([0-9]{1,6}|[1-3][0-9]{6}|40[0-9]{1,5}|41[0-8][0-9]{1,4}|419[0-3][0-9]{1,3}|4194[0-2][0-9]{1,2}|419430[0-3])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 4194303.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 4194303.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeFor34ProxCard(String value) {
        boolean isValid = false;
        // The 37-bit facility check uses the same constant, so changing it changes both formats;
        // without 0*, zero-padded input longer than five digits fails, for example 000001.
        if (value != null && value.matches(REGEX_FOR_34_AND_37_BIT_PROX_CARD)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 65535.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 65535.");
        }
        return isValid;
    }

    private boolean validateFacilityCodeFor37ProxCard(String value) {
        boolean isValid = false;

        // Reached only through the 37-bit helpers; it uses the same constant and range as the
        // 34-bit facility check.
        if (value != null && value.matches(REGEX_FOR_34_AND_37_BIT_PROX_CARD)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 65535.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 65535.");
        }
        return isValid;

    }

    // Prox Number (Card Number)
    private boolean validateProxCardNumberFor26BitProxCard(String value) {
        boolean isValid = false;
        // 0* followed by a mandatory non-zero first digit rejects 0 and 0000, so the range starts
        // at 1; 34-bit card numbers use the same constant.
        if (value != null && value.matches(REGEX_FOR_26_AND_34_BIT_PROX_CARD)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 65535.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 65535.");
        }
        return isValid;
    }

    private boolean validateProxCardNumberFor33BitProxCard(String value) {
        boolean isValid = false;
        // 2097152 fails in the final 5[01] step, because its last digit is 2.
        if (value != null && value.matches("\\b0*([1-9][0-9]{0,5}|1[0-9]{6}|20([0-8][0-9]{4}|9([0-6][0-9]{3}|7(0[0-9]{2}|1([0-4][0-9]|5[01])))))\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 2097151.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 2097151.");
        }
        return isValid;
    }

    private boolean validateProxCardNumberFor33BitD10202ProxCard(String value) {
        boolean isValid = false;
        // Used by both the D10202 and the DSX D10202 FC 17 formats.
        if (value != null && value.matches(REGEX_33_BIT_D10202_CARD_NUMBER_VALUE)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 16777215.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 16777215.");
        }
        return isValid;
    }

    private boolean validateProxCardNumberFor34BitProxCard(String value) {
        boolean isValid = false;
        // Same pattern and messages as the 26-bit card number check.
        if (value != null && value.matches(REGEX_FOR_26_AND_34_BIT_PROX_CARD)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 65535.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 65535.");
        }
        return isValid;
    }

    /**
     * Used by both 37-bit paths that check a facility code; 524288 fails at the final 8[0-7] step.
     */
    private boolean validateProxCardNumberFor37BitProxCard(String value) {
        boolean isValid = false;

        // between 1 and 524287
        if (value != null && value.matches("\\b0*([1-9][0-9]{0,4}|[1-4][0-9]{5}|5([01][0-9]{4}|2([0-3][0-9]{3}|4([01][0-9]{2}|2([0-7][0-9]|8[0-7])))))\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder.Must be between 1 and 524287.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 and 524287");
        }

        return isValid;
    }

    private boolean validateProxCardNumberForCorporate1000ProxCard(String value) {
        boolean isValid = false;
        // 1048576 fails: after 10, 4, 8 and 5 the tail must be 7[0-5], and its last digit is 6.
        if (value != null && value.matches("\\b0*([1-9][0-9]{0,5}|10([0-3][0-9]{4}|4([0-7][0-9]{3}|8([0-4][0-9]{2}|5([0-6][0-9]|7[0-5])))))\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 1048575.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 1048575.");
        }
        return isValid;
    }

    private boolean validateProxCardNumberForCorporate1000ProxCard48Bit(String value) {
        boolean isValid = false;
        // 8388608 matches none of the prefix alternatives, the last of which stops at 8388607.
        if (value != null && value.matches("\\b0*([1-9][0-9]{0,5}|[1-7][0-9]{1,6}|8[0-2][0-9]{1,5}|83[0-7][0-9]{1,4}|838[0-7][0-9]{1,3}|8388[0-5][0-9]{1,2}|838860[0-7])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 1 to 8388607.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 1 to 8388607.");
        }
        return isValid;
    }

    // facility code
    private boolean validateFacilityCodeFor56BitProxCard(String value) {
        boolean isValid = false;
        // [0-9]{0,6} accepts any value of up to six digits, and the longer alternatives bound
        // seven-digit values by prefix up to 1048575. Blank input fails because \b needs a word
        // character beside it.
        if (value != null && value.matches("\\b0*([0-9]{0,6}|10[0-3][0-9]{4}|104[0-7][0-9]{3}|1048[0-4][0-9]{2}|10485[0-6][0-9]|104857[0-5])\\b")) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(facilityCode, "Facility Code of Cardholder. Must be between 0 to 1048575.");
        } else {
            LctGuiUtil.markFieldAsInvalid(facilityCode, "Invalid Facility Code. Must be between 0 to 1048575.");
        }
        return isValid;
    }

    private boolean validateProxCardNumberFor56BitProxCard(String value) {
        boolean isValid = false;
        // After leading zeros are stripped at most ten digits may remain, so 10000000000, with
        // eleven digits, fails.
        if (value != null && value.matches(REGEX_FOR_56_BIT_PROX_CARD_NUMBER)) {
            isValid = true;
            LctGuiUtil.markFieldAsValid(proxCardNumber, "Prox Card Number of Cardholder. Must be between 0 to 9999999999.");
        } else {
            LctGuiUtil.markFieldAsInvalid(proxCardNumber, "Invalid Prox Card Number. Must be between 0 to 9999999999.");
        }
        return isValid;

    }
}
