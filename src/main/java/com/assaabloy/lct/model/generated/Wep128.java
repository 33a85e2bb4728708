/*
 * Holds the key and authentication setting of a wep128 root element as two child elements, in
 * propOrder order. JAXB binds them straight to the fields, so the getters and setters are plain
 * field access with no checks.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyWep128",
    "authRadioWep128"
})
@XmlRootElement(name = "wep128")
public class Wep128
    extends EncryptionType
{

    // The required flag shapes only the XML mapping; the setters here still store null if given
    // it.
    @XmlElement(required = true)
    protected String keyWep128;
    @XmlElement(required = true)
    protected KeyType authRadioWep128;

    public String getKeyWep128() {
        return keyWep128;
    }

    public void setKeyWep128(String value) {
        this.keyWep128 = value;
    }

    public KeyType getAuthRadioWep128() {
        return authRadioWep128;
    }

    public void setAuthRadioWep128(KeyType value) {
        this.authRadioWep128 = value;
    }

}
