/*
 * Fills one of three JavaFX tab panes with the tabs the logged-in user's role may see. Each
 * constructor reads the role string from ConfigurationFile and stores one pane together with the
 * object that supplies its tabs. The matching load method clears that pane, chooses a tab list
 * with a switch on the role, and adds the list in order. Top-level tabs for an administrator also
 * depend on a configuration flag that keeps or drops the credential controller tab, and that flag
 * is read again on each load.
 */
package com.assaabloy.lct.ui.util;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.LockConfigurationSubTabs;
import com.assaabloy.lct.ui.custom.LockProfileSubTabs;
import com.assaabloy.lct.ui.custom.TopLevelTabs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/**
 * Only the pane set by the chosen constructor is non-null. An instance built for profile sub-tabs
 * can only run loadProfileSubTabs, and one built for lock details can run loadLockDetailsSubTab or
 * loadAdvanceReaderConfigSubTab.
 */
public class TabManagerUtil{
	
	private TabPane topLevelTabPane;
	
	private TabPane profileSubTabPane;
	
	private TabPane lockDetailsTabPane;

	private TopLevelTabs topLevelTabs;

	private LockProfileSubTabs lockProfileSubTabs;
	
	private LockConfigurationSubTabs lockConfigurationSubTabs;
	
	private String loggeInUser;
	
	private static final int credentialCtrlTabPosition = 5;
	
	/**
	 * Holds the flag read by the last administrator top-level load; true keeps the credential
	 * controller tab.
	 */
	private boolean creidentialCtrlTabVisible;
	
	public TabManagerUtil(TabPane topLevelTabPane, TopLevelTabs levelTabs) {
		// The role is copied once here, so a role change after construction is not seen by this
		// instance.
		loggeInUser = ConfigurationFile.getLoggedInUser();
		this.topLevelTabPane = topLevelTabPane;
		this.topLevelTabs = levelTabs;
		
	}
	
	public TabManagerUtil(TabPane profileSubTabPane, LockProfileSubTabs lockProfileSubTabs) {
		loggeInUser = ConfigurationFile.getLoggedInUser();
		this.profileSubTabPane = profileSubTabPane;
		this.lockProfileSubTabs = lockProfileSubTabs;
	}
	
	public TabManagerUtil(TabPane lockDetailsTabPane, LockConfigurationSubTabs lockConfigurationSubTabs) {
		loggeInUser = ConfigurationFile.getLoggedInUser();
		this.lockDetailsTabPane = lockDetailsTabPane;
		this.lockConfigurationSubTabs = lockConfigurationSubTabs;
		
	}
	
	public void loadTopLevelTabs(){
		// Clearing first lets the method run again without the pane ending up with the same Tab
		// objects twice.
		topLevelTabPane.getTabs().clear();
		List<Tab> topLevelTabList = null;
		// MANUFACTURER and LOCKSMITH share a four-tab list. Any role other than these and
		// ADMINISTRATOR, IT and INSTALLER included, falls to the default and gets all seven tabs,
		// including the credential controller tab.
		switch (loggeInUser) {
			case "MANUFACTURER":
				topLevelTabList = getTopLevelTabListForLockSmithAndManufacturer();
				break;
			case "LOCKSMITH":
				topLevelTabList = getTopLevelTabListForLockSmithAndManufacturer();
				break;
			case "ADMINISTRATOR":
				topLevelTabList = getTopLevelTabListForAdmin();
				break;
			default:
				topLevelTabList = getTopLevelTabListForOtherUser();
				break;
		}
		topLevelTabPane.getTabs().addAll(topLevelTabList);
	}

	public void loadProfileSubTabs() {
		profileSubTabPane.getTabs().clear();
		List<Tab> profileSubList = null;
		// IT sees only the network setup tab, and ADMINISTRATOR and INSTALLER see all six profile
		// tabs. MANUFACTURER and LOCKSMITH get an empty list, which leaves the pane empty after
		// the clear.
		switch (loggeInUser) {
		case "ADMINISTRATOR":
			profileSubList=getProfileSubTabListForAdminUser();
			break;
		case "IT":
			profileSubList=getProfileSubTabListForITUser();
			break;
		case "LOCKSMITH":
			profileSubList=getProfileSubTabListForLocksmithUser();
			break;
		case "MANUFACTURER":
			profileSubList=getProfileSubTabListForManufacturerUser();
			break;
		case "INSTALLER":
			profileSubList=getProfileSubTabListForInstallerUser();
			break;
		}
		profileSubTabPane.getTabs().addAll(profileSubList);
	}

	public void loadLockDetailsSubTab() {
		lockDetailsTabPane.getTabs().clear();
		List<Tab> lockDetailsSubList = null;
		// IT gets the configuration tab alone; the other four roles share the same four-tab list
		// from getConfigurationCommonSubtabs.
		switch (loggeInUser) {
		case "ADMINISTRATOR":
			lockDetailsSubList=getAdminUserLockDetailsTabList();
			break;
		case "IT":
			lockDetailsSubList=getItUserLockDetailsTabList();
			break;
		case "INSTALLER":
			lockDetailsSubList=getInstallerUserLockDetailsTabList();
			break;
		case "MANUFACTURER":
			lockDetailsSubList=getManufacturerUserLockDetailsTabList();
			break;
		case "LOCKSMITH":
			lockDetailsSubList=getLocksmithUserLockDetailsTabList();
			break;
		}
		lockDetailsTabPane.getTabs().addAll(lockDetailsSubList);
	}

