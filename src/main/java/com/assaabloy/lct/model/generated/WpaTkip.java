/*
 * Wraps a single key string as the wpaTkip XML root element, a subclass of EncryptionType. JAXB
 * reads and writes keyWpaTkip directly, and the accessors do no checking, so null is stored as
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
    "keyWpaTkip"
})
@XmlRootElement(name = "wpaTkip")
public class WpaTkip
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String keyWpaTkip;

    public String getKeyWpaTkip() {
        return keyWpaTkip;
    }

    public void setKeyWpaTkip(String value) {
        this.keyWpaTkip = value;
    }

}
