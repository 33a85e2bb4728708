/*
 * Ties each reader card type to its XML text, which contains a space and mixed case, so every
 * constant needs @XmlEnumValue for JAXB to use that text.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readerCardType")
@XmlEnum
public enum ReaderCardType {

    @XmlEnumValue("DESFire Mobile")
    DES_FIRE_MOBILE("DESFire Mobile"),
    @XmlEnumValue("Seos Mobile")
    SEOS_MOBILE("Seos Mobile");
    private final String value;

    ReaderCardType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact, so the text must keep its space and case; anything else, or null, throws
     * IllegalArgumentException.
     */
    public static ReaderCardType fromValue(String v) {
        for (ReaderCardType c: ReaderCardType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
