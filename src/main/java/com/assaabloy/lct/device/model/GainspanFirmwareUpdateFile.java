package com.assaabloy.lct.device.model;

/**
 * Holds firmware file locations as plain Strings. Nothing is joined, checked or parsed here, and
 * the port number is kept as text. All fields start null.
 */
public class GainspanFirmwareUpdateFile {
	private String portNumber;
	private String baseFolderPath;
	private String gainspanVersionSpecificPath;
	private String superblockFileName;
	private String singleImageFileName;
	private String flashProgramFile;

	/**
	 * @return the portNumber
	 */
	public String getPortNumber() {
		return portNumber;
	}

	/**
	 * @return the baseFolderPath
	 */
	public String getBaseFolderPath() {
		return baseFolderPath;
	}

	/**
	 * @return the superblockFileName
	 */
	public String getSuperblockFileName() {
		return superblockFileName;
	}

	/**
	 * @return the singleImageFileName
	 */
	public String getSingleImageFileName() {
		return singleImageFileName;
	}

	/**
	 * @return the flashProgramFile
	 */
	public String getFlashProgramFile() {
		return flashProgramFile;
	}

	/**
	 * @param portNumber
	 *            the portNumber to set
	 */
	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}

	/**
	 * @param baseFolderPath
	 *            the baseFolderPath to set
	 */
	public void setBaseFolderPath(String baseFolderPath) {
		this.baseFolderPath = baseFolderPath;
	}

	/**
	 * @param superblockFileName the superblockFileName to set
	 */
	public void setSuperblockFileName(String superblockFileName) {
		this.superblockFileName = superblockFileName;
	}

	/**
	 * @param singleImageFileName the singleImageFileName to set
	 */
	public void setSingleImageFileName(String singleImageFileName) {
		this.singleImageFileName = singleImageFileName;
	}

	/**
	 * @param flashProgramFile the flashProgramFile to set
	 */
	public void setFlashProgramFile(String flashProgramFile) {
		this.flashProgramFile = flashProgramFile;
	}

	/**
	 * @return the gainspanVersionSpecificPath
	 */
	public String getGainspanVersionSpecificPath() {
		return gainspanVersionSpecificPath;
	}

	/**
	 * @param gainspanVersionSpecificPath the gainspanVersionSpecificPath to set
	 */
	public void setGainspanVersionSpecificPath(String gainspanVersionSpecificPath) {
		this.gainspanVersionSpecificPath = gainspanVersionSpecificPath;
	}
}
