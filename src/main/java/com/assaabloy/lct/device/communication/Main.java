/*
 * Serves as a manual entry point: main loads the properties file, then asks DeviceMgmtServiceImpl
 * to close the external reader tunnel on COM14 with the TOGGLE mode. Two private helpers sit
 * beside it. One submits LockInformationThread lookups to a thread pool and polls the futures. The
 * other builds a default alarm byte table.
 */
package com.assaabloy.lct.device.communication;

import com.assaabloy.lct.config.LctConfiguration;
import com.assaabloy.lct.device.communication.service.impl.DeviceMgmtServiceImpl;
import com.assaabloy.lct.device.r3.generated.AlarmID;
import com.assaabloy.lct.model.ConnectedLock;
import com.assaabloy.lct.model.reader.firmware.ProxTunnelModeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Main {

    public static void main(String[] args) throws Exception {
        LctConfiguration.readPropertiesFile();
        DeviceMgmtServiceImpl device = new DeviceMgmtServiceImpl();
		String deviceId = "asdasdasd";
		String portName = "COM14";
		ProxTunnelModeSettings proxTunnelMode = ProxTunnelModeSettings.TOGGLE;
		device.closeExternalReaderTunnel(deviceId, portName, proxTunnelMode);
    }

    @SuppressWarnings("unused")
    private static void scanningSubTask() {
        ExecutorService methodExecutor = Executors.newFixedThreadPool(100);
        List<Future<ConnectedLock>> connectedLocksFutures = new ArrayList<>();
        try {
            LockInformationThread lockCOM36 = new LockInformationThread("COM36");
            LockInformationThread lockCOM1 = new LockInformationThread("COM1");
            // Runs 101 times (0 through 100), submitting 202 tasks that reuse the two Callable
            // instances.
            for (int i = 0; i <= 100; i++) {
                Future<ConnectedLock> future = methodExecutor.submit(lockCOM36);
                connectedLocksFutures.add(future);
                future = methodExecutor.submit(lockCOM1);
                connectedLocksFutures.add(future);

            }

            for (int i = 0; i <= 100; i++) {
                Future<ConnectedLock> future = connectedLocksFutures.get(i);
                // Only the first 101 futures are checked, and none is waited for: unfinished ones
                // are skipped, and a failed task makes get throw ExecutionException, which ends
                // the loop.
                if (future.isDone()) {
                    ConnectedLock lock = future.get();
                    System.out.println("Lock info retrived :  " + lock);
                    Thread.sleep(2000);
                    System.out.println("Number of Lock :" + i);
                }
                System.out.println("Number of Lock :" + i);
            }
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // shutting down the thread pool. else the thread pool will be there
            // infinitely. once the shutdown is called no further task is accepted.
            methodExecutor.shutdown();
        }
    }

    @SuppressWarnings("unused")
    private static byte[] getDefaultAlarms() {
        // 13 entries indexed by AlarmID ordinal; only ALARMID_RXHELD is set and the rest stay 0,
        // and an ordinal of 13 or more would throw ArrayIndexOutOfBoundsException.
        byte[] defaultAlarms = new byte[13];

        defaultAlarms[AlarmID.ALARMID_RXHELD.ordinal()] = 4;

        return defaultAlarms;
    }
}
