/*
 * Frames a user-record operation. A UserParamsFieldParser holds every user attribute and produces
 * the payload bytes, and this class only prefixes a length byte and the command ordinal. Callers
 * can pass each field, pass just disposition and user number, or supply a ready parser. The parser
 * is held by reference, so later changes to it show up in the next frame built.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.AccessMode;
import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.Disposition;
import com.assaabloy.lct.device.r3.generated.FieldType;
import com.assaabloy.lct.device.r3.generated.UserType;
import com.assaabloy.lct.device.r3.model.LocalDate;
import com.assaabloy.lct.device.r3.queryfield.UserParamsFieldParser;
import com.assaabloy.lct.device.utils.ByteUtils;

/**
 * Manage user record.
 */
public class CommandManageUser extends SimpleCommand {

    private final UserParamsFieldParser userParamsFieldParser;

    /**
     * Each argument is forwarded unchanged to the matching parser setter; how null fields are
     * encoded is left to the parser.
     */
    public CommandManageUser(
            Disposition disposition,
            Integer userNo,
            AccessMode accessMode,
            Boolean accessAlways,
            Boolean cached,
            UserType userType,
            String primaryField,
            FieldType primaryFieldType,
            String auxField,
            FieldType auxFieldType,
            Integer useCount,
            Integer exceptionGroup,
            Long timeZone,
            LocalDate expirationDate) {

        this.userParamsFieldParser = new UserParamsFieldParser();
        userParamsFieldParser.setDisposition(disposition);
        userParamsFieldParser.setAccessMode(accessMode);
        userParamsFieldParser.setUserNo(userNo);
        userParamsFieldParser.setAccessAlways(accessAlways);
        userParamsFieldParser.setCached(cached);
        userParamsFieldParser.setUserType(userType);
        userParamsFieldParser.setPrimaryField(primaryField);
        userParamsFieldParser.setPrimaryFieldType(primaryFieldType);
        userParamsFieldParser.setAuxField(auxField);
        userParamsFieldParser.setAuxFieldType(auxFieldType);
        userParamsFieldParser.setUseCount(useCount);
        userParamsFieldParser.setExceptionGroup(exceptionGroup);
        userParamsFieldParser.setTimeZone(timeZone);
        userParamsFieldParser.setExpirationDate(expirationDate);
    }

    public CommandManageUser(Disposition disposition, Integer userNo) {
        // Delegates with null for every field beyond disposition and user number.
        this(disposition, userNo, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public CommandManageUser(UserParamsFieldParser userParamsFieldParser) {
        // The given parser is stored as is and not checked for null; a null parser fails with a
        // NullPointerException only when a frame or length is requested.
        this.userParamsFieldParser = userParamsFieldParser;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_MANAGEUSER;
    }

    @Override
    public byte[] toByteArray() {
        byte[] userParamsFieldParserBytes = userParamsFieldParser.toByteArray();
        byte[] result = new byte[2 + userParamsFieldParserBytes.length];
        int pos = 0;
        // The length counts the two header bytes plus the payload, so a 10-byte payload gives 12.
        result[pos++] = ByteUtils.intToByte(result.length); // length
        result[pos++] = ByteUtils.intToByte(getCommand().ordinal()); // command 
        System.arraycopy(userParamsFieldParserBytes, 0, result, pos, userParamsFieldParserBytes.length);
        return result;
    }

    @Override
    public int getLength() {
        // Computes the same size as toByteArray without assembling the header, though the parser
        // still serializes once.
        return (2 + userParamsFieldParser.toByteArray().length);
    }


    /**
     * @return the userParamsFieldParser
     */
    public UserParamsFieldParser getUserParamsFieldParser() {
        return userParamsFieldParser;
    }

}
