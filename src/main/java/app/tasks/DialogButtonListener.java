/*
 * Gets the whole task, so the listener checks isSuccessful, getException or getResult itself.
 */
package app.tasks;

/** A dispatcher queued on a task; called once the task is complete. */
public interface DialogButtonListener {
	void onComplete(Task task);
}
