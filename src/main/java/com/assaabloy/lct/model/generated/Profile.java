package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Contains meta data of the profile, as well as details of its associated Network Setup.
 * 
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}id"/>
 *         &lt;element name="Name" type="{}profileName"/>
 *         &lt;element name="Description" type="{}nonNullAndEmptyString"/>
 *         &lt;element name="Tag" type="{}MaxTagType"/>
 *         &lt;element name="defaultProfile" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="lockOnPowerFailure" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="dhcp" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element ref="{}createdDate"/>
 *         &lt;element ref="{}NetworkSetup"/>
 *         &lt;element ref="{}Reader"/>
 *         &lt;element ref="{}Cardholders"/>
 *         &lt;element ref="{}Alarms"/>
 *         &lt;element ref="{}Encryption"/>
 *         &lt;element ref="{}lockId"/>
 *         &lt;element ref="{}privacy"/>
 *         &lt;element name="lastProfileUpdateDate" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="samVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="coreVersion" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element ref="{}dotNetArchitecture"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "name", "description", "tag", "defaultProfile", "lockOnPowerFailure", "dhcp",
        "createdDate", "networkSetup", "reader", "cardholders", "alarms", "encryption", "lockId", "privacy",
        "lastProfileUpdateDate", "samVersion", "coreVersion", "dotNetArchitecture" })
@XmlRootElement(name = "Profile")
public class Profile {

