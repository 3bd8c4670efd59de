/*
 * Drives a horizontal swipe-to-dismiss drag for a SwipeDismissBehavior, whose private settings are
 * read through SwipeDismissAccess. A drag starts in tryCaptureView and onViewCaptured, which
 * record the pointer and the view's starting left. Movement is then clamped to the allowed swipe
 * direction, and alpha fades with distance. On release the view either settles back or slides one
 * full width off to the side. Settling goes through the behavior's ViewDragHelper and a
 * SettleRunnable. When nothing is left to settle, a dismissal is reported straight to the
 * listener.
 */
package app.swipe;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.google.android.material.behavior.SwipeDismissAccess;
import com.google.android.material.behavior.SwipeDismissBehavior;

import app.coroutine.ChannelUtils;

public final class SwipeDismissCallback extends ChannelUtils {
    /**
     * The view's left edge when captured. All clamping, fading and release decisions measure from
     * it.
     */
    public int originalLeft;
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no drag is in progress. It is reset on release, so another pointer can capture the
     * view.
     */
    public int activePointerId;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
        this.activePointerId = -1;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int i, int dx) {
        int width;
        int width2;
        boolean z = ViewCompat.getLayoutDirection(view) == 1;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // With start-to-end (0), left-to-right layout allows [originalLeft, originalLeft + width],
        // and right-to-left layout mirrors it. End-to-start (1) is the reverse. Any other
        // direction allows a full width either way. For example, with originalLeft 0, width 300
        // and start-to-end left-to-right, a requested left of -50 clamps to 0.
        int swipeDirection = SwipeDismissAccess.swipeDirection(swipeDismissBehavior);
        if (swipeDirection == 0) {
            if (z) {
                width2 = this.originalLeft - view.getWidth();
                width = this.originalLeft;
            }
            else {
                width2 = this.originalLeft;
                width = width2 + view.getWidth();
            }
        }
        else if (swipeDirection != 1) {
            width2 = this.originalLeft - view.getWidth();
            width = this.originalLeft + view.getWidth();
        }
        else if (z) {
            width2 = this.originalLeft;
            width = width2 + view.getWidth();
        }
        else {
            width2 = this.originalLeft - view.getWidth();
            width = this.originalLeft;
        }
        return Math.min(Math.max(width2, i), width);
    }

    @Override
    public final int clampViewPositionVertical(View view, int i, int dy) {
        // Returning the current top keeps the view from moving vertically at all.
        return view.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        // A non-zero horizontal range lets ViewDragHelper treat the view as draggable sideways and
        // size its settle animation.
        return view.getWidth();
    }

    @Override
    public final void onViewCaptured(View view, int i) {
        this.activePointerId = i;
        this.originalLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Stops ancestors such as scrolling containers from taking over the touch stream while
            // the view is being dragged.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public final void onViewDragStateChanged(int i) {
        // Drag state changes reach the listener only when one is set.
        if (this.behavior.getListener() != null) {
            this.behavior.getListener().onDragStateChanged(i);
        }
    }

    @Override
    public final void onViewPositionChanged(View view, int i, int i2, int dx, int dy) {
        float width = view.getWidth();
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        float alphaStartSwipeDistance = width * SwipeDismissAccess.alphaStartSwipeDistance(swipeDismissBehavior);
        float alphaEndSwipeDistance = view.getWidth() * SwipeDismissAccess.alphaEndSwipeDistance(swipeDismissBehavior);
        float abs = Math.abs(i - this.originalLeft);
        // Fully opaque up to the start distance and fully clear from the end distance. Between
        // them alpha falls linearly, and the early returns ensure end > start, so the division is
        // safe. For example, with width 400, start 40 and end 240, a 140 px move gives (140 - 40)
        // / 200 = 0.5, so alpha 0.5.
        if (abs <= alphaStartSwipeDistance) {
            view.setAlpha(1.0f);
            return;
        }
        if (abs >= alphaEndSwipeDistance) {
            view.setAlpha(0.0f);
            return;
        }
        float f3 = (abs - alphaStartSwipeDistance) / (alphaEndSwipeDistance - alphaStartSwipeDistance);
        float f4 = 1.0f - f3;
        float clamped = Math.min(Math.max(0.0f, f4), 1.0f);
        view.setAlpha(clamped);
    }

    @Override
    public final void onViewReleased(View view, float f, float f2) {
        this.activePointerId = -1;
        int width = view.getWidth();
        boolean dismiss = true;
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        // Settle back unless the fling direction or the drag distance allows a dismissal.
        boolean settleBack;
        if (f != 0.0f) {
            boolean z = ViewCompat.getLayoutDirection(view) == 1;
            int swipeDirection = SwipeDismissAccess.swipeDirection(swipeDismissBehavior);
            // A fling in any direction dismisses when the behavior allows any direction (2). With
            // start-to-end, it dismisses only toward the end side for the layout direction, and
            // end-to-start is the reverse. An unknown direction value always settles back.
            settleBack = swipeDirection != 2 && (swipeDirection == 0
                    ? (z ? !(f < 0.0f) : !(f > 0.0f))
                    : swipeDirection != 1 || (z ? !(f > 0.0f) : !(f < 0.0f)));
        }
        else {
            int left = view.getLeft() - this.originalLeft;
            // Without a fling, the view dismisses only if it moved at least the threshold fraction
            // of its width. With width 300 and a fraction of 0.5, the threshold is 150, so a 100
            // px drag settles back.
            int threshold = Math.round(view.getWidth() * SwipeDismissAccess.dragDismissThreshold(swipeDismissBehavior));
            settleBack = Math.abs(left) < threshold;
        }
        int targetLeft;
        if (settleBack) {
            targetLeft = this.originalLeft;
            dismiss = false;
        }
        else if (!(f < 0.0f)) {
            int left = view.getLeft();
            int originalLeft = this.originalLeft;
            if (left >= originalLeft) {
                targetLeft = originalLeft + width;
            }
            else {
                targetLeft = this.originalLeft - width;
            }
        }
        else {
            targetLeft = this.originalLeft - width;
        }
        // SettleRunnable is posted on the next animation frame only when the settle call returns true. It
        // receives whether this release dismisses.
        // With nothing to settle, a dismissal is told to the listener at once.
        if (SwipeDismissAccess.viewDragHelper(swipeDismissBehavior).settleCapturedViewAt(targetLeft, view.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(swipeDismissBehavior, view, dismiss);
            ViewCompat.postOnAnimation(view, settleRunnable);
        } else if (dismiss && swipeDismissBehavior.getListener() != null) {
            swipeDismissBehavior.getListener().onDismiss(view);
        }
    }

    @Override
    public final boolean tryCaptureView(View view, int i) {
        int activePointerId = this.activePointerId;
        // Capture is refused while a different pointer owns the drag, and also whenever the
        // behavior rejects the view.
        return (activePointerId == -1 || activePointerId == i) && this.behavior.canSwipeDismissView(view);
    }
}
