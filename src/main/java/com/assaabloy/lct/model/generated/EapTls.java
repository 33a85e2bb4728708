package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "caCertifiedFilenameTls",
    "caCertifiedFileDataTls",
    "clientcertifiedFilenameTls",
    "clientcertifiedFiledataTls",
    "privateKeyFilenameTls",
    "privateKeyFileDataTls",
    "privateKeyPasswordTls",
    "eapIdentityTls",
    "eapPasswordTls",
    "useFreeRadiusValuesTls",
    "enablePRFValuesTls"
})
@XmlRootElement(name = "eapTls")
public class EapTls
    extends EncryptionType
{

    // Element names come from the field names, including the lower-case "c" in
    // clientcertifiedFilenameTls and clientcertifiedFiledataTls. Renaming a field changes the XML
    // and breaks reading existing files.
    @XmlElement(required = true)
    protected String caCertifiedFilenameTls;
    // The file data is held as a String. This class does no encoding or decoding, so callers
    // handle whatever text form the XML carries.
    @XmlElement(required = true)
    protected String caCertifiedFileDataTls;
    @XmlElement(required = true)
    protected String clientcertifiedFilenameTls;
    @XmlElement(required = true)
    protected String clientcertifiedFiledataTls;
    @XmlElement(required = true)
    protected String privateKeyFilenameTls;
    // All nine string fields are required in the schema. Without validation, any of them may still
    // be null after unmarshalling, and a null field is left out of the output.
    @XmlElement(required = true)
    protected String privateKeyFileDataTls;
    @XmlElement(required = true)
    protected String privateKeyPasswordTls;
    @XmlElement(required = true)
    protected String eapIdentityTls;
    @XmlElement(required = true)
    protected String eapPasswordTls;
    // Both flags are primitives, so a missing element reads as false and cannot be told apart from
    // an explicit false.
    protected boolean useFreeRadiusValuesTls;
    protected boolean enablePRFValuesTls;

    /**
     * Gets the value of the caCertifiedFilenameTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaCertifiedFilenameTls() {
        // Nothing here ties the file name to the file data. The two are set and read
        // independently.
        return caCertifiedFilenameTls;
    }

    /**
     * Sets the value of the caCertifiedFilenameTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaCertifiedFilenameTls(String value) {
        this.caCertifiedFilenameTls = value;
    }

    /**
     * Gets the value of the caCertifiedFileDataTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaCertifiedFileDataTls() {
        return caCertifiedFileDataTls;
    }

    /**
     * Sets the value of the caCertifiedFileDataTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaCertifiedFileDataTls(String value) {
        this.caCertifiedFileDataTls = value;
    }

    /**
     * Gets the value of the clientcertifiedFilenameTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClientcertifiedFilenameTls() {
        return clientcertifiedFilenameTls;
    }

    /**
     * Sets the value of the clientcertifiedFilenameTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClientcertifiedFilenameTls(String value) {
        this.clientcertifiedFilenameTls = value;
    }

    /**
     * Gets the value of the clientcertifiedFiledataTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClientcertifiedFiledataTls() {
        return clientcertifiedFiledataTls;
    }

    /**
     * Sets the value of the clientcertifiedFiledataTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClientcertifiedFiledataTls(String value) {
        this.clientcertifiedFiledataTls = value;
    }

    /**
     * Gets the value of the privateKeyFilenameTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrivateKeyFilenameTls() {
        return privateKeyFilenameTls;
    }

    /**
     * Sets the value of the privateKeyFilenameTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrivateKeyFilenameTls(String value) {
        this.privateKeyFilenameTls = value;
    }

    /**
     * Gets the value of the privateKeyFileDataTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrivateKeyFileDataTls() {
        return privateKeyFileDataTls;
    }

    /**
     * Sets the value of the privateKeyFileDataTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrivateKeyFileDataTls(String value) {
        this.privateKeyFileDataTls = value;
    }

    /**
     * Gets the value of the privateKeyPasswordTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrivateKeyPasswordTls() {
        return privateKeyPasswordTls;
    }

    /**
     * Sets the value of the privateKeyPasswordTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrivateKeyPasswordTls(String value) {
        this.privateKeyPasswordTls = value;
    }

    /**
     * Gets the value of the eapIdentityTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapIdentityTls() {
        return eapIdentityTls;
    }

    /**
     * Sets the value of the eapIdentityTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapIdentityTls(String value) {
        this.eapIdentityTls = value;
    }

    /**
     * Gets the value of the eapPasswordTls property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEapPasswordTls() {
        return eapPasswordTls;
    }

    /**
     * Sets the value of the eapPasswordTls property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEapPasswordTls(String value) {
        this.eapPasswordTls = value;
    }

    /**
     * Gets the value of the useFreeRadiusValuesTls property.
     * 
     */
    public boolean isUseFreeRadiusValuesTls() {
        return useFreeRadiusValuesTls;
    }

    /**
     * Sets the value of the useFreeRadiusValuesTls property.
     * 
     */
    public void setUseFreeRadiusValuesTls(boolean value) {
        this.useFreeRadiusValuesTls = value;
    }

    /**
     * Gets the value of the enablePRFValuesTls property.
     * 
     */
    public boolean isEnablePRFValuesTls() {
        return enablePRFValuesTls;
    }

    /**
     * Sets the value of the enablePRFValuesTls property.
     * 
     */
    public void setEnablePRFValuesTls(boolean value) {
        this.enablePRFValuesTls = value;
    }

}
