package com.assaabloy.lct.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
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
 *         &lt;element name="EAC-Setting" type="{}EAC-Setting"/>
 *         &lt;element name="Eng-Setting" type="{}Eng-Setting"/>
 *         &lt;element name="WiFi-Manager" type="{}WiFi-Manager"/>
 *         &lt;element name="DPAC-Settings" type="{}DPAC-Settings"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "eacSetting", "engSetting", "wiFiManager", "dpacSettings" })
@XmlRootElement(name = "NetworkSetup")
public class NetworkSetup {

    // The propOrder above fixes the output order of these four elements. Its entries must match
    // the field names exactly, or creating the JAXB context fails.
    @XmlElement(name = "EAC-Setting", required = true)
    protected EACSetting eacSetting;
    // required=true is not checked when unmarshalling unless a schema is set, so a missing
    // Eng-Setting element leaves this field null.
    @XmlElement(name = "Eng-Setting", required = true)
    protected EngSetting engSetting;
    // The XML name WiFi-Manager cannot be derived from the field name, so it is given here.
    // Renaming the field alone leaves the XML unchanged, but propOrder must be updated to match.
    @XmlElement(name = "WiFi-Manager", required = true)
    protected WiFiManager wiFiManager;
    // The same naming rule applies as for the other three fields. A null here after unmarshalling
    // means the DPAC-Settings element was absent.
    @XmlElement(name = "DPAC-Settings", required = true)
    protected DPACSettings dpacSettings;

    /**
     * Gets the value of the eacSetting property.
     *
     * @return possible object is {@link EACSetting }
     *
     */
    public EACSetting getEACSetting() {
        // This may return null, since nothing here builds a default EACSetting.
        return eacSetting;
    }

    /**
     * Sets the value of the eacSetting property.
     *
     * @param value
     *            allowed object is {@link EACSetting }
     *
     */
    public void setEACSetting(EACSetting value) {
        // This replaces the whole EACSetting object; the previous one is neither merged nor
        // copied.
        this.eacSetting = value;
    }

    /**
     * Gets the value of the engSetting property.
     *
     * @return possible object is {@link EngSetting }
     *
     */
    public EngSetting getEngSetting() {
        return engSetting;
    }

    /**
     * Sets the value of the engSetting property.
     *
     * @param value
     *            allowed object is {@link EngSetting }
     *
     */
    public void setEngSetting(EngSetting value) {
        this.engSetting = value;
    }

    /**
     * Gets the value of the wiFiManager property.
     *
     * @return possible object is {@link WiFiManager }
     *
     */
    public WiFiManager getWiFiManager() {
        return wiFiManager;
    }

    /**
     * Sets the value of the wiFiManager property.
     *
     * @param value
     *            allowed object is {@link WiFiManager }
     *
     */
    public void setWiFiManager(WiFiManager value) {
        this.wiFiManager = value;
    }

    /**
     * Gets the value of the dpacSettings property.
     *
     * @return possible object is {@link DPACSettings }
     *
     */
    public DPACSettings getDPACSettings() {
        return dpacSettings;
    }

