/*
 * Holds the outcome of a certificate storage check: the pass or fail value, the detail report and
 * the error text. All three are set once in the constructor and only read afterwards; the error
 * text is empty when the check passes.
 */
package com.assaabloy.lct.model.gainspan;

public class EapTlsCertificateStorageValidationResult {
	public enum CertValidationResult {
		SUCCESS, FAILURE
	}

	private String detailedValidationResult;
	private String errorMessageForGainspan;
	private CertValidationResult result;

	public EapTlsCertificateStorageValidationResult(String detailedValidationResult, CertValidationResult response, String errorMessageForGainspan) {
		this.detailedValidationResult = detailedValidationResult;
		this.result = response;
		this.errorMessageForGainspan = errorMessageForGainspan;
	}

	public String getDetailedValidationResult() {
		return detailedValidationResult;
	}

	public CertValidationResult getResult() {
		return result;
	}

	public String getErrorMessageForGainspan() {
		return this.errorMessageForGainspan;
	}
}
