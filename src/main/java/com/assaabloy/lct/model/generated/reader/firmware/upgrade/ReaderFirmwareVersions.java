package com.assaabloy.lct.model.generated.reader.firmware.upgrade;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a wrapper holding the repeated readerFirmwareVersion elements. Entries keep the
 * document's order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "readerFirmwareVersion")
@XmlRootElement(name = "readerFirmwareVersions")
public class ReaderFirmwareVersions {

	@XmlElement(required = true)
	protected List<ReaderFirmwareVersion> readerFirmwareVersion;

	/**
	 * Gets the value of the readerFirmwareVersion property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the readerFirmwareVersion property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getReaderFirmwareVersion().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link ReaderFirmwareVersion }
	 * 
	 * 
	 */
	public List<ReaderFirmwareVersion> getReaderFirmwareVersion() {
		// The list is created lazily, so this never returns null. The returned list is the live
		// field, so additions appear in later marshalled output.
		if (readerFirmwareVersion == null) {
			readerFirmwareVersion = new ArrayList<ReaderFirmwareVersion>();
		}
		return this.readerFirmwareVersion;
	}

}
