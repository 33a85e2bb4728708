package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Every mapped field must be named in propOrder, or creating the JAXBContext fails. Add any new
 * field here, in the position it should take in the output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "readerFirmwareType", "readerCardType", "configItems231232", "supportsBle",
		"credentialController", "blueDiamond", "clearAssemblie", "allowedFirmware"})
@XmlRootElement(name = "readerFirmwareVersion")
public class ReaderFirmwareVersion {

	@XmlElement(required = true)
	protected String id;

	@XmlElement(required = true)
	protected ReaderFirmwareType readerFirmwareType;

	@XmlElement(required = true)
	protected ReaderCardType readerCardType;

	// The explicit name is needed because the XML element "ConfigItems231-232" contains a hyphen
	// and starts with a capital, which the field name cannot carry. The match is case-sensitive.
	@XmlElement(name = "ConfigItems231-232")
	protected Boolean configItems231232;

	// These Boolean flags without @XmlElement are optional elements. Null means the element was
	// absent, which is different from false. Unboxing their is-getters in a condition throws
	// NullPointerException when the element was absent.
	protected Boolean supportsBle;

	protected Boolean credentialController;

	protected Boolean blueDiamond;

	// Unlike the Boolean flags, this primitive reads as false when the element is absent and is
	// always written when marshalling. The element name must keep this exact spelling and case.
	@XmlElement(name = "ClearAssemblie")
	protected boolean clearAssemblie;

	// This element is optional and stays null when absent.
	protected AllowedFirmware allowedFirmware;

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the readerFirmwareType property.
	 * 
	 * @return possible object is {@link ReaderFirmwareType }
	 * 
	 */
	public ReaderFirmwareType getReaderFirmwareType() {
		return readerFirmwareType;
	}

	/**
	 * Sets the value of the readerFirmwareType property.
	 * 
	 * @param value
	 *            allowed object is {@link ReaderFirmwareType }
	 * 
	 */
	public void setReaderFirmwareType(ReaderFirmwareType value) {
		this.readerFirmwareType = value;
	}

	/**
	 * Gets the value of the readerCardType property.
	 * 
	 * @return possible object is {@link ReaderCardType }
	 * 
	 */
	public ReaderCardType getReaderCardType() {
		return readerCardType;
	}

	/**
	 * Sets the value of the readerCardType property.
	 * 
	 * @param value
	 *            allowed object is {@link ReaderCardType }
	 * 
	 */
	public void setReaderCardType(ReaderCardType value) {
		this.readerCardType = value;
	}

	/**
	 * Gets the value of the configItems231232 property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isConfigItems231232() {
		// This returns a Boolean, not a boolean, so use Boolean.TRUE.equals(...) rather than
		// unboxing when the element may be missing.
		return configItems231232;
	}

	/**
	 * Sets the value of the configItems231232 property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setConfigItems231232(Boolean value) {
		this.configItems231232 = value;
	}

	/**
	 * Gets the value of the supportsBle property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSupportsBle() {
		return supportsBle;
	}

	/**
	 * Sets the value of the supportsBle property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSupportsBle(Boolean value) {
		this.supportsBle = value;
	}

	/**
	 * Gets the value of the credentialController property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isCredentialController() {
		return credentialController;
	}

	/**
	 * Sets the value of the credentialController property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setCredentialController(Boolean value) {
		this.credentialController = value;
	}

	/**
	 * Gets the value of the blueDiamond property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isBlueDiamond() {
		return blueDiamond;
	}

	/**
	 * Sets the value of the blueDiamond property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setBlueDiamond(Boolean value) {
		this.blueDiamond = value;
	}

	/**
	 * Gets the value of the clearAssemblie property.
	 * 
	 * @return the primitive {@code boolean} value
	 * 
	 */
	public boolean isClearAssemblie() {
		return clearAssemblie;
	}

	/**
	 * Sets the value of the clearAssemblie property.
	 * 
	 * @param value
	 *            the primitive {@code boolean} value
	 * 
	 */
	public void setClearAssemblie(boolean value) {
		this.clearAssemblie = value;
	}

	/**
	 * Gets the value of the allowedFirmware property.
	 * 
	 * @return possible object is {@link AllowedFirmware }
	 * 
	 */
	public AllowedFirmware getAllowedFirmware() {
		return allowedFirmware;
	}

	/**
	 * Sets the value of the allowedFirmware property.
	 * 
	 * @param value
	 *            allowed object is {@link AllowedFirmware }
	 * 
	 */
	public void setAllowedFirmware(AllowedFirmware value) {
		this.allowedFirmware = value;
	}

}
