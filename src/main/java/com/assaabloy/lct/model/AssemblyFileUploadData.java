/*
 * Bundles an assembly file name, ProxTunnelModeSettings and a progress observer for one upload;
 * the static factory is the only way to build an instance.
 */
package com.assaabloy.lct.model;

import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

public class AssemblyFileUploadData {

	private String assemblyFileName;
	private ProxTunnelModeSettings tunnelModeSettings;
	private ProgressObserver observer;

	private AssemblyFileUploadData(final String assemblyFileName, final ProxTunnelModeSettings tunnelModeSettings, final ProgressObserver statusObserver) {
		this.assemblyFileName = assemblyFileName;
		this.tunnelModeSettings = tunnelModeSettings;
		this.observer = statusObserver;
	}

	/**
	 * Reads the tunnel mode through ProxTunnelModeSettings.getMode() at creation time, so callers
	 * cannot supply their own settings.
	 */
	public static AssemblyFileUploadData createAssemblyFileUplaodData(final String assemblyFileName, final ProgressObserver statusObserver) {
		return new AssemblyFileUploadData(assemblyFileName,ProxTunnelModeSettings.getMode(), statusObserver);
	}

	public String getAssemblyFileName() {
		return assemblyFileName;
	}

	public ProxTunnelModeSettings getTunnelModeSettings() {
		return tunnelModeSettings;
	}

	public ProgressObserver getObserver() {
		return observer;
	}

	/**
	 * The observer is the only field with a setter; the file name and tunnel settings stay fixed
	 * after construction.
	 */
	public void setObserver(final ProgressObserver observer) {
		this.observer = observer;
	}

}
