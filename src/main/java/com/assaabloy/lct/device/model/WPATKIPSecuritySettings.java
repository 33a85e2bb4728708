/*
 * WPA TKIP variant that carries only an encryption key. The key is given at construction and can
 * be replaced through the setter with no validation.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

public final class WPATKIPSecuritySettings extends SecuritySettings {
    private String encryptionKey;

    public WPATKIPSecuritySettings(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * Returns WPA_TKIP no matter what key is held, even a null one.
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WPA_TKIP;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }
}
