/*
 * Holds the key and authentication setting of a wep64 root element as two child elements, in
 * propOrder order. JAXB binds them straight to the fields, so the accessors do no checking.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyWep64",
    "authRadioWep64"
})
@XmlRootElement(name = "wep64")
public class Wep64
    extends EncryptionType
{

    // The required flag shapes only the XML mapping; both setters still store null as given.
    @XmlElement(required = true)
    protected String keyWep64;
    @XmlElement(required = true)
    protected KeyType authRadioWep64;

    public String getKeyWep64() {
        return keyWep64;
    }

    public void setKeyWep64(String value) {
        this.keyWep64 = value;
    }

    public KeyType getAuthRadioWep64() {
        return authRadioWep64;
    }

    public void setAuthRadioWep64(KeyType value) {
        this.authRadioWep64 = value;
    }

}
