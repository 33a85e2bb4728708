/*
 * Ties each reader firmware type to its XML text. That text holds brackets, slashes, dots and
 * spaces that a Java name cannot, so every constant but AW maps through @XmlEnumValue, and
 * fromValue turns the text back into the constant.
 */
package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "readerFirmwareType")
@XmlEnum
public enum ReaderFirmwareType {

    @XmlEnumValue("R8[0170/0162]")
    R_8_0170_0162("R8[0170/0162]"),
    @XmlEnumValue("Clemente_MKII[100E/100E]")
    CLEMENTE_MKII_100_E_100_E("Clemente_MKII[100E/100E]"),
    /**
     * Needs no annotation because its name equals its text.
     */
    AW("AW"),
    @XmlEnumValue("R8.8.1.1_EAT_RC2")
    R_8_8_1_1_EAT_RC_2("R8.8.1.1_EAT_RC2"),
    @XmlEnumValue("DESFire Mobile Rev A")
    DES_FIRE_MOBILE_REV_A("DESFire Mobile Rev A"),
    @XmlEnumValue("DESFire Mobile MKII")
    DES_FIRE_MOBILE_MKII("DESFire Mobile MKII"),
    @XmlEnumValue("Seos Mobile Rev A")
    SEOS_MOBILE_REV_A("Seos Mobile Rev A"),
    @XmlEnumValue("Seos Mobile MKII")
    SEOS_MOBILE_MKII("Seos Mobile MKII"),
    @XmlEnumValue("Recovery DESFire Mobile Rev A")
    RECOVERY_DES_FIRE_MOBILE_REV_A("Recovery DESFire Mobile Rev A");
    private final String value;

    ReaderFirmwareType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans in declaration order for an exact match: "R8[0170/0162]" yields R_8_0170_0162, but
     * "R8" or the constant name "R_8_0170_0162" throws IllegalArgumentException, as does null.
     */
    public static ReaderFirmwareType fromValue(String v) {
        for (ReaderFirmwareType c: ReaderFirmwareType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
