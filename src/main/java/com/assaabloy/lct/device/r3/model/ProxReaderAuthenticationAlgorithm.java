/*
 * Authentication algorithm choices held by Descriptor, each with a fixed int code from getValue(),
 * for example 9 for AES.
 */
package com.assaabloy.lct.device.r3.model;

public enum ProxReaderAuthenticationAlgorithm {
	PROXREADERAUTHENTICATIONALGORITHM_2K3DES(2),
	PROXREADERAUTHENTICATIONALGORITHM_3K3DES(4),
	PROXREADERAUTHENTICATIONALGORITHM_AES(9);
	
	private int value;
	
	private ProxReaderAuthenticationAlgorithm(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return this.value;
	}
}
