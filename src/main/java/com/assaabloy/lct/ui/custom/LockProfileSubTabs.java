/*
 * Holds references to six profile-related tabs through plain getters and setters, as a TabManager
 * implementation. No tab is created or validated here. A getter returns null until its setter has
 * been called, and each setter replaces the earlier value.
 */
package com.assaabloy.lct.ui.custom;

import javafx.scene.control.Tab;

public class LockProfileSubTabs implements TabManager {
    /**
     * Each field is written only by its setter, so callers must set a tab before reading it back.
     */
    private Tab profileDetailsTab;
    private Tab networkSetupTab;
    private Tab readerSetupTab;
    private Tab cardHoldersTab;
    private Tab encryptionTab;
    private Tab alarmsTab;

    public Tab getProfileDetailsTab() {
        return profileDetailsTab;
    }

    public void setProfileDetailsTab(Tab profileDetailsTab) {
        this.profileDetailsTab = profileDetailsTab;
    }

    public Tab getNetworkSetupTab() {
        return networkSetupTab;
    }
    
    public void setNetworkSetupTab(Tab networkSetupTab) {
        this.networkSetupTab = networkSetupTab;
    }

    public Tab getReaderSetupTab() {
        return readerSetupTab;
    }

    public void setReaderSetupTab(Tab readerSetupTab) {
        this.readerSetupTab = readerSetupTab;
    }

    public Tab getCardHoldersTab() {
        return cardHoldersTab;
    }

    public void setCardHoldersTab(Tab cardHoldersTab) {
        this.cardHoldersTab = cardHoldersTab;
    }

    public Tab getEncryptionTab() {
        return encryptionTab;
    }

    public void setEncryptionTab(Tab encryptionTab) {
        this.encryptionTab = encryptionTab;
    }

    public Tab getAlarmsTab() {
        return alarmsTab;
    }

    public void setAlarmsTab(Tab alarmsTab) {
        this.alarmsTab = alarmsTab;
    }
}
