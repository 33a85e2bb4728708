package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Output order is site, created date, timeout, auto-save setting, then users. propOrder uses the
 * field names, not the element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "site",
    "createdDate",
    "inactivityTimeout",
    "autoSaveProfile",
    "users"
})
@XmlRootElement(name = "LCTGeneral")
public class LCTGeneral {

    // Only site and users are given capitalised element names ("Site", "Users"). The rest use the
    // field names, and both forms must match existing files.
    @XmlElement(name = "Site", required = true)
    protected String site;
    // The date stays a String. Nothing here parses or validates it.
    @XmlElement(required = true)
    protected String createdDate;
    // Both values are primitive ints, so a missing element reads as 0 and cannot be told apart
    // from an explicit 0.
    protected int inactivityTimeout;
    protected int autoSaveProfile;
    @XmlElement(name = "Users", required = true)
    protected Users users;

    /**
     * Gets the value of the site property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSite() {
        return site;
    }

    /**
     * Sets the value of the site property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSite(String value) {
        this.site = value;
    }

    /**
     * Gets the value of the createdDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * Sets the value of the createdDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreatedDate(String value) {
        this.createdDate = value;
    }

    /**
     * Gets the value of the inactivityTimeout property.
     * 
     */
    public int getInactivityTimeout() {
        return inactivityTimeout;
    }

    /**
     * Sets the value of the inactivityTimeout property.
     * 
     */
    public void setInactivityTimeout(int value) {
        this.inactivityTimeout = value;
    }

    /**
     * Gets the value of the autoSaveProfile property.
     * 
     */
    public int getAutoSaveProfile() {
        return autoSaveProfile;
    }

    /**
     * Sets the value of the autoSaveProfile property.
     * 
     */
    public void setAutoSaveProfile(int value) {
        this.autoSaveProfile = value;
    }

    /**
     * Gets the value of the users property.
     * 
     * @return
     *     possible object is
     *     {@link Users }
     *     
     */
    public Users getUsers() {
        return users;
    }

    /**
     * Sets the value of the users property.
     * 
     * @param value
     *     allowed object is
     *     {@link Users }
     *     
     */
    public void setUsers(Users value) {
        this.users = value;
    }

}
