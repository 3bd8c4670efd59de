package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.shape.ControlsListener;
import app.shape.VideoTouchListener;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        float value;
        VideoTouchListener touchListener;
        // Kind 0 needs a BottomSheetBehavior target and any other kind a TextInputLayout, or the
        // cast throws ClassCastException.
        switch(this.kind) {
            case 0:
                value = ((Float)animator.getAnimatedValue()).floatValue();
                touchListener = ((BottomSheetBehavior)this.target).i;
                if (touchListener != null) {
                    ControlsListener controls = touchListener.controls;
                    // Equal values skip the redraw. dirty must be set before invalidateSelf so the
                    // next draw picks up the new progress.
                    if (controls.progress != value) {
                        controls.progress = value;
                        touchListener.dirty = true;
                        touchListener.invalidateSelf();
                    }
                }
                break;
            default:
                TextInputLayout layout = (TextInputLayout)this.target;
                Float animatedValue = (Float)animator.getAnimatedValue();
                // The boxed Float from the animator is passed on as is.
                layout.J0.k(animatedValue);
        }

    }
}
