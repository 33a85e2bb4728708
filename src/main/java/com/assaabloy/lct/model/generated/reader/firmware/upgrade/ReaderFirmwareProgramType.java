/*
 * Names the kinds of firmware programming task; with no @XmlEnumValue, the XML text equals each
 * constant's name.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readerFirmwareProgramType")
@XmlEnum
public enum ReaderFirmwareProgramType {

    SAM,
    APDU,
    CORE,
    ASSEMBLY;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, which throws IllegalArgumentException on unknown text and
     * NullPointerException on null.
     */
    public static ReaderFirmwareProgramType fromValue(String v) {
        return valueOf(v);
    }

}
