/*
 * Builds a request for configuration values, where each ConfigItem becomes one byte holding its
 * enum ordinal after a two-byte header of total length and command ordinal. Items live in a
 * private list that can grow after construction. The frame is rebuilt from that list on every
 * toByteArray or getLength call.
 */
package com.assaabloy.lct.device.r3.command;

import com.assaabloy.lct.device.r3.generated.CmdCommand;
import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class CommandGetConfig extends SimpleCommand {

    private List<ConfigItem> configItems;

    public CommandGetConfig(List<ConfigItem> configItems) {
        // A null or empty list is rejected, so a freshly built command always holds at least one
        // item.
        if ((configItems == null) || (configItems.size() == 0)) {
            throw new IllegalArgumentException("Required config item is missing");
        }
        this.configItems = new LinkedList<ConfigItem>();
        this.configItems.addAll(configItems);
    }

    public void addConfigParameterValue(ConfigItem configItem) {
        this.configItems.add(configItem);
    }

    @Override
    public CmdCommand getCommand() {
        return CmdCommand.CMD_GETCONFIG;
    }

    @Override
    public byte[] toByteArray() {
        byte[] configParameterBytes = getConfigItemBytes();

        // length and command are one byte each
        byte[] result = new byte[2 + configParameterBytes.length];
        // With three items the frame is five bytes long and this byte holds 5.
        result[0] = ByteUtils.intToByte(configParameterBytes.length + 2); // length
        result[1] = ByteUtils.intToByte(getCommand().ordinal());
        System.arraycopy(configParameterBytes, 0, result, 2, configParameterBytes.length);
        return result;
    }

    @Override
    public int getLength() {
        return this.toByteArray().length;
    }

    /**
     * Returns the live list, so changes made through it alter the next frame.
     */
    public List<ConfigItem> getConfigItems() {
        return configItems;
    }

    private byte[] getConfigItemBytes() {
        byte[] result = new byte[(configItems.size())];

        int i = 0;
        for (ConfigItem configItem : configItems) {
            result[i] = ByteUtils.intToByte(configItem.ordinal());
            i++;
        }

        return result;
    }

}
