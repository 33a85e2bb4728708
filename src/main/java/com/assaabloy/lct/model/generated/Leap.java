package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The inherited type element is written before these two fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "userNameLeap",
    "passwordLeap"
})
@XmlRootElement(name = "leap")
public class Leap
    extends EncryptionType
{

    @XmlElement(required = true)
    protected String userNameLeap;
    // The password element is "PasswordLeap" with a capital P, while the user name uses the field
    // name "userNameLeap". The casing must match existing documents.
    @XmlElement(name = "PasswordLeap", required = true)
    protected String passwordLeap;

    /**
     * Gets the value of the userNameLeap property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserNameLeap() {
        return userNameLeap;
    }

    /**
     * Sets the value of the userNameLeap property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserNameLeap(String value) {
        this.userNameLeap = value;
    }

    /**
     * Gets the value of the passwordLeap property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPasswordLeap() {
        return passwordLeap;
    }

    /**
     * Sets the value of the passwordLeap property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPasswordLeap(String value) {
        this.passwordLeap = value;
    }

}
