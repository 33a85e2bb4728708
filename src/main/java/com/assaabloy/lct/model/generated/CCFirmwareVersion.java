package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access is used, so the element name is the field name exactly as spelled.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "credentialCFirmwareDisplayName"
})
@XmlRootElement(name = "CCFirmwareVersion")
public class CCFirmwareVersion {

    // required only marks the element in the schema. Without validation, a document lacking it
    // still unmarshals and leaves this field null.
    @XmlElement(required = true)
    protected String credentialCFirmwareDisplayName;

    /**
     * Gets the value of the credentialCFirmwareDisplayName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCredentialCFirmwareDisplayName() {
        return credentialCFirmwareDisplayName;
    }

    /**
     * Sets the value of the credentialCFirmwareDisplayName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCredentialCFirmwareDisplayName(String value) {
        this.credentialCFirmwareDisplayName = value;
    }

}
