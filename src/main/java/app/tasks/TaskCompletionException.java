package app.tasks;

/**
 * Extends IllegalStateException, so it is unchecked and callers never have to declare it.
 */
public final class TaskCompletionException extends IllegalStateException {
	
	public static final int DEFAULT_CODE = 0;

	/**
	 * Creates the exception with a message.
	 *
	 * @param message A message describing the error.
	 */
	public TaskCompletionException(String message) {
		super(message);
	}

	/**
	 * Creates the exception with a message and a throwable cause.
	 *
	 * @param message A message describing the error.
	 * @param cause The underlying throwable cause.
	 */
	public TaskCompletionException(String message, Throwable cause) {
		super(message, cause);
	}
}
