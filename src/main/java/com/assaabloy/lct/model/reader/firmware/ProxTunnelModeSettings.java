package com.assaabloy.lct.model.reader.firmware;

public enum ProxTunnelModeSettings {
	
	NORMAL, TOGGLE, EXCLA;
		
	/**
	 * This always returns EXCLA. NORMAL and TOGGLE are never returned here.
	 */
	public static ProxTunnelModeSettings getMode() {
		//by default return EXCLA
		return EXCLA;
	}
	
}
