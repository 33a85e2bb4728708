package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Control Center: Peap XML entity. 
 *
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 *
 * <p>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;extension base="{}encryptionType">
 *       &lt;sequence>
 *         &lt;element name="caCertifiedFilenamePeap" type="{}nonNullAndEmptyString"/>
 *         &lt;element name="caCertifiedFileDataPeap" type="{}nonNullAndEmptyString"/>
 *         &lt;element name="eapPhase1Peap" type="{}upTo128BytesAscii"/>
 *         &lt;element name="eapPhase2Peap" type="{}upTo128BytesAscii"/>
 *         &lt;element name="eapIdentityPeap" type="{}upTo128BytesAscii"/>
 *         &lt;element name="eapPasswordPeap" type="{}upTo128BytesAscii"/>
 *         &lt;element name="networkConnectionProtocol" type="{}networkConnectionProtocol"/>
 *         &lt;element name="validateServerCertCheckbox" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="useAnonIdCheckbox" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "caCertifiedFilenamePeap", "caCertifiedFileDataPeap", "eapPhase1Peap",
        "eapPhase2Peap", "eapIdentityPeap", "eapPasswordPeap", "networkConnectionProtocol",
        "validateServerCertCheckbox", "useAnonIdCheckbox" })
@XmlRootElement(name = "peap")
public class Peap extends EncryptionType {

    // Element names default to these field names, so the Peap suffixes appear in the XML too.
    // Renaming a field changes the document format and must be matched in propOrder.
    @XmlElement(required = true)
    protected String caCertifiedFilenamePeap;
    // The certificate content is held as a single String exactly as read; no decoding or format
    // check happens here.
    @XmlElement(required = true)
    protected String caCertifiedFileDataPeap;
    // The schema caps the four EAP strings at 128 ASCII bytes, but this class accepts any length.
    // The limit holds only under schema validation.
    @XmlElement(required = true)
    protected String eapPhase1Peap;
    @XmlElement(required = true)
    protected String eapPhase2Peap;
    @XmlElement(required = true)
    protected String eapIdentityPeap;
    // This is stored and written as given, with the same unchecked 128-byte rule as the other EAP
    // strings.
    @XmlElement(required = true)
    protected String eapPasswordPeap;
    // This is left null if the element is missing. Its XML literal is the constant name, as
    // NetworkConnectionProtocol.value shows.
    @XmlElement(required = true)
    protected NetworkConnectionProtocol networkConnectionProtocol;
    // These are primitive booleans, so an absent element reads as false, identical to an explicit
    // false.
    protected boolean validateServerCertCheckbox;
    protected boolean useAnonIdCheckbox;

    /**
     * Gets the value of the caCertifiedFilenamePeap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCaCertifiedFilenamePeap() {
        return caCertifiedFilenamePeap;
    }

    /**
     * Sets the value of the caCertifiedFilenamePeap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCaCertifiedFilenamePeap(String value) {
        this.caCertifiedFilenamePeap = value;
    }

    /**
     * Gets the value of the caCertifiedFileDataPeap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCaCertifiedFileDataPeap() {
        return caCertifiedFileDataPeap;
    }

    /**
     * Sets the value of the caCertifiedFileDataPeap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setCaCertifiedFileDataPeap(String value) {
        this.caCertifiedFileDataPeap = value;
    }

    /**
     * Gets the value of the eapPhase1Peap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEapPhase1Peap() {
        return eapPhase1Peap;
    }

    /**
     * Sets the value of the eapPhase1Peap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEapPhase1Peap(String value) {
        this.eapPhase1Peap = value;
    }

    /**
     * Gets the value of the eapPhase2Peap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEapPhase2Peap() {
        return eapPhase2Peap;
    }

    /**
     * Sets the value of the eapPhase2Peap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEapPhase2Peap(String value) {
        this.eapPhase2Peap = value;
    }

    /**
     * Gets the value of the eapIdentityPeap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEapIdentityPeap() {
        return eapIdentityPeap;
    }

    /**
     * Sets the value of the eapIdentityPeap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEapIdentityPeap(String value) {
        this.eapIdentityPeap = value;
    }

    /**
     * Gets the value of the eapPasswordPeap property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEapPasswordPeap() {
        return eapPasswordPeap;
    }

    /**
     * Sets the value of the eapPasswordPeap property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setEapPasswordPeap(String value) {
        this.eapPasswordPeap = value;
    }

    /**
     * Gets the value of the networkConnectionProtocol property.
     *
     * @return possible object is {@link NetworkConnectionProtocol }
     *
     */
    public NetworkConnectionProtocol getNetworkConnectionProtocol() {
        return networkConnectionProtocol;
    }

    /**
     * Sets the value of the networkConnectionProtocol property.
     *
     * @param value
     *            allowed object is {@link NetworkConnectionProtocol }
     *
     */
    public void setNetworkConnectionProtocol(NetworkConnectionProtocol value) {
        // Passing null makes this element absent on output, despite required=true.
        this.networkConnectionProtocol = value;
    }

    /**
     * Gets the value of the validateServerCertCheckbox property.
     *
     */
    public boolean isValidateServerCertCheckbox() {
        return validateServerCertCheckbox;
    }

    /**
     * Sets the value of the validateServerCertCheckbox property.
     *
     */
    public void setValidateServerCertCheckbox(boolean value) {
        this.validateServerCertCheckbox = value;
    }

    /**
     * Gets the value of the useAnonIdCheckbox property.
     *
     */
    public boolean isUseAnonIdCheckbox() {
        return useAnonIdCheckbox;
    }

    /**
     * Sets the value of the useAnonIdCheckbox property.
     *
     */
    public void setUseAnonIdCheckbox(boolean value) {
        this.useAnonIdCheckbox = value;
    }

}
