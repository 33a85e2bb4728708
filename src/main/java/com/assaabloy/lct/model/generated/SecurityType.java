/*
 * Maps each wireless security mode to the exact text used for it in XML through JAXB, and back
 * again. Constants whose names cannot hold hyphenated text carry @XmlEnumValue, so JAXB uses that
 * text rather than the Java name; NONE, LEAP and PEAP need none because their names equal their
 * text.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "securityType")
@XmlEnum
public enum SecurityType {

    NONE("NONE"),
    @XmlEnumValue("WPA2-PERSONAL")
    WPA_2_PERSONAL("WPA2-PERSONAL"),
    LEAP("LEAP"),
    PEAP("PEAP"),
    @XmlEnumValue("EAP-TLS")
    EAP_TLS("EAP-TLS"),
    @XmlEnumValue("EAP-TTLS")
    EAP_TTLS("EAP-TTLS"),
    @XmlEnumValue("WEP-64")
    WEP_64("WEP-64"),
    @XmlEnumValue("WEP-128")
    WEP_128("WEP-128"),
    @XmlEnumValue("WPA2-TKIP")
    WPA_2_TKIP("WPA2-TKIP"),
    @XmlEnumValue("WPA-TKIP")
    WPA_TKIP("WPA-TKIP"),
    @XmlEnumValue("WPA-PSK")
    WPA_PSK("WPA-PSK"),
    @XmlEnumValue("WPA2-PSK-AES-TKIP")
    WPA_2_PSK_AES_TKIP("WPA2-PSK-AES-TKIP");
    private final String value;

    SecurityType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order for an exact, case-sensitive match, so
     * "wpa2-personal" or null matches nothing and raises IllegalArgumentException whose message is
     * the input.
     */
    public static SecurityType fromValue(String v) {
        for (SecurityType c: SecurityType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
