/*
 * Base class for popup controllers. It holds the popup's object result, the button used to close
 * it (NONE until set), and an initialization flag that starts true. Recording a
 * GuiInitializtionException sets the flag to false, so callers can check isInitialized before
 * using the popup.
 */
package com.assaabloy.lct.ui.controller;

import com.assaabloy.lct.ui.custom.ButtonPopupResponse;
import com.assaabloy.lct.ui.custom.ObjectPopupResponse;
import com.assaabloy.lct.ui.custom.PopupResponse;
import com.assaabloy.lct.ui.exception.GuiInitializtionException;

public abstract class PopupController {
	
	protected PopupResponse objectResponse;
	
	protected ButtonPopupResponse buttonResponse;
	
	protected GuiInitializtionException guiInitializtionException;
	
	private boolean isInitialized;
	
	public PopupController(){
		this.objectResponse = new ObjectPopupResponse();
		this.buttonResponse = ButtonPopupResponse.NONE;
		this.isInitialized = true;
	}
	
	public Object getObjectResponse() {
		return objectResponse.getResponse();
	}

	/**
	 * The value is stored inside the existing ObjectPopupResponse; the holder object itself is not
	 * replaced.
	 */
	public void setObjectResponse(Object objectResponse) {
		this.objectResponse.setResponse(objectResponse);
	}

	public ButtonPopupResponse getButtonResponse() {
		return buttonResponse;
	}

	public void setButtonResponse(ButtonPopupResponse buttonResponse) {
		this.buttonResponse = buttonResponse;
	}

	public GuiInitializtionException getGuiInitializtionException() {
		return guiInitializtionException;
	}

	public void setGuiInitializtionException(GuiInitializtionException guiInitializtionException) {
		this.setInitialized(false);
		this.guiInitializtionException = guiInitializtionException;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
	}

}
