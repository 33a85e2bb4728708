/*
 * Static factory whose one method returns a new LockConfigurationServiceImpl on each call.
 */
package com.assaabloy.lct.services;

public class LockConfigurationServiceFactoryImpl {
	private LockConfigurationServiceFactoryImpl() {
	}
	
	public static LockConfigurationService newInstanceLockConfigurationServiceImpl() {
		return new LockConfigurationServiceImpl();
	}
}
