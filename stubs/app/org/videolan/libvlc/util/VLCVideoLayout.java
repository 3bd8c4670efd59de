/*
 * Stand-in for LibVLC (org.videolan.libvlc), compiled into the app. See LibVLC.java. The view a MediaPlayer draws
 * into once attached; here a plain FrameLayout, since nothing decodes video.
 */
package org.videolan.libvlc.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Inflates no surface or subtitle views, unlike LibVLC's VLCVideoLayout.
 */
public class VLCVideoLayout extends FrameLayout {
    public VLCVideoLayout(Context context) {
        super(context);
    }

    public VLCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
