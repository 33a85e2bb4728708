package com.assaabloy.lct.model;

import com.assaabloy.lct.model.generated.reader.firmware.upgrade.FileExtension;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

/**
 * The Class ReaderFirmwareFileUploadData.
 */
public class ReaderFirmwareFileUploadData {
	
	/** The firmware file name. */
	private String firmwareFileName;
	
	/** The loader file name. */
	private String loaderFileName;
	
	/** The observer. */
	private ProgressObserver observer;
	
	/** The header string. */
	private String headerString;
	
	/** The dot net architecture. */
	private boolean isDotNetArch;
	
	/** The baudrates enum if sam or board has different baudrate */
	private Baudrate baudRate;
	
	/** Tunnel mode. */
	private ProxTunnelModeSettings tunnelModeSettings;
	
	/** CONFIG Base SNMP File . */
	private boolean isConfigBaseSNMP = false;
	
	/** File is for BOOT Loader Mode . */
	private boolean isBootLoaderMode = false;
	
	/**
	 * There is no default, so getExtension returns null until setExtension is called.
	 */
	private FileExtension extension;

	/**
	 * @return the isBootLoaderMode
	 */
	public boolean isBootLoaderMode() {
		return isBootLoaderMode;
	}
	
	/**
	 * @return the extension
	 */
	public FileExtension getExtension() {
		return this.extension;
	}
	
	/**
	 * @param extension the extension to set
	 */
	public void setExtension(FileExtension extension) {
		this.extension = extension;
	}
	
	/**
	 * @param isBootLoaderMode the isBootLoaderMode to set
	 */
	public void setBootLoaderMode(boolean isBootLoaderMode) {
		this.isBootLoaderMode = isBootLoaderMode;
	}


	/**
	 * @return the isConfigBaseSNMP
	 */
	public boolean isConfigBaseSNMP() {
		return isConfigBaseSNMP;
	}

	/**
	 * @param isConfigBaseSNMP the isConfigBaseSNMP to set
	 */
	public void setConfigBaseSNMP(boolean isConfigBaseSNMP) {
		this.isConfigBaseSNMP = isConfigBaseSNMP;
	}

	/**
	 * @return the baudRate
	 */
	public Baudrate getBaudRate() {
		// An unset baud rate reads as BAUDRATE_115200, so callers never get null. Setting null
		// restores that default.
		if(baudRate == null){
			return Baudrate.BAUDRATE_115200;
		}
		return baudRate;
	}

	/**
	 * @param baudRate the baudRate to set
	 */
	public void setBaudRate(Baudrate baudRate) {
		this.baudRate = baudRate;
	}

	/**
	 * Instantiates a new reader firmware file upload data.
	 *
	 * @param samFirmware the firmware file name
	 * @param coreFirmware the loader file name
	 * @param isDotNet the is dot net
	 * @param observer the observer
	 */
	private ReaderFirmwareFileUploadData(String samFirmware, String coreFirmware,boolean isDotNet, ProgressObserver observer) {
		// The SAM firmware name becomes firmwareFileName and the core firmware name becomes
		// loaderFileName. The header string, baud rate, tunnel mode, extension and both mode flags
		// stay unset until their setters run.
		this.firmwareFileName = samFirmware;
		this.loaderFileName = coreFirmware;
		this.observer = observer;
		this.isDotNetArch = isDotNet;
	}
	
	/**
	 * Creates the new.
	 *
	 * @param samFirmware the firmware file name
	 * @param coreFirmware the loader file name
	 * @param isDotNet the is dot net
	 * @param observer the observer
	 * @return the reader firmware file upload data
	 */
	public static ReaderFirmwareFileUploadData createNew(String samFirmware, String coreFirmware, boolean isDotNet,
			ProgressObserver observer) {
		// This factory is the only way to create an instance, because the constructor is private.
		return new ReaderFirmwareFileUploadData(samFirmware, coreFirmware, isDotNet, observer);
	}

	/**
	 * Gets the firmware file name.
	 *
	 * @return the firmware file name
	 */
	public String getFirmwareFileName() {
		return firmwareFileName;
	}

	/**
	 * Sets the firmware file name.
	 *
	 * @param firmwareFileName the new firmware file name
	 */
	public void setFirmwareFileName(String firmwareFileName) {
		this.firmwareFileName = firmwareFileName;
	}

	/**
	 * Gets the loader file name.
	 *
	 * @return the loader file name
	 */
	public String getLoaderFileName() {
		return loaderFileName;
	}

	/**
	 * Sets the loader file name.
	 *
	 * @param loaderFileName the new loader file name
	 */
	public void setLoaderFileName(String loaderFileName) {
		this.loaderFileName = loaderFileName;
	}

	/**
	 * Gets the observer.
	 *
	 * @return the observer
	 */
	public ProgressObserver getObserver() {
		return observer;
	}

	/**
	 * Sets the observer.
	 *
	 * @param observer the new observer
	 */
	public void setObserver(ProgressObserver observer) {
		// ReaderFirmwareUpgradeParam.setProgressObservers replaces this after construction,
		// possibly with null.
		this.observer = observer;
	}
	
	/**
	 * Gets the header string.
	 *
	 * @return the header string
	 */
	public String getHeaderString() {
		return headerString;
	}

	/**
	 * Sets the header string.
	 *
	 * @param headerString the new header string
	 */
	public void setHeaderString(String headerString) {
		this.headerString = headerString;
	}

	/**
	 * Checks if is dot net arch.
	 *
	 * @return true, if is dot net arch
	 */
	public boolean isDotNetArch() {
		return isDotNetArch;
	}

	/**
	 * Sets the dot net arch.
	 *
	 * @param isDotNetArch the new dot net arch
	 */
	public void setDotNetArch(boolean isDotNetArch) {
		this.isDotNetArch = isDotNetArch;
	}

	/**
	 * Gets the tunnel mode.
	 *
	 * @return the tunnel mode
	 */
	public ProxTunnelModeSettings getTunnelModeSettings() {
		// An unset tunnel mode falls back to ProxTunnelModeSettings.getMode() on every call. The
		// fallback is never stored, so later calls ask again.
		if(tunnelModeSettings == null){
			//if tunnel mode not set.
			return ProxTunnelModeSettings.getMode();
		}
		return tunnelModeSettings;
	}

	/**
	 * Sets the tunnel mode settings.
	 *
	 * @param tunnelModeSettings the new tunnel mode settings
	 */
	public void setTunnelModeSettings(ProxTunnelModeSettings tunnelModeSettings) {
		this.tunnelModeSettings = tunnelModeSettings;
	}
}
