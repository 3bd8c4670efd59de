/*
 * Sits in BottomSheetBehavior's package so its package-private members can be reached from
 * outside. The getters read the behavior's current offsets and touch state. The other methods
 * forward to its internal state change, slide dispatch, hide check and settling.
 */
package com.google.android.material.bottomsheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * BottomSheetBehavior's drag state is package-private (material 1.4.0); from its package this
 * hands app.sheet.SheetDragCallback what it reads and calls.
 */
public final class BottomSheetAccess {
    private BottomSheetAccess() {}

    /** Makes the behavior's ViewDragHelper drive the given callback (before the first layout). */
    public static ViewDragHelper install(BottomSheetBehavior<?> sheet, ViewGroup parent, ViewDragHelper.Callback callback) {
        // Any helper the behavior made before is replaced, so from now on the callback given here
        // decides every drag.
        return sheet.viewDragHelper = ViewDragHelper.create(parent, callback);
    }

    public static int parentHeight(BottomSheetBehavior<?> sheet) {
        return sheet.parentHeight;
    }

    public static int collapsedOffset(BottomSheetBehavior<?> sheet) {
        // The offsets are top positions within the parent, in pixels: a larger value places the
        // sheet lower.
        return sheet.collapsedOffset;
    }

    public static int halfExpandedOffset(BottomSheetBehavior<?> sheet) {
        return sheet.halfExpandedOffset;
    }

    public static int fitToContentsOffset(BottomSheetBehavior<?> sheet) {
        return sheet.fitToContentsOffset;
    }

    /** 1.4.0 has no field for it: its SIGNIFICANT_VEL_THRESHOLD. */
    public static int significantVelocityThreshold(BottomSheetBehavior<?> sheet) {
        return 500;
    }

    public static boolean touchingScrollingChild(BottomSheetBehavior<?> sheet) {
        return sheet.touchingScrollingChild;
    }

    public static int activePointerId(BottomSheetBehavior<?> sheet) {
        return sheet.activePointerId;
    }

    public static WeakReference<View> nestedScrollingChildRef(BottomSheetBehavior<?> sheet) {
        // These are weak references, so get() can return null once the view is gone.
        return sheet.nestedScrollingChildRef;
    }

    public static WeakReference<? extends View> viewRef(BottomSheetBehavior<?> sheet) {
        return sheet.viewRef;
    }

    public static void setStateInternal(BottomSheetBehavior<?> sheet, int state) {
        sheet.setStateInternal(state);
    }

    public static void dispatchOnSlide(BottomSheetBehavior<?> sheet, int top) {
        sheet.dispatchOnSlide(top);
    }

    public static boolean shouldHide(BottomSheetBehavior<?> sheet, View child, float yvel) {
        return sheet.shouldHide(child, yvel);
    }

    /** Settles the sheet to the top offset of the state; a released view settles through the helper. */
    public static void startSettling(BottomSheetBehavior<?> sheet, View child, int state, boolean isReleasingView) {
        // Turns the target state into a top offset. Collapsed and half-expanded use their stored
        // offsets, expanded asks getExpandedOffset, and any other state, such as hidden, uses
        // parentHeight, which puts the sheet's top at the bottom edge. For example, with a 2000 px
        // parent, STATE_HIDDEN settles to top 2000.
        int top = state == BottomSheetBehavior.STATE_COLLAPSED ? sheet.collapsedOffset
                : state == BottomSheetBehavior.STATE_HALF_EXPANDED ? sheet.halfExpandedOffset
                : state == BottomSheetBehavior.STATE_EXPANDED ? sheet.getExpandedOffset() : sheet.parentHeight;
        // The behavior moves to the target state and animates from the computed top.
        sheet.startSettlingAnimation(child, state, top, isReleasingView);
    }
}
