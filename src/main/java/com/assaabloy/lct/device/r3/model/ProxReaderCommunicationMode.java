/*
 * Communication mode choices held by Descriptor. The constants carry no explicit code.
 */
package com.assaabloy.lct.device.r3.model;

public enum ProxReaderCommunicationMode {
	PROXREADERCOMMUNICATION_PLAIN, PROXREADERCOMMUNICATION_MAC, PROXREADERCOMMUNICATION_INVALID, PROXREADERCOMMUNICATION_ENCRYPT
}
