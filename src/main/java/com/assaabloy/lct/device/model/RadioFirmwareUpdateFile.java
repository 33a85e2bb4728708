/*
 * Carries the string values used for a radio firmware update: a port number, several MAC-related
 * entries, factory-default and web-image entries, folder and temporary paths, and release, app and
 * recovery entries. Every field is a String that starts null and is read and written only through
 * its own getter and setter. The class applies no validation, parsing or defaults, so any checks
 * on format or presence fall to the code that fills and reads it.
 */
package com.assaabloy.lct.device.model;

public class RadioFirmwareUpdateFile {
	private String portNumber;
	private String macBlock;
	private String webImg;
	/**
	 * macIDvalid is a String rather than a boolean, so its meaning depends entirely on the text
	 * callers store in it.
	 */
	private String macIDvalid;
	private String macIDx3x;
	private String macIDx4x;
	private String macID;
	private String facDefTxt;
	private String facDflttemp;
	private String facDflt;
	private String sfInfo;
	/**
	 * currentFileFolderPath and tempFileLocation are kept separately, and setting one never
	 * changes the other.
	 */
	private String currentFileFolderPath;
	private String gsRelease;
	/**
	 * gsApp1 and gsApp2 are two independent slots with no ordering or pairing enforced here.
	 */
	private String gsApp1;
	private String gsApp2;
	private String gsRecoveryfile;
	private String tempFileLocation;

	public String getPortNumber() {
		return portNumber;
	}
	public void setPortNumber(String portNumber) {
		this.portNumber = portNumber;
	}
	public String getMacBlock() {
		return macBlock;
	}
	public void setMacBlock(String macBlock) {
		this.macBlock = macBlock;
	}
	public String getWebImg() {
		return webImg;
	}
	public void setWebImg(String webImg) {
		this.webImg = webImg;
	}
	public String getMacIDvalid() {
		return macIDvalid;
	}
	public void setMacIDvalid(String macIDvalid) {
		this.macIDvalid = macIDvalid;
	}
	public String getMacIDx3x() {
		return macIDx3x;
	}
	public void setMacIDx3x(String macIDx3x) {
		this.macIDx3x = macIDx3x;
	}
	public String getMacIDx4x() {
		return macIDx4x;
	}
	public void setMacIDx4x(String macIDx4x) {
		this.macIDx4x = macIDx4x;
	}
	public String getMacID() {
		return macID;
	}
	public void setMacID(String macID) {
		this.macID = macID;
	}
	public String getFacDefTxt() {
		return facDefTxt;
	}
	public void setFacDefTxt(String facDefTxt) {
		this.facDefTxt = facDefTxt;
	}
	public String getFacDflttemp() {
		return facDflttemp;
	}
	public void setFacDflttemp(String facDflttemp) {
		this.facDflttemp = facDflttemp;
	}
	public String getFacDflt() {
		return facDflt;
	}
	public void setFacDflt(String facDflt) {
		this.facDflt = facDflt;
	}
	public String getSfInfo() {
		return sfInfo;
	}
	public void setSfInfo(String sfInfo) {
		this.sfInfo = sfInfo;
	}
	public String getCurrentFileFolderPath() {
		return currentFileFolderPath;
	}
	public void setCurrentFileFolderPath(String currentFileFolderPath) {
		this.currentFileFolderPath = currentFileFolderPath;
	}
	
	public String getGsRelease() {
		return gsRelease;
	}
	public void setGsRelease(String gsRelease) {
		this.gsRelease = gsRelease;
	}
	public String getGsApp1() {
		return gsApp1;
	}
	public void setGsApp1(String gsApp1) {
		this.gsApp1 = gsApp1;
	}
	public String getGsApp2() {
		return gsApp2;
	}
	public void setGsApp2(String gsApp2) {
		this.gsApp2 = gsApp2;
	}
	public String getGsRecoveryfile() {
		return gsRecoveryfile;
	}
	public void setGsRecoveryfile(String gsRecoveryfile) {
		this.gsRecoveryfile = gsRecoveryfile;
	}
	public String getTempFileLocation() {
		return tempFileLocation;
	}
	public void setTempFileLocation(String tempFileLocation) {
		this.tempFileLocation = tempFileLocation;
	} 
}
