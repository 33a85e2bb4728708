package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Output follows this sixteen-field order. propOrder uses Java field names, so several element
 * names below differ from these entries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "profile",
    "name",
    "serialNumber",
    "ssid",
    "firmwareVersion",
    "connectionType",
    "configured",
    "connected",
    "lmtIPAddress",
    "dhcp",
    "gateway",
    "subnetMask",
    "lastConfiguredDate",
    "samVersion",
    "coreVersion",
    "dotNetArchitecture"
})
@XmlRootElement(name = "Lock")
public class Lock {

    // profile is a String, not a Profile object. Nothing in this class links it to the profiles
    // held in Configuration.
    @XmlElement(required = true)
    protected String profile;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // The element name "Serial-Number" contains a hyphen, so it must be set explicitly; the field
    // name alone would give "serialNumber".
    @XmlElement(name = "Serial-Number", required = true)
    protected String serialNumber;
    // This is mapped to "SSID", and the accessors are getSSID and setSSID, not getSsid.
    @XmlElement(name = "SSID", required = true)
    protected String ssid;
    @XmlElement(required = true)
    protected String firmwareVersion;
    // The connection type is free text. No enum restricts it here.
    @XmlElement(required = true)
    protected String connectionType;
    // configured, connected, dhcp and dotNetArchitecture are primitives. An absent element reads
    // as false and cannot be told apart from an explicit false.
    protected boolean configured;
    protected boolean connected;
    // The address, gateway and mask are plain Strings with no format check in this class.
    @XmlElement(required = true)
    protected String lmtIPAddress;
    // dhcp is stored independently of the address fields. Nothing here clears or ignores them when
    // it is true.
    protected boolean dhcp;
    @XmlElement(required = true)
    protected String gateway;
    @XmlElement(required = true)
    protected String subnetMask;
    // These three have no @XmlElement, so they are optional. Documents without them unmarshal with
    // nulls, and null values are left out when writing. The date is not parsed.
    protected String lastConfiguredDate;
    protected String samVersion;
    protected String coreVersion;
    // Unlike the three strings above, this primitive is always written, as false if it was never
    // set.
    protected boolean dotNetArchitecture;

    /**
     * Gets the value of the profile property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProfile() {
        return profile;
    }

    /**
     * Sets the value of the profile property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProfile(String value) {
        this.profile = value;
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
     * Gets the value of the serialNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Sets the value of the serialNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    /**
     * Gets the value of the ssid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSSID() {
        return ssid;
    }

    /**
     * Sets the value of the ssid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSSID(String value) {
        this.ssid = value;
    }

    /**
     * Gets the value of the firmwareVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Sets the value of the firmwareVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFirmwareVersion(String value) {
        this.firmwareVersion = value;
    }

    /**
     * Gets the value of the connectionType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConnectionType() {
        return connectionType;
    }

    /**
     * Sets the value of the connectionType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConnectionType(String value) {
        this.connectionType = value;
    }

    /**
     * Gets the value of the configured property.
     * 
     */
    public boolean isConfigured() {
        return configured;
    }

    /**
     * Sets the value of the configured property.
     * 
     */
    public void setConfigured(boolean value) {
        this.configured = value;
    }

    /**
     * Gets the value of the connected property.
     * 
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Sets the value of the connected property.
     * 
     */
    public void setConnected(boolean value) {
        this.connected = value;
    }

    /**
     * Gets the value of the lmtIPAddress property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLmtIPAddress() {
        return lmtIPAddress;
    }

    /**
     * Sets the value of the lmtIPAddress property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLmtIPAddress(String value) {
        this.lmtIPAddress = value;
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
     * Gets the value of the gateway property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGateway() {
        return gateway;
    }

    /**
     * Sets the value of the gateway property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGateway(String value) {
        this.gateway = value;
    }

    /**
     * Gets the value of the subnetMask property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubnetMask() {
        return subnetMask;
    }

    /**
     * Sets the value of the subnetMask property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubnetMask(String value) {
        this.subnetMask = value;
    }

    /**
     * Gets the value of the lastConfiguredDate property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastConfiguredDate() {
        return lastConfiguredDate;
    }

    /**
     * Sets the value of the lastConfiguredDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastConfiguredDate(String value) {
        this.lastConfiguredDate = value;
    }

    /**
     * Gets the value of the samVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSamVersion() {
        return samVersion;
    }

    /**
     * Sets the value of the samVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSamVersion(String value) {
        this.samVersion = value;
    }

    /**
     * Gets the value of the coreVersion property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCoreVersion() {
        return coreVersion;
    }

    /**
     * Sets the value of the coreVersion property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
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
