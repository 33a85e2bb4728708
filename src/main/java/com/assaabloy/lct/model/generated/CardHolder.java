/*
 * JAXB-bound class that maps a cardHolder XML element to six string fields, read and written
 * directly through field access. propOrder fixes the order in which the child elements are
 * written, and each element is marked required in the schema. The getters and setters only copy
 * references, so nothing here is validated or converted.
 */
package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A cardholder of a lock profile. format holds a CredentialType name, cardFormat a ProxCardFormat.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id",
    "type",
    "format",
    "cardFormat",
    "facilityCode",
    "value"
})
@XmlRootElement(name = "cardHolder")
public class CardHolder {

    // Field access lets JAXB bind these protected fields directly, and with no name given each
    // element takes its field's name, so renaming a field renames its XML element.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(required = true)
    protected String type;
    // Stored as plain text, with no check against the enum names.
    @XmlElement(required = true)
    protected String format;
    @XmlElement(required = true)
    protected String cardFormat;
    // Facility code and value are strings, so leading zeros are kept as written.
    @XmlElement(required = true)
    protected String facilityCode;
    // required = true marks the element as mandatory in the schema, but by default JAXB does not
    // reject a missing one when unmarshalling; it leaves the field null.
    @XmlElement(required = true)
    protected String value;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        // Replaces the reference; a null id leaves the element out when the object is marshalled.
        this.id = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the format property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the value of the format property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * Gets the value of the cardFormat property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCardFormat() {
        return cardFormat;
    }

    /**
     * Sets the value of the cardFormat property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCardFormat(String value) {
        this.cardFormat = value;
    }

    /**
     * Gets the value of the facilityCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFacilityCode() {
        return facilityCode;
    }

    /**
     * Sets the value of the facilityCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFacilityCode(String value) {
        this.facilityCode = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        // The parameter is also named value, so this. is needed to assign the field instead of the
        // parameter to itself.
        this.value = value;
    }

}
