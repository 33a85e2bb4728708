/*
 * Wraps a single key string as the wpa2Personal XML root element, a subclass of EncryptionType.
 * JAXB reads and writes keyWpa2Personal directly, and the accessors do no checking, so null is
 * stored as given.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "keyWpa2Personal"
})
@XmlRootElement(name = "wpa2Personal")
public class Wpa2Personal
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String keyWpa2Personal;

    public String getKeyWpa2Personal() {
        return keyWpa2Personal;
    }

    public void setKeyWpa2Personal(String value) {
        this.keyWpa2Personal = value;
    }

}
