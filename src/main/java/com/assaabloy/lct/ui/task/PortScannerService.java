/*
 * Finds locks attached to serial ports and reports the results to registered observers.
 * startScanning starts two schedulers. A port listener polls the serial port list every 500 ms. A
 * trigger runs at the configured interval and hands scanningSubTask to a single-thread executor,
 * which queries every port in parallel through one LockInformationThread per port. The scan polls
 * those futures every 500 ms, sending PARTIAL updates until every remaining future has yielded a
 * lock and then DONE. connectedPortNameList and connectedLocksMap are shared by the scan, the
 * listener and the public update and remove methods, and stopScanning shuts down every executor
 * and reports STOPPED.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.common.util.LCTUtils;
import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.DeviceMgmtService;
import com.assaabloy.lct.device.communication.service.exception.DeviceMgmtServiceException;
import com.assaabloy.lct.device.communication.service.impl.LockCommunicationServiceFactory;
import com.assaabloy.lct.model.ConnectedLock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jssc.SerialPortList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The enum's single constant makes the service one process-wide instance, so all scan state lives
 * on INSTANCE.
 */
public enum PortScannerService {

    INSTANCE;

    private static final Logger LOGGER = LoggerFactory.getLogger(PortScannerService.class);

    /**
     * Set only through setRunning; the trigger checks it to skip overlapping cycles, and the
     * listener uses it to choose between PARTIAL and DONE.
     */
    private static Boolean isRunning = false;
    /**
     * Reset to false at the start of each cycle and set to true only when the cycle's sleep or
     * wait is interrupted; the poll loop runs while it is false.
     */
    private static Boolean scanCycleInterrupted = false;

    // A tab registers its observer while the port listener may be notifying; a copy-on-write list
    // keeps that from ending the listener's schedule with a ConcurrentModificationException.
    private List<PortScannerObserver> lockListObservers = new CopyOnWriteArrayList<>();

    /**
     * Runs one scan cycle at a time; it is created lazily and recreated by the trigger once
     * stopScanning has shut it down.
     */
    private ExecutorService singleLockListingService;
    /**
     * Set to null by stopScanning, which makes the next startScanning build a new scheduler
     * instead of submitting to a dead one.
     */
    private ScheduledExecutorService portScanningService;

    /**
     * Ports last seen; a scanned lock is kept only while its port is in this list, and compound
     * check-then-change steps synchronize on the list itself.
     */
    final List<String> connectedPortNameList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Port to latest lock; observers receive copies of this map's values, not the per-round list.
     */
    Map<String, ConnectedLock> connectedLocksMap = new ConcurrentHashMap<>();

    ScheduledExecutorService portListenerService;

    private Runnable scanningTask = new Runnable() {
        public void run() {
            scanningSubTask();
        }
    };