    /**
     * Sets the value of the dpacSettings property.
     *
     * @param value
     *            allowed object is {@link DPACSettings }
     *
     */
    public void setDPACSettings(DPACSettings value) {
        this.dpacSettings = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="UserName" type="{}nonNullAndEmptyString"/>
     *         &lt;element name="Password" type="{}nonNullAndEmptyString"/>
     *         &lt;element name="defaultWireLessRate" type="{}DefaultWireLessRate"/>
     *         &lt;element name="dapcMtuSize" type="{}MtuSizeType"/>
     *         &lt;element name="poeMtuSize" type="{}MtuSizeType"/>
     *         &lt;element name="alternatePoeMode" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "userName", "password", "defaultWireLessRate", "dapcMtuSize", "poeMtuSize",
            "alternatePoeMode" })
    public static class DPACSettings {

        // UserName and Password are capitalised in the XML, so their names are set explicitly. The
        // other four fields take their element names from the field names.
        @XmlElement(name = "UserName", required = true)
        protected String userName;
        // The value is stored and marshalled as given, with no length check or transformation. The
        // nonNullAndEmptyString rule holds only under schema validation.
        @XmlElement(name = "Password", required = true)
        protected String password;
        // This is a primitive double, so an absent element reads as 0.0 and cannot be told apart
        // from an explicit zero.
        protected double defaultWireLessRate;
        // The element is named dapcMtuSize after this field. Renaming the field changes the XML
        // name and must be mirrored in propOrder.
        protected int dapcMtuSize;
        // No MtuSizeType bounds are applied here; any int is accepted and written unchanged. An
        // absent element reads as 0.
        protected int poeMtuSize;
        // An absent element reads as false, the same as an explicit false.
        protected boolean alternatePoeMode;

        /**
         * Gets the value of the userName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getUserName() {
            return userName;
        }

        /**
         * Sets the value of the userName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setUserName(String value) {
            this.userName = value;
        }

        /**
         * Gets the value of the password property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getPassword() {
            return password;
        }

        /**
         * Sets the value of the password property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setPassword(String value) {
            this.password = value;
        }

        /**
         * Gets the value of the defaultWireLessRate property.
         *
         */
        public double getDefaultWireLessRate() {
            return defaultWireLessRate;
        }

        /**
         * Sets the value of the defaultWireLessRate property.
         *
         */
        public void setDefaultWireLessRate(double value) {
            this.defaultWireLessRate = value;
        }

        /**
         * Gets the value of the dapcMtuSize property.
         *
         */
        public int getDapcMtuSize() {
            return dapcMtuSize;
        }

        /**
         * Sets the value of the dapcMtuSize property.
         *
         */
        public void setDapcMtuSize(int value) {
            // Any int is stored, including zero and negatives; the schema range is not consulted.
            this.dapcMtuSize = value;
        }

        /**
         * Gets the value of the poeMtuSize property.
         *
         */
        public int getPoeMtuSize() {
            return poeMtuSize;
        }

        /**
         * Sets the value of the poeMtuSize property.
         *
         */
        public void setPoeMtuSize(int value) {
            this.poeMtuSize = value;
        }

        /**
         * Gets the value of the alternatePoeMode property.
         *
         */
        public boolean isAlternatePoeMode() {
            return alternatePoeMode;
        }

        /**
         * Sets the value of the alternatePoeMode property.
         *
         */
        public void setAlternatePoeMode(boolean value) {
            this.alternatePoeMode = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}ipAddress"/>
     *         &lt;element name="hostName" type="{}nonNullAndEmptyString"/>
     *         &lt;element name="port" type="{}MaxWordType"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "ipAddress", "hostName", "port" })
    public static class EACSetting {

        // With no name given, the element is called ipAddress after the field, matching the
        // ipAddress element the schema refers to. The text is not parsed or checked as an address
        // here.
        @XmlElement(required = true)
        protected String ipAddress;
        @XmlElement(required = true)
        protected String hostName;
        // An int covers the MaxWordType range, but nothing here limits the value. A missing port
        // element reads as 0, not as an absent port.
        protected int port;

        /**
         * Gets the value of the ipAddress property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getIpAddress() {
            return ipAddress;
        }

        /**
         * Sets the value of the ipAddress property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setIpAddress(String value) {
            this.ipAddress = value;
        }

        /**
         * Gets the value of the hostName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getHostName() {
            return hostName;
        }

        /**
         * Sets the value of the hostName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setHostName(String value) {
            this.hostName = value;
        }

        /**
         * Gets the value of the port property.
         *
         */
        public int getPort() {
            return port;
        }

        /**
         * Sets the value of the port property.
         *
         */
        public void setPort(int value) {
            // Any int is accepted, including negatives, and is written out unchanged.
            this.port = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}ipAddress"/>
     *         &lt;element name="hostName" type="{}nonNullAndEmptyString"/>
     *         &lt;element name="port" type="{}MaxWordType"/>
     *         &lt;element name="engSchType" type="{}engScheduleType"/>
     *         &lt;element name="engSchInterval" type="{}MaxHourMin"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "ipAddress", "hostName", "port", "engSchType", "engSchInterval" })
    public static class EngSetting {

        // EngSetting has the same three leading fields and rules as EACSetting, but it is a
        // separate class, so a change to one is not reflected in the other.
        @XmlElement(required = true)
        protected String ipAddress;
        @XmlElement(required = true)
        protected String hostName;
        protected int port;
        // This maps through the EngScheduleType enum. It is left null when the element is absent
        // and no schema validation is set.
        @XmlElement(required = true)
        protected EngScheduleType engSchType;
        // This is stored as a plain int without the MaxHourMin limits. An absent element reads as
        // 0.
        protected int engSchInterval;

        /**
         * Gets the value of the ipAddress property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getIpAddress() {
            return ipAddress;
        }

        /**
         * Sets the value of the ipAddress property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setIpAddress(String value) {
            this.ipAddress = value;
        }

        /**
         * Gets the value of the hostName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getHostName() {
            return hostName;
        }

        /**
         * Sets the value of the hostName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setHostName(String value) {
            this.hostName = value;
        }

        /**
         * Gets the value of the port property.
         *
         */
        public int getPort() {
            return port;
        }

        /**
         * Sets the value of the port property.
         *
         */
        public void setPort(int value) {
            this.port = value;
        }

        /**
         * Gets the value of the engSchType property.
         *
         * @return possible object is {@link EngScheduleType }
         *
         */
        public EngScheduleType getEngSchType() {
            // This may return null even though the element is marked required.
            return engSchType;
        }

        /**
         * Sets the value of the engSchType property.
         *
         * @param value
         *            allowed object is {@link EngScheduleType }
         *
         */
        public void setEngSchType(EngScheduleType value) {
            this.engSchType = value;
        }

        /**
         * Gets the value of the engSchInterval property.
         *
         */
        public int getEngSchInterval() {
            return engSchInterval;
        }

        /**
         * Sets the value of the engSchInterval property.
         *
         */
        public void setEngSchInterval(int value) {
            this.engSchInterval = value;
        }

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="Network-name" type="{}nonNullAndEmptyString"/>
     *         &lt;element name="authenticationType" type="{}AuthenticationType"/>
     *         &lt;element name="encryption" type="{}EncryptionType"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "networkName", "authenticationType", "encryption" })
    public static class WiFiManager {

        // The XML name Network-name mixes case and a hyphen, so it must be given explicitly.
        @XmlElement(name = "Network-name", required = true)
        protected String networkName;
        // This is held as a free String although the schema names an AuthenticationType, so any
        // text is accepted and written back unchanged.
        @XmlElement(required = true)
        protected String authenticationType;
        // Inside WiFiManager the simple name Encryption resolves to the nested class below, not to
        // the package-level Encryption used by Profile.
        @XmlElement(required = true)
        protected Encryption encryption;

        /**
         * Gets the value of the networkName property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getNetworkName() {
            return networkName;
        }

        /**
         * Sets the value of the networkName property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setNetworkName(String value) {
            this.networkName = value;
        }

        /**
         * Gets the value of the authenticationType property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getAuthenticationType() {
            return authenticationType;
        }

        /**
         * Sets the value of the authenticationType property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setAuthenticationType(String value) {
            // No check is made that the text is one of the AuthenticationType values.
            this.authenticationType = value;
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
         * <p>
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="type" type="{}SecurityType"/>
         *         &lt;element ref="{}none"/>
         *         &lt;element ref="{}wpa2Personal"/>
         *         &lt;element ref="{}leap"/>
         *         &lt;element ref="{}peap"/>
         *         &lt;element ref="{}eapTls"/>
         *         &lt;element ref="{}eapTtls"/>
         *         &lt;element ref="{}wep64"/>
         *         &lt;element ref="{}wep128"/>
         *         &lt;element ref="{}wpa2Tkip"/>
         *         &lt;element ref="{}wpaTkip"/>
         *         &lt;element ref="{}wpa2AesTkip"/>
         *         &lt;element ref="{}wpaPsk"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "type", "none", "wpa2Personal", "leap", "peap", "eapTls", "eapTtls", "wep64",
                "wep128", "wpa2Tkip", "wpaTkip", "wpa2AesTkip", "wpaPsk" })
        public static class Encryption {

            // The type field is stored independently of the variant fields below. Nothing in this
            // class ties its value to which variant is filled in.
            @XmlElement(required = true)
            protected SecurityType type;
            // Every one of the twelve variant elements is marked required, so a schema-valid
            // document carries all of them. Without validation, any of them may be null after
            // unmarshalling.
            @XmlElement(required = true)
            protected None none;
            @XmlElement(required = true)
            protected Wpa2Personal wpa2Personal;
            @XmlElement(required = true)
            protected Leap leap;
            @XmlElement(required = true)
            protected Peap peap;
            @XmlElement(required = true)
            protected EapTls eapTls;
            @XmlElement(required = true)
            protected EapTtls eapTtls;
            @XmlElement(required = true)
            protected Wep64 wep64;
            @XmlElement(required = true)
            protected Wep128 wep128;
            @XmlElement(required = true)
            protected Wpa2Tkip wpa2Tkip;
            @XmlElement(required = true)
            protected WpaTkip wpaTkip;
            @XmlElement(required = true)
            protected Wpa2AesTkip wpa2AesTkip;
            // This is the last entry in propOrder. A new variant must be added both as a field and
            // to propOrder, or creating the JAXB context fails.
            @XmlElement(required = true)
            protected WpaPsk wpaPsk;

            /**
             * Gets the value of the type property.
             *
             * @return possible object is {@link SecurityType }
             *
             */
            public SecurityType getType() {
                // This returns null when the type element was missing.
                return type;
            }

            /**
             * Sets the value of the type property.
             *
             * @param value
             *            allowed object is {@link SecurityType }
             *
             */
            public void setType(SecurityType value) {
                // Changing the type does not clear or fill any variant field.
                this.type = value;
            }

            /**
             * Gets the value of the none property.
             *
             * @return possible object is {@link None }
             *
             */
            public None getNone() {
                return none;
            }

            /**
             * Sets the value of the none property.
             *
             * @param value
             *            allowed object is {@link None }
             *
             */
            public void setNone(None value) {
                this.none = value;
            }

            /**
             * Gets the value of the wpa2Personal property.
             *
             * @return possible object is {@link Wpa2Personal }
             *
             */
            public Wpa2Personal getWpa2Personal() {
                return wpa2Personal;
            }

            /**
             * Sets the value of the wpa2Personal property.
             *
             * @param value
             *            allowed object is {@link Wpa2Personal }
             *
             */
            public void setWpa2Personal(Wpa2Personal value) {
                this.wpa2Personal = value;
            }

            /**
             * Gets the value of the leap property.
             *
             * @return possible object is {@link Leap }
             *
             */
            public Leap getLeap() {
                return leap;
            }

            /**
             * Sets the value of the leap property.
             *
             * @param value
             *            allowed object is {@link Leap }
             *
             */
            public void setLeap(Leap value) {
                this.leap = value;
            }

            /**
             * Gets the value of the peap property.
             *
             * @return possible object is {@link Peap }
             *
             */
            public Peap getPeap() {
                return peap;
            }

            /**
             * Sets the value of the peap property.
             *
             * @param value
             *            allowed object is {@link Peap }
             *
             */
            public void setPeap(Peap value) {
                this.peap = value;
            }

            /**
             * Gets the value of the eapTls property.
             *
             * @return possible object is {@link EapTls }
             *
             */
            public EapTls getEapTls() {
                return eapTls;
            }

            /**
             * Sets the value of the eapTls property.
             *
             * @param value
             *            allowed object is {@link EapTls }
             *
             */
            public void setEapTls(EapTls value) {
                this.eapTls = value;
            }

            /**
             * Gets the value of the eapTtls property.
             *
             * @return possible object is {@link EapTtls }
             *
             */
            public EapTtls getEapTtls() {
                return eapTtls;
            }

            /**
             * Sets the value of the eapTtls property.
             *
             * @param value
             *            allowed object is {@link EapTtls }
             *
             */
            public void setEapTtls(EapTtls value) {
                this.eapTtls = value;
            }

            /**
             * Gets the value of the wep64 property.
             *
             * @return possible object is {@link Wep64 }
             *
             */
            public Wep64 getWep64() {
                return wep64;
            }

            /**
             * Sets the value of the wep64 property.
             *
             * @param value
             *            allowed object is {@link Wep64 }
             *
             */
            public void setWep64(Wep64 value) {
                this.wep64 = value;
            }

            /**
             * Gets the value of the wep128 property.
             *
             * @return possible object is {@link Wep128 }
             *
             */
            public Wep128 getWep128() {
                return wep128;
            }

            /**
             * Sets the value of the wep128 property.
             *
             * @param value
             *            allowed object is {@link Wep128 }
             *
             */
            public void setWep128(Wep128 value) {
                this.wep128 = value;
            }

            /**
             * Gets the value of the wpa2Tkip property.
             *
             * @return possible object is {@link Wpa2Tkip }
             *
             */
            public Wpa2Tkip getWpa2Tkip() {
                return wpa2Tkip;
            }

            /**
             * Sets the value of the wpa2Tkip property.
             *
             * @param value
             *            allowed object is {@link Wpa2Tkip }
             *
             */
            public void setWpa2Tkip(Wpa2Tkip value) {
                this.wpa2Tkip = value;
            }

            /**
             * Gets the value of the wpaTkip property.
             *
             * @return possible object is {@link WpaTkip }
             *
             */
            public WpaTkip getWpaTkip() {
                return wpaTkip;
            }

            /**
             * Sets the value of the wpaTkip property.
             *
             * @param value
             *            allowed object is {@link WpaTkip }
             *
             */
            public void setWpaTkip(WpaTkip value) {
                this.wpaTkip = value;
            }

            /**
             * Gets the value of the wpa2AesTkip property.
             *
             * @return possible object is {@link Wpa2AesTkip }
             *
             */
            public Wpa2AesTkip getWpa2AesTkip() {
                return wpa2AesTkip;
            }

            /**
             * Sets the value of the wpa2AesTkip property.
             *
             * @param value
             *            allowed object is {@link Wpa2AesTkip }
             *
             */
            public void setWpa2AesTkip(Wpa2AesTkip value) {
                this.wpa2AesTkip = value;
            }

            /**
             * Gets the value of the wpaPsk property.
             *
             * @return possible object is {@link WpaPsk }
             *
             */
            public WpaPsk getWpaPsk() {
                return wpaPsk;
            }

            /**
             * Sets the value of the wpaPsk property.
             *
             * @param value
             *            allowed object is {@link WpaPsk }
             *
             */
            public void setWpaPsk(WpaPsk value) {
                this.wpaPsk = value;
            }

        }

    }

}
