/*
 * Builds the serial-number query in one of two forms chosen at construction: a plain two-byte
 * frame or an extended three-byte frame with a trailing 1.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

public class CommandQuerySerialNumber extends SimpleCommand {

    private boolean extended;

    public CommandQuerySerialNumber() {
        this(false);
    }

    public CommandQuerySerialNumber(boolean extended) {
        super();

        this.extended = extended;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_QUERYSERIALNUMBER;
    }


    @Override
    public int getLength() {
        return toByteArray().length;
    }

    @Override
    public byte[] toByteArray() {
        // The extended form is length 3, command ordinal, then a single byte of 1; the no-argument
        // constructor picks the plain form.
        if (extended) {
            return new byte[] {3, ByteUtils.intToByte(getCommand().ordinal()), 1 };
        } else {
            return new byte[] {2, ByteUtils.intToByte(getCommand().ordinal())};
        }
    }

}
