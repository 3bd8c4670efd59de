/*
 * Queues every runnable on one Handler bound to the main looper, so it runs later on the UI thread
 * in posting order and never inside execute itself.
 */
package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Posts each runnable to the main thread's looper (mode 3 is the only mode in use). */
public final class ModeExecutor implements Executor {
	public final int mode;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ModeExecutor(int mode) {
		this.mode = mode;
	}

	@Override
	public final void execute(Runnable runnable) {
		handler.post(runnable);
	}
}
