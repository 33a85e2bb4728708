/*
 * Holds a list of configuration parameters and converts it between several byte layouts. A
 * response is parsed as a run of records, each starting with its own length byte followed by item
 * and type bytes, and each record is passed by its type to a ConfigParameterValue subclass. A
 * query is a bare list of item bytes and becomes ConfigParameterValueEmpty entries. For output,
 * toByteArray joins each parameter's own encoding, while toUpstreamByteArray inserts a type byte
 * after the item byte and raises the length byte to match.
 */
package com.assaabloy.lct.device.r3.queryfield;

import com.assaabloy.lct.device.r3.generated.ConfigItem;
import com.assaabloy.lct.device.r3.model.ConfigType;
import com.assaabloy.lct.device.utils.ByteUtils;

import java.util.LinkedList;
import java.util.List;

public class ConfigItemFieldParser implements FieldParser<List<ConfigParameterValue>> {

    private final List<ConfigParameterValue> configParameters;

    public ConfigItemFieldParser() {
        this.configParameters = new LinkedList<>();
    }
    public ConfigItemFieldParser(List<ConfigParameterValue> configParameters) {
        this.configParameters = configParameters;
    }

    /**
     * The length byte of each record moves the loop on, so records must be packed end to end; a
     * length below 3 or one reaching past the end throws. Example: 4, item, type, value, 3, …
     * gives a four-byte record and then one starting at index 4. An empty array adds nothing.
     */
    @Override
    public void loadFromByteArray(byte[] data) {
        int totalLength = data.length;
        ConfigParameterValue configParameterValue;
        int length = 0;
        for (int startPos = 0; startPos < totalLength; startPos+=length){
            length = ByteUtils.unsignedByteToInt(data[startPos]);
            if (length < 3 || length > totalLength - startPos) {
                throw new IllegalArgumentException("Invalid config parameter length " + length + " at position " + startPos);
            }
            byte[] newArray = new byte[length];
            System.arraycopy(data, startPos, newArray, 0, length);
            configParameterValue = parseConfigParameter(newArray);
            configParameters.add(configParameterValue);
        }
    }

    /**
     * Each byte is one item number, read unsigned, with no length or type bytes.
     */
    public void loadFromByteArrayDownStream(byte[] data) {
        for (byte element : data) {
            configParameters.add(new ConfigParameterValueEmpty(ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(element))));
        }
    }

    public static ConfigItemFieldParser parseGetConfigItemsResponse(byte[] data) {
        ConfigItemFieldParser parser = new ConfigItemFieldParser();
        parser.loadFromByteArray(data);
        return parser;
    }

    public static ConfigItemFieldParser parseGetConfigItemsQuery(byte[] data) {
        ConfigItemFieldParser parser = new ConfigItemFieldParser();
        parser.loadFromByteArrayDownStream(data);
        return parser;
    }

    /**
     * The item byte is read unsigned; STRING records go to the hex form only for
     * CONFIGITEM_SCHEDULER_HOD and to plain text for every other item.
     */
    private ConfigParameterValue parseConfigParameter(byte[] data) {
        byte configTypeByte = data[2];
        ConfigItem configItem = ConfigItem.intToEnum(ByteUtils.unsignedByteToInt(data[1]));
        ConfigType configType = ConfigType.intToEnum(configTypeByte);
        ConfigParameterValue configParameterValue = null;
        switch (configType) {
            case BOOL:
                configParameterValue =  ConfigParameterValueBoolean.parseConfigParameter(data);
                break;
            case STRING:
                if (configItem == ConfigItem.CONFIGITEM_SCHEDULER_HOD) {
                    configParameterValue =  ConfigParameterValueHexString.parseConfigParameter(data);
                } else {
                    configParameterValue =  ConfigParameterValueString.parseConfigParameter(data);
                }
                break;
            case U8:
                configParameterValue = ConfigParameterValueByte.parseConfigParameter(data);
                break;
            case U16:
                configParameterValue = ConfigParameterValueShort.parseConfigParameter(data);
                break;
            case U32:
                configParameterValue = ConfigParameterValueInt.parseConfigParameter(data);
                break;
        }
        return configParameterValue;
    }

    /**
     * Each entry grows by one byte for the inserted type byte, which the +1 in the size sum
     * covers.
     */
    public byte[] toUpstreamByteArray() {
        int totLength = 0;
        for (ConfigParameterValue configParameter : configParameters) {
            totLength += configParameter.getLength() + 1;
        }
        byte[] result = new byte[totLength];
        byte[] conf;
        int index = 0;
        for (ConfigParameterValue configParameter : configParameters) {
            conf = configParameter.toByteArray();
            // Raises the length byte to count the added type byte, so a boolean record 3, item, 1
            // becomes 4, item, typeOrdinal, 1.
            conf[0]++;
            System.arraycopy(conf, 0, result, index, 2);
            result[index+2] = (byte)configParameter.configType.ordinal();
            // Copies the value bytes after the type byte, so the next record starts conf.length +
            // 1 bytes further on.
            System.arraycopy(conf, 2, result, index+3, conf.length - 2);
            index += (conf.length + 1);
        }
        return result;
    }

    /**
     * Joins each entry's encoding unchanged; for ConfigParameterValueEmpty entries this gives the
     * one-byte-per-item form that loadFromByteArrayDownStream reads.
     */
    @Override
    public byte[] toByteArray() {
        int totLength = 0;
        for (ConfigParameterValue configParameter : configParameters) {
            totLength += configParameter.getLength();
        }
        byte[] result = new byte[totLength];
        byte[] conf;
        int index = 0;
        for (ConfigParameterValue configParameter : configParameters) {
            conf = configParameter.toByteArray();
            System.arraycopy(conf, 0, result, index, conf.length);
            index += conf.length;
        }
        return result;
    }

    /**
     * Returns the list itself, so changes a caller makes show up in later encoding.
     */
    @Override
    public List<ConfigParameterValue> getValue() {
        return configParameters;
    }
}
