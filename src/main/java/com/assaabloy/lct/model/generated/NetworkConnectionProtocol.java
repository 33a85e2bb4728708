package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for networkConnectionProtocol.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="networkConnectionProtocol">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="AUTO"/>
 *     &lt;enumeration value="A"/>
 *     &lt;enumeration value="B"/>
 *     &lt;enumeration value="G"/>
 *     &lt;enumeration value="N"/>
 *     &lt;enumeration value="AC"/>
 *     &lt;enumeration value="AD"/>
 *     &lt;enumeration value="AH"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "networkConnectionProtocol")
@XmlEnum
public enum NetworkConnectionProtocol {

    /**
     * The constant names are the XML literals themselves, so renaming a constant changes the text
     * that is read and written.
     */
    AUTO, A, B, G, N, AC, AD, AH;

    public String value() {
        return name();
    }

    /**
     * The lookup is exact and case-sensitive: "ac" throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static NetworkConnectionProtocol fromValue(String v) {
        return valueOf(v);
    }

}
