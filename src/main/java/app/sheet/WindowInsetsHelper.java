package app.sheet;

import android.view.View;
import android.view.WindowInsets;

import java.util.List;

import app.anim.AnimUtils;
import app.insets.InsetsAnimation;
import app.insets.InsetsState;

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
     * The translation comes only from lastY and the current fraction, so every call recomputes the
     * same Y for the same fraction.
     */
    public final void applyWindowInsets(InsetsState state, List animations) {
        // Only the first animation whose type mask has bit 8 moves the view.
        for (InsetsAnimation animation : (List<InsetsAnimation>) animations) {
            if ((animation.impl.getTypeMask() & 8) != 0) {
                float animatedY = AnimUtils.lerp(lastY, animation.impl.getFraction(), 0);
                view.setTranslationY(animatedY);
                break;
            }
        }

    }
}
