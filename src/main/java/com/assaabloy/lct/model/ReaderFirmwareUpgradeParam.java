package com.assaabloy.lct.model;

import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

/**
 * The Class ReaderFirmwareUpgradeParam.
 */
public class ReaderFirmwareUpgradeParam {
	
	/** The sam file upload data. */
	private ReaderFirmwareFileUploadData samFileUploadData;
	
	/** The core file upload data. */
	private ReaderFirmwareFileUploadData coreFileUploadData;
	
	/**
	 * Like the SAM and core data, this may be null; setProgressObservers skips whichever data is
	 * null.
	 */
	private AssemblyFileUploadData assemblyFileUploadData;
	
	/** The tunnel mode. */
	private ProxTunnelModeSettings tunnelModeSettings;
	
	/** The upload core first. */
	private boolean uploadCoreFirst;
	
	/** The felica reader. */
	private boolean felicaReader;
	
	/** The dot net architecture. */
	private boolean dotNetArchitecture;
	
	/** The baud rate. */
	private int baudRate;

	/**
	 * Instantiates a new reader firmware upgrade param.
	 *
	 * @param samFileData the sam file data
	 * @param coreFileData the core file data
	 * @param assemblyFileUploadData the assembly file upload data
	 * @param tunnelMode the tunnel mode
	 * @param baudRate the baud rate
	 * @param coreFirst the core first
	 * @param isFelica the is felica
	 * @param isDotNetArchitecture the is dot net architecture
	 */
	public ReaderFirmwareUpgradeParam(ReaderFirmwareFileUploadData samFileData, ReaderFirmwareFileUploadData coreFileData, 
			AssemblyFileUploadData assemblyFileUploadData,
			ProxTunnelModeSettings tunnelMode, int baudRate, boolean coreFirst, boolean isFelica, boolean isDotNetArchitecture) {
		super();
		this.samFileUploadData = samFileData;
		this.coreFileUploadData = coreFileData;
		this.assemblyFileUploadData = assemblyFileUploadData;
		// This tunnel mode is kept apart from the tunnel mode on each
		// ReaderFirmwareFileUploadData, and nothing here copies one into the other.
		this.tunnelModeSettings = tunnelMode;
		// This is a plain int, while ReaderFirmwareFileUploadData uses the Baudrate enum with a
		// 115200 default.
		this.baudRate = baudRate;
		this.uploadCoreFirst = coreFirst;
		this.felicaReader = isFelica;
		this.dotNetArchitecture = isDotNetArchitecture;
	}

	/**
	 * Gets the sam file upload data.
	 *
	 * @return the sam file upload data
	 */
	public ReaderFirmwareFileUploadData getSamFileUploadData() {
		return samFileUploadData;
	}

	/**
	 * Gets the core file upload data.
	 *
	 * @return the core file upload data
	 */
	public ReaderFirmwareFileUploadData getCoreFileUploadData() {
		return coreFileUploadData;
	}

	public AssemblyFileUploadData getAssemblyFileUplaodData() {
		return assemblyFileUploadData;
	}
	
	/**
	 * Gets the tunnel mode.
	 *
	 * @return the tunnel mode
	 */
	public ProxTunnelModeSettings getTunnelModeSettings() {
		// This can return null, with no fallback, unlike
		// ReaderFirmwareFileUploadData.getTunnelModeSettings.
		return tunnelModeSettings;
	}

	/**
	 * Gets the baud rate.
	 *
	 * @return the baud rate
	 */
	public int getBaudRate() {
		return baudRate;
	}

	/**
	 * Checks if is upload core first.
	 *
	 * @return true, if is upload core first
	 */
	public boolean isUploadCoreFirst() {
		return uploadCoreFirst;
	}

	/**
	 * Checks if is felica reader.
	 *
	 * @return true, if is felica reader
	 */
	public boolean isFelicaReader() {
		return felicaReader;
	}

	/**
	 * Checks if is dot net architecture.
	 *
	 * @return true, if is dot net architecture
	 */
	public boolean isDotNetArchitecture() {
		return dotNetArchitecture;
	}
	
	/**
	 * Sets the progress observers.
	 *
	 * @param samObserver the sam observer
	 * @param coreObserver the core observer
	 * @param assemblyObserver the assembly observer
	 */
	public void setProgressObservers(ProgressObserver samObserver, ProgressObserver coreObserver, ProgressObserver assemblyObserver) {

		// Each observer goes only to its matching data. An observer for absent data is dropped,
		// and passing null clears an existing observer.
		if (samFileUploadData != null) {
			samFileUploadData.setObserver(samObserver);
		}
		if (coreFileUploadData != null) {
			coreFileUploadData.setObserver(coreObserver);
		}
		if (assemblyFileUploadData != null) {
			assemblyFileUploadData.setObserver(assemblyObserver);
		}
	}
}
