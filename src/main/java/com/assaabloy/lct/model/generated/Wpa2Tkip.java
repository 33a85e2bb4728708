/*
 * Wraps a single key string as the wpa2Tkip XML root element, a subclass of EncryptionType. JAXB
 * reads and writes keyWpa2Tkip directly, and the accessors do no checking, so null is stored as
 * given.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyWpa2Tkip"
})
@XmlRootElement(name = "wpa2Tkip")
public class Wpa2Tkip
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String keyWpa2Tkip;

    public String getKeyWpa2Tkip() {
        return keyWpa2Tkip;
    }

    public void setKeyWpa2Tkip(String value) {
        this.keyWpa2Tkip = value;
    }

}
