package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "caCertifiedFilenameTtls",
    "caCertifiedFileDataTtls",
    "eapIdentityTtls",
    "eapPasswordTtls",
    "eapPhase2Ttls",
    "eapAnonIdentityTtls",
    "enablePRFValuesTtls"
})
@XmlRootElement(name = "eapTtls")
public class EapTtls
    extends EncryptionType
{

    // Element names equal the field names. The Ttls suffix keeps them distinct from the EapTls
    // elements, so neither class can read the other's values.
    @XmlElement(required = true)
    protected String caCertifiedFilenameTtls;
    @XmlElement(required = true)
    protected String caCertifiedFileDataTtls;
    @XmlElement(required = true)
    protected String eapIdentityTtls;
    @XmlElement(required = true)
    protected String eapPasswordTtls;
    // The phase-2 setting is a free String. Nothing here checks it against a fixed set of values.
    @XmlElement(required = true)
    protected String eapPhase2Ttls;
    // This is required in the schema only. Like every string here, it can still be null after
    // reading a document that was not validated.
    @XmlElement(required = true)
    protected String eapAnonIdentityTtls;
    // This is a primitive, so an absent element reads as false.
    protected boolean enablePRFValuesTtls;

    /**
     * Gets the value of the caCertifiedFilenameTtls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaCertifiedFilenameTtls() {
        return caCertifiedFilenameTtls;
    }

    /**
     * Sets the value of the caCertifiedFilenameTtls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaCertifiedFilenameTtls(String value) {
        this.caCertifiedFilenameTtls = value;
    }

    /**
     * Gets the value of the caCertifiedFileDataTtls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaCertifiedFileDataTtls() {
        return caCertifiedFileDataTtls;
    }

    /**
     * Sets the value of the caCertifiedFileDataTtls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaCertifiedFileDataTtls(String value) {
        this.caCertifiedFileDataTtls = value;
    }

    /**
     * Gets the value of the eapIdentityTtls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapIdentityTtls() {
        return eapIdentityTtls;
    }

    /**
     * Sets the value of the eapIdentityTtls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapIdentityTtls(String value) {
        this.eapIdentityTtls = value;
    }

    /**
     * Gets the value of the eapPasswordTtls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapPasswordTtls() {
        return eapPasswordTtls;
    }

    /**
     * Sets the value of the eapPasswordTtls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapPasswordTtls(String value) {
        this.eapPasswordTtls = value;
    }

    /**
     * Gets the value of the eapPhase2Ttls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapPhase2Ttls() {
        return eapPhase2Ttls;
    }

    /**
     * Sets the value of the eapPhase2Ttls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapPhase2Ttls(String value) {
        this.eapPhase2Ttls = value;
    }

    /**
     * Gets the value of the eapAnonIdentityTtls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapAnonIdentityTtls() {
        return eapAnonIdentityTtls;
    }

    /**
     * Sets the value of the eapAnonIdentityTtls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapAnonIdentityTtls(String value) {
        this.eapAnonIdentityTtls = value;
    }

    /**
     * Gets the value of the enablePRFValuesTtls property.
     * 
     */
    public boolean isEnablePRFValuesTtls() {
        return enablePRFValuesTtls;
    }

    /**
     * Sets the value of the enablePRFValuesTtls property.
     * 
     */
    public void setEnablePRFValuesTtls(boolean value) {
        this.enablePRFValuesTtls = value;
    }

}
