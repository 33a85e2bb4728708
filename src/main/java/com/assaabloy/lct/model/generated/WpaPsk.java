/*
 * Wraps a single key string as the wpaPsk XML root element, a subclass of EncryptionType. JAXB
 * reads and writes keyWpaPsk directly, and the accessors do no checking, so null is stored as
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
    "keyWpaPsk"
})
@XmlRootElement(name = "wpaPsk")
public class WpaPsk
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String keyWpaPsk;

    public String getKeyWpaPsk() {
        return keyWpaPsk;
    }

    public void setKeyWpaPsk(String value) {
        this.keyWpaPsk = value;
    }

}
