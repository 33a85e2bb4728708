/*
 * Builds a system-configuration frame in one of two shapes, chosen by which constructor was used.
 * One shape is item plus mode; the other is item plus limit plus a number parsed from a string.
 * The item bytes are first wrapped with their own length byte and a 0 byte. That block is wrapped
 * again with the outer length and command ordinal, so two length headers are nested.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.SystemConfigItem;
import com.assaabloy.lct.device.r3.generated.SystemConfigItemLimit;
import com.assaabloy.lct.device.r3.generated.SystemConfigItemMode;
import com.assaabloy.lct.device.utils.ByteUtils;

import org.apache.commons.lang3.ArrayUtils;

public class CommandSetSystemConfig extends SimpleCommand {

    private SystemConfigItem systemConfigItem;
    private SystemConfigItemLimit systemConfigItemLimit;
    private SystemConfigItemMode systemConfigItemMode;
    private String value;

    public SystemConfigItemLimit getSystemConfigItemLimit() {
        return systemConfigItemLimit;
    }

    /**
     * Base for the value branch: subtracting 4 leaves room for a 4-byte inner command that starts
     * with the item and limit bytes.
     */
    private final int COMMAND_SYSTEM_CONFIG_LENGH = 8;

    public CommandSetSystemConfig(SystemConfigItem systemConfigItem, SystemConfigItemLimit systemConfigItemLimit,
            String value) {
        this.systemConfigItem = systemConfigItem;
        this.systemConfigItemLimit = systemConfigItemLimit;
        this.value = value;
    }

    /**
     * Leaves limit and value null; those two fields are read only in the other branch of
     * toByteArray.
     */
    public CommandSetSystemConfig(SystemConfigItem systemConfigItem,
            SystemConfigItemMode systemConfigItemMode) {
        this.systemConfigItem = systemConfigItem;
        this.systemConfigItemMode = systemConfigItemMode;
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_SYSTEMCONFIG;
    }

    @Override
    public byte[] toByteArray() {
        byte[] totalResult = null;

        byte[] command = null;
        byte[] configCommand = null;

        // A non-null mode selects this branch. The inner bytes are then item and mode, giving a 6-byte
        // frame.
        if (setMode()) {
            command = new byte[2];
            command[0] = ByteUtils.intToByte(systemConfigItem.ordinal());
            command[1] = ByteUtils.intToByte(systemConfigItemMode.ordinal());
        } else {
            command = new byte[COMMAND_SYSTEM_CONFIG_LENGH - 4];
            command[0] = ByteUtils.intToByte(systemConfigItem.ordinal());
            command[1] = ByteUtils.intToByte(systemConfigItemLimit.ordinal());

            // The value must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException on null or non-numeric text.
            byte[] arr = ByteUtils.intToByteArray(Integer.parseInt(value));
            // Data is in LSB form.
            ArrayUtils.reverse(arr);
            System.arraycopy(arr, 0, command, 2, arr.length);
        }

        configCommand = new byte[2 + command.length];
        configCommand[0] = ByteUtils.intToByte(configCommand.length);
        // The second byte of the inner block is 0 in both branches.
        configCommand[1] = ByteUtils.intToByte(0);
        System.arraycopy(command, 0, configCommand, 2, command.length);

        // In the value branch, the 4-byte item block becomes 6 bytes after the inner wrap and 8
        // bytes overall, so this length byte holds 8.
        totalResult = new byte[2 + configCommand.length];
        totalResult[0] = ByteUtils.intToByte(totalResult.length);
        totalResult[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(configCommand, 0, totalResult, 2, configCommand.length);

        return totalResult;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    /**
     * Returns true only when a mode was supplied, which happens only through the mode constructor.
     */
    private boolean setMode() {
        return systemConfigItemMode != null;
    }

    public String getValue() {
        return value;
    }

}