    // id is required by the schema, yet without validation an absent element leaves it null.
    // Nothing here generates an id.
    @XmlElement(required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Description", required = true)
    protected String description;
    // Name, Description and Tag are capitalised in the XML, so their names are given explicitly.
    // MaxTagType limits are not checked here.
    @XmlElement(name = "Tag", required = true)
    protected String tag;
    // These three primitives read as false when their elements are absent, so a missing flag and
    // an explicit false look the same.
    protected boolean defaultProfile;
    protected boolean lockOnPowerFailure;
    protected boolean dhcp;
    // The value is marshalled in xsd:dateTime form. The calendar is kept as given, including
    // whether a timezone is set.
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createdDate;
    @XmlElement(name = "NetworkSetup", required = true)
    protected NetworkSetup networkSetup;
    @XmlElement(name = "Reader", required = true)
    protected Reader reader;
    @XmlElement(name = "Cardholders", required = true)
    protected Cardholders cardholders;
    @XmlElement(name = "Alarms", required = true)
    protected Alarms alarms;
    // With no import, this resolves to the package-level Encryption type. WiFiManager's nested
    // Encryption is a different class and cannot be assigned here.
    @XmlElement(name = "Encryption", required = true)
    protected Encryption encryption;
    @XmlElement(required = true)
    protected String lockId;
    // Like the other primitives, an absent privacy element reads as false.
    protected boolean privacy;
    // Unlike createdDate this is a plain String, so its content is neither parsed nor normalised
    // as a date.
    protected String lastProfileUpdateDate;
    // These fields have no @XmlElement, so their elements take the field names, and absent
    // elements leave them null.
    protected String samVersion;
    protected String coreVersion;
    // An absent element reads as false. The schema lists it as mandatory, but that is not checked
    // without validation.
    protected boolean dotNetArchitecture;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the tag property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Gets the value of the defaultProfile property.
     * 
     */
    public boolean isDefaultProfile() {
        return defaultProfile;
    }

    /**
     * Sets the value of the defaultProfile property.
     * 
     */
    public void setDefaultProfile(boolean value) {
        this.defaultProfile = value;
    }

    /**
     * Gets the value of the lockOnPowerFailure property.
     * 
     */
    public boolean isLockOnPowerFailure() {
        return lockOnPowerFailure;
    }

    /**
     * Sets the value of the lockOnPowerFailure property.
     * 
     */
    public void setLockOnPowerFailure(boolean value) {
        this.lockOnPowerFailure = value;
    }

    /**
     * Gets the value of the dhcp property.
     * 
     */
    public boolean isDhcp() {
        return dhcp;
    }

    /**
     * Sets the value of the dhcp property.
     * 
     */
    public void setDhcp(boolean value) {
        this.dhcp = value;
    }

    /**
     * Gets the value of the createdDate property.
     * 
     * @return possible object is {@link XMLGregorianCalendar }
     * 
     */
    public XMLGregorianCalendar getCreatedDate() {
        // This returns the held calendar itself, so changes made to it show up in this Profile.
        return createdDate;
    }

    /**
     * Sets the value of the createdDate property.
     * 
     * @param value
     *            allowed object is {@link XMLGregorianCalendar }
     * 
     */
    public void setCreatedDate(XMLGregorianCalendar value) {
        this.createdDate = value;
    }

    /**
     * Gets the value of the networkSetup property.
     * 
     * @return possible object is {@link NetworkSetup }
     * 
     */
    public NetworkSetup getNetworkSetup() {
        return networkSetup;
    }

    /**
     * Sets the value of the networkSetup property.
     * 
     * @param value
     *            allowed object is {@link NetworkSetup }
     * 
     */
    public void setNetworkSetup(NetworkSetup value) {
        // This replaces the whole NetworkSetup; a null value drops the element on output.
        this.networkSetup = value;
    }

    /**
     * Gets the value of the reader property.
     * 
     * @return possible object is {@link Reader }
     * 
     */
    public Reader getReader() {
        return reader;
    }

    /**
     * Sets the value of the reader property.
     * 
     * @param value
     *            allowed object is {@link Reader }
     * 
     */
    public void setReader(Reader value) {
        this.reader = value;
    }

    /**
     * Gets the value of the cardholders property.
     * 
     * @return possible object is {@link Cardholders }
     * 
     */
    public Cardholders getCardholders() {
        return cardholders;
    }

    /**
     * Sets the value of the cardholders property.
     * 
     * @param value
     *            allowed object is {@link Cardholders }
     * 
     */
    public void setCardholders(Cardholders value) {
        this.cardholders = value;
    }

    /**
     * Gets the value of the alarms property.
     * 
     * @return possible object is {@link Alarms }
     * 
     */
    public Alarms getAlarms() {
        return alarms;
    }

    /**
     * Sets the value of the alarms property.
     * 
     * @param value
     *            allowed object is {@link Alarms }
     * 
     */
    public void setAlarms(Alarms value) {
        this.alarms = value;
    }

    /**
     * Gets the value of the encryption property.
     * 
     * @return possible object is {@link Encryption }
     * 
     */
    public Encryption getEncryption() {
        return encryption;
    }

    /**
     * Sets the value of the encryption property.
     * 
     * @param value
     *            allowed object is {@link Encryption }
     * 
     */
    public void setEncryption(Encryption value) {
        this.encryption = value;
    }

    /**
     * Gets the value of the lockId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLockId() {
        return lockId;
    }

    /**
     * Sets the value of the lockId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLockId(String value) {
        this.lockId = value;
    }

    /**
     * Gets the value of the privacy property.
     * 
     */
    public boolean isPrivacy() {
        return privacy;
    }

    /**
     * Sets the value of the privacy property.
     * 
     */
    public void setPrivacy(boolean value) {
        this.privacy = value;
    }

    /**
     * Gets the value of the lastProfileUpdateDate property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLastProfileUpdateDate() {
        return lastProfileUpdateDate;
    }

    /**
     * Sets the value of the lastProfileUpdateDate property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLastProfileUpdateDate(String value) {
        this.lastProfileUpdateDate = value;
    }

    /**
     * Gets the value of the samVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSamVersion() {
        return samVersion;
    }

    /**
     * Sets the value of the samVersion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setSamVersion(String value) {
        this.samVersion = value;
    }

    /**
     * Gets the value of the coreVersion property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCoreVersion() {
        return coreVersion;
    }

    /**
     * Sets the value of the coreVersion property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCoreVersion(String value) {
        this.coreVersion = value;
    }

    /**
     * Gets the value of the dotNetArchitecture property.
     * 
     */
    public boolean isDotNetArchitecture() {
        return dotNetArchitecture;
    }

    /**
     * Sets the value of the dotNetArchitecture property.
     * 
     */
    public void setDotNetArchitecture(boolean value) {
        this.dotNetArchitecture = value;
    }

}
