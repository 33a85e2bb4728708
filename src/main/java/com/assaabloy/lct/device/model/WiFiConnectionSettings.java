/*
 * Groups an SSID with a SecuritySettings object and a separate encryption key, all of them null
 * until set.
 */
package com.assaabloy.lct.device.model;

public class WiFiConnectionSettings {
    private String ssid;
    private SecuritySettings securitySettings;
    /**
     * This key is a separate field from any key inside securitySettings. Setting one never updates
     * the other, so the two can disagree.
     */
    private String encryptionKey;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public SecuritySettings getSecuritySettings() {
        return securitySettings;
    }

    public void setSecuritySettings(SecuritySettings securitySettings) {
        this.securitySettings = securitySettings;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
