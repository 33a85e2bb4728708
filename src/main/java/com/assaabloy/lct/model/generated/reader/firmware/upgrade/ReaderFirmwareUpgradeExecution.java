package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The elements must appear in this order: version, then baseFolder, then one
 * readerFirmwareProgrammingTask element per list entry. Entries keep the document's order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"version", "baseFolder", "readerFirmwareProgrammingTask"})
@XmlRootElement(name = "readerFirmwareUpgradeExecution")
public class ReaderFirmwareUpgradeExecution {

	@XmlElement(required = true)
	protected String version;
	@XmlElement(required = true)
	protected String baseFolder;
	// There is no setter, so JAXB fills this list through the field. When the document has no task
	// elements, the field stays null until the getter below first creates it.
	@XmlElement(required = true)
	protected List<ReaderFirmwareProgrammingTask> readerFirmwareProgrammingTask;

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setVersion(String value) {
		this.version = value;
	}

	/**
	 * Gets the value of the baseFolder property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBaseFolder() {
		return baseFolder;
	}

	/**
	 * Sets the value of the baseFolder property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBaseFolder(String value) {
		this.baseFolder = value;
	}

	/**
	 * Gets the value of the readerFirmwareProgrammingTask property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the readerFirmwareProgrammingTask property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReaderFirmwareProgrammingTask().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReaderFirmwareProgrammingTask }
	 * 
	 * 
	 */
	public List<ReaderFirmwareProgrammingTask> getReaderFirmwareProgrammingTask() {
		// Creating the list on first access means this getter never returns null. An empty list
		// and a document with no task elements therefore look the same to callers.
		if (readerFirmwareProgrammingTask == null) {
			readerFirmwareProgrammingTask = new ArrayList<ReaderFirmwareProgrammingTask>();
		}
		return this.readerFirmwareProgrammingTask;
	}

}
