package app.tasks;

/**
 * Declares a listener to be invoked when a {@link Task} is complete.
 */
public interface OnCompleteListener {

	/**
	 * Called when the task is complete.
	 *
	 * @param task The task that has completed.
	 */
	public void onComplete(final Task task);
}
