/*
 * Implements the status observer callback with a method that ignores every status.
 */
package com.assaabloy.lct.ui.custom;

import com.assaabloy.lct.device.communication.service.ConfigurationStatusObserver;

public class LockConfigurationStatusUpdater implements ConfigurationStatusObserver {

	@Override
	public void notifyStatus(final String status) {
	}
}
