/*
 * Authentication mode choices held by Descriptor. The constants carry no explicit code.
 */
package com.assaabloy.lct.device.r3.model;

public enum ProxReaderAuthenticationMode {
	PROXREADERAUTHENTICATION_NATIVE, PROXREADERAUTHENTICATION_ISO
}
