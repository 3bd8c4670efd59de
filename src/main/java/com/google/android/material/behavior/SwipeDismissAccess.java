/*
 * Sits in the behavior's own package so that plain static methods can read its package-private
 * fields. Each getter reads the field on every call, so it sees any change the behavior has made
 * since.
 */
package com.google.android.material.behavior;

import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * SwipeDismissBehavior's drag settings and helper are package-private (material
 * 1.4.0); from its package this hands app.swipe.SwipeDismissCallback what it reads.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {}

    /** Makes the behavior's ViewDragHelper drive the given callback. */
    public static ViewDragHelper install(SwipeDismissBehavior<?> behavior, ViewGroup parent, ViewDragHelper.Callback callback) {
        // Replaces the behavior's helper with one bound to parent and callback, and returns the
        // new helper to the caller as well.
        return behavior.viewDragHelper = ViewDragHelper.create(parent, callback);
    }

    public static int swipeDirection(SwipeDismissBehavior<?> behavior) {
        return behavior.swipeDirection;
    }

    public static float dragDismissThreshold(SwipeDismissBehavior<?> behavior) {
        return behavior.dragDismissThreshold;
    }

    public static float alphaStartSwipeDistance(SwipeDismissBehavior<?> behavior) {
        return behavior.alphaStartSwipeDistance;
    }

    public static float alphaEndSwipeDistance(SwipeDismissBehavior<?> behavior) {
        return behavior.alphaEndSwipeDistance;
    }

    public static ViewDragHelper viewDragHelper(SwipeDismissBehavior<?> behavior) {
        // Null until some helper has been created, which is why SettleRunnable checks it.
        return behavior.viewDragHelper;
    }
}
