/*
 * Wraps a single key string as the wpa2AesTkip XML root element, a subclass of EncryptionType.
 * With field access JAXB reads and writes keyWpa2AesTkip directly, and the accessors do no
 * checking, so null is stored as given.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyWpa2AesTkip"
})
@XmlRootElement(name = "wpa2AesTkip")
public class Wpa2AesTkip
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String keyWpa2AesTkip;

    public String getKeyWpa2AesTkip() {
        return keyWpa2AesTkip;
    }

    public void setKeyWpa2AesTkip(String value) {
        this.keyWpa2AesTkip = value;
    }

}
