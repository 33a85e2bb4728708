/*
 * Builds the add-user command sent to a lock from a LockUser. buildAddUserCommand fills a
 * UserParamsFieldParser with fixed settings (replace disposition, primary-only access, cached,
 * access always on) and with values mapped from the user, then wraps it in a CommandManageUser.
 * Three private helpers turn the user's string type, credential type and card-format label into
 * protocol enums. The resolved card format and the facility code then feed generateProxString,
 * which produces the primary field text.
 */
package com.assaabloy.lct.device.communication.service.impl;

import com.assaabloy.lct.device.model.LockUser;
import com.assaabloy.lct.device.model.ProxCardFormat;
import com.assaabloy.lct.device.model.UserTypeDropdown;
import com.assaabloy.lct.device.r3.command.CommandManageUser;
import com.assaabloy.lct.device.r3.generated.AccessMode;
import com.assaabloy.lct.device.r3.generated.Disposition;
import com.assaabloy.lct.device.r3.generated.FieldType;
import com.assaabloy.lct.device.r3.generated.UserType;
import com.assaabloy.lct.device.r3.queryfield.UserParamsFieldParser;
import com.assaabloy.lct.model.CredentialFormat;
import com.assaabloy.lct.model.CredentialType;

import org.apache.commons.lang3.StringUtils;

public class ManageUserCommandBuilder extends CardFactory {

    /**
     * Reads only the slot position, type, format, card format, facility code, value and sentinel
     * flag of the LockUser. The same facility code is used twice: once to choose the card format
     * and once to build the primary field string.
     */
    public static CommandManageUser buildAddUserCommand(LockUser lockUser) {

        UserParamsFieldParser userParamsFieldParser = new UserParamsFieldParser();
        userParamsFieldParser = new UserParamsFieldParser();

        //user disposition.
        userParamsFieldParser.setDisposition(Disposition.DISPOSITION_REPLACE);

        userParamsFieldParser.setAccessMode(AccessMode.ACCESSMODE_PRIMARYONLY);
        userParamsFieldParser.setCached(true);
        userParamsFieldParser.setUserNo(lockUser.getUserPosition());
        userParamsFieldParser.setAccessAlways(true);
        userParamsFieldParser.setUserType(parseUserType(lockUser.getType()));
        userParamsFieldParser.setPrimaryFieldType(parseFieldType(lockUser.getFormat()));

        // The format is resolved first because generateProxString takes the resolved
        // CredentialFormat rather than the raw card-format label.
        CredentialFormat format = parseCredentialFormat(lockUser.getCardFormat(), lockUser.getFacilityCode());
        String primaryField =generateProxString(format, lockUser.getFacilityCode(), lockUser.getValue(), lockUser.isSentinalType());
        userParamsFieldParser.setPrimaryField(primaryField);

        CommandManageUser cmdManageUser = new CommandManageUser(userParamsFieldParser);
        return cmdManageUser;

    }

    /**
     * Maps a CredentialType name to the field type stored by the lock. The name must match a
     * constant exactly, because Enum.valueOf throws IllegalArgumentException for an unknown name
     * and NullPointerException for null. CSN, CSCARD and PROX all share FIELDTYPE_CSCARD, and any
     * constant not listed keeps FIELDTYPE_NONE.
     */
    private static FieldType parseFieldType(String format) {
        FieldType type = FieldType.FIELDTYPE_NONE;

        CredentialType credType = CredentialType.valueOf(format);
        switch (credType) {
            case PIN:
                type = FieldType.FIELDTYPE_PIN;
                break;
            case CSN:
            case CSCARD:
            case PROX:
                type = FieldType.FIELDTYPE_CSCARD;
                break;
            case MAGNETIC:
                type = FieldType.FIELDTYPE_MAGCARD;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Maps a dropdown label to the protocol user type; for example, the label for NORMAL becomes
     * USERTYPE_USER. Constants not listed keep USERTYPE_NONE. If the label lookup returns null,
     * the switch throws NullPointerException.
     */
    private static UserType parseUserType(String userType) {
        UserType type = UserType.USERTYPE_NONE;

        UserTypeDropdown userTypeVal = UserTypeDropdown.getUserTypeDropdownEnumFromLabel(userType);
        switch (userTypeVal) {
            case NORMAL:
                type = UserType.USERTYPE_USER;
                break;
            case   SUPERVISOR:
                type = UserType.USERTYPE_SUPERVISOR;
                break;
            case COMM:     //TO DO : Check on this...
                type = UserType.USERTYPE_COMM;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Returns UNKNOWN when the label is null or is not a known ProxCardFormat, so the caller
     * always receives a non-null format.
     */
    private static CredentialFormat parseCredentialFormat(String credentialFormat, String facilityCode) {
        CredentialFormat format = CredentialFormat.UNKNOWN;; //TO DO check for default value.
        // This first lookup only guards the switch against a null value; the next line repeats the
        // lookup to get the constant.
        if (credentialFormat != null && null != ProxCardFormat.getProxCardFormatEnumFromLabel(credentialFormat)) {
            ProxCardFormat proxCardFormat = ProxCardFormat.getProxCardFormatEnumFromLabel(credentialFormat);
            switch (proxCardFormat) {
                case BIT_26:
                    format = CredentialFormat.PROX_H_10301;
                    break;
                case BIT_33:
                    format = CredentialFormat.HID_33_BIT_PROPRIETARY;
                    break;
                case BIT_33_D10202:
                    format = CredentialFormat.HID_33_BIT_D10202;
                    break;
                case BIT_33_DSX_D10202_FC_17:
                    format = CredentialFormat.HID_33_BIT_DSX_D10202_FC_17;
                    break;
                case BIT_34:
                    format = CredentialFormat.HID_34_BIT_PROPRIETARY;
                    break;
                // A plain 37-bit label depends on the facility code. With a null or empty code it
                // becomes PROX_H_10302. With a code such as "123" it becomes PROX_H_10304, the
                // same result as BIT_37_H10304.
                case BIT_37:
                    if (StringUtils.isEmpty(facilityCode)) {
                        format = CredentialFormat.PROX_H_10302;
                    } else {
                        format = CredentialFormat.PROX_H_10304;
                    }
                    break;
                case BIT_37_H10304:
                    format = CredentialFormat.PROX_H_10304;
                    break;
                case CORPORATE_1000_BIT_35:
                    format = CredentialFormat.CORPORATE_1000_35Bit;
                    break;
                case CORPORATE_1000_BIT_48:
                    format = CredentialFormat.CORPORATE_1000_48Bit;
                    break;
                case U_1000_BIT_56:
                    format = CredentialFormat.U_1000_56Bit;
                    break;
                default:
                    break;
            }
        }
        return format;
    }

}
