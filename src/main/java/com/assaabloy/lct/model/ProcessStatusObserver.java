package com.assaabloy.lct.model;

public abstract class ProcessStatusObserver implements ProgressObserver {
	
	private double totalSteps;
	private double doneSteps;
	private String lastMessage;
	
	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.ProgressObserver#notifyProgress(java.lang.String)
	 */
	@Override
	public void notifyProgress(String message) {
		lastMessage = message;
	}
	
	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.ProgressObserver#addTotalStep(double)
	 */
	@Override
	public void addTotalStep(double step){
		// Adding to the total also resets done steps to zero, so progress restarts whenever more
		// work is added.
		totalSteps += step; doneSteps = 0;
	}
	
	/* (non-Javadoc)
	 * @see com.assaabloy.lct.model.ProgressObserver#addDoneStep(double)
	 */
	@Override
	public void addDoneStep(double step){
		double newStep = doneSteps + step;
		// Done steps are capped at the total. For example, total 10, done 8, add 5 gives 10.
		doneSteps = (newStep > totalSteps)? totalSteps : newStep; 
		notifyProgress(lastMessage);
	}
	
	/**
	 * Gets the done steps.
	 *
	 * @return the done steps
	 */
	protected double getDoneSteps(){
		return doneSteps;
	}
	
	/**
	 * Gets the total steps.
	 *
	 * @return the total steps
	 */
	protected double getTotalSteps(){
		// if not set
		if(totalSteps == 0){
			// Returning 1 when unset lets callers divide done by total without dividing by zero.
			return 1;
		}
		return totalSteps;
	}

}
