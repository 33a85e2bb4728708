package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.generated.SecurityType;

/**
 * Settings for EAP-TLS. The class is final, and getSecurityType always returns EAP_TLS, so callers
 * can tell the subtype from that value alone.
 */
public final class EapTlsSecuritySettings extends SecuritySettings {

	/**
	 * Each certificate and key is stored as a file name plus its data as a String. Both fields are
	 * independent, and nothing here checks that they match or are non-null.
	 */
	private String caCertifiedFilenameTls;

	private String caCertifiedFileDataTls;

	private String clientcertifiedFilenameTls;

	private String clientcertifiedFiledataTls;

	private String privateKeyFilenameTls;

	private String privateKeyFileDataTls;

	/**
	 * Stored and returned as given; no encoding or checking is applied.
	 */
	private String privateKeyPasswordTls;

	private String eapIdentityTls;

	private String eapPasswordTls;

	/**
	 * Primitive booleans default to false, so an unset flag cannot be told apart from one set to
	 * false.
	 */
	private boolean useFreeRadiusValuesTls;

	private boolean enablePRFValuesTls;

	/**
	 * Fixed per subclass; no setter exists, so the type cannot drift from the class.
	 */
	@Override
	public SecurityType getSecurityType() {
		return SecurityType.EAP_TLS;
	}
	/**
	 * @return the caCertifiedFilenameTls
	 */
	public String getCaCertifiedFilenameTls() {
		return caCertifiedFilenameTls;
	}

	/**
	 * @param caCertifiedFilenameTls
	 *            the caCertifiedFilenameTls to set
	 */
	public void setCaCertifiedFilenameTls(String caCertifiedFilenameTls) {
		this.caCertifiedFilenameTls = caCertifiedFilenameTls;
	}

	/**
	 * @return the caCertifiedFileDataTls
	 */
	public String getCaCertifiedFileDataTls() {
		return caCertifiedFileDataTls;
	}

	/**
	 * @param caCertifiedFileDataTls
	 *            the caCertifiedFileDataTls to set
	 */
	public void setCaCertifiedFileDataTls(String caCertifiedFileDataTls) {
		this.caCertifiedFileDataTls = caCertifiedFileDataTls;
	}

	/**
	 * @return the clientcertifiedFilenameTls
	 */
	public String getClientcertifiedFilenameTls() {
		return clientcertifiedFilenameTls;
	}

	/**
	 * @param clientcertifiedFilenameTls
	 *            the clientcertifiedFilenameTls to set
	 */
	public void setClientcertifiedFilenameTls(String clientcertifiedFilenameTls) {
		this.clientcertifiedFilenameTls = clientcertifiedFilenameTls;
	}

	/**
	 * @return the clientcertifiedFiledataTls
	 */
	public String getClientcertifiedFiledataTls() {
		return clientcertifiedFiledataTls;
	}

	/**
	 * @param clientcertifiedFiledataTls
	 *            the clientcertifiedFiledataTls to set
	 */
	public void setClientcertifiedFiledataTls(String clientcertifiedFiledataTls) {
		this.clientcertifiedFiledataTls = clientcertifiedFiledataTls;
	}

	/**
	 * @return the privateKeyFilenameTls
	 */
	public String getPrivateKeyFilenameTls() {
		return privateKeyFilenameTls;
	}

	/**
	 * @param privateKeyFilenameTls
	 *            the privateKeyFilenameTls to set
	 */
	public void setPrivateKeyFilenameTls(String privateKeyFilenameTls) {
		this.privateKeyFilenameTls = privateKeyFilenameTls;
	}

	/**
	 * @return the privateKeyFileDataTls
	 */
	public String getPrivateKeyFileDataTls() {
		return privateKeyFileDataTls;
	}

	/**
	 * @param privateKeyFileDataTls
	 *            the privateKeyFileDataTls to set
	 */
	public void setPrivateKeyFileDataTls(String privateKeyFileDataTls) {
		this.privateKeyFileDataTls = privateKeyFileDataTls;
	}

	/**
	 * @return the privateKeyPasswordTls
	 */
	public String getPrivateKeyPasswordTls() {
		return privateKeyPasswordTls;
	}

	/**
	 * @param privateKeyPasswordTls
	 *            the privateKeyPasswordTls to set
	 */
	public void setPrivateKeyPasswordTls(String privateKeyPasswordTls) {
		this.privateKeyPasswordTls = privateKeyPasswordTls;
	}

	/**
	 * @return the eapIdentityTls
	 */
	public String getEapIdentityTls() {
		return eapIdentityTls;
	}

	/**
	 * @param eapIdentityTls
	 *            the eapIdentityTls to set
	 */
	public void setEapIdentityTls(String eapIdentityTls) {
		this.eapIdentityTls = eapIdentityTls;
	}

	/**
	 * @return the eapPasswordTls
	 */
	public String getEapPasswordTls() {
		return eapPasswordTls;
	}

	/**
	 * @param eapPasswordTls
	 *            the eapPasswordTls to set
	 */
	public void setEapPasswordTls(String eapPasswordTls) {
		this.eapPasswordTls = eapPasswordTls;
	}

	/**
	 * @return the useFreeRadiusValuesTls
	 */
	public boolean isUseFreeRadiusValuesTls() {
		return useFreeRadiusValuesTls;
	}

	/**
	 * @param useFreeRadiusValuesTls
	 *            the useFreeRadiusValuesTls to set
	 */
	public void setUseFreeRadiusValuesTls(boolean useFreeRadiusValuesTls) {
		this.useFreeRadiusValuesTls = useFreeRadiusValuesTls;
	}

	/**
	 * @return the enablePRFValuesTls
	 */
	public boolean isEnablePRFValuesTls() {
		return enablePRFValuesTls;
	}

	/**
	 * @param enablePRFValuesTls
	 *            the enablePRFValuesTls to set
	 */
	public void setEnablePRFValuesTls(boolean enablePRFValuesTls) {
		this.enablePRFValuesTls = enablePRFValuesTls;
	}
}
