/*
 * Abstract base for the Wi-Fi security variants. Each subclass names its own SecurityType, while
 * all of them share an authentication type.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;

public abstract class SecuritySettings {

    /**
     * Starts as UNKNOWN, so the getter returns null only if null is set explicitly.
     */
    private WifiAuthenticationType wifiAuthenticationType = WifiAuthenticationType.UNKNOWN;

    public abstract SecurityType getSecurityType();

    public WifiAuthenticationType getWifiAuthenticationType() {
        return wifiAuthenticationType;
    }

    public void setWifiAuthenticationType(WifiAuthenticationType wifiAuthenticationType) {
        this.wifiAuthenticationType = wifiAuthenticationType;
    }
}
