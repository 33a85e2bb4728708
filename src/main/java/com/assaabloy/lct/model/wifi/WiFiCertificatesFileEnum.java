package com.assaabloy.lct.model.wifi;

/**
 * Enum defining the different certificate file types.
 *
 */
public enum WiFiCertificatesFileEnum {

	/**
	 * These constants carry no data; a file kind is identified only by which constant is used.
	 */
	CA_CERT_FILE,
	CLIENT_CERT_FILE,
	PRIVATE_KEY_FILE;
	
}
