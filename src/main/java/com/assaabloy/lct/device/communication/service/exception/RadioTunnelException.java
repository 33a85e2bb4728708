/*
 * R3CommandsException subtype that keeps its own responseType field. getResponseType() returns
 * that field, not the superclass one, which the one-argument superclass constructor leaves unset.
 */
package com.assaabloy.lct.device.communication.service.exception;

import com.assaabloy.lct.device.r3.generated.ResponseType;

public class RadioTunnelException extends R3CommandsException {
	
	private ResponseType responseType;
	private static final long serialVersionUID = 1805231429176150658L;
	
	public RadioTunnelException(R3CommandsException exception){
		super(exception.getMessage());
	}

	public RadioTunnelException(String message,ResponseType responseType) {
		super(message);
		// A null type is replaced by RESPONSETYPE_BADCOMMAND, so this constructor always yields a
		// non-null type.
		if(responseType == null){
			this.responseType = ResponseType.RESPONSETYPE_BADCOMMAND;
		}else{
			this.responseType = responseType;
		}
	}

	@Override
	public ResponseType getResponseType() {
		return responseType;
	}
}
