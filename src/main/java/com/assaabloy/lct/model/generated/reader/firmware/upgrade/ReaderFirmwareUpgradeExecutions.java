package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a wrapper whose only content is the repeated readerFirmwareUpgradeExecution element.
 * Entries keep the document's order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "readerFirmwareUpgradeExecution")
@XmlRootElement(name = "readerFirmwareUpgradeExecutions")
public class ReaderFirmwareUpgradeExecutions {

	@XmlElement(required = true)
	protected List<ReaderFirmwareUpgradeExecution> readerFirmwareUpgradeExecution;

	/**
	 * Gets the value of the readerFirmwareUpgradeExecution property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the readerFirmwareUpgradeExecution property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReaderFirmwareUpgradeExecution().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReaderFirmwareUpgradeExecution }
	 * 
	 * 
	 */
	public List<ReaderFirmwareUpgradeExecution> getReaderFirmwareUpgradeExecution() {
		// The list is created on first access, so the getter never returns null, even when the XML
		// had no executions. Changes made to the returned list are marshalled later.
		if (readerFirmwareUpgradeExecution == null) {
			readerFirmwareUpgradeExecution = new ArrayList<ReaderFirmwareUpgradeExecution>();
		}
		return this.readerFirmwareUpgradeExecution;
	}

}
