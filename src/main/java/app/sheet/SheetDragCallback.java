package app.sheet;

import android.view.View;

import androidx.core.math.MathUtils;

import com.google.android.material.bottomsheet.BottomSheetAccess;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

import app.coroutine.ChannelUtils;

public final class SheetDragCallback extends ChannelUtils {
    public final BottomSheetBehavior sheet;

    public SheetDragCallback(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        return view.getLeft();
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        return MathUtils.clamp(top, this.sheet.getExpandedOffset(), this.getViewVerticalDragRange(view));
    }

    @Override
    public final int getViewVerticalDragRange(View view) {
        BottomSheetBehavior sheet = this.sheet;
        return sheet.isHideable() ? BottomSheetAccess.parentHeight(sheet) : BottomSheetAccess.collapsedOffset(sheet);
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        if (state == 1) {
            BottomSheetBehavior sheet = this.sheet;
            if (sheet.isDraggable()) {
                BottomSheetAccess.setStateInternal(sheet, 1);
            }
        }

    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        BottomSheetAccess.dispatchOnSlide(this.sheet, top);
    }

    @Override
    public final void onViewReleased(View view, float xVel, float yVel) {
        // Defaults to state 6 when no branch below picks 3, 4 or 5. An upward fling goes to 3 when
        // the sheet fits to contents, or else only from at or above the half-expanded offset.
        int targetState = 6;
        BottomSheetBehavior sheet = this.sheet;
        if (!(yVel < 0.0F)) {
            if (sheet.isHideable() && BottomSheetAccess.shouldHide(sheet, view, yVel)) {
                // A drag that is mostly horizontal or not faster than the significant velocity
                // settles by position. With expanded offset 100 and parent height 900 the midpoint
                // is 500, so top 520 gives 5 and top 480 gives 3 or 6.
                if (!(Math.abs(xVel) < Math.abs(yVel)) || !(yVel > BottomSheetAccess.significantVelocityThreshold(sheet))) {
                    int top = view.getTop();
                    int max = BottomSheetAccess.parentHeight(sheet);
                    if (top <= (sheet.getExpandedOffset() + max) / 2) {
                        if (sheet.isFitToContents() || Math.abs(view.getTop() - sheet.getExpandedOffset()) < Math.abs(view.getTop() - BottomSheetAccess.halfExpandedOffset(sheet))) {
                            targetState = 3;
                        }
                    } else {
                        targetState = 5;
                    }
                } else {
                    targetState = 5;
                }
            } else if (yVel != 0.0F && !(Math.abs(xVel) > Math.abs(yVel))) {
                int top = view.getTop();
                if (sheet.isFitToContents() || Math.abs(top - BottomSheetAccess.halfExpandedOffset(sheet)) >= Math.abs(top - BottomSheetAccess.collapsedOffset(sheet))) {
                    targetState = 4;
                }
            } else {
                // With no vertical velocity or a mostly horizontal one, the sheet snaps by
                // distance alone.
                int top = view.getTop();
                if (sheet.isFitToContents()) {
                    if (Math.abs(top - BottomSheetAccess.fitToContentsOffset(sheet)) < Math.abs(top - BottomSheetAccess.collapsedOffset(sheet))) {
                        targetState = 3;
                    } else {
                        targetState = 4;
                    }
                } else {
                    int half = BottomSheetAccess.halfExpandedOffset(sheet);
                    if (top < half) {
                        if (top < Math.abs(top - BottomSheetAccess.collapsedOffset(sheet))) {
                            targetState = 3;
                        }
                    } else if (Math.abs(top - half) >= Math.abs(top - BottomSheetAccess.collapsedOffset(sheet))) {
                        targetState = 4;
                    }
                }
            }
        } else if (!sheet.isFitToContents()) {
            int top = view.getTop();
            System.currentTimeMillis();
            if (top <= BottomSheetAccess.halfExpandedOffset(sheet)) {
                targetState = 3;
            }
        } else {
            targetState = 3;
        }

        sheet.getClass();
        BottomSheetAccess.startSettling(sheet, view, targetState, true);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // Refuses capture in state 1 or while a scrolling child is being touched.
        BottomSheetBehavior sheet = this.sheet;
        int state = sheet.getState();
        boolean captured = false;
        if (state == 1) {
            return false;
        }
        if (BottomSheetAccess.touchingScrollingChild(sheet)) {
            return false;
        }
        // In state 3 the tracked pointer is left to the nested scrolling child while that view can
        // still scroll up.
        if (state == 3 && BottomSheetAccess.activePointerId(sheet) == pointerId) {
            Reference scrollRef = BottomSheetAccess.nestedScrollingChildRef(sheet);
            View scrollView;
            if (scrollRef != null) {
                scrollView = (View) scrollRef.get();
            } else {
                scrollView = null;
            }
            if (scrollView != null && scrollView.canScrollVertically(-1)) {
                return false;
            }
        }
        System.currentTimeMillis();
        Reference viewRef = BottomSheetAccess.viewRef(sheet);
        // Only the sheet's own view is captured, and an empty or cleared reference refuses capture.
        return viewRef != null && viewRef.get() == view ? true : captured;
    }
}
