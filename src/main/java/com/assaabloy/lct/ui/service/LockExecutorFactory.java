package com.assaabloy.lct.ui.service;

import com.assaabloy.lct.ui.helper.BatteryCheckHelper;
import com.assaabloy.lct.ui.helper.CcFifmwareUpgradeHelper;

/**
 * Factory class to create the object required for the lock configuration.
 */
public class LockExecutorFactory {

	/**
	 * Only static factory methods live here; the private constructor prevents instances.
	 */
	private LockExecutorFactory() {
		
	}
	
	/**
	 * Creates instance of BatteryCheckHelper.
	 * 
	 * @return Instance of BatteryCheckHelper
	 */
	public static BatteryCheckHelper createLockBatteryCheckHelperInstance() {
		// Each call returns a new helper; nothing is cached.
		return new BatteryCheckHelper();
	}
	
	/**
	 * Creates instance of CcFifmwareUpgradeHelper.
	 * 
	 * @return Instance of CcFifmwareUpgradeHelper
	 */
	public static CcFifmwareUpgradeHelper createCcFifmwareCheckHelperInstance() {
		return new CcFifmwareUpgradeHelper();
	}
}
