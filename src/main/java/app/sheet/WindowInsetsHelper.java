package app.sheet;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

import java.util.List;

public final class WindowInsetsHelper {
    public final View view;
    public final int[] location = new int[2];
    public int lastX;
    public int lastY;
    public WindowInsets insets;

    public WindowInsetsHelper(View view) {
        this.view = view;
    }

    /**
     * The translation runs from lastY to 0 with the current fraction, so every call recomputes the
     * same Y for the same fraction.
     */
    public final void applyWindowInsets(WindowInsetsCompat state, List animations) {
        // Only the first animation whose type mask has bit 8 moves the view.
        for (WindowInsetsAnimationCompat animation : (List<WindowInsetsAnimationCompat>) animations) {
            if ((animation.getTypeMask() & 8) != 0) {
                float animatedY = AnimationUtils.lerp(lastY, 0, animation.getInterpolatedFraction());
                view.setTranslationY(animatedY);
                break;
            }
        }

    }
}
