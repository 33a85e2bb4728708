/*
 * Closes the application after a period with no user input on the registered stages. The single
 * instance starts a thread that, on each pass, reads the inactivity timeout and the auto-save
 * setting from the current configuration. When input is overdue and checks are enabled, it shows a
 * countdown popup on the most recently registered stage. If the countdown task is not interrupted
 * within its wait, the configuration is saved when auto-save is set and the JVM exits. Event
 * filters on the stages and calls to setEnable reset the activity clock, so the tasks that disable
 * checks are not counted as idle.
 */
package com.assaabloy.lct.ui.task;

import com.assaabloy.lct.storage.exception.ConfigurationFileParseException;
import com.assaabloy.lct.ui.cache.ConfigurationFile;
import com.assaabloy.lct.ui.custom.LCTOptionPane;

import java.util.Stack;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InactiveTimeoutHandler {

    public static final InactiveTimeoutHandler INSTANCE = new InactiveTimeoutHandler();

    private final static Logger LOGGER = LoggerFactory.getLogger(InactiveTimeoutHandler.class);

    /**
     * Timeout in seconds, used when the configuration has no general section.
     */
    private final int DEFAULT_TIMEOUT = 60;

    /**
     * Seconds the countdown popup waits before the application exits.
     */
    private final long waitTimeToAutoClose = 15;

    private final Stack<Stage> stages = new Stack<Stage>();

    /**
     * Monitor the timer thread waits on; registering or unregistering a stage wakes it early.
     */
    private final Object object = new Object();
    private volatile long lastActivityTime = System.currentTimeMillis();

    /**
     * Cleared when a countdown starts so that only one popup appears at a time; set again when the
     * countdown is aborted or a task calls setEnable(true).
     */
    private volatile boolean enable = true;

    private static boolean saveConfig = false;

    private InactiveTimeoutHandler() {
        Thread thread = new Thread(inactivityTimerTask);
        thread.start();
    }

    public void registerEventFilters(Stage stage) {
        lastActivityTime = System.currentTimeMillis();
        stages.add(stage);
        stage.addEventFilter(Event.ANY, new EventHandler<Event>() {
            @Override
            public void handle(Event event) {
                lastActivityTime = System.currentTimeMillis();
            }
        });
        synchronized (object) {
            // Wakes the timer thread so it checks again with the fresh activity time instead of
            // finishing its current wait.
            object.notifyAll();
        }
    }

    public void unRegisterEventFilters(Stage stage) {
        lastActivityTime = System.currentTimeMillis();
        stages.remove(stage);
        synchronized (object) {
            object.notifyAll();
        }
    }



    public void setEnable(boolean enable) {
        LOGGER.debug("Changing Inactivity status. enable : {} ", enable);
        // Resetting the clock here gives the user a full timeout window after a long task
        // re-enables checks.
        lastActivityTime = System.currentTimeMillis();
        this.enable = enable;
    }

    private final class WaitUserTask extends Task<Void> {
        @Override
        protected Void call() {
            updateMessage("Auto shut down due to inactivity");

            LOGGER.debug("Auto shut down due to inactivity started, enable = {}", enable);
            try {
                Thread.sleep(waitTimeToAutoClose * 1000);
                LOGGER.warn("Auto shut down due to inactivity");
                if (InactiveTimeoutHandler.isSaveConfig()) {
                    ConfigurationFile.save();
                }
                System.exit(0);
            } catch (InterruptedException e) {
                // An interrupt aborts the shutdown and counts as user activity, which restarts the
                // timeout window.
                lastActivityTime = System.currentTimeMillis();
            } catch (ConfigurationFileParseException e) {
                // A failed save skips System.exit, so the application keeps running and checks are
                // enabled again below.
                LOGGER.error("Issue occured while saving file " + e);
            }

            enable = true;
            LOGGER.debug("Auto shut down due to inactivity aborted, enable = {}", enable);
            return null;
        }
    }

    private final Runnable inactivityTimerTask = new Runnable() {

        @Override
        public void run() {
            while (true) {
                int timeout = DEFAULT_TIMEOUT;
                if (ConfigurationFile.getCurrentConfiguration() != null) {
                    if (ConfigurationFile.getCurrentConfiguration().getLCTGeneral() != null) {
                        timeout = ConfigurationFile.getCurrentConfiguration().getLCTGeneral().getInactivityTimeout();

                        // An auto-save profile of zero or more turns on saving before the
                        // inactivity exit; -1 or below turns it off.
                        if (ConfigurationFile.getCurrentConfiguration().getLCTGeneral().getAutoSaveProfile() > -1) {
                            setSaveConfig(true);
                        } else {
                            setSaveConfig(false);
                        }
                    }

                    boolean isActivityTimeout = false;
                    // A timeout of zero or less turns the check off. Example: with a timeout of 60
                    // and the last activity at t ms, the popup is due once the clock passes t +
                    // 60000.
                    if (timeout > 0) {
                        isActivityTimeout = System.currentTimeMillis() > lastActivityTime + timeout * 1000;
                    }

                    LOGGER.debug("Inactivity status. isActivityTimeout : {}, enable : {} ", isActivityTimeout, enable);

                    if (isActivityTimeout && enable) {
                        enable = false;
                        lastActivityTime = System.currentTimeMillis();

                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the most recently registered stage as the popup owner;
                                // Stack.peek throws if no stage is registered.
                                Stage stage = stages.peek();
                                WaitUserTask waitUserTask = new WaitUserTask();
                                Thread thread = new Thread(waitUserTask);
                                thread.start();
                                LCTOptionPane.showBlockerPopupForBackgroundTask(waitUserTask, stage, "Inactivity Timeout");
                            }
                        });
                        try {
                            // Pauses five seconds after posting the popup before the next pass.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            LOGGER.warn("Inactivity Timer Thread Intrupted");
                            return;
                        }
                    }

                }

                try {
                    LOGGER.debug("Inactivity Thread going to sleep. timeout : {} ", timeout);
                    synchronized (object) {
                        // Waits one second longer than the timeout, 61 seconds for the default of
                        // 60, unless a stage change wakes it earlier; with no configuration loaded
                        // the loop only waits.
                        object.wait((timeout + 1) * 1000);
                    }
                } catch (InterruptedException e) {
                    LOGGER.warn("Inactivity Timer Thread Intrupted");
                    return;
                }
            }
        }
    };

    /**
     * @return the saveConfig
     */
    public static boolean isSaveConfig() {
        return saveConfig;
    }

    /**
     * @param saveConfig
     *            the saveConfig to set
     */
    public static void setSaveConfig(boolean saveConfig) {
        InactiveTimeoutHandler.saveConfig = saveConfig;
    }


}
