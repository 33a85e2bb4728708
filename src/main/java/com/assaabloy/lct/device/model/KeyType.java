/*
 * Two key kinds, OPEN and SHARED, with no further data.
 */
package com.assaabloy.lct.device.model;

public enum KeyType {
	OPEN, SHARED
}
