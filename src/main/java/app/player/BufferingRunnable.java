package app.player;

import android.widget.ProgressBar;

import com.qualarix.dalleno.ui.player.VideoPlayerFragment;

import org.videolan.libvlc.MediaPlayer;

import views.PlayerViews;

import kotlin.jvm.internal.Intrinsics;

/** Shows the progress bar while buffering and hides it once buffering reaches 100%. */
public final class BufferingRunnable implements Runnable {
    /**
     * Both branches do the same thing, so the value only chooses which copy runs.
     */
    public final int action;
    public final MediaPlayer.Event event;
    public final VideoPlayerFragment fragment;

    public BufferingRunnable(MediaPlayer.Event event, VideoPlayerFragment videoPlayerFragment, int i) {
        this.action = i;
        // run() reads the buffering level from this event when it runs, not when the runnable was
        // created.
        this.event = event;
        this.fragment = videoPlayerFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultValue = VideoPlayerFragment.DEFAULT_VALUE;
        MediaPlayer.Event event = this.event;
        VideoPlayerFragment videoPlayerFragment = this.fragment;
        switch (this.action) {
            case 0:
                Intrinsics.checkNotNullParameter(videoPlayerFragment, "this$0");
                // Exact float compare: only exactly 100 hides the bar (8, GONE), so 99.9 keeps it
                // visible (0).
                if (event.getBuffering() == 100.0f) {
                    PlayerViews playerViews = videoPlayerFragment.binding;
                    Intrinsics.checkNotNull(playerViews);
                    ((ProgressBar) playerViews.bufferingProgress).setVisibility(8);
                    return;
                }
                PlayerViews playerViews2 = videoPlayerFragment.binding;
                Intrinsics.checkNotNull(playerViews2);
                ((ProgressBar) playerViews2.bufferingProgress).setVisibility(0);
                return;
            default:
                Intrinsics.checkNotNullParameter(videoPlayerFragment, "this$0");
                if (event.getBuffering() == 100.0f) {
                    PlayerViews playerViews3 = videoPlayerFragment.binding;
                    Intrinsics.checkNotNull(playerViews3);
                    ((ProgressBar) playerViews3.bufferingProgress).setVisibility(8);
                    return;
                }
                PlayerViews playerViews4 = videoPlayerFragment.binding;
                Intrinsics.checkNotNull(playerViews4);
                ((ProgressBar) playerViews4.bufferingProgress).setVisibility(0);
                return;
        }
    }
}
