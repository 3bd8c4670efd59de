package app.sheet;

import android.view.View;

import com.bumptech.glide.e_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.Reference;

import app.coroutine.ChannelUtils;

public final class SheetDragCallback extends ChannelUtils {
    public final BottomSheetBehavior sheet;

    public SheetDragCallback(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int clampHorizontal(View view, int left) {
        return view.getLeft();
    }

    @Override
    public final int clampVertical(View view, int top) {
        return e_2.f(top, this.sheet.x(), this.getVerticalDragRange());
    }

    @Override
    public final int getVerticalDragRange() {
        BottomSheetBehavior sheet = this.sheet;
        return sheet.I ? sheet.T : sheet.G;
    }

    @Override
    public final void onDragStateChanged(int state) {
        if (state == 1) {
            BottomSheetBehavior sheet = this.sheet;
            if (sheet.K) {
                sheet.C(1);
            }
        }

    }

    @Override
    public final void onPositionChanged(View view, int left, int top) {
        this.sheet.u(top);
    }

    @Override
    public final void onViewReleased(View view, float xVel, float yVel) {
        // Defaults to state 6 when no branch below picks 3, 4 or 5. An upward fling goes to 3 when
        // b is set, or else only from at or above E.
        int targetState = 6;
        BottomSheetBehavior sheet = this.sheet;
        if (!(yVel < 0.0F)) {
            if (sheet.I && sheet.D(view, yVel)) {
                // A drag that is mostly horizontal or not faster than d settles by position. With
                // x() = 100 and T = 900 the midpoint is 500, so top 520 gives 5 and top 480 gives
                // 3 or 6.
                if (!(Math.abs(xVel) < Math.abs(yVel)) || !(yVel > sheet.d)) {
                    int top = view.getTop();
                    int max = sheet.T;
                    if (top <= (sheet.x() + max) / 2) {
                        if (sheet.b || Math.abs(view.getTop() - sheet.x()) < Math.abs(view.getTop() - sheet.E)) {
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
                if (sheet.b || Math.abs(top - sheet.E) >= Math.abs(top - sheet.G)) {
                    targetState = 4;
                }
            } else {
                // With no vertical velocity or a mostly horizontal one, the sheet snaps by
                // distance alone.
                int top = view.getTop();
                if (sheet.b) {
                    if (Math.abs(top - sheet.D) < Math.abs(top - sheet.G)) {
                        targetState = 3;
                    } else {
                        targetState = 4;
                    }
                } else {
                    int half = sheet.E;
                    if (top < half) {
                        if (top < Math.abs(top - sheet.G)) {
                            targetState = 3;
                        }
                    } else if (Math.abs(top - half) >= Math.abs(top - sheet.G)) {
                        targetState = 4;
                    }
                }
            }
        } else if (!sheet.b) {
            int top = view.getTop();
            System.currentTimeMillis();
            if (top <= sheet.E) {
                targetState = 3;
            }
        } else {
            targetState = 3;
        }

        sheet.getClass();
        sheet.E(view, targetState, true);
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        // Refuses capture in state 1 or while a0 is set.
        BottomSheetBehavior sheet = this.sheet;
        int state = sheet.L;
        boolean captured = false;
        if (state == 1) {
            return false;
        }
        if (sheet.a0) {
            return false;
        }
        // In state 3 the tracked pointer is left to the scroll view in V while that view can still
        // scroll up.
        if (state == 3 && sheet.Y == pointerId) {
            Reference scrollRef = sheet.V;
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
        Reference viewRef = sheet.U;
        // Only the view held in U is captured, and an empty or cleared reference refuses capture.
        return viewRef != null && viewRef.get() == view ? true : captured;
    }
}
