/*
 * The interface has one method, so a lambda can implement it, and the method receives only the
 * exception.
 */
package app.tasks;

/** Called with the exception of a task that failed. */
public interface DelayedAction {
	void onFailure(Exception exception);
}
