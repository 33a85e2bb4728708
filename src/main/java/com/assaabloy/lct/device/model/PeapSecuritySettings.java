/*
 * Holds the PEAP Wi-Fi security configuration as a mutable bean: the CA certificate name and its
 * contents, the two EAP phase strings, an identity and password, two checkbox flags and a network
 * connection protocol. It reports SecurityType.PEAP through the abstract getSecurityType of
 * SecuritySettings, so code holding a SecuritySettings reference can tell it apart from the WEP
 * and WPA variants. Unlike those variants it takes no constructor arguments. Every value starts as
 * null or false and is filled in through setters, none of which validate their input.
 */
package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.NetworkConnectionProtocol;
import com.assaabloy.lct.model.generated.SecurityType;

public final class PeapSecuritySettings extends SecuritySettings {
    private String caCertifiedFilenamePeap;
    private String caCertifiedFileDataPeap;
    private String eapPhase1Peap;
    private String eapPhase2Peap;
    private String eapIdentityPeap;
    private String eapPasswordPeap;
    /**
     * Both boolean flags default to false until their setters run, so a checkbox that was never
     * set reads as unchecked.
     */
    private boolean useAnonIdCheckbox;
    private boolean validateServerCertCheckbox;
    private NetworkConnectionProtocol networkConnectionProtocol;

    /**
     * The result is fixed and does not depend on any field, so a PEAP object whose fields are all
     * still null still reports PEAP.
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.PEAP;
    }

    public String getCaCertifiedFilenamePeap() {
        return caCertifiedFilenamePeap;
    }

    public void setCaCertifiedFilenamePeap(String caCertifiedFilenamePeap) {
        this.caCertifiedFilenamePeap = caCertifiedFilenamePeap;
    }

    public String getCaCertifiedFileDataPeap() {
        return caCertifiedFileDataPeap;
    }

    public void setCaCertifiedFileDataPeap(String caCertifiedFileDataPeap) {
        this.caCertifiedFileDataPeap = caCertifiedFileDataPeap;
    }

    public String getEapPhase1Peap() {
        return eapPhase1Peap;
    }

    public void setEapPhase1Peap(String eapPhase1Peap) {
        this.eapPhase1Peap = eapPhase1Peap;
    }

    public String getEapPhase2Peap() {
        return eapPhase2Peap;
    }

    public void setEapPhase2Peap(String eapPhase2Peap) {
        this.eapPhase2Peap = eapPhase2Peap;
    }

    public String getEapIdentityPeap() {
        return eapIdentityPeap;
    }

    public void setEapIdentityPeap(String eapIdentityPeap) {
        this.eapIdentityPeap = eapIdentityPeap;
    }

    public String getEapPasswordPeap() {
        return eapPasswordPeap;
    }

    public void setEapPasswordPeap(String eapPasswordPeap) {
        this.eapPasswordPeap = eapPasswordPeap;
    }

    public NetworkConnectionProtocol getNetworkConnectionProtocol() {
        return networkConnectionProtocol;
    }

    public void setNetworkConnectionProtocol(NetworkConnectionProtocol networkConnectionProtocol) {
        this.networkConnectionProtocol = networkConnectionProtocol;
    }

    public boolean isUseAnonIdCheckbox() {
        return useAnonIdCheckbox;
    }

    public void setUseAnonIdCheckbox(boolean useAnonIdCheckbox) {
        this.useAnonIdCheckbox = useAnonIdCheckbox;
    }

    public boolean isValidateServerCertCheckbox() {
        return validateServerCertCheckbox;
    }

    public void setValidateServerCertCheckbox(boolean validateServerCertCheckbox) {
        this.validateServerCertCheckbox = validateServerCertCheckbox;
    }
}
