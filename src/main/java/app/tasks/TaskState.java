/*
 * Keeps a task's outcome under lock and runs queued listeners through ListenerQueue. Listeners
 * added before completion wait in the queue, and whoever completes the task must then flush it.
 * addListener flushes the queue itself when the task is already complete.
 */
package app.tasks;

import java.util.ArrayDeque;

/**
 * The read side of a TaskCompletionSource: its outcome, and the dispatchers queued to hear of it.
 */
public final class TaskState extends Task {
	public final Object lock = new Object();
	public boolean complete;
	public Exception exception;
	public Object result;
	public final ListenerQueue listenerQueue = new ListenerQueue();

	/**
	 * Queues the dispatcher; on a task already complete it is called at once.
	 */
	public final TaskState addListener(DialogButtonListener listener) {
		// The listener is queued before the completion check, so a task that completes in between
		// still finds it in the queue.
		listenerQueue.add(listener);
		synchronized (lock) {
			if (!complete) {
				return this;
			}
		}
		listenerQueue.flush(this);
		return this;
	}

	@Override
	public final boolean isSuccessful() {
		synchronized (lock) {
			return complete && exception == null;
		}
	}

	@Override
	public final Exception getException() {
		synchronized (lock) {
			return exception;
		}
	}

	@Override
	public final Object getResult() {
		synchronized (lock) {
			if (exception != null) {
				// A failed task throws here instead of returning, with its exception wrapped in
				// RuntimeException.
				throw new RuntimeException(exception);
			}
			return result;
		}
	}

	/** Each dispatcher is taken off the queue once and called with the task. */
	public static final class ListenerQueue {
		private final ArrayDeque<DialogButtonListener> queue = new ArrayDeque<>();

		public final void add(DialogButtonListener listener) {
			synchronized (queue) {
				queue.add(listener);
			}
		}

		public final void flush(Task task) {
			while (true) {
				DialogButtonListener listener;
				synchronized (queue) {
					// Only the poll holds the lock and the listener runs outside it, so a listener
					// can add another without blocking, and this loop then picks the new one up as
					// well.
					listener = queue.poll();
				}
				if (listener == null) {
					return;
				}
				listener.onComplete(task);
			}
		}
	}
}
