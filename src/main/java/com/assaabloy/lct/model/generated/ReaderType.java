package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for readerType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="readerType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Non iClass"/>
 *     &lt;enumeration value="iClass Application Data"/>
 *     &lt;enumeration value="iClass CSN/Felica CSN"/>
 *     &lt;enumeration value="MIFARE Classic CSN"/>
 *     &lt;enumeration value="MIFARE DESFire EV1 CSN"/>
 *     &lt;enumeration value="MultiClass"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "readerType")
@XmlEnum
public enum ReaderType {

    @XmlEnumValue("Non iClass")
    NON_I_CLASS("Non iClass"), @XmlEnumValue("iClass Application Data")
    I_CLASS_APPLICATION_DATA("iClass Application Data"), @XmlEnumValue("iClass CSN/Felica CSN")
    I_CLASS_CSN_FELICA_CSN("iClass CSN/Felica CSN"), @XmlEnumValue("MIFARE Classic CSN")
    MIFARE_CLASSIC_CSN("MIFARE Classic CSN"), @XmlEnumValue("MIFARE DESFire EV1 CSN")
    MIFARE_DES_FIRE_EV_1_CSN("MIFARE DESFire EV1 CSN"), @XmlEnumValue("MultiClass")
    MULTI_CLASS("MultiClass");
    private final String value;

    ReaderType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * This is a linear scan with exact matching: "iClass CSN/Felica CSN" gives
     * I_CLASS_CSN_FELICA_CSN, while "multiclass" or null throws IllegalArgumentException.
     */
    public static ReaderType fromValue(String v) {
        for (ReaderType c : ReaderType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
