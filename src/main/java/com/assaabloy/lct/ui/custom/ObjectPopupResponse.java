/*
 * A PopupResponse that stores whatever object it is given and hands the same reference back.
 */
package com.assaabloy.lct.ui.custom;

/**
 * Popup response that holds any object as the result.
 */
public class ObjectPopupResponse implements PopupResponse {

	private Object response;

	@Override
	public void setResponse(Object response) {
		this.response = response;
	}

	@Override
	public Object getResponse() {
		return response;
	}
}
