package com.assaabloy.lct.device.model;

import com.assaabloy.lct.model.ReaderSettings;

/**
 * Groups the four settings sections of a device. None is created here, so each getter returns null
 * until its setter is called. Setters store the given object itself, so the caller and this object
 * share it.
 */
public class DeviceConfiguration {
	
	private GeneralSettings generalSettings;
	
	private ConfigurationSettings configurationSettings;
	
	private NetworkSettings networkSettings;
	
	private ReaderSettings readerSettings;

	/**
	 * @return the generalSettings
	 */
	public GeneralSettings getGeneralSettings() {
		return generalSettings;
	}

	/**
	 * @param generalSettings the generalSettings to set
	 */
	public void setGeneralSettings(GeneralSettings generalSettings) {
		this.generalSettings = generalSettings;
	}

	/**
	 * @return the configurationSettings
	 */
	public ConfigurationSettings getConfigurationSettings() {
		return configurationSettings;
	}

	/**
	 * @param configurationSettings the configurationSettings to set
	 */
	public void setConfigurationSettings(ConfigurationSettings configurationSettings) {
		this.configurationSettings = configurationSettings;
	}

	/**
	 * @return the networkSettings
	 */
	public NetworkSettings getNetworkSettings() {
		return networkSettings;
	}

	/**
	 * @param networkSettings the networkSettings to set
	 */
	public void setNetworkSettings(NetworkSettings networkSettings) {
		this.networkSettings = networkSettings;
	}

	/**
	 * @return the readerSettings
	 */
	public ReaderSettings getReaderSettings() {
		return readerSettings;
	}

	/**
	 * @param readerSettings the readerSettings to set
	 */
	public void setReaderSettings(ReaderSettings readerSettings) {
		this.readerSettings = readerSettings;
	}

}
