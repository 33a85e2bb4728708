/*
 * Ties each firmware selection strategy to its XML text in mixed case; the first four constants
 * need @XmlEnumValue because their names differ from that text.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readerFirmwareStrategy")
@XmlEnum
public enum ReaderFirmwareStrategy {

    @XmlEnumValue("Default")
    DEFAULT("Default"),
    @XmlEnumValue("BoardType")
    BOARD_TYPE("BoardType"),
    @XmlEnumValue("DotNetArchitectureSAM")
    DOT_NET_ARCHITECTURE_SAM("DotNetArchitectureSAM"),
    @XmlEnumValue("BleSelection")
    BLE_SELECTION("BleSelection"),
    /**
     * Needs no annotation because the constant name already equals its text.
     */
    MKII("MKII");
    private final String value;

    ReaderFirmwareStrategy(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "BoardType" gives BOARD_TYPE, while "BOARD_TYPE",
     * "boardtype" or null throw IllegalArgumentException.
     */
    public static ReaderFirmwareStrategy fromValue(String v) {
        for (ReaderFirmwareStrategy c: ReaderFirmwareStrategy.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
