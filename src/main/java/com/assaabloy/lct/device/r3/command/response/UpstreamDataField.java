/*
 * One encoded upstream field: its byte form, total length, raw data and field type.
 */
package com.assaabloy.lct.device.r3.command.response;

import com.assaabloy.lct.device.r3.generated.UpstreamField;

public interface UpstreamDataField {

	public byte[] toByteArray();
	
	public int getLength();
	
	public byte[] getUpstreamData();
	
	public UpstreamField getUpstreamField();
	
}
