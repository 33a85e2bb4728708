package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so unmarshalling never calls the setters below and any logic added to
 * a setter is skipped when reading XML. propOrder fixes the output element order and lists fields
 * by their Java names, so renaming a field means updating that list too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "itemCode",
    "name",
    "securityMode",
    "passageMode",
    "rxHeldMode"
})
@XmlRootElement(name = "alarm")
public class Alarm {

    // Primitive fields cannot be null. A missing element leaves 0 or false, so an absent value and
    // an explicit false look the same.
    protected int itemCode;
    @XmlElement(required = true)
    protected String name;
    protected boolean securityMode;
    protected boolean passageMode;
    protected boolean rxHeldMode;

    /**
     * Gets the value of the itemCode property.
     * 
     */
    public int getItemCode() {
        return itemCode;
    }

    /**
     * Sets the value of the itemCode property.
     * 
     */
    public void setItemCode(int value) {
        this.itemCode = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the securityMode property.
     * 
     */
    public boolean isSecurityMode() {
        return securityMode;
    }

    /**
     * Sets the value of the securityMode property.
     * 
     */
    public void setSecurityMode(boolean value) {
        this.securityMode = value;
    }

    /**
     * Gets the value of the passageMode property.
     * 
     */
    public boolean isPassageMode() {
        return passageMode;
    }

    /**
     * Sets the value of the passageMode property.
     * 
     */
    public void setPassageMode(boolean value) {
        this.passageMode = value;
    }

    /**
     * Gets the value of the rxHeldMode property.
     * 
     */
    public boolean isRxHeldMode() {
        return rxHeldMode;
    }

    /**
     * Sets the value of the rxHeldMode property.
     * 
     */
    public void setRxHeldMode(boolean value) {
        this.rxHeldMode = value;
    }

}
