/*
 * Forwards a finished Task to a listener on an executor, in the way fixed by the constructor: kind
 * 0 forwards nothing, 1 forwards every task, 2 only failed tasks and 3 only successful ones. Each
 * path checks the listener under the lock. It then hands a CompletionRunnable tagged with the
 * matching code to the executor, outside the lock.
 */
package app.tasks;

import concurrency.ModeExecutor;

import dispatch.CompletionRunnable;

import java.util.concurrent.Executor;

public final class CompletionDispatcher implements DialogButtonListener {
	
	// Selects which listener type this dispatcher serves.
	public final int kind;
	/**
	 * Guards the listener checks; execute is called only after the lock is released.
	 */
	public final Object lock = new Object();
	public final Executor executor;
	public final Object listener;

	public CompletionDispatcher(ModeExecutor executor, SuccessListener listener) {
		this.kind = 0;
		this.executor = executor;
		this.listener = listener;
	}

	public CompletionDispatcher(Executor executor, OnCompleteListener listener) {
		this.kind = 1;
		this.executor = executor;
		this.listener = listener;
	}

	public CompletionDispatcher(Executor executor , DelayedAction listener) {
		this.kind = 2;
		this.executor = executor;
		this.listener = listener;
	}

	/**
	 * Same arguments as the first constructor; the extra int serves only to select kind 3.
	 */
	public CompletionDispatcher(ModeExecutor executor, SuccessListener listener, int i) {
		this.kind = 3;
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(final Task task) {
		switch (this.kind) {
			case 0:
				// Nothing is dispatched for this kind.
				return;
			case 1:
				this.notifyOnComplete(task);
				return;
			case 2:
				this.notifySuccess(task);
				return;
			default:
		}
		if (task.isSuccessful()) {
			synchronized (this.lock) {
				if ((SuccessListener) this.listener == null) {
					return;
				}
			}
			this.executor.execute(new CompletionRunnable(this, task, 3));
		}
	}


	private final void notifyOnComplete(final Task task) {
		final Object lock = this.lock;
		synchronized (lock) {
			if ((OnCompleteListener) this.listener == null) {
				return;
			}
		}
		this.executor.execute(new CompletionRunnable(this, task, 1));
	}

	/**
	 * Dispatches only for tasks that were not successful; successful tasks return at once.
	 * tasks return at once.
	 */
	private final void notifySuccess(final Task task) {
		if (task.isSuccessful()) {
			return;
		}
		final Object lock = this.lock;
		synchronized (lock) {
			if ((DelayedAction) this.listener == null) {
				return;
			}
		}
		this.executor.execute(new CompletionRunnable(this, task, 2));
	}
}
