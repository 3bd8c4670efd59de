package app.tasks;

/**
 * Abstract outcome of an operation; dispatchers check isSuccessful before choosing which listener
 * to call.
 */
public abstract class Task {
	/**
	 * Indicates whether the task completed successfully.
	 *
	 * @return {@code true} if the task completed successfully.
	 */
	public abstract boolean isSuccessful();

	/**
	 * Returns the exception that caused the task to fail.
	 *
	 * @return A failure exception.
	 */
	public abstract Exception getException();


	/**
	 * Returns the result of the task.
	 *
	 * @return The result of the task.
	 */
	public abstract Object getResult();
}
