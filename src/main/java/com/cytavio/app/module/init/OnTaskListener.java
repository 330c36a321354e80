package com.cytavio.app.module.init;

/**
 * Receives the lifecycle events of an InitTask as it runs.
 */
public interface OnTaskListener {
	/**
	 * Called when the work starts.
	 * 
	 * @param task The tasks that's executing.
	 */
	public void onInitStarted(InitTask task);

	/**
	 * Called when the work finishes.
	 * 
	 * @param task The task that just finished. 
	 */
	public void onInitFinished(InitTask task);

	/**
	 * Called when an error occurs during the task.
	 * 
	 * @param task The task that encountered the error.
	 * @param e The exception propagated.
	 */
	public void onInitError(InitTask task, Exception e);

}
