/*
 * Reads the dispatcher's listener under its lock, then calls it outside the lock with the task,
 * the task's exception or its result, chosen by kind.
 */
package dispatch;

import app.tasks.CompletionDispatcher;
import app.tasks.DelayedAction;
import app.tasks.OnCompleteListener;
import app.tasks.SuccessListener;
import app.tasks.Task;

/** Runs on the dispatcher's executor and calls its listener by kind: 1 the task, 2 the exception, 3 the result. */
public final class CompletionRunnable implements Runnable {
	public final CompletionDispatcher dispatcher;
	public final Task task;
	public final int kind;

	public CompletionRunnable(CompletionDispatcher dispatcher, Task task, int kind) {
		this.dispatcher = dispatcher;
		this.task = task;
		this.kind = kind;
	}

	@Override
	public final void run() {
		Object listener;
		synchronized (dispatcher.lock) {
			listener = dispatcher.listener;
		}
		// Any kind other than 1 or 2 takes the result branch; a listener whose type does not fit
		// the kind throws ClassCastException.
		if (kind == 1) {
			((OnCompleteListener) listener).onComplete(task);
		} else if (kind == 2) {
			((DelayedAction) listener).onFailure(task.getException());
		} else {
			((SuccessListener) listener).onSuccess(task.getResult());
		}
	}
}
