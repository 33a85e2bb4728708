package com.assaabloy.lct.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Output order is version, general settings, profiles, locks, then recent firmware files.
 * propOrder uses the Java field names, not the element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version",
    "lctGeneral",
    "profiles",
    "locks",
    "recentFirmwareFiles"
})
@XmlRootElement(name = "Configuration")
public class Configuration {

    // This is the only element here without required, so version may be absent and this field null
    // for any document.
    @XmlElement(name = "Version")
    protected String version;
    // These element names are capitalised ("LCTGeneral", "Locks"), while profiles and
    // recentFirmwareFiles take the field names as they stand. Changing either side breaks reading
    // existing files.
    @XmlElement(name = "LCTGeneral", required = true)
    protected LCTGeneral lctGeneral;
    // The field holds the wrapper, not the list. A document with no profiles element leaves this
    // null, so check it before calling getProfile().
    @XmlElement(required = true)
    protected Profiles profiles;
    @XmlElement(name = "Locks", required = true)
    protected Locks locks;
    @XmlElement(required = true)
    protected RecentFirmwareFiles recentFirmwareFiles;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Gets the value of the lctGeneral property.
     * 
     * @return
     *     possible object is
     *     {@link LCTGeneral }
     *     
     */
    public LCTGeneral getLCTGeneral() {
        return lctGeneral;
    }

    /**
     * Sets the value of the lctGeneral property.
     * 
     * @param value
     *     allowed object is
     *     {@link LCTGeneral }
     *     
     */
    public void setLCTGeneral(LCTGeneral value) {
        this.lctGeneral = value;
    }

    /**
     * Gets the value of the profiles property.
     * 
     * @return
     *     possible object is
     *     {@link Profiles }
     *     
     */
    public Profiles getProfiles() {
        return profiles;
    }

    /**
     * Sets the value of the profiles property.
     * 
     * @param value
     *     allowed object is
     *     {@link Profiles }
     *     
     */
    public void setProfiles(Profiles value) {
        this.profiles = value;
    }

    /**
     * Gets the value of the locks property.
     * 
     * @return
     *     possible object is
     *     {@link Locks }
     *     
     */
    public Locks getLocks() {
        return locks;
    }

    /**
     * Sets the value of the locks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Locks }
     *     
     */
    public void setLocks(Locks value) {
        this.locks = value;
    }

    /**
     * Gets the value of the recentFirmwareFiles property.
     * 
     * @return
     *     possible object is
     *     {@link RecentFirmwareFiles }
     *     
     */
    public RecentFirmwareFiles getRecentFirmwareFiles() {
        return recentFirmwareFiles;
    }

    /**
     * Sets the value of the recentFirmwareFiles property.
     * 
     * @param value
     *     allowed object is
     *     {@link RecentFirmwareFiles }
     *     
     */
    public void setRecentFirmwareFiles(RecentFirmwareFiles value) {
        this.recentFirmwareFiles = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "profile"
    })
    public static class Profiles {

        // Each profile is a "Profile" element inside the wrapper. required does not stop the list
        // from being empty.
        @XmlElement(name = "Profile", required = true)
        protected List<Profile> profile;

        /**
         * Gets the value of the profile property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the profile property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getProfile().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Profile }
         * 
         * 
         */
        public List<Profile> getProfile() {
            // The list is created lazily, so the getter never returns null, even for an empty
            // wrapper.
            if (profile == null) {
                profile = new ArrayList<Profile>();
            }
            return this.profile;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "filename"
    })
    public static class RecentFirmwareFiles {

        // There is no @XmlElement here, so each entry is a plain "filename" element and the list
        // is optional. The list keeps the order in which entries appear in the XML.
        protected List<String> filename;

        /**
         * Gets the value of the filename property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the filename property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFilename().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getFilename() {
            if (filename == null) {
                filename = new ArrayList<String>();
            }
            return this.filename;
        }

    }

}
