/*
 * Builds the delete-users command as three bytes: a length byte of 3, the command ordinal and the
 * ordinal of the chosen DeleteUsers value.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.DeleteUsers;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandDeleteUsers extends SimpleCommand {
    DeleteUsers deleteUsers;

    public CommandDeleteUsers(DeleteUsers deleteUsers)
    {
        this.deleteUsers = deleteUsers;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_DELETEUSERS;
    }

    @Override
    public byte[] toByteArray() {
        // A null deleteUsers fails here with a NullPointerException when ordinal() is called.
        byte data = ByteUtils.intToByte(deleteUsers.ordinal());

        byte[] result;
        result = new byte[3];

        result[0] = ByteUtils.intToByte(result.length);
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        result[2] = data;

        return result;
    }

    @Override
    public int getLength() {
        // Always 3, because the frame size is fixed.
        return this.toByteArray().length;
    }
}
