/*
 * Holds references to five configuration-related tabs behind plain getters and setters, as a
 * TabManager implementation. Nothing here creates or checks the tabs. Each getter returns null
 * until its setter has been called, and a setter overwrites any earlier tab.
 */
package com.assaabloy.lct.ui.custom;

import javafx.scene.control.Tab;

public class LockConfigurationSubTabs implements TabManager {
    /**
     * Each field is written only by its setter below, so a tab must be set before it can be read
     * back.
     */
    private Tab firmwareUpgradeTab;
    private Tab serialNumConfigurationTab;
    private Tab configurationTab;
    private Tab readerFirmwareUpgradeTab;
	private Tab radioFirmwareUpgradeTab;
    
    public Tab getFirmwareUpgradeTab() {
        return firmwareUpgradeTab;
    }

	public void setFirmwareUpgradeTab(final Tab firmwareUpgradeTab) {
        this.firmwareUpgradeTab = firmwareUpgradeTab;
    }

    public Tab getSerialNumConfigurationTab() {
        return serialNumConfigurationTab;
    }

	public void setSerialNumConfigurationTab(final Tab serialNumConfigurationTab) {
        this.serialNumConfigurationTab = serialNumConfigurationTab;
    }

    public Tab getConfigurationTab() {
        return configurationTab;
	}

	public void setConfigurationTab(final Tab configurationTab) {
		this.configurationTab = configurationTab;
	}

	public Tab getReaderFirmwareUpgradeTab() {
		return readerFirmwareUpgradeTab;
	}

	public void setReaderFirmwareUpgradeTab(final Tab readerFirmwareUpgradeTab) {
		this.readerFirmwareUpgradeTab = readerFirmwareUpgradeTab;
	}

	public Tab getRadioFirmwareUpgradeTab() {
		return radioFirmwareUpgradeTab;
	}

	public void setRadioFirmwareUpgradeTab(final Tab radioFirmwareUpgradeTab) {
		this.radioFirmwareUpgradeTab = radioFirmwareUpgradeTab;
	}
}