    /**
     * Submits one query per port, then polls the futures every 500 ms, moving finished locks into
     * connectedLocksMap and dropping ports that failed or vanished, until all remaining futures
     * have produced locks.
     */
    private void scanningSubTask() {
        scanCycleInterrupted = false;

        // STARTED goes out before the port list is read, so observers see a start even when no
        // port is found.
        notifyObservers(Collections.<ConnectedLock> emptyList(), PortScanningStatus.STARTED);

        setRunning(true);

        List<String> portNames = Arrays.asList(SerialPortList.getPortNames());

        // The early return also keeps the pool size below from being zero, which
        // newFixedThreadPool rejects.
        if (portNames.isEmpty()) {
            setRunning(false);
            notifyObservers(Collections.<ConnectedLock> emptyList(), PortScanningStatus.DONE);
            return;
        }

        LOGGER.debug("Number of connected ports  : [ {} ] ", portNames.size());

        // One thread per port, so a slow port does not delay the others.
        ExecutorService methodExecutor = Executors.newFixedThreadPool(portNames.size());

        Map<String, Future<ConnectedLock>> connectedLocksFutures = new ConcurrentHashMap<>(portNames.size());

        try {
            for (String portName : portNames) {
                Future<ConnectedLock> future = methodExecutor.submit(new LockInformationThread(portName));

                // contains and add must happen together, or the listener could replace the list
                // between them.
                synchronized (connectedPortNameList) {
                    if (!connectedPortNameList.contains(portName)) {
                        connectedPortNameList.add(portName);
                    }
                }

                connectedLocksFutures.put(portName, future);
            }

            while (!scanCycleInterrupted) {

                List<ConnectedLock> connectedLocks = new ArrayList<>();
                List<String> locksToRemove = new ArrayList<>();
                boolean lockThreadIntrupted = false;

                // Finished futures are read again on every round; get returns at once for them, so
                // the lock list is rebuilt in full each time.
                for (String port : connectedLocksFutures.keySet()) {
                    Future<ConnectedLock> future = connectedLocksFutures.get(port);
                    try {
                        if (future.isDone()) {
                            ConnectedLock lock = future.get();

                            // A lock whose port the listener has dropped is discarded and its
                            // future removed, so it no longer counts toward completion.
                            if (lock != null && connectedPortNameList.contains(lock.getPort())) {
                                connectedLocks.add(lock);
                                connectedLocksMap.put(lock.getPort(), lock);
                            } else {
                                connectedLocks.remove(lock);
                                connectedLocksMap.remove(lock.getPort());
                                locksToRemove.add(port);
                            }

                            LOGGER.debug("Lock info retrived : [ {} ] ", lock);
                        }
                    } catch (InterruptedException e) {
                        future.cancel(true);
                        lockThreadIntrupted = true;
                        LOGGER.error("Port Scanning Interupted");
                        break;
                    } catch (ExecutionException e) {
                        LOGGER.error("Error in getting lock information from port", e);
                        locksToRemove.add(port);
                    } catch (Exception e) {
                        LOGGER.error("Generalized Error while getting lock information from port", e);
                    }
                }

                // Remove problem locks from future list
                for (String portToRemove : locksToRemove) {
                    connectedLocksFutures.remove(portToRemove);
                    if (connectedLocksMap.keySet().contains(portToRemove)) {
                        connectedLocksMap.remove(portToRemove);
                    }

                }

                // Example: with 3 ports, one failed and removed and two finished with locks, 2 ==
                // 2 gives DONE; if one of the two is still pending, 2 != 1 gives PARTIAL.
                boolean isDone = (connectedLocksFutures.size() == connectedLocks.size());

                if (isDone || lockThreadIntrupted) {
                    notifyObservers(new ArrayList<>(connectedLocksMap.values()), PortScanningStatus.DONE);
                    LOGGER.debug("Completed one round of scanning");
                    return;
                }

                notifyObservers(new ArrayList<>(connectedLocksMap.values()), PortScanningStatus.PARTIAL);

                // An interrupt here, such as from shutdownNow in stopScanning, ends the loop
                // through the outer catch.
                Thread.sleep(500);
            } // while (!scanCycleInterrupted)
        } catch (InterruptedException e) {
            LOGGER.error("Port Scanning Interupted");
            scanCycleInterrupted = true;

            // Cancels only queries still in flight so their port threads stop.
            for (String keyString : connectedLocksFutures.keySet()) {
                Future<ConnectedLock> future = connectedLocksFutures.get(keyString);
                if (!future.isCancelled() && !future.isDone()) {
                    future.cancel(true);
                }
            }
            notifyObservers(new ArrayList<>(connectedLocksMap.values()), PortScanningStatus.STOPPED);

        } finally {
            // Runs on every exit path, so per-port threads are released and isRunning is cleared
            // even after an error.
            methodExecutor.shutdownNow();
            setRunning(false);
        }
    }

    public void addLockListObservers(PortScannerObserver lockObserver) {
        if (lockObserver == null) {
            throw new IllegalArgumentException("The lock observer is null");
        } else {
            lockListObservers.add(lockObserver);
        }

    }

    /**
     * Each observer gets its own copies made by LCTUtils.copyObject, so no observer can change the
     * shared locks or another observer's list; the port count is read fresh for each observer.
     */
    private void notifyObservers(List<ConnectedLock> connectedLocks, PortScanningStatus status) {

        for (PortScannerObserver observer : lockListObservers) {
            List<ConnectedLock> connLocks = new ArrayList<>();
            for (ConnectedLock connectedLock : connectedLocks) {
                ConnectedLock temp = new ConnectedLock();
                LCTUtils.copyObject(temp, connectedLock);
                connLocks.add(temp);
            }
            List<String> connectedPort = Arrays.asList(SerialPortList.getPortNames());
            if (connectedPort == null) {
                System.out.println("null value");
            }
            observer.notifyObservers(connLocks, status, connectedPort.size(), connectedLocksMap.size());
        }
    }

    /**
     * Acts only while the trigger scheduler exists and is live; shutting down the cycle executor
     * interrupts a scan in progress.
     */
    public void stopScanning() {
        if (portScanningService != null) {
            if (!portScanningService.isShutdown()) {
                portScanningService.shutdownNow();
                portScanningService = null;
                if (singleLockListingService != null) {
                    if (!singleLockListingService.isShutdown()) {
                        singleLockListingService.shutdownNow();
                    }
                }
                stopPortListener();
                notifyObservers(Collections.<ConnectedLock> emptyList(), PortScanningStatus.STOPPED);
                LOGGER.debug("Port scanning service stopped.");
            }
        }
    }

    private void stopPortListener() {
        if (portListenerService != null) {
            if (!portListenerService.isShutdown()) {
                portListenerService.shutdownNow();
            }
        }
    }

