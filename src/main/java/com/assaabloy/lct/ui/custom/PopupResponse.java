/*
 * Holds the value a popup returns, stored and read as a plain object.
 */
package com.assaabloy.lct.ui.custom;

public interface PopupResponse {

	public void setResponse(Object response);
	
	public Object getResponse();
}
