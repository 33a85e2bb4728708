package com.assaabloy.lct.device.r3.model;

import com.assaabloy.lct.common.util.LCTUtils;

/**
 * Class for mapping Gainspan firmware to more user friendly information.
 *
 */
public class RadioFirmwareVersionInfo {

	private static final String GAINSPAN_1500_FW_PREFIX = "3"; // S2w major versions starting with "3" => G1500
	private static final String GAINSPAN_2011_FW_PREFIX = "5"; // S2w major versions starting with "5" => G2011
	  
	private String s2w_app_version;
	private String s2w_geps_version;
	private String s2w_wlan_version;
	
	/**
	 * This field is derived only from s2w_app_version and has no public setter.
	 */
	private GainspanDeviceFamily gainspanDeviceFamily = GainspanDeviceFamily.UNKNOWN; 
	
	/**
	 * @return the s2w_app_version
	 */
	public String getS2w_app_version() {
		return s2w_app_version;
	}
	
	/**
	 * @param s2w_app_version the s2w_app_version to set
	 */	
	public void setS2w_app_version(String s2w_app_version) {
		this.s2w_app_version = s2w_app_version;
		// The family is worked out again on every update of the app version.
		setGainspanDeviceFamily();
	}
	
	/**
	 * @return the s2w_geps_version
	 */
	public String getS2w_geps_version() {
		return s2w_geps_version;
	}
	
	/**
	 * @param s2w_geps_version the s2w_geps_version to set
	 */
	public void setS2w_geps_version(String s2w_geps_version) {
		this.s2w_geps_version = s2w_geps_version;
	}
	
	/**
	 * @return the s2w_wlan_version
	 */
	public String getS2w_wlan_version() {
		return s2w_wlan_version;
	}
	
	/**
	 * @param s2w_wlan_version the s2w_wlan_version to set
	 */
	public void setS2w_wlan_version(String s2w_wlan_version) {
		this.s2w_wlan_version = s2w_wlan_version;
	}
	
	public GainspanDeviceFamily getGainspanDeviceFamily() {
		return gainspanDeviceFamily;
	}
	
	/**
	 * Only the leading character decides the family: "3.1" gives G1500 and "5.0" gives G2011. A
	 * null or blank version, or any other prefix, leaves the previous family unchanged. Once set,
	 * the family never goes back to UNKNOWN.
	 */
	private void setGainspanDeviceFamily() {
		if(LCTUtils.isNotBlank(this.s2w_app_version) && this.s2w_app_version.startsWith(GAINSPAN_1500_FW_PREFIX)) {
			gainspanDeviceFamily = GainspanDeviceFamily.G1500;
		}
		else if(LCTUtils.isNotBlank(this.s2w_app_version) && this.s2w_app_version.startsWith(GAINSPAN_2011_FW_PREFIX)) {
			gainspanDeviceFamily = GainspanDeviceFamily.G2011;
		}
	}
	
	@Override
	public String toString() {
		// Versions that were never set print as the text null.
		return "App: " + getS2w_app_version() + "  Geps: " + getS2w_geps_version() + " Wlan: " + getS2w_wlan_version();
	}
}