    /**
     * If the trigger is live, one extra cycle is submitted right away unless one is running;
     * otherwise a new scheduler starts with no initial delay.
     */
    public void startScanning() {
        Runnable portScann = new Runnable() {
            public void run() {
                if (isRunning) {
                    LOGGER.debug("Previous scanning is not finished yet");
                    return;
                }

                // Recreated here because stopScanning shuts this executor down without clearing
                // the field.
                if (singleLockListingService == null || singleLockListingService.isShutdown()) {
                    singleLockListingService = Executors.newSingleThreadExecutor();
                }
                singleLockListingService.submit(scanningTask);
            }
        };
        startPortListener();
        if (portScanningService != null && (portScanningService == null || !portScanningService.isShutdown())) {
            if (!isRunning) {
                portScanningService.submit(portScann);
            }
        } else {
            portScanningService = Executors.newSingleThreadScheduledExecutor();
            portScanningService.scheduleAtFixedRate(portScann, 0, LctConfiguration.getPortScanningInterval(),
                    TimeUnit.SECONDS);
        }
    }

    /**
     * A listener is built only when none is live, so repeated calls never stack listeners.
     */
    private void startPortListener() {
        if (portListenerService == null || portListenerService.isShutdown()) {
            portListenerService = Executors.newSingleThreadScheduledExecutor();
            portListenerService.scheduleAtFixedRate(new PortListenr(), 0, 500, TimeUnit.MILLISECONDS);
        }

    }

    final class LockInformationThread implements Callable<ConnectedLock> {

        private final String portName;

        private static final String CONNECTION_TYPE = "Serial";

        private LockInformationThread(String portName) {
            this.portName = portName;
        }

        @Override
        public ConnectedLock call() throws DeviceMgmtServiceException {
            return getLock(portName);
        }

        /**
         * A fresh DeviceMgmtService is made for each call; an exception propagates to the future
         * and reaches the scan loop as an ExecutionException.
         */
        private ConnectedLock getLock(String portName) throws DeviceMgmtServiceException {
            LOGGER.debug("Getting lock information from port {}", portName);
            DeviceMgmtService deviceMgmtService = LockCommunicationServiceFactory.createDeviceMgmtServiceInstance();
            ConnectedLock lock = deviceMgmtService.getLockFromPort(portName);
            lock.setPort(portName);
            lock.setConnectionType(CONNECTION_TYPE);
            lock.setConnected(true);

            return lock;
        }

    }

    public enum PortScanningStatus {
        STARTED, PARTIAL, DONE, STOPPED
    }

    /**
     * Only the lock map is cleared; the port list and any running cycle are untouched.
     */
    public void clearData() {
        if (connectedLocksMap != null) {
            connectedLocksMap.clear();
        }
    }

    /**
     * Replaces an entry only when its port is already a key; a lock for a new port is not added.
     */
    public void updateConnectedLocksMap(ConnectedLock updatedLock) {
        Set<String> ports = connectedLocksMap.keySet();
        for (String port : ports) {
            if (port.equals(updatedLock.getPort())) {
                connectedLocksMap.put(port, updatedLock);
                break;
            }
        }
    }

    public void removeLockFormConnectedLocksMap(ConnectedLock lockToRemove) {
        Set<String> ports = connectedLocksMap.keySet();
        for (String port : ports) {
            if (port.equals(lockToRemove.getPort())) {
                connectedLocksMap.remove(port);
                break;
            }
        }
    }

    /**
     * Reacts only when the number of ports changes, for example 2 before and 3 now; it then
     * replaces the list, prunes locks on vanished ports and notifies observers.
     */
    class PortListenr implements Runnable {

        @Override
        public void run() {
            List<String> portNames = Arrays.asList(SerialPortList.getPortNames());
            synchronized (connectedPortNameList) {
                if (connectedPortNameList.size() != portNames.size()) {
                    connectedPortNameList.clear();
                    connectedPortNameList.addAll(portNames);

                    Set<String> ports = connectedLocksMap.keySet();
                    for (String port : ports) {
                        if (!connectedPortNameList.contains(port)) {
                            connectedLocksMap.remove(port);
                        }
                    }

                    // While a scan is running the update is PARTIAL, so observers do not treat it
                    // as final.
                    if (isRunning) {
                        notifyObservers(new ArrayList<>(connectedLocksMap.values()), PortScanningStatus.PARTIAL);
                    } else {
                        notifyObservers(new ArrayList<>(connectedLocksMap.values()), PortScanningStatus.DONE);
                    }

                }
            }
        }
    }

    private static void setRunning(boolean isRunning) {
        synchronized (PortScannerService.isRunning) {
            PortScannerService.isRunning = isRunning;
        }
    }

}
