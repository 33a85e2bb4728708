/*
 * Base for the command classes: by default a frame is two bytes, length 2 and the command's
 * ordinal. Subclasses with a payload override both toByteArray and getLength.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.utils.ByteUtils;

public abstract class SimpleCommand implements Command {

    /**
     * Stays -1 until setSequenceNumber is called.
     */
    private int sequenceNumber = -1;
    
    @Override
    public abstract CmdCommand getCommand();

    @Override
    public int getLength() {
        return 2;
    }

    @Override
    public byte[] toByteArray() {
        return new byte[] {2, ByteUtils.intToByte(getCommand().ordinal())};
    }
    
    @Override
    public int getSequenceNumber() {
        return this.sequenceNumber;
    }

    @Override
    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
    
}
