/*
 * Supplies static helpers for the UI. One maps a Wi-Fi authentication type and an encryption
 * string to the security choices offered for display. The other tells whether a lock serial number
 * is of the current lock version.
 */
package com.assaabloy.lct.ui.util;

import com.assaabloy.lct.model.LockVersionType;
import com.assaabloy.lct.model.WirelessSecurityDisplayType;
import com.assaabloy.lct.model.generated.SecurityType;
import com.assaabloy.lct.model.wifi.WifiAuthenticationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ControllersUtil {

    private ControllersUtil() {
    }

    /**
     * OPEN depends on the encryption string: null or a case-insensitive match of SecurityType.NONE
     * gives NONE only, and any other value gives the two WEP sizes. The other listed types give
     * fixed lists, and an unlisted type gives every display type; the list's capacity is the total
     * number of display types.
     */
    public static List<WirelessSecurityDisplayType> getSupportedEncryptionTypes(WifiAuthenticationType authType,
            String encryption) {
        List<WirelessSecurityDisplayType> encTypes = new ArrayList<>(WirelessSecurityDisplayType.values().length);

        switch (authType) {
        case OPEN:
            if (encryption == null || SecurityType.NONE.value().equalsIgnoreCase(encryption)) {
                encTypes.add(WirelessSecurityDisplayType.NONE);
            } else {
                encTypes.add(WirelessSecurityDisplayType.WEP_64);
                encTypes.add(WirelessSecurityDisplayType.WEP_128);
            }
            break;

        case WPA_PERSONAL:
            encTypes.add(WirelessSecurityDisplayType.WPA_PERSONAL_TKIP);
            encTypes.add(WirelessSecurityDisplayType.WPA_PERSONAL_AES);
            break;

        case WPA2_PERSONAL:
            encTypes.add(WirelessSecurityDisplayType.WPA2_PERSONAL_AES);
            encTypes.add(WirelessSecurityDisplayType.WPA_2_PERSONAL_TKIP);
            break;

        case WPA2_ENTERPRISE:
            encTypes.add(WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TLS);
            encTypes.add(WirelessSecurityDisplayType.WPA2_ENTERPRISE_EAP_TTLS);
            encTypes.add(WirelessSecurityDisplayType.WPA2_ENTERPRISE_PEAP);
            encTypes.add(WirelessSecurityDisplayType.LEAP);
            break;

        case WPA_ENTERPRISE:
            encTypes.add(WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TLS);
            encTypes.add(WirelessSecurityDisplayType.WPA_ENTERPRISE_EAP_TTLS);
            encTypes.add(WirelessSecurityDisplayType.WPA_ENTERPRISE_PEAP);
            encTypes.add(WirelessSecurityDisplayType.LEAP);
            break;

        default:
            encTypes.addAll(Arrays.asList(WirelessSecurityDisplayType.values()));
            break;
        }

        return encTypes;
    }

    /**
     * Classification is left to LockVersionType.getLockVersion; calling equals on the constant
     * means a null result yields false.
     */
    public static boolean isLockVersionCurrent(String serialNumber) {
        return LockVersionType.CURRENT.equals(LockVersionType.getLockVersion(serialNumber));
    }

}
