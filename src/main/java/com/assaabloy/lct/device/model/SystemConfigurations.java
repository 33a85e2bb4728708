/*
 * Immutable pair of a limit item and its text value. equals and hashCode use the same two fields,
 * so hashed sets and maps treat equal pairs as one. value may be null, because Objects.equals and
 * Objects.hash both accept null.
 */
package com.assaabloy.lct.device.model;

import java.util.Objects;

import com.assaabloy.lct.device.r3.generated.SystemConfigItemLimit;

/**
 * One system limit to set on a CX controller: the limit item and its new value, sent as a
 * SYSTEMCONFIG limits command. Equal when item and value are equal, so a set holds each pair once.
 */
public class SystemConfigurations {

	private final SystemConfigItemLimit config;
	private final String value;

	public SystemConfigurations(SystemConfigItemLimit config, String value) {
		this.config = config;
		this.value = value;
	}

	public SystemConfigItemLimit getConfig() {
		return config;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SystemConfigurations)) {
			return false;
		}
		SystemConfigurations other = (SystemConfigurations) o;
		// config is compared by reference, and value by content.
		return config == other.config && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(config, value);
	}

}
