package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.ui.util.LctGuiUtil;

/**
 * File chooser preset with a title and an extension filter for each firmware file type.
 */
public class FirmwareFileChooser extends LCTFileChooser {

	/**
	 * Setting various file properties.
	 * 
	 * @param fileType
	 *            file type.
	 */
	public void setFileChooserProperties(FileType fileType) {
		// Only the title and filter differ per type. BIN and the radio firmware variant share the
		// same title.
		switch (fileType) {
			case SNMP :
				setSnmpFileProperties();
				break;
			case APDU :
				setApduFileProperties();
				break;
			case FW :
				setFwFileProperties();
				break;
			case BIN :
				setBinFileProperties();
				break;
			case SERIAL :
				setSerialFileProperties();
				break;
			// Any other type leaves the title and filters as they were.
			default :
				break;
		}
	}

	/**
	 * Setting file properties for radio firmware.
	 * 
	 * @param fileExtensionDisplay
	 *            description shown for the filter.
	 * @param regexPatternForFile
	 *            file pattern of the filter.
	 */
	public void setFileChooserPropertiesForRadioFirmware(String fileExtensionDisplay, String regexPatternForFile) {
		// The filter description and pattern come from the caller, e.g. "Firmware files(*.bin)"
		// with "*.bin".
		setTitle("Browse firmware file.");
		LctGuiUtil.addFileExtensionFilter(this, fileExtensionDisplay, regexPatternForFile);
	}

	/**
	 * setting SNMP file properties.
	 */
	private void setSnmpFileProperties() {
		setTitle("Browse SNMP file.");
		LctGuiUtil.addFileExtensionFilter(this, "SNMP(*.snmp)", "*.snmp");
	}
	
	/**
	 * setting file extension filter properties.
	 */
	public void addFileFilterExtention(String fileChooserTitle, String fileExtnDisplay,String fileExtn) {
		// Generic variant where the caller supplies the title as well as the filter.
		setTitle(fileChooserTitle);
		LctGuiUtil.addFileExtensionFilter(this, fileExtnDisplay, fileExtn);
	}

	/**
	 * setting APDU file properties.
	 */
	private void setApduFileProperties() {
		setTitle("Browse APDU file.");
		LctGuiUtil.addFileExtensionFilter(this, "APDU(*.apdu)", "*.apdu");
	}

	/**
	 * setting FW file properties.
	 */
	private void setFwFileProperties() {
		setTitle("Browse FW file.");
		LctGuiUtil.addFileExtensionFilter(this, "FW(*.fw)", "*.fw");
	}

	/**
	 * setting BIN file properties.
	 */
	private void setBinFileProperties() {
		setTitle("Browse firmware file.");
		LctGuiUtil.addFileExtensionFilter(this, "Firmware files(*.bin)", "*.bin");
	}

	/**
	 * setting Serial file properties.
	 */
	private void setSerialFileProperties() {
		setTitle("Browse Assembly file.");
		LctGuiUtil.addFileExtensionFilter(this, "Assembly files(*.serial)", "*.serial");
	}
}
