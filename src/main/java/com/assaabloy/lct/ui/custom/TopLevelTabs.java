/*
 * Holds references to seven top-level JavaFX tabs behind plain getters and setters, so the code
 * that builds the tabs can store them and other code can reach them later through the TabManager
 * type. No tab is set at construction, so each getter returns null until its setter has run. A
 * setter replaces the stored reference and leaves the earlier tab untouched.
 */
package com.assaabloy.lct.ui.custom;

import javafx.scene.control.Tab;

public class TopLevelTabs implements TabManager {
	
	/**
	 * Each field is written only by its own setter. Nothing checks for null or for the same Tab
	 * being stored under two names.
	 */
	private Tab lockProfileTab;
	private Tab lockConfigurationTab;
	private Tab diagnosticsTab;
	private Tab advancedSetupTab;
	private Tab advancedReaderConfigTab;
	private Tab systemUserTab;
	private Tab advancedCredentialControllerConfigTab;
	
	public Tab getLockProfileTab() {
		return lockProfileTab;
	}

	public Tab getAdvancedCredentialControllerConfigTab() {
		return advancedCredentialControllerConfigTab;
	}


	public void setLockProfileTab(Tab lockProfileTab) {
		this.lockProfileTab = lockProfileTab;
	}
	
	public Tab getLockConfigurationTab() {
		return lockConfigurationTab;
	}
	
	public void setLockConfigurationTab(Tab lockConfigurationTab) {
		this.lockConfigurationTab = lockConfigurationTab;
	}
	
	public Tab getDiagnosticsTab() {
		return diagnosticsTab;
	}
	
	public void setDiagnosticsTab(Tab diagnosticsTab) {
		this.diagnosticsTab = diagnosticsTab;
	}
	
	public Tab getAdvancedSetupTab() {
		return advancedSetupTab;
	}
	
	public void setAdvancedSetupTab(Tab advancedSetupTab) {	
		this.advancedSetupTab = advancedSetupTab;
	}
	
	public Tab getAdvancedReaderConfigTab() {
		return advancedReaderConfigTab;
	}
	
	public void setAdvancedReaderConfigTab(Tab advancedReaderConfigTab) {
		this.advancedReaderConfigTab = advancedReaderConfigTab;
	}
	
	public Tab getSystemUserTab() {
		return systemUserTab;
	}
	
	public void setSystemUserTab(Tab systemUserTab) {
		this.systemUserTab = systemUserTab;
	}

	public void setAdvancedCredentialControllerConfigTab(Tab advancedCredentialControllerConfigTab) {
		this.advancedCredentialControllerConfigTab = advancedCredentialControllerConfigTab;
		
	}
}
