/*
 * Animates a swiped view to rest one frame at a time. Each run advances the behavior's
 * ViewDragHelper, and while the view is still moving the runnable reposts itself for the next
 * animation frame.
 */
package app.swipe;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * SwipeDismissBehavior's SettleRunnable (private in material 1.4.0), posted by
 * SwipeDismissCallback: continues the settling on each animation frame, then tells the
 * listener of a dismissal.
 */
public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        ViewDragHelper helper = SwipeDismissAccess.viewDragHelper(behavior);
        // Passing true makes the helper post its settle-state callbacks instead of calling them
        // inside this run.
        if (helper != null && helper.continueSettling(true)) {
            ViewCompat.postOnAnimation(view, this);
        } else if (dismiss && behavior.getListener() != null) {
            behavior.getListener().onDismiss(view);
        }
    }
}
