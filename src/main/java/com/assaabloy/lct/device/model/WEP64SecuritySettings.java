/*
 * WEP 64 security variant that holds an encryption key and its KeyType, both given at
 * construction, and reports SecurityType.WEP_64.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

public final class WEP64SecuritySettings extends SecuritySettings {
    private String encryptionKey;
    private KeyType keyType;

    public WEP64SecuritySettings(String encryptionKey, KeyType keyType) {
        this.encryptionKey = encryptionKey;
        this.keyType = keyType;
    }

    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WEP_64;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * The key type has no setter and keeps its constructed value when setEncryptionKey replaces
     * the key, with no check between the two.
     */
    public KeyType getKeyType() {
        return this.keyType;
    }
}
