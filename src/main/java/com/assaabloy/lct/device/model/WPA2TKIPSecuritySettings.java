/*
 * WPA2 TKIP variant that carries only an encryption key. The key is given at construction and can
 * be replaced through the setter with no validation.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

public final class WPA2TKIPSecuritySettings extends SecuritySettings {
    private String encryptionKey;

    public WPA2TKIPSecuritySettings(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Returns WPA_2_TKIP no matter what key is held, even a null one.
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WPA_2_TKIP;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
