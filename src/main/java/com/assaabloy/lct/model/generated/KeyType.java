/*
 * Key types serialized under their constant names; fromValue throws IllegalArgumentException for
 * any other text, such as "open".
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "keyType")
@XmlEnum
public enum KeyType {

    OPEN,
    SHARED;

    public String value() {
        return name();
    }

    public static KeyType fromValue(String v) {
        return valueOf(v);
    }

}
