package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "encryptionType", propOrder = {
    "type"
})
@XmlSeeAlso({
    // Every concrete subclass is listed so a context built from this class can read and write
    // them. A new subclass must be added here or it will not be recognised under this base.
    Leap.class,
    Peap.class,
    EapTls.class,
    None.class,
    Wep64 .class,
    WpaPsk.class,
    Wpa2AesTkip.class,
    Wpa2Personal.class,
    WpaTkip.class,
    EapTtls.class,
    Wep128 .class,
    Wpa2Tkip.class
})
public class EncryptionType {

    // Every subclass inherits this field, and it is written before the subclass's own elements.
    @XmlElement(required = true)
    protected SecurityType type;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link SecurityType }
     *     
     */
    public SecurityType getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link SecurityType }
     *     
     */
    public void setType(SecurityType value) {
        this.type = value;
    }

}
