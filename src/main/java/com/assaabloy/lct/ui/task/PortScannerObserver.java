package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.model.ConnectedLock;

import java.util.List;

/**
 * Implementation of this interface will recieve all the changes in the current state of port scanning.
 */

public interface PortScannerObserver {
	
	/**
	 * Receives the locks found so far together with the scanning status.
	 */
	void notifyObservers(List<ConnectedLock> locks, PortScannerService.PortScanningStatus status, int done, int all);
	

}
