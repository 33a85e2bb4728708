/*
 * Ties each firmware file kind to the lowercase text used for it in XML; the @XmlEnumValue
 * annotations make JAXB read and write that text instead of the uppercase constant names.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "fileExtension")
@XmlEnum
public enum FileExtension {

    @XmlEnumValue("serial")
    SERIAL("serial"),
    @XmlEnumValue("apdu")
    APDU("apdu"),
    @XmlEnumValue("fw")
    FW("fw"),
    @XmlEnumValue("snmp")
    SNMP("snmp");
    private final String value;

    FileExtension(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "fw" gives FW, while "FW", ".fw" or null throw
     * IllegalArgumentException.
     */
    public static FileExtension fromValue(String v) {
        for (FileExtension c: FileExtension.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
