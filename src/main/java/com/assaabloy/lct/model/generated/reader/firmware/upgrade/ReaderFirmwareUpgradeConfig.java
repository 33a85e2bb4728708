package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access with propOrder fixes the XML element order, so readerFirmwareVersions is always
 * marshalled before readerFirmwareUpgradeExecutions. The field names are also the element names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"readerFirmwareVersions", "readerFirmwareUpgradeExecutions"})
@XmlRootElement(name = "readerFirmwareUpgradeConfig")
public class ReaderFirmwareUpgradeConfig {

	// required = true shapes the generated schema and marshalled output. Without schema
	// validation, a document missing this element unmarshals with this field left null.
	@XmlElement(required = true)
	protected ReaderFirmwareVersions readerFirmwareVersions;

	@XmlElement(required = true)
	protected ReaderFirmwareUpgradeExecutions readerFirmwareUpgradeExecutions;

	/**
	 * Gets the value of the readerFirmwareVersions property.
	 * 
	 * @return possible object is {@link ReaderFirmwareVersions }
	 * 
	 */
	public ReaderFirmwareVersions getReaderFirmwareVersions() {
		return readerFirmwareVersions;
	}

	/**
	 * Sets the value of the readerFirmwareVersions property.
	 * 
	 * @param value
	 *            allowed object is {@link ReaderFirmwareVersions }
	 * 
	 */
	public void setReaderFirmwareVersions(ReaderFirmwareVersions value) {
		this.readerFirmwareVersions = value;
	}

	/**
	 * Gets the value of the readerFirmwareUpgradeExecutions property.
	 * 
	 * @return possible object is {@link ReaderFirmwareUpgradeExecutions }
	 * 
	 */
	public ReaderFirmwareUpgradeExecutions getReaderFirmwareUpgradeExecutions() {
		return readerFirmwareUpgradeExecutions;
	}

	/**
	 * Sets the value of the readerFirmwareUpgradeExecutions property.
	 * 
	 * @param value
	 *            allowed object is {@link ReaderFirmwareUpgradeExecutions }
	 * 
	 */
	public void setReaderFirmwareUpgradeExecutions(ReaderFirmwareUpgradeExecutions value) {
		this.readerFirmwareUpgradeExecutions = value;
	}

}
