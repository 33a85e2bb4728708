/*
 * Turns a raw radio firmware report into a RadioFirmwareVersionInfo. The text is split into blocks
 * at blank lines. Each block is checked for the app, then GEPS, then WLAN marker, and the text
 * after its "=" goes to the matching setter. Null or empty input gives an unfilled object, and
 * blocks without any marker are ignored.
 */
package com.assaabloy.lct.device.utils;

import com.assaabloy.lct.device.r3.model.RadioFirmwareVersionInfo;

public final class GainspanFirmwareInfoParser {

	private static final String S2W_WLAN_VERSION = "S2W WLAN VERSION";
	private static final String S2W_GEPS_VERSION = "S2W GEPS VERSION";
	private static final String S2W_APP_VERSION = "S2W APP VERSION";

	public static RadioFirmwareVersionInfo parseRadioFirmwareVersion(String rawData){
		RadioFirmwareVersionInfo radioFirmwareVersionInfo = new RadioFirmwareVersionInfo();
		if (null == rawData || rawData.isEmpty()){
			return radioFirmwareVersionInfo;
		}
		String[] versionInfoArray = rawData.split("\\n\\n");
		for (String versionInfo: versionInfoArray) {
			if(versionInfo.contains(S2W_APP_VERSION)){
				radioFirmwareVersionInfo.setS2w_app_version(extractVersionInfo(versionInfo));
			} else if(versionInfo.contains(S2W_GEPS_VERSION)){
				radioFirmwareVersionInfo.setS2w_geps_version(extractVersionInfo(versionInfo));
			} else if(versionInfo.contains(S2W_WLAN_VERSION)){
				radioFirmwareVersionInfo.setS2w_wlan_version(extractVersionInfo(versionInfo));
			}
		}
		return radioFirmwareVersionInfo;
	}

	/**
	 * Returns the text after "=" only when the block splits into exactly two parts. "S2W APP
	 * VERSION=2.5.1" gives "2.5.1", while "a=b=c" or "X=" (the trailing empty part is dropped)
	 * give "".
	 */
	public static String extractVersionInfo(String versionInfo){
		String[] value = versionInfo.split("=");
		if(value.length == 2){
			return value[1];
		}
		return "";
	}

}
