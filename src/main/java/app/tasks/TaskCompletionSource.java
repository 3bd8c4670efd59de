package app.tasks;

/**
 * Write side of a task state. The first setResult or setException wins, and later calls return
 * with no effect.
 */
public final class TaskCompletionSource {
    public final TaskState taskState = new TaskState();

    /**
     * Completes the underlying task with the specified exception, or has no
     * effect if it has already been completed.
     *
     * @param exception Exception to set as the error.
     */
    public final void setException(Exception exception) {
        TaskState taskState = this.taskState;
        // A null is rejected before locking, so it never marks the task complete.
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        // The completed check and the write share one lock, so two racing setters cannot both
        // complete the state.
        synchronized (taskState.lock) {
            if (taskState.complete) {
                return;
            }
            taskState.complete = true;
            taskState.exception = exception;
        }
        // Listeners are flushed after the lock is released, so callbacks never run while holding
        // it.
        taskState.listenerQueue.flush(taskState);
    }

    /**
     * Completes the underlying task with the specified result, or has no
     * effect if it has already been completed.
     *
     * @param result Result to store in the underlying task.
     */
    public final void setResult(final Object result) {
        TaskState taskState = this.taskState;
        synchronized (taskState.lock) {
            if (taskState.complete) {
                return;
            }
            taskState.complete = true;
            taskState.result = result;
        }
        taskState.listenerQueue.flush(taskState);
    }
}
