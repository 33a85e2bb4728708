package com.assaabloy.lct.model;

/**
 * ProgressObserver is the interface acting as the client end of the observer patteren used for progress notification
 * while performing long running tasks.
 *
 */
public interface ProgressObserver {

    /**
     * This method is to notify the current progress with any message.
     * 
     * @param message
     *            message to be notified
     * @param progress
     *            percentage of work completed
     */
	void notifyProgress(String message, double progress);

	/**
	 * Notifies the current progress message.
	 *
	 * @param message message to be notified
	 */
	void notifyProgress(String message);
	
	/**
	 * Demonstrate work in terms of number of steps.
	 *
	 * @param step the step
	 */
	void addTotalStep(double step);
	
	/**
	 * Completed work in terms of steps added through addTotalStep
	 *
	 * @param step the step
	 */
	void addDoneStep(double step);
}
