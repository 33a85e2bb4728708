/*
 * Shared base for lock list screens. It builds the ConnectedLock lists shown in tables by
 * combining locks stored in the current configuration with locks reported by a port scan.
 * getPersistedLockList turns stored Lock records into ConnectedLock objects. getMergedLockList
 * matches those against scan results, copies live fields across, drops locks that are neither
 * connected nor configured, appends new scan results and sorts. getOnLineLockList and
 * getMergedLockListForOnlineLocks start from scan results instead, enriching them with stored
 * data. Subclasses supply detail loading and the action column cell factory.
 */
package com.assaabloy.lct.ui.controller.lock.configuration;

import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.generated.Configuration;
import com.assaabloy.lct.model.generated.Lock;
import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.controller.BaseLayoutController;
import com.assaabloy.lct.ui.controller.TopLevelTabPaneController;
import com.assaabloy.lct.ui.model.ConnectedLockProperties;
import com.assaabloy.lct.ui.task.PortScannerObserver;
import com.assaabloy.lct.ui.util.comparator.LockPortNumberPredicate;
import com.assaabloy.lct.ui.util.comparator.LockSerialNumberPredicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.Initializable;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base lock list controller
 */
public abstract class BaseLockListController implements Initializable, TopLevelTabPaneController, PortScannerObserver {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaseLockListController.class);

	/**
	 * Null until setBaseLayoutController is called.
	 */
	protected BaseLayoutController baseLayoutController;

	public abstract void loadLockDetailController(ConnectedLock currentLock);

	/**
	 * The column's value type is the row type itself, so each action cell receives the whole
	 * ConnectedLockProperties row.
	 */
	protected abstract Callback<TableColumn<ConnectedLockProperties, ConnectedLockProperties>, TableCell<ConnectedLockProperties, ConnectedLockProperties>> getActionColumnCellFactory();

	/**
	 * Creates a new ConnectedLock for each stored lock. Connection state, port, operating mode and
	 * other serial number are not copied and keep ConnectedLock's defaults. Returns an empty list
	 * when the configuration has no locks element or it holds no entries.
	 */
	@SuppressWarnings("unchecked")
	protected List<ConnectedLock> getPersistedLockList() {
		Configuration config = ConfigurationFile.getCurrentConfiguration();
		List<ConnectedLock> persistedLocks = new ArrayList<ConnectedLock>();
		if (config.getLocks() != null && CollectionUtils.isNotEmpty(config.getLocks().getLock())) {
			// Iterates over a snapshot of the stored list rather than the list itself.
			List<Lock> locks = new ArrayList<Lock>(config.getLocks().getLock());
			for (Lock lock : locks) {
				ConnectedLock connectedLock = new ConnectedLock();
				connectedLock.setConfigured(lock.isConfigured());
				connectedLock.setConnectionType(lock.getConnectionType());
				connectedLock.setDhcp(lock.isDhcp());
				connectedLock.setFirmwareVersion(lock.getFirmwareVersion());
				connectedLock.setGateway(lock.getGateway());
				connectedLock.setLmtIPAddress(lock.getLmtIPAddress());
				connectedLock.setName(lock.getName());
				connectedLock.setProfile(lock.getProfile());
				connectedLock.setSerialNumber(lock.getSerialNumber());
				connectedLock.setSSID(lock.getSSID());
				connectedLock.setSubnetMask(lock.getSubnetMask());
				connectedLock.setLastConfiguredDate(lock.getLastConfiguredDate());
				connectedLock.setSamVersion(lock.getSamVersion());
				connectedLock.setCoreVersion(lock.getCoreVersion());
				connectedLock.setDotNetArchitecture(lock.isDotNetArchitecture());
				persistedLocks.add(connectedLock);
			}
		}
		return persistedLocks;
	}

	public BaseLayoutController getBaseLayoutController() {
		return baseLayoutController;
	}

	public void setBaseLayoutController(BaseLayoutController baseLayoutController) {
		this.baseLayoutController = baseLayoutController;
	}

    /**
     * Copies each known lock and looks for a matching scanned lock. On a match the copy takes the
     * scanned port, name, serial numbers and operating mode, is marked connected, and the match is
     * removed from updatedLocks. Unmatched copies are marked disconnected unless isPartial is
     * true. updatedLocks is changed by this method: whatever remains afterwards counts as new
     * locks and is appended before sorting.
     */
    @SuppressWarnings("unchecked")
    protected List<ConnectedLock> getMergedLockList(List<ConnectedLock> locks, List<ConnectedLock> updatedLocks, final boolean isPartial) {
	    List<ConnectedLock> lockList = new ArrayList<ConnectedLock>();
	    for (ConnectedLock lock : locks) {
	    	ConnectedLock connectedLock = new ConnectedLock();
	    	connectedLock.setConfigured(lock.isConfigured());
			connectedLock.setConnectionType(lock.getConnectionType());
			connectedLock.setDhcp(lock.isDhcp());
			connectedLock.setFirmwareVersion(lock.getFirmwareVersion());
			connectedLock.setGateway(lock.getGateway());
			connectedLock.setLmtIPAddress(lock.getLmtIPAddress());
			connectedLock.setName(lock.getName());
			connectedLock.setProfile(lock.getProfile());
			connectedLock.setSerialNumber(lock.getSerialNumber());
			connectedLock.setOtherSerialNumber(lock.getOtherSerialNumber());
			connectedLock.setSSID(lock.getSSID());
			connectedLock.setSubnetMask(lock.getSubnetMask());
			connectedLock.setConnected(lock.isConnected());
			connectedLock.setPort(lock.getPort());
			connectedLock.setOperatingMode(lock.getOperatingMode());
			connectedLock.setLastConfiguredDate(lock.getLastConfiguredDate());
			connectedLock.setSamVersion(lock.getSamVersion());
			connectedLock.setCoreVersion(lock.getCoreVersion());
			connectedLock.setDotNetArchitecture(lock.isDotNetArchitecture());
			// A known lock without a port can only be recognised by serial number; otherwise the
			// port decides the match.
			ConnectedLock commonLock = (ConnectedLock) CollectionUtils.find(updatedLocks, lock.getPort() == null ? LockSerialNumberPredicate.getInstance(lock) : LockPortNumberPredicate.getInstance(lock));

			if (commonLock != null) {
				// A firmware version that changed in the scan is written to the configuration at
				// once, both in memory and to file. A save failure is only logged and the merge
				// continues. The copy's firmware version is dereferenced here, so it must be
				// non-null.
				if(!connectedLock.getFirmwareVersion().equals(commonLock.getFirmwareVersion())) {
					connectedLock.setFirmwareVersion(commonLock.getFirmwareVersion());
					try {
						ConfigurationFile.saveLockInMemory(connectedLock);
						ConfigurationFile.save();
					} catch (ConfigurationFileParseException e) {
						LOGGER.error("Internal Error Occurred while saving file : {}", e);
					}
				}
				// Removing the match stops it from being appended again below as a new lock.
				updatedLocks.remove(commonLock);
				connectedLock.setConnected(true);
				connectedLock.setPort(commonLock.getPort());
				connectedLock.setName(commonLock.getName());
				connectedLock.setSerialNumber(commonLock.getSerialNumber());
				connectedLock.setOtherSerialNumber(commonLock.getOtherSerialNumber());
				connectedLock.setOperatingMode(commonLock.getOperatingMode());
			}
			else {
				// In a partial scan an unmatched lock may simply not have been scanned, so its
				// previous connected flag is kept.
				if(!isPartial) {
					connectedLock.setConnected(false);
				}
			}
			// Keeps a lock if it is connected or configured. For example, an unconfigured known
			// lock not found in a full scan is dropped.
			if(!(!connectedLock.isConnected() && !connectedLock.isConfigured())) {
				lockList.add(connectedLock);
			}
	    }

		final Comparator<ConnectedLock> connectedComparator = getComparaterForAllLocks();
		// Leftover scanned locks are added as they are, without the copying or filtering applied
		// to known locks.
		lockList.addAll(updatedLocks);
		Collections.sort(lockList, connectedComparator);
	    return lockList;
    }

	/**
	 * Orders connected locks before disconnected ones, and among connected locks puts unconfigured
	 * before configured. Equal states fall back to serial number string order. For example,
	 * connected-unconfigured "B", connected-configured "A" and disconnected "C" sort in that
	 * order. Serial numbers must be non-null once a tie-break is reached.
	 */
	private Comparator<ConnectedLock> getComparaterForAllLocks() {
	    final Comparator<ConnectedLock> connectedComparator = new Comparator<ConnectedLock>() {

			@Override
			public int compare(final ConnectedLock lock, final ConnectedLock lockToCompare) {
				if (lock.isConnected() && !lockToCompare.isConnected()) {
					return -1;
				} else if (!lock.isConnected() && lockToCompare.isConnected()) {
					return 1;
				} else if (lock.isConnected() && lockToCompare.isConnected()) {
					if((lock.isConfigured() && !lockToCompare.isConfigured()))
						return 1;
					else if ((!lock.isConfigured() && lockToCompare.isConfigured()))
						return -1;
					else // In case they are both connected and configured or not configured still we tend to sort it in serial number
						return lock.getSerialNumber().compareTo(lockToCompare.getSerialNumber());
				} else { // In case they are both not connected still we tend to sort it by serial number, default
						return lock.getSerialNumber().compareTo(lockToCompare.getSerialNumber());
				}
			}
		};
		return connectedComparator;
    }
	/**
	 * With isPartial, the result is CollectionUtils.union of both lists, matched by equals, so an
	 * element equal in both appears as often as its larger count. Without isPartial, only the
	 * scanned locks are kept. Either way the result is sorted by configured state, then serial
	 * number.
	 */
	@SuppressWarnings("unchecked")
	protected List<ConnectedLock> getMergedLockListForOnlineLocks(List<ConnectedLock> locks, List<ConnectedLock> updatedLocks, final boolean isPartial) {
	    List<ConnectedLock> lockList = new ArrayList<ConnectedLock>();

	    if(isPartial) {
	        Collection<ConnectedLock> newlockList = CollectionUtils.union(locks, updatedLocks);
	        lockList.addAll(newlockList);
	    } else {
	    	lockList.addAll(updatedLocks);
        }

		final Comparator<ConnectedLock> connectedComparator=getComparaterForOnlineLocks();
		Collections.sort(lockList, connectedComparator);
	    return lockList;
    }

	/**
	 * Updates each scanned lock in place with profile, configured state, last configured date,
	 * samVersion, coreVersion and architecture flag from the stored lock with the same serial
	 * number. The caller's updatedLocks objects therefore change too. Stored locks with no scanned
	 * match are not added, so the result holds exactly the scanned locks, sorted.
	 */
	protected ObservableList<ConnectedLock> getOnLineLockList(List<ConnectedLock> updatedLocks) {

		List<Lock> locks = ConfigurationFile.getLocks();
		ObservableList<ConnectedLock> lockList = FXCollections.observableArrayList();
		for (Lock lock : locks) {
			// Here matching is by serial number only; ports are not considered.
			ConnectedLock commonLock = (ConnectedLock) CollectionUtils.find(updatedLocks, LockSerialNumberPredicate.getInstance(lock));

			if (commonLock != null) {
				commonLock.setProfile(lock.getProfile());
				commonLock.setConfigured(lock.isConfigured());
				commonLock.setLastConfiguredDate(lock.getLastConfiguredDate());
				commonLock.setSamVersion(lock.getSamVersion());
				commonLock.setCoreVersion(lock.getCoreVersion());
				commonLock.setDotNetArchitecture(lock.isDotNetArchitecture());
			}
		}
		final Comparator<ConnectedLock> connectedComparator=getComparaterForOnlineLocks();
		lockList.addAll(updatedLocks);
		Collections.sort(lockList, connectedComparator);
		return lockList;
	}

	/**
	 * Unconfigured locks sort first, so unconfigured "Z" precedes configured "A"; equal configured
	 * state falls back to serial number order.
	 */
	private Comparator<ConnectedLock> getComparaterForOnlineLocks() {
	    final Comparator<ConnectedLock> connectedComparator = new Comparator<ConnectedLock>() {
			@Override
			public int compare(final ConnectedLock lock, final ConnectedLock lockToCompare) {
				// No connection state evaluation here, only the configured state is checked.
				if((lock.isConfigured() && !lockToCompare.isConfigured()))
					return 1;
				else if (!lock.isConfigured() && lockToCompare.isConfigured())
					return -1;
				else // In case they are both configured or both not configured we sort by serial number
					return lock.getSerialNumber().compareTo(lockToCompare.getSerialNumber());
			}
		};
		return connectedComparator;
    }

}
