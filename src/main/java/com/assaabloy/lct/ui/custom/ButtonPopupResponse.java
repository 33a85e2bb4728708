/*
 * Button outcomes returned by popups; each constant also carries a settable response value.
 */
package com.assaabloy.lct.ui.custom;

/**
 * Popup response that assign different buttons
 */
public enum ButtonPopupResponse  implements PopupResponse {
                                                              NONE,
                                                              OK,
                                                              CANCEL,
                                                              SAVE,
                                                              OPEN;
	/**
	 * Each constant is a single shared instance, so a value set through setResponse on, say, OK is
	 * seen by every holder of OK until it is set again. It is null until first set.
	 */
	private ButtonPopupResponse responseNew;
	@Override
	public ButtonPopupResponse getResponse() {
		return this.responseNew;
	}

	@Override
	public void setResponse(Object response) {
		// Any argument that is not a ButtonPopupResponse makes the cast throw ClassCastException.
		this.responseNew = (ButtonPopupResponse) response;
	}

}
