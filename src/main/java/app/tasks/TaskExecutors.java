/*
 * Shared executors kept in static fields, each created once when the class loads.
 */
package app.tasks;

import concurrency.ModeExecutor;

import executors.DirectExecutor;

public abstract class TaskExecutors {
	public static final DirectExecutor directExecutor = new DirectExecutor();

	public static final ModeExecutor backgroundExecutor = new ModeExecutor(3);
}
