package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

/**
 * Settings for EAP-TTLS. The class is final, and getSecurityType always returns EAP_TTLS.
 */
public final class EapTtlsSecuritySettings extends SecuritySettings {

	/**
	 * File name and file data are set separately, and nothing ties them together. All String
	 * fields may be null.
	 */
	private String caCertifiedFilenameTtls;

	private String caCertifiedFileDataTtls;

	private String eapIdentityTtls;

	private String eapPasswordTtls;

	/**
	 * Kept as free text; no check limits it to a known phase-2 method.
	 */
	private String eapPhase2Ttls;

	private String eapAnonIdentityTtls;

	/**
	 * Defaults to false, with no separate "not set" state.
	 */
	private boolean enablePRFValuesTtls;
	@Override
	public SecurityType getSecurityType() {
		return SecurityType.EAP_TTLS;
	}
	/**
	 * @return the caCertifiedFilenameTtls
	 */
	public String getCaCertifiedFilenameTtls() {
		return caCertifiedFilenameTtls;
	}

	/**
	 * @param caCertifiedFilenameTtls
	 *            the caCertifiedFilenameTtls to set
	 */
	public void setCaCertifiedFilenameTtls(String caCertifiedFilenameTtls) {
		this.caCertifiedFilenameTtls = caCertifiedFilenameTtls;
	}

	/**
	 * @return the caCertifiedFileDataTtls
	 */
	public String getCaCertifiedFileDataTtls() {
		return caCertifiedFileDataTtls;
	}

	/**
	 * @param caCertifiedFileDataTtls
	 *            the caCertifiedFileDataTtls to set
	 */
	public void setCaCertifiedFileDataTtls(String caCertifiedFileDataTtls) {
		this.caCertifiedFileDataTtls = caCertifiedFileDataTtls;
	}

	/**
	 * @return the eapIdentityTtls
	 */
	public String getEapIdentityTtls() {
		return eapIdentityTtls;
	}

	/**
	 * @param eapIdentityTtls
	 *            the eapIdentityTtls to set
	 */
	public void setEapIdentityTtls(String eapIdentityTtls) {
		this.eapIdentityTtls = eapIdentityTtls;
	}

	/**
	 * @return the eapPasswordTtls
	 */
	public String getEapPasswordTtls() {
		return eapPasswordTtls;
	}

	/**
	 * @param eapPasswordTtls
	 *            the eapPasswordTtls to set
	 */
	public void setEapPasswordTtls(String eapPasswordTtls) {
		this.eapPasswordTtls = eapPasswordTtls;
	}

	/**
	 * @return the eapPhase2Ttls
	 */
	public String getEapPhase2Ttls() {
		return eapPhase2Ttls;
	}

	/**
	 * @param eapPhase2Ttls
	 *            the eapPhase2Ttls to set
	 */
	public void setEapPhase2Ttls(String eapPhase2Ttls) {
		this.eapPhase2Ttls = eapPhase2Ttls;
	}

	/**
	 * @return the eapAnonIdentityTtls
	 */
	public String getEapAnonIdentityTtls() {
		return eapAnonIdentityTtls;
	}

	/**
	 * @param eapAnonIdentityTtls
	 *            the eapAnonIdentityTtls to set
	 */
	public void setEapAnonIdentityTtls(String eapAnonIdentityTtls) {
		this.eapAnonIdentityTtls = eapAnonIdentityTtls;
	}

	/**
	 * @return the enablePRFValuesTtls
	 */
	public boolean isEnablePRFValuesTtls() {
		return enablePRFValuesTtls;
	}

	/**
	 * @param enablePRFValuesTtls
	 *            the enablePRFValuesTtls to set
	 */
	public void setEnablePRFValuesTtls(boolean enablePRFValuesTtls) {
		this.enablePRFValuesTtls = enablePRFValuesTtls;
	}
}
