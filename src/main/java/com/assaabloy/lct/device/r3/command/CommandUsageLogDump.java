/*
 * Payload-free command; SimpleCommand builds its two-byte frame around CMD_USAGELOGDUMP.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;

public class CommandUsageLogDump extends SimpleCommand {

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_USAGELOGDUMP;
    }

}
