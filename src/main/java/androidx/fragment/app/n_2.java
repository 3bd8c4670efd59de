package androidx.fragment.app;

import app.tasks.SuccessListener;

/** The listener of app.tasks.CompletionDispatcher's kinds 0 and 3; kind 3 calls it with the result. */
public interface n_2 extends SuccessListener {
}
