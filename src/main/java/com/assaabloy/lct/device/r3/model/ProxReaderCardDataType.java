/*
 * Card data type choices held by Descriptor. The constants carry no explicit code.
 */
package com.assaabloy.lct.device.r3.model;

public enum ProxReaderCardDataType {
	PROXREADERCARDDATATYPE_NONE, PROXREADERCARDDATATYPE_APPLICATION, PROXREADERCARDDATATYPE_CSN, PROXREADERCARDDATATYPE_PACS
}
