package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lockAESKey",
    "radioAESEnable"
})
@XmlRootElement(name = "Encryption")
public class Encryption {

    // The key is kept as raw text. This class does not check its length or format; it stores and
    // returns the string unchanged.
    @XmlElement(required = true)
    protected String lockAESKey;
    // This is a primitive, so a document without this element reads as false.
    protected boolean radioAESEnable;

    /**
     * Gets the value of the lockAESKey property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLockAESKey() {
        return lockAESKey;
    }

    /**
     * Sets the value of the lockAESKey property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLockAESKey(String value) {
        this.lockAESKey = value;
    }

    /**
     * Gets the value of the radioAESEnable property.
     * 
     */
    public boolean isRadioAESEnable() {
        return radioAESEnable;
    }

    /**
     * Sets the value of the radioAESEnable property.
     * 
     */
    public void setRadioAESEnable(boolean value) {
        this.radioAESEnable = value;
    }

}
