package com.assaabloy.lct.model.wifi;

/**
 * Plain holder for one access point's values. Every value is kept as the string it was set to;
 * nothing is parsed or validated here.
 */
public class Bssid {
	
	private String name;
	
    /**
     * Signal stays text here. WiFiNetwork parses it and expects an integer with an optional
     * percent sign, so " 87% " becomes 87.
     */
    private String signal;
    
    private String radioType;
    
    /**
     * This field name is also used by getCahnnel, setCahnnel and the toString label, so renaming
     * it means changing all three.
     */
    private String cahnnel;
    
    private String basicRates;
    
    private String otherRates;

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("BSSID [name=");
		builder.append(this.name);
		builder.append(", signal=");
		builder.append(this.signal);
		builder.append(", radioType=");
		builder.append(this.radioType);
		builder.append(", cahnnel=");
		builder.append(this.cahnnel);
		builder.append(", basicRates=");
		builder.append(this.basicRates);
		builder.append(", otherRates=");
		builder.append(this.otherRates);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * @return the signal
	 */
	public String getSignal() {
		return this.signal;
	}

	/**
	 * @param signal the signal to set
	 */
	public void setSignal(final String signal) {
		this.signal = signal;
	}

	/**
	 * @return the radioType
	 */
	public String getRadioType() {
		return this.radioType;
	}

	/**
	 * @param radioType the radioType to set
	 */
	public void setRadioType(final String radioType) {
		this.radioType = radioType;
	}

	/**
	 * @return the cahnnel
	 */
	public String getCahnnel() {
		return this.cahnnel;
	}

	/**
	 * @param cahnnel the cahnnel to set
	 */
	public void setCahnnel(final String cahnnel) {
		this.cahnnel = cahnnel;
	}

	/**
	 * @return the basicRates
	 */
	public String getBasicRates() {
		return this.basicRates;
	}

	/**
	 * @param basicRates the basicRates to set
	 */
	public void setBasicRates(final String basicRates) {
		this.basicRates = basicRates;
	}

	/**
	 * @return the otherRates
	 */
	public String getOtherRates() {
		return this.otherRates;
	}

	/**
	 * @param otherRates the otherRates to set
	 */
	public void setOtherRates(final String otherRates) {
		this.otherRates = otherRates;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}
    
}
