/*
 * Turns the stock horizontal seek bar into a vertical one. Measure and size changes swap width and
 * height, drawing rotates the canvas first, and touches map the Y coordinate to progress so the
 * top end gives the maximum.
 */
package com.qualarix.dalleno.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class VerticalSeekBar extends AppCompatSeekBar {
    public VerticalSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Rotate the canvas so the horizontal bar is drawn from bottom to top
        canvas.rotate(-90.0f);
        // After the -90 degree rotation the bar would lie above the view, so shifting by minus the
        // height brings it back into the visible area.
        canvas.translate(-getHeight(), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed in swapped order, and the result is swapped back, so the parent
        // sees a tall, narrow view.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(height, width, oldHeight, oldWidth);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        int action = motionEvent.getAction();
        // Down, up or move: map the vertical touch position onto the progress range
        if (action == 0 || action == 1 || action == 2) {
            // The top edge gives max and the bottom edge gives 0. For example, with max 100 and
            // height 500, a touch at y 125 gives 100 - 25 = 75.
            setProgress(getMax() - ((int) ((motionEvent.getY() * getMax()) / getHeight())));
            super.onSizeChanged(getHeight(), getWidth(), 0, 0);
        }
        // Every event is consumed while enabled, including ones that do not change progress.
        return true;
    }
}
