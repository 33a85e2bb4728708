/*
 * Callback that receives plain status text through a single method.
 */
package com.assaabloy.lct.device.communication.service;

public interface ConfigurationStatusObserver {

	void notifyStatus(String statusText);
}
