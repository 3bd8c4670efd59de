package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.internal.CollapsingTextHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onAnimationUpdate(ValueAnimator animator) {
        float value;
        MaterialShapeDrawable touchListener;
        // Kind 0 needs the bottom sheet's MaterialShapeDrawable as target and any other kind the
        // TextInputLayout's CollapsingTextHelper (material keeps both private to their owners), or
        // the cast throws ClassCastException.
        switch(this.kind) {
            case 0:
                value = ((Float)animator.getAnimatedValue()).floatValue();
                touchListener = (MaterialShapeDrawable)this.target;
                if (touchListener != null) {
                    // Equal values skip the redraw. setInterpolation marks the path dirty before
                    // invalidateSelf, so the next draw picks up the new interpolation.
                    if (touchListener.getInterpolation() != value) {
                        touchListener.setInterpolation(value);
                    }
                }
                break;
            default:
                CollapsingTextHelper layout = (CollapsingTextHelper)this.target;
                Float animatedValue = (Float)animator.getAnimatedValue();
                // The boxed Float from the animator is unboxed into the expansion fraction.
                layout.setExpansionFraction(animatedValue);
        }

    }
}