	private List<Tab> getTopLevelTabListForOtherUser() {
		return Arrays.asList(topLevelTabs.getLockProfileTab(), topLevelTabs.getLockConfigurationTab(),
				topLevelTabs.getDiagnosticsTab(), topLevelTabs.getAdvancedSetupTab(), topLevelTabs.getAdvancedReaderConfigTab(),topLevelTabs.getAdvancedCredentialControllerConfigTab(),
				topLevelTabs.getSystemUserTab());
	}
	
	private List<Tab> getTopLevelTabListForOtherUserWoutCC() {
		return Arrays.asList(topLevelTabs.getLockProfileTab(), topLevelTabs.getLockConfigurationTab(),
				topLevelTabs.getDiagnosticsTab(), topLevelTabs.getAdvancedSetupTab(), topLevelTabs.getAdvancedReaderConfigTab(),
				topLevelTabs.getSystemUserTab());
	}
	
	/**
	 * Example: with the flag false an administrator gets six tabs, which is the seven-tab list
	 * without the credential controller tab; with it true, all seven.
	 */
	private List<Tab> getTopLevelTabListForAdmin() {
		List<Tab> list = null;
		creidentialCtrlTabVisible = LctConfiguration.getCredentialCtrltab();
		System.out.println("creidentialCtrlTabVisible"+creidentialCtrlTabVisible);
		if(!creidentialCtrlTabVisible){
			list = getTopLevelTabListForOtherUserWoutCC();
		}else{
			list = getTopLevelTabListForOtherUser();
		}
		return list;
	}
	
	/**
	 * Leaves out the lock profile, advanced reader and credential controller tabs, giving four.
	 */
	private List<Tab> getTopLevelTabListForLockSmithAndManufacturer() {
		return Arrays.asList(topLevelTabs.getLockConfigurationTab(),
				topLevelTabs.getDiagnosticsTab(), topLevelTabs.getAdvancedSetupTab(),
				topLevelTabs.getSystemUserTab());
	}

	private List<Tab> getProfileSubTabListForAdminUser() {
		return getProfileSubTabs();
	}

	private List<Tab> getProfileSubTabListForITUser() {
		return Arrays.asList(lockProfileSubTabs.getNetworkSetupTab());
	}

	private List<Tab> getProfileSubTabListForInstallerUser() {
		return getProfileSubTabs();
	}

	private List<Tab> getProfileSubTabs() {
		return Arrays.asList(lockProfileSubTabs.getProfileDetailsTab(), lockProfileSubTabs.getNetworkSetupTab(),
				lockProfileSubTabs.getReaderSetupTab(), lockProfileSubTabs.getCardHoldersTab(),
				lockProfileSubTabs.getAlarmsTab(), lockProfileSubTabs.getEncryptionTab());
	}

	private List<Tab> getProfileSubTabListForManufacturerUser() {
		return Collections.emptyList();
	}

	private List<Tab> getProfileSubTabListForLocksmithUser() {
		return Collections.emptyList();
	}
	
	private List<Tab> getAdminUserLockDetailsTabList(){
		return getConfigurationCommonSubtabs();
	}
	
	private List<Tab> getItUserLockDetailsTabList(){
		return Arrays.asList(lockConfigurationSubTabs.getConfigurationTab());
	}
	
	private List<Tab> getInstallerUserLockDetailsTabList(){
		return getConfigurationCommonSubtabs();
	}
	
	/**
	 * Builds a new list on each call with the configuration, firmware upgrade, serial number and
	 * radio firmware upgrade tabs, in that order.
	 */
	private List<Tab> getConfigurationCommonSubtabs() {
		List<Tab> commonTabs = new ArrayList<>();
		commonTabs.add(lockConfigurationSubTabs.getConfigurationTab());
		commonTabs.add(lockConfigurationSubTabs.getFirmwareUpgradeTab());
		commonTabs.add(lockConfigurationSubTabs.getSerialNumConfigurationTab());
		commonTabs.add(lockConfigurationSubTabs.getRadioFirmwareUpgradeTab());
		return commonTabs;
	}
	
	private List<Tab> getAdvancedReaderConfigurationSubtabs() {
		List<Tab> commonTabs = new ArrayList<>();
		commonTabs.add(lockConfigurationSubTabs.getReaderFirmwareUpgradeTab());
		return commonTabs;
	}
	
	private List<Tab> getManufacturerUserLockDetailsTabList(){
		return getConfigurationCommonSubtabs();
	}
	
	private List<Tab> getLocksmithUserLockDetailsTabList(){
		return getConfigurationCommonSubtabs();
	}

	public void loadAdvanceReaderConfigSubTab() {
		// Uses the lock details pane, so this needs the LockConfigurationSubTabs constructor. It
		// replaces whatever loadLockDetailsSubTab put there with only the reader firmware upgrade
		// tab, whatever the role.
		lockDetailsTabPane.getTabs().clear();
		List<Tab> lockDetailsSubList = null;
			lockDetailsSubList=getAdvancedReaderConfigurationSubtabs();
		lockDetailsTabPane.getTabs().addAll(lockDetailsSubList);
		
	}

}
