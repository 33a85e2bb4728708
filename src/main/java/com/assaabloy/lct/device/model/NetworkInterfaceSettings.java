package com.assaabloy.lct.device.model;

/**
 * Represents a DPAC network settings.
 */
public class NetworkInterfaceSettings {

	/**
	 * Every field stays null until it is set.
	 */
	private Integer mtuSize;
	private Integer poeMtuSize;
	private Double wirelessRate;
	private Boolean useAltPOEComm;

	/**
	 * Returns the DPAC MTU
	 * 
	 * @return the MTU
	 */
	public Integer getDpacMtuSize() {
		return mtuSize;
	}

	/**
	 * Sets the DPAC MTU
	 * 
	 * @param mtuSize
	 *            the MTU to set
	 */
	public void setDpacMtuSize(Integer mtuSize) {
		this.mtuSize = mtuSize;
	}

	/**
	 * @return the poeMtuSize
	 */
	public final Integer getPoeMtuSize() {
		return poeMtuSize;
	}

	/**
	 * @param poeMtuSize
	 *            the poeMtuSize to set
	 */
	public final void setPoeMtuSize(Integer poeMtuSize) {
		this.poeMtuSize = poeMtuSize;
	}

	/**
	 * @return the wireless rate
	 */
	public Double getWirelessRate() {
		return wirelessRate;
	}

	/**
	 * @param wirelessSpeed
	 *            the wireless rate to set
	 */
	public void setWirelessRate(Double wirelessSpeed) {
		this.wirelessRate = wirelessSpeed;
	}

	/**
	 * @return the useAltPOEComm
	 */
	public Boolean getUseAltPOEComm() {
		return useAltPOEComm;
	}

	/**
	 * @param useAltPOEComm
	 *            the useAltPOEComm to set
	 */
	public void setUseAltPOEComm(Boolean useAltPOEComm) {
		this.useAltPOEComm = useAltPOEComm;
	}

}
